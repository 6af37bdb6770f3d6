/*
 * Bean recording one sync run: when it started, when it ended and which data rev it reached. The
 * id starts as the fixed key "lastSynced", so every instance carries the same id unless setId
 * changes it.
 */
package nl.renmelix.cycling.app.data.model;

import java.util.Date;

public class SyncDetails {
    public static final String ID = "lastSynced";

    private String id = ID;
    private Date syncStart;
    private Date syncEnd;
    /**
     * SyncService also uses this value as the name of the local data file for the rev, via
     * getFileStreamPath.
     */
    private String rev;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getSyncStart() {
        return syncStart;
    }

    public void setSyncStart(Date syncStart) {
        this.syncStart = syncStart;
    }

    public Date getSyncEnd() {
        return syncEnd;
    }

    public void setSyncEnd(Date syncEnd) {
        this.syncEnd = syncEnd;
    }

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }
}
