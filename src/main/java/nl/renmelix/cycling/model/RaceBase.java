/*
 * Holds what races and stages share: identity, start and end dates, start and finish locations,
 * distance, event and gender labels, classification ids and the ranks per classification. Jackson
 * fills subclasses either from plain property names or from the provider's prefixed names, which
 * the Alt setters forward to the ordinary setters. Dates pass through
 * DataProviderDateDeserializer, and each location is merged from separate geo-id and name fields.
 * The time checks near the end compare start and end with the clock at call time, so their answers
 * change even while the object stays unchanged.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * Because the class is Serializable, every field type stored here must also be serializable for
 * Java serialization of an instance to succeed.
 */
public abstract class RaceBase implements Serializable {
    @NotNull
    private String id;
    private Date start;
    private Date end;
    private Location startLocation;
    private Location finishLocation;
    private double distance;
    private String eventType;
    private String eventTypeShort;
    private GenderCategory genderCategory;
    /**
     * The general classification id is a primitive and reads 0 when absent. The other
     * classification ids are boxed and stay null when the feed omits them.
     */
    private int generalClassificationId;
    private Integer pointsClassificationId;
    private Integer mountainClassificationId;
    private Integer youthClassificationId;
    private Integer teamClassificationId;
    private Integer combinationClassificationId;
    private Integer sprintClassificationId;
    private Integer combativityClassificationId;
    private Status status;
    private String phaseId;
    /**
     * Keyed by classification id; each value is that classification's ranking list, replaced as a
     * whole by putClassificationRanks.
     */
    private Map<Integer, List<Rank>> classificationRanks = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhaseId() {
        return phaseId;
    }

    /**
     * Also sets id, so id follows phaseId. A later setId call overrides it until phaseId is set
     * again.
     */
    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
        setId(phaseId);
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Location getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(Location startLocation) {
        this.startLocation = startLocation;
    }

    public Location getFinishLocation() {
        return finishLocation;
    }

