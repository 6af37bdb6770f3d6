/*
 * Renders a rankings navigation option as a single line of text, using the option's value() as a
 * string resource id.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import nl.renmelix.cycling.app.ui.fragment.RankingsFragment;
import nl.renmelix.widget.adapter.ItemViewController;

public class RankingOptionDropDownItemView extends FrameLayout implements ItemViewController<RankingsFragment.NavigationOption> {

	TextView textView;

	public RankingOptionDropDownItemView(final Context context) {
		super(context);
	}

	@Override
	public void bind(RankingsFragment.NavigationOption navigationOption) {
		// getString needs value() to be a valid string resource id.
		textView.setText(getContext().getString(navigationOption.value()));
	}
}
