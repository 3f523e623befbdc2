/*
 * Holds one reviewed answer: Gson fills all six fields from the named keys, and only marks can be
 * changed in place afterwards.
 */
package iamm.com.esudarshan.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one answer of a student that a teacher reviews; the list goes back with marks.
 */
public class ReviewModel {

    @SerializedName("idValidation")
    @Expose
    private String idValidation;
    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("questionType")
    @Expose
    private String questionType;
    @SerializedName("response")
    @Expose
    private String response;
    /**
     * marks and totalMarks are both text, so comparing or summing them needs parsing first, which
     * fails on an empty or non-numeric value.
     */
    @SerializedName("marks")
    @Expose
    private String marks;
    @SerializedName("totalMarks")
    @Expose
    private String totalMarks;

    public String getIdValidation() {
        return idValidation;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getResponse() {
        return response;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getTotalMarks() {
        return totalMarks;
    }
}
