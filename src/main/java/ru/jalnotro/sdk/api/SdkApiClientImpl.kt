package ru.jalnotro.sdk.api

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.math.BigDecimal
import kotlin.concurrent.thread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.jalnotro.sdk.analytics.AnalyticsManager
import ru.jalnotro.sdk.analytics.RequestMarketProducts
import ru.jalnotro.sdk.analytics.RequestProductPayment
import ru.jalnotro.sdk.analytics.RequestSubscriptionPayment
import ru.jalnotro.sdk.authorization.UserIdProvider
import ru.jalnotro.sdk.exception.ApiException
import ru.jalnotro.sdk.exception.UsingClosedObjectException
import ru.jalnotro.sdk.extension.toActivePurchase
import ru.jalnotro.sdk.extension.toDonePurchase
import ru.jalnotro.sdk.extension.toOrderInfo
import ru.jalnotro.sdk.extension.toPromotion
import ru.jalnotro.sdk.extension.toPurchaseUserParams
import ru.jalnotro.sdk.extension.toSubscriptionToAcknowledge
import ru.jalnotro.sdk.log.LogsManager
import ru.jalnotro.sdk.model.MarketProduct
import ru.jalnotro.sdk.model.MarketProductsFilter
import ru.jalnotro.sdk.model.MarketProductsPage
import ru.jalnotro.sdk.model.MarketSubscription
import ru.jalnotro.sdk.model.NewPurchaseResult
import ru.jalnotro.sdk.model.PurchaseUserParams
import ru.jalnotro.sdk.model.RemoteMarketProduct
import ru.jalnotro.sdk.model.SdkRequestResult
import ru.jalnotro.sdk.model.SubscriptionsPage
import ru.jalnotro.sdk.model.TrialPeriodInfo
import ru.jalnotro.sdk.model.networkrequest.ActivePurchase
import ru.jalnotro.sdk.model.networkrequest.DonePurchase
import ru.jalnotro.sdk.model.networkrequest.OrderSubscriptionResponse
import ru.jalnotro.sdk.model.networkrequest.RawSubscription
import ru.jalnotro.sdk.model.networkrequest.SubscriptionStatus
import ru.jalnotro.sdk.model.networkrequest.SubscriptionToAcknowledge
import ru.jalnotro.sdk.network.NetworkBillingApi
import ru.jalnotro.sdk.payment.PaymentEventsListener
import ru.jalnotro.sdk.payment.PaymentManager
import ru.jalnotro.sdk.utlis.toCost

/**
 * Класс, осуществляющий все запросы в SDK, установка и закрытие обсервера
 */
