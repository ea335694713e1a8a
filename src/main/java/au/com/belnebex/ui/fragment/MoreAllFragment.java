/*
 * Shows one list of site links followed by app links, and on tap either launches the app or opens
 * the site in a browser. createContentView builds the row models into tabModels and gives that
 * same list to the adapter, so a clicked position indexes straight back into tabModels. Only the
 * two app rows send an analytics screen event, and site taps are opened without tracking. The
 * toolbar title is set only on screens below medium size.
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

public class MoreAllFragment extends ContentFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;
    private MoreTabAdapter adapter = null;
    /**
     * Filled by buildTabs during view creation and read by onItemClick, so its order must stay the
     * same as the adapter's.
     */
    private List<MoreTabModel> tabModels;
    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
       rootView = inflater.inflate(R.layout.fragment_moretab_listview,null);
       Bundle args = getArguments();
        // On medium and larger screens the toolbar title is left as it is.
        if(!CommonUtils.isAtLeastMediumScreen(getContext()))
            getToolbar().setTitle(R.string.settings_apps_sites);
        listView = (ListView) rootView.findViewById(R.id.list_data);
        adapter = new MoreTabAdapter(getActivity(),buildTabs());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The list is fixed, so the loading indicator and receiver registration are switched off
        // as soon as the view is built.
        setSponsorVisible(false);
        ((BaseActivity)getActivity()).setLoadingVisible(false);
        setReceiverRegistered(false);

       return rootView;
    }

    @Override
    public void onContextReady(Context context) {

    }


    /**
     * The order here is the display order: SITES and four site entries, then APPS and two app
     * entries, eight rows in all.
     */
    private List<MoreTabModel> buildTabs(){
        tabModels = new ArrayList<>();
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITES));
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITE_CRICKET));
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITE_BBL_LEAGUE));
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITE_CRICKET_AUSTRALIA));
            tabModels.add(new MoreTabModel(MoreTabModel.TabModel.SITE_PLAY_CRICKET));
        tabModels.add(new MoreTabModel(MoreTabModel.TabModel.APPS));
        tabModels.add(new MoreTabModel(MoreTabModel.TabModel.APP_MY_CRICKET));
        tabModels.add(new MoreTabModel(MoreTabModel.TabModel.APP_MYCRICKET_SCORER));
        return tabModels;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row whose model has no URL does nothing on tap and is not tracked.
            if(tabModels.get(position).getUrl()!=null){
                // App rows hand the URL to launchApp, and every other row with a URL opens in the
                // browser.
                if(tabModels.get(position).isApp()){
                    CommonUtils.launchApp(getActivity(),tabModels.get(position).getUrl());
                    trackTab(tabModels.get(position));
                }else {
                    String url = tabModels.get(position).getUrl();
                    if(url!=null) {
                        CommonUtils.openInBrowser(getActivity(),url,true);
                        trackTab(tabModels.get(position));
                    }

                }
            }
    }
    /**
     * Only APP_MY_CRICKET and APP_MYCRICKET_SCORER have a screen path, so every other tab falls
     * through the switch without an event.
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
