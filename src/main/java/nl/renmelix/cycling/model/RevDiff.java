/*
 * Carries one revision's content together with a flag that tells whether the content is a patch,
 * for reading from and writing to JSON.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import nl.renmelix.util.Utils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RevDiff {

    /**
     * Each new instance gets a fresh rev from Utils.base64UUID and counts as a patch until
     * setIsPatch says otherwise.
     */
    private String rev = Utils.base64UUID();
    private boolean isPatch = true;
    private byte[] content;

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    @JsonGetter("isPatch")
    public boolean isPatch() {
        return isPatch;
    }

    public void setIsPatch(boolean isPatch) {
        this.isPatch = isPatch;
    }
}
