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

import welbemex.kurogo.databinding.*;

/**
 * Data-binding mapper of this module: the layout of each binding in welbemex.kurogo.databinding,
 * known by its id or by the "layout/NAME_0" tag on its root, gives that binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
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
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_ACTIVITY_FULL_SCREEN_PLUGIN: {
          if ("layout/activity_full_screen_plugin_0".equals(tag)) {
            return new ActivityFullScreenPluginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_full_screen_plugin is invalid. Received: " + tag);
        }
        case LAYOUT_COMMUNICATE_MESSAGE_VIEW_MODEL: {
          if ("layout/communicate_message_view_model_0".equals(tag)) {
            return new CommunicateMessageViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for communicate_message_view_model is invalid. Received: " + tag);
        }
        case LAYOUT_MESSAGE_CENTER_VIEW_MODEL: {
          if ("layout/message_center_view_model_0".equals(tag)) {
            return new MessageCenterViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for message_center_view_model is invalid. Received: " + tag);
        }
        case LAYOUT_NAVIGATION_MENU_FOOTER_VIEW_MODEL: {
          if ("layout/navigation_menu_footer_view_model_0".equals(tag)) {
            return new NavigationMenuFooterViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_footer_view_model is invalid. Received: " + tag);
        }
        case LAYOUT_NAVIGATION_MENU_LINK_VIEW_MODEL: {
          if ("layout/navigation_menu_link_view_model_0".equals(tag)) {
            return new NavigationMenuLinkViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_link_view_model is invalid. Received: " + tag);
        }
        case LAYOUT_NAVIGATION_MENU_SECTION_HEADER_VIEW_MODEL: {
          if ("layout/navigation_menu_section_header_view_model_0".equals(tag)) {
            return new NavigationMenuSectionHeaderViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_section_header_view_model is invalid. Received: " + tag);
        }
        case LAYOUT_NAVIGATION_MENU_SECTION_HEADING_VIEW_MODEL: {
          if ("layout/navigation_menu_section_heading_view_model_0".equals(tag)) {
            return new NavigationMenuSectionHeadingViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_section_heading_view_model is invalid. Received: " + tag);
        }
        case LAYOUT_NAVIGATION_MENU_VIEW_MODEL: {
          if ("layout/navigation_menu_view_model_0".equals(tag)) {
            return new NavigationMenuViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_view_model is invalid. Received: " + tag);
        }
        case LAYOUT_TOOLBAR_VIEW_MODEL: {
          if ("layout/toolbar_view_model_0".equals(tag)) {
            return new ToolbarViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_view_model is invalid. Received: " + tag);
        }
        case LAYOUT_VIEW_PAGER_VIEW_MODEL: {
          if ("layout/view_pager_view_model_0".equals(tag)) {
            return new ViewPagerViewModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_pager_view_model is invalid. Received: " + tag);
        }
      }
    }
    return null;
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
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.names.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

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
