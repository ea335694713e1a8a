package au.com.belnebex.api.controller;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;

/**
 * A controller's failed load. The type tells a network failure (0), bad data (1) and no
 * connection (2) apart; the code is the HTTP status, or 0 when no response came.
 */
public class ControllerError extends RequestError {

    public static final int TYPE_NETWORK = 0;
    public static final int TYPE_DATA = 1;
    public static final int TYPE_NO_CONNECTION = 2;

    private final int errorType;
    private final int code;

    public ControllerError(int errorType, int code, String message) {
        super(message);
        this.errorType = errorType;
        this.code = code;
    }

    /**
     * Builds the error for what a request reported: a VolleyError or anything else.
     */
    public static ControllerError from(Object error) {
        if (!(error instanceof VolleyError)) {
            return new ControllerError(TYPE_NETWORK, 0, String.valueOf(error));
        }
        VolleyError volleyError = (VolleyError) error;
        int type = TYPE_NETWORK;
        if (volleyError instanceof NoConnectionError) {
            type = TYPE_NO_CONNECTION;
        } else if (volleyError instanceof ParseError || volleyError instanceof ServerError
                || volleyError.getCause() instanceof JsonParseException) {
            type = TYPE_DATA;
        }
        NetworkResponse response = volleyError.networkResponse;
        // Volley's own message where it has one (the failure's cause), else the HTTP status that
        // came back; a reply-less error without a cause has no message.
        String message = volleyError.getMessage() != null ? volleyError.getMessage()
                : response != null ? "HTTP " + response.statusCode : "";
        return new ControllerError(type, response != null ? response.statusCode : 0, message);
    }

    public int getErrorType() {
        return errorType;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
