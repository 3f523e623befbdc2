package iamm.com.esudarshan.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the server's plain reply to a write or an action: "success" holds "SUCCESS"
 * (or another word, or a link) and "message" the text to show, also on a 422 error body.
 */
public class THomeworkModel {

    /**
     * Not a boolean: match "SUCCESS" as text. This field can also hold another word or a link.
     */
    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("message")
    @Expose
    private String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
