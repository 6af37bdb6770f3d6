/*
 * Holds one group of riders, read by Jackson from either plain bean names or provider names whose
 * Alt setters forward to the plain setters; unknown properties are ignored. Provider time values
 * arrive in milliseconds and are divided by 1000 on the way in, so both naming schemes leave
 * seconds in the fields.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Group implements Serializable {

  /**
   * StageGroupView reads 1 as the lead group and a negative value as the trailing group.
   */
  private int number;
  private int sortOrder;
  private boolean isPeloton;
  private boolean containsLeaderGeneral;
  private boolean containsVirtualLeaderGeneral;
  private boolean containsLeaderPoints;
  private boolean containsLeaderMountain;
  /**
   * Null when the size is unknown; StageGroupView then shows ten rider tiles.
   */
  private Integer groupSize;
  /**
   * Seconds behind, or null when unknown; StageGroupView shows no time for null, and for the pack
   * also none at zero.
   */
  private Double secondsBehind;
  private Double attackMaxLead;
  private Double attackStart;

  /**
   * Starts empty, so JSON without members yields an empty list; setMembers stores the list it is
   * given, null included.
   */
  private List<GroupMember> members = new ArrayList<GroupMember>();

  public int getNumber() {
    return number;
  }

  public void setNumber(final int number) {
    this.number = number;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(final int sortOrder) {
    this.sortOrder = sortOrder;
  }

  /**
   * Pins the written property name to "isPeloton"; without it Jackson would derive "peloton" from
   * the is-prefixed getter.
   */
  @JsonGetter("isPeloton")
  public boolean isPeloton() {
    return isPeloton;
  }

  public void setPeloton(final boolean peloton) {
    isPeloton = peloton;
  }

  @JsonGetter("containsLeaderGeneral")
  public boolean isContainsLeaderGeneral() {
    return containsLeaderGeneral;
  }

  public void setContainsLeaderGeneral(final boolean containsLeaderGeneral) {
    this.containsLeaderGeneral = containsLeaderGeneral;
  }

  @JsonGetter("containsVirtualLeaderGeneral")
  public boolean isContainsVirtualLeaderGeneral() {
    return containsVirtualLeaderGeneral;
  }

  public void setContainsVirtualLeaderGeneral(final boolean containsVirtualLeaderGeneral) {
    this.containsVirtualLeaderGeneral = containsVirtualLeaderGeneral;
  }

  @JsonGetter("containsLeaderPoints")
  public boolean isContainsLeaderPoints() {
    return containsLeaderPoints;
  }

  public void setContainsLeaderPoints(final boolean containsLeaderPoints) {
    this.containsLeaderPoints = containsLeaderPoints;
  }

  @JsonGetter("containsLeaderMountain")
  public boolean isContainsLeaderMountain() {
    return containsLeaderMountain;
  }

  public void setContainsLeaderMountain(final boolean containsLeaderMountain) {
    this.containsLeaderMountain = containsLeaderMountain;
  }

  public Integer getGroupSize() {
    return groupSize;
  }

  public void setGroupSize(final Integer groupSize) {
    this.groupSize = groupSize;
  }

  public Double getSecondsBehind() {
    return secondsBehind;
  }

  public void setSecondsBehind(final Double secondsBehind) {
    this.secondsBehind = secondsBehind;
  }

  public Double getAttackMaxLead() {
    return attackMaxLead;
  }

  public void setAttackMaxLead(final Double attackMaxLead) {
    this.attackMaxLead = attackMaxLead;
  }

  public Double getAttackStart() {
    return attackStart;
  }

  public void setAttackStart(final Double attackStart) {
    this.attackStart = attackStart;
  }

  public List<GroupMember> getMembers() {
    return members;
  }

  public void setMembers(final List<GroupMember> members) {
    this.members = members;
  }

  /*----------- Provider Variants -----------*/

  @JsonSetter("n_GroupDisplayNr")
  public void setNumberAlt(int number) {
    // Provider and plain keys set the same field, so if both appear in one object the value read
    // last wins.
    setNumber(number);
  };

  @JsonSetter("n_GroupSort")
  public void setSortOrderAlt(int sortOrder) {
    setSortOrder(sortOrder);
  };

  @JsonSetter("b_GroupIsPeloton")
  public void setPelotonAlt(boolean isPeloton) {
    setPeloton(isPeloton);
  };

  @JsonSetter("b_GroupContainsLeaderGeneral")
  public void setContainsLeaderGeneralAlt(boolean containsLeaderGeneral) {
    setContainsLeaderGeneral(containsLeaderGeneral);
  };

  @JsonSetter("b_GroupContainsVirtualLeaderGeneral")
  public void setContainsVirtualLeaderGeneralAlt(boolean containsVirtualLeaderGeneral) {
    setContainsVirtualLeaderGeneral(containsVirtualLeaderGeneral);
  };

  @JsonSetter("b_GroupContainsLeaderPoints")
  public void setContainsLeaderPointsAlt(boolean containsLeaderPoints) {
    setContainsLeaderPoints(containsLeaderPoints);
  };

  @JsonSetter("b_GroupContainsLeaderMountain")
  public void setContainsLeaderMountainAlt(boolean containsLeaderMountain) {
    setContainsLeaderMountain(containsLeaderMountain);
  };

  @JsonSetter("n_GroupSize")
  public void setGroupSizeAlt(Integer groupSize) {
    setGroupSize(groupSize);
  };

  /**
   * 95000 ms is stored as 95.0 seconds; a JSON null stays null rather than becoming zero.
   */
  @JsonSetter("n_Deficit")
  public void setSecondsBehindAlt(Double secondsBehind) {
    // the provider gives time in milliseconds
    setSecondsBehind((secondsBehind == null) ? null : secondsBehind / 1000.0);
  };

  @JsonSetter("n_AttackLeadMax")
  public void setAttackMaxLeadAlt(Double attackMaxLead) {
    // Same millisecond-to-second conversion as n_Deficit, with null kept as null.
    setAttackMaxLead((attackMaxLead == null) ? null : attackMaxLead / 1000.0);
  };

  @JsonSetter("n_AttackStart")
  public void setAttackStartAlt(Double attackStart) {
    // Also divided by 1000, so an n_AttackStart of 1500 is stored as 1.5.
    setAttackStart((attackStart == null) ? null : attackStart / 1000.0);
  };

}
