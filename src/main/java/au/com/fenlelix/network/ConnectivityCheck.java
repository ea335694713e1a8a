/*
 * One-method contract reporting, as a boolean, whether a connection is currently available.
 */
package au.com.fenlelix.network;

public interface ConnectivityCheck {
    boolean isConnected();
}
