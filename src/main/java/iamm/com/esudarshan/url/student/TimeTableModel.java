/*
 * Holds one period row as Gson parses it: fields are set only by Gson under their @SerializedName
 * keys and read through getters, with absent keys left null.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one period of a time table.
 */
public class TimeTableModel {

    @SerializedName("idWeekday")
    @Expose
    private String idWeekday;
    @SerializedName("periodName")
    @Expose
    private String periodName;
    /**
     * fromTime and toTime stay as text, and nothing here parses or orders them.
     */
    @SerializedName("fromTime")
    @Expose
    private String fromTime;
    @SerializedName("toTime")
    @Expose
    private String toTime;
    @SerializedName("subjectName")
    @Expose
    private String subjectName;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    /**
     * isLunchBreak is a String, not a boolean, so callers compare its text rather than test it
     * directly.
     */
    @SerializedName("isLunchBreak")
    @Expose
    private String isLunchBreak;

    public String getIdWeekday() {
        return idWeekday;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIsLunchBreak() {
        return isLunchBreak;
    }
}
