/*
 * Renders a compact intermediate-point row: the location name, the distance in the preferred unit
 * and, when a mountain category exists, the category badge. IntermediateSectionItemView_ assigns
 * its views and unit strings, and that must happen before bind is used.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.renmelix.cycling.app.ui.util.Constants;
import nl.renmelix.cycling.app.ui.util.UnitLocale;
import nl.renmelix.cycling.model.Intermediate;
import nl.renmelix.widget.adapter.ItemViewController;

public class IntermediateSectionItemView extends LinearLayout implements ItemViewController<Intermediate> {

	TextView titleTextView;

	TextView distanceTextView;

	TextView categoryTextView;

	String unitKilometers;

	String unitMiles;

	public IntermediateSectionItemView(final Context context) {
		super(context);
	}

	@Override
	public void bind(Intermediate intermediate) {
		double distance = intermediate.getDistance();
		String unit = unitKilometers;
		// Under the imperial preference, kilometers are multiplied by MILES_PER_KILOMETER and the
		// miles label replaces the kilometer label.
		if (UnitLocale.getPreference(getContext()) == UnitLocale.IMPERIAL) {
			// kilometers to miles
			distance = distance * Constants.MILES_PER_KILOMETER;
			unit = unitMiles;
		}
		// GONE removes the badge and its space for points without a category; the else branch
		// makes it visible again in case an earlier bind hid it.
		if (intermediate.getMountainCategory() == null) {
			categoryTextView.setVisibility(View.GONE);
		} else {
			categoryTextView.setText(intermediate.getMountainCategory().value());
			categoryTextView.setVisibility(VISIBLE);
		}
		titleTextView.setText(intermediate.getLocation().getName());
		distanceTextView.setText(String.format("%s %s", Constants.FORMAT_DISTANCE.format(distance), unit));
	}
}
