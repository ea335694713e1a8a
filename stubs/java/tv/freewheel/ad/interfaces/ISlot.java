// Stand-in for the FreeWheel AdManager SDK's interfaces.ISlot (not served here).
package tv.freewheel.ad.interfaces;

import java.util.List;

public interface ISlot {

    String getCustomId();

    IConstants.TimePositionClass getSlotTimePositionClass();

    double getTimePosition();

    double getPlayheadTime();

    double getTotalDuration();

    List<IAdInstance> getAdInstances();

    void preload();

    void play();

    void stop();

    void skipCurrentAd();
}
