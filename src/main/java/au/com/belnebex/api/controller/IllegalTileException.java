package au.com.belnebex.api.controller;

/**
 * Thrown when a panel names a tile that cannot be built.
 */
public class IllegalTileException extends Exception {

    public IllegalTileException(String message) {
        super(message);
    }
}
