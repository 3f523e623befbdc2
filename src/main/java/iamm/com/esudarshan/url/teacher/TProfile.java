/*
 * Serves two roles at once: Gson fills the @Expose fields from the profile JSON, and Room maps
 * every field to a column of teacher_profile named after the field. Room reads and writes the
 * private fields through the get/set pairs, which is why each field has both. Renaming a field or
 * its accessors changes or breaks the column mapping, and a changed schema needs a database
 * migration.
 */
package iamm.com.esudarshan.url.teacher;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a teacher's own profile (the "profile" of api/tprofile), kept in the
 * teacher_profile table; tprofile_uid is the local row key and not part of the reply.
 */
@Entity(tableName = "teacher_profile")
public class TProfile {

    @PrimaryKey(autoGenerate = true)
    private int tprofile_uid;
    /**
     * idTeacher is an Integer, so it is stored as a nullable integer column and stays null when
     * the reply omits it; TeacherClass keeps idTeacher as a String.
     */
    @SerializedName("idTeacher")
    @Expose
    private Integer idTeacher;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("idType")
    @Expose
    private String idType;
    @SerializedName("enrollmentNo")
    @Expose
    private String enrollmentNo;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("middleName")
    @Expose
    private String middleName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("guardianName")
    @Expose
    private String guardianName;
    /**
     * photo is stored as the text the server sends; nothing here loads or checks it.
     */
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * dob and doj are kept as text in whatever form the server sends, and no date parsing happens
     * here.
     */
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("doj")
    @Expose
    private String doj;
    @SerializedName("schoolName")
    @Expose
    private String schoolName;

    public int getTprofile_uid() {
        return tprofile_uid;
    }

    /**
     * Room uses this setter to write the generated key back into the object when it reads a row.
     */
    public void setTprofile_uid(int tprofile_uid) {
        this.tprofile_uid = tprofile_uid;
    }

    public Integer getIdTeacher() {
        return idTeacher;
    }

    public void setIdTeacher(Integer idTeacher) {
        this.idTeacher = idTeacher;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public void setIdSchool(String idSchool) {
        this.idSchool = idSchool;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getEnrollmentNo() {
        return enrollmentNo;
    }

    public void setEnrollmentNo(String enrollmentNo) {
        this.enrollmentNo = enrollmentNo;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGuardianName() {
        return guardianName;
    }

    public void setGuardianName(String guardianName) {
        this.guardianName = guardianName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDoj() {
        return doj;
    }

    public void setDoj(String doj) {
        this.doj = doj;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
