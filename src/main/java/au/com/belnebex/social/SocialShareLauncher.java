package au.com.belnebex.social;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Holds what is to be shared (message, link, title) and shares it. The callback runs once a
 * share has been handed to the network's dialog.
 */
public class SocialShareLauncher {

    private String message;
    private String url;
    private String title;
    private final Runnable onShared;

    public SocialShareLauncher(Context context, String message, String url, String title, Runnable onShared) {
        this.message = message;
        this.url = url;
        this.title = title;
        this.onShared = onShared;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void shareOnFacebook(Activity activity) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setContentTitle(title)
                .setQuote(message)
                .build();
        ShareDialog.show(activity, content);
        if (onShared != null) {
            onShared.run();
        }
    }
}
