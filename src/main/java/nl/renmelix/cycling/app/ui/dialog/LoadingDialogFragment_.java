/*
 * Wraps the loading dialog so that its argument and beans are set before the base class's
 * onCreate, its progress bar is bound once the view exists, and its calls land on the right
 * threads. builder() stores autoDismiss in a Bundle, and onCreate reads it back through init_.
 * onCreateView keeps the content view that findViewById searches, and onViewCreated fires the
 * notifier, whose onViewChanged binds progressBar and then calls afterViews. sync() runs on a
 * background executor, while advanceProgress and loaded are posted to the main looper.
 */
package nl.renmelix.cycling.app.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.service.SyncService_;
import nl.renmelix.util.ExceptionHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the autoDismiss argument and the beans on LoadingDialogFragment, binds its progress bar,
 * runs the sync in the background and the view work on the main looper. Instances come from
 * builder().
 */
public final class LoadingDialogFragment_ extends LoadingDialogFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle key that the builder writes and injectFragmentArguments_ reads; if the two sides used
     * different keys, autoDismiss would keep its field default.
     */
    public static final String AUTO_DISMISS_ARG = "autoDismiss";

    /**
     * Root view returned by onCreateView; findViewById searches only inside it.
     */
    private View contentView_;

    /**
     * Per-instance notifier; the listener registered in init_ lands here, and onViewCreated fires
     * it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, whatever
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registration in init_ attaches to
        // it; restoring the returned notifier afterwards leaves the global one as it was before
        // this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so autoDismiss, syncService and exceptionHandler are already
        // set when the base class's onCreate runs.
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
        // A view from the base class wins; the dialog_loading layout is inflated only when it
        // returns null, with attachToRoot false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_loading, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate installed, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Uses the activity as context, so the fragment must be attached, as it is during
        // onCreate.
        syncService = SyncService_.getInstance_(getActivity());
        exceptionHandler = ExceptionHandler_.getInstance_(getActivity());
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
        // hasViews is this fragment, so the lookup goes through the overridden findViewById on
        // contentView_; an id missing from the layout yields null rather than an exception.
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress));
        // Runs only after progressBar is assigned, so afterViews can use the bar.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Only keys that are present overwrite fields; with no arguments at all, or no autoDismiss
        // key, autoDismiss keeps its declared default.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(AUTO_DISMISS_ARG)) {
                autoDismiss = args_.getBoolean(AUTO_DISMISS_ARG);
            }
        }
    }

    @Override
    public void sync() {
        // The sync runs off the main thread. Exceptions that escape it are passed to the default
        // uncaught handler rather than lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Calls the base class's sync on the executor thread; any call it makes to
                    // advanceProgress or loaded goes through the overrides below and is posted to
                    // the main looper.
                    LoadingDialogFragment_.super.sync();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void advanceProgress(final int step) {
        // post always defers, even on the main thread: advanceProgress(3) returns at once, and
        // super.advanceProgress(3) runs on a later loop pass, in posting order relative to loaded.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialogFragment_.super.advanceProgress(step);
            }
        }
        );
    }

    @Override
    public void loaded() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialogFragment_.super.loaded();
            }
        }
        );
    }

    /**
     * Collects arguments into a fresh Bundle; the constructor is private, so instances come only
     * from builder().
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Returns the subclass typed as the base class, so the injection and threading above apply
         * to every built dialog; the bundle is read back in onCreate.
         */
        public LoadingDialogFragment build() {
            LoadingDialogFragment_ fragment_ = new LoadingDialogFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Writes autoDismiss under AUTO_DISMISS_ARG and returns this for chaining; calling it
         * twice keeps the last value.
         */
        public FragmentBuilder_ autoDismiss(boolean autoDismiss) {
            args_.putBoolean(LoadingDialogFragment_.AUTO_DISMISS_ARG, autoDismiss);
            return this;
        }
    }
}
