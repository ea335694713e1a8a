package com.brightcove.freewheel.controller;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.brightcove.freewheel.cuepoint.AdCuePointComponent;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.SiteSectionConfiguration;
import tv.freewheel.ad.request.config.VideoAssetConfiguration;

/**
 * A controller class is the heart of Brightcove and FreeWheel communications.
 */
@Emits(events = {
        "didSetSource",
        "play",
        "registerPlugin",
        "didLoadAdManager",
        "freewheelDidSubmitAdRequest",
        "freewheelLock",
        "freewheelShowDisplayAd",
        "freewheelUnlock",
        "freewheelWillSubmitAdRequest",
})
@ListensFor(events = {
        "completed",
        "didPause",
        "didPlay",
        "didSetSource",
        "stop",
        "videoDurationChanged",
        "didLoadAdManager",
        "freewheelLock",
        "freewheelUnlock",
        "freewheelWillSubmitAdRequest"
})
public class FreeWheelController extends AbstractComponent {

    private static final String TAG = FreeWheelController.class.getSimpleName();

    // Property key that marks a didSetSource event as already intercepted by this controller.
    private static final String HANDLED_BY_FREEWHEEL = "handledByFreeWheel";

    public static final String AD_CONTEXT_KEY = "adContextKey";

    public static final String AD_REQUEST_CONFIGURATION_KEY = "adRequestConfigurationKey";

    public static final String AD_SLOTS_KEY = "adSlotsKey";

    private boolean active;

    private boolean adRequestingEnabled;

    private Video currentVideo;

    private int duration;

    private Activity activity;

    private IAdManager adManager;

    private String fwAdUrl;

    // -1 marks the network ID as unset; enable() requires another value.
    private int fwNetworkId = -1;

    private String fwProfile;

    private String fwSiteSectionId;

    // Passed to submitRequestWithConfiguration as the request timeout in seconds.
    private double submissionTimeout = 30; // 30 seconds.

    private IAdContext adContext;

    private IConstants adConstants;

    private SurfaceView surfaceView;

    private FrameLayout frameLayout;

    private AdCuePointComponent adCuePointComponent;

    @Deprecated
    public FreeWheelController(Activity activity, SurfaceView videoDisplay, EventEmitter eventEmitter) {
        super(eventEmitter, FreeWheelController.class);
        this.surfaceView = videoDisplay;

        setup(activity);
    }

    @Deprecated
    public FreeWheelController(Activity activity, SurfaceView videoDisplay, EventEmitter eventEmitter, IAdManager adManager) {
        super(eventEmitter, FreeWheelController.class);
        this.surfaceView = videoDisplay;
        // A preset ad manager lets enable() skip creating one, along with its URL and network ID
        // check.
        setAdManager(adManager);

        setup(activity);
    }

    public FreeWheelController(Activity activity, FrameLayout frameLayout, EventEmitter eventEmitter) {
        super(eventEmitter, FreeWheelController.class);
        this.frameLayout = frameLayout;

        setup(activity);
    }

    public FreeWheelController(Activity activity, FrameLayout frameLayout, EventEmitter eventEmitter, IAdManager adManager) {
        super(eventEmitter, FreeWheelController.class);
        this.frameLayout = frameLayout;
        setAdManager(adManager);

        setup(activity);
    }

    @Deprecated
    public void setAdManagerURL(String adManagerURL) {
        // AdManager is used now...
        // Network ID is needed for that.
    }

    /**
     * Initializes necessary variables for the controller
     *
     * @param activity caller activity
     */
    private void setup(Activity activity) {
        this.activity = activity;
        adCuePointComponent = new AdCuePointComponent(eventEmitter);
        active = false;

        Map<String, Object> properties = new HashMap<>();
        properties.put("pluginName", "freewheel");
        // Registration happens once, at construction, whether or not the controller is ever
        // enabled.
        eventEmitter.emit("registerPlugin", properties);
    }

