/*
 * Two indicator states for a bottom-bar loader: loading and offline.
 */
package welbemex.kurogo.views;

public enum BottomBarLoader$IndicatorMode {
    Loading,Offline
}
