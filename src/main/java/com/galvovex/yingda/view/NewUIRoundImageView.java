/*
 * Draws the image clipped to the largest circle centred in the view, worked out again at each draw
 * from the current size.
 */
package com.galvovex.yingda.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The user's avatar: an ImageView drawn inside a circle.
 */
public class NewUIRoundImageView extends ImageView {
	private Path clip = new Path();

	public NewUIRoundImageView(Context context) {
		super(context);
	}

	public NewUIRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the shorter side: a 100 by 80 view gets radius 40.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		// The restore keeps the clip from reaching later drawing.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
