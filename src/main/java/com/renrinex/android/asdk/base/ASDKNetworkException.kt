package com.renrinex.android.asdk.base

/**
 * 网络接口请求出错
 *
 * @param method 网络请求路由名
 * @param retcode 网络请求错误码
 * @param errmsg 网络错误信息
 * @param httpCode http 网络错误码
 * @param httpMessage http 网络错误信息
 * @param cause 网络请求异常
 */
class ASDKNetworkException(
    private val method: String,
    val retcode: Int,
    private val errmsg: String,
    private val httpCode: Int,
    private val httpMessage: String,
    cause: Throwable?
) : ASDKException("NetworkError: method='$method', retcode=$retcode, errmsg='$errmsg', httpCode=$httpCode, httpMessage='$httpMessage'", cause) {
    /**
     * The constant below is a retcode value, and retcode is the only public field of this
     * exception.
     */
    companion object {
        const val NO_ERROR_CODE = 0
    }

    /**
     * Unlike the superclass message, this omits the cause. Keep the field list in step with the
     * message built above.
     */
    override fun toString(): String = "ASDKNetworkException(method='$method', retcode=$retcode, errmsg='$errmsg', httpCode=$httpCode, httpMessage='$httpMessage')"
}
