/*
 * Shows one media item received under "media". An IMAGE item loads its URL into a TktsImageView. A
 * VIDEO item loads an HTML page with an iframe into a WebView, sized in dp after layout. The
 * fragment forwards pause and resume to that WebView, and getters expose the item's type and
 * object to callers.
 */
package com.quadenor.androidtdf.shows.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.customviews.TktsImageView;
import com.quadenor.androidtdf.shows.objects.ShowMediaObject;

public class TktsShowMediaFragment extends Fragment {

    private ShowMediaObject mediaObject;
    private int REQ_PLAYER_CODE = 1;
    WebView mWebView;
    /**
     * The placeholders take width and height in dp and then the video URL. The added parameters
     * start with "&", so the URL must already carry a "?" query for them to be read as parameters.
     */
    final String url = "<body style=\"margin:0;padding:0\"><iframe " +
            "width=\"%d\" " +
            "height=\"%d\" " +
            "src=\"%s" +
            "&playsinline=1&autoplay=1" +
            "&autohide=2&cc_load_policy=1&modestbranding=1&showinfo=0\" " +
            "frameborder=\"0\"></iframe></body>";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments and the "media" entry are required; onCreateView and both getters read
        // mediaObject.
        mediaObject = getArguments().getParcelable("media");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A blank placeholder is returned for any media type other than IMAGE or VIDEO.
        View v = new View(container.getContext());
        switch (mediaObject.mediaType) {
            case ShowMediaObject.IMAGE:
                v = inflater.inflate(R.layout.show_media_image, container, false);
                ((TktsImageView)v.findViewById(R.id.show_media)).setImageUrl(mediaObject.imageUrl);
                break;
            case ShowMediaObject.VIDEO:
                v = inflater.inflate(R.layout.show_media_video, container, false);
                final WebView webView = ((WebView) v.findViewById(R.id.show_media));
                // Lets the embedded player page run its scripts.
                webView.getSettings().setJavaScriptEnabled(true);
                // Consumes long presses so the WebView's default long-press handling does not run.
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                // Deferred until after layout, because width and height are still zero while
                // onCreateView runs.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Pixels become dp at the exact density. For example, density 3.0 with a
                        // 1080 px wide view gives an iframe 360 wide, and density 2.625 gives 411.
                        float density = getResources().getDisplayMetrics().density;
                        String finalHtml = String.format(url, (int) (webView.getWidth() / density),
                                (int) (webView.getHeight() / density),
                                mediaObject.getVideoUrl());
                        webView.loadData(finalHtml, "text/html", "utf-8");
                    }
                });

                // Kept for onResume and onPause; it stays null for images and placeholders.
                mWebView = webView;

                break;
        }
        return v;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pausing and resuming the WebView with the fragment stops page processing, such as
        // playback, while the fragment is not in the foreground.
        if (mWebView != null)
            mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null)
            mWebView.onPause();
    }

    private String getVideoId(String videoUrl) {
        String[] segments = videoUrl.split("/");
        String lastSegment = segments[segments.length - 1];
        return lastSegment.split("\\?")[0];
    }

    private static String VIDEO_ID = "sjOfxnlGAF4";
    private static String YT_KEY = "YOUR_YOUTUBE_API_KEY";
    @Override
    public void onDetach() {
        super.onDetach();
    }

    public int getMediaType() {
        // Valid only after onCreate has read the argument; before that, mediaObject is null.
        return mediaObject.mediaType;
    }

    public ShowMediaObject getMediaObject() {
        return mediaObject;
    }
}
