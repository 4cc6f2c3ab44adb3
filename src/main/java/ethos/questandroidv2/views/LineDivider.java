/*
 * RecyclerView decoration that draws a divider under each visible item after the items themselves
 * are drawn. Every item except the last visible one gets the two-color drawable, and the last one
 * gets the one-color drawable.
 */
package ethos.questandroidv2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ethos.questandroidv2.R;

public class LineDivider extends RecyclerView.ItemDecoration {

	private Drawable mTwoColorsDivider ; 
	private Drawable mOneColorsDivider ; 
	
	public LineDivider(Context context) {

		this.mTwoColorsDivider = ContextCompat
				.getDrawable(context, R.drawable.line_divider_two_colors);
		
		this.mOneColorsDivider = ContextCompat
				.getDrawable(context, R.drawable.line_divider);
	}
	
	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

		// Counts only attached child views, so the last one is the last on screen, not always the
		// adapter's last item; with 3 children, indices 0 and 1 get two colors and index 2 gets
		// one.
		int childCount = parent.getChildCount();
		
		for (int i = 0; i < childCount; i++) {

			View child = parent.getChildAt(i);
			Drawable divider = i ==  (childCount - 1)
					? mOneColorsDivider : mTwoColorsDivider;
			
			int left = parent.getPaddingLeft();
			// The divider runs from the parent's left padding to the child's right edge minus the
			// parent's right padding, starts at the child's bottom and is as tall as the drawable.
			int right = child.getRight() - parent.getPaddingRight();
			int top = child.getBottom();
			int bottom = top + divider.getIntrinsicHeight();
			
			divider.setBounds(left, top, right, bottom);
			divider.draw(canvas);
		}
	}
}
