/*
 * Holds one text report from the data provider and cleans its title and message as they are read.
 * Its id is built by setIds from the stage it belongs to and a language and position, so callers
 * must call setIds, because the provider fields mapped here carry no id.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.Date;
import java.util.regex.Pattern;

import javax.validation.constraints.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportText implements Serializable {
    @NotNull
    private String id;
    private String title;
    private String message;
    private Date date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }


    /**
     * The lazy .*? stops at the first " - ", so "Stage 3 - Attack - Late" becomes "Attack - Late",
     * and a title without that separator is unchanged. The title must be non-null, since
     * replaceFirst is called on it.
     */
    @JsonSetter("c_Title")
    public void setTitleAlt(String title) {
        // remove everything up to and including the first " - "
        setTitle(title.replaceFirst("^.*? - ", ""));
    }

    @JsonSetter("c_Flash")
    public void setMessageAlt(String message) {
        String text = message;
        // strip CDATA markup
        Pattern cdata = Pattern.compile("<!\\[CDATA\\[(.*?)\\]\\]>", Pattern.DOTALL);
        // DOTALL lets the content span line breaks. Every CDATA section is replaced by its inner
        // text and the result is then trimmed, so "  <![CDATA[Hi]]> " becomes "Hi". The message
        // must be non-null.
        text = cdata.matcher(text).replaceAll("$1").trim();
        setMessage(text);
    }

    @JsonSetter("d_Date")
    @JsonDeserialize(using = DataProviderDateDeserializer.class)
    public void setDateAlt(Date date) {
        setDate(date);
    }


    /**
     * The stage id is left out when it is null: raceId "R1", language "en" and pos 3 give
     * "R1_en_3", while a stage id "S2" gives "R1_S2_en_3".
     */
    public void setIds(Stage stage, String feedLang, int pos) {
        if (stage.getId() == null) {
            setId(String.format("%s_%s_%d", stage.getRaceId(), feedLang, pos));
        } else {
            setId(String.format("%s_%s_%s_%d", stage.getRaceId(), stage.getId(), feedLang, pos));
        }
    }
}
