/*
 * Lazily created singleton for SyncService. It injects the context, data provider, database
 * singleton and config from the application context, then calls afterInject. Getting
 * CyclingDatabase_ here creates and opens that database if nothing has done so yet, so the service
 * works on the same instance as every other user of CyclingDatabase_.
 */
package nl.renmelix.cycling.app.service;

import android.content.Context;

import nl.renmelix.cycling.app.Config_;
import nl.renmelix.cycling.app.data.DbDataProvider_;
import nl.renmelix.cycling.app.database.CyclingDatabase_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SyncService_
    extends SyncService
{

    private static SyncService_ instance_;
    private Context context_;

    private SyncService_(Context context) {
        context_ = context;
    }

    public static SyncService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SyncService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        dataProvider = DbDataProvider_.getInstance_(context_);
        db = CyclingDatabase_.getInstance_(context_);
        config = Config_.getInstance_(context_);
        // afterInject comes last because it reads config to build the web service.
        afterInject();
    }

}
