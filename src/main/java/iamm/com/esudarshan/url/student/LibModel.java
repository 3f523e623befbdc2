/*
 * Holds one library entry that Gson decodes, binding the book id, school, class, title and ePdf
 * value to their JSON keys, with plain getters and setters.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LibModel {

    /**
     * The JSON key idElibrary lands in the field idBook, so getIdBook and setIdBook read and write
     * that key's value.
     */
    @SerializedName("idElibrary")
    @Expose
    private String idBook;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("ePdf")
    @Expose
    private String ePdf;

    public String getTitle() {
        return title;
    }

    public String getIdBook() {
        return idBook;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public void setIdSchool(String idSchool) {
        this.idSchool = idSchool;
    }

    public String getIdClass() {
        return idClass;
    }

    public void setIdClass(String idClass) {
        this.idClass = idClass;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIdBook(String idBook) {
        this.idBook = idBook;
    }

    public String getePdf() {
        return ePdf;
    }

    public void setePdf(String ePdf) {
        this.ePdf = ePdf;
    }
}
