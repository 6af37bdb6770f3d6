/*
 * Shows a stage's course: a progress bar of distance ridden, drawn only while the stage is
 * current, a list with the stage as the first and last rows and its intermediates in between, and
 * a height profile image taken from the app assets when one exists. onUpdate stores each new stage
 * and redraws the bar and the list, so adapter, raceColor and the unit labels must be set before
 * the first update arrives.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.content.res.AssetManager;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.ui.itemview.IntermediateItemView;
import nl.renmelix.cycling.app.ui.util.Constants;
import nl.renmelix.cycling.app.ui.util.UnitLocale;
import nl.renmelix.cycling.app.ui.util.Utilities;
import nl.renmelix.cycling.app.ui.widget.ProgressListView;
import nl.renmelix.cycling.app.ui.widget.TextProgressBar;
import nl.renmelix.cycling.model.Intermediate;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Stage;
import nl.renmelix.widget.adapter.CollectionAdapter;

public class CourseFragment extends BaseStageFragment {

    private static final String IMAGE_DIR = "profile";

    TextProgressBar progressBar;
    ProgressListView listView;
    ImageView profileImageView;

    private CollectionAdapter adapter;
    String unitKilometers;
    String unitMiles;

    int raceColor;

    private ClipDrawable clipDrawable;

    void afterInject() {
        // The null check keeps a single adapter for this instance, even if afterInject runs again
        // on a retained fragment.
        if (adapter == null) {
            adapter = new CollectionAdapter(getActivity());
            // Every row in the list is a Pair, and each one is drawn by IntermediateItemView.
            adapter.registerItemType(Pair.class, IntermediateItemView.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void afterViews() {
        showListProgress(true);
        updateStageProgress();
        updateList();
        AssetManager assetManager = getActivity().getAssets();
        // Without a profile asset for this stage the image view is left as it is.
        if (Utilities.isAvailable(assetManager, stage.getRaceId(), stage.getId(), IMAGE_DIR)) {
            // For race "r1" and stage "s3" this loads "r1/profile/s3.png".
            String imageFileName = String.format("%s/%s/%s.png", stage.getRaceId(), IMAGE_DIR, stage.getId());
            profileImageView.setImageBitmap(Utilities.getBitmapFromAssets(assetManager, imageFileName));
        }
    }

    void updateList() {
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        // Change notifications are off while the list is rebuilt, then sent once by
        // notifyDataSetChanged at the end, so the list does not redraw after each add.
        adapter.setNotifyOnChange(false);
        adapter.clear();

        // The first row pairs the stage with true and the last row pairs it with false, while each
        // intermediate row has a null stage, so the three kinds of row can be told apart by their
        // pairs.
        adapter.add(Pair.create(stage, true));
        List<Pair<Stage, Intermediate>> intermediates = new ArrayList<>();
        for (Intermediate intermediate : stage.getIntermediates()) {
            intermediates.add(new Pair<Stage, Intermediate>(null, intermediate));
        }
        // Sorts intermediates by ascending distance; Collections.sort is stable, so those with the
        // same distance keep the stage's order.
        Collections.sort(intermediates, new Comparator<Pair<Stage, Intermediate>>() {
            @Override
            public int compare(Pair<Stage, Intermediate> lhs, Pair<Stage, Intermediate> rhs) {
                return Double.valueOf(lhs.second.getDistance()).compareTo(rhs.second.getDistance());
            }
        });
        adapter.addAll(intermediates);
        adapter.add(Pair.create(stage, false));

        showListProgress(false);
        adapter.notifyDataSetChanged();
    }

    void updateStageProgress() {
        // A stage that is not current has no progress to show, so the bar is hidden.
        if (!stage.isCurrent()) {
            progressBar.setVisibility(View.GONE);
        } else {

            double distance = stage.getDistance();
            double distanceDriven = stage.getDistanceDriven();
            String unit = unitKilometers;
            // Both distances are converted, so the ratio that drives the bar stays the same and
            // only the text changes unit.
            if (UnitLocale.getPreference(getActivity()) == UnitLocale.IMPERIAL) {
                distance *= Constants.MILES_PER_KILOMETER;
                distanceDriven *= Constants.MILES_PER_KILOMETER;
                unit = unitMiles;
            }
            String progressText = String.format("%s / %s %s", Constants.FORMAT_DISTANCE.format(distanceDriven), Constants.FORMAT_DISTANCE.format(distance), unit);

            // Created once, so raceColor is read only on the first current-stage update.
            if (clipDrawable == null) {
                clipDrawable = new ClipDrawable(new ColorDrawable(raceColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            }

            progressBar.setText(progressText);
            progressBar.setProgressDrawable(clipDrawable);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            // For 45 of 180 units ridden this gives 25. It is capped at 100, and a zero stage
            // distance gives 0 when nothing has been ridden (NaN cast to int) and 100 otherwise.
            progressBar.setProgress((int) Math.min(100, distanceDriven / distance * 100));
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    void showListProgress(boolean showProgress) {
        // The no-items notice in R.id.empty_text is allowed only while the list is not loading.
        listView.setShowNoItemsNotice(this, R.id.empty_text, !showProgress);
    }

    @Override
    public void onUpdate(Race race, Stage stage) {
        // The parent stores the new stage first, so the redraws below read the updated one.
        super.onUpdate(race, stage);
        updateStageProgress();
        updateList();
    }

}
