// Stand-in for the New Relic Android agent (com.newrelic.agent.android), which no registry serves.
package com.newrelic.agent.android.instrumentation;

import java.net.URLConnection;

/** The agent wraps connections to time them; the stand-in hands back the connection itself. */
public class HttpInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
