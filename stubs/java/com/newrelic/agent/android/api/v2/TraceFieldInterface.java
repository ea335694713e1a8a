// Stand-in for the New Relic Android agent (com.newrelic.agent.android), which no registry serves.
package com.newrelic.agent.android.api.v2;

import com.newrelic.agent.android.tracing.Trace;

/** Implemented by instrumented classes that carry a trace field. */
public interface TraceFieldInterface {
    default void _nr_setTrace(Trace trace) {
    }
}
