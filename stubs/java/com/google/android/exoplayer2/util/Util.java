// Stand-in for ExoPlayer 2.7's util.Util (not served here), with the helpers the code calls.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

import java.util.Locale;

/**
 * Maps URIs to stream types and audio usages to stream types and back, and builds a user agent
 * that ends in the fixed text ExoPlayerLib/2.7.3, where ExoPlayer appends its own library version.
 */
public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /** The stream type from the URI's path: .mpd DASH, .m3u8 HLS, .ism/.isml[/manifest] SmoothStreaming. */
    public static int inferContentType(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
        if (path.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (path.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (path.matches(".*\\.isml?(/manifest)?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.7.3";
    }

    public static int getStreamTypeForAudioUsage(int usage) {
        switch (usage) {
            case AudioAttributes.USAGE_ALARM:
                return AudioManager.STREAM_ALARM;
            case AudioAttributes.USAGE_ASSISTANCE_SONIFICATION:
                return AudioManager.STREAM_SYSTEM;
            case AudioAttributes.USAGE_VOICE_COMMUNICATION:
                return AudioManager.STREAM_VOICE_CALL;
            case AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING:
                return AudioManager.STREAM_DTMF;
            case AudioAttributes.USAGE_NOTIFICATION_RINGTONE:
                return AudioManager.STREAM_RING;
            case AudioAttributes.USAGE_NOTIFICATION:
            case AudioAttributes.USAGE_NOTIFICATION_EVENT:
            case AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY:
                return AudioManager.STREAM_NOTIFICATION;
            default:
                return AudioManager.STREAM_MUSIC;
        }
    }

    /** The audio content type for a stream type. */
    public static int getAudioContentTypeForStreamType(int streamType) {
        switch (streamType) {
            case AudioManager.STREAM_ALARM:
            case AudioManager.STREAM_NOTIFICATION:
            case AudioManager.STREAM_RING:
            case AudioManager.STREAM_SYSTEM:
                return AudioAttributes.CONTENT_TYPE_SONIFICATION;
            case AudioManager.STREAM_VOICE_CALL:
                return AudioAttributes.CONTENT_TYPE_SPEECH;
            case AudioManager.STREAM_MUSIC:
                return AudioAttributes.CONTENT_TYPE_MUSIC;
            default:
                return AudioAttributes.CONTENT_TYPE_UNKNOWN;
        }
    }

    /** The audio usage for a stream type. */
    public static int getAudioUsageForStreamType(int streamType) {
        switch (streamType) {
            case AudioManager.STREAM_ALARM:
                return AudioAttributes.USAGE_ALARM;
            case AudioManager.STREAM_NOTIFICATION:
                return AudioAttributes.USAGE_NOTIFICATION;
            case AudioManager.STREAM_RING:
                return AudioAttributes.USAGE_NOTIFICATION_RINGTONE;
            case AudioManager.STREAM_SYSTEM:
                return AudioAttributes.USAGE_ASSISTANCE_SONIFICATION;
            case AudioManager.STREAM_VOICE_CALL:
                return AudioAttributes.USAGE_VOICE_COMMUNICATION;
            case AudioManager.STREAM_DTMF:
                return AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING;
            default:
                return AudioAttributes.USAGE_MEDIA;
        }
    }
}
