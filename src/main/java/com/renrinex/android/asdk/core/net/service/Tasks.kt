/*
 * A task holds the continuation of a suspended caller and is posted to some thread to run. run
 * launches a coroutine on Dispatchers.IO, makes a fresh OrderService for the given context, and
 * resumes the continuation with the reply or the thrown exception. Subclasses only hold the
 * request and pick the call.
 */
package com.renrinex.android.asdk.core.net.service

import android.content.Context
import com.renrinex.android.asdk.core.net.entity.GetPayListReq
import com.renrinex.android.asdk.core.net.entity.GetPayListRsp
import com.renrinex.android.asdk.core.net.entity.GetProductReq
import com.renrinex.android.asdk.core.net.entity.GetProductRsp
import com.renrinex.android.asdk.core.net.entity.QueryOrderReq
import com.renrinex.android.asdk.core.net.entity.QueryOrderRsp
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runnables that make one backend call off the posting thread and resume the waiting coroutine
 * with the reply or the error.
 */
internal abstract class ServiceTask<T>(
    private val context: Context,
    private val continuation: CancellableContinuation<T>
) : Runnable {
    /**
     * Runs on Dispatchers.IO; anything it throws becomes a failed Result.
     */
    abstract suspend fun request(service: OrderService): T

    override fun run() {
        CoroutineScope(Dispatchers.IO).launch {
            // runCatching also catches CancellationException and passes it on as a failure. If the
            // waiting coroutine was already cancelled, the resume is dropped. run must be called
            // only once, since resuming the same continuation twice throws.
            continuation.resumeWith(runCatching { request(OrderService(context)) })
        }
    }
}

internal class GetPayListTask(
    private val req: GetPayListReq, context: Context, continuation: CancellableContinuation<GetPayListRsp>
) : ServiceTask<GetPayListRsp>(context, continuation) {
    /**
     * Fetches the pay list; errors reach the waiting caller as exceptions.
     */
    override suspend fun request(service: OrderService) = service.getPayList(req)
}

internal class ProductFetchTask(
    private val req: GetProductReq, context: Context, continuation: CancellableContinuation<GetProductRsp>
) : ServiceTask<GetProductRsp>(context, continuation) {
    /**
     * Same pattern for the product request.
     */
    override suspend fun request(service: OrderService) = service.getProducts(req)
}

internal class QueryOrderTask(
    private val req: QueryOrderReq, context: Context, continuation: CancellableContinuation<QueryOrderRsp>
) : ServiceTask<QueryOrderRsp>(context, continuation) {
    /**
     * Same pattern for the order query.
     */
    override suspend fun request(service: OrderService) = service.queryOrder(req)
}
