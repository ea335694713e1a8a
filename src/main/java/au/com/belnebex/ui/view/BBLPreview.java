/*
 * A relative layout that, at construction, inflates a splash preview layout, keeps a ViewBuilder
 * over it and creates a list adapter, and passes clicks on to a stored listener when one is set.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class BBLPreview extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "BBLPreview";

    private View.OnClickListener clickListener;

    private ViewBuilder viewFinder;
    private BinderListAdapter adapter;

    public BBLPreview(Context context) {
        super(context);
        initView();
    }

    public BBLPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BBLPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor ends here, so the inflated children, viewFinder and adapter all exist from
     * construction onward.
     */
    private void initView() {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        inflate.inflate(R.layout.view_bbl_splash_preview, this);
        viewFinder = new ViewBuilder(this);
        adapter = new BinderListAdapter(getContext());
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no listener is stored.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
