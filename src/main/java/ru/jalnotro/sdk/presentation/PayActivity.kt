/*
 * Reads the SdkOrder from its intent and starts the store app's payment screen with it, adding the
 * debug flag. It then relays that screen's PayResult, or a failure, to the payment manager from
 * the SDK dispatcher and finishes. Without the dispatcher's dependencies it closes at once.
 * Without an order it reports onPaymentFail with a null order.
 */
package ru.jalnotro.sdk.presentation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.renrinex.android.asdk.core.R
import ru.jalnotro.pay.ipc.entity.PayResult
import ru.jalnotro.pay.ipc.entity.SdkOrder
import ru.jalnotro.sdk.api.SdkApiClientDispatcher
import ru.jalnotro.sdk.exception.PurchaseNotExecutedException
import ru.jalnotro.sdk.model.PaymentStatusType
import ru.jalnotro.sdk.utlis.getOrder
import ru.jalnotro.sdk.utlis.putOrder

/**
 * Takes the order to the store app's payment screen and reports its PayResult to the payment
 * manager.
 */
class PayActivity : Activity() {

    /**
     * Kept so that the cancellation path in onActivityResult can pass the order to onPaymentFail.
     */
    private var order: SdkOrder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jalnotro_activity_progress)
        findViewById<TextView>(R.id.jalnotro_progress_text)!!.setText(R.string.jalnotro_pay_progress)
        // finish() returns Unit, so the elvis both closes the activity and leaves onCreate.
        val paymentManager = SdkApiClientDispatcher.di?.paymentManager ?: return finish()
        val order = intent.getOrder()
        this.order = order
        if (order == null) {
            // A missing order can't be paid, so it is reported before anything is started.
            paymentManager.onPaymentFail(null, IllegalArgumentException("No order to pay"))
            return finish()
        }
        // After a re-creation the store's screen is already open.
        if (savedInstanceState != null) return
        // The order travels to the store's screen as a parcelable extra through putOrder.
        val payIntent = Intent(SdkOrder.ACTION_PAY).putOrder(order)
            .putExtra(SdkOrder.EXTRA_DEBUG, paymentManager.isDebugPayment())
        try {
            // When no installed app handles ACTION_PAY, the explicit throw sends the case to the
            // same catch as start failures, so onShowPaymentActivityFail gets the order.
            if (payIntent.resolveActivity(packageManager) == null) {
                throw ActivityNotFoundException("JalnoTro payment is not available")
            }
            startActivityForResult(payIntent, REQUEST_PAY)
        } catch (t: Throwable) {
            paymentManager.onShowPaymentActivityFail(order, t)
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Answers to other request codes are ignored, and the activity stays open.
        if (requestCode != REQUEST_PAY) return
        val paymentManager = SdkApiClientDispatcher.di?.paymentManager
        @Suppress("DEPRECATION")
        val result = data?.getParcelableExtra<PayResult>(PayResult.EXTRA)
        // Any PayResult is handed over whatever resultCode says; the payment manager reads its
        // contents.
        if (result != null) {
            paymentManager?.onPaymentResult(result)
        } else {
            // The store's screen was left without an answer.
            paymentManager?.onPaymentFail(order, PurchaseNotExecutedException("Purchase was cancelled", PaymentStatusType.CANCELLED))
        }
        // The activity closes after one result or failure is reported.
        finish()
    }

    private companion object {
        const val REQUEST_PAY = 1
    }
}
