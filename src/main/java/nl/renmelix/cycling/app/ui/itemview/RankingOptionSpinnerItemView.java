/*
 * Binds exactly like its parent, showing the option label as one line.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;

public class RankingOptionSpinnerItemView extends RankingOptionDropDownItemView {

	public RankingOptionSpinnerItemView(Context context) {
		super(context);
	}
}
