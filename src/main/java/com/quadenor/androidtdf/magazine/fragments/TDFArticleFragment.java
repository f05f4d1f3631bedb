/*
 * Shows one article. onCreate reads its id from the arguments, and onViewCreated requests it. The
 * JSON answer fills the text views and two parallel media lists, and those lists back a pager of
 * media fragments. The pager adapter records each page fragment it builds, and preloadBitmap
 * fetches one image page's picture into a cached bitmap. Sharing writes that bitmap to a PNG in
 * the public downloads folder and hands its Uri to a chooser, so a share carries an image only
 * once a preload has delivered. The preload is started after the adapter is set and again one
 * second after each resume.
 */
package com.quadenor.androidtdf.magazine.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.ShareShows;
import com.quadenor.androidtdf.applicationwide.analytics.TktsAnalytics;
import com.quadenor.androidtdf.magazine.objects.TktsArticleObject;
import com.quadenor.androidtdf.magazine.queries.TktsArticleQuery;
import com.quadenor.androidtdf.shows.fragments.TktsShowMediaFragment;
import com.quadenor.androidtdf.shows.objects.ShowMediaObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TDFArticleFragment extends Fragment {


    private static final String TAG = "TDFArticleFragment";
    private TktsArticleObject tktsArticleObject;
    /**
     * Holds -1 only until onCreate reads the argument.
     */
    private int articleId = -1;
    private TextView articleTitle;
    private TextView articleAuthor;
    private TextView articlePublishDate;
    private TextView articleBody;
    private ViewPager pager;
    /**
     * Stays null unless an answer with at least one media item arrives while the fragment is
     * added, so sharing and the resume preload must cope with null.
     */
    TktsMagMediaViewPagerAdapter adapter;
    /**
     * Holds one image URL per media item; only its size is read, as the pager's page count.
     */
    List<String> imageUrlList = new ArrayList<String>();
    List<ShowMediaObject> showMediaObjectList = new ArrayList<ShowMediaObject>();
    /**
     * Bound to the looper of the thread that creates the fragment, so the delayed preload posted
     * in onResume runs on that thread.
     */
    Handler mHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments must be non-null here, and getInt gives 0 when the key is absent;
        // TDFArticleHeaderFragment sets "article_id" before opening this fragment.
        articleId = getArguments().getInt("article_id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_article_screen, container, false);
        articleTitle = (TextView) v.findViewById(R.id.textview_article_title);
        articleAuthor = (TextView) v.findViewById(R.id.textview_article_author);
        articlePublishDate = (TextView) v.findViewById(R.id.textview_article_publish_date);
        articleBody = (TextView) v.findViewById(R.id.textview_article_body);
        // Without this movement method, links inside the article body text would not react to
        // taps.
        articleBody.setMovementMethod(LinkMovementMethod.getInstance());
        pager = (ViewPager) v.findViewById(R.id.pager);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // The listener runs once the request completes, possibly after the user has left; it
        // writes into the views captured in onCreateView.
        new TktsArticleQuery().performQuery(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A JSONException on any item ends the loop, keeping the items already added to
                // both lists; the article text below is still shown.
                try {
                    JSONArray mediaArray = response.getJSONArray("Media");

                    for(int i = 0; i< mediaArray.length(); i++)
                    {
                        ShowMediaObject mediaObject = new ShowMediaObject();
                        JSONObject mediaJson = mediaArray.getJSONObject(i);
                        // getCount counts imageUrlList while getItem reads showMediaObjectList, so
                        // both lists must grow together, one entry per media item: the URL is added
                        // only once every key below has been read.
                        mediaObject.setMediaID(mediaJson.getInt("MediaID"));
                        mediaObject.setImageUrl(mediaJson.getString("ImageURL"));
                        // The player needs the URL inside the embed code, which the JSON constructor takes out.
                        mediaObject.setVideoUrl(new ShowMediaObject(mediaJson).videoUrl);
                        // org.json's getString turns a JSON null into the text "null", hence the
                        // string comparison; a missing "Video" key throws instead and ends the
                        // loop.
                        if(mediaJson.getString("Video") != null && !mediaJson.getString("Video").equals("null")){
                            mediaObject.setMediaType(ShowMediaObject.VIDEO);
                        }else{
                            mediaObject.setMediaType(ShowMediaObject.IMAGE);
                        }
                        imageUrlList.add(mediaJson.getString("ImageURL"));
                        showMediaObjectList.add(mediaObject);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Built from the whole response, separately from the media parsing, so text
                // appears even when the media loop stopped early.
                tktsArticleObject = new TktsArticleObject(response);

                articleTitle.setText(tktsArticleObject.title);
                articleAuthor.setText(tktsArticleObject.author);
                articlePublishDate.setText(tktsArticleObject.publishDate);
                articleBody.setText(tktsArticleObject.articleBody);

                // Sent on every successful load, whether or not the article has media.
                TktsAnalytics.start(getContext())
                        .setCategory("TDF Stages")
                        .setType("article")
                        .setAction("Tap Stages Article")
                        .setData("article_title", tktsArticleObject.title)
                        .setData("article_id", tktsArticleObject.articleId)
                        .setData("article_author", tktsArticleObject.author)
                        .send();
                // An adapter exists only when there is media and the article is still shown. Code
                // that uses the adapter checks it for null first.
                if(showMediaObjectList.size()>0 && isAdded()) {
                    adapter = new TktsMagMediaViewPagerAdapter(TDFArticleFragment.this.getChildFragmentManager());
                    pager.setAdapter(adapter);
                    // A pager already laid out builds its pages in setAdapter. Preloading here
                    // covers an answer that arrives after onResume's delayed preload has run.
                    adapter.preloadBitmap();
                }
            }
        }, articleId);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        showMediaObjectList.clear();
    }


    @Override
    public void onResume() {
        super.onResume();
        // preloadBitmap finds nothing until the pager has called getItem, so the call waits 1000
        // ms; it repeats on every resume but loads only while no bitmap is cached.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               // The pager has no adapter when the article has no media or has not loaded yet
               if (pager.getAdapter() != null) {
                   ((TktsMagMediaViewPagerAdapter)pager.getAdapter()).preloadBitmap();
               }
            }
        }, 1000);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the share action that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_tkts_article, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemCode = item.getItemId();
        // Until the article has arrived there is nothing to share.
        if(itemCode == R.id.action_share_article && tktsArticleObject != null){
            startShareIntent();
        }
        return super.onOptionsItemSelected(item);
    }

    private void startShareIntent() {
        // With no adapter or no loaded bitmap, a null bitmap is passed, and getLocalBitmapUri then
        // returns null.
        Uri uri = getLocalBitmapUri(adapter != null ? adapter.getImageBitmap() : null);
        ShareShows showsShare = new ShareShows(getActivity().getPackageManager(), uri, getContext(), tktsArticleObject.title, null);
        startActivity(showsShare.showChooser());

        TktsAnalytics.start(getContext())
                .setCategory("TDF Stages")
                .setType("article")
                .setAction("Share Stages Article")
                .setData("article_title", tktsArticleObject.title)
                .setData("article_id", tktsArticleObject.articleId)
                .setData("article_author", tktsArticleObject.author)
                .send();
    }
    /**
     * Writes bmp to one fixed file name in the public downloads folder, overwriting the previous
     * share image, and returns a file Uri for it. Any failure, including a null bmp, is printed
     * and yields null. The quality value 90 has no effect because PNG is lossless.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_tkts.png");
            // Creates the downloads folder if it is absent; the boolean result of mkdirs is not
            // checked.
            file.getParentFile().mkdirs();
            // try-with-resources closes the stream even when compress throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            bmpUri = Uri.fromFile(file);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby pages alive and calls getItem again when a page
     * is rebuilt, so every page fragment passes through getItem and is recorded there.
     */
    class TktsMagMediaViewPagerAdapter extends FragmentStatePagerAdapter {
        Bitmap mBitmap;
        /**
         * Weak keys let page fragments that the pager destroys fall out of the map without manual
         * removal.
         */
        WeakHashMap<TktsShowMediaFragment,Integer> referenceMaps = new WeakHashMap<TktsShowMediaFragment,Integer>();

        public TktsMagMediaViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            ShowMediaObject showMediaObject = showMediaObjectList.get(position);
            Fragment frag = new TktsShowMediaFragment();
            Bundle args = new Bundle();
            args.putParcelable("media", showMediaObject);
            frag.setArguments(args);
            // Registers the new page so preloadBitmap can find an image fragment among the pages
            // built so far.
            referenceMaps.put((TktsShowMediaFragment) frag, position);
            return frag;
        }

        @Override
        public int getCount() {
            return imageUrlList.size();
        }
        /**
         * Does nothing once a bitmap is cached. Otherwise it takes the first image fragment in
         * referenceMaps' iteration order, which need not be page order, and starts one Glide
         * request for its image URL. The loop breaks after that single request, even when the
         * request fails. With no image page built yet, nothing loads, and a later call tries
         * again.
         */
        public void preloadBitmap() {
            if(mBitmap==null) {
                for (TktsShowMediaFragment item : referenceMaps.keySet()) {
                    if (item.getMediaType() == ShowMediaObject.IMAGE) {
                        try {
                            // Glide delivers the bitmap asynchronously, so mBitmap stays null, and
                            // getImageBitmap returns null, until onResourceReady runs.
                            Glide.with(getActivity()).asBitmap().load(item.getMediaObject().imageUrl).into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    mBitmap = resource;
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
        public Bitmap getImageBitmap(){
            return mBitmap;
        }

    }

}
