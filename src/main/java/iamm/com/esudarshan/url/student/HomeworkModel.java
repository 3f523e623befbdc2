/*
 * Holds one homework record that Gson decodes from JSON, with each field bound to its JSON key
 * through @SerializedName. @Expose matters only when the Gson instance is built to exclude fields
 * that lack it. Setters store values exactly as given, and the subject and homework getters
 * capitalise on read, so the stored text itself never changes. Identifiers stay as strings, except
 * the numeric homework id and the student id, whose type is left open.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeworkModel {

    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("idHomework")
    @Expose
    private Integer idHomework;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("idSection")
    @Expose
    private String idSection;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON value itself: a String for
     * text, a Double for any number, a map for an object, a list for an array, or null when the
     * key is absent or null. Callers must check the type before casting.
     */
    @SerializedName("idStudent")
    @Expose
    private Object idStudent;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("homework")
    @Expose
    private String homework;
    @SerializedName("homeworkFile")
    @Expose
    private String homeworkFile;
    /**
     * Kept as the string received rather than a boolean, so callers compare text.
     */
    @SerializedName("isPublished")
    @Expose
    private String isPublished;
    @SerializedName("publishDate")
    @Expose
    private String publishDate;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    /**
     * Integer rather than int, so a missing or null idHomework decodes to null, and unboxing that
     * into an int throws NullPointerException.
     */
    public Integer getIdHomework() {
        return idHomework;
    }

    public void setIdHomework(Integer idHomework) {
        this.idHomework = idHomework;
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

    public String getIdSection() {
        return idSection;
    }

    public void setIdSection(String idSection) {
        this.idSection = idSection;
    }

    public Object getIdStudent() {
        return idStudent;
    }

    public void setIdStudent(Object idStudent) {
        this.idStudent = idStudent;
    }

    /**
     * Upper-cases only the first character, so "maths" becomes "Maths". A null or empty subject is
     * returned as it is.
     */
    public String getSubject() {
        if (subject == null || subject.isEmpty()) return subject;
        return subject.substring(0, 1).toUpperCase() + subject.substring(1);
    }

    /**
     * Stores the raw text, and only getSubject capitalises it, so after setSubject("maths") the
     * field still holds "maths".
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Same first-letter capitalisation as getSubject, with null or empty text returned as it is.
     */
    public String getHomework() {
        if (homework == null || homework.isEmpty()) return homework;
        return homework.substring(0, 1).toUpperCase() + homework.substring(1);
    }

    public void setHomework(String homework) {
        this.homework = homework;
    }

    public String getHomeworkFile() {
        return homeworkFile;
    }

    public void setHomeworkFile(String homeworkFile) {
        this.homeworkFile = homeworkFile;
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

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }


}
