/*
 * Holds one thought record that Gson decodes: the text and its source, an image value, a published
 * flag and date, school and class ids, and created and updated timestamps, each bound to its JSON
 * key. Every accessor passes the stored value through unchanged, so dates and the published flag
 * stay as the strings received.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThoughtModel {

    /**
     * Integer, so a missing idThought decodes to null rather than zero.
     */
    @SerializedName("idThought")
    @Expose
    private Integer idThought;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Unlike getHomework in HomeworkModel, getThought applies no capitalisation and returns the
     * text as stored.
     */
    @SerializedName("thought")
    @Expose
    private String thought;
    /**
     * Held as the raw JSON string rather than a boolean, so callers compare text.
     */
    @SerializedName("isPublished")
    @Expose
    private String isPublished;
    /**
     * publishDate, createdAt and updatedAt are plain strings, and no date parsing happens here.
     */
    @SerializedName("publishDate")
    @Expose
    private String publishDate;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getIdThought() {
        return idThought;
    }

    public void setIdThought(Integer idThought) {
        this.idThought = idThought;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public void setIdSchool(String idSchool) {
        this.idSchool = idSchool;
    }

    public String getIdClass() {
        return idClass;
    }

    public void setIdClass(String idClass) {
        this.idClass = idClass;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThought() {
        return thought;
    }

    public void setThought(String thought) {
        this.thought = thought;
    }

    public String getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(String isPublished) {
        this.isPublished = isPublished;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
