package com.renrinex.android.asdk.core.utils

/** Why a purchase is confirmed: in its own purchase flow, or again for one left unconfirmed. */
enum class ConfirmScope {
    Normal,
    Retry
}
