/*
 * Holds one gallery folder entry parsed by Gson, with a numeric folder id and text for the school
 * id, folder name and cover image.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one gallery folder with its cover image.
 */
public class GalleryModel {

    @SerializedName("idFolder")
    @Expose
    private Integer idFolder;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("folderName")
    @Expose
    private String folderName;
    @SerializedName("image")
    @Expose
    private String image;

    public Integer getIdFolder() {
        return idFolder;
    }

    public String getIdSchool() {
        return idSchool;
    }

    /**
     * ApiConnector.getGalleryImageUrl puts a folder name into the path as given, so the name
     * "Sports" for school 3 yields the base address plus "files/3/gallery/Sports/".
     */
    public String getFolderName() {
        return folderName;
    }

    public String getImage() {
        return image;
    }
}
