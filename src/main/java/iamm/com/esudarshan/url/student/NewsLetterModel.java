/*
 * Holds one newsletter as Gson reads it from a reply; only idNewsletter is numeric, and every
 * other value, ids and publish date included, stays as the text the server sends. Fields absent
 * from the reply are null, and with no setters the object is read-only after parsing.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one newsletter: text, image and an optional video.
 */
public class NewsLetterModel {

    @SerializedName("idNewsletter")
    @Expose
    private Integer idNewsletter;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * videoLink and videoKey come from separate keys and either may be null; nothing here derives
     * one from the other.
     */
    @SerializedName("videoLink")
    @Expose
    private String videoLink;
    @SerializedName("videoKey")
    @Expose
    private String videoKey;
    @SerializedName("publishDate")
    @Expose
    private String publishDate;

    public Integer getIdNewsletter() {
        return idNewsletter;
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

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public String getPublishDate() {
        return publishDate;
    }
}
