// Stand-in for the FreeWheel AdManager SDK's AdManager (not served here). Its contexts reach no ad
// server: they hold what they are given, have no slots, and answer each ad request with a failed
// "request complete" event.
package tv.freewheel.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;

public class AdManager implements IAdManager {

    private int networkId;

    public static IAdManager getInstance(Context context) {
        return new AdManager();
    }

    @Override
    public void setNetwork(int networkId) {
        this.networkId = networkId;
    }

    @Override
    public IAdContext newContext() {
        return new AdContext();
    }

    private static final class Constants implements IConstants {
        static final Constants INSTANCE = new Constants();

        @Override public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
        @Override public String EVENT_SLOT_STARTED() { return "slotStarted"; }
        @Override public String EVENT_SLOT_ENDED() { return "slotEnded"; }
        @Override public String EVENT_AD_PAUSE() { return "adPause"; }
        @Override public String EVENT_AD_RESUME() { return "adResume"; }
        @Override public String INFO_KEY_SUCCESS() { return "success"; }
        @Override public String INFO_KEY_SLOT_CUSTOM_ID() { return "slotCustomId"; }
        @Override public String INFO_KEY_AD_ID() { return "adId"; }
        @Override public int ID_TYPE_CUSTOM() { return IdType.CUSTOM.ordinal(); }
        @Override public int VIDEO_ASSET_DURATION_TYPE_EXACT() { return VideoAssetDurationType.EXACT.ordinal(); }
        @Override public int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED() { return VideoAssetAutoPlayType.ATTENDED.ordinal(); }
    }

    private static final class AdContext implements IAdContext {
        private final Map<String, List<IEventListener>> listeners = new HashMap<>();
        private Activity activity;
        private IConstants.ActivityState activityState;
        private ViewGroup videoDisplayBase;
        private IConstants.VideoState videoState;
        private String videoAssetId;
        private double videoAssetDuration;

        @Override
        public IConstants getConstants() {
            return Constants.INSTANCE;
        }

        @Override
        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void setActivityState(IConstants.ActivityState state) {
            activityState = state;
        }

        @Override
        public void registerVideoDisplayBase(ViewGroup videoDisplayBase) {
            this.videoDisplayBase = videoDisplayBase;
        }

        @Override
        public void setVideoState(IConstants.VideoState state) {
            videoState = state;
        }

        @Override
        public void setVideoAsset(String customId, double duration, String location, int autoPlayType,
                int videoPlayRandom, int networkId, int idType, int fallbackId, int durationType) {
            // Only the custom id and duration are kept. The location, play types, network, id
            // type, fallback and duration type are dropped, whereas FreeWheel's context uses them
            // to describe the asset in its ad request.
            videoAssetId = customId;
            videoAssetDuration = duration;
        }

        @Override
        public void addEventListener(String eventType, IEventListener listener) {
            List<IEventListener> ofType = listeners.get(eventType);
            if (ofType == null) {
                ofType = new ArrayList<>();
                listeners.put(eventType, ofType);
            }
            ofType.add(listener);
        }

        @Override
        public void removeEventListener(String eventType, IEventListener listener) {
            List<IEventListener> ofType = listeners.get(eventType);
            if (ofType != null) {
                ofType.remove(listener);
            }
        }

        /**
         * Listeners hear the failed event synchronously, before this method returns, and the
         * configuration and timeout are ignored; FreeWheel's real context sends the request to its
         * ad server and reports completion later.
         */
        @Override
        public void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds) {
            final HashMap<String, Object> data = new HashMap<>();
            data.put(Constants.INSTANCE.INFO_KEY_SUCCESS(), "false");
            IEvent event = new IEvent() {
                @Override
                public String getType() {
                    return Constants.INSTANCE.EVENT_REQUEST_COMPLETE();
                }

                @Override
                public HashMap<String, Object> getData() {
                    return data;
                }
            };
            List<IEventListener> ofType = listeners.get(event.getType());
            if (ofType != null) {
                for (IEventListener listener : new ArrayList<>(ofType)) {
                    listener.run(event);
                }
            }
        }

        @Override
        public List<ISlot> getTemporalSlots() {
            return Collections.emptyList();
        }

        @Override
        public List<ISlot> getNonTemporalSlots() {
            return Collections.emptyList();
        }

        @Override
        public List<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass) {
            return Collections.emptyList();
        }

        @Override
        public ISlot getSlotByCustomId(String customId) {
            return null;
        }
    }
}
