/*
 * Maps each class a teacher takes from JSON, through Gson on the @Expose fields, and to a
 * teacher_class row, through Room. Room reads and writes every private field through its get/set
 * pair and names each column after the field. Each object maps to one row.
 */
package iamm.com.esudarshan.url.teacher;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one class and section a teacher takes (the "class" list of api/tprofile),
 * kept in the teacher_class table; class_uid is the local row key and not part of the reply.
 */
@Entity(tableName = "teacher_class")
public class TeacherClass {

    /**
     * A class_uid left at 0 is replaced by a database-generated key on insert, so rows from the
     * reply do not collide on this key. It has no Gson annotations and is not read from the JSON
     * by a Gson that excludes unexposed fields.
     */
    @PrimaryKey(autoGenerate = true)
    private int class_uid;
    @SerializedName("className")
    @Expose
    private String className;
    @SerializedName("sectionName")
    @Expose
    private String sectionName;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("idSection")
    @Expose
    private String idSection;
    @SerializedName("idTeacherClass")
    @Expose
    private String idTeacherClass;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    /**
     * idTeacher is a String here but an Integer in TProfile, so matching a class to the profile
     * needs one side converted.
     */
    @SerializedName("idTeacher")
    @Expose
    private String idTeacher;

    public int getClass_uid() {
        return class_uid;
    }

    public void setClass_uid(int class_uid) {
        this.class_uid = class_uid;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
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

    public String getIdTeacherClass() {
        return idTeacherClass;
    }

    public void setIdTeacherClass(String idTeacherClass) {
        this.idTeacherClass = idTeacherClass;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public void setIdSchool(String idSchool) {
        this.idSchool = idSchool;
    }

    public String getIdTeacher() {
        return idTeacher;
    }

    public void setIdTeacher(String idTeacher) {
        this.idTeacher = idTeacher;
    }
}
