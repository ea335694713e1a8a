package au.com.belnebex.api.model;

import java.util.List;

/**
 * One page of commentary, innings by innings, newest over first.
 */
public class CommentaryResponse {
    public Commentary commentary;

    public static class Commentary {
        public List<CommentedInning> innings;
    }
}
