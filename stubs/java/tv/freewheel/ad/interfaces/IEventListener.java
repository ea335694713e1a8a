// Stand-in for the FreeWheel AdManager SDK's interfaces.IEventListener (not served here).
package tv.freewheel.ad.interfaces;

public interface IEventListener {

    void run(IEvent event);
}
