/*
 * Shows one tweet in a WebView. The text of the html/tweet_tile.html asset is used as a template,
 * with its $TIME, $PHOTO, $NAME and $TEXT placeholders replaced by the tweet's data. The
 * two-argument constructor also wires the click listener and keeps the tweet URL for getUrl.
 * Because loadAsset reads through the stored context, that field must be set before setTweet runs,
 * and the chained this(context) call ensures this.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import au.com.belnebex.api.controller.media.TweetItem;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class displays a tile for a single tweet
 */
public class TweetTile extends RelativeLayout implements TileView
{


    /**
     * Set only by the three-argument constructor, so getUrl returns null for a tile built with the
     * one-argument form.
     */
    private String tweetUrl;

	private static final String logTag = "f";

    /**
     * Kept so that loadAsset can open assets. It is assigned before inflation in the base
     * constructor.
     */
    Context context;
    public TweetTile(Context context)
    {
        super(context);
        this.context = context;
        inflate(context, R.layout.tile_tweet, this);
    }

    public TweetTile(Context context, TweetItem tweet, OnClickListener featuredOnClickListener)
    {
        this(context);
        setTweet(tweet);
        View view = findViewById(R.id.view_click);
        view.setOnClickListener(featuredOnClickListener);
        view.setTag(TweetTile.class);
        // This reads the URL from the tweet itself, so this constructor needs a non-null tweet
        // even though setTweet tolerates null.
        tweetUrl = tweet.getUrl();

    }

    public String getUrl()
    {
        return tweetUrl;
    }

    public void setTweet(TweetItem tweet) {
        // The WebView settings are applied on every call, even when the tweet is null and no page
        // is loaded.
        WebView webView = (WebView) findViewById(R.id.item_tweet_webview);
        webView.setBackgroundColor(getResources().getColor(R.color.bg_tweet_tile));

        webView.getSettings().setSupportZoom(false);
        CommonUtils.enableDomStorage(webView.getSettings());
        // The template is rebuilt from the asset on each call, so each tweet starts from fresh
        // placeholders rather than a previously filled page.
        String html = loadAsset("html/tweet_tile.html");

        // With a null tweet the placeholders stay unfilled and loadData is never called, so the
        // WebView keeps whatever it showed before.
        if (tweet != null)
        {
            // tweet fields are escaped so they cannot inject markup into the page
            html = (html.replace("$TIME", CommonUtils.getRelativeTime(tweet.getPublishDate()))).replace("$PHOTO", TextUtils.htmlEncode(tweet.getProfileImageUrl()));

            html = html.replace("$NAME", TextUtils.htmlEncode(tweet.getAuthorName()));
            // The tweet text is first turned into plain text by Html.fromHtml, which drops its
            // tags, and is then HTML-encoded. For example, "a &lt;b&gt;" becomes "a <b>" and is
            // encoded back to "a &lt;b&gt;".
            html = html.replace("$TEXT", TextUtils.htmlEncode(Html.fromHtml(tweet.getText()).toString()));

            // Passing null as the encoding leaves the choice of character set to the WebView.
            webView.loadData(html, "text/html", null);
        }
    }

    /**
     * Reads an asset line by line and returns its contents. If an IOException occurs, it returns
     * whatever was read before the failure, which may be an empty string.
     */
    private String loadAsset(String fileName) {
        StringBuilder buf = new StringBuilder();
        try {
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;

            while ((line = in.readLine()) != null)  {
                // readLine strips line terminators and nothing is added back, so the lines are
                // joined without separators. For example, "<p>" and "</p>" become "<p></p>".
                buf.append(line);
            }

            in.close();
        } catch (IOException e) {
            // The error is logged but not rethrown, so setTweet goes on with a partial or empty
            // template.
            OmLogger.errorWithException(logTag, "Time IO exception", e);
        }
        return buf.toString();
    }

    
    @Override
    public int getColumns() {
        return 1;
    }

    @Override
    public int getRows() {
        return 1;
    }

}
