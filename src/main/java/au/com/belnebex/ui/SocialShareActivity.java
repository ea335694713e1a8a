/*
 * Shows a share-post screen by hosting a SharePostFragment built from the intent extras. The
 * toolbar title and the post button's styling come from the sharing mode. The toolbar post button
 * is wired to the fragment, so the fragment handles taps on it.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import au.com.belnebex.social.ShareHelper;
import au.com.belnebex.ui.fragment.SharePostFragment;

import com.cricketnetwork.R;

public class SocialShareActivity extends ToolbarActivity  {
	private SharePostFragment mShareFragment;
	private ShareHelper.SocialSharingMode mode;

	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, SocialShareActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getIntent().getExtras();
		mShareFragment = SharePostFragment.newInstance(data);
		showFragment(mShareFragment);

		// The mode is stored as an enum ordinal, so the extra must hold a valid index into
		// SocialSharingMode.values(); any other value throws.
		mode = ShareHelper.SocialSharingMode.values()[data.getInt("key_social_sharing_mode")];
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(mode.getStringResId());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_share_post, menu);
		MenuItem actionItem = menu.findItem(R.id.ic_post);
		View action_view = actionItem.getActionView();
		TextView btn_share_post = (TextView) action_view.findViewById(R.id.item_share);

		// For Twitter only, the button's colour and background follow whether the fragment reports
		// posting as disabled when the menu is built.
		if (mode == ShareHelper.SocialSharingMode.TWITTER) {
			btn_share_post.setTextColor(getResources().
					getColor(mShareFragment.isPostDisabled() ? R.color.sharing_tweet_disabled : R.color.cricket_light_green));

			btn_share_post.setBackgroundResource(mShareFragment.isPostDisabled()
					? R.color.transparent : R.drawable.bg_action_bar_icon);
		}

		// The fragment itself is the click listener, so a tap on the post button is handled inside
		// SharePostFragment.
		btn_share_post.setOnClickListener(mShareFragment);

		return true;
	}

}
