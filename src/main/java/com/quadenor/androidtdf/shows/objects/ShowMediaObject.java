/*
 * Parses one media entry from JSON into either an image URL or a video URL pulled out of an embed
 * code, and carries it through Parcels. The JSON constructor picks mediaType from whether an image
 * URL is present and cuts the video embed down to its source address. getVideoUrl then adds a
 * scheme where one is missing. The Parcel constructor reads the four fields in the same order
 * writeToParcel writes them.
 */
package com.quadenor.androidtdf.shows.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowMediaObject implements Parcelable {
    public static final int IMAGE = 0;
    public static final int VIDEO = 1;

    private static final String TAG = ShowMediaObject.class.getSimpleName();

    public int mediaID = -1;
    public String imageUrl = "";
    public String videoUrl = "";
    public int mediaType = -1;

    public void setMediaID(int mediaID) {
        this.mediaID = mediaID;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }


    public ShowMediaObject() {
    }

    public ShowMediaObject(JSONObject jo) {
        try {
            mediaID = jo.getInt("MediaID");
            // A null JSON value becomes an empty string. For the image URL, every backslash-quote
            // pair is also stripped, so \"abc\" becomes abc.
            imageUrl = jo.isNull("ImageURL") ? "" : jo.getString("ImageURL").replaceAll("\\\\\"", "");
            videoUrl = jo.isNull("Video") ? "" : jo.getString("Video");

            // mediaType depends only on the image URL. An empty one means VIDEO even when the
            // video field is also empty, and any image URL means IMAGE even when a video is
            // present.
            if (imageUrl.equals("")) {
                mediaType = VIDEO;
            } else {
                mediaType = IMAGE;
            }

            if (videoUrl.length() > 0) {
                // Skip the first three space-separated tokens of the embed code and take the src attribute
                StringTokenizer st = new StringTokenizer(videoUrl, " ");
                int counter = 0;
                while (st.hasMoreTokens() && counter != 3) {
                    st.nextToken();
                    ++counter;
                }
                // The fourth token should be the src attribute. For example, src=\"//x/y\" becomes
                // //x/y once "src=", the backslashes and the quotes are removed. With fewer than four
                // tokens, nextToken throws and videoUrl keeps the whole embed code.
                videoUrl = st.nextToken();
                videoUrl = videoUrl
                        .replace("src=", "")
                        .replaceAll("\\\\", "")
                        .replaceAll("\"", "");
                Log.d(TAG, "VideoURL->" + videoUrl);
            }
            Log.d(TAG, "imageUrl->" + imageUrl);
        } catch (JSONException | NoSuchElementException e) {
            e.printStackTrace();
        }
    }

    public String getVideoUrl() {
        if (this.videoUrl == null || this.videoUrl.length() == 0) {
            return "";
        } else if(this.videoUrl.contains("http")){
         return  this.videoUrl;
        } else if(this.videoUrl.contains("//")){
            return "http:" + this.videoUrl;
        }
        return "http://" + this.videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mediaID);
        dest.writeString(this.imageUrl);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.mediaType);
    }

    public static final Parcelable.Creator<ShowMediaObject> CREATOR = new Parcelable.Creator<ShowMediaObject>() {
        @Override
        public ShowMediaObject createFromParcel(Parcel source) {
            return new ShowMediaObject(source);
        }

        @Override
        public ShowMediaObject[] newArray(int size) {
            return new ShowMediaObject[size];
        }
    };

    /**
     * Field order must mirror writeToParcel.
     */
    protected ShowMediaObject(Parcel in) {
        this.mediaID = in.readInt();
        this.imageUrl = in.readString();
        this.videoUrl = in.readString();
        this.mediaType = in.readInt();
    }
}
