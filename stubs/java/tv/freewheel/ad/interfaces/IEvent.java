// Stand-in for the FreeWheel AdManager SDK's interfaces.IEvent (not served here).
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

public interface IEvent {

    String getType();

    HashMap<String, Object> getData();
}
