/*
 * A base event bus over one PublishSubject: publish pushes any object, and subscribers receive the
 * objects of a chosen type. subscribe keeps a subscription alive only between an owner's resume
 * and pause through EventBusLifecycleObserver, while subscribeManual gives the Disposable to the
 * caller. A shared map keyed by lifecycle and tag keeps at most one live subscription for each
 * owner and event type.
 */
package au.com.fenlelix.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

abstract class RXEventBus {
    /**
     * PublishSubject does not replay, so events published while no subscriber is active, for
     * example while paused, are lost.
     */
    val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) = publisher.onNext(event)

    // Subscribes while the owner is resumed; one observer per owner class and event type
    inline fun <reified T> subscribe(owner: LifecycleOwner, noinline function: (T) -> Unit) {
        val ownerName = owner::class.java.name
        val className = T::class.java.name
        val subscribeLifecycle = EventBusLifecycleObserver("${ownerName}_$className", owner.lifecycle) {
            publisher.ofType(T::class.java).subscribe(function)
        }
        // Observer equality uses only the tag, so this removes an earlier observer for the same
        // owner class and event type before adding the new one.
        owner.lifecycle.removeObserver(subscribeLifecycle)
        owner.lifecycle.addObserver(subscribeLifecycle)
    }

    class EventBusLifecycleObserver(
            val tag: String,
            private val lifecycle: Lifecycle,
            private val subscribingFunction: () -> Disposable) : LifecycleObserver {
        private var disposable: Disposable? = null

        init {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) { //if the lifecycle owner was added after the life cycle
                onResume()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            disposable = subscribingFunction()
            // One subscription per owner and tag: a newer one, from the resume that addObserver
            // replays or from a second subscribe, ends the one before it.
            active.put(Pair(lifecycle, tag), disposable!!)?.dispose()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            // Pausing ends the subscription and frees its map entry; the next ON_RESUME subscribes
            // again.
            disposable?.dispose()
            disposable = null
            active.remove(Pair(lifecycle, tag))
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (javaClass != other?.javaClass) {
                return false
            }
            if (tag != (other as EventBusLifecycleObserver).tag) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            return tag.hashCode()
        }

        companion object {
            /**
             * Shared by every bus and observer, so a lifecycle and tag entry is found and disposed
             * even when a different observer instance created it.
             */
            private val active = HashMap<Pair<Lifecycle, String>, Disposable>()
        }
    }

    /**
     * The caller owns the returned Disposable and must dispose it, since no lifecycle ends it.
     */
    inline fun <reified T> subscribeManual(
            noinline function: (T) -> Unit): Disposable = publisher
            .ofType(T::class.java)
            .subscribe(function)
}
