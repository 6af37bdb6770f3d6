/*
 * Holds one rider's place in a group: rider id, sort order within the group and four leader flags,
 * read by Jackson from plain bean names or from provider names whose Alt setters forward to the
 * plain setters; unknown properties are ignored.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupMember implements Serializable {

  /**
   * If n_PersonID arrives as a JSON number, Jackson's default scalar coercion stores its decimal
   * text here.
   */
  private String riderId;
  private int sortOrder;
  private boolean isLeaderGeneral;
  boolean isVirtualLeaderGeneral;
  boolean isLeaderPoints;
  boolean isLeaderMountain;

  public String getRiderId() {
    return riderId;
  }

  public void setRiderId(final String riderId) {
    this.riderId = riderId;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(final int sortOrder) {
    this.sortOrder = sortOrder;
  }

  /**
   * Written as "isLeaderGeneral" rather than the "leaderGeneral" Jackson would derive from the
   * is-prefixed getter; the other three flags are pinned the same way.
   */
  @JsonGetter("isLeaderGeneral")
  public boolean isLeaderGeneral() {
    return isLeaderGeneral;
  }

  public void setLeaderGeneral(final boolean leaderGeneral) {
    this.isLeaderGeneral = leaderGeneral;
  }

  @JsonGetter("isVirtualLeaderGeneral")
  public boolean isVirtualLeaderGeneral() {
    return isVirtualLeaderGeneral;
  }

  public void setVirtualLeaderGeneral(final boolean virtualLeaderGeneral) {
    this.isVirtualLeaderGeneral = virtualLeaderGeneral;
  }

  @JsonGetter("isLeaderPoints")
  public boolean isLeaderPoints() {
    return isLeaderPoints;
  }

  public void setLeaderPoints(final boolean leaderPoints) {
    this.isLeaderPoints = leaderPoints;
  }

  @JsonGetter("isLeaderMountain")
  public boolean isLeaderMountain() {
    return isLeaderMountain;
  }

  public void setLeaderMountain(final boolean leaderMountain) {
    this.isLeaderMountain = leaderMountain;
  }

  /*----------- Provider Variants -----------*/

  @JsonSetter("n_PersonID")
  public void setRiderIdAlt(String riderId) {
    // Plain and provider keys set the same field, so if both appear in one object the one read
    // last wins.
    setRiderId(riderId);
  };

  @JsonSetter("n_GroupPersonSort")
  public void setSortOrderAlt(int sortOrder) {
    setSortOrder(sortOrder);
  };

  @JsonSetter("b_PersonIsLeaderGeneral")
  public void setLeaderGeneralAlt(boolean isLeaderGeneral) {
    setLeaderGeneral(isLeaderGeneral);
  }

  @JsonSetter("b_PersonIsVirtualLeaderGeneral")
  public void setVirtualLeaderGeneralAlt(boolean isVirtualLeaderGeneral) {
    setVirtualLeaderGeneral(isVirtualLeaderGeneral);
  }

  @JsonSetter("b_PersonIsLeaderPoints")
  public void setLeaderPointsAlt(boolean isLeaderPoints) {
    setLeaderPoints(isLeaderPoints);
  }

  @JsonSetter("b_PersonIsLeaderMountain")
  public void setLeaderMountainAlt(boolean isLeaderMountain) {
    setLeaderMountain(isLeaderMountain);
  }

}
