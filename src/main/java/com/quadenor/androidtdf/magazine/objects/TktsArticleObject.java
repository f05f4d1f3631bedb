/*
 * Parses one full article JSON object into fields ready for display. The HTML callout and body
 * become Spanned text, the publish date is reformatted, and the Media, Categories and Shows arrays
 * fill three lists. Each Media entry becomes an ArticleMediaObject, whose constructor pulls out
 * the image and video links and also sets the enclosing article's mediaType, so the last media
 * entry parsed decides it. Parsing stops at the first missing key or unreadable date, and every
 * field after that point keeps its default value.
 */
package com.quadenor.androidtdf.magazine.objects;

import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TktsArticleObject {

    /**
     * These are the values for mediaType, which stays -1 until a media entry has been parsed.
     */
    public static final int IMAGE = 0;
    public static final int VIDEO = 1;

    public int articleId;
    public String title;
    public String subTitle;
    public String primaryCategory;
    public String publishDate;
    public Spanned callout;
    public Spanned articleBody;
    public String imageUrl;
    public int mediaType = -1;
    public String author;

    List<ArticleMediaObject> articleMediaObjectList = new ArrayList<>();
    List<String> categoriesList = new ArrayList<>();
    List<Integer> showsList = new ArrayList<>();


    public TktsArticleObject(JSONObject articleJSON) {
        JSONArray jsonArray = new JSONArray();

        try {
            this.articleId = articleJSON.getInt("ArticleID");
            this.title = articleJSON.getString("Title");
            this.subTitle = articleJSON.getString("SubTitle");
            this.primaryCategory = articleJSON.getString("PrimaryCategory");

            this.callout = Html.fromHtml(articleJSON.getString("Callout"));

            String articleBodyString = articleJSON.getString("Body");
            this.articleBody = Html.fromHtml(articleBodyString);

            // The author is stored with the "by " prefix already attached.
            this.author = "by " + articleJSON.getString("Author");

            // The server date has a literal T between date and time and no zone, so it is read in
            // the device's default zone. It is then written as abbreviated weekday, abbreviated
            // month, day and year, all in upper case.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(simpleDateFormat.parse(articleJSON.getString("PublishDate")));
            this.publishDate = DateFormat.format("EEE MMM dd, yyyy", calendar).toString().toUpperCase();

            // isNull is true for a missing key as well as for a JSON null, so either case gives
            // the literal text "NULL" rather than Java null.
            this.imageUrl = articleJSON.isNull("ImageURL") ? "NULL" : articleJSON.getString("ImageURL");

            Log.d("SetImageURL_object", imageUrl);

            // The same isNull check turns an absent or null array into an empty list instead of an
            // exception. The Categories and Shows arrays below use it too.
            jsonArray = articleJSON.isNull("Media") ? new JSONArray() : articleJSON.getJSONArray("Media");
            for (int i = 0; i < jsonArray.length(); i++) {
                this.articleMediaObjectList.add(new ArticleMediaObject(jsonArray.getJSONObject(i)));
            }

            jsonArray = articleJSON.isNull("Categories") ? new JSONArray() : articleJSON.getJSONArray("Categories");
            for (int i = 0; i < jsonArray.length(); i++) {
                this.categoriesList.add(jsonArray.getString(i));
            }

            jsonArray = articleJSON.isNull("Shows") ? new JSONArray() : articleJSON.getJSONArray("Shows");
            for (int i = 0; i < jsonArray.length(); i++) {
                this.showsList.add(jsonArray.getInt(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is a non-static inner class, so it can only be created with an enclosing
     * TktsArticleObject, and it writes that article's mediaType.
     */
    public class ArticleMediaObject {

        public int mediaID;
        public String imageUrl;
        public String videoUrl;
        public String caption;

        public ArticleMediaObject(JSONObject mediaJSON) {
            mediaID = -1;
            imageUrl = "";
            videoUrl = "";
            caption = "";

            try {
                mediaID = mediaJSON.getInt("MediaID");
                // The regex removes each backslash-quote pair, so the text a\"b becomes ab.
                imageUrl = mediaJSON.isNull("ImageURL") ? "" : mediaJSON.getString("ImageURL").replaceAll("\\\\\"", "");
                videoUrl = mediaJSON.isNull("Video") ? "" : mediaJSON.getString("Video");
                caption = mediaJSON.isNull("Caption") ? "" : mediaJSON.getString("Caption");

                // An empty image link marks the media as video, and anything else marks it as
                // image. Every entry overwrites the enclosing article's mediaType.
                if (imageUrl.equals("")) {
                    mediaType = VIDEO;
                } else {
                    mediaType = IMAGE;
                }

                if (videoUrl.length() > 0) {
                    // Skips three space-separated tokens and takes the fourth. With fewer than
                    // four tokens, nextToken throws NoSuchElementException, and the handler below
                    // leaves videoUrl as the whole "Video" text.
                    StringTokenizer tokenizer = new StringTokenizer(videoUrl, " ");

                    int i = 0;
                    while (tokenizer.hasMoreTokens() && i != 3) {
                        tokenizer.nextToken();
                        i++;
                    }

                    videoUrl = tokenizer.nextToken();

                    // Example: the fourth token src=\"abc\" loses src=, then the backslashes, then
                    // the quotes, which leaves abc.
                    videoUrl = videoUrl.replace("src=", "");
                    videoUrl = videoUrl.replaceAll("\\\\", "");
                    videoUrl = videoUrl.replaceAll("\"", "");

                    Log.d("VideoURL", videoUrl);
                }


                Log.d("ImageURL", imageUrl);


            } catch (JSONException | NoSuchElementException e) {
                e.printStackTrace();
            }
        }
    }
}
