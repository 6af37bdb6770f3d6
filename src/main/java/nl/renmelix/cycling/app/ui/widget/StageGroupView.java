/*
 * Shows one Group as a row: the time behind, a name label chosen from the pack flag and group
 * number, and a strip of rider tiles whose width grows with group size. The view fields and tile
 * sizes are filled by StageGroupView_ (sizes in its constructor, views after inflating), so bind
 * needs those steps done first, as StageGroupView_.build does.
 */
package nl.renmelix.cycling.app.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.model.Group;

public class StageGroupView extends LinearLayout {

  TextView timeBehindTextView;

  TextView nameTextView;

  View divider;

  FrameLayout imageLayout;

  View imageFront;

  View imageBack;

  int tileOffset;

  int tileSize;

  public StageGroupView(Context context) {
    super(context);
  }

  public void bind(Group group) {
    timeBehindTextView.setText(formatDuration(group.getSecondsBehind()));
    // Reset to visible on every bind so a GONE left by an earlier bind of this view is undone.
    divider.setVisibility(VISIBLE);

    if (group.isPeloton()) {
      nameTextView.setText(R.string.label_group_pack);

      // no deficit known for the pack, so hide the value
      if (group.getSecondsBehind() == null || group.getSecondsBehind() == 0) {
        divider.setVisibility(GONE);
        timeBehindTextView.setText("");
      }
    } else {
      if (group.getNumber() == 1) {
        nameTextView.setText(R.string.label_group_lead);
        divider.setVisibility(GONE);
      } else if (group.getNumber() < 0) {
        nameTextView.setText(R.string.label_group_trailing);
      } else {
        nameTextView.setText(getContext().getString(R.string.label_group_number, group.getNumber()));
      }
    }

    Integer groupSize = group.getGroupSize();
    // A non-pack group of known size shows its size up to 3, then 4 up to 6, 5 up to 10, 6 up to
    // 20, 8 up to 30 and 10 beyond; the pack, or a null size, shows 10, so a group of 15 shows 6.
    int ridersToShow = (groupSize != null && !group.isPeloton()) ? ((groupSize <= 3) ? groupSize : (groupSize <= 6) ? 4 : (groupSize <= 10) ? 5 : (groupSize <= 20) ? 6 : (groupSize <= 30) ? 8 : 10) : 10;
    setGroupImageDimensions(ridersToShow);
  }

  private String formatDuration(Double totalSeconds) {
    if (totalSeconds == null) {
      return "";
    }
    // Rounds to whole seconds, then peels off hours and minutes: 3725.4 gives 1 h, 2 min, 5 s, so
    // "+1:02:05", while 65 gives "+1:05".
    long seconds = Math.round(totalSeconds);
    long hours = TimeUnit.SECONDS.toHours(seconds);
    seconds -= TimeUnit.HOURS.toSeconds(hours);
    long minutes = TimeUnit.SECONDS.toMinutes(seconds);
    seconds -= TimeUnit.MINUTES.toSeconds(minutes);

    if (hours > 0) {
      return String.format("+%d:%02d:%02d", hours, minutes, seconds);
    }
    return String.format("+%d:%02d", minutes, seconds);
  }

  private void setGroupImageDimensions(int ridersToShow) {
    // Odd counts shift the back image one tile right and put the front at zero, even counts the
    // reverse, and one rider hides the back image; width is tileOffset plus one tile per rider, so
    // offset 8, tile 12 and 5 riders give 68 px.
    boolean isEven = (ridersToShow & 1) == 0;

    imageBack.setVisibility(ridersToShow == 1 ? GONE : VISIBLE);

    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageBack.getLayoutParams();
    params.leftMargin = (isEven ? 0 : tileSize);
    imageBack.setLayoutParams(params);

    params = (FrameLayout.LayoutParams) imageFront.getLayoutParams();
    params.leftMargin = (isEven ? tileSize : 0);
    imageFront.setLayoutParams(params);

    ViewGroup.LayoutParams imageParams = imageLayout.getLayoutParams();
    imageParams.width = (tileOffset + (tileSize * ridersToShow));
    imageLayout.setLayoutParams(imageParams);
  }

}
