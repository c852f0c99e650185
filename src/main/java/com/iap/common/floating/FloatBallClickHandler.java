package com.iap.common.floating;

/** Passes the ball's clicks to its controller; onBallClickAction, if set, runs after a ball tap. */
public final class FloatBallClickHandler implements OnFloatBallEventListener {

    public final FloatBallController controller;
    public Runnable onBallClickAction;

    public FloatBallClickHandler(FloatBallController controller) {
        this.controller = controller;
    }
}
