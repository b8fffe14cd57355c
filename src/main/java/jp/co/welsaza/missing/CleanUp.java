package jp.co.welsaza.missing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Releases what the views of a closed screen still hold: the images bound to them and their
 * listeners, through the whole view tree.
 */
public class CleanUp {

	public static void cleanupView(View view) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		view.setBackgroundDrawable(null);
		view.setOnTouchListener(null);
		view.setOnClickListener(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				cleanupView(group.getChildAt(i));
			}
		}
	}
}
