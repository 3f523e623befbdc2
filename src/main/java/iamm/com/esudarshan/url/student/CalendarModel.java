package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Gson model of one calendar entry (holiday or event); fromDate arrives as an ISO date
 * (yyyy-MM-dd). isHeaderChanged is screen state, the colour index the list gives the entry.
 */
public class CalendarModel {

    @SerializedName("holidayName")
    @Expose
    private String holidayName;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Gson turns this into a Date. A value it cannot parse fails the whole reply rather than
     * leaving this field null.
     */
    @SerializedName("fromDate")
    @Expose
    private Date fromDate;
    @SerializedName("month")
    @Expose
    private String month;
    /**
     * Gson creates entries through the no-argument constructor, so every parsed entry starts at -1
     * until the list sets an index.
     */
    private int isHeaderChanged = -1;

    public String getHolidayName() {
        return holidayName;
    }

    public String getType() {
        return type;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public String getMonth() {
        return month;
    }

    public int getIsHeaderChanged() {
        return isHeaderChanged;
    }

    public void setIsHeaderChanged(int isHeaderChanged) {
        this.isHeaderChanged = isHeaderChanged;
    }
}
