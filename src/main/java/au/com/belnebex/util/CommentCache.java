package au.com.belnebex.util;

import java.util.HashMap;

/**
 * Process-wide cache of commentary entries, keyed by id.
 */
public class CommentCache {

    private static final CommentCache instance = new CommentCache();
    private final HashMap<String, Object> comments = new HashMap<>();

    public static CommentCache getInstance() {
        return instance;
    }

    public void clear() {
        comments.clear();
    }
}
