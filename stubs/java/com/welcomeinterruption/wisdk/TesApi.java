// Stand-in for the Welcome Interruption SDK (com.welcomeinterruption.wisdk), which no registry serves. No WI service is reached.
package com.welcomeinterruption.wisdk;

import org.json.JSONObject;

public class TesApi {

    /** The outcome of an SDK call: success, failure with a body, or an error. */
    public interface TesApiListener {
        void onSuccess(JSONObject result);

        void onFailed(JSONObject result);

        void onOtherError(Exception error);
    }
}
