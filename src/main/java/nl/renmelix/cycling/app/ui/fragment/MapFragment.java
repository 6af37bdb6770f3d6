/*
 * Shows a stage map as two zoomable layers loaded from assets: a base image shared by the whole
 * race, with the stage's own course image above it. Both views get the same zoom limits, and each
 * move of the course layer passes its zoom state to the base layer.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.content.res.AssetManager;
import android.view.View;

import nl.renmelix.cycling.app.ui.util.Utilities;
import nl.renmelix.cycling.app.ui.widget.TouchImageView;

public class MapFragment extends BaseStageFragment {

    public static final String IMAGE_DIR = "map";

    private static final float MAX_ZOOM_MULTIPLIER = 1.75f;
    private static final float MIN_ZOOM_LEVEL = 1.0f;

    TouchImageView baseImageView;
    TouchImageView imageView;

    View emptyView;

    void afterViews() {
        // Both layers get the same limits, so the base image can match every zoom the course layer
        // reaches.
        baseImageView.setMinZoomLevel(MIN_ZOOM_LEVEL);
        baseImageView.setMaxZoom(MAX_ZOOM_MULTIPLIER);
        imageView.setMinZoomLevel(MIN_ZOOM_LEVEL);
        imageView.setMaxZoom(MAX_ZOOM_MULTIPLIER);
        AssetManager assetManager = getActivity().getAssets();
        // For race "r1" and stage "s3" the two assets are "r1/map/base.png" and "r1/map/s3.png".
        String baseImageFileName = String.format("%s/%s/base.png", stage.getRaceId(), IMAGE_DIR);
        String imageFileName = String.format("%s/%s/%s.png", stage.getRaceId(), IMAGE_DIR, stage.getId());
        baseImageView.setImageBitmap(Utilities.getBitmapFromAssets(assetManager, baseImageFileName));
        imageView.setImageBitmap(Utilities.getBitmapFromAssets(assetManager, imageFileName));
        // The empty view is hidden once both bitmaps are set, whatever the asset loads returned.
        emptyView.setVisibility(View.GONE);
        // Keep the base map in sync with the zoom and pan of the course overlay
        imageView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                baseImageView.setZoom(imageView);
            }
        });
    }

}
