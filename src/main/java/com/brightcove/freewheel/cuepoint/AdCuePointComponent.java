/*
 * Turns the ad slots of a FreeWheel ad context into player cue points, then plays those slots when
 * the player reports the cue points, and translates FreeWheel slot and ad callbacks into
 * Brightcove player events. addCuePoints must run first: it stores the context, registers four
 * FreeWheel listeners, fills the pre-roll and post-roll lists and emits "setCuePoints". Each later
 * "cuePoint" event picks pre-roll, post-roll or midroll slots and queues them in
 * currentVideoAdSlots. playNextSlot plays that queue one slot at a time, and each slot-ended
 * callback either pulls the next slot or resumes content. A lock flag, set when a linear break
 * starts, makes the component cancel "play" and "seekTo" events until the break ends, while one
 * shared scheduled thread emits "adProgress" every 500 ms during playback.
 */
package com.brightcove.freewheel.cuepoint;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.model.CuePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * This component emits {@link CuePoint}s that are created
 * from the set of {@link ISlot}s associated with the {@link IAdContext}.
 * These {@link ISlot}s will be played in sequence when
 * the "cuePoint" event is received
 * for each of {@link ISlot}-associated {@link CuePoint}s.
 */
@Emits(events = {
        "adBreakCompleted",
        "adBreakStarted",
        "adCompleted",
        "adError",
        "adPaused",
        "adProgress",
        "adResumed",
        "adStarted",
        "play",
        "setCuePoints",
        "willInterruptContent",
        "willResumeContent",
        "freewheelLock",
        "freewheelUnlock",
        "showSeekControls",
        "hideSeekControls"})
@ListensFor(events = {
        "completed",
        "cuePoint",
        "didInterruptContent",
        "didResumeContent",
        "play",
        "seekTo",
        "activityStarted",
        "fragmentStarted",
        "activityRestarted",
        "activityResumed",
        "fragmentResumed",
        "activityPaused",
        "fragmentPaused",
        "activityStopped",
        "fragmentStopped"
})
public class AdCuePointComponent extends AbstractComponent {

    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = AdCuePointComponent.class.getSimpleName();

    // Cue point property holding the index of the cue point's slot in the context's temporal slot
    // list, or -1 for the single pre-roll and post-roll cue points; playTemporalAds reads it back
    // to find the slot.
    private static final String TEMPORAL_POSITION_KEY = "slotPosition";
    // Key in emitted ad event properties that holds the slot's custom id.
    public static final String CUSTOM_ID = "customId";
    // If a "completed" event carries this key, with any value, the played-slot history is wiped so
    // that midroll slots can play again.
    public static final String CLEAR_PLAYED_SLOTS = "clearPlayedSlots";

    /**
     * Identifies the {@link ISlot} that generated the event emitted by {@link AdCuePointComponent}.
     */
    public static final String SLOT = "slot";

    /**
     * Identities the type of the advertisement: Valid values are "linear" or "non-linear".
     */
    public static final String TYPE = "type";

    /**
     * The value {@link #TYPE} is set to this value when an advertisement is linear.
     */
    public static final String LINEAR = "linear";

    /**
     * The value {@link #TYPE} is set to this value when an advertisement is not linear.
     */
    public static final String NONLINEAR = "non-linear";
    // Milliseconds between two adProgress emissions.
    private static final int PROGRESS_INTERVAL = 500;
    // Static, so every instance shares this one thread; the progress runnable and the emitAdEvent
    // calls it makes run on this thread, not on the thread that emits the other events.
    private static final ScheduledExecutorService EXECUTOR =
            Executors.newScheduledThreadPool(1);

