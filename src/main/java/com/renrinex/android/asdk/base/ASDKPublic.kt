package com.renrinex.android.asdk.base

/**
 * Marks the classes that make up the SDK's public surface (kept by name in shrunk builds).
 */
interface ASDKPublic
