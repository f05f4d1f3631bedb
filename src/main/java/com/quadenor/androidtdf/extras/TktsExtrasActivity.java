/*
 * Builds the extras menu screen. onCreate starts a GET for the menu entries with this activity as
 * listener. onResponse turns each returned object into a menu item, keeps the valid ones, sorts
 * them by row order and inflates one row per item into the container. The inner adapter reads the
 * shared itemList directly and always adds one last row, which opens the technical support email.
 * Tapping an item row logs an analytics event and opens its URL either in another app or in the
 * in-app web view.
 */
package com.quadenor.androidtdf.extras;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsCallEmailWebActivity;
import com.quadenor.androidtdf.applicationwide.analytics.TktsAnalytics;
import com.quadenor.androidtdf.extras.objects.TktsExtrasMenuItem;
import com.quadenor.androidtdf.extras.queries.TktsExtrasQuery;
import com.quadenor.androidtdf.magazine.TDFMagazineActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TktsExtrasActivity extends TktsCallEmailWebActivity implements Response.Listener<JSONArray>,
    ObservableScrollViewCallbacks {

  /**
   * Filled and sorted by onResponse before any rows are built; the adapter reads it by position,
   * so row i shows itemList.get(i).
   */
  private final List<TktsExtrasMenuItem> itemList = new ArrayList<>();
  private LinearLayout linearLayout;
  private TktsExtrasAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final TktsExtrasQuery query = new TktsExtrasQuery();
    // The -1 goes to the query's varargs, which TktsExtrasQuery does not use. The container and
    // adapter assigned below are both used by onResponse, so they must be set before it runs.
    query.performQuery(this, -1);
    linearLayout = (LinearLayout) findViewById(R.id.container);
    adapter = new TktsExtrasAdapter();
  }

  @Override
  protected String getScreenTitle() {
    return "";
  }

  @Override
  protected int getInternalLayout() {
    return R.layout.view_more_information;
  }

  @Override
  protected int getHeaderImage() {
    return R.drawable.icn_tdf_logo;
  }

  @Override
  public void onResponse(final JSONArray response) {
    // Entries that fail to parse are logged and skipped, and entries with a zero or missing
    // MenuItemID fail isValid and are dropped. An empty array, as sent on a network error, leaves
    // only the support row.
    for (int i = 0; i < response.length(); i++) {
      try {
        final TktsExtrasMenuItem tktsExtrasMenuItem = new TktsExtrasMenuItem(response.getJSONObject(i));
        if (tktsExtrasMenuItem.isValid()) {
          itemList.add(tktsExtrasMenuItem);
        }
      } catch (final JSONException e) {
        e.printStackTrace();
      }
    }
    //Sort by row order
    Collections.sort(itemList, new Comparator<TktsExtrasMenuItem>() {
      @Override
      public int compare(final TktsExtrasMenuItem lhs, final TktsExtrasMenuItem rhs) {
        // Sorts by ascending RowOrder, and ties return 0. Collections.sort is stable, so entries
        // with equal orders keep their response order: orders 3, 1, 3 become 1 followed by the two
        // 3s as received.
        return lhs.getRowOrder() < rhs.getRowOrder() ? -1 :
            lhs.getRowOrder() == rhs.getRowOrder() ? 0 : 1;
      }
    });
    // Rows are built only here, after the list is sorted.
    setAdapter(adapter);
  }

  /**
   * Works like a RecyclerView without one. For each position it inflates a row with the container
   * as parent but not attached, so the row gets the container's layout params; it then binds the
   * row and appends it. For example, 2 valid items give 3 rows, the third being the support row.
   */
  private void setAdapter(final TktsExtrasAdapter adapter) {
    final int nb = adapter.getItemCount();
    for (int i = 0; i < nb; i++) {
      final View itemView = adapter.onCreateViewHolder(linearLayout, adapter.getItemViewType(i));

      adapter.onBindViewHolder(itemView, i);
      linearLayout.addView(itemView);
    }
  }


  //Open the item in the browser or in the web view activity
  public void tdfExtraClicked(final TktsExtrasMenuItem item) {
    final String url = item.getUrl();
    final String name = item.getName();
    // Logged before either branch, so the tap is counted whichever way the URL opens.
    TktsAnalytics.start(this).setCategory("TDF Extras").setAction("Tap " + name).send();
    // With OpenInBrowser the URL goes to whichever app handles ACTION_VIEW. Otherwise it opens in
    // TktsExtrasWebViewActivity with the item name as the starting title.
    if (item.isOpenInBrowser()) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      startActivity(intent);
    } else {
      TktsExtrasWebViewActivity.startActivity(url, name, this);
    }
  }

  public void tdfStagesMagClicked(final View view) {
    TktsAnalytics.start(this).setCategory("TDF Extras").setAction("Tap TDF Stages Magazine").send();
    startActivity(new Intent(this, TDFMagazineActivity.class));
  }

  public void onTechnicalSupportEmailClicked(final View view) {
    final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
    // ACTION_SENDTO with a bare mailto: URI matches only email apps; the recipient comes from the
    // EXTRA_EMAIL array.
    emailIntent.setData(Uri.parse("mailto:"));
    emailIntent.putExtra(Intent.EXTRA_EMAIL,
        new String[] {
            getString(R.string.tkts_technical_email_address)
        });
    // resolveActivity returns null when no installed app can handle the intent, so the toast is
    // shown instead of starting an activity.
    if (emailIntent.resolveActivity(getPackageManager()) != null) {
      startActivity(emailIntent);
    } else {
      Toast.makeText(this, "You do not have an email app installed.", Toast.LENGTH_SHORT).show();
    }
    // Logged whether or not an email app was found.
    TktsAnalytics.start(this).setCategory("TDF Extras").setAction("Tap Email Technical Support").send();
  }

  /**
   * Reads the outer itemList directly, so it must be used after onResponse has filled and sorted
   * it. The method names follow RecyclerView.Adapter, but its rows are plain Views added by
   * setAdapter.
   */
  private class TktsExtrasAdapter {

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_TECH_SUPPORT = 2;
    private static final int TYPE_TDF_STAGES = 3;

    public View onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
      final View v;

      // Normal rows use line_item_tkts_extra, whose root must be a TextView because
      // onBindViewHolder casts it. Every other type gets the tech support layout.
      if ((viewType == TYPE_NORMAL) || (viewType == TYPE_TDF_STAGES)) {
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.line_item_tkts_extra, viewGroup, false);
      } else {
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.line_item_tech_support, viewGroup, false);
      }
      return v;
    }

    public void onBindViewHolder(final View view, final int position) {
      // Positions past the list are the trailing support row. It keeps its layout's own content
      // and only gets the email click handler.
      if (position < itemList.size()) {
        final TextView textView = (TextView) view;
        textView.setText(itemList.get(position).getName());
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View view) {
            // position is final, so each listener keeps its own index into itemList.
            tdfExtraClicked(itemList.get(position));
          }
        });
      } else {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View view) {
            onTechnicalSupportEmailClicked(view);
          }
        });
      }
    }

    public int getItemCount() {
      // The +1 is the support row after the menu items, so an empty list still gives one row.
      return itemList.size() + 1;
    }

    public int getItemViewType(final int position) {
      if (position < itemList.size()) {
        return TYPE_NORMAL;
      } else {
        return TYPE_TECH_SUPPORT;
      }
    }
  }
}
