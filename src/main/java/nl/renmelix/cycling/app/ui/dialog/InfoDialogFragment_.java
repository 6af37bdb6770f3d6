/*
 * Hooks InfoDialogFragment into the fragment lifecycle: onCreate registers this fragment as view
 * listener under its own notifier, onCreateView falls back to inflating dialog_info, and
 * onViewCreated triggers the binding of the name and version views before afterViews fills them.
 * findViewById searches only the stored content view, so the binding works only after
 * onCreateView.
 */
package nl.renmelix.cycling.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.renmelix.cycling.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates dialog_info for InfoDialogFragment and binds its views. Instances come from builder().
 */
public final class InfoDialogFragment_ extends InfoDialogFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ attaches to this notifier, and the notifier that was
        // current before is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has stored the content view.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; dialog_info is inflated only if it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_info, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views through onViewChanged, which then calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameTextView = ((TextView) hasViews.findViewById(R.id.name_text));
        versionTextView = ((TextView) hasViews.findViewById(R.id.version_text));
        // Runs last, after both text views are bound, because afterViews writes to them.
        afterViews();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * No arguments are put in the bundle; builder().build() is how callers get a fragment.
         */
        public InfoDialogFragment build() {
            InfoDialogFragment_ fragment_ = new InfoDialogFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
