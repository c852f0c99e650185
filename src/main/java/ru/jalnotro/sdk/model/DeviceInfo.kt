/*
 * Holds a device id and an advertising id as two plain strings.
 */
package ru.jalnotro.sdk.model

public data class DeviceInfo(val deviceId: String, val advertisingId: String)
