/*
 * Completes StageItemView for instances created in code. The constructor loads the three label
 * strings and registers this view as a view-change listener. build then calls onFinishInflate,
 * which inflates the stage layout and notifies the listener, and onViewChanged assigns the child
 * view fields that bind reads. So the order is constructor, then inflation, then bind.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import nl.renmelix.cycling.app.R;

import nl.renmelix.widget.ViewHasViews;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StageItemView_ extends StageItemView
    implements OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StageItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this rather than the constructor alone: a view made with new has no children and null
     * view fields until onFinishInflate runs.
     */
    public static StageItemView build(Context context) {
        StageItemView_ instance = new StageItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once, so a second onFinishInflate call does not add the
        // layout's children again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.itemview_stage, this);
            onViewChangedNotifier_.notifyViewChanged(new ViewHasViews(this));
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call attaches the listener to
        // it, then restores the previous notifier so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getContext().getResources();
        unitKilometers = resources_.getString(R.string.config_unit_kilometers_short);
        unitMiles = resources_.getString(R.string.config_unit_miles_short);
        stageLabel = resources_.getString(R.string.label_stage);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleTextView = ((TextView) hasViews.findViewById(android.R.id.title));
        numberTextView = ((TextView) hasViews.findViewById(R.id.number));
        statusLiveIcon = ((ImageView) hasViews.findViewById(android.R.id.icon));
        distanceTextView = ((TextView) hasViews.findViewById(R.id.distance));
        dateTextView = ((TextView) hasViews.findViewById(R.id.date));
    }

}
