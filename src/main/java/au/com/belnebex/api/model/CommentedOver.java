package au.com.belnebex.api.model;

import java.util.List;

/**
 * One over of commentary; two overs are the same over when their uniqueOverId matches.
 */
public class CommentedOver {
    public int id;
    public int number;
    public String uniqueOverId;
    public List<CommentedBall> balls;

    @Override
    public boolean equals(Object other) {
        return other instanceof CommentedOver && uniqueOverId != null
                && uniqueOverId.equals(((CommentedOver) other).uniqueOverId);
    }

    @Override
    public int hashCode() {
        return uniqueOverId != null ? uniqueOverId.hashCode() : 0;
    }
}
