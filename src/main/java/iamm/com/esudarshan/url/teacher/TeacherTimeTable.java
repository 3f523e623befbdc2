package iamm.com.esudarshan.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import iamm.com.esudarshan.url.student.TimeTableModel;

import java.util.List;

/**
 * Gson model of a class time table as a teacher sees it: the periods and the subjects taught.
 */
public class TeacherTimeTable {

    /**
     * Null, not empty, when the reply has no "periods"; check before iterating.
     */
    @SerializedName("periods")
    @Expose
    private List<TimeTableModel> periods = null;
    /**
     * Entries reuse TimeTableModel; any fields the reply does not send for them stay null.
     */
    @SerializedName("classes")
    @Expose
    private List<TimeTableModel> classes = null;

    public List<TimeTableModel> getPeriods() {
        return periods;
    }

    public List<TimeTableModel> getClasses() {
        return classes;
    }
}
