/*
 * Resolves the app's four data-bound layouts to their generated binding classes for the
 * data-binding framework. A layout resource id is first mapped to a small local constant. The root
 * view's tag is then checked against the exact tag string for that layout before the binding is
 * built. Reverse tables turn a tag back into a layout id and a variable id back into its name. The
 * library's base-adapters mapper is listed as a dependency so its bindings are resolved too.
 */
package com.quadenor.androidtdf;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quadenor.androidtdf.databinding.FragmentLegendBindingImpl;
import com.quadenor.androidtdf.databinding.IncludeItemLegendBindingImpl;
import com.quadenor.androidtdf.databinding.TktsSearchResultRowBindingImpl;
import com.quadenor.androidtdf.databinding.ViewSearchBoxBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_FRAGMENTLEGEND = 1;

  private static final int LAYOUT_INCLUDEITEMLEGEND = 2;

  private static final int LAYOUT_TKTSSEARCHRESULTROW = 3;

  private static final int LAYOUT_VIEWSEARCHBOX = 4;

  /**
   * Maps R layout ids to the local constants above; SparseIntArray.get returns 0 for an unknown
   * id, which is why callers test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_legend, LAYOUT_FRAGMENTLEGEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_item_legend, LAYOUT_INCLUDEITEMLEGEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tkts_search_result_row, LAYOUT_TKTSSEARCHRESULTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_search_box, LAYOUT_VIEWSEARCHBOX);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Root views of these layouts carry a tag naming the layout, so an untagged view of a known
      // layout is an error rather than a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTLEGEND: {
          // Only the exact tag ending in _0 is accepted; any other tag for this layout throws
          // instead of returning null.
          if("layout/fragment_legend_0".equals(tag)) {
            return new FragmentLegendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_legend is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEITEMLEGEND: {
          if("layout/include_item_legend_0".equals(tag)) {
            return new IncludeItemLegendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_item_legend is invalid. Received: " + tag);
        }
        case  LAYOUT_TKTSSEARCHRESULTROW: {
          if("layout/tkts_search_result_row_0".equals(tag)) {
            return new TktsSearchResultRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tkts_search_result_row is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSEARCHBOX: {
          if("layout/view_search_box_0".equals(tag)) {
            return new ViewSearchBoxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_search_box is invalid. Received: " + tag);
        }
      }
    }
    // Null signals an unknown layout id; known ids either return a binding or throw above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Entries mirror the constants in BR, 0 through 4.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "dismissListener");
      sKeys.put(2, "legendItemChar");
      sKeys.put(3, "legendItemName");
      sKeys.put(4, "searchResult");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/fragment_legend_0", com.quadenor.androidtdf.R.layout.fragment_legend);
      sKeys.put("layout/include_item_legend_0", com.quadenor.androidtdf.R.layout.include_item_legend);
      sKeys.put("layout/tkts_search_result_row_0", com.quadenor.androidtdf.R.layout.tkts_search_result_row);
      sKeys.put("layout/view_search_box_0", com.quadenor.androidtdf.R.layout.view_search_box);
    }
  }
}
