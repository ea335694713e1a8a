package au.com.belnebex.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import au.com.belnebex.social.ShareHelper;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Composes a post for the network named by "key_social_sharing_mode" and hands it to that network
 * when the host's post action is clicked. An empty post, or a tweet longer than 140 characters,
 * cannot be sent.
 */
public class SharePostFragment extends Fragment implements View.OnClickListener {

    private static final int TWEET_LENGTH = 140;

    private ShareHelper.SocialSharingMode mode;
    private EditText postField;

    public static SharePostFragment newInstance(Bundle args) {
        SharePostFragment fragment = new SharePostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mode = ShareHelper.SocialSharingMode.values()[getArguments().getInt("key_social_sharing_mode")];
        View view = inflater.inflate(R.layout.fragment_share_post, container, false);
        postField = (EditText) view.findViewById(R.id.edit_share_post);
        postField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The host redraws its post action from isPostDisabled.
                getActivity().invalidateOptionsMenu();
            }
        });
        return view;
    }

    public boolean isPostDisabled() {
        String text = postField == null ? "" : postField.getText().toString();
        return TextUtils.isEmpty(text.trim())
                || (mode == ShareHelper.SocialSharingMode.TWITTER && text.length() > TWEET_LENGTH);
    }

    @Override
    public void onClick(View v) {
        if (isPostDisabled()) {
            return;
        }
        String text = postField.getText().toString();
        if (mode == ShareHelper.SocialSharingMode.TWITTER) {
            // The Twitter app when installed, otherwise Twitter's web composer.
            Intent share = CommonUtils.createTwitterShareIntent(getActivity(), text);
            startActivity(share != null ? share
                    : new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
        } else {
            ShareDialog.show(this, new ShareLinkContent.Builder().setQuote(text).build());
        }
        getActivity().finish();
    }
}
