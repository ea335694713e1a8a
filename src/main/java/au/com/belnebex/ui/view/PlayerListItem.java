/*
 * Shows one player row with name, role text and photo on a white background. setup copies the
 * click listener from the PlayerItem, fills the text and image, and registers the view_click child
 * so taps reach onClick. onClick forwards the view and the player to that listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.PlayerItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.SubItemClickListener;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class PlayerListItem extends RelativeLayout implements View.OnClickListener {

    private ViewBuilder finder;
    private SubItemClickListener playerListener;
    private PlayerItem player;

    public PlayerListItem(Context context) {
        super(context);
        // init runs before finder exists, so init and any override of it must not use finder.
        init();
        finder = new ViewBuilder(this);
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_player_list_item, this, true);
        setBackgroundResource(com.brightcove.ima.R.color.white);
    }

    /**
     * Taps are handled only after this runs, because the click target is registered here.
     */
    public void setup(PlayerItem player) {
        this.player = player;
        this.playerListener = player.getClickListener();
        setPlayerName(player.getFullName());
        setPlayerInfo(player.getRoleText());
        setImage(player.getImageUrl());
        finder.child(R.id.view_click).onClick(this);
    }

    /**
     * Sets the background of the click overlay, not the View foreground.
     */
    public void setForeground(int resId) {
        finder.child(R.id.view_click).getView().setBackgroundResource(resId);
    }

    private void setPlayerName(String name) {
        finder.child(R.id.txt_player_name).findView(TextView.class).setText(name);
    }

    private void setPlayerInfo(String info) {
        finder.child(R.id.txt_player_info).findView(TextView.class).setText(info);
    }

    private void setImage(String url) {
        FadeInNetworkImageView playerImage = finder.child(R.id.player_icon).findView(FadeInNetworkImageView.class);
        // With a URL, the photo loads through the app image loader over a solid background colour.
        // With a null or empty URL, the image is cleared and the generic player drawable is shown
        // instead.
        if (!TextUtils.isEmpty(url)) {
            playerImage.setImageUrl(url, CricketApp.getImageLoader());
            playerImage.setBackgroundColor(getResources().getColor(R.color.tab_pid_text_bg));
        } else {
            playerImage.setImageBitmap(null);
            playerImage.setBackgroundResource(R.drawable.player_generic);
        }
    }

    @Override
    public void onClick(View v) {
        if (playerListener != null) {
            playerListener.onSubItemClick(v, player);
        }
    }


}