    public void setFinishLocation(Location finishLocation) {
        this.finishLocation = finishLocation;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventTypeShort() {
        return eventTypeShort;
    }

    public void setEventTypeShort(String eventTypeShort) {
        this.eventTypeShort = eventTypeShort;
    }

    public GenderCategory getGenderCategory() {
        return genderCategory;
    }

    public void setGenderCategory(GenderCategory genderCategory) {
        this.genderCategory = genderCategory;
    }

    public int getGeneralClassificationId() {
        return generalClassificationId;
    }

    public void setGeneralClassificationId(int generalClassificationId) {
        this.generalClassificationId = generalClassificationId;
    }

    public Integer getPointsClassificationId() {
        return pointsClassificationId;
    }

    public void setPointsClassificationId(Integer pointsClassificationId) {
        this.pointsClassificationId = pointsClassificationId;
    }

    public Integer getMountainClassificationId() {
        return mountainClassificationId;
    }

    public void setMountainClassificationId(Integer mountainClassificationId) {
        this.mountainClassificationId = mountainClassificationId;
    }

    public Integer getYouthClassificationId() {
        return youthClassificationId;
    }

    public void setYouthClassificationId(Integer youthClassificationId) {
        this.youthClassificationId = youthClassificationId;
    }

    public Integer getTeamClassificationId() {
        return teamClassificationId;
    }

    public void setTeamClassificationId(Integer teamClassificationId) {
        this.teamClassificationId = teamClassificationId;
    }

    public Integer getCombinationClassificationId() {
        return combinationClassificationId;
    }

    public void setCombinationClassificationId(Integer combinationClassificationId) {
        this.combinationClassificationId = combinationClassificationId;
    }

    public Integer getSprintClassificationId() {
        return sprintClassificationId;
    }

    public void setSprintClassificationId(Integer sprintClassificationId) {
        this.sprintClassificationId = sprintClassificationId;
    }

    public Integer getCombativityClassificationId() {
        return combativityClassificationId;
    }

    public void setCombativityClassificationId(Integer combativityClassificationId) {
        this.combativityClassificationId = combativityClassificationId;
    }

    public Map<Integer, List<Rank>> getClassificationRanks() {
        return classificationRanks;
    }

    public void setClassificationRanks(Map<Integer, List<Rank>> classificationRanks) {
        this.classificationRanks = classificationRanks;
    }


    /**
     * The provider's phase id becomes both phaseId and id through setPhaseId.
     */
    @JsonSetter("n_PhaseID")
    public void setPhaseIdAlt(String phaseId) {
        setPhaseId(phaseId);
    }

    /**
     * Provider dates are parsed by DataProviderDateDeserializer instead of Jackson's default date
     * handling.
     */
    @JsonSetter("d_DateStart")
    @JsonDeserialize(using = DataProviderDateDeserializer.class)
    public void setStartAlt(Date start) {
        setStart(start);
    }


    @JsonSetter("d_DateEnd")
    @JsonDeserialize(using = DataProviderDateDeserializer.class)
    public void setEndAlt(Date end) {
        setEnd(end);
    }

    @JsonSetter("n_StatusCode")
    public void setStatusAlt(Status status) {
        setStatus(status);
    }

    /**
     * A geo id of 0 counts as absent and leaves startLocation untouched, so a missing field never
     * creates an empty Location.
     */
    @JsonSetter("n_LocationStartGeoID")
    public void setStartLocationGeoId(int geoId) {
        if (geoId != 0) {
            // The geo-id and name fields share one lazily created Location, so they merge
            // whichever of them is read first.
            if (startLocation == null) {
                startLocation = new Location();
            }
            startLocation.setGeoId(geoId);
        }
    }

    @JsonSetter("c_LocationStart")
    public void setStartLocationName(String name) {
        // A null name is skipped instead of clearing a name already stored.
        if (name != null) {
            if (startLocation == null) {
                startLocation = new Location();
            }
            startLocation.setName(name);
        }
    }

    /**
     * Applies the same rules to finishLocation as to the start location: 0 counts as absent, and
     * the Location is created lazily.
     */
    @JsonSetter("n_LocationFinishGeoID")
    public void setFinishLocationGeoId(int geoId) {
        if (geoId != 0) {
            if (finishLocation == null) {
                finishLocation = new Location();
            }
            finishLocation.setGeoId(geoId);
        }
    }

    @JsonSetter("c_LocationFinish")
    public void setFinishLocationName(String name) {
        if (name != null) {
            if (finishLocation == null) {
                finishLocation = new Location();
            }
            finishLocation.setName(name);
        }
    }

    @JsonSetter("c_Distance")
    public void setDistanceAlt(double distance) {
        setDistance(distance);
    }

    @JsonSetter("c_Event")
    public void setEventTypeAlt(String eventType) {
        setEventType(eventType);
    }

    @JsonSetter("c_EventShort")
    public void setEventTypeShortAlt(String eventTypeShort) {
        setEventTypeShort(eventTypeShort);
    }

    @JsonSetter("c_GenderShort")
    public void setGenderCategoryAlt(GenderCategory genderCategory) {
        setGenderCategory(genderCategory);
    }

    /**
     * Bound as a primitive int, so the value stays 0 when the provider omits this field.
     */
    @JsonSetter("n_GeneralClassificationID")
    public void setGeneralClassificationIdAlt(int generalClassificationId) {
        setGeneralClassificationId(generalClassificationId);
    }

    /**
     * This boxed parameter, like those below it, keeps a missing classification as null, which
     * callers can tell apart from id 0.
     */
    @JsonSetter("n_PointsClassificationID")
    public void setPointsClassificationIdAlt(Integer pointsClassificationId) {
        setPointsClassificationId(pointsClassificationId);
    }

    @JsonSetter("n_MountainClassificationID")
    public void setMountainClassificationIdAlt(Integer mountainClassificationId) {
        setMountainClassificationId(mountainClassificationId);
    }

    @JsonSetter("n_YouthClassificationID")
    public void setYouthClassificationIdAlt(Integer youthClassificationId) {
        setYouthClassificationId(youthClassificationId);
    }

    @JsonSetter("n_TeamClassificationID")
    public void setTeamClassificationIdAlt(Integer teamClassificationId) {
        setTeamClassificationId(teamClassificationId);
    }

    @JsonSetter("n_CombinationClassificationID")
    public void setCombinationClassificationIdAlt(Integer combinationClassificationId) {
        setCombinationClassificationId(combinationClassificationId);
    }

    @JsonSetter("n_SprintClassificationID")
    public void setSprintClassificationIdAlt(Integer sprintClassificationId) {
        setSprintClassificationId(sprintClassificationId);
    }

    @JsonSetter("n_CombativityClassificationID")
    public void setCombativityClassificationIdAlt(Integer combativityClassificationId) {
        setCombativityClassificationId(combativityClassificationId);
    }


    /**
     * JsonIgnore keeps these computed flags out of the serialized output, since they depend on the
     * clock and not on stored state.
     */
    @JsonIgnore
    public boolean isStarted() {
        // True only once the current time is strictly past start; at the exact start millisecond
        // it is still false. Start must be set, because Date.after throws NullPointerException for
        // a null argument.
        return new Date().after(getStart());
    }

    @JsonIgnore
    public boolean isFinished() {
        // Uses the same strict comparison against end, so end must be set.
        return new Date().after(getEnd());
    }

    @JsonIgnore
    public boolean isLive() {
        // Live means strictly after start and not yet past end. With start 10:00 and end 14:00, a
        // call at 12:00 gives true and one at 14:30 gives false.
        return isStarted() && !isFinished();
    }

    /**
     * Unlike isStarted, this tolerates a null start and answers false.
     */
    @JsonIgnore
    public boolean isCurrent() {
        boolean ride = false;
        if (getStart() != null) {
            // Both calendars use the JVM default time zone, so the test is one local calendar day,
            // not a 24-hour window: a start at 23:50 counts as current until midnight but not ten
            // minutes later.
            Calendar today = Calendar.getInstance();
            Calendar startDay = Calendar.getInstance();
            startDay.setTime(getStart());
            // Era and year are compared along with day of year, because day of year alone repeats
            // every year.
            ride = startDay.get(Calendar.ERA) == today.get(Calendar.ERA) &&
                    startDay.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    startDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        }
        return ride;
    }

    @JsonIgnore
    public void putClassificationRanks(int classificationId, List<Rank> ranks) {
        // HashMap put replaces any list already stored for this classification id. The list is
        // stored as the reference passed in, not as a copy.
        classificationRanks.put(classificationId, ranks);
    }

}
