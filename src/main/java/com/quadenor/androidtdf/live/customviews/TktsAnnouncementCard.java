/*
 * Shows one announcement as a dialog: a title, text, an image set from a URL, and two actions. One
 * action closes the dialog and opens a web view activity at the announcement's destination; the
 * other only closes it. The five announcement fields come from a JSON object and are written to
 * and read back from saved state under the same keys. Each instance builds its own ten-entry
 * bitmap cache and a Volley ImageLoader over the application's request queue.
 */
package com.quadenor.androidtdf.live.customviews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.collection.LruCache;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.customviews.TktsImageView;
import com.quadenor.androidtdf.extras.TktsExtrasWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog for one announcement. onResponse must fill its fields before the view is created, and
 * show(manager, tag, response) ensures that; a recreated card takes them from its saved state.
 */
public class TktsAnnouncementCard extends DialogFragment implements Response.Listener<JSONObject> {

    /**
     * -1 marks that no id has been loaded; saved state uses the same default.
     */
    int announcementId = -1;
    String announcementTitle;
    String announcementText;
    String announcementImageURL;
    String announcementDestinationURL;

    CardView cardView;
    TextView title;
    TextView announcement;
    TktsImageView imageView;
    TextView learnMore;
    TextView okGotIt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A card recreated after a rotation or a new process takes back the fields it saved.
        if (savedInstanceState != null) {
            announcementId = savedInstanceState.getInt("AnnouncementID", -1);
            announcementTitle = savedInstanceState.getString("Title");
            announcementText = savedInstanceState.getString("AnnouncementText");
            announcementImageURL = savedInstanceState.getString("ImageURL");
            announcementDestinationURL = savedInstanceState.getString("DestinationURL");
        }

        imageCache = new ImageLoader.ImageCache() {
            // With LruCache's default sizing each bitmap counts as one, so up to ten are kept and
            // the least recently used is evicted first.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        };

        imageLoader = new ImageLoader(TktsApplication.requestQueue, imageCache);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_announcement, container, false);

        cardView = (CardView) v.findViewById(R.id.cardView_announcement);
        title = (TextView) v.findViewById(R.id.announcement_title);
        announcement = (TextView) v.findViewById(R.id.announcement_text);
        imageView = (TktsImageView) v.findViewById(R.id.announcement_image);
        learnMore = (TextView) v.findViewById(R.id.announcement_learn_more_textview);
        okGotIt = (TextView) v.findViewById(R.id.announcement_ok_got_it_textview);

        // The dialog's content is set after onCreateView returns, and requestFeature must come
        // before that, so the title bar is dropped here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return v;
    }

    ImageLoader.ImageCache imageCache;
    ImageLoader imageLoader;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title.setText(announcementTitle);
        announcement.setText(announcementText);

        imageView.setReadjustSize(true);
        imageView.setUseDefaultImage(false);

        imageView.setImageUrl(announcementImageURL);

        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the card before leaving, so it is not showing when the user returns.
                TktsAnnouncementCard.this.dismiss();
                Intent intent = new Intent(getActivity(), TktsExtrasWebViewActivity.class);
                Bundle bundle = new Bundle();
                // The destination is passed under the key "url"; a null URL is still put into the
                // bundle.
                bundle.putString("url", announcementDestinationURL);
                intent.putExtras(bundle);
                TktsAnnouncementCard.this.startActivity(intent);
            }
        });

        okGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TktsAnnouncementCard.this.dismiss();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, or a recreated card comes back blank.
        outState.putInt("AnnouncementID", announcementId);
        outState.putString("Title", announcementTitle);
        outState.putString("AnnouncementText", announcementText);
        outState.putString("ImageURL", announcementImageURL);
        outState.putString("DestinationURL", announcementDestinationURL);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            announcementId = response.getInt("AnnouncementID");
            announcementTitle = response.getString("Title");
            announcementText = response.getString("AnnouncementText");
            announcementImageURL = response.getString("ImageURL");
            announcementDestinationURL = response.getString("DestinationURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Fills the fields before showing, so onViewCreated can read them.
     */
    public void show(FragmentManager manager, String tag, JSONObject response) {
        onResponse(response);
        show(manager, tag);
    }
}
