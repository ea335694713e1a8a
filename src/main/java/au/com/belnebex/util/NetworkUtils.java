/*
 * Looks up the ConnectivityManager from the given context and reports the active network, and
 * whether that network is connected.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network from the connectivity service.
 */
public class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // False both when there is no active network (null info) and when the active network is
        // not yet connected.
        return info != null && info.isConnected();
    }
}
