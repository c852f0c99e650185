package com.iap.common.floating;

/** Takes the ball's drags; FloatBallView expects a FloatBallDragCallback. */
public interface FloatBallDragHandler {
}
