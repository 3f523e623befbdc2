/*
 * Holds one positive news item as Gson reads it: a numeric id, text ids for school and class, and
 * text for title, category, source, body, image and publish date. A key missing from the reply
 * leaves its field null, and with no setters the object is only read after parsing.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one positive news item.
 */
public class PositiveNewsModel {

    @SerializedName("idNews")
    @Expose
    private Integer idNews;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * category and source are free text from the server; nothing here checks them against a fixed
     * set.
     */
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("news")
    @Expose
    private String news;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("publishDate")
    @Expose
    private String publishDate;

    public Integer getIdNews() {
        return idNews;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public String getIdClass() {
        return idClass;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the body text, read from the key "news" and kept apart from title.
     */
    public String getNews() {
        return news;
    }

    public String getImage() {
        return image;
    }

    public String getPublishDate() {
        return publishDate;
    }
}
