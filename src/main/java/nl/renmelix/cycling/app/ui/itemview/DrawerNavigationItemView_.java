/*
 * Builds a DrawerNavigationItemView from code. The constructor registers the view with its own
 * notifier, and build then calls onFinishInflate, which inflates itemview_drawer_navigation into
 * the view and notifies. onViewChanged then assigns the title and subtitle text views.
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
 * Inflates itemview_drawer_navigation into DrawerNavigationItemView and binds its views.
 * Create instances through build, which inflates the layout.
 */
public final class DrawerNavigationItemView_ extends DrawerNavigationItemView
    implements OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DrawerNavigationItemView_(Context context) {
        super(context);
        // init_ is called from the constructor so the listener is registered before the first
        // onFinishInflate sends its notification.
        init_();
    }

    public static DrawerNavigationItemView build(Context context) {
        DrawerNavigationItemView_ instance = new DrawerNavigationItemView_(context);
        // A view made with new gets no XML inflation, so build calls onFinishInflate itself to add
        // the layout.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The layout is inflated at most once, even if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.itemview_drawer_navigation, this);
            // The notification follows inflate so that findViewById in onViewChanged sees the
            // inflated children.
            onViewChangedNotifier_.notifyViewChanged(new ViewHasViews(this));
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this view's own one, and the previous one is restored
        // after registering.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The subtitle is read from android.R.id.summary; a missing view leaves the matching field
        // null.
        titleTextView = ((TextView) hasViews.findViewById(android.R.id.title));
        subtitleTextView = ((TextView) hasViews.findViewById(android.R.id.summary));
    }

}
