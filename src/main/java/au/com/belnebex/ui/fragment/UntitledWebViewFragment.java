/*
 * Web view fragment that hides the toolbar when the "title" argument is null or empty, and
 * otherwise uses the parent's title handling.
 */
package au.com.belnebex.ui.fragment;

import android.text.TextUtils;

public class UntitledWebViewFragment extends WebViewFragment {

    @Override
    protected void setupTitle() {

        String title = getArguments().getString("title");
        if(TextUtils.isEmpty(title)) {
            getToolbar().hide();
        }
        else{
            super.setupTitle();
        }
    }
}
