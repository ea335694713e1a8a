package au.com.belnebex.api.model;

import java.util.List;

/**
 * A row of tiles on a panel screen.
 */
public class Panel {
    public List<Tile> tiles;
}
