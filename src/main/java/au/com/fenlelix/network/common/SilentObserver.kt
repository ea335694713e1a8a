package au.com.fenlelix.network.common

import io.reactivex.observers.c_2

/**
 * An observer whose [onNext], [onError] and [onComplete] do nothing, so subclasses override only what they need
 */
abstract class SilentObserver<T> : c_2<T>() {
    /**
     * Errors are swallowed here, so subclasses that need them must override onError.
     */
    override fun onNext(t: T) { /* Unneeded*/  }
    override fun onError(e: Throwable) { /* Unneeded*/  }
    override fun onComplete() { /* Unneeded*/  }
}
