/*
 * Holds one conference room as Gson parses it; every field is read-only except isActive, which has
 * a setter.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one live class (video conference) room.
 */
public class VideoConfModel {

    @SerializedName("idConference")
    @Expose
    private String idConference;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("videoKey")
    @Expose
    private String videoKey;
    /**
     * isActive is text and is the one field code can change after parsing; setIsActive alters only
     * this object, and a fresh parse replaces it.
     */
    @SerializedName("isActive")
    @Expose
    private String isActive;

    public String getIdConference() {
        return idConference;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
