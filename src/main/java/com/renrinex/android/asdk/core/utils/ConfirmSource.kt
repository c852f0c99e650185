package com.renrinex.android.asdk.core.utils

/** What started a pass over the purchases left unconfirmed. */
enum class ConfirmSource {
    Init
}
