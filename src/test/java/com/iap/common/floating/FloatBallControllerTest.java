/*
 * Robolectric tests of the floating ball that FloatBallController adds over an activity. The ball
 * starts folded. A tap unfolds it, and the edge bar or IDLE_LIMIT seconds without activity fold it
 * again. The label opens its link, and a drag moves the ball and then snaps it to an edge.
 * showBall runs before each test: it shows the ball with one label and drains the main looper, so
 * the views are in their shown state before the tests read them.
 */
package com.iap.common.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.iap.common.floating.model.FloatingConfig;
import com.iap.common.util.RegionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatBallControllerTest {

    private Activity activity;
    private FloatBallController controller;

    @Before
    public void showBall() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingConfig config = new FloatingConfig("Floating",
                new FloatingConfig.LabelInfo("Coupons", "coupon", "https://store.example/coupon"));
        controller = new FloatBallController(activity, config);
        controller.show();
        // Runs any work that show queued on the main looper, so the tests see the ball attached
        // and with a width.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Folded means that only the ball shows: the edge bar and the label are GONE, not just
     * INVISIBLE.
     */
    private static void assertFolded(FloatBallView view) {
        assertEquals(View.VISIBLE, view.getFloatBallVisibility());
        assertEquals(View.GONE, view.getEdgeBarVisibility());
        assertEquals(View.GONE, view.getFloatLabelVisibility());
    }

    @Test
    public void showsTheFoldedBallOnTheActivity() {
        FloatBallView view = controller.floatBallView;
        assertTrue(view.isAttachedToWindow());
        assertTrue(view.floatBall.getWidth() > 0);
        assertFolded(view);
    }

    @Test
    public void tapBallUnfoldsAndTapEdgeBarFolds() {
        FloatBallView view = controller.floatBallView;
        view.floatBall.performClick();
        assertEquals(View.VISIBLE, view.getEdgeBarVisibility());
        assertEquals(View.VISIBLE, view.getFloatLabelVisibility());
        assertEquals("Coupons", view.labelTxt.getText().toString());
        // With this config, the red point on the right stays hidden while the ball is unfolded.
        assertEquals(View.GONE, view.redPointRight.getVisibility());

        view.edgeBar.performClick();
        assertFolded(view);
    }

    @Test
    public void unfoldedBallFoldsAfterIdleSeconds() {
        controller.floatBallView.floatBall.performClick();
        // Folding must happen exactly IDLE_LIMIT seconds after the tap. At IDLE_LIMIT - 1 seconds
        // the edge bar still shows, and one more second folds the ball.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(FloatBallController.IDLE_LIMIT - 1));
        assertEquals(View.VISIBLE, controller.floatBallView.getEdgeBarVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFolded(controller.floatBallView);
    }

    @Test
    public void tapLabelOpensItsLink() {
        FloatBallView view = controller.floatBallView;
        view.floatBall.performClick();
        view.labelTxt.performClick();
        assertEquals(View.GONE, view.getFloatLabelVisibility());
        // The link is started through the application, so the start is recorded on the
        // application's shadow, not on the activity's.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://store.example/coupon", started.getDataString());
    }

    @Test
    public void dragMovesTheBallThenSnapsItToTheNearerEdge() {
        FloatBallView view = controller.floatBallView;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        int startY = params.y;
        long down = SystemClock.uptimeMillis();
        // The touch goes from (20,20) to (220,100), which gives dx 200 and dy 80. x is expected to
        // be 200 outright, while y is expected at startY + 80.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 220, 100, 0));
        idle();
        assertEquals(200, params.x);
        assertEquals(startY + 80, params.y);

        // On release the controller replaces the view with a new instance, so the old reference no
        // longer tracks the ball. The new view keeps the dragged y and is expected at x = screen
        // width minus ball width, the right edge.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 220, 100, 0));
        idle();
        FloatBallView snapped = controller.floatBallView;
        assertNotSame(view, snapped);
        assertTrue(snapped.isAttachedToWindow());
        WindowManager.LayoutParams snappedParams = (WindowManager.LayoutParams) snapped.getLayoutParams();
        assertEquals(RegionUtils.getScreenWidth(activity) - view.floatBall.getWidth(), snappedParams.x);
        assertEquals(startY + 80, snappedParams.y);
        assertFolded(snapped);
    }
}
