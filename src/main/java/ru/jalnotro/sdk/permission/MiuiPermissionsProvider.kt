/*
 * Detects MIUI and, when the OP_SYSTEM_ALERT_WINDOW app-op is not allowed, opens the MIUI
 * permission editor for JALNOTRO_PACKAGE_ID. isNeedAskPermissions combines the MIUI
 * system-property check with an app-op check done through reflection. requestPermissions builds
 * intents from most to least specific and launches each one the package manager can resolve.
 */
package ru.jalnotro.sdk.permission

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import ru.jalnotro.sdk.utlis.getSystemProperty

class MiuiPermissionsProvider(private val context: Context) : PermissionsProvider {
    companion object {
        private const val JALNOTRO_PACKAGE_ID = "ru.jalnotro"
        private const val OP_SYSTEM_ALERT_WINDOW = 24
        private const val XIAOMI_ACTION = "miui.intent.action.APP_PERM_EDITOR"
        private const val XIAOMI_CLASS_1 = "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
        private const val XIAOMI_CLASS_2 = "com.miui.permcenter.permissions.PermissionsEditorActivity"

        private const val XIAOMI_PACKAGE = "com.miui.securitycenter"
        private const val XIAOMI_PROP_VERSION_NAME = "ro.miui.ui.version.name"
    }

    override fun requestPermissions(): Boolean {
        val intents = listOf(
            createIntent(XIAOMI_ACTION, XIAOMI_PACKAGE, XIAOMI_CLASS_1),
            createIntent(XIAOMI_ACTION, XIAOMI_PACKAGE, XIAOMI_CLASS_2),
            createIntent(XIAOMI_ACTION, XIAOMI_PACKAGE),
            createIntent(XIAOMI_ACTION)
        )
        var result = false
        // Every resolvable intent is started, not only the first, and the result is true if at
        // least one launch did not throw.
        for (intent in intents) {
            if (isAllowed(intent, context.packageManager)) {
                // runCatching absorbs exceptions thrown by the launch, such as SecurityException
                // or ActivityNotFoundException.
                val startResult = runCatching { context.startActivity(intent) }
                if (startResult.isSuccess) {
                    result = true
                }
            }
        }

        return result
    }

    private fun createIntent(action: String, packageName: String? = null, className: String? = null): Intent {
        val intent = Intent(action)
        // An explicit class takes precedence over a package; with neither given, the intent stays
        // implicit and any activity for the action may handle it.
        if (!packageName.isNullOrBlank() && !className.isNullOrBlank()) {
            intent.setClassName(packageName, className)
        } else if (packageName.isNullOrBlank().not()) {
            intent.setPackage(packageName)
        }
        // Names the package whose permissions the editor shows; this is always
        // JALNOTRO_PACKAGE_ID, not context.packageName.
        intent.putExtra("extra_pkgname", JALNOTRO_PACKAGE_ID)
        // Required for starting an activity from a Context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    private fun isAllowed(intent: Intent, packageManager: PackageManager) = intent.resolveActivity(packageManager) != null

    override fun isNeedAskPermissions(): Boolean {
        return isMiui() && !permissionAllowed(context)
    }

    private fun permissionAllowed(context: Context): Boolean {
        val mgr = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
        // If there is no AppOpsManager, or the reflective lookup or call fails, the permission
        // counts as granted, so no request is needed.
        return mgr?.let {
            // checkOp(int, int, String) is not public API, so it is called via reflection
            runCatching {
                val checkOp = AppOpsManager::class.java.getDeclaredMethod(
                    "checkOp",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                )
                val result = checkOp.invoke(
                    it,
                    OP_SYSTEM_ALERT_WINDOW,
                    Binder.getCallingUid(),
                    context.packageName
                ) as Int
                result == AppOpsManager.MODE_ALLOWED
            }.getOrDefault(true)
        } ?: true
    }

    fun isMiui(): Boolean {
        val miuiVersionName = getSystemProperty(XIAOMI_PROP_VERSION_NAME)
        // Any non-blank value of the property marks the device as MIUI, and null or blank means
        // another ROM.
        return miuiVersionName.isNullOrBlank().not()
    }
}
