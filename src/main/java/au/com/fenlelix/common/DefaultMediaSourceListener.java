/*
 * Redeclares the six ExoPlayer media-source load and format callbacks as abstract methods, so
 * every implementer must supply each one. It pairs them with a nested holder of empty static
 * helpers. An implementer that cares about only some events can write the others as one-line
 * forwards to those helpers. The helpers take the listener as their first argument and ignore
 * every value.
 */
package au.com.fenlelix.common;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public interface DefaultMediaSourceListener extends MediaSourceEventListener {

    @Override
    void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs);

    @Override
    void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded);

    @Override
    void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded);

    /**
     * Carries the IOException and a wasCanceled flag on top of the fields shared with the cancel
     * and complete callbacks, which makes this the longest argument list of the six.
     */
    @Override
    void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled);

    @Override
    void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs);

    /**
     * Takes only a track type and a media time range, unlike the load callbacks, which also carry
     * the DataSpec and the format.
     */
    @Override
    void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs);

    // No-op default implementations of the listener callbacks.
    final class DefaultImpls {
        /**
         * Each helper takes the listener first so an override can forward to it; every body is
         * empty, so forwarding drops the event.
         */
        public static void onLoadStarted(DefaultMediaSourceListener listener, DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
        }

        public static void onLoadCompleted(DefaultMediaSourceListener listener, DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        }

        public static void onLoadCanceled(DefaultMediaSourceListener listener, DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        }

        /**
         * Forwarding here swallows the error, since nothing is logged or rethrown, so an
         * implementer that wants failures reported must handle them in its own override.
         */
        public static void onLoadError(DefaultMediaSourceListener listener, DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
        }

        public static void onUpstreamDiscarded(DefaultMediaSourceListener listener, int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
        }

        public static void onDownstreamFormatChanged(DefaultMediaSourceListener listener, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
        }
    }
}
