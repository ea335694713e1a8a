/*
 * Runs a two-pane tablet settings screen: a list of rows (account, notifications, club and a
 * debug-only subscription account) and a right-hand container showing the chosen row's page.
 * highlightedItem is the row to open and selectedItem the row currently marked; selectItem moves
 * the mark, and openSelectedItem replaces the pane only when the mark actually moved. Pane swaps
 * are posted to a handler and recorded on the back stack under the container id. A back-stack
 * listener later re-derives the marked row from whichever fragment is in the pane. The highlighted
 * row and login state survive through the fragment arguments or the saved instance state.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.components.common.FoxSubscriptionHelper;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.fragment.AccountSettingsFragment;
import au.com.belnebex.ui.fragment.BblClubFragment;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.fragment.AccountLoginFragment;
import au.com.belnebex.ui.fragment.MyAccountFragment;
import au.com.belnebex.ui.fragment.NotificationSettingsFragment;
import au.com.belnebex.ui.fragment.SignUpFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.SettingsHeaderView;
import au.com.belnebex.ui.view.SettingsItemView;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class SettingsFragment extends ContentFragment implements View.OnClickListener {
    private static final String TAG = SettingsFragment.class.getSimpleName();
    // login state: 100 sign up, 101 login, 102 account settings
    private int loginState = 101;
    /**
     * The row to open next, as a view id.
     */
    private int highlightedItem = R.id.item_account;
    /**
     * The row currently shown as selected; zero means none is marked yet.
     */
    private int selectedItem = 0;
    /**
     * Cached from the subscription helper in refreshKayoAccount and cleared when the user logs out
     * through the row.
     */
    private boolean kayoLoggedIn;
    private Handler handler;
    private ViewBuilder binding;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    @Override
    public void onContextReady(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any posted swap or back-stack sync; onDestroy clears everything queued
        // on it.
        handler = new Handler();
        setHasOptionsMenu(true);

        backStackListener = () -> onBackStackChanged();
        // Registered on the activity's fragment manager and removed again in onDestroy, so it does
        // not outlive this fragment.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        // Drops pending pane swaps and syncs so that none of them run after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void onBackStackChanged() {
        // Reads the pane 200 ms later instead of during the back-stack callback itself.
        handler.postDelayed(() -> syncSelectedItem(), 200);
    }

    /**
     * Maps the pane's fragment type to its row and only moves the mark without opening anything,
     * so no new transaction follows. An unknown type or an empty pane leaves the mark unchanged.
     */
    private void syncSelectedItem() {
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.rhs_content_container);

        if (currentFragment instanceof AccountLoginFragment || currentFragment instanceof AccountSettingsFragment || currentFragment instanceof SignUpFragment) {
            highlightedItem = R.id.item_account;
            selectItem();
        } else if (currentFragment instanceof NotificationSettingsFragment) {
            highlightedItem = R.id.item_notifications;
            selectItem();
        } else if (currentFragment instanceof BblClubFragment) {
            highlightedItem = R.id.item_bbl_team;
            selectItem();
        }
    }

    private void restoreState(Bundle args) {
        // Missing keys read as 0. A zero loginState makes openSelectedItem choose from the sign-in
        // state, and a zero highlightedItem matches an unset selectedItem, so nothing opens.
        if (args != null) {
            highlightedItem = args.getInt("keyHighlighted");
            loginState = args.getInt("keyLoginState");
        }
    }

    public void refreshAccount() {
        updateAccountLabel();
    }

    public void refreshTeam() {
        // Resetting to zero makes the following selectItem mark the highlighted row even if it was
        // already marked.
        selectedItem = 0;
        Team team = CricketApp.getDataManager().getTeam();

        // Shows the team's logo on the club row, or sets image 0 when there is no team.
        if (team != null) {
            binding.child(R.id.item_bbl_team).findView(SettingsItemView.class).setRightImage(CricketApp.getDataManager().getLogoDrawableId(team.id));
        } else {
            binding.child(R.id.item_bbl_team).findView(SettingsItemView.class).setRightImage(0);
        }

        selectItem();
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        setReceiverRegistered(true);

        // A first creation reads the fragment arguments, and a recreation reads the state written
        // by onSaveInstanceState.
        if (savedInstanceState == null) {
            restoreState(getArguments());
        } else {
            restoreState(savedInstanceState);
        }

        View view = layoutInflater.inflate(R.layout.fragment_settings_tablet, null);
        binding = new ViewBuilder(view);

        getToolbar().setTitle(R.string.menu_settings);
        ((MainActivity) getActivity()).setSettingsShown(true);
        setReceiverRegistered(false);

        setupSettingsItems();
        return view;
    }

    /**
     * The subscription row starts hidden until onResume decides, and the club row is hidden while
     * signed in. The method ends by opening the highlighted row's page.
     */
    private void setupSettingsItems() {
        binding.child(R.id.settings_title).findView(SettingsHeaderView.class).setData(getResources().getString(R.string.settings_lbl));

        binding.child(R.id.item_kayo_account).gone(true);

        binding.child(R.id.item_account).findView(SettingsItemView.class).bind(getResources().getString(R.string.settings_account), getResources().getString(R.string.lbl_logged_in), true, this);
        binding.child(R.id.item_notifications).findView(SettingsItemView.class).bind(getResources().getString(R.string.settings_notifications), "", true, this);
        binding.child(R.id.item_bbl_team).findView(SettingsItemView.class).bind(getResources().getString(R.string.settings_bbl_club), "", false, this);
        binding.child(R.id.item_bbl_team).gone(CricketApp.getInstance().isLoggedIn());

        openSelectedItem();
    }

    /**
     * Selects the highlighted item
     */
    private boolean selectItem() {
        // Returning false tells openSelectedItem that the mark did not move. The previous row is
        // unmarked only when one was set, because zero means none.
        if (selectedItem == highlightedItem) {
            return false;
        }

        if (selectedItem != 0) {
            binding.child(selectedItem).findView(SettingsItemView.class).setSelected(false);
        }

        selectedItem = highlightedItem;
        binding.child(highlightedItem).findView(SettingsItemView.class).setSelected(true);

        return true;
    }

    public void openSelectedItem() {
        // Example: with account both highlighted and selected, this returns at once, so repeated
        // opens of the same row push no extra pages.
        if (!selectItem()) {
            return;
        }

        ContentFragment fragment;

        switch (highlightedItem) {
            case R.id.item_account:
                if (loginState == 100) {
                    fragment = new SignUpFragment();
                } else if (loginState == 101) {
                    fragment = new AccountLoginFragment();
                } else if (loginState == 102) {
                    fragment = new AccountSettingsFragment();
                } else {
                    // Stores the resolved state, so later opens of the account row skip this
                    // branch.
                    loginState = CricketApp.getAppState().isLoggedIn() ? 102 : 101;

                    fragment = CricketApp.getAppState().isLoggedIn() ? new AccountSettingsFragment() : new AccountLoginFragment();
                }

                AnalyticsTracker.newInstance().trackScreen("nap/settings/my-account");
                // The instance serves only for its class, because showFragment instantiates a
                // fresh one.
                replaceFragment(R.id.rhs_content_container, fragment.getClass(), new Bundle());
                break;
            case R.id.item_notifications:
                replaceFragment(R.id.rhs_content_container, new NotificationSettingsFragment().getClass(), new Bundle());
                AnalyticsTracker.newInstance().trackScreen("nap/settings/notifications");
                break;
            case R.id.item_bbl_team:
                BblClubFragment clubFragment = new BblClubFragment();
                Bundle bundle = new Bundle();
                replaceFragment(R.id.rhs_content_container, clubFragment.getClass(), bundle);
                break;
        }
    }

    @Override
    public void replaceFragment(final int containerId, final Class<? extends Fragment> clazz, final Bundle args) {
        // A zero delay still defers the transaction until after the current call stack.
        handler.postDelayed(() -> showFragment(clazz, args, containerId), 0);
    }

    /**
     * Gives up quietly, after logging, when instantiation fails, and also when the fragment has no
     * fragment manager.
     */
    private void showFragment(final Class clazz, final Bundle args, final int containerId) {
        Fragment fragment = null;

        try {
            fragment = Fragment.instantiate(this.getActivity(), clazz.getName());
        } catch (Exception e) {
            OmLogger.verbose(TAG, e.toString());
        }

        if (fragment == null) {
            return;
        }

        fragment.setArguments(args);

        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // popBackStackImmediate runs synchronously, so any earlier entry is popped before this
        // replace is committed.
        addBackStackEntry(containerId, getFragmentManager(), transaction);
        transaction.replace(containerId, fragment);
        transaction.commit();
    }

    private void addBackStackEntry(int containerId, FragmentManager manager, FragmentTransaction transaction) {
        // The pane keeps at most one entry under this name. The first swap is recorded, the second
        // pops it and is not recorded, and the third is recorded again.
        String backStackName = "" + containerId;
        // If an entry with this container's name exists, it and every entry above it are popped,
        // and the new transaction is not recorded. Otherwise the transaction is recorded under
        // that name.
        boolean found = manager.popBackStackImmediate(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if (!found) {
            transaction.addToBackStack(backStackName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the account label and shows the team logo only when a team exists; unlike
        // refreshTeam, a missing team does not clear the logo.
        updateAccountLabel();

        Team team = CricketApp.getDataManager().getTeam();
        if (team != null) {
            binding.child(R.id.item_bbl_team).findView(SettingsItemView.class).setRightImage(CricketApp.getDataManager().getLogoDrawableId(team.id));
        }

        refreshKayoAccount();
    }

    /**
     * The label falls back in order: the default string, then userName, then fullName if userName
     * is empty. Signing out resets loginState to 101, so the account row opens the login page.
     */
    private void updateAccountLabel() {
        String text = getString(R.string.lbl_logged_in);

        if (CricketApp.getAppState().isLoggedIn()) {
            AppPreferences.SocialProfile profile = AppPreferences.getInstance(getActivity()).getProfile();

            if (profile != null) {
                text = profile.userName;

                if (TextUtils.isEmpty(text)) {
                    text = profile.fullName;
                }
            }
        } else {
            loginState = 101;
        }

        binding.child(R.id.item_account).findView(SettingsItemView.class).setRightText(text);
        // the club row follows the sign-in state, as setupSettingsItems sets it
        binding.child(R.id.item_bbl_team).gone(CricketApp.getInstance().isLoggedIn());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void forwardActivityResult(Bundle data) {
        // The bundle's "resultCode" key carries the request code and its "result" key carries the
        // result code. The whole bundle goes into the intent extras, and only the three listed
        // fragment types receive it.
        Fragment f = getFragmentManager().findFragmentById(R.id.rhs_content_container);
        int requestCode = data.getInt("resultCode");
        int resultCode = data.getInt("result");
        Intent dataIntent = new Intent();
        dataIntent.putExtras(data);

        if (f instanceof AccountLoginFragment || f instanceof SignUpFragment || f instanceof MyAccountFragment) {
            f.onActivityResult(requestCode, resultCode, dataIntent);
        }
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();

        // On large screens the drawer indicator is disabled in a posted task.
        // updateMainActivityMenu therefore checks that the activity still exists and is not
        // finishing.
        if (CommonUtils.isLargeScreen(getActivity())) {
            handler.post(() -> updateMainActivityMenu());
        }
    }

    private void updateMainActivityMenu() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((MainActivity) getActivity()).setDrawerIndicatorEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Reopens the highlighted row first. List-row clicks then move the highlight to the
        // clicked row and open it, which does nothing if that row is already selected.
        openSelectedItem();

        switch (v.getId()) {
            case R.id.item_account:
            case R.id.item_bbl_team:
                highlightedItem = v.getId();
                openSelectedItem();
                break;

            case R.id.item_notifications:
                highlightedItem = v.getId();
                openSelectedItem();
                break;

            case R.id.item_kayo_account:
                // While logged in, the click logs out and rebinds the row with the free-trial
                // label; otherwise it opens the registration page in a browser.
                if (kayoLoggedIn) {
                    FoxSubscriptionHelper foxSubscriptionHelper = ((BaseActivity) getActivity()).getFoxSubscriptionHelper();
                    kayoLoggedIn = false;
                    foxSubscriptionHelper.logout();

                    binding.child(R.id.item_kayo_account).findView(SettingsItemView.class).bind(getResources().getString(R.string.txt_kayo_account), kayoLoggedIn ? getResources().getString(R.string.lbl_btn_logout) : getResources().getString(R.string.txt_kayo_free_trial), true, this);
                } else {

                    CommonUtils.openInBrowser(getContext(), CricketApp.getKayoRegistrationUrl(), false);
                }
                break;
            default:
                OmLogger.error(TAG, "unknown button pressed");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that restoreState reads.
        outState.putInt("keyHighlighted", highlightedItem);
        outState.putInt("keyLoginState", loginState);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // setHomeAsUpIndicator is called only on API level 18 and above. After that the main
        // activity's toolbar and drawer indicator, which this screen changed, are restored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getToolbar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        }

        ((MainActivity) getActivity()).resetToolbar();
        ((MainActivity) getActivity()).setDrawerIndicatorEnabled(true);
    }

    private void refreshKayoAccount() {
        // The subscription account row is shown only in debug mode, labelled logout or free trial
        // according to the helper's authentication state; otherwise it stays hidden.
        if (CricketApp.isDebugMode()) {
            FoxSubscriptionHelper foxSubscriptionHelper = ((BaseActivity) getActivity()).getFoxSubscriptionHelper();
            kayoLoggedIn = foxSubscriptionHelper.isAuthenticated();
            binding.child(R.id.item_kayo_account).gone(false);
            binding.child(R.id.item_kayo_account).findView(SettingsItemView.class).bind(getResources().getString(R.string.txt_kayo_account), kayoLoggedIn ? getResources().getString(R.string.lbl_btn_logout) : getResources().getString(R.string.txt_kayo_free_trial), true, this);
        } else {
            binding.child(R.id.item_kayo_account).gone(true);
        }
    }

}
