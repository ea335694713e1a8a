// Stand-in for the FreeWheel AdManager SDK's interfaces.IAdContext (not served here).
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import tv.freewheel.ad.request.config.AdRequestConfiguration;

public interface IAdContext {

    IConstants getConstants();

    void setActivity(Activity activity);

    void setActivityState(IConstants.ActivityState state);

    void registerVideoDisplayBase(ViewGroup videoDisplayBase);

    void setVideoState(IConstants.VideoState state);

    void setVideoAsset(String customId, double duration, String location, int autoPlayType, int videoPlayRandom,
            int networkId, int idType, int fallbackId, int durationType);

    void addEventListener(String eventType, IEventListener listener);

    void removeEventListener(String eventType, IEventListener listener);

    void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds);

    List<ISlot> getTemporalSlots();

    List<ISlot> getNonTemporalSlots();

    List<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass);

    ISlot getSlotByCustomId(String customId);
}
