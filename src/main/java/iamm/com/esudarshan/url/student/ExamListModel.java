/*
 * One class serves both directions of the exam exchange: Gson fills the question and result fields
 * from the server, and the same objects carry the student's answers out. idStudent and
 * userResponse have setters but no getters, so nothing in the class reads them back. Any field
 * still null when a list is written stays null, and Gson with default settings leaves null fields
 * out of the JSON it produces.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one exam question (or, in a result, the exam's summary), and of the answer
 * posted back: the student sets userResponse, idExam and idStudent before the list is sent.
 */
public class ExamListModel {

    @SerializedName("idExam")
    @Expose
    private String idExam;
    @SerializedName("idQuestions")
    @Expose
    private String idQuestions;
    @SerializedName("examName")
    @Expose
    private String examName;
    @SerializedName("examDate")
    @Expose
    private String examDate;
    @SerializedName("examTime")
    @Expose
    private String examTime;
    @SerializedName("examMarks")
    @Expose
    private String examMarks;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("paraText")
    @Expose
    private String paraText;
    /**
     * The four options arrive as separate keys option_a to option_d, not as a list, so code that
     * walks the options has to call each getter by name.
     */
    @SerializedName("option_a")
    @Expose
    private String option_a;
    @SerializedName("option_b")
    @Expose
    private String option_b;
    @SerializedName("option_c")
    @Expose
    private String option_c;
    @SerializedName("option_d")
    @Expose
    private String option_d;
    /**
     * Read-only; kept apart from both response and userResponse, and nothing here compares them.
     */
    @SerializedName("answerCorrect")
    @Expose
    private String answerCorrect;
    /**
     * Holds the answer the server reports under the key "response", whereas userResponse is the
     * key for the answer being sent; the two are never copied into each other here.
     */
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("results")
    @Expose
    private String results;
    @SerializedName("total")
    @Expose
    private String total;
    @SerializedName("highest")
    @Expose
    private String highest;
    /**
     * Text, not a boolean, so checks on it compare strings.
     */
    @SerializedName("isPublished")
    @Expose
    private String isPublished;
    @SerializedName("idStudent")
    @Expose
    private String idStudent;
    @SerializedName("userResponse")
    @Expose
    private String userResponse;

    public String getIdExam() {
        return idExam;
    }

    /**
     * Lets a caller stamp the exam id on each question before answers are posted, overwriting any
     * id parsed from the reply.
     */
    public void setIdExam(String idExam) {
        this.idExam = idExam;
    }

    public String getIdQuestions() {
        return idQuestions;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getExamTime() {
        return examTime;
    }

    public String getExamMarks() {
        return examMarks;
    }

    public String getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public String getParaText() {
        return paraText;
    }

    /**
     * The only question-side field with a setter, so the passage can be replaced after parsing
     * while question and the options cannot.
     */
    public void setParaText(String paraText) {
        this.paraText = paraText;
    }

    public String getOption_a() {
        return option_a;
    }

    public String getOption_b() {
        return option_b;
    }

    public String getOption_c() {
        return option_c;
    }

    public String getOption_d() {
        return option_d;
    }

    public String getAnswerCorrect() {
        return answerCorrect;
    }

    public String getResponse() {
        return response;
    }

    public String getResults() {
        return results;
    }

    public String getTotal() {
        return total;
    }

    public String getHighest() {
        return highest;
    }

    public String getIsPublished() {
        return isPublished;
    }

    public void setIdStudent(String idStudent) {
        this.idStudent = idStudent;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }
}
