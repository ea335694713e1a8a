/*
 * Offers one shared RXEventBus instance; the private constructor stops outside code creating
 * others.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.utils.RXEventBus;

public final class NetworkEventBus extends RXEventBus {
    public static final NetworkEventBus INSTANCE = new NetworkEventBus();

    private NetworkEventBus() {
    }
}
