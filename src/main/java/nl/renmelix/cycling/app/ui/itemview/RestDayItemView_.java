/*
 * Builds a rest-day row from R.layout.itemview_rest_day and binds its title and date views. The
 * constructor's registration ties this object to its own notifier, so the notification that
 * onFinishInflate sends after inflating reaches onViewChanged. Callers go through build, which
 * triggers that inflation at once because the framework does not call onFinishInflate on views
 * created in code.
 */
package nl.renmelix.cycling.app.ui.itemview;

import android.content.Context;
import android.widget.TextView;

import nl.renmelix.cycling.app.R;
import nl.renmelix.widget.ViewHasViews;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates R.layout.itemview_rest_day into this view and assigns the title and date fields. Create
 * instances through build.
 */
public final class RestDayItemView_ extends RestDayItemView implements OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RestDayItemView_(Context context) {
        super(context);
        init_();
    }

    public static RestDayItemView build(Context context) {
        RestDayItemView_ instance = new RestDayItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes a repeat call skip inflation and binding, while super still runs each
        // time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.itemview_rest_day, this);
            onViewChangedNotifier_.notifyViewChanged(new ViewHasViews(this));
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the layout lacks, which would leave that field null.
        titleTextView = (TextView) hasViews.findViewById(android.R.id.title);
        dateTextView = (TextView) hasViews.findViewById(R.id.date);
    }
}
