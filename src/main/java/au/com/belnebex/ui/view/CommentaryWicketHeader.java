/*
 * Shows the card for a batsman who has just been dismissed, with photo, name, how he was out and
 * his R, B, 4s, 6s and SR figures. The view stays hidden unless bind gets a batsman and the
 * fall-of-wicket flag is set. compact is read once, when the view is constructed, and controls two
 * things: whether the photo border is tinted, and whether the fall-of-wicket score is added to the
 * dismissal text.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class CommentaryWicketHeader extends RelativeLayout {
    private static final String TAG = CommentaryWicketHeader.class.getSimpleName();

    private ViewBuilder binder;
    private Context context;
    /**
     * Set from CommonUtils.isLargeScreen in init and never changed afterwards.
     */
    private boolean compact;

    public CommentaryWicketHeader(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CommentaryWicketHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CommentaryWicketHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        compact = CommonUtils.isLargeScreen(getContext());

        LayoutInflater.from(getContext()).inflate(R.layout.view_commentary_wicket_header, this, true);
        binder = new ViewBuilder(this);
    }

    public void bind(LiveMatchResponse.Batsman batsman, boolean fallOfWicket) {
        // A null batsman, or a false fall-of-wicket flag, hides the card without touching its
        // contents.
        if (batsman == null || !fallOfWicket) {
            binder.gone(true);
        } else {
            binder.gone(false);
            setupBatsmanImage(batsman.imageURL);
            setupBatsmanName(batsman.name);
            setupStyle(batsman.howOut, batsman.fallOfWicket);
            setupRuns(batsman.runs);
            setupBalls(batsman.ballsFaced);
            setupFourHits(batsman.fours);
            setupSixHits(batsman.sixers);
            setupStrikeRate(batsman.strikeRate);
        }
    }

    private void setupBatsmanImage(String imageURL) {

        // The grey multiply tint on the border is applied only when compact is true.
        if (compact) {
            ImageView imageBorder = binder.child(R.id.circular_crop_img).findView(ImageView.class);
            imageBorder.clearColorFilter();
            imageBorder.setColorFilter(ViewUtils.getColor(getContext(), R.color.sb_grey_bg), PorterDuff.Mode.MULTIPLY);
        }

        FadeInNetworkImageView imageView = binder.child(R.id.player_icon).findView(FadeInNetworkImageView.class);
        if (!TextUtils.isEmpty(imageURL)) {
            imageView.setImageUrl(imageURL, CricketApp.getImageLoader());
            imageView.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            // With no URL, only the background drawable is set, and no image load is started.
            imageView.setBackgroundResource(R.drawable.player_generic);
        }
    }

    private void setupBatsmanName(String name) {
        if (!TextUtils.isEmpty(name)) {
            binder.child(R.id.player_name).text(name);
        } else {
            binder.child(R.id.player_name).text("");
        }
    }

    private void setupStyle(String howOut, String fallOfWicket) {

        StringBuilder style = new StringBuilder("");

        if (!TextUtils.isEmpty(howOut)) {
            style.append(howOut);
        }

        // The fall-of-wicket score is added only when compact is false, separated by two spaces
        // when there is dismissal text. For example, a howOut of "b Z" and a fallOfWicket of
        // "2-45" give "b Z  Fow: 2-45".
        if (!compact) {
            if (!TextUtils.isEmpty(fallOfWicket)) {
                if (style.length() > 0) {
                    style.append("  ");
                }
                style.append("Fow: " + fallOfWicket);
            }
        }

        binder.child(R.id.player_style).text(style.toString());
    }

    private void setupRuns(String runs) {
        // Each stat cell shows its label and its value on two lines.
        binder.child(R.id.stats1).text("R\n" + runs);
    }

    private void setupBalls(String ballsFaced) {
        binder.child(R.id.stats2).text("B\n" + ballsFaced);
    }

    private void setupFourHits(int fours) {
        binder.child(R.id.stats3).text("4s\n" + fours);
    }

    private void setupSixHits(int sixers) {
        binder.child(R.id.stats4).text("6s\n" + sixers);
    }

    private void setupStrikeRate(String strikeRate) {
        binder.child(R.id.stats5).text("SR\n" + strikeRate);
    }
}
