// Stand-in for NPAW Youbora lib6's plugin.Plugin (not served here): it holds the options and the
// player adapter; nothing is reported to NPAW from here.
package com.npaw.youbora.lib6.plugin;

public class Plugin {

    private final Options options;
    private Object adapter;

    public Plugin(Options options) {
        this.options = options;
    }

    /** The options. */
    public Options getOptions() {
        return options;
    }

    /** The player adapter, or null. */
    public Object getAdapter() {
        return adapter;
    }

    /** Sets the player adapter. */
    public void setAdapter(Object adapter) {
        this.adapter = adapter;
    }

    /** Removes the player adapter. */
    public void removeAdapter() {
        adapter = null;
    }

    /** Ends the view (nothing is reported to NPAW by this stand-in). */
    public void fireStop() {
    }
}
