package au.com.belnebex.components.common;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the advertising id off the main thread and hands it, with the limit-ad-tracking flag as
 * "1" or "0", to the VAST builder's fetcher. When no id can be read the fetcher keeps its values.
 */
class AdIdTask extends AsyncTask<String, Void, AdvertisingIdClient.Info> {

    private final VastAdUrlBuilder.AdIdFetcher fetcher;
    private final Context context;

    AdIdTask(VastAdUrlBuilder.AdIdFetcher fetcher, Context context) {
        this.fetcher = fetcher;
        this.context = context.getApplicationContext();
    }

    @Override
    protected AdvertisingIdClient.Info doInBackground(String... params) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(AdvertisingIdClient.Info info) {
        if (info != null) {
            fetcher.adId = info.getId();
            fetcher.limitAdTracking = info.isLimitAdTrackingEnabled() ? "1" : "0";
        }
    }
}