internal class SdkApiClientImpl(
    private val applicationId: String,
    private val networkBillingApi: NetworkBillingApi,
    private val analyticsManager: AnalyticsManager,
    private val logsManager: LogsManager,
    private val paymentManager: PaymentManager,
    private val paymentEventsListener: PaymentEventsListener,
    private val userIdProvider: UserIdProvider,
    private val subscriptionsLoadedListener: SubscriptionsLoadedListener,
) : SdkApiClient {

    private var isClosed = false
    private val closeListeners = arrayListOf<() -> Unit>()

    /**
     * This is the page size used by the full-list walks, which request pages until the end is
     * reached.
     */
    private val pageSize = 100

    /**
     * Функция, устанавливающая обсервер на закрытие SdkClient
     *
     * @param listener - блок вызова при закрытии
     *
     * @return - ListenerDisposer, позволяющий удалить переданный обсервер
     *
     */
    override fun registerOnCloseListener(listener: () -> Unit): ListenerDisposer {
        closeListeners.add(listener)
        // remove() drops the first equal lambda. If the same lambda was registered twice, each
        // disposer removes one registration.
        return FunctionListenerDisposer { closeListeners.remove(listener) }
    }

    //region Market Products

    /**
     * Функция, синхронно осуществляющая запрос всех продуктов по переданному фильтру
     *
     * @param filter - фильтр запроса
     *
     * @return массив всех добавленных в маркет продуктов, подходящих под фильтр
     *
     */
    override fun getMarketProductsSync(filter: MarketProductsFilter): Array<MarketProduct> {
        assertIsNotClosed()
        // This call makes blocking network requests on the calling thread for every page.
        return getAllMarketProducts(filter).toTypedArray()
    }

    /**
     * Функция, асинхронно осуществляющая запрос всех продуктов по переданному фильтру
     *
     * @param filter - фильтр запроса
     *
     * @param callback - блок обработки резульатов запроса
     *
     */
    override fun getMarketProductsAsync(
        filter: MarketProductsFilter,
        callback: (SdkRequestResult<Array<MarketProduct>>) -> Unit
    ) {
        if (!assertIsNotClosed(callback)) return
        // The handler is taken before the thread starts. Without a main looper, the callback gets
        // the error at once, on the calling thread, and no request is made.
        val handler = getMainHandler(callback) ?: return
        // The full walk makes blocking calls, so it runs on a new thread. Success and failure are
        // both posted back to the main looper, so the callback always runs on the main thread.
        thread {
            runCatching {
                getAllMarketProducts(filter)
            }.onSuccess { products ->
                handler.post {
                    callback(SdkRequestResult.Success(products.toTypedArray()))
                }
            }.onFailure { error ->
                handler.post {
                    callback(SdkRequestResult.Error(error))
                }
            }
        }
    }

    private fun getAllMarketProducts(
        filter: MarketProductsFilter,
        cursor: String = "",
        size: Int = pageSize
    ): List<MarketProduct> {
        val page = getMarketProductsPageSync(filter, size, cursor)
        // Paging stops on a null page (giving an empty list) or when there is no next cursor; a
        // page the filter left empty does not stop it. Otherwise the next page is fetched
        // recursively and appended, so pages of 100, 100 and 40 items give one list of 240.
        return if (page.results == null) listOf()
        else if (page.nextCursor == null) page.results
        else page.results + getAllMarketProducts(filter, cursor = page.nextCursor)
    }

    /**
     * Функция, синхронно осуществляющая запрос страницы продуктов по переданному фильтру
     *
     * @param filter - фильтр запроса
     *
     * @param size - количество запрашиваемых продуктов
     *
     * @param cursor - указатель на текущую страницу
     *
     * @return страница продуктов маркета, подходящих под фильтр
     *
     */
    override fun getMarketProductsPageSync(
        filter: MarketProductsFilter,
        size: Int,
        cursor: String,
    ): MarketProductsPage {
        assertIsNotClosed()
        // Analytics is recorded only for the first page (blank cursor), so a full walk started
        // from "" records one event however many pages follow.
        if (cursor.isBlank()) {
            analyticsManager.record(RequestMarketProducts())
        }
        val pageResponse = getCallResultSync(networkBillingApi.getProductsPage(applicationId, size, cursor))
        return MarketProductsPage(
            results = pageResponse.results
                ?.filter { filter.productIds.isEmpty() || filter.productIds.contains(it.id) }
                ?.map { mapProduct(it) },
            prevCursor = pageResponse.prevCursor,
            nextCursor = pageResponse.nextCursor,
        )
    }

    /**
     * Функция, асинхронно осуществляющая запрос страницы продуктов по переданному фильтру
     *
     * @param filter - фильтр запроса
     *
     * @param size - количество запрашиваемых продуктов
     *
     * @param cursor - указатель на текущую страницу
     *
     * @param callback - блок обработки резульатов запроса
     *
     */
    override fun getMarketProductsPageAsync(
        filter: MarketProductsFilter,
        size: Int,
        cursor: String,
        callback: (SdkRequestResult<MarketProductsPage>) -> Unit,
    ) {
        if (!assertIsNotClosed(callback)) return
        if (cursor.isBlank()) {
            analyticsManager.record(RequestMarketProducts())
        }
        getCallResultAsync(
            networkBillingApi.getProductsPage(applicationId, size, cursor),
            mapper = MarketProductsPageMapper(filter, this),
            callback = callback
        )
    }

    /**
     * Функция, преобразующая удаленный продукт в локальный
     *
     * @param product - продукт с сервера
     *
     * @return локальный продукт
     *
     */
    internal fun mapProduct(product: RemoteMarketProduct) = MarketProduct(
        guid = product.guid,
        id = product.id,
        name = product.name,
        description = product.description,
        cost = product.price.toCost(),
        availableForPurchase = product.isActive,
        availableForTesters = true,
        isSubscription = false,
        promotion = product.promotion?.toPromotion()
    )

    //endregion

    //region Active purchases

    /**
     * Функция, синхронно осуществляющая запрос активных покупок
     *
     * @return массив активных покупок, относящихся к текущему пользователю и текущему приложению
     *
     */
    override fun getActivePurchasesSync(): Array<ActivePurchase> {
        assertIsNotClosed()
        return getCallResultSync(networkBillingApi.getActivePurchases(applicationId))
            .map { it.toActivePurchase() }
            .toTypedArray()
    }

    /**
     * Функция, ассинхронно осуществляющая запрос активных покупок
     *
     * @param callback - блок обработки резульатов запроса
     *
     */
    override fun getActivePurchasesAsync(callback: (SdkRequestResult<Array<ActivePurchase>>) -> Unit) {
        if (assertIsNotClosed(callback)) {
            getCallResultAsync(
                call = networkBillingApi.getActivePurchases(applicationId),
                mapper = ActivePurchasesMapper,
                callback = callback,
            )
        }
    }

    /**
     * Функция, синхронно осуществляющая запрос выполненных покупок
     *
     * @return массив выполненных покупок, относящихся к текущему пользователю и текущему приложению
     *
     */
    override fun getPurchasesHistorySync(): Array<DonePurchase> {
        assertIsNotClosed()
        return getCallResultSync(networkBillingApi.getPurchasesHistory(applicationId))
            .map { it.toDonePurchase() }
            .toTypedArray()
    }

    /**
     * Функция, асинхронно осуществляющая запрос выполненных покупок
     *
     * @param callback - блок обработки результатов запроса
     *
     */
    override fun getPurchasesHistoryAsync(callback: (SdkRequestResult<Array<DonePurchase>>) -> Unit) {
        if (assertIsNotClosed(callback)) {
            getCallResultAsync(
                call = networkBillingApi.getPurchasesHistory(applicationId),
                mapper = PurchasesHistoryMapper,
                callback = callback,
            )
        }
    }

    //endregion

    //region Subscription

    /**
     * Функция, синхронно осуществляющая запрос всех подписок маркета
     *
     * @return массив всех добавленных в маркет подписок
     */
    override fun getSubscriptionsSync(filter: MarketProductsFilter): Array<MarketSubscription> {
        assertIsNotClosed()
        // This call makes blocking network requests on the calling thread, two per page.
        return getAllSubscriptions(filter).toTypedArray()
    }

    /**
     * Функция, асинхронна осуществляющая запрос всех подписок маркета
     *
     * @param callback - блок обработки резульатов запроса
     *
     */
    override fun getSubscriptionsAsync(
        filter: MarketProductsFilter,
        callback: (SdkRequestResult<Array<MarketSubscription>>) -> Unit
    ) {
        if (!assertIsNotClosed(callback)) return
        val handler = getMainHandler(callback) ?: return
        thread {
            runCatching {
                getAllSubscriptions(filter)
            }.onSuccess { subscriptions ->
                handler.post {
                    callback(SdkRequestResult.Success(subscriptions.toTypedArray()))
                }
            }.onFailure { error ->
                handler.post {
                    callback(SdkRequestResult.Error(error))
                }
            }
        }
    }

    private fun <T> getMainHandler(callback: (SdkRequestResult<T>) -> Unit): Handler? {
        val mainLooper = Looper.getMainLooper() ?: run {
            // The error goes straight to the callback here, while the caller still receives null
            // and returns.
            callback(SdkRequestResult.Error(NullPointerException("Main Looper is null")))
            return null
        }
        return Handler(mainLooper)
    }

    private fun getAllSubscriptions(
        filter: MarketProductsFilter,
        cursor: String = "",
        size: Int = pageSize
    ): List<MarketSubscription> {
        val page = getSubscriptionsPageSync(filter, size, cursor)
        return if (page.results == null) listOf()
        else if (page.nextCursor == null) page.results
        else page.results + getAllSubscriptions(filter, cursor = page.nextCursor)
    }

    /**
     * Функция, синхронно осуществляющая запрос страницы подписок по переданному фильтру
     *
     * @param size - количество запрашиваемых подписок
     *
     * @param cursor - указатель на текущую страницу
     *
     * @return страница подписок маркета
     *
     */
    override fun getSubscriptionsPageSync(
        filter: MarketProductsFilter,
        size: Int,
        cursor: String,
    ): SubscriptionsPage {
        // If the client is closed, this throws UsingClosedObjectException before any request is
        // made.
        assertIsNotClosed()
        if (cursor.isBlank()) analyticsManager.record(RequestMarketProducts())
        val subscriptionsPage = getCallResultSync(networkBillingApi.getSubscriptionsPage(applicationId, size, cursor))
        // Every page fetch also fetches the user's active subscriptions. A walk over N pages
        // therefore makes 2N blocking requests, and a failure in either throws out of the whole
        // walk.
        val userSubscriptions = getCallResultSync(networkBillingApi.getActiveUserSubscriptions(applicationId))
        return SubscriptionsPage(
            results = getActualSubscriptions(
                filter = filter,
                rawSubscriptions = subscriptionsPage.results?.toTypedArray() ?: emptyArray(),
                orderSubscriptionResponses = userSubscriptions,
            ).toList(),
            prevCursor = subscriptionsPage.prevCursor,
            nextCursor = subscriptionsPage.nextCursor,
        )
    }

    /**
     * Функция, ассинхронно осуществляющая запрос страницы подписок по переданному фильтру
     *
     * @param filter - фильтр запроса
     *
     * @param size - количество запрашиваемых подписок
     *
     * @param cursor - указатель на текущую страницу
     *
     * @param callback - блок обработки результатов запроса
     *
     */
    override fun getSubscriptionsPageAsync(
        filter: MarketProductsFilter,
        size: Int,
        cursor: String,
        callback: (SdkRequestResult<SubscriptionsPage>) -> Unit,
    ) {
        if (!assertIsNotClosed(callback)) return
        if (cursor.isBlank()) {
            analyticsManager.record(RequestMarketProducts())
        }
        // Active user subscriptions are requested first, and the page is requested from inside
        // that callback. The lambda receives the wrapped result, so the page request is enqueued
        // whether the first call succeeded or failed. That result, success or error, is handed to
        // SubscriptionsPageCallback.
        getCallResultAsync(
            call = networkBillingApi.getActiveUserSubscriptions(applicationId),
        ) { userSubscriptions ->

            getCallResultAsync(
                call = networkBillingApi.getSubscriptionsPage(applicationId, size, cursor),
                callback = SubscriptionsPageCallback(userSubscriptions, this, filter, callback),
            )
        }
    }

    //endregion

    //region Final purchases

    /**
     * Функция, синхронно осуществляющая запрос выполненных подписок
     *
     * @return массив выполненных рекуррентных платежей, относящихся к тукущему пользователю
     */
    override fun getSubscriptionsToAcknowledgeSync(): Array<SubscriptionToAcknowledge> {
        assertIsNotClosed()
        return getCallResultSync(networkBillingApi.getSubscriptionsToAcknowledge(applicationId))
            .map { it.toSubscriptionToAcknowledge() }
            .toTypedArray()
    }

    /**
     * Функция, асинхронно осуществляющая запрос выполненных подписок
     *
     * @param callback - блок обработки результатов запроса
     *
     */
    override fun getSubscriptionsToAcknowledgeAsync(callback: (SdkRequestResult<Array<SubscriptionToAcknowledge>>) -> Unit) {
        if (assertIsNotClosed(callback)) {
            getCallResultAsync(
                call = networkBillingApi.getSubscriptionsToAcknowledge(applicationId),
                mapper = SubscriptionsToAcknowledgeMapper,
                callback = callback,
            )
        }
    }

    //endregion

    /**
     * Функция, осуществляющая запуск экрана покупки продукта
     *
     * @param product - покупаемый продукт
     *
     * @param purchaseUserParams - данные пользователя для покупки
     *
     * @param onError - блок обработки ошибок
     *
     */
    override fun startBuyingProductActivityForResult(
        product: MarketProduct,
        purchaseUserParams: PurchaseUserParams?,
        onError: ((Throwable) -> Unit)?,
    ) {
        // Closure is reported through onError when it is given, else thrown; either way no
        // analytics or payment start.
        assertIsNotClosed(onError)
        if (isClosed) return
        analyticsManager.record(RequestProductPayment(product))
        paymentManager.startPayment(product, purchaseUserParams, getPaymentEventsListener(onError))
    }

    /**
     * Функция, осуществляющая запуск экрана покупки подписки
     *
     * @param subscription - покупаемая подписка
     *
     * @param purchaseUserParams - данные пользователя для покупки
     *
     * @param onError - блок обработки ошибок
     *
     */
    override fun startBuyingSubscriptionActivityForResult(
        subscription: MarketSubscription,
        purchaseUserParams: PurchaseUserParams?,
        onError: ((Throwable) -> Unit)?,
    ) {
        assertIsNotClosed(onError)
        if (isClosed) return
        analyticsManager.record(RequestSubscriptionPayment(subscription))
        paymentManager.startPayment(subscription, purchaseUserParams, getPaymentEventsListener(onError))
    }

    private fun getPaymentEventsListener(onError: ((Throwable) -> Unit)?) =
        object : PaymentEventsListener {
            override fun onPaymentSucceeded() {
                paymentEventsListener.onPaymentSucceeded()
            }

            override fun onNewPurchaseResult(purchase: NewPurchaseResult) {
                paymentEventsListener.onNewPurchaseResult(purchase)
                // Every result goes to the shared listener first. onError is called in addition,
                // and only for Error results.
                if (onError != null && purchase is NewPurchaseResult.Error) {
                    onError.invoke(purchase.throwable)
                }
            }
        }

    /**
     * Функция, осуществляющая закрытие SdkClient и оповещение всех listeners
     */
    override fun close() {
        logsManager.d("Client closed")
        // The flag is set before the listeners run, so a listener that calls back into the client
        // sees it as closed.
        isClosed = true
        // Listeners are not removed here. Calling close() again runs them all again.
        closeListeners.forEach { it() }
    }

    /**
     * Функция, ассинхронно получающая UserId текущего Пользователя
     * @param callback - блок обработки результатов запроса
     */
    override fun getUserId(callback: (SdkRequestResult<String>) -> Unit): Cancellable {
        return userIdProvider.getUserId(callback)
    }

    /**
     * When onError is given, closure is reported through it and this method returns normally.
     * Without it, UsingClosedObjectException is thrown.
     */
    private fun assertIsNotClosed(onError: ((Throwable) -> Unit)? = null) {
        if (isClosed) {
            logsManager.w("Client call after it was closed")
            val exception = UsingClosedObjectException()
            onError?.invoke(exception) ?: throw exception
        }
    }

    /**
     * On closure the callback receives an Error result, and false tells the caller not to start
     * the request.
     */
    private fun <T> assertIsNotClosed(callback: (SdkRequestResult<T>) -> Unit): Boolean =
        if (isClosed) {
            logsManager.w("Client call after it was closed")
            callback(SdkRequestResult.Error(UsingClosedObjectException()))
            false
        } else true

    private fun <T> getCallResultSync(
        call: Call<T>
    ): T {
        // execute() blocks the calling thread until the response arrives.
        val response = call.execute()
        // A non-2xx response becomes an ApiException carrying the error body text, or "Unknown
        // error" when there is no error body.
        if (!response.isSuccessful) {
            val errorMessage = response.errorBody()?.string() ?: "Unknown error"
            logsManager.d("Client call error: $errorMessage")
            throw ApiException(errorMessage)
        }
        // A 2xx response with no body, such as a 204, is turned into an IOException instead of a
        // null result.
        return response.body()?.also {
            logsManager.d("Client call result: ${getResultString(it)}")
        } ?: run {
            logsManager.e("Empty body on successful client response")
            throw IOException("Empty body on successful response")
        }
    }

    private fun <T> getCallResultAsync(
        call: Call<T>,
        callback: (SdkRequestResult<T>) -> Unit,
    ) {
        getCallResultAsync<T, T>(call, { it }, callback)
    }

    private fun <T, R> getCallResultAsync(
        call: Call<T>,
        mapper: (T) -> R,
        callback: (SdkRequestResult<R>) -> Unit,
    ) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // As on the sync path, a non-2xx response becomes an ApiException carrying the
                // error body text. Only transport failures go through onFailure.
                if (!response.isSuccessful) {
                    val errorMessage = response.errorBody()?.string() ?: "Unknown error"
                    logsManager.d("Client call error: $errorMessage")
                    callback(SdkRequestResult.Error(ApiException(errorMessage)))
                    return
                }
                response.body()?.let {
                    logsManager.d("Client call result: ${getResultString(it)}")
                    callback(SdkRequestResult.Success(mapper(it)))
                } ?: run {
                    logsManager.e("Empty body on successful client response")
                    callback(SdkRequestResult.Error(IOException("Empty body on successful response")))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                logsManager.d("Client call error: $t")
                callback(SdkRequestResult.Error(t))
            }
        })
    }

    /**
     * Lists and arrays are joined so the log shows their elements. An array's own toString shows
     * only its type and hash.
     */
    private fun getResultString(result: Any): String = when (result) {
        is List<*> -> result.joinToString(prefix = "[", postfix = "]")
        is Array<*> -> result.joinToString(prefix = "[", postfix = "]")
        else -> result.toString()
    }

    internal fun getActualSubscriptions(
        filter: MarketProductsFilter,
        rawSubscriptions: Array<RawSubscription>,
        orderSubscriptionResponses: Array<OrderSubscriptionResponse>,
    ) = rawSubscriptions
        .filter { filter.productIds.isEmpty() || filter.productIds.contains(it.id) }
        .map {
            // The user's subscription is matched to the market subscription by guid, and the first
            // match wins. Without a match, status falls back to DEFAULT and nextPaymentDate, order
            // and purchaseUserParams stay null.
            val userSubscription = orderSubscriptionResponses
                .firstOrNull { orderResponse -> orderResponse.subscription.guid == it.guid }
            MarketSubscription(
                id = it.id,
                guid = it.guid,
                name = it.name,
                cost = it.price.toCost(),
                status = userSubscription?.status ?: SubscriptionStatus.DEFAULT,
                nextPaymentDate = userSubscription?.nextPaymentDate,
                availableForPurchase = it.isAvailable,
                promotion = it.promotion?.toPromotion(),
                trialPeriod = it.trialPeriodDays?.let { days ->
                    TrialPeriodInfo(
                        days = days,
                        cost = (it.trialPeriodPrice ?: BigDecimal.ZERO).toCost(),
                    )
                },
                comment = it.comment,
                advantages = it.advantages,
                order = userSubscription?.order?.toOrderInfo(),
                purchaseUserParams = userSubscription?.purchaseUserParams?.toPurchaseUserParams(),
            )
        }.toTypedArray().also {
            // The listener gets the array for every call, empty arrays included. During a full
            // walk it fires once per page, not once for the whole set.
            subscriptionsLoadedListener.onSubscriptionsLoaded(it)
        }

}
