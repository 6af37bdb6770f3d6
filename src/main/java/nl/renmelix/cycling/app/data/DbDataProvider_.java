/*
 * Keeps one lazily created DbDataProvider bound to the application context, so it outlives any
 * activity. On first use it connects the provider to the CyclingDatabase_ instance.
 */
package nl.renmelix.cycling.app.data;

import android.content.Context;

import nl.renmelix.cycling.app.database.CyclingDatabase_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DbDataProvider_ extends DbDataProvider {
  
  private Context context_;
  
  private static DbDataProvider_ instance_;

  private DbDataProvider_(Context context) {
    context_ = context;
  }

  public static DbDataProvider_ getInstance_(Context context) {
    if (instance_ == null) {
      // No notifier is active while the instance is built, and the caller's notifier is put back
      // afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new DbDataProvider_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    db = CyclingDatabase_.getInstance_(context_);
  }

}
