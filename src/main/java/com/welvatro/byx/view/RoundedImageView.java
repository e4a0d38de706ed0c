/*
 * Each draw clips the canvas to a rounded rectangle the size of the view, lets ImageView draw the
 * picture inside that clip, and then strokes the border on top. Each setter stores its value and
 * invalidates, so the change shows on the next draw.
 */
package com.welvatro.byx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside rounded corners (radius in pixels, at most half the shorter side, so a
 * large radius gives a circle or pill), with an optional border of the given width and colour.
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius;
	private float borderWidth;
	private int borderColor = Color.BLACK;
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	public void setBorderWidth(float width) {
		borderWidth = width;
		invalidate();
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		// Restoring before the border is drawn means the border itself is not clipped.
		canvas.restore();
		if (borderWidth > 0) {
			float half = borderWidth / 2;
			// A stroke is centred on its line, so insetting by half the width keeps the whole
			// border inside the view. For example, width 4 insets by 2, and the stroke covers 0 to
			// 4 pixels from each edge.
			rect.inset(half, half);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
		}
	}
}
