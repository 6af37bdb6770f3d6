/*
 * Renders one ranking row for either a rider or a team: a zero-padded rank number, the name, an
 * icon and a result column. bind chooses the name and icon from the runtime type of the pair's
 * first value. It fills the result with points if present, else a time, else nothing.
 * highlightSearchRequest colours the first case-insensitive match of a search string in the title
 * already set, so it must be called after bind.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.TimeUnit;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.ui.util.Utilities;
import nl.renmelix.cycling.model.Nation;
import nl.renmelix.cycling.model.Rank;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.cycling.model.Team;
import nl.renmelix.widget.adapter.ItemViewController;

public class RankItemView extends LinearLayout implements ItemViewController<Pair<?, Rank>> {

	TextView numberTextView;

	TextView titleTextView;

	TextView rankTextView;

	ImageView iconImageView;

	public RankItemView(final Context context) {
		super(context);
	}

	public void highlightSearchRequest(CharSequence request) {
		Spannable spannableString = new SpannableString(titleTextView.getText());
		if (request != null) {
			// Both sides are lower-cased, so "doe" matches at index 0 of "DOE John" and the span
			// covers 0 to 3.
			int indexOf = spannableString.toString().toLowerCase().indexOf(request.toString().toLowerCase());
			if (indexOf != -1) {
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.actived_holo_light)), indexOf, indexOf + request.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		titleTextView.setText(spannableString);
	}

	/**
	 * Splits milliseconds into h:mm:ss and drops anything below a second. For example, 3,723,000
	 * ms gives 1 h, the remaining 123,000 ms give 2 min, and the remaining 3,000 ms give 3 s, so
	 * the result is "1:02:03"; null gives an empty string.
	 */
	private String formatTime(final Long timeInMillis) {
		String result;
		if (timeInMillis == null) {
			result = "";
		} else {
			long hours = TimeUnit.MILLISECONDS.toHours(timeInMillis);
			Long remaining = timeInMillis - TimeUnit.HOURS.toMillis(hours);
			long minutes = TimeUnit.MILLISECONDS.toMinutes(remaining);
			remaining = remaining - TimeUnit.MINUTES.toMillis(minutes);
			long seconds = TimeUnit.MILLISECONDS.toSeconds(remaining);
			result = String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return result;
	}

	/**
	 * Formats a gap with a leading plus and only the units it needs: 3,723,000 ms gives
	 * "+1:02:03", 65,000 ms gives "+1:05" and 5,000 ms gives "+5"; null gives an empty string.
	 */
	private String formatDuration(final Long timeInMillis) {
		String result;
		if (timeInMillis == null) {
			result = "";
		} else {
			long hours = TimeUnit.MILLISECONDS.toHours(timeInMillis);
			Long remaining = timeInMillis - TimeUnit.HOURS.toMillis(hours);
			long minutes = TimeUnit.MILLISECONDS.toMinutes(remaining);
			remaining = remaining - TimeUnit.MINUTES.toMillis(minutes);
			long seconds = TimeUnit.MILLISECONDS.toSeconds(remaining);
			result = hours > 0 ? String.format("+%d:%02d:%02d", hours, minutes, seconds) : minutes > 0 ? String.format("+%d:%02d", minutes, seconds) : String.format("+%d",
				seconds);
		}
		return result;
	}

	@Override
	public void bind(Pair<?, Rank> riderRankPair) {
		// Rank 7 is shown as "007".
		numberTextView.setText(String.format("%03d", riderRankPair.second.getRank()));
		// resId stays 0 and jerseyUrl stays null when the first value is neither a Rider nor a
		// Team.
		int resId = 0;
		String jerseyUrl = null;
		if (riderRankPair.first instanceof Rider) {
			Rider rider = (Rider) riderRankPair.first;
			StringBuilder builder = new StringBuilder(rider.getLastName().toUpperCase()).append(' ').append(rider.getFirstName());
			titleTextView.setText(builder);
			Nation nocNation = rider.getNocNation();
			// The flag lookup receives null when the rider has no nation.
			resId = Utilities.getFlagResource(getContext(), nocNation == null ? null : nocNation.getShortName());
		} else if (riderRankPair.first instanceof Team) {
			Team team = (Team) riderRankPair.first;
			titleTextView.setText(team.getName());
			// The placeholder shows at once, and any jersey image at jerseyUrl is then loaded over
			// it by the image loader.
			resId = R.drawable.jersey_placeholder;
			jerseyUrl = team.getJerseyUrl();
		}
		iconImageView.setImageResource(resId);
		if (jerseyUrl != null) {
			ImageLoader.getInstance().displayImage(jerseyUrl, iconImageView);
		}
		// Made visible on every bind, so the column shows even when its text is cleared below.
		rankTextView.setVisibility(VISIBLE);
		// Points take precedence over times when a rank has both.
		if (riderRankPair.second.getPoints() != null) {
			rankTextView.setText(riderRankPair.second.getPoints().toString());
		} else if (riderRankPair.second.getAbsoluteTime() != null) {
			// the leader shows the absolute time, the others their gap to the leader
			rankTextView.setText(riderRankPair.second.getRank() == 1 ? formatTime(riderRankPair.second.getAbsoluteTime()) : formatDuration(riderRankPair.second
				.getRelativeTime()));
		} else {
			rankTextView.setText(null);
		}
	}
}
