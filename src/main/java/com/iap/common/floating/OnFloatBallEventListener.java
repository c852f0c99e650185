package com.iap.common.floating;

/** Takes the ball's clicks; FloatBallView expects a FloatBallClickHandler. */
public interface OnFloatBallEventListener {
}
