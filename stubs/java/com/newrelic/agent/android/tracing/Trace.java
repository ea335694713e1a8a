// Stand-in for the New Relic Android agent (com.newrelic.agent.android), which no registry serves.
package com.newrelic.agent.android.tracing;

/** A trace of one instrumented call; the stand-in records none. */
public class Trace {
}
