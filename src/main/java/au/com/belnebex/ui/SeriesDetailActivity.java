/*
 * Opens a series. start and startWithTab put the series fields and a default tab on an intent.
 * onCreate hands all the extras to one of two SeriesDetailFragment classes: the one in the content
 * package on large screens, the one in the fragment package otherwise.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import au.com.belnebex.ui.fragment.content.SeriesDetailFragment;
import au.com.belnebex.util.CommonUtils;

public class SeriesDetailActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only when no fragment is present; after recreation the restored fragment is kept rather
        // than added a second time.
        if (getCurrentFragment() == null) {
            Fragment fragment;
            if (CommonUtils.isLargeScreen(getApplicationContext())) {
                fragment = new SeriesDetailFragment();
            } else {
                fragment = new au.com.belnebex.ui.fragment.SeriesDetailFragment();
            }
            fragment.setArguments(getIntent().getExtras());
            showFragment(fragment);
        }

        // Hides the loading indicator straight away.
        setLoadingVisible(false);
    }

    public static void start(Context context, String seriesId, String seriesName, String status,
                             String logo, String dateRange, String series, String theme) {

        // Plain start opens tab 0.
        startWithTab(context, seriesId, seriesName, status, logo, dateRange, series, theme, 0);
    }

    public static void startWithTab(Context context, String seriesId, String seriesName, String status, String logo,
                                    String dateRange, String series, String theme, int tab) {

        Intent intent = new Intent(context, SeriesDetailActivity.class);
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("seriesName", seriesName);
        intent.putExtra("seriesStatus", status);
        intent.putExtra("seriesLogo", logo);
        intent.putExtra("seriesDateRange", dateRange);
        intent.putExtra("seriesUrl", series);
        // The series and theme arguments travel under the keys seriesUrl and seriesThemeUrl.
        intent.putExtra("seriesThemeUrl", theme);
        intent.putExtra("seriesDefaultTab", tab);
        context.startActivity(intent);
    }
}
