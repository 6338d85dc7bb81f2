// Stand-in for the camera plugin's composition guide: lines at the thirds of the preview, shown
// while the screen allows it and the guide-line setting ("sys_camera_composition", GuideLineEvent)
// is on.
package com.lemon.faceu.plugin.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.events.GuideLineEvent;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;

/**
 * Stand-in for the camera plugin's composition guide: lines at the thirds of the preview, shown
 * while the screen allows it and the guide-line setting ("sys_camera_composition",
 * GuideLineEvent) is on.
 */
public class CompositionView extends View {
    private final Paint paint = new Paint();
    private boolean allowed = true;
    private boolean guideOn;

    private final EventListener guideListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            guideOn = ((GuideLineEvent) event).show;
            update();
            return false;
        }
    };

    public CompositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(128, 255, 255, 255));
        paint.setStrokeWidth(2);
        guideOn = AppContext.getInstance().getSysConfig().getInt("sys_camera_composition", 0) == 1;
        update();
    }

    public void setCompositionVisible(boolean visible) {
        allowed = visible;
        update();
    }

    private void update() {
        setVisibility(allowed && guideOn ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getInstance().register("GuideLineEvent", guideListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister("GuideLineEvent", guideListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(getWidth() * i / 3f, 0, getWidth() * i / 3f, getHeight(), paint);
            canvas.drawLine(0, getHeight() * i / 3f, getWidth(), getHeight() * i / 3f, paint);
        }
    }
}
