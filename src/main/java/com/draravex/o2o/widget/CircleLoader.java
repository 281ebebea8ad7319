/*
 * Draws a 270-degree arc stroke centred in the view and spins it by redrawing itself every 30 ms
 * while visible; the paint is set up once in the constructor and one rectangle is reused for every
 * draw.
 */
package com.draravex.o2o.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.draravex.o2o.R;

/**
 * 圆形加载动画：一段转动的圆弧
 */
public class CircleLoader extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF oval = new RectF();

	private int startAngle = 0;

	public CircleLoader(Context context) {
		this(context, null);
	}

	public CircleLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		paint.setColor(getResources().getColor(R.color.circle_loader_color));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = paint.getStrokeWidth();
		// Subtracting the stroke width keeps the outer half of the stroke inside the view; e.g.
		// 100x60 px with a 3 px stroke gives a 57 px square.
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		oval.set(left, top, left + size, top + size);
		canvas.drawArc(oval, startAngle, 270, false, paint);
		// A view that is no longer VISIBLE stops posting redraws, so the loop halts until
		// something draws it again.
		if (getVisibility() == VISIBLE) {
			// 12 degrees per 30 ms frame is one turn in 30 frames, about 0.9 s; the modulo keeps
			// the angle in 0 to 348.
			startAngle = (startAngle + 12) % 360;
			postInvalidateDelayed(30);
		}
	}
}
