/*
 * Routes OTTPlayerEvents from the shared RX publisher to listeners. One overload ties the
 * subscription to an Android lifecycle through a tagged observer. The other returns the Disposable
 * for the caller to manage.
 */
package au.com.fenlelix.ottplayersdk

import android.arch.lifecycle.LifecycleOwner
import au.com.fenlelix.utils.RXEventBus
import io.reactivex.disposables.Disposable

object OTTPlayerEventBus : RXEventBus() {

    fun registerListener(listener: OTTPlayerEventListener, lifecycleOwner: LifecycleOwner) {
        // The tag is the owner's class name plus the event class name, so owners of the same class
        // share a tag.
        val tag = "${lifecycleOwner.javaClass.name}_${OTTPlayerEvents::class.java.name}"
        val lifecycleObserver = RXEventBus.EventBusLifecycleObserver(tag, lifecycleOwner.lifecycle) {
            publisher.ofType(OTTPlayerEvents::class.java).subscribe {
                listener.onOTTPlayerEvent(it)
            }
        }
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * The caller owns the returned Disposable and must dispose it to stop delivery.
     */
    fun registerListener(listener: OTTPlayerEventListener): Disposable {
        return publisher.ofType(OTTPlayerEvents::class.java).subscribe {
            listener.onOTTPlayerEvent(it)
        }
    }

}
