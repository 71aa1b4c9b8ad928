/*
 * Builds a Toast whose content is an inflated layout resource, centred on screen and shifted 50 dp
 * down, with dp converted to pixels by screen density; makeText only wraps the constructor.
 */
package com.welvavex.fsm.supervisor.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class CustomToast extends Toast {

	public CustomToast(Context context, int duration, int resourceId) {
		super(context);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent means the layout's root layout params are ignored.
		View view = inflate.inflate(resourceId,
				null);
		this.setView(view);
		setDuration(duration);
		this.setGravity(Gravity.CENTER, 0, (int) convertDpToPixel(50, context));
	}
	
	public static Toast makeText(Context context, int duration, int resourceId) {
        CustomToast toast = new CustomToast(context, duration,
                resourceId);
        return toast;
    }
	
	private static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Scales by density against the 160 dpi baseline, e.g. 50 dp at 320 dpi gives 100 px.
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}

	@Override
	public void show() {
		super.show();
	}
}
