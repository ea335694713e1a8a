/*
 * Shows a placeholder page with one centred text line and loads no data. The text is the
 * "text_title" argument, or a default string resource when that argument or the whole argument
 * bundle is missing. onContextReady and setupTitle do nothing here.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import au.com.belnebex.util.ViewUtils;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.ui.widget.OMTextView;

public class EmptyStateFragment extends ActionBarFragment {

    @Override
    protected void setupTitle() {

    }

    @Override
    public void onContextReady(Context context) {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        setupTitle();
        OMTextView emptyView = new OMTextView(getContext());
        final int padding = CommonUtils.dpToPx(getContext(), 16);
        // The top padding is four times the side padding: 16 dp << 2 gives 64 dp, so the text sits
        // lower on the page.
        emptyView.setPadding(padding, padding << 2, padding, padding);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(emptyView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        Bundle arguments = getArguments();
        String title = getString(R.string.empty_view_title);
        if (arguments!=null){
            // A missing key returns the default title passed in here.
            title = arguments.getString("text_title",title);
        }
        emptyView.setTextAppearance(getContext(),R.style.PlayerProfile_Stats_Label);
        emptyView.setText(title);
        setSponsorVisible(false);
        return layout;
    }
}
