/*
 * Maps layout ids, layout tags and binding-property ids for the data-binding framework through
 * static lookup tables. The two layout tables start empty, so the binder lookups here return null
 * and tag lookups return 0. BrIdNames maps ids 0 to 6 to property names, and collectDependencies
 * lists two further mappers.
 */
package com.welbemex.bootstrap;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an absent key, so an unregistered layout id skips the tag
    // check below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No binding is built here: either the view has no tag and an exception is thrown, or null is
    // returned.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, since that read would otherwise
    // throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    // A tag missing from the map gives null, which the next line turns into 0 rather than unboxing
    // it.
    final Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal != null ? tmpVal : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 6.
    return BrIdNames.names.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call builds a new list, sized for its two entries.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new welbemex.kurogo.DataBinderMapperImpl());
    return result;
  }

  /**
   * Created empty, so get returns 0 for each layout id and both getDataBinder overloads fall
   * through to null.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  public static final class LayoutIdMap {
    
    public static final HashMap<String,Integer> layoutIds = new HashMap<>(0);
  }

  public static final class BrIdNames {
    /**
     * The capacity of 7 matches the seven entries, and index 0 holds _all.
     */
    public static final SparseArray<String> names = new SparseArray<String>(7);
    static {
      names.put(0, "_all");
      names.put(1, "activityInForeground");
      names.put(2, "communicateSessionData");
      names.put(3, "currentActivity");
      names.put(4, "hasConnectivity");
      names.put(5, "runningActivityCount");
      names.put(6, "viewModel");
    }
  }
}
