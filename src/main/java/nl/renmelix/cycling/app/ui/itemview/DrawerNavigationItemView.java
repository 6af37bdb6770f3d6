/*
 * Renders a race as a drawer navigation row: its name plus a dated subtitle whose wording depends
 * on whether the race has started, is current or has finished.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.widget.adapter.ItemViewController;

public class DrawerNavigationItemView extends LinearLayout implements ItemViewController<Race> {

	TextView titleTextView;

	TextView subtitleTextView;

	public DrawerNavigationItemView(final Context context) {
		super(context);
	}

	@Override
	public void bind(Race race) {
		Context context = getContext();
		titleTextView.setText(race.getName());
		// A race that has not started shows its start date; a started one shows its end date.
		Date date = !race.isStarted() ? race.getStart() : race.getEnd();
		String dateString = DateUtils.formatDateTime(getContext(), date.getTime(), DateUtils.FORMAT_SHOW_DATE);
		// Not started and not current gives "starts on"; otherwise an unfinished race gives
		// "finishes on" and a finished one "finished on", and the chosen resource takes the
		// formatted date as its argument.
		int label = !race.isStarted() && !race.isCurrent() ? R.string.label_starts_on : !race.isFinished() ? R.string.label_finishes_on : R.string.label_finished_on;
		String subtitle = context.getString(label, dateString);
		subtitleTextView.setText(subtitle);
	}
}
