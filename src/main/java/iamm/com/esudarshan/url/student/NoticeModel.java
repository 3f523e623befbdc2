/*
 * Holds one circular as parsed by Gson, addressed to a class and section by their text ids; every
 * value except the numeric id is text, and the object is read-only after parsing.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one circular (notice) with its optional attachment.
 */
public class NoticeModel {

    @SerializedName("idNoticeboard")
    @Expose
    private Integer idNoticeboard;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("idSection")
    @Expose
    private String idSection;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("notice")
    @Expose
    private String notice;
    /**
     * Null when the reply omits the key, so callers must check it before building a file address
     * from it.
     */
    @SerializedName("noticeFile")
    @Expose
    private String noticeFile;
    @SerializedName("publishDate")
    @Expose
    private String publishDate;
    /**
     * The reply's snake_case key updated_at maps to this camel-case field; the annotation value,
     * not the field name, decides which JSON key is read.
     */
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getIdNoticeboard() {
        return idNoticeboard;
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

    public String getNotice() {
        return notice;
    }

    public String getNoticeFile() {
        return noticeFile;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
