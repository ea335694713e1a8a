// Stand-in for the FreeWheel AdManager SDK's interfaces.IConstants (not served here): the event and
// data key names, id/duration/auto-play codes and the enums the code uses.
package tv.freewheel.ad.interfaces;

public interface IConstants {

    enum VideoState { PLAYING, PAUSED, STOPPED, COMPLETED }

    enum ActivityState { STARTED, RESTARTED, RESUMED, PAUSED, STOPPED }

    enum IdType { CUSTOM }

    enum VideoAssetDurationType { EXACT, ESTIMATED }

    enum VideoAssetAutoPlayType { ATTENDED, UNATTENDED }

    enum TimePositionClass { PREROLL, MIDROLL, POSTROLL, PAUSE_MIDROLL, OVERLAY, DISPLAY }

    String EVENT_REQUEST_COMPLETE();

    String EVENT_SLOT_STARTED();

    String EVENT_SLOT_ENDED();

    String EVENT_AD_PAUSE();

    String EVENT_AD_RESUME();

    String INFO_KEY_SUCCESS();

    String INFO_KEY_SLOT_CUSTOM_ID();

    String INFO_KEY_AD_ID();

    int ID_TYPE_CUSTOM();

    int VIDEO_ASSET_DURATION_TYPE_EXACT();

    int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED();
}
