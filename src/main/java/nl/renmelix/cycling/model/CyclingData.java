package nl.renmelix.cycling.model;

import java.io.Serializable;
import java.util.List;

/**
 * The collections of one revision. The field names are the keys of a revision file, and
 * SyncService reads each field's element type by reflection to parse that collection.
 */
public class CyclingData implements Serializable {

    private List<Race> races;
    private List<Stage> stages;
    private List<Rider> riders;
    private List<Team> teams;
}
