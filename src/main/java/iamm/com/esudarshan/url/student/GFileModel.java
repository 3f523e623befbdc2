/*
 * Holds one gallery image entry as Gson reads it: the ids of the image and its school, a title and
 * the image value, all as text and read-only after parsing.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one image in a gallery folder.
 */
public class GFileModel {

    @SerializedName("idGallery")
    @Expose
    private String idGallery;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("imageTitle")
    @Expose
    private String imageTitle;
    /**
     * The value exactly as the server sends it; nothing in the class joins it to a folder address.
     */
    @SerializedName("image")
    @Expose
    private String image;

    public String getIdGallery() {
        return idGallery;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public String getImage() {
        return image;
    }
}
