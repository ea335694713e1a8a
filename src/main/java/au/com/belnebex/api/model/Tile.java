package au.com.belnebex.api.model;

/**
 * One tile of a panel: what it shows (type: "article", "video", "match", "series", "tweet", "ad",
 * "more_news_button") and how big it is.
 */
public class Tile {
    public static final String SIZE_SMALL = "small";
    public static final String SIZE_MEDIUM = "medium";
    public static final String SIZE_LARGE = "large";

    public String type;
    public String size;

    /**
     * The number of grid cells the tile covers: small 1, medium 2 (two by one), large 4 (two by
     * two), anything else 0.
     */
    public int getSize() {
        if (SIZE_SMALL.equals(size)) {
            return 1;
        } else if (SIZE_MEDIUM.equals(size)) {
            return 2;
        } else if (SIZE_LARGE.equals(size)) {
            return 4;
        }
        return 0;
    }
}
