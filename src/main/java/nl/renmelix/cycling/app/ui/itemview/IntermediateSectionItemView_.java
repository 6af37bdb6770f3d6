/*
 * Concrete IntermediateSectionItemView that inflates its own layout. The constructor reads the
 * unit strings and registers for view-change callbacks. The first onFinishInflate inflates the
 * section layout and calls onViewChanged to fill the title, category and distance fields. build
 * runs both steps for a view made in code, and bind needs both done first.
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

public final class IntermediateSectionItemView_ extends IntermediateSectionItemView implements OnViewChangedListener {
    /**
     * Keeps the layout from being inflated a second time if onFinishInflate is called again after
     * build.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IntermediateSectionItemView_(Context context) {
        super(context);
        // Registration must come before onFinishInflate, or the notification would not reach this
        // view.
        init_();
    }

    public static IntermediateSectionItemView build(Context context) {
        IntermediateSectionItemView_ instance = new IntermediateSectionItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.itemview_intermediate_section, this);
            onViewChangedNotifier_.notifyViewChanged(new ViewHasViews(this));
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is current only while registering; afterwards the previous
        // notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        unitMiles = resources_.getString(R.string.config_unit_miles_short);
        unitKilometers = resources_.getString(R.string.config_unit_kilometers_short);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The title uses the platform id android.R.id.title.
        titleTextView = (TextView) hasViews.findViewById(android.R.id.title);
        categoryTextView = (TextView) hasViews.findViewById(R.id.category);
        distanceTextView = (TextView) hasViews.findViewById(R.id.distance);
    }
}
