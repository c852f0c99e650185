/*
 * Shows a dialog asking for the permission the store app needs. The open button calls
 * MiuiPermissionsProvider.requestPermissions, and both buttons close the dialog. When
 * isNeedAskPermissions is false the activity finishes before showing anything. getIntent adds
 * FLAG_ACTIVITY_NEW_TASK so the dialog can be started from a non-activity Context.
 */
package ru.jalnotro.sdk.presentation.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.renrinex.android.asdk.core.R
import ru.jalnotro.sdk.permission.MiuiPermissionsProvider

/**
 * Asks for the MIUI permission the store app needs and opens MIUI's permission editor; where the
 * permission need not be asked for, it closes at once.
 */
class PermissionDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider gets this activity as its Context, so it can open the system screens from
        // here.
        val permissionsProvider = MiuiPermissionsProvider(this)
        // The check runs before setContentView, so a device that needs no permission never draws
        // the dialog.
        if (!permissionsProvider.isNeedAskPermissions()) return finish()
        setContentView(R.layout.jalnotro_dialog)
        findViewById<TextView>(R.id.jalnotro_dialog_title)!!.setText(R.string.jalnotro_permission_title)
        findViewById<TextView>(R.id.jalnotro_dialog_message)!!.setText(R.string.jalnotro_permission_message)
        findViewById<Button>(R.id.jalnotro_dialog_positive)!!.apply {
            setText(R.string.jalnotro_permission_open)
            setOnClickListener {
                // The Boolean from requestPermissions is not used; the dialog closes whether or
                // not a screen opened.
                permissionsProvider.requestPermissions()
                finish()
            }
        }
        // Cancel just closes the dialog without asking for anything.
        findViewById<Button>(R.id.jalnotro_dialog_negative)!!.apply {
            setText(R.string.jalnotro_cancel)
            setOnClickListener { finish() }
        }
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK is required when the Context passed in is not an Activity.
         */
        fun getIntent(context: Context): Intent =
            Intent(context, PermissionDialogActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
