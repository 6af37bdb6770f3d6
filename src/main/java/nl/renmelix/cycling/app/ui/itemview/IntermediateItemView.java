/*
 * Draws one row of a stage's route timeline: the stage start, the stage finish, or an intermediate
 * point such as a time trial, sprint or mountain passage. bind chooses the path from the runtime
 * type of the pair's second value, and each path sets the connectors, divider, title, subtitle,
 * category badge and distance. The view fields and unit strings are not assigned in this class;
 * IntermediateItemView_ looks up the child views after inflating the layout and reads the unit
 * strings from resources. Distances arrive in kilometers and are converted to miles when the
 * imperial unit preference is active.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.ui.util.Constants;
import nl.renmelix.cycling.app.ui.util.UnitLocale;
import nl.renmelix.cycling.model.Intermediate;
import nl.renmelix.cycling.model.MountainCategory;
import nl.renmelix.cycling.model.Stage;
import nl.renmelix.widget.adapter.ItemViewController;

public class IntermediateItemView extends RelativeLayout implements ItemViewController<Pair<Stage, Object>> {

	TextView titleTextView;

	TextView subtitleTextView;

	TextView categoryTextView;

	TextView distanceTextView;

	/**
	 * Connector lines above and below the badge; the start row hides the top one and the finish
	 * row hides the bottom one.
	 */
	View connectorTopView;

	View connectorBottomView;

	View dividerView;

	/**
	 * Short unit labels appended to the distance, read from resources by IntermediateItemView_.
	 */
	String unitKilometers;

	String unitMiles;

	public IntermediateItemView(final Context context) {
		super(context);
	}

	@Override
	public void bind(Pair<Stage, Object> pair) {
		// The second value must be an Intermediate or a non-null Boolean; any other type fails the
		// cast, and null fails unboxing.
		if (pair.second instanceof Intermediate) {
			bindIntermediate((Intermediate) pair.second);
		} else {
			// a non-intermediate second value tells whether this is the stage start or finish
			bindStage(pair.first, (Boolean) pair.second);
		}
	}

	/**
	 * start true draws the stage start and false draws the finish; INVISIBLE rather than GONE
	 * keeps the hidden connector's space, so the row's layout does not shift.
	 */
	private void bindStage(Stage stage, boolean start) {
		connectorTopView.setVisibility(start ? View.INVISIBLE : View.VISIBLE);
		connectorBottomView.setVisibility(start ? View.VISIBLE : View.INVISIBLE);
		dividerView.setVisibility(start ? View.VISIBLE : View.INVISIBLE);
		String label = getContext().getString(start ? R.string.label_start : R.string.label_finish);
		String name = start ? stage.getStartLocation().getName() : stage.getFinishLocation().getName();
		titleTextView.setText(String.format("%s %s", label, name));
		long time = start ? stage.getStart().getTime() : stage.getEnd().getTime();
		String date = DateUtils.formatDateTime(getContext(), time, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
		String timeString = DateUtils.formatDateTime(getContext(), time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
		subtitleTextView.setText(String.format("%s, %s", date, timeString));
		// The start sits at distance 0 and the finish at the stage's full distance, so a 180 km
		// stage shows 0 km and 180 km.
		setDistanceTextView(start ? 0d : stage.getDistance());
		categoryTextView.setBackgroundResource(start ? R.drawable.intermediate_start_bg : R.drawable.intermediate_finish_bg);
		categoryTextView.setCompoundDrawablesWithIntrinsicBounds(start ? R.drawable.ic_intermediate_start : R.drawable.ic_intermediate_finish, 0, 0, 0);
		// The start and finish badges show only an icon, so any text left from an earlier bind is
		// cleared.
		categoryTextView.setText(null);
	}

	private void bindIntermediate(Intermediate intermediate) {
		// All three are shown again because a view bound earlier as a start or finish row may have
		// hidden some of them.
		connectorTopView.setVisibility(View.VISIBLE);
		connectorBottomView.setVisibility(View.VISIBLE);
		dividerView.setVisibility(View.VISIBLE);
		titleTextView.setText(intermediate.getLocation().getName());
		setDistanceTextView(intermediate.getDistance());
		// Each branch sets the badge icon, background and text and the subtitle; for any other
		// type these keep their previous values.
		switch (intermediate.getIntermediateType()) {
			case TIME_TRIAL:
				bindTimeTrial(intermediate);
				break;
			case SPRINT:
				bindSprint(intermediate);
				break;
			case MOUNTAIN_PASSAGE:
				bindMountainPassage(intermediate);
				break;
			default:
				break;
		}
	}

	private void bindTimeTrial(Intermediate timeTrial) {
		categoryTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_intermediate_time_trial, 0, 0, 0);
		categoryTextView.setBackgroundResource(R.drawable.intermediate_time_trial_bg);
		categoryTextView.setText(null);
		subtitleTextView.setText(R.string.label_time_measuring_point);
	}

	private void bindSprint(Intermediate sprint) {
		// Passing 0 for all four sides removes any icon left by a start, finish or time trial
		// bind.
		categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		categoryTextView.setBackgroundResource(R.drawable.intermediate_sprint_bg);
		categoryTextView.setText(R.string.config_abbreviation_sprint);
		subtitleTextView.setText(R.string.label_sprint);
	}

	private void bindMountainPassage(Intermediate mountainPassage) {
		MountainCategory mountainCategory = mountainPassage.getMountainCategory();
		categoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		categoryTextView.setBackgroundResource(R.drawable.intermediate_mountain_bg);
		// The category's value() fills the badge and is also passed as a format argument into the
		// subtitle.
		categoryTextView.setText(mountainCategory.value());
		subtitleTextView.setText(getContext().getString(R.string.label_mountain_category, mountainCategory.value()));
	}

	/**
	 * Formats a kilometer distance with the unit that matches the preference; under IMPERIAL a
	 * distance d becomes d × MILES_PER_KILOMETER and is followed by the miles label.
	 */
	private void setDistanceTextView(double distance) {
		String unit = unitKilometers;
		if (UnitLocale.getPreference(getContext()) == UnitLocale.IMPERIAL) {
			// kilometers to miles
			distance = distance * Constants.MILES_PER_KILOMETER;
			unit = unitMiles;
		}
		distanceTextView.setText(String.format("%s %s", Constants.FORMAT_DISTANCE.format(distance), unit));
	}
}
