/*
 * Completes one suspended confirm step. The continuation resumes with Unit on both success and
 * failure, so the waiting flow goes on either way.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.PurchaseConfirmListener
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.database.DatabaseHolder
import com.renrinex.android.asdk.core.report.ReportHelper
import com.renrinex.android.asdk.core.thread.ThreadHelper
import com.renrinex.android.asdk.core.utils.ConfirmScope
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 渠道确认（消耗）订单的结果：成功时在库中记为已确认，失败时上报；两者都恢复等待中的确认流程。
 */
class ConfirmCallback(
    private val purchase: Purchase,
    private val scope: ConfirmScope,
    private val cont: CancellableContinuation<Unit>
) : PurchaseConfirmListener {

    override fun onSucceed(orderId: String) {
        ASDKManager.logger.info("${scope.name} confirm succeed: $orderId")
        // Channels answer on the main thread; the database is written off it.
        ThreadHelper.workHandler().post {
            // The resume sits in finally, so a failing database write still releases the waiting
            // flow; isActive skips a continuation that is already resumed or cancelled.
            try {
                DatabaseHolder.confirmed(purchase.orderId)
            } finally {
                if (cont.isActive) cont.resume(Unit)
            }
        }
    }

    override fun onFailed(error: Throwable) {
        ASDKManager.logger.error("${scope.name} confirm failed: ${purchase.orderId}", error)
        ReportHelper.report4ConfirmFailed(purchase, scope, error)
        // The flow resumes normally, not with the error, and the row keeps confirm_status 0, so
        // listPurchasesNeedConfirm still returns it.
        if (cont.isActive) cont.resume(Unit)
    }
}
