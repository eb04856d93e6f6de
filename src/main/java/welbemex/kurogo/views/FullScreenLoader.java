/*
 * Full-screen loading panel that inflates its own layout and applies the site theme's colours when
 * a theme exists. It runs its busybox animation only while the panel is visible.
 */
package welbemex.kurogo.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import site.KurogoSite;
import site.SiteTheme;

import app.resources3.ViewIds;
import app.resources3.LayoutIds;

public class FullScreenLoader extends LinearLayout {

    public final ImageView busyBox;

    public FullScreenLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Passing true attaches the inflated views to this layout, so the findViewById calls below
        // can find them.
        LayoutInflater.from(context).inflate(LayoutIds.full_screen_loader, this, true);
        
        SiteTheme theme = KurogoSite.getSiteTheme();
        // With no site theme, the background and text keep the colours set in the layout.
        if (theme != null) {
            findViewById(ViewIds.fullScreenLoadingContainer).setBackgroundColor(theme.fullscreenLoaderBackgroundColor);
            ((TextView) findViewById(ViewIds.splashTextView)).setTextColor(theme.boldBlackColor);
        }
        busyBox = (ImageView) findViewById(ViewIds.splashBusyBox);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the animation.
        if (visibility == View.VISIBLE) {
            ((AnimationDrawable) busyBox.getDrawable()).start();
        } else {
            ((AnimationDrawable) busyBox.getDrawable()).stop();
        }
    }
}
