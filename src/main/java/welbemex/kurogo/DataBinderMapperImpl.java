/*
 * Maps a layout id to its binding in two steps. INTERNAL_LAYOUT_ID_LOOKUP turns the resource id
 * into a local index from 1 to 10. That index picks the expected root tag from LAYOUT_NAMES and
 * the class to create from BINDING_CLASSES. getLayoutId runs the other way, from a root tag to the
 * resource id, and convertBrIdToString turns BR ids into names. Unknown layouts, tags and ids give
 * null or 0.
 */
package welbemex.kurogo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data-binding mapper of this module: the layout of each binding in welbemex.kurogo.databinding,
 * known by its id or by the "layout/NAME_0" tag on its root, gives that binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means an
   * unknown layout.
   */
  private static final int LAYOUT_ACTIVITY_FULL_SCREEN_PLUGIN = 1;
  private static final int LAYOUT_COMMUNICATE_MESSAGE_VIEW_MODEL = 2;
  private static final int LAYOUT_MESSAGE_CENTER_VIEW_MODEL = 3;
  private static final int LAYOUT_NAVIGATION_MENU_FOOTER_VIEW_MODEL = 4;
  private static final int LAYOUT_NAVIGATION_MENU_LINK_VIEW_MODEL = 5;
  private static final int LAYOUT_NAVIGATION_MENU_SECTION_HEADER_VIEW_MODEL = 6;
  private static final int LAYOUT_NAVIGATION_MENU_SECTION_HEADING_VIEW_MODEL = 7;
  private static final int LAYOUT_NAVIGATION_MENU_VIEW_MODEL = 8;
  private static final int LAYOUT_TOOLBAR_VIEW_MODEL = 9;
  private static final int LAYOUT_VIEW_PAGER_VIEW_MODEL = 10;
  /**
   * Slot 0 is null to line up with the local indexes; this order must match the constants above
   * and BINDING_CLASSES.
   */
  private static final String[] LAYOUT_NAMES = {
      null,
      "activity_full_screen_plugin",
      "communicate_message_view_model",
      "message_center_view_model",
      "navigation_menu_footer_view_model",
      "navigation_menu_link_view_model",
      "navigation_menu_section_header_view_model",
      "navigation_menu_section_heading_view_model",
      "navigation_menu_view_model",
      "toolbar_view_model",
      "view_pager_view_model",
  };

  /**
   * The binding of each layout, named rather than linked: a binding whose class is not in the build
   * yields no binding, like a layout this mapper does not know.
   */
  private static final String[] BINDING_CLASSES = {
      null,
      "welbemex.kurogo.databinding.ActivityFullScreenPluginBindingImpl",
      "welbemex.kurogo.databinding.CommunicateMessageViewModelBindingImpl",
      "welbemex.kurogo.databinding.MessageCenterViewModelBindingImpl",
      "welbemex.kurogo.databinding.NavigationMenuFooterViewModelBindingImpl",
      "welbemex.kurogo.databinding.NavigationMenuLinkViewModelBindingImpl",
      "welbemex.kurogo.databinding.NavigationMenuSectionHeaderViewModelBindingImpl",
      "welbemex.kurogo.databinding.NavigationMenuSectionHeadingViewModelBindingImpl",
      "welbemex.kurogo.databinding.NavigationMenuViewModelBindingImpl",
      "welbemex.kurogo.databinding.ToolbarViewModelBindingImpl",
      "welbemex.kurogo.databinding.ViewPagerViewModelBindingImpl",
  };

  /**
   * One entry per layout, filled once in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_full_screen_plugin, LAYOUT_ACTIVITY_FULL_SCREEN_PLUGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.communicate_message_view_model, LAYOUT_COMMUNICATE_MESSAGE_VIEW_MODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.message_center_view_model, LAYOUT_MESSAGE_CENTER_VIEW_MODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_menu_footer_view_model, LAYOUT_NAVIGATION_MENU_FOOTER_VIEW_MODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_menu_link_view_model, LAYOUT_NAVIGATION_MENU_LINK_VIEW_MODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_menu_section_header_view_model, LAYOUT_NAVIGATION_MENU_SECTION_HEADER_VIEW_MODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_menu_section_heading_view_model, LAYOUT_NAVIGATION_MENU_SECTION_HEADING_VIEW_MODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_menu_view_model, LAYOUT_NAVIGATION_MENU_VIEW_MODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_view_model, LAYOUT_TOOLBAR_VIEW_MODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pager_view_model, LAYOUT_VIEW_PAGER_VIEW_MODEL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id gives 0 here, which skips to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag throws rather than returning null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      String layoutName = LAYOUT_NAMES[localizedLayoutId];
      // The tag must be exactly "layout/" + name + "_0". For local index 9 that is
      // "layout/toolbar_view_model_0", and "layout/toolbar_view_model_1" throws
      // IllegalArgumentException.
      if (!("layout/" + layoutName + "_0").equals(tag)) {
        throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + tag);
      }
      return newBinding(BINDING_CLASSES[localizedLayoutId], component, view);
    }
    return null;
  }

  /**
   * Creates the binding through its public (DataBindingComponent, View) constructor.
   * InvocationTargetException and ClassNotFoundException are subclasses of
   * ReflectiveOperationException, so their catches must come first. A missing class gives null,
   * and a RuntimeException from the constructor is rethrown as it is. A checked cause, a missing
   * constructor or a denied access is wrapped in a RuntimeException. A class that is not a
   * ViewDataBinding fails the cast and is not caught here.
   */
  private static ViewDataBinding newBinding(String className, DataBindingComponent component, View view) {
    try {
      return (ViewDataBinding) Class.forName(className)
          .getConstructor(DataBindingComponent.class, View.class)
          .newInstance(component, view);
    } catch (ClassNotFoundException e) {
      return null;
    } catch (java.lang.reflect.InvocationTargetException e) {
      if (e.getCause() instanceof RuntimeException) {
        throw (RuntimeException) e.getCause();
      }
      throw new RuntimeException("Cannot create " + className, e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException("Cannot create " + className, e);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout of this module has a <merge> root, so a binding always has one root view.
    if (views == null || views.length == 0) {
      return null;
    }
    return getDataBinder(component, views[0], layoutId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0, the id meaning unknown.
    if (tag == null) {
      return 0;
    }
    // A tag matches only when it is one of the ten exact keys; "layout/toolbar_view_model_0", for
    // example, gives R.layout.toolbar_view_model.
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 6 give null.
    return InnerBrLookup.names.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The base adapters mapper is this module's only dependency, created anew on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class, so the names table is built only when first needed.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> names = new SparseArray<String>(7);

    static {
      names.put(BR._all, "_all");
      names.put(BR.activityInForeground, "activityInForeground");
      names.put(BR.communicateSessionData, "communicateSessionData");
      names.put(BR.currentActivity, "currentActivity");
      names.put(BR.hasConnectivity, "hasConnectivity");
      names.put(BR.runningActivityCount, "runningActivityCount");
      names.put(BR.viewModel, "viewModel");
    }
  }

  /**
   * Its keys are the same tag strings that getDataBinder demands on a root view.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(10);

    static {
      layoutIds.put("layout/activity_full_screen_plugin_0", R.layout.activity_full_screen_plugin);
      layoutIds.put("layout/communicate_message_view_model_0", R.layout.communicate_message_view_model);
      layoutIds.put("layout/message_center_view_model_0", R.layout.message_center_view_model);
      layoutIds.put("layout/navigation_menu_footer_view_model_0", R.layout.navigation_menu_footer_view_model);
      layoutIds.put("layout/navigation_menu_link_view_model_0", R.layout.navigation_menu_link_view_model);
      layoutIds.put("layout/navigation_menu_section_header_view_model_0", R.layout.navigation_menu_section_header_view_model);
      layoutIds.put("layout/navigation_menu_section_heading_view_model_0", R.layout.navigation_menu_section_heading_view_model);
      layoutIds.put("layout/navigation_menu_view_model_0", R.layout.navigation_menu_view_model);
      layoutIds.put("layout/toolbar_view_model_0", R.layout.toolbar_view_model);
      layoutIds.put("layout/view_pager_view_model_0", R.layout.view_pager_view_model);
    }
  }
}
