/*
 * Retrofit contract for starting playback of an asset: play posts a PlayRequest to the asset's
 * play path, with stream format and CDN provider sent as query parameters. PlayOptions supplies
 * the default values for those two parameters through the shared Companion instance.
 * PlayServiceDefaults.play$default fills in either default, chosen by bit flags, and then
 * delegates to play.
 */
package au.com.fenlelix.network.services;

import au.com.fenlelix.network.model.PlayRequest;
import au.com.fenlelix.network.model.PlayResults;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PlayService {
  PlayOptions Companion = PlayOptions.INSTANCE;

  @POST("v1/asset/{id}/play")
  Single<PlayResults> play(@Path("id") String assetID, @Query("contentType") String streamFormat, @Query("provider") String cdn, @Body PlayRequest playRequest);

  final class PlayOptions {
    static final PlayOptions INSTANCE = new PlayOptions();

    private PlayOptions() {}

    public final String getCdnName() {
      return "AKAMAI";
    }

    public final String getStreamFormat() {
      return "hls-fmp4";
    }
  }

  final class PlayServiceDefaults {

    @POST("v1/asset/{id}/play")
    public static Single play$default(final PlayService playService, final String assetID, String streamFormat, String provider, final PlayRequest playRequest, final int mask, final Object handler) {
      // A non-null handler is always rejected.
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: play");
      }
      // Bits 1 and 8 are never tested, so assetID and playRequest are always passed through as
      // given.
      if ((mask & 2) != 0) {
        streamFormat = PlayService.Companion.getStreamFormat();
      }
      if ((mask & 4) != 0) {
        provider = PlayService.Companion.getCdnName();
      }
      return playService.play(assetID, streamFormat, provider, playRequest);
    }
  }
}
