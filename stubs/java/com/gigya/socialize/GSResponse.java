// Stand-in for the Gigya Socialize SDK (com.gigya.socialize), which no registry serves.
package com.gigya.socialize;

/** The answer to one request: an error code (0 is success), its message and the data. */
public class GSResponse {
    private final int errorCode;
    private final String errorMessage;
    private final GSObject data;

    public GSResponse(int errorCode, String errorMessage, GSObject data) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.data = data;
        data.put("errorCode", errorCode);
        data.put("errorMessage", errorMessage);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public GSObject getData() {
        return data;
    }

    public GSObject getObject(String key, GSObject defaultValue) {
        return data.getObject(key, defaultValue);
    }

    public GSArray getArray(String key, GSArray defaultValue) {
        return data.getArray(key, defaultValue);
    }

    public String getResponseText() {
        return data.toJsonString();
    }
}
