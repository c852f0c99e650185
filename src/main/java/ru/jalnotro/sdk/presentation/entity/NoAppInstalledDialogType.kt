package ru.jalnotro.sdk.presentation.entity

import com.renrinex.android.asdk.core.R
import java.io.Serializable

/**
 * The error dialog shown when the store app is not installed.
 */
class NoAppInstalledDialogType : Serializable {
    val title: Int get() = R.string.jalnotro_no_app_title
    val message: Int get() = R.string.jalnotro_no_app_message
}
