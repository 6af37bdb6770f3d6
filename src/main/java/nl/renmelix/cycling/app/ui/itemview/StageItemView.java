/*
 * Shows one row of a stage list: bind takes a stage paired with an optional race colour and fills
 * in the route, stage number, distance, start date and time, and live indicator. Distance is
 * converted to miles when the stored unit preference resolves to imperial, and the date and time
 * go through the platform's locale-aware formatter. The child views and label strings are filled
 * in by AndroidAnnotations before bind runs, so bind must only be called on a view whose layout
 * has been inflated.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.ui.util.Constants;
import nl.renmelix.cycling.app.ui.util.UnitLocale;
import nl.renmelix.cycling.model.Stage;
import nl.renmelix.widget.adapter.ItemViewController;

@EViewGroup(R.layout.itemview_stage)
public class StageItemView extends RelativeLayout implements
        ItemViewController<Pair<Stage, Integer>> {

    @ViewById(android.R.id.title)
    TextView titleTextView;
    @ViewById(R.id.number)
    TextView numberTextView;
    @ViewById(android.R.id.icon)
    ImageView statusLiveIcon;
    @ViewById(R.id.distance)
    TextView distanceTextView;
    @ViewById(R.id.date)
    TextView dateTextView;

    /**
     * Label placed before the stage number, so stage 5 reads as this label followed by 5.
     */
    @StringRes(R.string.label_stage)
    String stageLabel;
    @StringRes(R.string.config_unit_kilometers_short)
    String unitKilometers;
    @StringRes(R.string.config_unit_miles_short)
    String unitMiles;

    public StageItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(Pair<Stage, Integer> p) {
        Stage stage = p.first;
        Integer raceColor = p.second;

        String startLocation = stage.getStartLocation().getName();
        String finishLocation = stage.getFinishLocation().getName();
        // Joins the start and finish names with a right arrow; both locations must be non-null.
        titleTextView.setText(String.format("%s \u2192 %s", startLocation,
                finishLocation));
        numberTextView.setText(String.format("%s %d", stageLabel,
                stage.getNumber()));

        double distance = stage.getDistance();

        // Stage distance is taken as kilometres; for imperial display, 180 km becomes 180 × 0.621
        // = 111.78 miles with the miles label.
        String unit = unitKilometers;
        if (UnitLocale.getPreference(this.getContext()) == UnitLocale.IMPERIAL) {
            distance *= Constants.MILES_PER_KILOMETER;
            unit = unitMiles;
        }

        distanceTextView.setText(String.format("%s %s",
                Constants.FORMAT_DISTANCE.format(distance), unit));

        long time = stage.getStart().getTime();
        String dateString = DateUtils.formatDateTime(getContext(), time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_ABBREV_ALL);
        String timeString = DateUtils.formatDateTime(getContext(), time,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON
                        | DateUtils.FORMAT_NO_MIDNIGHT
                        | DateUtils.FORMAT_ABBREV_TIME);
        // Strips one trailing literal dot that an abbreviated date can end with, then adds the
        // time after a comma.
        dateTextView.setText(String.format("%s, %s",
                dateString.replaceFirst("\\Q.\\E$", ""), timeString));

        // Only the current stage gets the selector background and a visible live icon. Without a
        // race colour, the icon takes the default action bar colour.
        setBackgroundResource(stage.isCurrent() ? R.drawable.list_selector_white_holo_light
                : android.R.color.transparent);
        statusLiveIcon.setVisibility(stage.isCurrent() ? VISIBLE : GONE);
        if (stage.isCurrent()) {
            statusLiveIcon.setColorFilter(raceColor == null ? getResources()
                    .getColor(R.color.default_ab_color) : raceColor);
        }
    }
}
