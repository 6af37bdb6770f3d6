/*
 * Renders the selected item of a navigation spinner as two lines: the pair's string as the title
 * and the navigation option's label as the subtitle.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.util.Pair;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.renmelix.cycling.app.ui.activity.MainActivity;
import nl.renmelix.widget.adapter.ItemViewController;

public class ABSpinnerItemView extends LinearLayout implements ItemViewController<Pair<String, MainActivity.NavigationOption>> {

	TextView titleTextView;

	TextView subtitleTextView;

	public ABSpinnerItemView(final Context context) {
		super(context);
	}

	@Override
	public void bind(Pair<String, MainActivity.NavigationOption> navigationOption) {
		titleTextView.setText(navigationOption.first);
		// The option's value() is resolved as a string resource id.
		subtitleTextView.setText(getContext().getString(navigationOption.second.value()));
		// Set visible on every bind, so the subtitle shows whatever visibility the view had
		// before.
		subtitleTextView.setVisibility(VISIBLE);
	}
}
