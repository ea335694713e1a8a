// Stand-in for NPAW Youbora lib6's YouboraUtil (not served here): buildRenditionString(width,
// height, bitrate) builds the rendition text, e.g. "1280x720@2.50Mbps".
package com.npaw.youbora.lib6;

import java.util.Locale;

public final class YouboraUtil {

    private YouboraUtil() {
    }

    public static String buildRenditionString(int width, int height, double bitrate) {
        StringBuilder rendition = new StringBuilder();
        if (width > 0 && height > 0) {
            rendition.append(width).append('x').append(height);
            if (bitrate > 0) {
                rendition.append('@');
            }
        }
        if (bitrate >= 1e6) {
            rendition.append(String.format(Locale.US, "%.2fMbps", bitrate / 1e6));
        } else if (bitrate >= 1e3) {
            rendition.append(String.format(Locale.US, "%.0fKbps", bitrate / 1e3));
        } else if (bitrate > 0) {
            rendition.append(String.format(Locale.US, "%.0fbps", bitrate));
        }
        return rendition.toString();
    }
}
