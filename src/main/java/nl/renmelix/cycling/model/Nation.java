package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A country. The provider's nation fields arrive flat on the owning model (Race, Team, Rider),
 * whose setters fill this object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Nation implements Serializable {

    private int geoId;
    private String name;
    private String shortName;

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

    /**
     * The three-letter code, e.g. "NED"; it picks the flag.
     */
    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
