package nl.renmelix.cycling.app.ui.dialog;

import android.app.DialogFragment;
import android.view.Window;
import android.widget.ProgressBar;

import nl.renmelix.cycling.app.service.SyncService;
import nl.renmelix.util.ExceptionHandler;

/**
 * Runs a full sync while showing its progress, then reports that loading is done. It dismisses
 * itself on completion only when built with autoDismiss.
 */
public class LoadingDialogFragment extends DialogFragment {

    SyncService syncService;

    ExceptionHandler exceptionHandler;

    ProgressBar progressBar;

    boolean autoDismiss;

    private OnLoadedListener onLoadedListener;

    void afterViews() {
        // requestFeature only takes effect before the window content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        sync();
    }

    void sync() {
        try {
            syncService.sync(new SyncService.OnProgressListener() {
                @Override
                public void updateProgress(double percentage) {
                    // Each report is the size of one step, so the bar advances by it.
                    advanceProgress((int) percentage);
                }

                @Override
                public void onComplete(boolean newDataSynced) {
                    loaded();
                }
            });
        } catch (Throwable tr) {
            // The alert's OK button finishes the activity that shows this dialog.
            exceptionHandler.handle(getActivity(), tr, true);
        }
    }

    void advanceProgress(int step) {
        progressBar.incrementProgressBy(step);
    }

    void loaded() {
        if (autoDismiss) {
            dismiss();
        }
        if (onLoadedListener != null) {
            onLoadedListener.onLoaded();
        }
    }

    public void setOnLoadedListener(OnLoadedListener onLoadedListener) {
        this.onLoadedListener = onLoadedListener;
    }

    public static interface OnLoadedListener {
        void onLoaded();
    }
}
