/*
 * Holds one practice set for a class and section as parsed by Gson; apart from the numeric idSet
 * every value is text. practiceFile is the only field with a setter, so a caller can replace the
 * attachment value after parsing while everything else stays as received.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one practice set with its optional attachment.
 */
public class PracticeModel {

    @SerializedName("idSet")
    @Expose
    private Integer idSet;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("idSection")
    @Expose
    private String idSection;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the reply has no attachment key for the set.
     */
    @SerializedName("practiceFile")
    @Expose
    private String practiceFile;
    @SerializedName("publishDate")
    @Expose
    private String publishDate;
    /**
     * Filled from the snake_case key updated_at; the field name itself plays no part in matching.
     */
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getIdSet() {
        return idSet;
    }

    public String getIdClass() {
        return idClass;
    }

    public String getIdSection() {
        return idSection;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getPracticeFile() {
        return practiceFile;
    }

    /**
     * Overwrites the parsed value; nothing else in the object changes with it.
     */
    public void setPracticeFile(String practiceFile) {
        this.practiceFile = practiceFile;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
