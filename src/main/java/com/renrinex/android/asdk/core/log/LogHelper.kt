package com.renrinex.android.asdk.core.log

/**
 * Shared logger for code without a component logger of its own. Entries read
 * "tag:{TAG}, msg:{MESSAGE}".
 */
object LogHelper {
    @JvmStatic
    val logger: Logger = LoggerFactory.getLogger("LogHelper")

    @JvmStatic
    fun log(tag: String, msg: String) = logger.info(line(tag, msg))

    @JvmStatic
    fun debug(tag: String, msg: String) = logger.debug(line(tag, msg))

    @JvmStatic
    fun info(tag: String, msg: String) = logger.info(line(tag, msg))

    @JvmStatic
    fun warn(tag: String, msg: String) = logger.warn(line(tag, msg))

    private fun line(tag: String, msg: String) = "tag:{$tag}, msg:{$msg}"
}
