package nl.renmelix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Passes an exception to the listener registered for its type (or a supertype of it), else to the
 * unknown-exception listener. Listeners usually end in showAlert.
 */
public class ExceptionHandler {

    private final Map<Class<? extends Throwable>, OnHandleExceptionListener> listeners = new LinkedHashMap<>();
    private OnHandleExceptionListener unknownExceptionListener;

    public void registerListener(Class<? extends Throwable> type, OnHandleExceptionListener listener) {
        listeners.put(type, listener);
    }

    public void registerUnknownExceptionListener(OnHandleExceptionListener listener) {
        unknownExceptionListener = listener;
    }

    public void handle(Activity activity, Throwable tr) {
        handle(activity, tr, false);
    }

    /**
     * The listener of the nearest registered type wins, so a subclass's own listener comes before
     * its parent's.
     */
    public void handle(Activity activity, Throwable tr, boolean finishActivity) {
        for (Class<?> type = tr.getClass(); type != Object.class; type = type.getSuperclass()) {
            OnHandleExceptionListener listener = listeners.get(type);
            if (listener != null) {
                listener.onHandleException(this, activity, tr, finishActivity);
                return;
            }
        }
        handleUnknown(activity, tr, finishActivity);
    }

    public void handleUnknown(Activity activity, Throwable tr, boolean finishActivity) {
        if (unknownExceptionListener != null) {
            unknownExceptionListener.onHandleException(this, activity, tr, finishActivity);
        }
    }

    /**
     * Shows the message on the UI thread, whatever thread calls it; OK closes the alert and, when
     * asked, finishes the activity.
     */
    public void showAlert(final Activity activity, final String message, final boolean finishActivity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (finishActivity) {
                                    activity.finish();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    public interface OnHandleExceptionListener {
        void onHandleException(ExceptionHandler exceptionHandler, Activity activity, Throwable tr, boolean finishActivity);
    }
}
