/*
 * Shows feedback options that depend on whether the user chose happy, confused or unhappy, as
 * given by a button id in the fragment arguments. createContentView reads that id, stores the
 * matching choice and shows or hides the rows for it, wiring their clicks to onClick. Clicks open
 * the app store page, a tweet or Facebook share, a FAQ web view, or a Zendesk support request
 * whose subject, tag and custom fields come from the stored choice. The fragment is registered
 * with the app event bus only between onStart and onStop.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.ui.ZenDeskWebViewActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import zendesk.support.CustomField;
import zendesk.support.request.RequestActivity;
import zendesk.support.request.RequestUiConfig;

public class LeaveFeedbackFragment extends ContentFragment implements View.OnClickListener
{
    private ViewBuilder views;
    /**
     * Defaults to HAPPY, which stays in place when the argument id matches no button.
     */
    private FEEDBACK_CHOICE choice = FEEDBACK_CHOICE.HAPPY;


    @Override
    public void onStart()
    {
        super.onStart();
        // Registration is paired with the unregister in onStop, so the fragment receives bus
        // events only while started.
        CricketApp.getEventBus().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        CricketApp.getEventBus().unregister(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_leave_fragment, null);
        views = new ViewBuilder(view);

        // Must run after views is built, because the state methods change child views through it.
        applyArgumentChoice();

        return view;
    }

    private void applyArgumentChoice()
    {
        // The argument holds the id of the button the user picked
        int fromButton = getArguments().getInt("feedback_choice");
        // An id that matches no case leaves every row without a click listener, since listeners
        // are set only by the state methods.
        switch (fromButton)
        {
            case R.id.btn_feedback_choice_happy:
                choice = FEEDBACK_CHOICE.HAPPY;
                showHappyState();
                break;

            case R.id.btn_feedback_choice_confused:
                choice = FEEDBACK_CHOICE.CONFUSED;
                showConfusedState();
                break;

            case R.id.btn_feedback_choice_unhappy:
                choice = FEEDBACK_CHOICE.UNHAPPY;
                showUnhappyState();
                break;

        }
    }

    private void showHappyState()
    {
        views.child(R.id.choice_description).textResource(R.string.feedback_descr_happy);
        // Contact team is wired in every state; the other rows are shown and wired only where the
        // state uses them.
        views.child(R.id.item_contact_team).onClick(this);

        views.child(R.id.item_write_review).onClick(this);
        views.child(R.id.item_write_review).gone(false);
        views.child(R.id.item_faq).gone(true);
        views.child(R.id.social_container).gone(false);
        views.child(R.id.item_tweet_about_ca).onClick(this);
        views.child(R.id.item_fbpost_about_ca).onClick(this);
    }

    private void showConfusedState()
    {
        views.child(R.id.choice_description).textResource(R.string.feedback_descr_confused);
        views.child(R.id.item_contact_team).onClick(this);
        views.child(R.id.item_write_review).gone(true);
        // The FAQ row gets its listener only in the confused state; in the other states it is
        // hidden.
        views.child(R.id.item_faq).onClick(this);
        views.child(R.id.item_faq).gone(false);
        views.child(R.id.social_container).gone(true);
    }

    private void showUnhappyState()
    {
        views.child(R.id.choice_description).textResource(R.string.feedback_descr_unhappy);
        views.child(R.id.item_contact_team).onClick(this);
        views.child(R.id.item_write_review).gone(true);
        views.child(R.id.item_faq).gone(true);
        // The unhappy state offers only contacting the team.
        views.child(R.id.social_container).gone(true);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id; only rows wired by the current state can reach this method.
        switch (v.getId())
        {
            case R.id.item_write_review:
                CommonUtils.openAppStorePage(getActivity());
                break;

            case R.id.item_tweet_about_ca:
                shareOnTwitter();
                break;

            case R.id.item_fbpost_about_ca:
                shareOnFacebook();
                break;

            case R.id.item_contact_team:
                contactTeam(getActivity());
                break;

            case R.id.item_faq:
                ZenDeskWebViewActivity.open(getActivity(), "",
                        "https://www.sports-app.example/promotions/live/faq?mode=wv");
                break;
        }
    }

    private void shareOnTwitter()
    {
        String shareText = getString(R.string.zd_share_text,
                "https://play.google.com/store/apps/details?id=com.cricketnetwork");
        Intent share = CommonUtils.createTwitterShareIntent(getActivity(), shareText);
        // When no share intent is returned, the Twitter website is opened instead.
        if (share != null)
        {
            startActivity(share);
        }
        else
        {
            Intent tweet = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.twitter.com"));
            startActivity(tweet);
        }
    }

    private void shareOnFacebook()
    {
        // The share text gets a blank in place of the link because the link is passed to the
        // dialog as the content URL.
        String text = getString(R.string.zd_share_text, " ");
        Intent share = CommonUtils.findFacebookShareIntent(getActivity(), text);
        // The returned intent is only checked for presence: without it the Facebook website opens;
        // with it the Share dialog is used when it can show link content.
        if (share == null)
        {
            Intent facebookSite = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com"));
            startActivity(facebookSite);
        }
        else
        {
            boolean canShow = ShareDialog.canShow(ShareLinkContent.class);
            if (canShow)
            {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(text)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.cricketnetwork"))
                        .build();
                ShareDialog.show(this, content);
            }
            else
            {
                Intent facebookSite = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com"));
                startActivity(facebookSite);
            }
        }
    }

    private void contactTeam(Context context)
    {
        // Subject and tag follow the choice set in applyArgumentChoice, so each feedback kind
        // opens a request labelled to match.
        RequestUiConfig.Builder builder = RequestActivity.builder()
                .withTicketForm(1000L, buildCustomFields())
                .withRequestSubject(getString(choice.mSubjectId))
                .withTags(getString(choice.mTagId));
        builder.show(context);
    }

    private List<CustomField> buildCustomFields()
    {
        String versionName = "5.7.0";
        // Joins "version" and the version name with an underscore.
        String version = String.format(Locale.US, "%s_%s", "version", versionName);
        List<CustomField> customFields = new ArrayList<>();
        customFields.add(new CustomField(1001L, version));
        // The choice's tag is sent both as a request tag in contactTeam and as a custom field
        // value here.
        customFields.add(new CustomField(1002L, getString(choice.mTagId)));
        customFields.add(new CustomField(1003L, "com.cricketnetwork"));

        return customFields;
    }

    /**
     * No controller or data loading is needed, so nothing happens when the context is ready.
     */
    @Override
    public void onContextReady(Context context)
    {
    }

    private enum FEEDBACK_CHOICE
    {
        NONE(0, 0),
        HAPPY(R.string.zd_tag_happy, R.string.zd_subject_happy),
        CONFUSED(R.string.zd_tag_confused, R.string.zd_subject_confused),
        UNHAPPY(R.string.zd_tag_unhappy, R.string.zd_subject_unhappy);

        int mTagId;
        int mSubjectId;

        /**
         * The first argument is the tag string resource and the second the subject string
         * resource.
         */
        FEEDBACK_CHOICE(int tagId, int subjectId)
        {
            mTagId = tagId;
            mSubjectId = subjectId;
        }
    }
}
