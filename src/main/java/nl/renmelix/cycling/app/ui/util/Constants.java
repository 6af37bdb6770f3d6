/*
 * Holds the factors for converting metric values to imperial ones, plus the shared distance
 * format, which keeps one or two decimals, so 7 prints as 7.0.
 */
package nl.renmelix.cycling.app.ui.util;

import java.text.DecimalFormat;

public class Constants {

    /**
     * Converts kilometres to miles, so 10 km displays as 6.21 miles.
     */
    public static final double MILES_PER_KILOMETER = 0.621;
    public static final double FEET_PER_METER = 3.2808399;
    public static final double INCH_PER_METER = 39.3700787;

    public static final double POUNDS_PER_KILOGRAM = 2.20462262;

    /**
     * DecimalFormat for Kilometers and Miles.
     */
    public static final DecimalFormat FORMAT_DISTANCE = new DecimalFormat("##0.0#");

    private Constants() {
    }
}
