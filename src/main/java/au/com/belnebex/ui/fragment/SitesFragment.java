/*
 * Lists four site links, opens the tapped one in the browser and sends an analytics screen event
 * for it. buildTabs fills tabModels and the adapter is given that same list, so a click position
 * indexes tabModels directly. The list is fixed, so loading and receiver registration are switched
 * off as soon as the view is built.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.model.MoreTabModel;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.adapter.MoreTabAdapter;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.util.ArrayList;
import java.util.List;

public class SitesFragment extends ContentFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;
    private MoreTabAdapter adapter = null;
    private List<MoreTabModel> tabModels;
    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
       // Lets the fragment take part in the options menu, though no menu handling appears in this
       // class.
       setHasOptionsMenu(true);
       rootView = inflater.inflate(R.layout.fragment_moretab_listview,null);
       getToolbar().setTitle(R.string.tab_item_sites);
        listView = (ListView) rootView.findViewById(R.id.list_data);
        adapter = new MoreTabAdapter(getActivity(),buildTabs());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setSponsorVisible(false);
        ((BaseActivity)getActivity()).setLoadingVisible(false);
        setReceiverRegistered(false);

       return rootView;
    }

    @Override
    public void onContextReady(Context context) {

    }


    /**
     * Four rows with no header entries, in display order.
     */
    private List<MoreTabModel> buildTabs(){
        tabModels = new ArrayList<>();
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITE_CRICKET));
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITE_BBL_LEAGUE));
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITE_CRICKET_AUSTRALIA));
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITE_PLAY_CRICKET));
        return tabModels;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row with no URL does nothing and is not tracked.
        String url = tabModels.get(position).getUrl();
        if(url!=null) {
            CommonUtils.openInBrowser(getActivity(),url,true);
            trackTab(tabModels.get(position));
        }

    }
    /**
     * Each of the four site types maps to its own screen path, and any other type sends nothing.
     */
    private void trackTab(MoreTabModel tabModel) {
        switch (tabModel.getTabModel()) {
            case SITE_PLAY_CRICKET:
                AnalyticsTracker.newInstance().trackScreen("nap/menu/more/our-sites/community-site.example");
                break;
            case SITE_CRICKET:
                AnalyticsTracker.newInstance().trackScreen("nap/menu/more/our-sites/news-site.example");
                break;
            case SITE_BBL_LEAGUE:
                AnalyticsTracker.newInstance().trackScreen("nap/menu/more/our-sites/league-site.example");
                break;
            case SITE_CRICKET_AUSTRALIA:
                AnalyticsTracker.newInstance().trackScreen("nap/menu/more/our-sites/governing-body.example");
                break;
        }
    }

}
