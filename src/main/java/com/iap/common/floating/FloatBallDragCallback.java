package com.iap.common.floating;

/** Passes the ball's drags to its controller. */
public final class FloatBallDragCallback implements FloatBallDragHandler {

    public final FloatBallController controller;

    public FloatBallDragCallback(FloatBallController controller) {
        this.controller = controller;
    }
}
