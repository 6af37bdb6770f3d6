/*
 * Records the application object in a static field and sets its data provider and exception
 * handler before Main's own onCreate runs.
 */
package nl.renmelix.cycling.app;

import nl.renmelix.cycling.app.data.DbDataProvider_;
import nl.renmelix.util.ExceptionHandler_;

public final class Main_ extends Main {

    private static Main INSTANCE_;

    /**
     * Null until onCreate has run.
     */
    public static Main getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        dataProvider = DbDataProvider_.getInstance_(this);
        exceptionHandler = ExceptionHandler_.getInstance_(this);
    }
}
