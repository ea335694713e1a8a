/*
 * Asks the play service for playback details of one video. The network call runs on the IO
 * scheduler and results arrive on the Android main thread.
 */
package au.com.fenlelix.network.repository

import au.com.fenlelix.network.model.PlayRequest
import au.com.fenlelix.network.model.PlayResults
import au.com.fenlelix.network.services.PlayService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class PlayRepository(private val service: PlayService) {

    fun play(videoId: String): Single<PlayResults> {
        // A new empty PlayRequest is sent on each call, with the stream format and CDN name from
        // the service's companion.
        return service.play(videoId, PlayService.Companion.streamFormat, PlayService.Companion.cdnName, PlayRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
