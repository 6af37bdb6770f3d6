/*
 * Renders a plain text section header with the same layout as the team header, binding any given
 * string straight into the title view.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import nl.renmelix.cycling.app.R;
import nl.renmelix.widget.adapter.ItemViewController;

/**
 * Section item view.
 */
@EViewGroup(R.layout.itemview_section)
public class SectionItemView extends FrameLayout implements
        ItemViewController<String> {

    @ViewById(android.R.id.title)
    TextView titleTextView;

    public SectionItemView(Context context) {
        super(context);
    }

  /**
   * A null title leaves the header empty, as TextView treats null text as an empty string.
   */
  @Override
  public void bind(String title) {
    titleTextView.setText(title);
  }

}
