/*
 * Checks DrawImageView's multi-touch handling. A line is added and the view is laid out and drawn.
 * A first finger goes down on the line's start, a second finger goes down and up, and a move
 * follows. The line's start point must stay where it was. The touch helper builds MotionEvents
 * with one pointer per coordinate pair, so pointer actions carry the right pointer count.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawing view on a photo, driven by the fingers' touch events. */
@RunWith(RobolectricTestRunner.class)
public class DrawImageViewTest {

	/** One touch event with a pointer at each of the given x, y pairs. */
	private static void touch(DrawImageView view, int action, int... at) {
		// Coordinates come in x, y pairs, so integer division drops an odd trailing value; pointer
		// ids are 0, 1 and so on, in the same order.
		int count = at.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = at[2 * i];
			coords[i].y = at[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// The arguments after coords are no meta or button state, precision 1 on both axes, device
		// 0, no edge flags, source 0 and flags 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		// The event is dispatched synchronously, so it can be recycled right after.
		event.recycle();
	}

	@Test
	public void liftingTheSecondFingerFirstLetsGoOfTheMark() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DrawImageView view = new DrawImageView(activity);
		activity.setContentView(view);
		view.setImage(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		DrawLineObject line = new DrawLineObject();
		line.setStartPoint(new Point(60, 100));
		line.setEndPoint(new Point(200, 100));
		view.AddDrawObj(line);
		// Idling lets the layout pass run, so getWidth and getHeight are non-zero for the bitmap
		// below, which cannot be created with zero size.
		shadowOf(Looper.getMainLooper()).idle();
		// Drawn once before the touches, as a view on screen would be.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

		touch(view, MotionEvent.ACTION_DOWN, 60, 100);
		// Pointer index 1, shifted into the action's index bits, marks the second finger as the
		// one going down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(view, MotionEvent.ACTION_POINTER_DOWN | second, 60, 100, 150, 150);
		touch(view, MotionEvent.ACTION_POINTER_UP | second, 60, 100, 150, 150);
		touch(view, MotionEvent.ACTION_MOVE, 120, 160);
		// A move to (120, 160) that shifted the start point would mean the mark was still held
		// after the second finger lifted.
		assertEquals(new Point(60, 100), line.getStartPoint());
	}
}
