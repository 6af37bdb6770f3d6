/*
 * Holds one rider's entry in one race. Jackson fills it either from plain property names or from
 * the provider names that the Alt setters forward to the ordinary setters. Its id is not taken
 * from those provider fields but derived: whenever raceId or riderId is set and both are non-null,
 * updateId rebuilds it, so the order in which the two arrive does not matter.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Participant implements Serializable {
    @NotNull
    private String id;
    private String riderId;
    private String raceId;
    private int shirtNumber;
    private boolean outOfRace;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRiderId() {
        return riderId;
    }

    public void setRiderId(String riderId) {
        this.riderId = riderId;
        updateId();
    }

    public String getRaceId() {
        return raceId;
    }

    public void setRaceId(String raceId) {
        this.raceId = raceId;
        updateId();
    }

    public int getShirtNumber() {
        return shirtNumber;
    }

    public void setShirtNumber(int shirtNumber) {
        this.shirtNumber = shirtNumber;
    }

    @JsonGetter("outOfRace")
    public boolean isOutOfRace() {
        return outOfRace;
    }

    public void setOutOfRace(boolean outOfRace) {
        this.outOfRace = outOfRace;
    }


    /**
     * Goes through setRiderId so that the derived id is refreshed as well.
     */
    @JsonSetter("n_PersonID")
    public void setRiderIdAlt(String id) {
        setRiderId(id);
    }

    @JsonSetter("c_ShirtNr")
    public void setShirtNumberAlt(int shirtNumber) {
        setShirtNumber(shirtNumber);
    }

    @JsonSetter("b_OutOfRace")
    public void setOutOfRaceAlt(boolean outOfRace) {
        setOutOfRace(outOfRace);
    }

    /**
     * Example: raceId "R1" and riderId "42" give "R1_42". While either is null, id keeps its
     * previous value, including one passed to setId; a later rider or race id then overwrites it.
     */
    private void updateId() {
        if (raceId != null && riderId != null) {
            id = String.format("%s_%s", raceId, riderId);
        }
    }

}