    // Set by addCuePoints; while it is null, cue point and lifecycle events are ignored.
    private IAdContext adContext;
    // The "original" event taken from the last "cuePoint" event; it is forwarded when the break
    // ends and cleared by resume.
    private Event originalEvent;
    private List<ISlot> preRollSlots;
    private List<ISlot> postRollSlots;
    // Queue for the break in progress; it can be the very same list object as preRollSlots or
    // postRollSlots, so the removals in playNextSlot empty those lists too, and a second pre-roll
    // cue point then finds nothing to play.
    private List<ISlot> currentVideoAdSlots;
    // True from the start of a linear break until resume; while it is true, play and seekTo events
    // are cancelled.
    private boolean isLocked;
    // Ordered history of dequeued slots: the last element is treated as the current slot by the
    // skip methods, and playTemporalAds leaves out any slot already in it.
    private List<ISlot> playedSlots;
    // Handle to the repeating progress task, or null when none is scheduled; startUpdater checks
    // it so it never schedules a second task.
    private ScheduledFuture adProgressUpdater;
    // Set by "completed" and cleared by an unlocked "play" or "seekTo"; while it is true, resume
    // does not make up a play event.
    private boolean hasCompleted;

    /**
     * Creates a new {@link AdCuePointComponent} instance that emits its events
     * through the given {@link EventEmitter}.
     *
     * @param eventEmitter the {@link EventEmitter} to use to emit events
     */
    public AdCuePointComponent(EventEmitter eventEmitter) {
        super(eventEmitter, AdCuePointComponent.class);
        isLocked = false;
        // These three lists are created once and only cleared and refilled later, so references
        // handed out by the getters stay valid across addCuePoints calls.
        preRollSlots = new ArrayList<ISlot>();
        postRollSlots = new ArrayList<ISlot>();
        playedSlots = new ArrayList<ISlot>();
    }

    @Override
    public void enable() {
        // Registered through AbstractComponent; removeListeners in disable drops them all
        // together.
        addListener("completed", new OnCompletedListener());
        addListener("cuePoint", new OnCuePointListener());
        // One instance handles both play and seekTo, since both are blocked by the same lock
        // check.
        LockEventListener lockEventListener = new LockEventListener();
        addListener("play", lockEventListener);
        addListener("seekTo", lockEventListener);
        FreeWheelActivityStateHandler eventListener = new FreeWheelActivityStateHandler();
        addListener("activityStarted", eventListener);
        addListener("fragmentStarted", eventListener);
        addListener("activityRestarted", eventListener);
        addListener("activityResumed", eventListener);
        addListener("fragmentResumed", eventListener);
        addListener("activityPaused", eventListener);
        addListener("fragmentPaused", eventListener);
        addListener("activityStopped", eventListener);
        addListener("fragmentStopped", eventListener);
    }

    @Override
    public void disable() {
        // Clearing the lock here means player events are not left cancelled after the component is
        // turned off.
        isLocked = false;
        removeListeners();
        // The FreeWheel listeners are only registered by addCuePoints, so a null context means
        // there is nothing to remove.
        if (adContext != null) {
            adContext.removeEventListener(adContext.getConstants().EVENT_SLOT_STARTED(), adSlotStartedListener);
            adContext.removeEventListener(adContext.getConstants().EVENT_SLOT_ENDED(), adSlotFinishedListener);
            adContext.removeEventListener(adContext.getConstants().EVENT_AD_PAUSE(), adPausedListener);
            adContext.removeEventListener(adContext.getConstants().EVENT_AD_RESUME(), adResumedListener);
        }
        // Cancels any running progress task so no adProgress is emitted after disable.
        stopUpdater();
    }

    /**
     * Gets the list of {@link ISlot}s that are to be played before the main video.
     *
     * @return a {@link List} of pre-roll {@link ISlot}s
     */
    public List<ISlot> getPreRollSlots() {
        // Returns the live list; playing the pre-roll break removes slots from it.
        return preRollSlots;
    }

    /**
     * Gets the list of {@link ISlot}s that are to be played after the main video.
     *
     * @return a {@link List} of post-roll {@link ISlot}s.
     */
    public List<ISlot> getPostRollSlots() {
        return postRollSlots;
    }

    /**
     * Gets the list of {@link ISlot}s that are currently queued for playback.
     *
     * @return the list of queued {@link ISlot}s being managed by this component.
     */
    public List<ISlot> getCurrentVideoAdSlots() {
        // Null until the first break is queued, and afterwards possibly the same object as the
        // pre-roll or post-roll list.
        return currentVideoAdSlots;
    }

