/*
 * Draws a 55 dp square icon that either cycles through several drawable resources or, when given
 * only the chat_ic_recv drawable, sits over a pulsing circle. setInfo stops both timers, decodes
 * every resource into pageBitmaps, shows the first one and then starts the page timer or the
 * pulse. The tick listeners run on the main looper, advance pageIndex or pulseStep and mStatus,
 * and invalidate so that onDraw repaints from that shared state.
 */
package com.teltenia.camerapro.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.lemon.faceu.sdk.utils.TickHandler;
import com.teltenia.camerapro.R;

import java.util.ArrayList;
import java.util.List;

public class MessageView extends View {

    static final int iconSize = DisplayUtil.dpToPx(55);
    List<Integer> pageIds;
    List<Bitmap> pageBitmaps;
    Bitmap currentPage;
    int pageIndex;
    Paint paint;

    int minRadius;
    float maxRadius;
    float radiusStep;
    int pulseSteps;
    int pulseStep;

    TickHandler pulseTimer;
    TickHandler pageTimer;

    /**
     * Pulse direction for pulseTick: 0 while pulseStep counts up, 1 while it counts down.
     */
    int mStatus;
    boolean showPulse = false;

    TickHandler.TickListener pageTick = new TickHandler.TickListener() {
        @Override
        public void onTick() {
            // Wraps around the list; with three pages the index runs 0, 1, 2, 0.
            pageIndex = (pageIndex + 1) % pageIds.size();
            currentPage = pageBitmaps.get(pageIndex);
            invalidate();
        }
    };

    TickHandler.TickListener pulseTick = new TickHandler.TickListener() {
        @Override
        public void onTick() {
            // grow the circle up to its largest radius, then shrink it back
            if (mStatus == 0) {
                pulseStep++;
                // With pulseSteps at 10, pulseStep climbs from 1 to 10 and then falls from 9 to 0,
                // so one full grow-and-shrink takes 20 ticks.
                if (pulseStep == pulseSteps) {
                    mStatus = 1;
                }

            } else if (mStatus == 1) {
                pulseStep--;
                if (pulseStep == 0) {
                    mStatus = 0;
                }
            }

            invalidate();
        }
    };

    public void stopPulse() {
        if (pulseTimer != null) {
            pulseTimer.stop();
        }
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        pageIds = new ArrayList<>();
        pageBitmaps = new ArrayList<>();
        pageTimer = new TickHandler(Looper.getMainLooper(), pageTick);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(0xFFC5F3E8);
        paint.setAntiAlias(true);
        minRadius = DisplayUtil.dpToPx(9);
        maxRadius = StringUtils.dip2px(getContext(), 13);
        pulseSteps = 10;
        // Float division because maxRadius is a float; e.g. 27 px and 39 px radii give 1.2 px per
        // step, so step 10 reaches the maximum exactly.
        radiusStep = (maxRadius - minRadius) / pulseSteps;
        pulseStep = 0;
        mStatus = 0;
    }

    public void setInfo(List<Integer> newPages) {
        stopPulse();
        pageTimer.stop();
        showPulse = false;

        // An empty list leaves the previous bitmap on screen, now without any animation.
        if (newPages.size() == 0) {
            return;
        }

        pageIds = newPages;
        pageBitmaps.clear();
        for (int i = 0; i < pageIds.size(); i++) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), pageIds.get(i));
            pageBitmaps.add(bmp);
        }

        pageIndex = 0;
        if (pageBitmaps.size() > 0) {
            currentPage = pageBitmaps.get(pageIndex);
        }
        invalidate();

        if (pageIds.size() > 1) {
            pageTimer.start(1500, 1500);
            showPulse = false;
        } else if (pageIds.size() == 1 && pageIds.get(0) == R.drawable.chat_ic_recv) {
            showPulse = true;
            startPulse();
        }
    }

    public void startPulse() {
        if (pulseTimer != null) {
            pulseTimer.stop();
        }

        // pulseStep and mStatus are not reset, so a restarted pulse resumes from its last radius.
        pulseTimer = new TickHandler(Looper.getMainLooper(), pulseTick);
        pulseTimer.start(0, 90);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showPulse) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, minRadius + radiusStep * pulseStep, paint);
        }


        // Drawn after the circle so that it covers the centre, and placed unscaled at the top-left
        // corner.
        if (currentPage != null) {
            canvas.drawBitmap(currentPage, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(iconSize, iconSize);
    }
}
