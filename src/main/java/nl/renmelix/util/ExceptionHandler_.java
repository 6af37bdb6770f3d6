package nl.renmelix.util;

import android.content.Context;

/**
 * One handler for the whole app, so the listeners that Main registers are the ones every screen
 * uses.
 */
public final class ExceptionHandler_ extends ExceptionHandler {

    private static ExceptionHandler_ instance_;

    private ExceptionHandler_() {
    }

    public static ExceptionHandler_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ExceptionHandler_();
        }
        return instance_;
    }
}
