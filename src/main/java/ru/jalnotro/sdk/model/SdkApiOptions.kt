package ru.jalnotro.sdk.model

/**
 * Параметры конфигурации готового SDK
 * @param applicationId id приложения в JalnoTro
 * @property environment тип используемого окружения
 * @property enableAnalytics включение/выключение аналитики. По умолчанию включена
 */
class SdkApiOptions private constructor(
    val environment: SdkApiEnvironment,
    val applicationId: String,
    val withLogs: Boolean,
    val enableAnalytics: Boolean
) {

    /**
     * The only way to build options, as the constructor is private.
     */
    class Builder(
        private val applicationId: String
    ) {

        /**
         * Defaults apply to any setter not called: logs off, release environment, analytics on.
         */
        private var withLogs = false
        private var environment = SdkApiEnvironment.RELEASE
        private var enableAnalytics = true

        @Deprecated("Необходимо всегда использовать SdkApiEnvironment.RELEASE")
        fun environment(environment: SdkApiEnvironment) = apply { this.environment = environment }

        /**
         * Включает логирование
         */
        fun setLogsUsing(withLogs: Boolean) = apply {
            this.withLogs = withLogs
        }

        /**
         * Включение/выключение аналитики. По умолчанию включена
         */
        fun setAnalyticsEnable(isEnable: Boolean) = apply {
            this.enableAnalytics = isEnable
        }

        /**
         * Copies current values, so later setter calls do not alter options already built.
         */
        fun build() = SdkApiOptions(
            applicationId = applicationId, environment = environment,
            withLogs = withLogs, enableAnalytics = enableAnalytics
        )
    }
}
