package com.mireza.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its images in the order added: a fixed image fills the view, a movable part starts in the
 * middle at its own size. In EDIT mode one finger drags the topmost part under it and two fingers
 * scale it; in FINAL mode touches are ignored.
 */
public class ImageEditor extends View {

	public enum Mode { EDIT, FINAL }

	private static class Image {
		Bitmap bitmap;
		RectF place; // null for a fixed image
	}

	private final List<Image> images = new ArrayList<Image>();
	private Mode mode = Mode.EDIT;
	private Image touched;
	private float lastX, lastY, lastSpan;

	public ImageEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void addImage(Bitmap bitmap, boolean movable) {
		Image image = new Image();
		image.bitmap = bitmap;
		if (movable) {
			float left = (getWidth() - bitmap.getWidth()) / 2f, top = (getHeight() - bitmap.getHeight()) / 2f;
			image.place = new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
		}
		images.add(image);
		invalidate();
	}

	void setMode(Mode mode) {
		this.mode = mode;
	}

	void reset() {
		images.clear();
		invalidate();
	}

	Bitmap getResult() {
		Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		onDraw(new Canvas(result));
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Image image : images)
			canvas.drawBitmap(image.bitmap, null, image.place != null ? image.place : new RectF(0, 0, getWidth(), getHeight()), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.FINAL)
			return false;
		float span = event.getPointerCount() > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touched = null;
			for (Image image : images)
				if (image.place != null && image.place.contains(event.getX(), event.getY()))
					touched = image;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && touched != null) {
			if (span > 0 && lastSpan > 0) {
				Matrix scale = new Matrix();
				scale.setScale(span / lastSpan, span / lastSpan, touched.place.centerX(), touched.place.centerY());
				scale.mapRect(touched.place);
			} else if (span == 0)
				touched.place.offset(event.getX() - lastX, event.getY() - lastY);
			invalidate();
		}
		lastX = event.getX();
		lastY = event.getY();
		lastSpan = span;
		return true;
	}
}
