package ru.jalnotro.sdk.utlis

import android.annotation.SuppressLint
import android.content.Intent
import java.math.BigDecimal
import ru.jalnotro.pay.ipc.entity.SdkOrder
import ru.jalnotro.sdk.model.Cost

/** Store prices are in roubles. */
internal fun BigDecimal.toCost() = Cost(value = toFloat(), valueExact = this, currencySign = "₽")

internal fun Intent.putOrder(order: SdkOrder): Intent = putExtra(SdkOrder.EXTRA, order)

@Suppress("DEPRECATION")
internal fun Intent.getOrder(): SdkOrder? = getParcelableExtra(SdkOrder.EXTRA)

/** A system property, read through the hidden android.os.SystemProperties; null if unreadable. */
@SuppressLint("PrivateApi")
internal fun getSystemProperty(key: String): String? = runCatching {
    Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key) as String?
}.getOrNull()