    /**
     * Gets a list of {@link ISlot}s that have been played through this app.  Note that
     * slots that have been played in another process (i.e., a previous run of the app) will
     * <em>not</em> be in this list.
     *
     * @return A list of slots that have been played in the current app lifecycle.
     */
    public List<ISlot> getPlayedSlots() {
        return playedSlots;
    }

    // Returns the slot most recently taken off the queue, which is the one playing or last played,
    // or null when nothing has played since the history was last cleared.
    @Nullable
    private ISlot getLastSlot() {
        int size;
        if ((size = playedSlots.size()) > 0) {
            return playedSlots.get(size - 1);
        }
        return null;
    }

    /**
     * Skip the current advertisement.
     */
    public void skipCurrentAd() {
        ISlot slot;
        if ((slot = getLastSlot()) != null) {
            Log.d(TAG, "Skipping current advertisement in break: slot = " + slot);
            // Skips only the current ad inside the slot; the slot itself goes on with its
            // remaining ads.
            slot.skipCurrentAd();
        }
    }

    /**
     * Skip all advertisements for the current advertisement slot.
     */
    public void skipCurrentAdBreak() {
        ISlot slot;
        if ((slot = getLastSlot()) != null) {
            Log.d(TAG, "Skipping all advertisements in current break: slot = " + slot);
            // Stopping the slot ends every remaining ad in this break.
            slot.stop();
        }
    }

    /**
     * Skip all ads that have not completed playback.
     * This method is an alias for {@link #skipCurrentAdBreak}.
     */
    public void skipCurrentAds() {
        skipCurrentAdBreak();
    }

    /**
     * Called to unlock FreeWheel when all of the currently queued {@link ISlot}s have been seen.
     */
    public void unlock() {
        // Emits freewheelUnlock only on a change of state, so repeated calls emit it once.
        if (isLocked) {
            Log.d(TAG, "Releasing Control from FreeWheel!");
            isLocked = false;
            eventEmitter.emit("freewheelUnlock");
        }
    }

    /**
     * Locks FreeWheel, preventing play and seek events from being processed.
     */
    public void lock() {
        // Like unlock, emits only when the state actually changes.
        if (!isLocked) {
            Log.d(TAG, "Locking FreeWheel");
            isLocked = true;
            eventEmitter.emit("freewheelLock");
        }
    }

    /**
     * Checks if FreeWheel is locked.
     *
     * @return <code>true<code/> if FreeWheel is locked; <code>false</code> otherwise.
     */
    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Creates {@link CuePoint}s from the {@link ISlot}s of the given {@link IAdContext}
     * and emits them.
     *
     * @param adContext the {@link IAdContext} that defines the {@link ISlot}s that will be
     * emitted
     * as {@link CuePoint}s.
     */
    public void addCuePoints(IAdContext adContext) {
        this.adContext = adContext;
        // Listeners are attached before the cue points are emitted, so that slot callbacks
        // triggered by those cue points reach this component.
        this.adContext.addEventListener(this.adContext.getConstants().EVENT_SLOT_STARTED(),
                adSlotStartedListener);
        this.adContext.addEventListener(this.adContext.getConstants().EVENT_SLOT_ENDED(),
                adSlotFinishedListener);
        this.adContext.addEventListener(this.adContext.getConstants().EVENT_AD_PAUSE(),
                adPausedListener);
        this.adContext.addEventListener(this.adContext.getConstants().EVENT_AD_RESUME(),
                adResumedListener);
        Log.d(TAG, "Creating cue points for " + adContext.getTemporalSlots() + " temporal ads");
        final ArrayList<CuePoint> cuePoints = new ArrayList<CuePoint>();

        // However many pre-roll slots there are, they produce at most one BEFORE cue point with
        // position -1; the whole list is played when it fires, and post-roll works the same way
        // with AFTER.
        preRollSlots.clear();
        preRollSlots.addAll(this.adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.PREROLL));
        Log.v(TAG, "preRollSlots: " + preRollSlots);
        if (preRollSlots.size() > 0) {
            cuePoints.add(createCuePoint(CuePoint.PositionType.BEFORE));
        }

