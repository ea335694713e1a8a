/*
 * Reads profiles from the service: the whole list, or a single profile fetched by its id in the
 * path.
 */
package au.com.fenlelix.network.services;

import au.com.fenlelix.network.model.Profile;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ProfileService {

    @GET("profile")
    Observable<List<Profile>> getProfiles();

    @GET("profile/{profileId}")
    Observable<Profile> getProfileById(@Path("profileId") String profileId);
}
