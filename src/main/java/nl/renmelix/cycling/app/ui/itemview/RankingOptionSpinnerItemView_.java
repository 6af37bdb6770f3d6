/*
 * Builds a RankingOptionSpinnerItemView from code. The constructor registers this view with a
 * private notifier, and build then calls onFinishInflate, which inflates the layout into the view
 * once and fires the notification. onViewChanged then assigns textView from text1.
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
 * Inflates R.layout.itemview_ranking_option_spinner into this view and assigns the text field.
 * Create instances through build.
 */
public final class RankingOptionSpinnerItemView_ extends RankingOptionSpinnerItemView implements OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RankingOptionSpinnerItemView_(Context context) {
        super(context);
        // Running init_ in the constructor ensures registration precedes the notification sent
        // from onFinishInflate.
        init_();
    }

    public static RankingOptionSpinnerItemView build(Context context) {
        RankingOptionSpinnerItemView_ instance = new RankingOptionSpinnerItemView_(context);
        // A view built in code is never sent onFinishInflate, so build calls it to inflate the
        // layout and fill the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag guards against a second call inflating the layout again and duplicating the
        // children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.itemview_ranking_option_spinner, this);
            // Sent after inflation, so the lookups in onViewChanged find the inflated children.
            onViewChangedNotifier_.notifyViewChanged(new ViewHasViews(this));
        }
        // super.onFinishInflate runs on every call, even when the flag skips inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped so this registration goes to onViewChangedNotifier_, then the
        // previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout lacking android.R.id.text1 leaves textView null.
        textView = (TextView) hasViews.findViewById(android.R.id.text1);
    }
}
