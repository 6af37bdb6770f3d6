/*
 * Chooses between metric and imperial display units. The choice is stored as a resource id through
 * the app's preference wrapper and read back by getPreference. getFrom(int) maps the stored id to
 * a constant. Any id it does not recognise falls back to a guess from the country of the device
 * locale.
 */
package nl.renmelix.cycling.app.ui.util;

import android.content.Context;

import java.util.Locale;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.SharedPreference_;

public enum UnitLocale {
    IMPERIAL,
    METRIC;

    public static UnitLocale getPreference(Context context) {
        return getFrom(new SharedPreference_(context).displayUnit().get());
    }

    public static void setPreference(Context context, UnitLocale unitLocale) {
        setPreference(context, unitLocale.getId());
    }

    /**
     * Stores the id without checking it; an id other than the two unit ids is later read back as
     * the locale default.
     */
    public static void setPreference(Context context, int resId) {
        new SharedPreference_(context).displayUnit().put(resId);
    }

    private static UnitLocale getDefault() {
        return getFrom(Locale.getDefault());
    }

    /**
     * Only the country codes US, LR and MM map to imperial; every other code yields metric.
     */
    public static UnitLocale getFrom(Locale locale) {

        switch (locale.getCountry()) {
            case "US": // USA
            case "LR": // Liberia
            case "MM": // Burma
                return IMPERIAL;

            default:
                return METRIC;
        }

    }

    public static UnitLocale getFrom(int resId) {

        switch (resId) {

            case R.id.unit_metric:
                return METRIC;

            case R.id.unit_imperial:
                return IMPERIAL;

            default:
                return getDefault();
        }

    }

    public int getId() {

        switch (this) {

            case IMPERIAL:
                return R.id.unit_imperial;

            case METRIC:
                return R.id.unit_metric;

            default:
                return -1;
        }

    }

}
