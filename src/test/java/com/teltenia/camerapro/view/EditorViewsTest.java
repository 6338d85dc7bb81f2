package com.teltenia.camerapro.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lemon.faceu.common.util.TextLayoutUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorViewsTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    void stroke(CanvasView canvas, float y) {
        canvas.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, y));
        canvas.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, y));
        canvas.onTouchEvent(touch(MotionEvent.ACTION_UP, 80, y));
    }

    @Test
    public void doodleDrawsInThePickedColourAndUndoesLastFirst() {
        CanvasView canvas = new CanvasView(activity, null);
        final List<Integer> counts = new ArrayList<>();
        canvas.setCanvasListeners(null, null, counts::add);
        stroke(canvas, 20);
        assertTrue("off until paint mode", counts.isEmpty());
        canvas.setTouchAble(true);
        canvas.setPaintColor(ColorPicker.colorAt(25, 100));
        stroke(canvas, 20);
        canvas.setPaintColor(Color.BLUE);
        stroke(canvas, 60);

        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(out));
        assertEquals(0xFFFF3B30, out.getPixel(40, 20));
        assertEquals(Color.BLUE, out.getPixel(40, 60));

        canvas.undo();
        assertEquals(0xFFFF3B30, canvas.getLastColor());
        canvas.undo();
        canvas.undo();
        assertEquals(0, canvas.getLastColor());
        assertEquals("[1, 2, 1, 0]", counts.toString());
    }

    @Test
    public void textIsCutAtTheLimitAndLongTextBreaksInTheMiddle() {
        EditText edit = new EditText(activity);
        edit.addTextChangedListener(TextLayoutUtils.createLimitWatcher(edit, 6));
        edit.setText("ab\u4e2d\u6587cd");
        assertEquals("ab\u4e2d\u6587", edit.getText().toString());
        assertEquals(5, TextLayoutUtils.getLineBreakIndex("abcdefghij"));
    }
}
