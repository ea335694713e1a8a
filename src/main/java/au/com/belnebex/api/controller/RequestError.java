package au.com.belnebex.api.controller;

/**
 * A failed request, as handed to error listeners.
 */
public class RequestError {

    private final String message;

    public RequestError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
