package au.com.fenlelix.network.repository

import au.com.fenlelix.network.model.PlayRequest
import au.com.fenlelix.network.model.PlayResults
import au.com.fenlelix.network.services.PlayService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.t

class PlayRepository(private val service: PlayService) {

    fun play(videoId: String): t<PlayResults> {
        // Every call sends a default PlayRequest, so only the video id changes between requests.
        return service.play(videoId, playRequest = PlayRequest())
                .b(io.reactivex.f.a_2.b())
                .a(AndroidSchedulers.mainThread())
    }
}
