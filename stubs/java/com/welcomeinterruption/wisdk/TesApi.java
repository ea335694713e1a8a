// Stand-in for the Welcome Interruption SDK (com.welcomeinterruption.wisdk), which no registry serves; it carries the shrunk names the code calls. No WI service is reached.
package com.welcomeinterruption.wisdk;

import org.json.JSONObject;

public class b_2 {

    /** The outcome of an SDK call: success, failure with a body, or an error. */
    public interface b_3 {
        void a(JSONObject result);

        void b(JSONObject result);

        void a(Exception error);
    }
}
