/*
 * Concrete IntermediateItemView that builds its own content. The constructor reads the unit
 * strings and registers for view-change callbacks. The first onFinishInflate inflates the row
 * layout and triggers onViewChanged, which looks up each child view into the parent's fields. bind
 * must run only after onFinishInflate, because the fields are null until then; build performs both
 * steps for views created in code.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import nl.renmelix.cycling.app.R;

import nl.renmelix.widget.ViewHasViews;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IntermediateItemView_ extends IntermediateItemView implements OnViewChangedListener {
    /**
     * Stops the layout from being inflated twice when onFinishInflate is called by build and again
     * later.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IntermediateItemView_(Context context) {
        super(context);
        // Runs before any inflation, so this instance is already registered when onFinishInflate
        // sends its notification.
        init_();
    }

    public static IntermediateItemView build(Context context) {
        IntermediateItemView_ instance = new IntermediateItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // This view is passed as the parent, so the layout's children are attached directly to
            // it.
            inflate(getContext(), R.layout.itemview_intermediate, this);
            onViewChangedNotifier_.notifyViewChanged(new ViewHasViews(this));
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // own notifier is swapped in first and the previous one is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        unitMiles = resources_.getString(R.string.config_unit_miles_short);
        unitKilometers = resources_.getString(R.string.config_unit_kilometers_short);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The title and subtitle use the platform ids text1 and text2; the other views use ids
        // from the app's row layout.
        connectorTopView = hasViews.findViewById(R.id.connector_top);
        distanceTextView = (TextView) hasViews.findViewById(R.id.distance);
        subtitleTextView = (TextView) hasViews.findViewById(android.R.id.text2);
        titleTextView = (TextView) hasViews.findViewById(android.R.id.text1);
        categoryTextView = (TextView) hasViews.findViewById(R.id.category);
        connectorBottomView = hasViews.findViewById(R.id.connector_bottom);
        dividerView = hasViews.findViewById(R.id.divider);
    }
}
