/*
 * Holds one student of a birthday list as Gson reads it from a server reply: each field is filled
 * from the JSON key named in its @SerializedName, and a key the reply lacks leaves that field
 * null. There are no setters, so after parsing the values are only read.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one student whose birthday is listed.
 */
public class BirthdayModel {

    /**
     * The id arrives and stays as text, so comparing it with a numeric id needs a conversion
     * first.
     */
    @SerializedName("idStudent")
    @Expose
    private String idStudent;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("middleName")
    @Expose
    private String middleName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("className")
    @Expose
    private String className;
    @SerializedName("sectionName")
    @Expose
    private String sectionName;
    /**
     * Kept as the date text the server sends; nothing here parses it, so sorting or formatting
     * birthdays is left to callers.
     */
    @SerializedName("studentDob")
    @Expose
    private String studentDob;

    public String getIdStudent() {
        return idStudent;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getStudentDob() {
        return studentDob;
    }
}