        postRollSlots.clear();
        postRollSlots.addAll(this.adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.POSTROLL));
        Log.v(TAG, "postRollSlots: " + postRollSlots);
        if (postRollSlots.size() > 0) {
            cuePoints.add(createCuePoint(CuePoint.PositionType.AFTER));
        }

        // Works on a copy of the temporal slots, so index s matches getTemporalSlots order at this
        // moment, which playTemporalAds relies on when it looks the slot up again.
        List<ISlot> slots = new ArrayList<ISlot>(this.adContext.getTemporalSlots());
        for (int s = 0, count = slots.size(); s < count; ++s) {
            ISlot slot = slots.get(s);
            if (slot.getSlotTimePositionClass() == IConstants.TimePositionClass.MIDROLL
                    || slot.getSlotTimePositionClass() == IConstants.TimePositionClass.PAUSE_MIDROLL
                    || slot.getSlotTimePositionClass() == IConstants.TimePositionClass.OVERLAY) {
                // Time positions are seconds converted to rounded milliseconds, e.g. 12.3456 s
                // becomes Math.round(12345.6) = 12346 ms.
                Log.d(TAG, "*** Creating midroll cuepoint for position: " +
                        ((int) Math.round(slot.getTimePosition() * 1000)));
                cuePoints.add(createCuePoint((int) Math.round(slot.getTimePosition() * 1000), s));
            } else if (slot.getSlotTimePositionClass() == IConstants.TimePositionClass.PREROLL ||
                    slot.getSlotTimePositionClass() == IConstants.TimePositionClass.POSTROLL) {
                /* Nothing to do since these have been processed above. */
            } else {
                Log.i(TAG, "Ignoring temporal slot with TimePositionClass of:"
                        + slot.getSlotTimePositionClass());
            }
        }
        // The history is reset so that every slot of the new context can play.
        playedSlots.clear();
        emitCuePoints(cuePoints);
    }

    private CuePoint createCuePoint(final CuePoint.PositionType positionType) {
        // -1 marks a cue point that is not tied to one temporal slot; playTemporalAds accepts only
        // indexes above -1.
        return createCuePoint(positionType, -1);
    }

    private CuePoint createCuePoint(final CuePoint.PositionType positionType, final int position) {
        return new CuePoint(positionType, "ad", buildCuePointProperties(position));
    }

    private CuePoint createCuePoint(final int milliseconds, final int position) {
        return new CuePoint(milliseconds, "ad", buildCuePointProperties(position));
    }

    private Map<String, Object> buildCuePointProperties(int position) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(TEMPORAL_POSITION_KEY, position);
        return properties;
    }

    private void emitCuePoints(ArrayList<CuePoint> cuePoints) {
        final Map<String, Object> properties = new HashMap<String, Object>();
        // The player reads the list under the "cue_points" key of the "setCuePoints" event.
        properties.put("cue_points", cuePoints);
        eventEmitter.emit("setCuePoints", properties);
    }

    private void resume() {
        // Unlocks before asking content to resume, because while locked LockEventListener cancels
        // every play and seekTo event.
        unlock();
        Log.d(TAG, "Restoring playback of main video via event: " + originalEvent);
        Map<String, Object> properties = new HashMap<String, Object>();
        // With no stored original event and content not yet completed, a play event flagged
        // skipCuePoints is made up; after "completed", for example at the end of the post-roll,
        // original stays null.
        if (originalEvent == null && !hasCompleted) {
            originalEvent = new Event("play");
            originalEvent.properties.put("skipCuePoints", true);
        }
        properties.put("original", originalEvent);
        eventEmitter.emit("adBreakCompleted");
        eventEmitter.emit("willResumeContent", properties);
        eventEmitter.emit("showSeekControls");
        // Cleared so that a later break does not forward a stale event.
        originalEvent = null;
    }

    private boolean isLinear(ISlot slot) {
        // Only pre-roll, midroll and post-roll slots count as linear; pause-midroll, overlay and
        // any other class are treated as non-linear.
        return slot.getSlotTimePositionClass() == IConstants.TimePositionClass.PREROLL
                || slot.getSlotTimePositionClass() == IConstants.TimePositionClass.MIDROLL
                || slot.getSlotTimePositionClass() == IConstants.TimePositionClass.POSTROLL;
    }

    private void emitAdEvent(@NonNull String eventName, @NonNull final IEvent iEvent) {
        eventEmitter.emit(eventName, getCommonProperties(eventName, iEvent));
    }

    // Finds the slot from the custom id in the FreeWheel event data, then adds the slot, its id,
    // linear or non-linear type, progress fields for adProgress, and an ad id when one can be
    // found.
    private Map<String, Object> getCommonProperties(String eventName, final IEvent iEvent) {
        Map<String, Object> properties = new HashMap<String, Object>();
        String customId = (String) iEvent.getData().get(adContext.getConstants().INFO_KEY_SLOT_CUSTOM_ID());
        ISlot slot = adContext.getSlotByCustomId(customId);
        properties.put(SLOT, slot);
        properties.put(CUSTOM_ID, slot.getCustomId());
        if (isLinear(slot)) {
            properties.put(TYPE, LINEAR);
        } else {
            properties.put(TYPE, NONLINEAR);
        }
        if ("adProgress".equals(eventName)) {
            // Seconds are converted to milliseconds and truncated, e.g. 3.9996 s becomes 3999;
            // both values are added only when the playhead is past zero.
            int playheadTime = (int) (1000 * slot.getPlayheadTime());
            int totalDuration = (int) (1000 * slot.getTotalDuration());
            if (playheadTime > 0) {
                properties.put("playheadPosition", playheadTime);
                properties.put("duration", totalDuration);
            }
        }
        int adId;
        // Pause and resume events carry their own ad id; a missing or non-Integer value gives -1.
        if ("adPaused".equals(eventName) || "adResumed".equals(eventName)) {
            Object adIdValue = iEvent.getData().get(adContext.getConstants().INFO_KEY_AD_ID());
            if (adIdValue instanceof Integer) {
                adId = (Integer) adIdValue;
            } else {
                adId = -1;
            }
        } else {
            List<IAdInstance> instances = slot.getAdInstances();
            if (instances != null && !instances.isEmpty()) {
                // The slot-start event reports the first ad instance and the slot-end event
                // reports the last.
                if ("adStarted".equals(eventName)) {
                    adId = instances.get(0).getAdId();
                } else if ("adCompleted".equals(eventName)) {
                    adId = instances.get(instances.size() - 1).getAdId();
                } else {
                    // For progress, the ad is found by adding up instance durations until they
                    // pass the playhead: with durations 15 and 30 and playhead 20, the sums are 15
                    // (no) and then 45 (yes), so the second instance is picked; a playhead beyond
                    // every sum gives -1.
                    IAdInstance adInstance = null;
                    double totalTime = slot.getPlayheadTime();
                    double durationSum = 0d;
                    for (IAdInstance adInstance1 : instances) {
                        durationSum = durationSum + adInstance1.getDuration();
                        if (totalTime < durationSum) {
                            adInstance = adInstance1;
                            break;
                        }
                    }
                    if (adInstance != null) {
                        adId = adInstance.getAdId();
                    } else {
                        adId = -1;
                    }
                }
            } else {
                adId = -1;
            }
        }
        // -1 is only a marker, so the adId key is left out rather than set to it.
        if (adId != -1) {
            properties.put("adId", adId);
        }
        return properties;
    }

    // Slot start emits adStarted, then starts progress polling for that slot.
    private IEventListener adSlotStartedListener = new IEventListener() {
        public void run(IEvent iEvent) {
            emitAdEvent("adStarted", iEvent);
            startUpdater(iEvent);
        }
    };

    // Polling stops before anything else; only linear slots move the break on, by playing the next
    // queued slot or resuming content, while a non-linear slot's end only emits adCompleted.
    private IEventListener adSlotFinishedListener = new IEventListener() {
        public void run(IEvent iEvent) {
            stopUpdater();
            String customId = (String) iEvent.getData().get(adContext.getConstants().INFO_KEY_SLOT_CUSTOM_ID());
            ISlot slot = adContext.getSlotByCustomId(customId);
            emitAdEvent("adCompleted", iEvent);
            if (isLinear(slot)) {
                if (currentVideoAdSlots != null && !currentVideoAdSlots.isEmpty()) {
                    playNextSlot();
                } else {
                    resume();
                }
            }
        }
    };

    private void playPostRollAds() {
        if (!postRollSlots.isEmpty()) {
            // The post-roll list itself becomes the queue, so it is drained as it plays.
            currentVideoAdSlots = postRollSlots;
            playNextSlot();
        } else {
            resume();
        }
    }

    // Precondition: currentVideoAdSlots is non-empty, because remove(0) throws on an empty list,
    // and every caller checks for this first.
    private void playNextSlot() {
        final ISlot slot = currentVideoAdSlots.remove(0);
        // Recorded before playback so that skip calls reach this slot and playTemporalAds will not
        // queue it again.
        playedSlots.add(slot);
        Log.v(TAG, "playNextSlot: slot = " + slot + ", isLocked = " + isLocked);
        slot.preload();
        // A non-linear slot inside a locked linear break must wait for content: the once-listener
        // plays it after didResumeContent, and resume sets that off; when unlocked it plays over
        // content at once.
        if (!isLinear(slot)) {
            if (isLocked) {
                eventEmitter.once("didResumeContent", new EventListener() {
                    @Default
                    public void processEvent(Event event) {
                        slot.play();
                    }
                });
                resume();
            } else {
                slot.play();
            }
        } else {
            // The first linear slot of a break asks the player to interrupt content, then locks,
            // emits adBreakStarted and plays once didInterruptContent arrives; later linear slots
            // in the same locked break play directly.
            if (!isLocked) {
                eventEmitter.once("didInterruptContent", new EventListener() {
                    @Default
                    public void processEvent(Event event) {
                        lock();
                        eventEmitter.emit("adBreakStarted");
                        slot.play();
                    }
                });
                eventEmitter.emit("willInterruptContent");
                eventEmitter.emit("hideSeekControls");
            } else {
                slot.play();
            }
        }
    }

    private void playPreRollAds() {
        if (!preRollSlots.isEmpty()) {
            currentVideoAdSlots = preRollSlots;
            playNextSlot();
        } else {
            resume();
        }
    }

    // Builds the queue from the slot indexes stored on the cue points, in cue point order, leaving
    // out indexes out of range and slots already played; e.g. a cue point for index 2 whose slot
    // is in playedSlots queues nothing.
    private void playTemporalAds(List<CuePoint> cuePoints) {
        currentVideoAdSlots = new ArrayList<ISlot>();
        int size = adContext.getTemporalSlots() != null ? adContext.getTemporalSlots().size() : 0;
        for (CuePoint cuePoint : cuePoints) {
            Log.v(TAG, "playTemporalAds: cuePoint = " + cuePoint);
            if (cuePoint.getProperties().containsKey(TEMPORAL_POSITION_KEY)) {
                // Parsing via toString accepts the stored Integer as well as a numeric string.
                int position = Integer.parseInt(cuePoint.getProperties().get(TEMPORAL_POSITION_KEY).toString());
                Log.v(TAG, "playTemporalAds: position = " + position);
                if (position > -1 && position < size) {
                    ISlot slot = adContext.getTemporalSlots().get(position);
                    if (!playedSlots.contains(slot)) {
                        currentVideoAdSlots.add(slot);
                    }
                }
            }
        }
        Log.v(TAG, "playTemporalAds: currentVideoAdSlots = " + currentVideoAdSlots);
        if (!currentVideoAdSlots.isEmpty()) {
            playNextSlot();
        } else if (originalEvent != null) {
            eventEmitter.emit(originalEvent.getType(), originalEvent.properties);
        }
    }

    private IEventListener adPausedListener = new IEventListener() {
        public void run(IEvent iEvent) {
            stopUpdater();
            emitAdEvent("adPaused", iEvent);
        }
    };

    private IEventListener adResumedListener = new IEventListener() {
        public void run(IEvent iEvent) {
            emitAdEvent("adResumed", iEvent);
            startUpdater(iEvent);
        }
    };

    // Runs at once and then every 500 ms; a tick emits only while locked and while the slot's
    // playhead is past zero, and a second start while a task exists keeps the first task, still
    // bound to the first event's slot.
    private void startUpdater(final IEvent iEvent) {
        if (adProgressUpdater == null) {
            adProgressUpdater = EXECUTOR.scheduleAtFixedRate(
                    new Runnable() {
                        public void run() {
                            if (isLocked()) {
                                String customId = (String) iEvent.getData().get(adContext.getConstants().INFO_KEY_SLOT_CUSTOM_ID());
                                ISlot slot = adContext.getSlotByCustomId(customId);
                                double playheadTime = slot.getPlayheadTime();
                                if (playheadTime > 0) {
                                    emitAdEvent("adProgress", iEvent);
                                }
                            }
                        }
                    },
                    0, PROGRESS_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    private void stopUpdater() {
        if (adProgressUpdater != null) {
            // cancel(false) lets a tick already running finish instead of interrupting it;
            // clearing the field allows a new task to start.
            adProgressUpdater.cancel(false);
            adProgressUpdater = null;
        }
    }

    private class LockEventListener implements EventListener {

        /**
         * While locked, the event neither reaches later listeners nor runs its default action; an
         * unlocked play or seek clears hasCompleted so that a later resume can make up a play
         * event again.
         */
        public void processEvent(Event event) {
            if (isLocked) {
                event.stopPropagation();
                event.preventDefault();
            } else {
                hasCompleted = false;
            }
        }
    }

    private class OnCompletedListener implements EventListener {

        public void processEvent(Event event) {
            if (event.properties.containsKey(CLEAR_PLAYED_SLOTS)) {
                playedSlots.clear();
            }
            // Marks content as finished, so resume after a post-roll break does not restart
            // playback.
            hasCompleted = true;
        }
    }

    private class OnCuePointListener implements EventListener {

        @Default
        public void processEvent(Event event) {
            Log.v(TAG, "OnCuePointListener: " + event);
            if (adContext != null) {
                // Overwritten on every cue point, including with null when the event carries no
                // original event.
                originalEvent = (Event) event.properties.get("original");
                Log.v(TAG, "original event: " + originalEvent);

                if (event.properties.containsKey("cue_points")) {
                    List<CuePoint> cuePoints = (List<CuePoint>) event.properties.get("cue_points");
                    boolean isPreroll = false;
                    boolean isPostroll = false;

                    // Only "ad" cue points count; BEFORE takes priority over AFTER when both
                    // arrive together, and only those two paths cancel the event's default action.
                    for (CuePoint cuePoint : cuePoints) {
                        if (cuePoint.getType().equals("ad")) {
                            if (cuePoint.getPositionType() == CuePoint.PositionType.BEFORE) {
                                isPreroll = true;
                            } else if (cuePoint.getPositionType() == CuePoint.PositionType.AFTER) {
                                isPostroll = true;
                            }
                        }
                    }

                    if (isPreroll) {
                        event.preventDefault();
                        playPreRollAds();
                    } else if (isPostroll) {
                        event.preventDefault();
                        playPostRollAds();
                    } else {
                        playTemporalAds(cuePoints);
                    }
                }
            } else {
                Log.w(TAG, "Cue point ignored, because the AdContext is null.");
            }
        }
    }

    // Passes activity and fragment lifecycle changes on to the FreeWheel context as its activity
    // state.
    private class FreeWheelActivityStateHandler implements EventListener {
        @Override
        public void processEvent(Event e) {
            if (adContext == null) {
                return;
            }
            IConstants constants = adContext.getConstants();
            switch (e.getType()) {
                case "activityStarted":
                case "fragmentStarted":
                    adContext.setActivityState(IConstants.ActivityState.STARTED);
                    break;
                case "activityRestarted":
                    adContext.setActivityState(IConstants.ActivityState.RESTARTED);
                    break;
                case "activityResumed":
                case "fragmentResumed":
                    adContext.setActivityState(IConstants.ActivityState.RESUMED);
                    break;
                case "activityPaused":
                case "fragmentPaused":
                    adContext.setActivityState(IConstants.ActivityState.PAUSED);
                    break;
                case "activityStopped":
                case "fragmentStopped":
                    adContext.setActivityState(IConstants.ActivityState.STOPPED);
                    // On stop the progress task is also cancelled; it is restarted only by the
                    // next slot-start or ad-resume callback.
                    stopUpdater();
                    break;
            }
        }
    }
}
