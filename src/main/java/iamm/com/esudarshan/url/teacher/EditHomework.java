package iamm.com.esudarshan.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import iamm.com.esudarshan.url.student.HomeworkModel;

/**
 * Gson model of a homework loaded for editing.
 */
public class EditHomework {

    /**
     * Null when the reply has no "homework" object. Changes to HomeworkModel change this reply's
     * shape too.
     */
    @SerializedName("homework")
    @Expose
    private HomeworkModel homework;

    public HomeworkModel getHomework() {
        return homework;
    }
}
