/*
 * Shows one URL in a WebView with a toolbar and pull-to-refresh. Callers start it through the
 * static startActivity, which puts the URL and a display name into the intent extras. onCreate
 * reads the URL and configureToolbar reads the name, so both extras must be present. Page loading
 * drives the refresh spinner, the page's own title replaces the name once it arrives, and a
 * refresh reloads the URL the screen was started with.
 */
package com.quadenor.androidtdf.extras;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsActivity;

public class TktsExtrasWebViewActivity extends TktsActivity implements SwipeRefreshLayout.OnRefreshListener {
  SwipeRefreshLayout swipeRefreshLayout;
  Toolbar mToolbar;

  //Views
  WebView webView;
  private String url;

  public static void startActivity(final String url, final String name, final Context context) {
    final Bundle bundle = new Bundle();
    bundle.putString("url", url);
    bundle.putString("name", name);
    Intent intent = new Intent(context, TktsExtrasWebViewActivity.class);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features have to be requested before any content is set, so this comes before
    // super.onCreate and setContentView.
    getWindow().requestFeature(Window.FEATURE_PROGRESS);
    super.onCreate(savedInstanceState);
    url = getIntent().getExtras().getString("url");
    setContentView(R.layout.activity_tkts_webview);
    configureToolbar();

    //Swipe refresh layout
    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.webview_swipe_refresh_layout);
    swipeRefreshLayout.setColorSchemeResources(R.color.tkts_red, R.color.tkts_red);
    swipeRefreshLayout.setOnRefreshListener(this);

    webView = (WebView) findViewById(R.id.tkts_web_view);
    webView.getSettings().setJavaScriptEnabled(true);

    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Shown on every progress update and hidden only when progress reaches 100.
        swipeRefreshLayout.setRefreshing(true);
        if (newProgress == 100) {
          swipeRefreshLayout.setRefreshing(false);
        }
      }

      @Override
      public void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
        // Replaces the item name set in configureToolbar with the page's own title.
        getSupportActionBar().setTitle(title);
      }
    });
    // A plain WebViewClient keeps followed links loading inside this WebView instead of passing
    // them to another app.
    webView.setWebViewClient(new WebViewClient());
    webView.loadUrl(url);
  }

  private void configureToolbar() {
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    String title = getIntent().getExtras().getString("name");
    getSupportActionBar().setTitle(title);
    mToolbar.setBackgroundColor(getResources().getColor(R.color.tkts_red));
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @Override
  public void onRefresh() {
    // Reloads the starting URL, not any page reached by following links, because url is only set
    // in onCreate.
    webView.loadUrl(url);
  }
}
