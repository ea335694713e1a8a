/*
 * Makes one unpaged commentary request for an innings, capped at limit overs, and after loading
 * returns the overs of the last innings in the reply, or null when the reply has no innings.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.CommentaryResponse;
import au.com.belnebex.api.model.CommentedOver;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;

import java.util.List;

public class CommentaryInningsController extends RequestController<CommentaryResponse> {
    private String seriesId;
    private String matchId;
    private String inningId;
    private int limit;
    private Context context;

    public CommentaryInningsController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, String seriesId, String matchId, String inningId, int limit) {
        super(context, resultListener, errorListener);
        this.seriesId = seriesId;
        this.matchId = matchId;
        this.inningId = inningId;
        this.limit = limit;
        this.context = context;
    }

    private boolean hasInnings(CommentaryResponse response) {
        return response != null && response.commentary != null && response.commentary.innings != null && !response.commentary.innings.isEmpty();
    }

    @Override
    protected Request<?> buildRequest() {
        // Uses the limit-only comments request, with no page token.
        return RequestFactory.comments(this, this, this.seriesId, this.matchId, this.inningId, this.limit);
    }

    public boolean hasData() {
        return this.hasInnings(this.getResponse());
    }

    /**
     * The innings with the highest index in the reply is used; its overs list itself may still be
     * null.
     */
    public List<CommentedOver> getOvers() {
        if (this.hasData()) {
            CommentaryResponse response = this.getResponse();
            int size = response.commentary.innings.size();
            return response.commentary.innings.get(size - 1).overs;
        } else {
            return null;
        }
    }
}
