/*
 * Turns one show record from a JSON listings payload into a plain object with public fields, plus
 * comma-separated filter strings that match the ShowFilter names. The constructor reads fields in
 * a fixed order inside one try block and parses each entry of the Listings array into a
 * ListingObject. Only after that does it derive the purchase state from those listings. A JSON
 * error stops parsing at that point and leaves later fields at their defaults. Equality and
 * hashing depend only on showId and the next-day-matinee flag.
 */
package com.quadenor.androidtdf.applicationwide.objects;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TktsShow {

    /**
     * Filter tags written into the *_FILTER fields; each toString returns the constant's own name
     * except PURCHASEABLE, which returns "PURCHASEABLE_FILTER".
     */
    enum ShowFilter { NONE() { public String toString() { return "NONE"; } },
    TYPE_BROADWAY() {
        public String toString() { return "TYPE_BROADWAY"; }
    },
    TYPE_OFF_BROADWAY() {
        public String toString() { return "TYPE_OFF_BROADWAY"; }
    },
    GENRE_MUSICAL() {
        public String toString() { return "GENRE_MUSICAL"; }
    },
    GENRE_PLAY() {
        public String toString() { return "GENRE_PLAY"; }
    },
    GENRE_DRAMA() {
        public String toString() { return "GENRE_DRAMA"; }
    },
    GENRE_COMEDY() {
        public String toString() { return "GENRE_COMEDY"; }
    },
    GENRE_FAMILY() {
        public String toString() { return "GENRE_FAMILY"; }
    },
    PURCHASEABLE() {
        public String toString() { return "PURCHASEABLE_FILTER"; }
    }
    };

    /**
     * One performance offer inside a show; as an inner class it needs an enclosing TktsShow
     * instance, and its string fields start as empty strings so they stay non-null even when
     * parsing fails.
     */
    public class ListingObject {
        public String percentage = "", price = "", time = "", eTktsBuyUrl = "";
        public int showListingId = -1;

        public ListingObject(JSONObject listingObject) {
            // Keys are read in order; if one is missing, the JSONException is printed, fields
            // already read keep their parsed values and the rest keep their defaults.
            try {
                showListingId = listingObject.getInt("ShowListingID");
                percentage = listingObject.getString("Percentage");
                price = listingObject.getString("Price");
                time = listingObject.getString("Time");
                // A JSON null buy URL becomes the empty string, which canPurchaseOnline treats as
                // not purchasable online.
                eTktsBuyUrl = !listingObject.isNull("ETKTSBuyURL") ? listingObject.getString("ETKTSBuyURL") : "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public boolean canPurchaseOnline() {
            return (eTktsBuyUrl.length() > 0);
        }
    }

    public boolean isNextDayMatinee, isOffBroadway;
    public int showId;
    /**
     * GENRE_FILTER holds parsed genre tags joined by commas, TYPE_FILTER holds one type tag, and
     * PURCHASEABLE_FILTER holds either "PURCHASEABLE_FILTER" or the empty string.
     */
    public String showName, genre, showDescription, showBuyUrl, tdfMemberBuyUrl, GENRE_FILTER = "", TYPE_FILTER = "", PURCHASEABLE_FILTER = "";

    public String showBannerImageUrl = "";
    public List<ListingObject> listingInfo;

    public boolean isAPlay, isInPreviews, isPurchasable;
    JSONArray mediaArray;

    public String getResizeableImageUrl(int size) {
        return TextUtils.isEmpty(showBannerImageUrl) ? null : showBannerImageUrl.replace(".png", "@" + size + ".png");
    }

    public TktsShow(JSONObject showObject, boolean isOffBroadway, boolean isNextDayMatinee) {
        this.isOffBroadway = isOffBroadway;
        this.isNextDayMatinee = isNextDayMatinee;

        // Set before the try block, so the type filter is filled in even if JSON parsing fails.
        ShowFilter typeFilter = isOffBroadway ? ShowFilter.TYPE_OFF_BROADWAY : ShowFilter.TYPE_BROADWAY;
        TYPE_FILTER = typeFilter.toString();


        try {
            showId = showObject.getInt("ShowID");
            showName = showObject.getString("ShowName");
            isAPlay = showObject.getBoolean("Play");
            genre = showObject.getString("Genre");
            GENRE_FILTER = parseGenre(genre).toString();

            showDescription = showObject.getString("Description");
            // A present JSON null yields an empty list, while a missing Listings key makes get
            // throw and ends parsing here.
            if (showObject.get("Listings") != null && showObject.get("Listings") != JSONObject.NULL) {
                listingInfo = parseListings(showObject.getJSONArray("Listings"));
            } else {
                listingInfo = new ArrayList<>();
            }

            // Must follow the listings step, since canPurchaseOnline walks listingInfo.
            PURCHASEABLE_FILTER = canPurchaseOnline() ? ShowFilter.PURCHASEABLE.toString() : "";

            isInPreviews = showObject.getBoolean("InPreviews");
            tdfMemberBuyUrl = showObject.getString("TDFMemberBuyURL");

            isPurchasable = canPurchaseOnline();
            // optJSONObject returns null for a missing or non-object ShowImage, so the banner URL
            // stays empty instead of throwing.
            JSONObject showImage = showObject.optJSONObject("ShowImage");
            if (showImage != null) {
                showBannerImageUrl = showImage.getString("ImageURL");
            }

            // get throws when Media is absent; a JSON null leaves mediaArray null.
            if (showObject.get("Media") != JSONObject.NULL) {
                mediaArray = showObject.getJSONArray("Media");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true as soon as one listing has a non-empty buy URL, and false for an empty list.
     */
    private boolean canPurchaseOnline() {
        for (ListingObject listingObject : listingInfo) {
            if (listingObject.canPurchaseOnline()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Splits on commas and spaces, so "Musical, Comedy" yields the tokens "Musical" and "Comedy"
     * and the result "GENRE_MUSICAL,GENRE_COMEDY". Each token appends a comma and the final comma
     * is trimmed, so a token outside the five known names contributes only its comma. An empty
     * genre gives the empty string.
     */
    private String parseGenre(String genre) {
        StringTokenizer tokenizer = new StringTokenizer(genre, ", ");
        StringBuilder genreBuilder = new StringBuilder("");

        String genreToken;
        while (tokenizer.hasMoreTokens()) {
            genreToken = tokenizer.nextToken();
            switch (genreToken) {
                case "Musical":
                    genreBuilder.append(ShowFilter.GENRE_MUSICAL);
                    break;
                case "Play":
                    genreBuilder.append(ShowFilter.GENRE_PLAY);
                    break;
                case "Drama":
                    genreBuilder.append(ShowFilter.GENRE_DRAMA);
                    break;
                case "Comedy":
                    genreBuilder.append(ShowFilter.GENRE_COMEDY);
                    break;
                case "Family":
                    genreBuilder.append(ShowFilter.GENRE_FAMILY);
                    break;
                default:
                    break;
            }
            genreBuilder.append(",");
        }
        if (genreBuilder.length() > 0) {
            genreBuilder.deleteCharAt(genreBuilder.length() - 1);
        }

        return genreBuilder.toString();
    }

    /**
     * Builds one ListingObject per array entry and skips any entry that throws JSONException; as a
     * side effect it sets showBuyUrl to the first non-empty eTkts buy URL it meets.
     */
    private List<ListingObject> parseListings(JSONArray listings) {
        List<ListingObject> listingObjects = new ArrayList<>();
        for (int x = 0; x < listings.length(); x++) {
            try {
                JSONObject currentListing = (JSONObject) listings.get(x);

                ListingObject listing = new ListingObject(currentListing);
                listingObjects.add(listing);
                if (TextUtils.isEmpty(showBuyUrl) && !TextUtils.isEmpty(listing.eTktsBuyUrl)) showBuyUrl = listing.eTktsBuyUrl;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listingObjects;
    }

    /**
     * Adds the play tag when the Play flag is set, so "GENRE_MUSICAL" becomes
     * "GENRE_MUSICAL,GENRE_PLAY".
     */
    public String getGenreFilter() {
        String genre = GENRE_FILTER;
        if (isAPlay) genre += "," + ShowFilter.GENRE_PLAY;
        return genre;
    }

    /**
     * Packs the matinee flag into the low bit: showId 5 gives 11 with a matinee and 10 without, so
     * the two entries for one show hash apart.
     */
    @Override
    public int hashCode() {
        return (showId << 1 | (isNextDayMatinee ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        // showId and the matinee flag are compared, as hashCode uses both.
        return showId == ((TktsShow)o).showId && isNextDayMatinee == ((TktsShow)o).isNextDayMatinee;
    }
}
