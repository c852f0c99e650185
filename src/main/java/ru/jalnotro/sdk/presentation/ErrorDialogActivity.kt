/*
 * Shows a dialog-styled activity with the title and message string resources of a
 * NoAppInstalledDialogType. Its OK button closes it, and the second button is hidden. getIntent
 * builds the launch intent with the type as a Serializable extra and FLAG_ACTIVITY_NEW_TASK.
 */
package ru.jalnotro.sdk.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.renrinex.android.asdk.core.R
import ru.jalnotro.sdk.presentation.entity.NoAppInstalledDialogType

/**
 * A dialog with the title and message of its type and an OK button.
 */
class ErrorDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jalnotro_dialog)
        @Suppress("DEPRECATION")
        val type = intent.getSerializableExtra(EXTRA_TYPE) as? NoAppInstalledDialogType ?: NoAppInstalledDialogType()
        findViewById<TextView>(R.id.jalnotro_dialog_title)!!.setText(type.title)
        findViewById<TextView>(R.id.jalnotro_dialog_message)!!.setText(type.message)
        findViewById<Button>(R.id.jalnotro_dialog_positive)!!.apply {
            setText(R.string.jalnotro_ok)
            setOnClickListener { finish() }
        }
        // The shared dialog layout has a second button, which this single-choice dialog does not
        // use.
        findViewById<View>(R.id.jalnotro_dialog_negative)!!.visibility = View.GONE
    }

    companion object {
        private const val EXTRA_TYPE = "dialog_type"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this from a Context that is not an Activity,
         * which Android otherwise refuses.
         */
        fun getIntent(context: Context, type: NoAppInstalledDialogType): Intent =
            Intent(context, ErrorDialogActivity::class.java)
                .putExtra(EXTRA_TYPE, type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
