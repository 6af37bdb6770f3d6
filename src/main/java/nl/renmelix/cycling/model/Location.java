package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A place. The provider's location fields arrive flat on the owning model, whose setters fill
 * this object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Location implements Serializable {

    private int geoId;
    private String name;

    public int getGeoId() {
        return geoId;
    }

    public void setGeoId(int geoId) {
        this.geoId = geoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
