/*
 * Holds the post text in one field from creation to click: onCreate seeds it from the arguments,
 * the text watcher overwrites it on each edit and calls invalidateOptionsMenu, and isPostDisabled
 * reads it so the host can judge the post button. onClick checks the same field, builds the share
 * from it and the remaining arguments, then closes the activity whether or not a share was
 * launched.
 */
package au.com.belnebex.ui.fragment;

import android.content.Intent;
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
import au.com.belnebex.social.SocialShareLauncher;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

/**
 * The post editor of SocialShareActivity. The arguments hold the network (the ordinal of
 * ShareHelper.SocialSharingMode under "key_social_sharing_mode") and the message, link and title
 * to share; the message can be edited. A click (the activity's post button) shares the post and
 * closes the screen.
 */
public class SharePostFragment extends Fragment implements View.OnClickListener {

    /**
     * Never null: the argument default is "" and each edit stores s.toString(), so trim in
     * isPostDisabled cannot fail.
     */
    private String message;

    public static SharePostFragment newInstance(Bundle args) {
        SharePostFragment fragment = new SharePostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per instance rather than per view, so a recreated view is filled with the
        // latest edited text instead of the original argument.
        message = getArguments().getString("key_share_message", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_post, container, false);
        EditText messageField = (EditText) view.findViewById(R.id.edit_share_message);
        messageField.setText(message);
        // The post button's look follows isPostDisabled, so the menu is rebuilt on every edit.
        messageField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                message = s.toString();
                getActivity().invalidateOptionsMenu();
            }
        });
        return view;
    }

    public boolean isPostDisabled() {
        // Whitespace counts as empty, so "   " disables posting just as "" does.
        return TextUtils.isEmpty(message.trim());
    }

    @Override
    public void onClick(View v) {
        if (isPostDisabled()) {
            return;
        }
        String url = getArguments().getString("key_share_url", "");
        // Bundle.getInt returns 0 for a missing key, which picks the first constant; an ordinal
        // outside the values array throws.
        ShareHelper.SocialSharingMode mode = ShareHelper.SocialSharingMode.values()[getArguments().getInt("key_social_sharing_mode")];
        if (mode == ShareHelper.SocialSharingMode.FACEBOOK) {
            new SocialShareLauncher(getActivity(), message, url, getArguments().getString("key_share_title"), null)
                    .shareOnFacebook(getActivity());
        } else {
            // The URL is appended after one space only when present: message "Go" with URL "u"
            // gives "Go u", an empty URL gives "Go".
            Intent tweet = CommonUtils.createTwitterShareIntent(getActivity(), TextUtils.isEmpty(url) ? message : message + " " + url);
            // With no intent nothing is started, yet the screen still closes below.
            if (tweet != null) {
                startActivity(tweet);
            }
        }
        getActivity().finish();
    }
}
