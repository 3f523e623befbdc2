package iamm.com.esudarshan.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import iamm.com.esudarshan.url.student.PracticeModel;

/**
 * Gson model of a practice set loaded for editing.
 */
public class EditPractice {

    /**
     * Null when the reply has no "practice" object. Changes to PracticeModel change this reply's
     * shape too.
     */
    @SerializedName("practice")
    @Expose
    private PracticeModel practice;

    public PracticeModel getPractice() {
        return practice;
    }
}
