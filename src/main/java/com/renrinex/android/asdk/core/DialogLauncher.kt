/*
 * Starts DialogActivity with a URI as intent data and closes it by finishing the live instance.
 * closeDialog sets finishRequested so that later non-login launches exit in onCreate, and
 * startDialog clears it again.
 */
package com.renrinex.android.asdk.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

internal object DialogLauncher {
    fun closeDialog() {
        DialogActivity.instance?.finish()
        DialogActivity.finishRequested = true
    }

    fun startDialog(context: Context, uri: Uri) {
        val intent = Intent(context, DialogActivity::class.java)
        intent.data = uri
        if (context !is Activity) {
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        // Cleared after startActivity returns; the new activity's onCreate runs later on the main
        // thread and sees false.
        DialogActivity.finishRequested = false
    }
}
