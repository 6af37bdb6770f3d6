/*
 * Registers alert behaviour for exceptions with an ExceptionHandler. A ProcessingException is
 * judged by its cause: connection failures get a cannot-connect alert, and anything else is passed
 * to handleUnknown. An InternalServerErrorException always gets the internal-server alert. The
 * unknown-exception listener logs and shows a generic alert. Every listener passes finishActivity
 * straight through to showAlert or handleUnknown, so the caller decides whether the activity
 * closes.
 */
package nl.renmelix.cycling.app.ui;

import android.app.Activity;
import android.util.Log;

import ch.boye.httpclientandroidlib.conn.HttpHostConnectException;

import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.ProcessingException;

import nl.renmelix.cycling.app.R;
import nl.renmelix.util.ExceptionHandler;

public class ExceptionHandlers {

    /**
     * Only static registration is offered, so instances are never created.
     */
    private ExceptionHandlers() {
    }

    public static void registerListeners(ExceptionHandler exceptionHandler) {
        // A ProcessingException caused by a refused connection or an unknown host shows the
        // cannot-connect alert; any other goes to the unknown handler.
        exceptionHandler.registerListener(ProcessingException.class, new ExceptionHandler.OnHandleExceptionListener() {
            @Override
            public void onHandleException(ExceptionHandler exceptionHandler, Activity activity, Throwable tr, boolean finishActivity) {
                // Only the direct cause is inspected; a connection failure wrapped one level
                // deeper falls through to the unknown handler.
                Throwable cause = tr.getCause();
                if (cause instanceof ConnectException || cause instanceof HttpHostConnectException || cause instanceof UnknownHostException) {
                    exceptionHandler.showAlert(activity, activity.getString(R.string.error_cannot_connect_host), finishActivity);
                } else {
                    exceptionHandler.handleUnknown(activity, tr, finishActivity);
                }
            }
        });
        // Registered by exact type here; the message does not depend on the exception's cause or
        // text.
        exceptionHandler.registerListener(InternalServerErrorException.class, new ExceptionHandler.OnHandleExceptionListener() {
            @Override
            public void onHandleException(ExceptionHandler exceptionHandler, Activity activity, Throwable tr, boolean finishActivity) {
                exceptionHandler.showAlert(activity, activity.getString(R.string.error_internal_server), finishActivity);
            }
        });
        // Fallback listener; the ProcessingException branch above also reaches it through
        // handleUnknown.
        exceptionHandler.registerUnknownExceptionListener(new ExceptionHandler.OnHandleExceptionListener() {
            @Override
            public void onHandleException(ExceptionHandler exceptionHandler, Activity activity, Throwable tr, boolean finishActivity) {
                Log.e(activity.getClass().getSimpleName(), "Unexpected exception", tr);
                // The same error is logged twice, to the Android log and to the Couchbase Lite
                // log, so it shows up in both.
                com.couchbase.lite.util.Log.e(activity.getClass().getSimpleName(), "Unexpected exception", tr);
                // The alert names the cause's class when there is one. For example, a
                // ProcessingException wrapping a SocketTimeoutException shows
                // "SocketTimeoutException", and an exception with no cause shows its own class
                // name.
                exceptionHandler.showAlert(activity, activity.getString(R.string.error_unknown, tr.getCause() == null ? tr.getClass().getSimpleName() : tr.getCause().getClass().getSimpleName()), finishActivity);
            }
        });
    }
}
