/*
 * Decodes a notice being edited: the NoticeModel itself plus lists of class and section strings.
 */
package iamm.com.esudarshan.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import iamm.com.esudarshan.url.student.NoticeModel;

import java.util.List;

public class EditNoticeModel {

    @SerializedName("notice")
    @Expose
    private NoticeModel notice;
    /**
     * The JSON key class is a Java keyword and cannot name a field, so it maps to _class, which
     * getClass_ and setClass_ expose. Both lists stay null when their keys are absent.
     */
    @SerializedName("class")
    @Expose
    private List<String> _class = null;
    @SerializedName("section")
    @Expose
    private List<String> section = null;

    public NoticeModel getNotice() {
        return notice;
    }

    public void setNotice(NoticeModel notice) {
        this.notice = notice;
    }

    public List<String> getClass_() {
        return _class;
    }

    public void setClass_(List<String> _class) {
        this._class = _class;
    }

    public List<String> getSection() {
        return section;
    }

    public void setSection(List<String> section) {
        this.section = section;
    }

}
