/*
 * Renders a list section header for a team: the annotated layout is inflated into this frame, and
 * bind writes the team's name into the title view.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.model.Team;
import nl.renmelix.widget.adapter.ItemViewController;

@EViewGroup(R.layout.itemview_section)
public class RiderSectionItemView extends FrameLayout implements
        ItemViewController<Team> {

    @ViewById(android.R.id.title)
    TextView titleTextView;

    public RiderSectionItemView(Context context) {
        super(context);
    }

  /**
   * Relies on titleTextView having been looked up after inflation; the team must not be null,
   * since its name is read directly.
   */
  @Override
  public void bind(Team team) {
    titleTextView.setText(team.getName());
  }

}
