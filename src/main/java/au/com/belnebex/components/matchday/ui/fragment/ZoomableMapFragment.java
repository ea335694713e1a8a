/*
 * Loads a map image into a zoomable view, requesting it with an "h" query value equal to the
 * screen's longest side in pixels.
 */
package au.com.belnebex.components.matchday.ui.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.ZoomableImageView;
import au.com.belnebex.util.FluentUriBuilder;

import com.cricketnetwork.R;

public class ZoomableMapFragment extends MatchDayFragment {
    private static final String tag = "h";
    private String mapUrl;

    private ViewBuilder views;
    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zoomable_map,null);
        views = new ViewBuilder(view);
        // Requires arguments carrying "map_view_url"; the value is stored before loadMapImage
        // reads it.
        mapUrl = getArguments().getString("map_view_url");
        loadMapImage();
        return view;
    }

    private void loadMapImage() {
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The larger of width and height is used, so the request does not depend on orientation: a
        // 1080 by 1920 display gives h=1920 either way.
        String screenSize = String.valueOf(Math.max(size.x,size.y));
        FluentUriBuilder builder = new FluentUriBuilder();

        builder.appendEncodedPath(mapUrl)
                .appendQueryParameter("h", screenSize);

        //get zoomableImageView
        ZoomableImageView imageView = views.child(R.id.map_img).findView(ZoomableImageView.class);
        // MATRIX scaling draws the image through the view's image matrix, leaving scaling and
        // panning to that matrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // The image loader receives the built URI string without its first character.
        imageView.setImageUrl(builder.build().toString().substring(1), CricketApp.getImageLoader());
    }
}
