/*
 * Holds one intermediate point of a phase, a sprint, time trial or mountain passage, read by
 * Jackson from plain bean names or provider names. Some provider keys feed fields jointly:
 * n_PhaseID fills both id and phaseId, the location is assembled from a geo id and a name, and the
 * type is chosen from three boolean flags.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

/**
 * (Intermediate) Sprints and other Intermediate Information of a Phase
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Intermediate implements Serializable {

  /**
   * Stays zero unless set directly or through n_PhaseID, which copies the phase id here.
   */
  @NotNull
  private int id;
  private int phaseId;
  private int number;
  private boolean finished;
  /**
   * Null until a nonzero n_LocationGeoID or a non-null c_Location is read; either key creates the
   * Location and the other then fills the same object, in either order.
   */
  private Location location;
  private double distance;
  /**
   * Null unless one of the three provider flags is true; a false flag never clears it, and if more
   * than one is true the last one read wins.
   */
  private Type intermediateType;
  private MountainCategory mountainCategory;
  private int classificationId;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getPhaseId() {
    return phaseId;
  }

  public void setPhaseId(int phaseId) {
    this.phaseId = phaseId;
  }

  public int getNumber() {
    return number;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  @JsonGetter("finished")
  public boolean isFinished() {
    return finished;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public double getDistance() {
    return distance;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public Type getIntermediateType() {
    return intermediateType;
  }

  public void setIntermediateType(Type intermediateType) {
    this.intermediateType = intermediateType;
  }

  public MountainCategory getMountainCategory() {
    return mountainCategory;
  }

  public void setMountainCategory(MountainCategory mountainCategory) {
    this.mountainCategory = mountainCategory;
  }

  public enum Type {
    TIME_TRIAL,
    SPRINT,
    MOUNTAIN_PASSAGE,
  }

  public int getClassificationId() {
    return classificationId;
  }

  public void setClassificationId(int classificationId) {
    this.classificationId = classificationId;
  }

  /*----------- Provider Variants -----------*/

  @JsonSetter("n_PhaseID")
  public void setPhaseIdAlt(int phaseId) {
    // Both fields get the phase id, so getId and getPhaseId return the same value for provider
    // JSON.
    setPhaseId(phaseId);
    setId(phaseId);
  };

  @JsonSetter("n_PhaseNr")
  public void setNumberAlt(int number) {
    setNumber(number);
  };

  @JsonSetter("b_Finished")
  public void setFinishedAlt(boolean finished) {
    setFinished(finished);
  };

  @JsonSetter("n_LocationGeoID")
  public void setLocationGeoId(int geoId) {
    // A geo id of 0 is taken as absent and leaves location untouched.
    if (geoId != 0) {
      if (location == null) {
        this.location = new Location();
      }
      this.location.setGeoId(geoId);
    }
  };

  @JsonSetter("c_Location")
  public void setLocationAlt(String name) {
    if (name != null) {
      if (location == null) {
        this.location = new Location();
      }
      this.location.setName(name);
    }
  };

  @JsonSetter("c_Distance")
  public void setDistanceAlt(double distance) {
    setDistance(distance);
  };

  @JsonSetter("b_TimeTrialIntermediate")
  public void setTimeTrial(boolean timeTrial) {
    if (timeTrial) {
      setIntermediateType(Type.TIME_TRIAL);
    }
  };

  @JsonSetter("b_Sprint")
  public void setSprint(boolean sprint) {
    if (sprint) {
      setIntermediateType(Type.SPRINT);
    }
  };

  @JsonSetter("b_MountainPassage")
  public void setMountainPassage(boolean mountainPassage) {
    if (mountainPassage) {
      setIntermediateType(Type.MOUNTAIN_PASSAGE);
    }
  };

  /**
   * Jackson builds the value through MountainCategory.fromValue, so an unknown code makes reading
   * fail.
   */
  @JsonSetter("c_MountainCategory")
  public void setMountainCategoryAlt(MountainCategory mountainCategory) {
    setMountainCategory(mountainCategory);
  };

  @JsonSetter("n_ClassificationID")
  public void setClassificationIdAlt(int classificationId) {
    setClassificationId(classificationId);
  };
}
