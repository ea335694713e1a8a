/*
 * One ball of an over: its number, result and list of comments.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class CommentedBall {
    public int id;
    public int ballNumber;
    public String result;
    public List<Comment> comments;
}
