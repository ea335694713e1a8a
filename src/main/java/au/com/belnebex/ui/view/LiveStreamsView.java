/*
 * Renders one match card that lists the match's live video streams and radio streams as rows in
 * two containers, hiding a container when its list is null or empty. Every row is inflated from
 * the same row layout. Each row's root carries its stream object as the tag and sends clicks to
 * this view, which passes the clicked view and the match controller to the controller's card
 * listener. The broadcasterId argument marks the currently selected row, and the two loading flags
 * decide whether that row shows its playing state.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.MatchBroadcastStream;
import au.com.belnebex.api.model.RadioStream;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

import java.util.List;

public class LiveStreamsView extends RelativeLayout implements View.OnClickListener {


	private MatchController controller;
	/**
	 * Taken from the controller on every bind; while it is null, clicks are ignored.
	 */
	private MatchCardClickListener matchCardListener;
	
    public LiveStreamsView(Context context) {
        super(context);
        inflateLayout();
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_stream_match, this, true);
        setBackgroundResource(R.drawable.bg_light_grey_gradient);
        // Descendants cannot take focus, so focus stays on the card as a whole.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Safe to call repeatedly, because both containers are emptied first and rebinding never
     * stacks duplicate rows. For the row whose id matches broadcasterId (ignoring case), either
     * flag being true switches it to the pause description.
     */
    public void bindStreams(MatchController controller, String videoId, String broadcasterId,
			String teamName, boolean  videoLoaded, boolean setLoading) {

        ViewBuilder views = new ViewBuilder(this);
        
		this.controller = controller;
		matchCardListener = controller.getListener();
		
		
		LiveStreamHeaderView headerView = views.child(R.id.layout_live_stream_header).findView(LiveStreamHeaderView.class);
		headerView.setup(controller);
		
		// Populate video stream block
		LinearLayout videoContainer = views.child(R.id.video_streams_container).findView(LinearLayout.class);
		videoContainer.removeAllViews();

		// Holds the most recently inflated row across both blocks. After the loops it is the last
		// radio row, or the last video row when there are no radios.
		View v = null;
		List<MatchBroadcastStream> streams = controller.getMatch().liveStreams;
		if (streams != null && !streams.isEmpty()) {
			videoContainer.setVisibility(View.VISIBLE);
			for (MatchBroadcastStream stream : streams) {
				v = createVideoStreamView(stream, broadcasterId, videoLoaded, setLoading);                
				videoContainer.addView(v);
			}
		} else {
			videoContainer.setVisibility(View.GONE);
		}

		// Populate radio stream block
		LinearLayout radioContainer = views.child(R.id.radio_streams_container).findView(LinearLayout.class);
		List<RadioStream> radios = controller.getMatch().radioStreams;
		radioContainer.removeAllViews();
		if (radios != null && !(radios == null || radios.size() == 0))
        {
            radioContainer.setVisibility(View.VISIBLE);
			for (int i = 0; i < radios.size(); i++) {

                RadioStream radio = radios.get(i);
                
				v = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_stream, null);
				TextView txtStreamDesc = (TextView) v.findViewById(R.id.stream_name);

                StringBuilder streamName = new StringBuilder();
                // Only the broadcaster name is shown; with no name the label is left empty.
                if (!TextUtils.isEmpty(radio.broadcasterName))
                {
                    streamName.append(radio.broadcasterName);
                }

				txtStreamDesc.setText(streamName.toString());
				
				ViewBuilder streamBuilder = new ViewBuilder(v);
				MatchShieldLogoView logoView = streamBuilder.child(R.id.img_broadcaster_logo).findView(MatchShieldLogoView.class);
				logoView.setLogo(radio.broadcasterLogo);

                // Only the first radio row keeps its top divider, so stacked rows do not show a
                // double line.
                if (i > 0) {
                    streamBuilder.child(R.id.divider_top).gone(true);
                }

                ImageView playPause =  streamBuilder.child(R.id.btn_stream_play_pause).findView(ImageView.class);
                int color = ViewUtils.getColor(getContext(), R.color.forest_green);
                streamBuilder.child(R.id.btn_stream_play_pause).imageResource(R.drawable.ic_radio_stream);
                playPause.setColorFilter(color);
                
                if (radio.broadcasterId != null)
                {
                    if (radio.broadcasterId.equalsIgnoreCase(broadcasterId)) {
                        playPause.setContentDescription(getContext().getResources().getString(R.string.access_play));                           
                        streamBuilder.child(R.id.btn_stream_play_pause).imageResource(R.drawable.ic_radio_stream);

                        // The selected radio row keeps the radio icon in both states; only the
                        // accessibility text and the progress bar change.
                        if (setLoading || videoLoaded) {
                            playPause.setContentDescription(getContext().getResources().getString(R.string.access_pause));
                            streamBuilder.child(com.facebook.common.R.id.progress_bar).gone(false);
                        } else {
                            streamBuilder.child(com.facebook.common.R.id.progress_bar).gone(true);
                        }
                    }
                }

                streamBuilder.child(R.id.stream_root).getView().setTag(radio);
                streamBuilder.child(R.id.stream_root).onClick((View.OnClickListener) this);

                radioContainer.addView(v);
			}
        } else {
            radioContainer.setVisibility(View.GONE);
        }

        // Hides the bottom divider of the very last row but keeps its space, since an INVISIBLE
        // view still takes part in layout.
        if (v != null) {
            View dividerView = v.findViewById(R.id.divider_bottom);
            dividerView.setVisibility(View.INVISIBLE);
        }
	}

	private View createVideoStreamView(MatchBroadcastStream stream, String broadcasterId, boolean videoLoaded, boolean setLoading) {

		RelativeLayout streamRow = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_live_stream, null);
		
		TextView txtStreamDesc = (TextView) streamRow.findViewById(R.id.stream_name);
		ViewBuilder builder = new ViewBuilder(streamRow);
		txtStreamDesc.setText(stream.streamName);

		MatchShieldLogoView channelLogo = builder.child(R.id.img_broadcaster_logo).findView(MatchShieldLogoView.class);
		channelLogo.setLogo(stream.channelLogoUrl);
		
		
		ImageView playPause =  builder.child(R.id.btn_stream_play_pause).findView(ImageView.class);
		int color = ViewUtils.getColor(getContext(), R.color.forest_green);
		playPause.setColorFilter(color);
		builder.child(R.id.btn_stream_play_pause).imageResource(R.drawable.ic_video_stream_play);
		
		// Matching ignores case: an id of ABC matches a broadcasterId of abc. That row then shows
		// the pause icon when setLoading or videoLoaded is true, and the play icon otherwise.
		if (stream.id.equalsIgnoreCase(broadcasterId)) {
		
			playPause.setContentDescription(getContext().getResources().getString(R.string.access_play));
			int resourceId = R.drawable.ic_video_stream_play;
			if (setLoading || videoLoaded) {
				resourceId = R.drawable.ic_video_stream_pause;
				playPause.setContentDescription(getContext().getResources().getString(R.string.access_pause));
			} 
			builder.child(R.id.btn_stream_play_pause).imageResource(resourceId);
			playPause.setColorFilter(color);
		}
		builder.child(R.id.stream_root).getView().setTag(stream);
		builder.child(R.id.stream_root).onClick((View.OnClickListener) this);
		
		return streamRow;
	}

	/**
	 * The clicked view is the row root, whose tag holds the MatchBroadcastStream or RadioStream,
	 * so the listener can tell which stream was chosen.
	 */
	@Override
	public void onClick(View v) {
		
		if (matchCardListener != null) {
			matchCardListener.onMatchCardClick(v, controller);
		}
		
	}


}
