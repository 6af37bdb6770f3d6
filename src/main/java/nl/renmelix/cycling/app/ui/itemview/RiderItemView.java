/*
 * Renders a rider row from a participant and its rider: the shirt number, the nation flag and a
 * "LASTNAME Firstname" title. highlightSearchRequest works on the title set by bind and colours
 * the first case-insensitive match of the search string, so it belongs after bind.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.ui.util.Utilities;
import nl.renmelix.cycling.model.Nation;
import nl.renmelix.cycling.model.Participant;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.widget.adapter.ItemViewController;

public class RiderItemView extends LinearLayout implements ItemViewController<Pair<Participant, Rider>> {

	TextView numberTextView;

	TextView titleTextView;

	ImageView iconImageView;

	public RiderItemView(final Context context) {
		super(context);
	}

	public void highlightSearchRequest(CharSequence request) {
		Spannable spannableString = new SpannableString(titleTextView.getText());
		if (request != null) {
			// For example, the request "joh" in "DOE John" matches at index 4, so characters 4 to
			// 7 are coloured; a null request or no match leaves the text without a new span.
			int indexOf = spannableString.toString().toLowerCase().indexOf(request.toString().toLowerCase());
			if (indexOf != -1) {
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.actived_holo_light)), indexOf, indexOf + request.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		titleTextView.setText(spannableString);
	}

	@Override
	public void bind(Pair<Participant, Rider> riderData) {
		Participant participant = riderData.first;
		Rider rider = riderData.second;
		// A shirt number of 0 means none, so the number is hidden with GONE; the text is set
		// either way, with 0 becoming "000" and 42 becoming "042".
		numberTextView.setVisibility(participant.getShirtNumber() == 0 ? View.GONE : View.VISIBLE);
		numberTextView.setText(String.format("%03d", participant.getShirtNumber()));
		Nation nocNation = rider.getNocNation();
		// The flag lookup receives null when the rider has no nation.
		int resId = Utilities.getFlagResource(getContext(), nocNation == null ? null : nocNation.getShortName());
		iconImageView.setImageResource(resId);
		// The last name in capitals, then a space and the first name, as in "DOE John".
		StringBuilder builder = new StringBuilder(rider.getLastName().toUpperCase()).append(' ').append(rider.getFirstName());
		titleTextView.setText(builder);
	}
}