    /**
     * Sets the time out margin for the ad request.
     *
     * Default value is 30.
     *
     * @param submissionTimeout The number of seconds the ad request can stand.
     */
    public void setSubmissionTimeout(double submissionTimeout) {
        this.submissionTimeout = submissionTimeout;
    }

    /**
     * Sets the preset {@link IAdManager} reference for the ad request operations.
     *
     * @param adManager Preset {@link IAdManager} object that will be used for ad request operations.
     */
    public void setAdManager(IAdManager adManager) {
        this.adManager = adManager;
    }

    /**
     * Gets the reference for the active {@link IAdManager} object.
     *
     * @return Active {@link IAdManager} object or <code>null</code> if no reference is created/set.
     */
    public IAdManager getAdManager() {
        return adManager;
    }

    /**
     * Sets Ad URL for the FreeWheel.
     *
     * @param adManagerUrl FreeWheel URL fo ad requests.
     */
    public void setAdURL(String adManagerUrl) {
        fwAdUrl = adManagerUrl;
    }

    /**
     * Sets Network ID for the Ad services.
     *
     * @param fwNetworkId Provided Network ID number.
     */
    public void setAdNetworkId(int fwNetworkId) {
        this.fwNetworkId = fwNetworkId;
    }

    /**
     * Sets provided Ad request profile, which is qualified profile ID for ad server.
     *
     * @param fwProfile qualified profile ID for ad server
     */
    public void setProfile(String fwProfile) {
        this.fwProfile = fwProfile;
    }

    /**
     * Sets site section for the ad requests.
     * Which denotes which site is playing the ad.
     *
     * @param fwSiteSectionId A site section ID provided by FreeWheel.
     */
    public void setSiteSectionId(String fwSiteSectionId) {
        this.fwSiteSectionId = fwSiteSectionId;
    }

    /**
     * Gets the active {@link Video} object that is going to be processed by the FreeWheel
     * controller.
     * <p>
     * Note: Do not use unless you have to do so.
     *
     * @return {@link Video} reference for the active video.
     */
    public Video getCurrentVideo() {
        return currentVideo;
    }

    /**
     * Get the context object of the last successful ad request.
     *
     * @return context object for the ad request.
     */
    public IAdContext getCurrentContext() {
        return adContext;
    }

    /**
     * Gets {@link AdCuePointComponent} object that is used by the controller.
     *
     * @return {@link AdCuePointComponent} instance.
     */
    public AdCuePointComponent getAdCuePointComponent() {
        return adCuePointComponent;
    }

    /**
     * Enables AdManager to submit requests upon video changes.
     */
    public void enable() {
        // Clearing old listeners first means repeated enable() calls never register each listener
        // twice.
        removeListeners();
        active = true;
        adRequestingEnabled = true;

        addInitialListeners();

        if(adManager == null) {
            Log.i(TAG, "No existing AdManager found, creating a new one");
            // The URL and network ID are checked only when no ad manager was preset. The flags and
            // listeners above are already set if this throws.
            if (fwAdUrl != null && fwNetworkId != -1) {
                adManager = AdManager.getInstance(activity.getApplicationContext());
                adManager.setNetwork(fwNetworkId);

                eventEmitter.emit("didLoadAdManager");
            } else {
                throw new IllegalArgumentException("The FreeWheel Ad URL and Network ID should be set before enabling.");
            }
        }

    }

    /**
     * Disables AdManager to submit requests upon video changes.
     */
    public void disable() {
        removeListeners();
        active = false;

        // Ad requesting stays enabled; only the listeners and the cue points are removed.
        adCuePointComponent.disable();
    }

    /**
     * <code>true</code> if controller is enabled for listening video change events,
     * <code>false</code> otherwise.
     *
     * @return <code>true</code> if controller is enabled, <code>false</code> if disabled.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Enables or disables Ad requesting for FreeWheel.
     *
     * @param enable If <code>true</code> Ad request will take place when a new video is processed.
     *               If <code>false</code> it will be avoided.
     */
    public void setAdRequestingEnabled(boolean enable) {
        adRequestingEnabled = enable;
    }

