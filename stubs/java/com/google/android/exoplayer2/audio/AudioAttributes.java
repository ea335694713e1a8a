// Stand-in for ExoPlayer 2.7's audio.AudioAttributes (not served here), with the Builder setters the
// code calls.
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {

    public static final AudioAttributes DEFAULT = new Builder().build();

    public final int contentType;
    public final int flags;
    public final int usage;

    private AudioAttributes(int contentType, int flags, int usage) {
        this.contentType = contentType;
        this.flags = flags;
        this.usage = usage;
    }

    public static final class Builder {
        private int contentType = android.media.AudioAttributes.CONTENT_TYPE_UNKNOWN;
        private int flags = 0;
        private int usage = android.media.AudioAttributes.USAGE_MEDIA;

        /** Sets the usage. */
        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        /** Sets the content type. */
        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(contentType, flags, usage);
        }
    }
}
