/*
 * Builds a StageGroupView ready to bind: the constructor reads the two tile dimensions from
 * resources, then build calls onFinishInflate, which inflates layout_stage_group into this view
 * and notifies this instance so onViewChanged assigns every view field.
 */
package nl.renmelix.cycling.app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.widget.FrameLayout;
import android.widget.TextView;

import nl.renmelix.cycling.app.R;

import nl.renmelix.widget.ViewHasViews;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StageGroupView_ extends StageGroupView
    implements OnViewChangedListener {

  /**
   * Stops the layout being inflated a second time if onFinishInflate runs again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public StageGroupView_(Context context) {
    super(context);
    init_();
  }

  public static StageGroupView build(Context context) {
    StageGroupView_ instance = new StageGroupView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.layout_stage_group, this);
      onViewChangedNotifier_.notifyViewChanged(new ViewHasViews(this));
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The listener is registered on whichever notifier is current, so this instance's own notifier
    // is swapped in for the registration and the previous one is restored at the end.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Resources resources_ = getContext().getResources();
    {
      tileOffset = resources_.getDimensionPixelSize(R.dimen.rider_group_tile_offset);
    }
    {
      tileSize = resources_.getDimensionPixelSize(R.dimen.rider_group_tile_size);
    }
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // text1 holds the time behind and text2 the group name.
    timeBehindTextView = ((TextView) hasViews.findViewById(android.R.id.text1));
    imageFront = hasViews.findViewById(R.id.group_image_front);
    nameTextView = ((TextView) hasViews.findViewById(android.R.id.text2));
    divider = hasViews.findViewById(R.id.divider);
    imageLayout = ((FrameLayout) hasViews.findViewById(R.id.group_image_layout));
    imageBack = hasViews.findViewById(R.id.group_image_back);
  }

}
