/*
 * Lists the app links and, when the appsAndSitesExtra argument is true, the site links after them,
 * opening the chosen entry as an app or a browser page. The same flag picks the toolbar title, so
 * the title and the list contents agree. buildTabs stores the rows in tabModels and passes that
 * list to the adapter, which keeps click positions aligned with it. Only the two app rows are
 * tracked for analytics.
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
import au.com.belnebex.ui.OurAppsActivity;
import au.com.belnebex.ui.adapter.MoreTabAdapter;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsFragment extends ContentFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;
    private MoreTabAdapter adapter = null;
    /**
     * Set by buildTabs during view creation and read by onItemClick.
     */
    private List<MoreTabModel> tabModels;
    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
       rootView = inflater.inflate(R.layout.fragment_moretab_listview,null);
       Bundle args = getArguments();
       // A missing argument bundle counts as false and gives the apps-only title.
       if(args!=null && args.getBoolean(OurAppsActivity.appsAndSitesExtra))
           getToolbar().setTitle(R.string.settings_apps_sites);
       else
           getToolbar().setTitle(R.string.tab_item_apps);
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
     * With the flag false this yields three rows (APPS and two apps); with it true, five site rows
     * are appended for eight in all.
     */
    private List<MoreTabModel> buildTabs(){
        tabModels = new ArrayList<>();
        tabModels.add(new MoreTabModel(MoreTabModel.TabModel.APPS));
        tabModels.add(new MoreTabModel(MoreTabModel.TabModel.APP_MY_CRICKET));
        tabModels.add(new MoreTabModel(MoreTabModel.TabModel.APP_MYCRICKET_SCORER));
        // The arguments are read again here rather than passed in, so this check and the title
        // check must use the same key.
        Bundle args = getArguments();
        if(args!=null && args.getBoolean(OurAppsActivity.appsAndSitesExtra)){
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITES));
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITE_CRICKET));
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITE_BBL_LEAGUE));
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITE_CRICKET_AUSTRALIA));
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITE_PLAY_CRICKET));
        }
        return tabModels;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position lines up with tabModels because the adapter was built from that list.
            // Header rows have no URL and do nothing; site rows open in the browser.
            if(tabModels.get(position).getUrl()==null)
                return;
            // isApp decides between launchApp and the browser, and either branch is followed by
            // trackTab.
            if(tabModels.get(position).isApp())
                CommonUtils.launchApp(getActivity(),tabModels.get(position).getUrl());
            else
                CommonUtils.openInBrowser(getActivity(),tabModels.get(position).getUrl(),true);
            trackTab(tabModels.get(position));
    }
    /**
     * Site rows also reach this method but match no case, so they send no event.
     */
    private void trackTab(MoreTabModel tabModel) {
        switch (tabModel.getTabModel()) {
            case APP_MY_CRICKET:
                AnalyticsTracker.newInstance().trackScreen("nap/menu/more/our-apps/mycricket");
                break;
            case APP_MYCRICKET_SCORER:
                AnalyticsTracker.newInstance().trackScreen("nap/menu/more/our-apps/scorer");
                break;
        }
    }

}
