package com.iap.common.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.iap.common.floating.model.FloatingConfig;
import com.iap.common.util.RegionUtils;

/**
 * Shows the floating ball in the window of the given Activity and keeps its state: folded (the
 * ball alone, at the left or right edge) or unfolded (with the edge bar and, if the config has
 * one, the label). An unfolded ball folds back after IDLE_LIMIT idle seconds.
 */
public class FloatBallController {

    static final int IDLE_LIMIT = 5;
    private static final long IDLE_TICK_MS = 1000;

    public final Context context;
    public final FloatingConfig config;
    public final WindowManager windowManager;
    public FloatBallView floatBallView;
    public boolean isDragging;
    public int idleCount;

    private final FloatBallClickHandler clickHandler;
    private final FloatBallDragCallback dragCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable idleTick = new Runnable() {
        @Override
        public void run() {
            if (++idleCount >= IDLE_LIMIT) {
                collapseToEdge();
            } else {
                handler.postDelayed(this, IDLE_TICK_MS);
            }
        }
    };
    private boolean onLeft = true;

    public FloatBallController(Context context, FloatingConfig config) {
        this.context = context;
        this.config = config;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.clickHandler = new FloatBallClickHandler(this);
        this.dragCallback = new FloatBallDragCallback(this);
        this.floatBallView = createView(true);
        FloatLinkLauncher.INSTANCE.setContext(context.getApplicationContext());
    }

    private FloatBallView createView(boolean left) {
        FloatBallView view = new FloatBallView(context, config, left);
        view.setOnClickListener(clickHandler);
        view.setOnDetectDragListener(dragCallback);
        if (config.labelInfo != null) {
            view.setBallLabelTxt(config.labelInfo.text);
        }
        view.setLabelTxtViewMaxWidth(context);
        return view;
    }

    /** Adds the folded ball at the left edge, a third of the way down. */
    public void show() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.y = RegionUtils.getScreenHeight(context) / 3;
        windowManager.addView(floatBallView, params);
    }

    /** Shows the edge bar and the label; at the right edge the view grows to the left. */
    public void unfold() {
        isDragging = false;
        floatBallView.setFloatBallVisibility(View.VISIBLE);
        floatBallView.setEdgeBarVisibility(View.VISIBLE);
        if (config.labelInfo != null) {
            floatBallView.setFloatLabelVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatBallView.getLayoutParams();
        if (!onLeft && params != null) {
            floatBallView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            params.x = Math.max(0, RegionUtils.getScreenWidth(context) - floatBallView.getMeasuredWidth());
            windowManager.updateViewLayout(floatBallView, params);
        }
        cancelCollapse();
        handler.postDelayed(idleTick, IDLE_TICK_MS);
    }

    /** A click keeps the ball unfolded for another IDLE_LIMIT seconds. */
    public void onItemClicked() {
        idleCount = 0;
    }

    public void cancelCollapse() {
        idleCount = 0;
        handler.removeCallbacks(idleTick);
    }

    /**
     * Folds to the ball alone and moves it to the nearer side edge; the side's layout replaces
     * the other when the side changes.
     */
    public void collapseToEdge() {
        cancelCollapse();
        isDragging = false;
        floatBallView.setEdgeBarVisibility(View.GONE);
        floatBallView.setFloatLabelVisibility(View.GONE);
        floatBallView.setFloatBallVisibility(View.VISIBLE);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatBallView.getLayoutParams();
        if (params == null) {
            return;
        }
        int screenWidth = RegionUtils.getScreenWidth(context);
        int ballWidth = floatBallView.floatBall.getWidth();
        boolean left = params.x + floatBallView.getWidth() / 2 < screenWidth / 2;
        params.x = left ? 0 : screenWidth - ballWidth;
        if (left == onLeft) {
            windowManager.updateViewLayout(floatBallView, params);
            return;
        }
        windowManager.removeView(floatBallView);
        onLeft = left;
        floatBallView = createView(left);
        windowManager.addView(floatBallView, params);
    }
}
