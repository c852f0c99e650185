// Stand-in for RuStore core's error that says the RuStore app is not on the device.
package ru.rustore.sdk.core.exception

class RuStoreNotInstalledException : RuntimeException("RuStore is not installed")
