// Stand-in for Urban Airship (com.urbanairship), which no registry serves. No push arrives.
package com.urbanairship;

import android.content.Context;

/** Airship's app keys and settings. The stand-in reaches no Airship server, so it keeps none. */
public class AirshipConfigOptions {

    public static class Builder {
        /** Reads defaults from the app's properties. */
        public Builder applyDefaultProperties(Context context) {
            return this;
        }

        public Builder b(String value) {
            return this;
        }

        public Builder c(String value) {
            return this;
        }

        public Builder d(String value) {
            return this;
        }

        public Builder e(String value) {
            return this;
        }

        public Builder setGcmSender(String value) {
            return this;
        }

        public Builder setInProduction(boolean value) {
            return this;
        }

        /** Builds the options. */
        public AirshipConfigOptions build() {
            return new AirshipConfigOptions();
        }
    }
}
