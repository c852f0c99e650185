package ru.jalnotro.sdk.api

import ru.jalnotro.sdk.model.SdkApiOptions

/**
 * Information about the environment the SDK was set up for; nothing reads it yet.
 */
internal interface EnvironmentInfoProvider

internal class EnvironmentInfoProviderImpl(val options: SdkApiOptions) : EnvironmentInfoProvider
