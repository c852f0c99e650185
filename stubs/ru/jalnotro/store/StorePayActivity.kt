// Stand-in for the JalnoTro store app's payment screen (action ru.jalnotro.pay.ipc.PAY): every order ends unpaid, as a cancel.
package ru.jalnotro.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import ru.jalnotro.pay.ipc.entity.PayResult
import ru.jalnotro.pay.ipc.entity.SdkOrder
import ru.jalnotro.sdk.utlis.getOrder

class StorePayActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getOrder()?.let { setResult(RESULT_OK, Intent().putExtra(PayResult.EXTRA, answer(it))) }
        finish()
    }

    companion object {
        /** The store's answer to an order. */
        @Volatile
        var answer: (SdkOrder) -> PayResult = { PayResult(it.sdkOrderId, code = 1, sessionId = null, paymentId = null) }
    }
}
