/*
 * Draws one navigation drawer row: its title text and a side indicator coloured with the theme
 * colour from the app data manager. setup sets the text, the text colour and the indicator from
 * the item and its selected flag. A null item leaves the row unchanged.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.ui.NavigationDrawerItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class NavigationDrawerItemView extends FrameLayout {

    private static final String TAG = "k";

    private ViewBuilder viewHelper;
    public NavigationDrawerItemView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.item_drawer_list_item, this);
        viewHelper = new ViewBuilder(this);
    }

    public void setup(NavigationDrawerItem item, boolean selected) {
        if (item == null) {
            return;
        }

        viewHelper.child(R.id.txt_title)
                  .textResource(item.mTextResId);

        // Selected rows use white text; all others use grey.
        int textColour = ViewUtils.getColor(getContext(), selected ? com.brightcove.ima.R.color.white
                                                                  : R.color.tab_pid_text_grey);
        int indicatorColour = CricketApp.getDataManager()
                              .getThemeColor();

        viewHelper.child(R.id.txt_title)
                  .textColor(textColour);
        // INVISIBLE rather than GONE keeps the indicator's space in the layout for unselected
        // rows.
        viewHelper.child(R.id.selection_indicator)
                  .getView()
                  .setVisibility(selected ? VISIBLE : INVISIBLE);
        // The theme colour is set even while hidden, so it is already in place when a later setup
        // shows the indicator.
        viewHelper.child(R.id.selection_indicator)
                  .backgroundColor(indicatorColour);
    }

}
