/*
 * Holds one story as Gson fills it from the server's JSON. Each private field is set by reflection
 * under its @SerializedName key, and the getters are the only way out, so an instance is read-only
 * once parsed. A key the reply lacks leaves its field null.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one short story.
 */
public class StoryModel {

    /**
     * Integer, not int, so a missing id stays null, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("idStory")
    @Expose
    private Integer idStory;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("story")
    @Expose
    private String story;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("publishDate")
    @Expose
    private String publishDate;

    public Integer getIdStory() {
        return idStory;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public String getIdClass() {
        return idClass;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getStory() {
        return story;
    }

    public String getImage() {
        return image;
    }

    public String getPublishDate() {
        return publishDate;
    }
}
