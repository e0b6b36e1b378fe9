/*
 * Changes how flings behave in a Gallery: a horizontal fling faster than threshold, in either
 * direction, is replaced by a fixed 500 px/s in the same direction. Strong flings then all travel
 * about the same distance, while slower ones pass through unchanged.
 */
package com.telrara.photowall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DetialGallery extends Gallery{

	public DetialGallery(Context context) {
		super(context);
	}

	public DetialGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetialGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 20 dp rounded to the nearest pixel; at density 2.0, (int) 40.5 gives 40.
	 */
	final int threshold = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
	
    static final float SPEED = 500;

    @Override
    public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(velocityX > threshold) {
            return super.onFling (e1, e2, SPEED, velocityY);
        } else if(velocityX < -threshold) {
            return super.onFling (e1, e2, -SPEED, velocityY);
        }
        return super.onFling (e1, e2, velocityX, velocityY);
    }
}
