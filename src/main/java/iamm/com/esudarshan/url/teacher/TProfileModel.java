/*
 * Decodes a teacher profile response: a TProfile under profile and a list of TeacherClass entries
 * under class.
 */
package iamm.com.esudarshan.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TProfileModel {

    @SerializedName("profile")
    @Expose
    private TProfile profile;
    /**
     * The class key maps to _class, read and written through get_Teacher_classes and
     * set_Teacher_classes, and it stays null when the key is absent.
     */
    @SerializedName("class")
    @Expose
    private List<TeacherClass> _class = null;

    public TProfile getProfile() {
        return profile;
    }

    public void setProfile(TProfile profile) {
        this.profile = profile;
    }

    public List<TeacherClass> get_Teacher_classes() {
        return _class;
    }

    public void set_Teacher_classes(List<TeacherClass> _class) {
        this._class = _class;
    }

}
