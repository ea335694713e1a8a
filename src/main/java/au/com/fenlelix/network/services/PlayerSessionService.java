/*
 * Posts a player event payload to a URL the caller gives; Completable reports only success or
 * error.
 */
package au.com.fenlelix.network.services;

import au.com.fenlelix.network.model.playerevent.PlayerEventPayload;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PlayerSessionService {

    @POST
    io.reactivex.Completable playerEvent(@Url String url, @Body PlayerEventPayload data);
}
