/*
 * Shows one stage report entry as its time, title and message, formatting the time in the default
 * locale's short time style.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.model.ReportText;
import nl.renmelix.widget.adapter.ItemViewController;

@EViewGroup(R.layout.itemview_stage_report)
public class StageReportItemView extends RelativeLayout implements
    ItemViewController<ReportText> {

  @ViewById(R.id.time)
  TextView timeTextView;
  @ViewById(android.R.id.title)
  TextView titleTextView;
  @ViewById(android.R.id.text1)
  TextView textTextView;

  public StageReportItemView(Context context) {
    super(context);
  }

  @Override
  public void bind(ReportText report) {
    // The short style gives hours and minutes only, such as 14:35 or 2:35 PM depending on the
    // locale; a new formatter is made on each bind.
    DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    timeTextView.setText(dateFormat.format(report.getDate()));
    titleTextView.setText(report.getTitle());
    textTextView.setText(report.getMessage());
  }

}
