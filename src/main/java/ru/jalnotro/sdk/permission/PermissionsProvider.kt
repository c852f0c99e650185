package ru.jalnotro.sdk.permission

interface PermissionsProvider {
    /** Opens the system screens that grant the permissions; true if one opened. */
    fun requestPermissions(): Boolean
    fun isNeedAskPermissions(): Boolean
}
