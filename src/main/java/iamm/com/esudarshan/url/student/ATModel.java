package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one day of a student's attendance in a month.
 */
public class ATModel {

    /**
     * All three values stay the server's strings. A key missing from a reply leaves its field
     * null.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("working")
    @Expose
    private String working;

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getWorking() {
        return working;
    }
}
