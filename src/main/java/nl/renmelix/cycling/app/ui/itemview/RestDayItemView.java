/*
 * Renders a rest-day row with its location name, an abbreviated weekday-and-date string, and a
 * highlighted background when the rest day is current.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.model.RestDay;
import nl.renmelix.widget.adapter.ItemViewController;

public class RestDayItemView extends RelativeLayout implements ItemViewController<RestDay> {

	TextView titleTextView;

	TextView dateTextView;

	public RestDayItemView(final Context context) {
		super(context);
	}

	@Override
	public void bind(RestDay restDay) {
		titleTextView.setText(restDay.getLocation().getName());
		String dateString = DateUtils.formatDateTime(getContext(), restDay.getDate().getTime(), DateUtils.FORMAT_ABBREV_ALL |
			DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
		// drop a trailing period left by the abbreviated date
		dateTextView.setText(dateString.replaceFirst("\\Q.\\E$", ""));
		// Both branches set a background, so a view bound earlier to the current rest day loses
		// its highlight when rebound to another one.
		setBackgroundResource(restDay.isCurrent() ? R.drawable.list_selector_white_holo_light : android.R.color.transparent);
	}
}
