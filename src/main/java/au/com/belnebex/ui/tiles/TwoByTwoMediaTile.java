/*
 * Two-by-two media tile that inflates view_media_two_by_two on white. After the base binding, it
 * fills the summary and author fields. It also sets a comma-separated content description on the
 * click target, built from the title, author, relative time label and summary. A match report or
 * match preview label is added first when the item is flagged as wrapped or previewed.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class TwoByTwoMediaTile extends BaseMediaTile implements TileView
{

    public TwoByTwoMediaTile(Context context) {
        super(context);
    }

    public TwoByTwoMediaTile(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public TwoByTwoMediaTile(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TwoByTwoMediaTile(Context context, UiListener uiListener)
    {
        super(context, uiListener);
    }

    @Override
    public void setMedia(MediaItem mediaItem) {
        super.setMedia(mediaItem);
        // The content description goes on the click target rather than on the tile, because the
        // click target is the view that receives the click.
        View clickView = findViewById(R.id.view_click);

        TextView txtSummary = (TextView) findViewById(R.id.txt_media_summary);
        txtSummary.setText(mediaItem.getSummary());
        TextView txtAuthor = (TextView) findViewById(R.id.txt_author);

        // An empty or null author hides the field instead of leaving a blank line.
        if (!TextUtils.isEmpty(mediaItem.getAuthor())) {
            txtAuthor.setText(mediaItem.getAuthor());
            txtAuthor.setVisibility(VISIBLE);
        } else {
            txtAuthor.setVisibility(GONE);
        }

        // Wrapped is checked first, so an item flagged as both wrapped and previewed gets the
        // match report label.
        if (mediaItem.isMatchPreviewed() || mediaItem.isMatchWrapped()) {
            String tileType = "";
            // Both branches build the same five-field string and differ only in the leading label
            // string resource.
            if (mediaItem.isMatchWrapped()) {
                tileType = getResources().getString(R.string.match_report);
                clickView.setContentDescription(String.format("%s,%s,%s,%s,%s",
                                tileType,
                                mediaItem.getTitle(),
                                (TextUtils.isEmpty(mediaItem.getAuthor()) ? "" : mediaItem.getAuthor()),
                                (TextUtils.isEmpty(CommonUtils.getRelativeTimeLabel(mediaItem.getPublishDate())) ? "" : CommonUtils.getRelativeTimeLabel(mediaItem.getPublishDate())),
                                mediaItem.getSummary()));
            } else {
                tileType = getResources().getString(R.string.match_preview);
                clickView.setContentDescription(String.format("%s,%s,%s,%s,%s",
                                tileType,
                                mediaItem.getTitle(),
                                (TextUtils.isEmpty(mediaItem.getAuthor()) ? "" : mediaItem.getAuthor()),
                                (TextUtils.isEmpty(CommonUtils.getRelativeTimeLabel(mediaItem.getPublishDate())) ? "" : CommonUtils.getRelativeTimeLabel(mediaItem.getPublishDate())),
                                mediaItem.getSummary()));
            }
        } else {
            // Missing fields are kept as empty slots. For example, with title "T", no author, a
            // time label "1h" and summary "S", this gives "T,,1h,S". A null title or summary would
            // be formatted by %s as the text "null".
            clickView.setContentDescription(String.format("%s,%s,%s,%s",
                            mediaItem.getTitle(),
                            (TextUtils.isEmpty(mediaItem.getAuthor()) ? "" : mediaItem.getAuthor()),
                            (TextUtils.isEmpty(CommonUtils.getRelativeTimeLabel(mediaItem.getPublishDate())) ? "" : CommonUtils.getRelativeTimeLabel(mediaItem.getPublishDate())),
                            mediaItem.getSummary()));
        }
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_two_by_two, this, true);
        this.setBackgroundColor(Color.WHITE);
    }

    @Override
    public int getColumns() {
        return 2;
    }

    @Override
    public int getRows() {
        return 2;
    }
}
