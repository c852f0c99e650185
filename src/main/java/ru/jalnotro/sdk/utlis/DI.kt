/*
 * Builds the SDK's object graph in one place: constructing this class eagerly creates one instance
 * of each service and hands those same instances to every consumer. Kotlin initializes these
 * properties top to bottom, so each may only use properties declared above it, and moving a line
 * below its users would give them an uninitialized value. The shared logs manager and coroutine
 * exception handler go to most services. Authorization feeds the token, network and payment
 * layers, and everything meets in the client dispatcher.
 */
package ru.jalnotro.sdk.utlis

import android.app.Application

import androidx.room.Room

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import kotlinx.coroutines.CoroutineExceptionHandler

import ru.jalnotro.sdk.analytics.AnalyticsManager
import ru.jalnotro.sdk.analytics.AnalyticsManagerImpl
import ru.jalnotro.sdk.analytics.AnalyticsSystem
import ru.jalnotro.sdk.analytics.DeviceInfoManager
import ru.jalnotro.sdk.analytics.DeviceInfoManagerImpl
import ru.jalnotro.sdk.analytics.SelfMadeAnalyticsSystem
import ru.jalnotro.sdk.analytics.YandexMetricaAnalyticsSystem
import ru.jalnotro.sdk.api.EnvironmentInfoProvider
import ru.jalnotro.sdk.api.EnvironmentInfoProviderImpl
import ru.jalnotro.sdk.api.NetworkRequestsControllerFactoryImpl
import ru.jalnotro.sdk.api.SdkApiClientDispatcherImpl
import ru.jalnotro.sdk.api.SdkApiClientFactory
import ru.jalnotro.sdk.api.SdkApiClientFactoryImpl
import ru.jalnotro.sdk.authorization.AuthorizationManager
import ru.jalnotro.sdk.authorization.AuthorizationManagerImpl
import ru.jalnotro.sdk.authorization.UserIdProvider
import ru.jalnotro.sdk.authorization.UserIdProviderImpl
import ru.jalnotro.sdk.log.AndroidLogsWriter
import ru.jalnotro.sdk.log.LogsManager
import ru.jalnotro.sdk.log.LogsManagerImpl
import ru.jalnotro.sdk.model.SdkApiEnvironment
import ru.jalnotro.sdk.model.SdkApiOptions
import ru.jalnotro.sdk.network.AccessTokenProvider
import ru.jalnotro.sdk.network.NetworkManager
import ru.jalnotro.sdk.network.NetworkManagerImpl
import ru.jalnotro.sdk.payment.PaymentManager
import ru.jalnotro.sdk.payment.PaymentManagerImpl
import ru.jalnotro.sdk.stand.StandManager
import ru.jalnotro.sdk.stand.StandManagerImpl
import ru.jalnotro.sdk.storage.SdkDataBase
import ru.jalnotro.sdk.storage.SessionStorage
import ru.jalnotro.sdk.storage.SessionStorageImpl

internal class DI(
    application: Application,
    sdkVersion: String,
    options: SdkApiOptions
) {

    /**
     * Created first and passed only to the payment manager below.
     */
    val sessionStorage: SessionStorage = SessionStorageImpl()

    /**
     * With withLogs false the manager gets an empty writer list, so logging calls still run but
     * reach no writer; every service below shares this one instance.
     */
    val logsManager: LogsManager = LogsManagerImpl(
        if (options.withLogs) listOf(AndroidLogsWriter()) else emptyList()
    )

    // Reports uncaught coroutine exceptions to the logs
    val loggingCoroutineExceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        logsManager.error(throwable)
    }

    val standManager: StandManager = StandManagerImpl(application.applicationContext)

    val deviceInfoManager: DeviceInfoManager = DeviceInfoManagerImpl(application.applicationContext)
    val authorizationManager: AuthorizationManager =
        AuthorizationManagerImpl(application.applicationContext, options.applicationId,  logsManager, loggingCoroutineExceptionHandler)
    /**
     * One token source wrapping authorization, shared by the network manager and the user id
     * provider so both read tokens through the same object.
     */
    val accessTokenProvider: AccessTokenProvider = AccessTokenProvider(authorizationManager)
    /**
     * Must be built before the self-made analytics system, which asks it for its analytics API
     * right away.
     */
    val networkManager: NetworkManager = NetworkManagerImpl(accessTokenProvider, options.withLogs, standManager)
    val selfMadeAnalyticsSystem: AnalyticsSystem = SelfMadeAnalyticsSystem(
        sdkVersion,
        application.packageName,
        networkManager.getAnalyticsNetworkApi(),
        logsManager,
        loggingCoroutineExceptionHandler
    )
    val yandexMetricaAnalyticsSystem: AnalyticsSystem = YandexMetricaAnalyticsSystem(application, sdkVersion, options)
    val gson: Gson = GsonBuilder().create()
    val userIdProvider: UserIdProvider = UserIdProviderImpl(accessTokenProvider, gson, logsManager)
    /**
     * Both analytics systems are passed as a list in this order; the shared logs manager is handed
     * in under the name logsWriter.
     */
    val analyticsManager: AnalyticsManager = AnalyticsManagerImpl(
        deviceInfoManager = deviceInfoManager,
        authorizationManager = authorizationManager,
        analyticsSystems = listOf(
            selfMadeAnalyticsSystem,
            yandexMetricaAnalyticsSystem
        ),
        logsWriter = logsManager,
        loggingCoroutineExceptionHandler = loggingCoroutineExceptionHandler
    )

    /**
     * A single database file for the SDK; with destructive fallback, a schema version change that
     * has no matching migration drops and recreates the tables instead of failing, discarding
     * stored rows such as acknowledged purchases.
     */
    val database: SdkDataBase =
        Room.databaseBuilder(application.applicationContext, SdkDataBase::class.java, "database_jalnotro_sdk")
        .fallbackToDestructiveMigration()
            .build()

    /**
     * The boolean comes from the environment: RELEASE gives false, any other environment gives
     * true.
     */
    val paymentManager: PaymentManager = PaymentManagerImpl(
        application.applicationContext,
        logsManager,
        sessionStorage,
        analyticsManager,
        options.environment != SdkApiEnvironment.RELEASE,
        options.applicationId,
        authorizationManager
    )

    val sdkApiClientFactory: SdkApiClientFactory = SdkApiClientFactoryImpl(
        applicationId = options.applicationId,
        networkManager = networkManager,
        analyticsManager = analyticsManager,
        paymentManager = paymentManager,
        logsWriter = logsManager,
        userIdProvider = userIdProvider
    )
    /**
     * Last consumer in the chain: it takes the client factory above, the purchase DAO from the
     * database, and a requests controller factory created here rather than shared.
     */
    val clientDispatcher: SdkApiClientDispatcherImpl = SdkApiClientDispatcherImpl(
        applicationId = options.applicationId,
        networkManager = networkManager,
        authorizationManager = authorizationManager,
        acknowledgedPurchaseDao = database.acknowledgedPurchaseDao(),
        logsManager = logsManager,
        loggingCoroutineExceptionHandler = loggingCoroutineExceptionHandler,
        sdkApiClientFactory = sdkApiClientFactory,
        networkRequestsControllerFactory = NetworkRequestsControllerFactoryImpl()
    )

    /**
     * Depends only on the options, so it could sit anywhere in this order.
     */
    val environmentInfoProvider: EnvironmentInfoProvider = EnvironmentInfoProviderImpl(
        options =  options
    )

}
