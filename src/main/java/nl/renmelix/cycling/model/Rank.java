/*
 * Holds one entry of a classification ranking, for a rider or for a team. It is read from the data
 * provider through the Alt setters or from plain property names. The id need not be supplied,
 * because getId falls back to one built from the classification id and the rider or team id.
 * Points are scaled down by integer division as they are read.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rank implements Serializable {
    @NotNull
    private String id;
    private int classificationId;
    private String riderId;
    private String teamId;
    private int rank;
    private int rankSort;
    /**
     * Times and points are boxed, so a missing value stays null.
     */
    private Long absoluteTime;
    private Long relativeTime;
    private Integer points;
    private boolean sameResultAsPrevious;

    public String getId() {
        // An explicit id wins; otherwise the rider id is preferred over the team id. Example:
        // classificationId 5, riderId null and teamId "T9" give "5_T9"; with both ids null,
        // String.format prints "5_null". The fallback is computed again on every call, so later
        // changes to these fields change the id.
        return id != null ? id : String.format("%d_%s", classificationId, riderId != null ? riderId : teamId);
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getClassificationId() {
        return classificationId;
    }

    public void setClassificationId(int classificationId) {
        this.classificationId = classificationId;
    }

    public String getRiderId() {
        return riderId;
    }

    public void setRiderId(String riderId) {
        this.riderId = riderId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRankSort() {
        return rankSort;
    }

    public void setRankSort(int rankSort) {
        this.rankSort = rankSort;
    }

    public Long getAbsoluteTime() {
        return absoluteTime;
    }

    public void setAbsoluteTime(Long absoluteTime) {
        this.absoluteTime = absoluteTime;
    }

    public Long getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(Long relativeTime) {
        this.relativeTime = relativeTime;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    @JsonGetter("sameResultAsPrevious")
    public boolean isSameResultAsPrevious() {
        return sameResultAsPrevious;
    }

    public void setSameResultAsPrevious(boolean sameResultAsPrevious) {
        this.sameResultAsPrevious = sameResultAsPrevious;
    }

    /**
     * Rider and team ids come from separate provider fields; when both are set, getId uses the
     * rider id.
     */
    @JsonSetter("n_PersonID")
    public void setRiderIdAlt(String riderId) {
        setRiderId(riderId);
    }

    @JsonSetter("n_TeamID")
    public void setTeamIdAlt(String teamId) {
        setTeamId(teamId);
    }

    @JsonSetter("c_Rank")
    public void setRankAlt(int rank) {
        setRank(rank);
    }

    @JsonSetter("n_RankSort")
    public void setRankSortAlt(int rankSort) {
        setRankSort(rankSort);
    }

    @JsonSetter("n_TimeAbs")
    public void setAbsoluteTimeAlt(Long absoluteTime) {
        setAbsoluteTime(absoluteTime);
    }

    @JsonSetter("n_TimeRel")
    public void setRelativeTimeAlt(Long relativeTime) {
        setRelativeTime(relativeTime);
    }

    @JsonSetter("n_Points")
    public void setPointsAlt(Integer points) {
        // Integer division truncates toward zero, so 12500 becomes 12, 999 becomes 0 and -1500
        // becomes -1. A null value stays null.
        setPoints(points != null ? Integer.valueOf(points / 1000) : points);
    }

    @JsonSetter("b_ResultSameAsPrev")
    public void setSameResultAsPreviousAlt(boolean sameResultAsPrevious) {
        setSameResultAsPrevious(sameResultAsPrevious);
    }

}
