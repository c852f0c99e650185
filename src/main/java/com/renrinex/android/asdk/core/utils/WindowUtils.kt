package com.renrinex.android.asdk.core.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

object WindowUtils {
    /** A see-through window without dimming, so the game stays visible behind the activity. */
    @JvmStatic
    fun applyWindowStyle(activity: Activity) {
        activity.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        activity.window.setDimAmount(0f)
    }
}
