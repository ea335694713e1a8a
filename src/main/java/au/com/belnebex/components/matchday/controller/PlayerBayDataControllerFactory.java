/*
 * Process-wide registry that maps each DataSource to one PlayerBayData. Registering a source again
 * replaces its previous entry, and getSource returns null for a source never registered.
 */
package au.com.belnebex.components.matchday.controller;

import java.util.HashMap;

public class PlayerBayDataControllerFactory {
    private HashMap<DataSource, PlayerBayData> sources = new HashMap<>();
    /**
     * Created eagerly when the class loads.
     */
    private static PlayerBayDataControllerFactory instance = new PlayerBayDataControllerFactory();

    private PlayerBayDataControllerFactory(){}

    public static PlayerBayDataControllerFactory getInstance() {
        return instance;
    }

    public void registerSource(DataSource source, PlayerBayData controller) {
        sources.put(source, controller);
    }

    public PlayerBayData getSource(DataSource source) {
        return sources.get(source);
    }

    public enum DataSource {
        FIREBASE,
        API
    }
}
