/*
 * Image view that shows the busybox drawable and ties its animation to visibility, running it
 * while visible and stopping it otherwise.
 */
package welbemex.kurogo.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources3.DrawableRes;

public class BusyBox extends AppCompatImageView {

	public BusyBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(DrawableRes.busybox);
	}
	
    @Override
    public void setVisibility(int visibility) {
    	super.setVisibility(visibility);
    	// INVISIBLE and GONE both stop the animation; the drawable must be an AnimationDrawable,
    	// or the cast throws.
    	if (visibility == View.VISIBLE) {
    		((AnimationDrawable)getDrawable()).start();
    	} else {
    		((AnimationDrawable)getDrawable()).stop();
    	}
    }

}
