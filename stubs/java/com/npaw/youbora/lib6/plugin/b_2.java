// Stand-in for NPAW Youbora lib6's plugin.Plugin under its shrunk name "b_2" (not served here): it
// holds the options and the player adapter; nothing is reported to NPAW from here.
package com.npaw.youbora.lib6.plugin;

public class b_2 {

    private final a_2 options;
    private Object adapter;

    public b_2(a_2 options) {
        this.options = options;
    }

    /** The options. */
    public a_2 g() {
        return options;
    }

    /** The player adapter, or null. */
    public Object h() {
        return adapter;
    }

    /** Sets the player adapter. */
    public void a(Object adapter) {
        this.adapter = adapter;
    }

    /** Removes the player adapter. */
    public void i() {
        adapter = null;
    }

    /** Ends the view (nothing is reported to NPAW by this stand-in). */
    public void j() {
    }
}
