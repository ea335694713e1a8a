package au.com.fenlelix.network.common

import io.reactivex.observers.DisposableObserver

/**
 * An observer whose [onNext], [onError] and [onComplete] do nothing, so subclasses override only what they need
 */
abstract class SilentObserver<T : Any> : DisposableObserver<T>() {
    /**
     * Errors are swallowed here, so subclasses that need them must override onError.
     */
    override fun onNext(t: T) { /* Unneeded*/  }
    override fun onError(e: Throwable) { /* Unneeded*/  }
    override fun onComplete() { /* Unneeded*/  }
}
