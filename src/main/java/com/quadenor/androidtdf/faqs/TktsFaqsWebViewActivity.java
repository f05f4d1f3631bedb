/*
 * Shows FAQ pages in a WebView, one page per language. onCreate sets up the toolbar, spinner and
 * WebView, then queries the available languages. The response fills languageDataStructs, rebuilds
 * the options menu and loads the first language's URL. When more than one language comes back,
 * each becomes a menu item whose id is its language id, and choosing one loads that language's
 * page. The url field holds the current page, and a refresh reloads it.
 */
package com.quadenor.androidtdf.faqs;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsActivity;
import com.quadenor.androidtdf.faqs.queries.TktsFaqsQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TktsFaqsWebViewActivity extends TktsActivity implements SwipeRefreshLayout.OnRefreshListener {



  //Views and toolbar
  SwipeRefreshLayout swipeRefreshLayout;
  Toolbar mToolbar;
  WebView webView;

  private String url;
  private Menu languageMenu;

  private List<TktsFaqLanguageDataStruct> languageDataStructs;

  public TktsFaqsWebViewActivity() {
    // Starts empty, so the menu callback and the click handler can iterate over it before the
    // query answers.
    languageDataStructs = new ArrayList<>();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //Create the view and stuff; the theme first, so the inflated views take it
    setTheme(R.style.TipsNTricks);
    setContentView(R.layout.activity_tkts_webview);

    configureToolbar();
    // Must follow configureToolbar, which assigns mToolbar.
    configureToolbarMenuItemClickListener();

    //Set up the swipeRefreshLayout
    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.webview_swipe_refresh_layout);
    swipeRefreshLayout.setColorSchemeResources(R.color.tkts_red);
    swipeRefreshLayout.setOnRefreshListener(this);

    webView = (WebView) findViewById(R.id.tkts_web_view);
    webView.getSettings().setJavaScriptEnabled(true);

    webView.setWebChromeClient(new WebChromeClient(){
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The spinner shows while loading and stops once progress reaches 100, as in the extras
        // web view.
        swipeRefreshLayout.setRefreshing(true);
        if (newProgress == 100){
          swipeRefreshLayout.setRefreshing(false);
        }
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        // The page title is not applied here, so the toolbar keeps its fixed title.
        super.onReceivedTitle(view, title);
      }
    });
    webView.setWebViewClient(new WebViewClient());

    //Fetch the available FAQ languages
    TktsFaqsQuery tktsFaqsQuery = new TktsFaqsQuery();
    tktsFaqsQuery.performQuery(new Response.Listener<JSONArray>() {
      @Override
      public void onResponse(JSONArray response) {

        //Fill the datastructures
        for (int i = 0; i < response.length(); i++){
          try{
            // The struct's constructor catches its own JSONException, so an object with a missing
            // field is still added. It keeps the defaults (id -1, empty strings) for the failing
            // field and every field read after it. Only a getJSONObject failure skips an entry.
            languageDataStructs.add(new TktsFaqLanguageDataStruct(response.getJSONObject(i)));
          } catch (JSONException e){
            e.printStackTrace();
          }
        }

        //Prep menu in case multiple languages
        invalidateOptionsMenu();

        //Load the first language's FAQ page
        if (languageDataStructs.isEmpty()) {
          return;
        }
        // The first entry in response order is the default page. It is kept in url so that a
        // refresh reloads it until another language is chosen.
        url = languageDataStructs.get(0).faqLanguageUrl;

        webView.loadUrl(url);

      }
    });
  }

  private void configureToolbar() {
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // A fixed title, since onReceivedTitle does not replace it.
    getSupportActionBar().setTitle("TKTS Tips");
    mToolbar.setBackgroundColor(getResources().getColor(R.color.tkts_red));
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Rebuilt after invalidateOptionsMenu. A single language adds nothing, so the menu only
    // appears when there is a choice to make. Each item's id is its language id, which the click
    // listener matches: languages with ids 1 and 2 give two items with those ids.
    if (languageDataStructs.size() > 1) {
      for (TktsFaqLanguageDataStruct language : languageDataStructs) {
        menu.add(Menu.NONE, language.faqLanguageId, Menu.NONE, language.faqLangugageName);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  private void configureToolbarMenuItemClickListener(){
    mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        // A linear search by id. If ids repeat, the first matching language wins. An id with no
        // match returns false, which leaves the click unhandled.
        for (int i = 0; i < languageDataStructs.size(); i++){
          if (menuItem.getItemId() == languageDataStructs.get(i).faqLanguageId){
            url = languageDataStructs.get(i).faqLanguageUrl;
            webView.loadUrl(url);
            return true;
          }
        }
        return false;
      }
    });

  }

  @Override
  public void onRefresh() {
    // Reloads the currently selected language's URL. It is null until one has loaded, and then
    // no page load will stop the spinner, so it is stopped here.
    if (url == null) {
      swipeRefreshLayout.setRefreshing(false);
      return;
    }
    webView.loadUrl(url);
  }
}
