/*
 * Builds a short article summary from one JSON object, copying its id, title, category, subtitle,
 * raw publish date, image link and author.
 */
package com.quadenor.androidtdf.magazine.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TktsArticleHeaderObject {


    public int articleId;
    public String title;
    public String primaryCategory;
    public String subTitle;
    public String publishDate;
    public String imageUrl;
    public String author;

    public TktsArticleHeaderObject(JSONObject articleJSON) {

        // Defaults are set first. If a getter below throws, the fields not yet read keep -1 or an
        // empty string, while the fields read before the failing key keep their parsed values.
        articleId = -1;
        title = "";
        primaryCategory = "";
        subTitle = "";
        publishDate = "";
        imageUrl = "";
        author = "";

        try {
            this.articleId = articleJSON.getInt("ArticleID");
            this.title = articleJSON.getString("Title");
            this.primaryCategory = articleJSON.getString("PrimaryCategory");
            this.subTitle = articleJSON.getString("SubTitle");
            this.publishDate = articleJSON.getString("PublishDate");

            this.imageUrl = articleJSON.getString("ImageURL");
            this.author = articleJSON.getString("Author");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
