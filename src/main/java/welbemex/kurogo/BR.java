/*
 * Gives each bindable name a small fixed int. DataBinderMapperImpl's InnerBrLookup maps the same
 * ids back to names, so the two lists change together.
 */
package welbemex.kurogo;

/**
 * Ids of the bindable properties and layout variables, as the data-binding mappers name them
 * (com.welbemex.bootstrap.DataBinderMapperImpl.BrIdNames). 0 stands for every property.
 */
public class BR {
  /**
   * Notifying this id tells bindings that every property changed.
   */
  public static final int _all = 0;

  public static final int activityInForeground = 1;

  public static final int communicateSessionData = 2;

  public static final int currentActivity = 3;

  public static final int hasConnectivity = 4;

  public static final int runningActivityCount = 5;

  public static final int viewModel = 6;
}
