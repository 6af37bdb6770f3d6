/*
 * Renders one entry of a navigation spinner's dropdown list, showing only the label of the paired
 * navigation option.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.util.Pair;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.renmelix.cycling.app.ui.activity.MainActivity;
import nl.renmelix.widget.adapter.ItemViewController;

public class ABSpinnerDropdownItemView extends LinearLayout implements ItemViewController<Pair<String, MainActivity.NavigationOption>> {

	TextView textView;

	public ABSpinnerDropdownItemView(final Context context) {
		super(context);
	}

	@Override
	public void bind(Pair<String, MainActivity.NavigationOption> navigationOption) {
		// The pair's first string is not used here; value() must yield a string resource id,
		// because it is resolved through getString.
		textView.setText(getContext().getString(navigationOption.second.value()));
	}
}
