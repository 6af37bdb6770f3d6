package nl.renmelix.cycling.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose empty view can be switched between a "no items" notice and a general empty
 * view, such as a loading indicator. Whichever of the two is not chosen is hidden.
 */
public class ProgressListView extends ListView {

  public ProgressListView(Context context) {
    super(context);
  }

  public ProgressListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ProgressListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Helper method to show either the No-Items notice or the List when there are no Items.
   *
   * @param activity The activity containing an empty view (android.R.id.empty) as well as the noItemsViewId.
   * @param noItemsViewId If 0 will display the emptyView. Will be set to visibility=GONE.
   * @param show If true, will display the noItemsView (supplied by noItemsViewId). If false, will display the emptyView.
   */
  public void setShowNoItemsNotice(Activity activity, int noItemsViewId, boolean show) {
    // Same as the four-argument form, with android.R.id.empty as the empty view.
    setShowNoItemsNotice(activity, noItemsViewId, android.R.id.empty, show);
  }

  /**
   * Helper method to show either the No-Items notice or the List when there are no Items.
   *
   * @param activity The activity containing an empty view (emptyViewId) as well as the noItemsViewId.
   * @param noItemsViewId If 0 will display the emptyView. Will be set to visibility=GONE.
   * @param emptyViewId The ID of the empty view (typically android.R.id.empty).
   * @param show If true, will display the noItemsView (supplied by noItemsViewId). If false, will display the emptyView.
   */
  public void setShowNoItemsNotice(Activity activity, int noItemsViewId, int emptyViewId, boolean show) {
    // A null activity makes the call a no-op, so it can run after the activity is gone.
    if (activity != null) {
      View noItemsView = activity.findViewById(noItemsViewId);
      View emptyView = activity.findViewById(emptyViewId);

      handleEmptyView(noItemsView, emptyView, show);
    }
  }

  /**
   * Helper method to show either the No-Items notice or the List when there are no Items.
   *
   * @param fragment The support fragment containing an empty view (android.R.id.empty) as well as the noItemsViewId.
   * @param noItemsViewId If 0 will display the emptyView. Will be set to visibility=GONE.
   * @param show If true, will display the noItemsView (supplied by noItemsViewId). If false, will display the emptyView.
   */
  public void setShowNoItemsNotice(Fragment fragment, int noItemsViewId, boolean show) {
    setShowNoItemsNotice(fragment, noItemsViewId, android.R.id.empty, show);
  }

  /**
   * Helper method to show either the No-Items notice or the List when there are no Items.
   *
   * @param fragment The support fragment containing an empty view (emptyViewId) as well as the noItemsViewId.
   * @param noItemsViewId If 0 will display the emptyView. Will be set to visibility=GONE.
   * @param emptyViewId The ID of the empty view (typically android.R.id.empty).
   * @param show If true, will display the noItemsView (supplied by noItemsViewId). If false, will display the emptyView.
   */
  public void setShowNoItemsNotice(Fragment fragment, int noItemsViewId, int emptyViewId, boolean show) {
    // getView() is null before the fragment's view exists or after it is destroyed, and the
    // private overload then does nothing. A null fragment itself still throws.
    setShowNoItemsNotice(fragment.getView(), noItemsViewId, emptyViewId, show);
  }

  /**
   * Helper method to show either the No-Items notice or the List when there are no Items.
   *
   * @param fragment The fragment containing an empty view (android.R.id.empty) as well as the noItemsViewId.
   * @param noItemsViewId If 0 will display the emptyView. Will be set to visibility=GONE.
   * @param show If true, will display the noItemsView (supplied by noItemsViewId). If false, will display the emptyView.
   */
  public void setShowNoItemsNotice(android.app.Fragment fragment, int noItemsViewId, boolean show) {
    setShowNoItemsNotice(fragment, noItemsViewId, android.R.id.empty, show);
  }

  /**
   * Helper method to show either the No-Items notice or the List when there are no Items.
   *
   * @param fragment The fragment containing an empty view (emptyViewId) as well as the noItemsViewId.
   * @param noItemsViewId If 0 will display the emptyView. Will be set to visibility=GONE.
   * @param emptyViewId The ID of the empty view (typically android.R.id.empty).
   * @param show If true, will display the noItemsView (supplied by noItemsViewId). If false, will display the emptyView.
   */
  public void setShowNoItemsNotice(android.app.Fragment fragment, int noItemsViewId, int emptyViewId, boolean show) {
    setShowNoItemsNotice(fragment.getView(), noItemsViewId, emptyViewId, show);
  }

  /**
   * Shared by both fragment flavours. A null root view is ignored rather than reported.
   */
  private void setShowNoItemsNotice(View view, int noItemsViewId, int emptyViewId, boolean show) {
    if (view != null) {
      View noItemsView = view.findViewById(noItemsViewId);
      View emptyView = view.findViewById(emptyViewId);

      handleEmptyView(noItemsView, emptyView, show);
    }
  }

  /**
   * One of the two views becomes the list's empty view and the other is set to GONE. The no-items
   * view is required only when show is true, but the empty view is always required, so show=false
   * with no empty view still throws.
   */
  private void handleEmptyView(View noItemsView, View emptyView, boolean show) {
    if (noItemsView == null && show) {
      throw new IllegalArgumentException("No-items-view not found");
    } else if (emptyView == null) {
      throw new IllegalStateException("No empty view specified (default is android.R.id.empty)");
    }

    // When show is false and no no-items view was found, there is nothing to hide.
    View ignoreView = show ? emptyView : noItemsView;
    if (ignoreView != null) {
      ignoreView.setVisibility(View.GONE);
    }

    // ListView then sets the chosen view's visibility itself, depending on whether the adapter is
    // empty.
    setEmptyView(show ? noItemsView : emptyView);
  }

}
