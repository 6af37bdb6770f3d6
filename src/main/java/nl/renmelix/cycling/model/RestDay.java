/*
 * Describes a rest day between stages: its number, its location and a date normalized to midnight
 * UTC. getInstance derives a rest day from the stage that follows it, and isCurrent checks whether
 * the stored date falls on today.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestDay implements Serializable {
    private int dayNumber;
    private Location location;
    private Date date;

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Date getDate() {
        return date;
    }

    /**
     * The date must be non-null, because Calendar.setTime dereferences it.
     */
    public void setDate(Date date) {
        // truncate to midnight UTC
        Calendar utcDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcDate.setTime(date);
        utcDate.set(Calendar.HOUR_OF_DAY, 0);
        utcDate.set(Calendar.MINUTE, 0);
        utcDate.set(Calendar.SECOND, 0);
        utcDate.set(Calendar.MILLISECOND, 0);
        // A time of 14:30 UTC becomes 00:00 UTC of the same UTC day, so any two instants on one
        // UTC day store equal dates.
        this.date = new Date(utcDate.getTimeInMillis());
    }

    @JsonIgnore
    public boolean isCurrent() {
        boolean ride = false;
        if (getDate() != null) {
            // Today and the stored date are read in the JVM default time zone; a null date gives
            // false.
            Calendar today = Calendar.getInstance();
            Calendar startDay = Calendar.getInstance();
            startDay.setTime(getDate());
            ride = startDay.get(Calendar.ERA) == today.get(Calendar.ERA) &&
                    startDay.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    startDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        }
        return ride;
    }

    /**
     * Places the rest day one day before nextStage, using its day number minus one, its start
     * location and its start minus 24 hours, which setDate then truncates. A stage starting at
     * 13:00 UTC gives 00:00 UTC of the previous day. nextStage and its start must be non-null.
     */
    public static RestDay getInstance(Stage nextStage) {
        RestDay rd = new RestDay();
        rd.setDayNumber(nextStage.getDayNumber() - 1);
        rd.setLocation(nextStage.getStartLocation());
        rd.setDate(new Date(nextStage.getStart().getTime() - TimeUnit.DAYS.toMillis(1)));
        return rd;
    }

}
