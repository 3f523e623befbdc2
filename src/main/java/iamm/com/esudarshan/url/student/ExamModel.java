/*
 * Holds one exam result entry as parsed by Gson from a server reply, keyed by idResult with the
 * exam type name and its period; every field is text and read-only after parsing.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one exam result entry of a student.
 */
public class ExamModel {

    @SerializedName("idResult")
    @Expose
    private String idResult;
    @SerializedName("typeName")
    @Expose
    private String typeName;
    /**
     * fromDt and toDt stay as the server's date text; nothing here parses them.
     */
    @SerializedName("fromDt")
    @Expose
    private String fromDt;
    @SerializedName("toDt")
    @Expose
    private String toDt;

    public String getIdResult() {
        return idResult;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getFromDt() {
        return fromDt;
    }

    public String getToDt() {
        return toDt;
    }
}