    /**
     * Returns the status of Ad requesting.
     * @see #setAdRequestingEnabled(boolean)
     *
     * @return <code>true</code> if it is enabled, <code>false</code> otherwise.
     */
    public boolean isAdRequestingEnabled() {
        return adRequestingEnabled;
    }

    /**
     * Add Initial event listeners.
     */
    private void addInitialListeners() {
        addListener("didSetSource", new OnDidSetSourceListener());

        EventListener didPauseListener = new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Video state changes that arrive before the first context is set up are ignored.
                if (adConstants != null) {
                    setContextVideoState(IConstants.VideoState.PAUSED);
                }
            }
        };
        addListener("didPause", didPauseListener);

        EventListener didPlayListener = new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (adConstants != null) {
                    setContextVideoState(IConstants.VideoState.PLAYING);
                }
            }
        };
        addListener("didPlay", didPlayListener);

        EventListener completedListener = new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (adConstants != null) {
                    setContextVideoState(IConstants.VideoState.COMPLETED);
                }
            }
        };
        addListener("completed", completedListener);

        addListener("freewheelWillSubmitAdRequest", new OnPreparedToSubmitAdRequestListener());

        EventListener videoDurationChangedListener = new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Stored in milliseconds; setupContext converts it to seconds.
                duration = event.getIntegerProperty("duration");
            }
        };
        addListener("videoDurationChanged", videoDurationChangedListener);
    }

    /**
     * Sets given {@link IAdContext} state for the FreeWheel servers.
     * Defines playhead's state. Usually used when playing or pausing playback.
     *
     * @param videoState Video state.
     */
    private void setContextVideoState(IConstants.VideoState videoState) {
        if (adContext != null) {
            adContext.setVideoState(videoState);
        }
    }

    /**
     * Sets {@link IAdContext#registerVideoDisplayBase(Object)} to the {@link IAdContext}
     *
     * @param context The context object that is going to be registered with the current video display.
     */
    private void registerVideoDisplay(IAdContext context) {
        if (frameLayout != null) {
            // Only the FrameLayout constructors set this field, so contexts built through the
            // SurfaceView constructors register no display base.
            context.registerVideoDisplayBase(frameLayout);
        }
    }

    /**
     * Creates a new ad context for the current video and prepares its ad request.
     */
    public void setupContext() {
        setupContext(null);
    }

    /**
     * Creates {@link AdRequestConfiguration} from the information given.
     * Sets {@link SiteSectionConfiguration} and {@link VideoAssetConfiguration} to the
     * {@link AdRequestConfiguration}. Waits for the video duration if it is not known yet.
     *
     * @param didSetSourceEvent Original did set source event.
     */
    private void setupContext(final Event didSetSourceEvent) {
        Log.v(TAG, "setupContext");
        // Duration is in milliseconds, and a request cannot be built until it is known. Setup
        // waits for one videoDurationChanged event and then runs again.
        if (duration <= 0) {
            eventEmitter.once("videoDurationChanged", new EventListener() {
                @Override
                public void processEvent(Event event) {
                    setupContext(didSetSourceEvent);
                }
            });
        } else {
            // adManager must be non-null here. The didSetSource path waits for didLoadAdManager
            // before it reaches this point.
            IAdContext context = adManager.newContext();

            // Once this is set, the play, pause and completed listeners start forwarding video
            // state.
            adConstants = context.getConstants();


            // Set activity
            context.setActivity(activity);

            // Register Display Base
            registerVideoDisplay(context);

            AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration(fwAdUrl, fwProfile);

            // Site Section configuration
            final SiteSectionConfiguration siteSectionConfiguration = new SiteSectionConfiguration(fwSiteSectionId, IConstants.IdType.CUSTOM);

            adRequestConfiguration.setSiteSectionConfiguration(siteSectionConfiguration);

            // Set Video asset configuration
            final VideoAssetConfiguration videoAssetConfiguration = new VideoAssetConfiguration(
                    /* Video ID */
                    currentVideo.getId(),

                    /* ID Type */
                    IConstants.IdType.CUSTOM,

                    /* Duration in seconds */
                    duration / 1000,

                    /*
                    * IConstants.VideoAssetDurationType.EXACT Assume the video asset duration to be accurate.
                    * IConstants.VideoAssetDurationType.ESTIMATED Assume the video asset duration to be estimated, its accuracy may not be high.
                    */
                    IConstants.VideoAssetDurationType.EXACT,

                    /*
                    * IConstants.VideoAssetAutoPlayType.UNCLASSIFIED This video asset is not classified by the auto play status.
                    * IConstants.VideoAssetAutoPlayType.ATTENDED This video asset will be auto played with user attendance.
                    * IConstants.VideoAssetAutoPlayType.UNATTENDED This video asset will be auto played without user attendance.
                    */
                    IConstants.VideoAssetAutoPlayType.ATTENDED
            );

            adRequestConfiguration.setVideoAssetConfiguration(videoAssetConfiguration);

            // Emit the event
            HashMap<String, Object> properties = new HashMap<>();
            properties.put(AD_CONTEXT_KEY, context);
            properties.put(AD_REQUEST_CONFIGURATION_KEY, adRequestConfiguration);
            properties.put("video", currentVideo);
            // Null when called through the public setupContext(), in which case no event is
            // re-emitted after the request.
            properties.put("original", didSetSourceEvent);
            eventEmitter.emit("freewheelWillSubmitAdRequest", properties);
        }
    }

    /**
     * Emits display ads for non-temporal slots.
     *
     * @param adSlots Display slots that will be emitted.
     */
    private void emitDisplayAds(List<ISlot> adSlots) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(AD_SLOTS_KEY, adSlots);

        // Emit display slots
        eventEmitter.emit("freewheelShowDisplayAd", properties);
    }

    private class OnDidSetSourceListener implements EventListener {
        @Override
        public void processEvent(final Event event) {
            if (adRequestingEnabled) {
                final Video video = (Video) event.properties.get("video");
                // Only a new, non-null video that is not FREE and has not yet been handled starts
                // an ad request. Everything else goes to the else branch.
                if (video != null
                        && !video.equals(currentVideo)
                        // Videos with FREE economics get no ads.
                        && !"FREE".equals(video.getProperties().get("economics"))
                        // If we already processed and re-emitted the event.
                        && !event.properties.containsKey(HANDLED_BY_FREEWHEEL)) {

                    // No other listener should handle this event before FW plugin does.
                    event.preventDefault();
                    // Holding back both the default action and the other listeners delays the
                    // player's own didSetSource handling until the ad request finishes and the
                    // event is re-emitted.
                    event.stopPropagation();

                    // Set this property indicating ad request is submitted to FreeWheel.
                    // So that ad requesting could be avoided.
                    event.properties.put(HANDLED_BY_FREEWHEEL, null);

                    // set current video for context creation.
                    currentVideo = video;

                    // The video's own duration, or 0 while unknown, so that setup waits for
                    // videoDurationChanged instead of using the previous video's.
                    duration = video.getDuration();

                    if(adManager == null) {
                        // The request must wait until enable() creates the ad manager and emits
                        // didLoadAdManager.
                        eventEmitter.once("didLoadAdManager", new EventListener() {
                            @Override
                            public void processEvent(Event adManagerLoadedEvent) {
                                // Without a manager no context can be created, so nothing is set
                                // up.
                                if (adManager != null) {
                                    setupContext(event);
                                }
                            }
                        });
                    }else{
                        setupContext(event);
                    }
                } else {
                    // Reset after emitted.
                    event.properties.remove(HANDLED_BY_FREEWHEEL);
                }
            }
        }
    }

    /**
     * Submits the prepared ad request and re-emits the original event once it completes.
     */
    private class OnPreparedToSubmitAdRequestListener implements EventListener {
        /**
         * Marked as the event's default handler. Other listeners of freewheelWillSubmitAdRequest
         * receive the same context and configuration objects in the shared properties.
         */
        @Default
        @Override
        public void processEvent(final Event sharedEvent) {
            final IAdContext adContext = (IAdContext) sharedEvent.properties.get(AD_CONTEXT_KEY);
            AdRequestConfiguration adRequestConfiguration = (AdRequestConfiguration) sharedEvent.properties.get(AD_REQUEST_CONFIGURATION_KEY);

            // Get the original event. It is useful for re-emitting original event with
            // triggered behaviour.
            final Event originalEvent = (Event) sharedEvent.properties.get("original");

            if(adContext == null) {
                Log.w(TAG, "No context found, returning control");

                if (originalEvent != null) {
                    // Re-emit the original event, go back to the other listeners.
                    eventEmitter.emit(originalEvent.getType(), originalEvent.properties);
                }
            }else{
                // Handle the request result, then return control to the original event.
                adContext.addEventListener(adContext.getConstants().EVENT_REQUEST_COMPLETE(), new IEventListener() {
                    @Override
                    public void run(IEvent e) {
                        Map<String, Object> properties = new HashMap<>();
                        // Success needs the key to be present and its value's text to read "true",
                        // ignoring case; a missing key or any other value is handled as a failure.
                        if (e.getData().containsKey(adContext.getConstants().INFO_KEY_SUCCESS()) && Boolean.valueOf(e.getData().get(adContext.getConstants().INFO_KEY_SUCCESS()).toString())) {
                            Log.d(TAG, "Request completed Successfully");

                            // Set the last context for later use to determine which ad contexts
                            // are current.
                            FreeWheelController.this.adContext = adContext;

                            // Set the context
                            properties.put(AD_CONTEXT_KEY, adContext);
                        } else {
                            Log.w(TAG, "Ad data Request Failed:");
                            Log.w(TAG, e.getData().toString());

                            // Clear the cue points of the previous video.
                            adCuePointComponent.disable();
                        }

                        // Emit request loaded. May give Ad Context for the callers.
                        eventEmitter.emit("freewheelDidSubmitAdRequest", properties);

                        // Replace the cue points with those of the latest ad context.
                        if(FreeWheelController.this.adContext == adContext){
                            // Clear the existing cue points.
                            adCuePointComponent.disable();

                            // Add new cue points coming from the last AdContext.
                            adCuePointComponent.addCuePoints(FreeWheelController.this.adContext);

                            adCuePointComponent.enable();

                            // Fetch non temporalSlots so that they can be displayed.
                            List<ISlot> displaySlots = new ArrayList<>();
                            List<ISlot> nonTemporalSlots = FreeWheelController.this.adContext.getNonTemporalSlots();
                            if (nonTemporalSlots != null) {
                                displaySlots.addAll(nonTemporalSlots);
                            }

                            // freewheelShowDisplayAd is emitted only when there is at least one
                            // non-temporal slot.
                            if(!displaySlots.isEmpty()) {
                                emitDisplayAds(displaySlots);
                            }
                        }

                        // The original event is re-emitted whether the request succeeded or
                        // failed, so playback setup always resumes once a request completes.
                        if (originalEvent != null) {
                            // Re-emit the original event, go back to the other listeners.
                            eventEmitter.emit(originalEvent.getType(), originalEvent.properties);
                        }
                    }
                });

                // With no configuration no request is sent. The completion listener then never
                // runs, and the original event is not re-emitted.
                if (adRequestConfiguration != null) {
                    adContext.submitRequestWithConfiguration(adRequestConfiguration, submissionTimeout);
                }
            }
        }

    }
}
