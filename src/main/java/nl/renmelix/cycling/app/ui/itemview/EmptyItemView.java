/*
 * Shows a single title taken from the string resource id it is bound with.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import nl.renmelix.widget.adapter.ItemViewController;

public class EmptyItemView extends FrameLayout implements ItemViewController<Integer> {

	TextView titleTextView;

	public EmptyItemView(final Context context) {
		super(context);
	}

	@Override
	public void bind(Integer labelResourceId) {
		// The Integer is unboxed to a resource id, so it must not be null.
		titleTextView.setText(labelResourceId);
	}
}
