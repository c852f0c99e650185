package ru.jalnotro.sdk.api

import android.app.Application
import kotlin.concurrent.thread
import ru.jalnotro.sdk.model.NewPurchaseResult
import ru.jalnotro.sdk.model.SdkApiOptions
import ru.jalnotro.sdk.utlis.DI

/**
 * Entry point of the SDK: [init] builds it in the background, [get] gives the dispatcher once it
 * is ready and throws before that.
 */
internal interface SdkApiClientDispatcher {

    /** The listener gets every purchase result: each new purchase once, and payment errors. */
    fun registerNewPurchasesListener(listener: (NewPurchaseResult) -> Unit): ListenerDisposer

    /** Hands a client to [request] on a background thread once the store user is known. */
    fun requestClient(request: (SdkApiClient) -> Unit)

    companion object {
        private const val SDK_VERSION = "8.0.1"

        @Volatile
        private var application: Application? = null

        /** The SDK's objects, also read by its activities. */
        @Volatile
        internal var di: DI? = null
            private set

        /** Builds the SDK once per application; a second call for the same one does nothing. */
        @JvmStatic
        fun init(application: Application, options: SdkApiOptions) {
            synchronized(this) {
                if (this.application === application) return
                this.application = application
                di = null
            }
            thread(name = "jalnotro-sdk-init") {
                val built = DI(application, SDK_VERSION, options)
                synchronized(this) { if (this.application === application) di = built }
            }
        }

        @JvmStatic
        fun get(): SdkApiClientDispatcher =
            di?.clientDispatcher ?: throw IllegalStateException("Jalnotro SDK is not initialized yet")
    }
}
