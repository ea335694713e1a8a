/*
 * Wraps one home match card in a FrameLayout, inflating its layout once and forwarding a
 * MatchController to the inner HomeMatchCardView.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.HomeMatchCardView;

import com.cricketnetwork.R;

public class MatchCarouselCardView extends FrameLayout
{

	public MatchCarouselCardView(@NonNull Context context)
	{
		super(context);
		initView();
	}

	private void initView()
	{
		// Inflating with attachToRoot true makes this view the parent, so viewFinder searches the
		// inflated children.
		LayoutInflater.from(getContext()).inflate(R.layout.home_match_carousel_card_view, this, true);
		viewFinder = new ViewBuilder(this);
	}

	private ViewBuilder viewFinder;


	public void setup(MatchController matchController)
	{
		viewFinder.child(R.id.home_card_item).findView(HomeMatchCardView.class).setup(matchController);
	}
}
