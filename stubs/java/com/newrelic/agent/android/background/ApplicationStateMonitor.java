// Stand-in for the New Relic Android agent (com.newrelic.agent.android), which no registry serves.
package com.newrelic.agent.android.background;

/** Told when instrumented screens start and stop; the stand-in reports nothing. */
public class ApplicationStateMonitor {
    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted() {
    }

    public void activityStopped() {
    }
}
