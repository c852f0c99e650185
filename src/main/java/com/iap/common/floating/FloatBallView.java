/*
 * Draws a floating ball with an edge bar, a text label and red-dot badges inside a window owned by
 * a WindowManager. It turns finger drags into window moves and forwards taps to a
 * FloatBallController. Touches reach onInterceptTouchEvent first, which records the down point and
 * takes over once movement passes the touch slop. onTouchEvent then shifts the window's layout
 * params by each move offset, clamped to the screen, and asks the controller to collapse to the
 * edge on release. Listeners are stored as interfaces but cast to FloatBallClickHandler and
 * FloatBallDragCallback to reach the controller, and each tap also sends a cashier_item_click
 * event.
 */
package com.iap.common.floating;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iap.common.floating.model.FloatingConfig;
import com.iap.common.model.EventTracker;
import com.iap.common.util.RegionUtils;
import com.iap.sdk.billingclient.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class FloatBallView extends FrameLayout {

    public final ImageView edgeBar;
    public final ImageView floatBall;
    public final ImageView redPointLeft;
    public final ImageView redPointRight;
    public final View labelView;
    public final TextView labelTxt;

    /**
     * Raw screen coordinates of the last down point. During a drag they act as the moving origin
     * for the next offset.
     */
    public float touchDownX;
    public float touchDownY;
    public final int touchSlop;

    public FloatBallDragHandler dragListener;
    public OnFloatBallEventListener clickListener;

    /**
     * Supplies the item_type reported in click events. It is separate from the controller's
     * config, which is used for navigation.
     */
    public final FloatingConfig floatInfo;

    public FloatBallView(Context context, FloatingConfig floatInfo, boolean left) {
        super(context);
        this.floatInfo = floatInfo;
        // When left is true the left layout is inflated, otherwise the right one. Both must
        // define every id looked up below.
        inflate(context, left ? R.layout.iap_floating_ball_left_view : R.layout.iap_floating_ball_right_view, this);
        this.floatBall = findViewById(R.id.float_ball);
        this.redPointLeft = findViewById(R.id.float_red_point_left);
        this.redPointRight = findViewById(R.id.float_red_point_right);
        this.labelView = findViewById(R.id.float_ball_label_view);
        this.labelTxt = findViewById(R.id.float_ball_label_txt);
        this.edgeBar = findViewById(R.id.edge_bar);
        // Distance in pixels a finger must travel before a gesture counts as a drag instead of a
        // tap.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.floatBall.setOnClickListener(this::onFloatBallClick);
        this.labelTxt.setOnClickListener(this::onLabelClick);
        this.edgeBar.setOnClickListener(this::onEdgeBarClick);

    }

    /**
     * Hides the label first. If a click listener is set and the controller has label info, it
     * records the click and opens the label's jump URL. The tracking event is sent whether or not
     * a listener is set, with item_type defaulting to other.
     */
    public final void onLabelClick(View v) {
        setFloatLabelVisibility(GONE);
        if (clickListener != null) {
            FloatBallClickHandler clickHandler = (FloatBallClickHandler) clickListener;
            FloatBallController controller = clickHandler.controller;
            if (controller.config.labelInfo != null) {
                controller.onItemClicked();
                FloatLinkLauncher.INSTANCE.open(clickHandler.controller.config.labelInfo.jumpUrl);
            }
        }
        JSONObject object = new JSONObject();
        try {
            String ballTag = floatInfo.labelInfo.itemType;
            object.put("event_name", "cashier_item_click");
            object.put("item_type", TextUtils.isEmpty(ballTag) ? "other" : ballTag);
            EventTracker.INSTANCE.track("cashier_item_click", object);
        } catch (JSONException e) {
            // do nothing
        }
    }

    public int getEdgeBarVisibility() {
        return this.edgeBar.getVisibility();
    }
    public int getFloatBallVisibility() {
        return this.floatBall.getVisibility();
    }
    public int getFloatLabelVisibility() { return this.labelView.getVisibility();}

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // On down, the raw position is stored. A move more than touchSlop away on either axis
        // returns true, which cancels the child's click and sends the rest of the gesture to
        // onTouchEvent. With a slop of 8, a move of 5 across and 9 down is intercepted.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - touchDownX) > touchSlop
                        || Math.abs(event.getRawY() - touchDownY) > touchSlop) {
                    return true;  // 拦截事件并分发给 onTouchEvent
                }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        FloatBallDragHandler handler;
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float curX = event.getRawX();
                float curY = event.getRawY();
                // Raw top of this view: the finger's screen y minus its y inside the view. If the
                // top has reached under the status bar and the finger moves up, curY is pinned to
                // the origin so dy becomes zero.
                float topY = curY - event.getY();
                Resources r = Resources.getSystem();
                if (topY < r.getDimensionPixelSize(r.getIdentifier("status_bar_height", "dimen", "android")) && curY < touchDownY) {
                    curY = touchDownY;
                }
                // Same check for the bottom edge: the view's height below the finger is added. A
                // downward move is cancelled once the bottom passes the screen height less the
                // navigation bar, which counts as 0 when that resource is missing.
                float bottomY = curY + getHeight() - event.getY();
                int screenHeight = RegionUtils.getScreenHeight(getContext());
                Resources resources = Resources.getSystem();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                int navigationBarHeight = 0;
                if (resourceId != 0) {
                    navigationBarHeight = resources.getDimensionPixelSize(resourceId);
                }
                if (bottomY > screenHeight - navigationBarHeight && curY > touchDownY) {
                    curY = touchDownY;
                }

                handler = dragListener;
                if (handler != null) {
                    float dx = curX - touchDownX;
                    float dy = curY - touchDownY;
                    FloatBallController controller = ((FloatBallDragCallback) handler).controller;
                    // Any drag restores the ball, hides the edge bar and label, marks the
                    // controller as dragging, resets its idle count and cancels any pending
                    // collapse.
                    if (controller.floatBallView.getFloatBallVisibility() != VISIBLE) {
                        controller.floatBallView.setFloatBallVisibility(VISIBLE);
                    }
                    if (controller.floatBallView.getEdgeBarVisibility() == VISIBLE) {
                        controller.floatBallView.setEdgeBarVisibility(GONE);
                    }
                    if (controller.floatBallView.getFloatLabelVisibility() == VISIBLE) {
                        controller.floatBallView.setFloatLabelVisibility(GONE);
                    }
                    controller.isDragging = true;
                    controller.idleCount = 0;
                    controller.cancelCollapse();
                    View ballView = controller.floatBallView;
                    if (ballView != null) {
                        // Move the window by the drag offset and keep it inside the screen
                        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) ballView.getLayoutParams();
                        // Moves by the whole pixels of the offset: x=100 with dx=12.6 gives 112,
                        // and dx=-0.9 gives 100. The fraction stays in the origin below.
                        layoutParams.x = layoutParams.x + (int) dx;
                        layoutParams.y = layoutParams.y + (int) dy;
                        // Clamps against the full screen size: left and top to 0 first, then right
                        // and bottom so the view fits. With a screen 1080 wide and a view 150
                        // wide, x=1000 becomes 930. A view wider than the screen ends with a
                        // negative x because the right-edge clamp runs last.
                        int windowWidth = RegionUtils.getScreenWidth(controller.context);
                        int windowHeight = RegionUtils.getScreenHeight(controller.context);
                        if (layoutParams.x < 0) {
                            layoutParams.x = 0;
                        }
                        if (layoutParams.y < 0) {
                            layoutParams.y = 0;
                        }
                        if (controller.floatBallView.getWidth() + layoutParams.x > windowWidth) {
                            layoutParams.x = windowWidth - controller.floatBallView.getWidth();
                        }
                        if (controller.floatBallView.getHeight() + layoutParams.y > windowHeight) {
                            layoutParams.y = windowHeight - controller.floatBallView.getHeight();
                        }
                        // The floating window only moves when the changed params are passed to the
                        // WindowManager.
                        controller.windowManager.updateViewLayout(controller.floatBallView, layoutParams);
                    }
                }
                // Moving the origin by the whole pixels makes the next dx and dy incremental and
                // keeps the fraction. For example, moves to 50 then 53.5 from a down at 40 give 10
                // then 3.5, and a slow drag of 0.5 a move takes the ball one pixel every two moves.
                touchDownX += (int) (curX - touchDownX);
                touchDownY += (int) (curY - touchDownY);
                // Every move is consumed here. The origin has already been advanced even when no
                // drag listener is set, so later offsets stay incremental.
                return true;
            // Down needs no handling here because onInterceptTouchEvent has already recorded the
            // position.
            case MotionEvent.ACTION_DOWN:
                break;
            // When a gesture's release arrives here, such as a drag taken over by
            // onInterceptTouchEvent, the controller collapses the ball to the edge before the
            // framework finishes the touch.
            case MotionEvent.ACTION_UP:
                Log.d("FloatBallView", "ACTION_UP");
                handler = dragListener;
                if (handler != null) {
                    ((FloatBallDragCallback) handler).controller.collapseToEdge();
                }
                break;
        }

        return super.onTouchEvent(event);
    }


    public void setBallLabelTxt(String text) {
        labelTxt.setText(text);
    }

    public void setEdgeBarVisibility(int visibility) {
        this.edgeBar.setVisibility(visibility);
    }

    public void setFloatBallVisibility(int visibility) {
        this.floatBall.setVisibility(visibility);
    }

    public void setFloatLabelVisibility(int visibility) {
        this.labelView.setVisibility(visibility);
    }

    /**
     * Reads the landscape or portrait dimension only when called, so the max width stays as set
     * until this runs again.
     */
    public void setLabelTxtViewMaxWidth(Context context){
        int maxTextWidth = context.getResources().getDimensionPixelSize(RegionUtils.isLandscape(context) ? R.dimen.d360 : R.dimen.d289);
        labelTxt.setMaxWidth(maxTextWidth);
    }

    /**
     * Expands through the controller, records the click, hides both red-dot badges and runs the
     * optional ball action. It then tracks an unfold event whose item_type falls back to Floating.
     */
    public final void onFloatBallClick(View v) {
        if (clickListener != null) {
            FloatBallClickHandler clickHandler = (FloatBallClickHandler) clickListener;
            clickHandler.controller.unfold();
            clickHandler.controller.onItemClicked();
            FloatBallView ballView = clickHandler.controller.floatBallView;
            ballView.redPointLeft.setVisibility(GONE);
            ballView.redPointRight.setVisibility(GONE);
            Runnable clickAction = clickHandler.onBallClickAction;
            if (clickAction != null) {
                clickAction.run();
            }
        }
        JSONObject object = new JSONObject();
        try {
            String ballTag = floatInfo.ballType;
            object.put("event_name", "cashier_item_click");
            object.put("item_type", TextUtils.isEmpty(ballTag) ? "Floating" : ballTag);
            object.put("item_status", "unfold");
            EventTracker.INSTANCE.track("cashier_item_click", object);
        } catch (JSONException e) {
            // do nothing
        }
    }

    /**
     * Folds the ball back to the edge and tracks a fold event with the same item_type fallback as
     * a ball tap.
     */
    public final void onEdgeBarClick(View v) {
        if (clickListener != null) {
            ((FloatBallClickHandler) clickListener).controller.collapseToEdge();
        }
        JSONObject object = new JSONObject();
        try {
            String ballTag = floatInfo.ballType;
            object.put("event_name", "cashier_item_click");
            object.put("item_type", TextUtils.isEmpty(ballTag) ? "Floating" : ballTag);
            object.put("item_status", "fold");
            EventTracker.INSTANCE.track("cashier_item_click", object);
        } catch (JSONException e) {
            // do nothing
        }
    }

    public ImageView getEdgeBarView() {
        return edgeBar;
    }

    public View getLabelView() {
        return labelView;
    }

    /**
     * Overloads rather than overrides View.setOnClickListener and registers nothing with the view;
     * it only stores the listener. The listener must be a FloatBallClickHandler because every
     * click path casts it.
     */
    public void setOnClickListener(OnFloatBallEventListener listener) {
        clickListener = listener;
    }

    /**
     * Must be a FloatBallDragCallback, since move and up handling cast it to reach the controller.
     */
    public void setOnDetectDragListener(FloatBallDragHandler listener) {
        dragListener = listener;
    }

}
