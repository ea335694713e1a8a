/*
 * One innings of commentary: a team id and its list of overs.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class CommentedInning {
    public int id;
    public String teamId;
    public List<CommentedOver> overs;
}
