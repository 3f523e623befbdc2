/*
 * Wraps a result response: one ExamListModel under results and a list of them under markings, both
 * filled by Gson from the matching keys.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultModel {

    @SerializedName("results")
    @Expose
    private ExamListModel results;
    /**
     * Stays null when the JSON has no markings key, so check it before iterating.
     */
    @SerializedName("markings")
    @Expose
    private List<ExamListModel> markings = null;

    public ExamListModel getResults() {
        return results;
    }

    public void setResults(ExamListModel results) {
        this.results = results;
    }

    public List<ExamListModel> getMarkings() {
        return markings;
    }

    public void setMarkings(List<ExamListModel> markings) {
        this.markings = markings;
    }

}
