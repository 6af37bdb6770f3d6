/*
 * Renders a drawer section header by mapping each of the three Section values to its own title
 * string.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.renmelix.cycling.app.R;
import nl.renmelix.widget.adapter.ItemViewController;

public class DrawerSectionItemView extends LinearLayout implements ItemViewController<DrawerSectionItemView.Section> {

	/**
	 * The three drawer sections that a header can stand for.
	 */
	public enum Section {
		NOW, FUTURE, PAST
	}

	TextView titleTextView;

	public DrawerSectionItemView(final Context context) {
		super(context);
	}

	@Override
	public void bind(Section section) {
		// The switch below chooses label, and each enum constant has its own case.
		int label = 0;
		switch (section) {
			case NOW:
				label = R.string.section_now;
				break;
			case FUTURE:
				label = R.string.section_future;
				break;
			case PAST:
				label = R.string.section_past;
				break;
			default:
				break;
		}
		titleTextView.setText(getContext().getString(label));
	}
}
