/*
 * Builds a StageReportItemView from code. The constructor registers the view with its own
 * notifier, and build then calls onFinishInflate, which inflates itemview_stage_report once and
 * notifies. onViewChanged then fills the time, title and text fields.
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
 * Inflates itemview_stage_report into the view and binds its time, title and text views.
 */
public final class StageReportItemView_ extends StageReportItemView
    implements OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StageReportItemView_(Context context) {
        super(context);
        // Registration in the constructor must come before build's onFinishInflate, since that is
        // when the one notification is sent.
        init_();
    }

    public static StageReportItemView build(Context context) {
        StageReportItemView_ instance = new StageReportItemView_(context);
        // A view built with new is never inflated from XML, so build calls onFinishInflate to add
        // the layout.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes repeated calls skip inflation, so the children are added only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.itemview_stage_report, this);
            // Notifying after inflate lets onViewChanged find the children that inflate just
            // attached.
            onViewChangedNotifier_.notifyViewChanged(new ViewHasViews(this));
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the static notifier routes the registration to this view, and the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        timeTextView = ((TextView) hasViews.findViewById(R.id.time));
        titleTextView = ((TextView) hasViews.findViewById(android.R.id.title));
        // The body text comes from android.R.id.text1; any missing id leaves its field null.
        textTextView = ((TextView) hasViews.findViewById(android.R.id.text1));
    }

}
