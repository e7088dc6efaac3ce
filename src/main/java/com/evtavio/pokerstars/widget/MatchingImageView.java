package com.evtavio.pokerstars.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Extended Android libraries Image View which set its ration on image type for image view which not set width or height
 */
public class MatchingImageView extends ImageView {

	/**
	 * Default contructor
	 * @param context
	 */
	public MatchingImageView(Context context) {
		super(context);
	}

	/**
	 * Default contructor
	 * @param context
	 * @param attrs
	 */
	public MatchingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Default contructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MatchingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Override onMeasure to keep the width/height ratio when only one dimension is fixed
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so a measured size exists when neither or both dimensions are exact; in
		// those cases it is kept.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Set width/height ration
		if (getDrawable() != null) {
			int intrinsicWidth = getDrawable().getIntrinsicWidth();
			int intrinsicHeight = getDrawable().getIntrinsicHeight();
			// Drawables with no intrinsic size report zero or negative values, and this check
			// avoids a ratio from them.
			if (intrinsicWidth > 0 && intrinsicHeight > 0) {
				float ratio = (float) intrinsicWidth / (float) intrinsicHeight;

				// If width is fixed and height is not then set height to ratio
				if (ratio != 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
					int widthSize = MeasureSpec.getSize(widthMeasureSpec);
					// Example: a 400x200 image gives ratio 2. An exact width of 300 yields height
					// 150, truncated to int.
					int heightSize = (int) (widthSize / ratio);
					setMeasuredDimension(widthSize, heightSize);
				} else if (ratio != 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {// If height is fixed and width is not then set width to ratio
					int heightSize = MeasureSpec.getSize(heightMeasureSpec);
					int widthSize = (int) (heightSize * ratio);
					setMeasuredDimension(widthSize, heightSize);
				}
			}
		}
	}
}
