/*
 * Lazily created process-wide singleton that fills CyclingDatabase's fields from the application
 * context and then opens the database. The view notifier is replaced with null while the instance
 * is built and restored afterwards.
 */
package nl.renmelix.cycling.app.database;

import android.content.Context;

import nl.renmelix.cycling.app.Config_;
import nl.renmelix.cycling.app.SharedPreference_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CyclingDatabase_
    extends CyclingDatabase
{

    private static CyclingDatabase_ instance_;
    private Context context_;

    private CyclingDatabase_(Context context) {
        context_ = context;
    }

    public static CyclingDatabase_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so the singleton
            // outlives no particular activity.
            instance_ = new CyclingDatabase_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Order matters: init reads sharedPrefs, context and config, so all three must be set before
     * it is called.
     */
    private void init_() {
        sharedPrefs = new SharedPreference_(context_);
        context = context_;
        config = Config_.getInstance_(context_);
        init();
    }

}
