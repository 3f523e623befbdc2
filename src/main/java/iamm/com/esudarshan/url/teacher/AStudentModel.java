package iamm.com.esudarshan.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one student in a teacher's list (attendance, responses, notifications).
 * isChecked is screen state (11/10 selected/unselected, 1/0 present/absent, -1 not set) that goes
 * back to the server with the attendance list.
 */
public class AStudentModel {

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
    @SerializedName("ecNo")
    @Expose
    private String ecNo;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * A primitive boolean, so a reply without "automatic" leaves false.
     */
    @SerializedName("automatic")
    @Expose
    private boolean automatic;
    private int isChecked = -1;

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

    public String getEcNo() {
        return ecNo;
    }

    public String getStatus() {
        return status;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public int getIsChecked() {
        return isChecked;
    }

    /**
     * Nothing checks the value here; keep to the codes listed on the class.
     */
    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }
}
