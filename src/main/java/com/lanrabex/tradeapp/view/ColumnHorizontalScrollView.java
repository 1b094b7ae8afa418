/*
 * Shows or hides left and right scroll arrows as the row scrolls, using the scroll offset, the
 * content width and viewportWidth. Nothing happens unless activity is set and not finishing and
 * all five view fields are set.
 */
package com.lanrabex.tradeapp.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View rightView; 
	private View leftView;
	private ImageView rightArrow;
	private ImageView leftArrow;
	private View contentView;
	private Activity activity;
	private int viewportWidth = 0;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (activity != null && !activity.isFinishing()) {
			if (contentView == null || leftArrow == null || rightArrow == null
				|| leftView == null || rightView == null) {
				return;
			}

			// When the content fits in the viewport there is nothing to scroll, so both arrows are
			// hidden.
			if (contentView.getWidth() <= viewportWidth) {
				leftArrow.setVisibility(View.GONE);
				rightArrow.setVisibility(View.GONE);
				return;
			}

			// Offset 0 is the left edge, so only the right arrow is shown.
			if (l == 0) {
				leftArrow.setVisibility(View.GONE);
				rightArrow.setVisibility(View.VISIBLE);
			} else {
				// Hides the right arrow when this sum matches viewportWidth exactly; content 500,
				// offset 300, leftView width 20 and rightView left 80 give 300, which matches a
				// viewportWidth of 300.
				if (contentView.getWidth() - l + leftView.getWidth() + rightView.getLeft()
					== viewportWidth) {
					leftArrow.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.GONE);
				} else {
					leftArrow.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
				}
			}
		}
	}


}
