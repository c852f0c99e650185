package ru.jalnotro.sdk.extension

import android.content.Context
import android.content.Intent

/**
 * An explicit intent for the installed service that handles [action], or null if none does.
 */
internal fun Context.getServiceStartIntent(action: String): Intent? {
    val service = packageManager.queryIntentServices(Intent(action), 0).firstOrNull()?.serviceInfo ?: return null
    return Intent(action).setClassName(service.packageName, service.name)
}
