package nl.renmelix.widget;

import android.view.View;

import org.androidannotations.api.view.HasViews;

/**
 * Hands a view's lookups to an OnViewChangedNotifier. Since API 26, View.findViewById is final and
 * generic, so a View subclass cannot implement HasViews itself.
 */
public class ViewHasViews implements HasViews {

    private final View view;

    public ViewHasViews(View view) {
        this.view = view;
    }

    @Override
    public View findViewById(int id) {
        return view.findViewById(id);
    }
}
