/*
 * Keeps remote config key/value pairs in an in-memory map that is filled by one full server fetch,
 * with a JSON copy in SharedPreferences as the fallback. Callers ask for keys through
 * requestConfig. Keys already in cache are answered at once. For missing keys, a callback is
 * queued in listeners and a full fetch starts, unless fullFetching shows one is already running.
 * When the fetch ends, onFetchAllResult either copies the stored values into cache on failure, or
 * posts saveConfigToSp to the main thread, which merges and persists the result. Both paths clear
 * fullFetching and run notifyListeners, which gives each queued callback the cache once and then
 * drops it.
 */
package com.renrinex.android.asdk.core.rainbow

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.text.TextUtils
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.net.entity.GetConfigReq
import com.renrinex.android.asdk.core.net.service.OrderService
import com.renrinex.android.asdk.core.thread.ThreadExecutor
import com.renrinex.android.asdk.core.thread.ThreadHelper
import com.renrinex.android.asdk.core.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

object RainbowConfig {
    private val logger = LoggerFactory.getLogger("RainbowConfigUtilsLog")

    // 缓存
    private val cache = ConcurrentHashMap<String, String>()

    // sp 中的缓存
    private val spCache = ConcurrentHashMap<String, String>()


    // 监听器, 用于分发数据
    private val listeners = CopyOnWriteArraySet<ConfigCallback>()

    /**
     * 全量拉取 tag
     */
    private var fullFetching = false

    private const val FILE_NAME = "rainbow_config"

    /**
     * cache 全量拉取下来的数据, 只拿缓存, 不做网络请求
     */
    fun restoreCache() {
        // Reads storage only; nothing is fetched and cache is untouched.
        restoreConfigFromSp()
    }

    /**
     *  从 sp 中恢复配置项到 sp 缓存
     */
    private fun restoreConfigFromSp() {
        val time = System.currentTimeMillis()
        val sharedPreferences =
            ASDKManager.app.getSharedPreferences(FILE_NAME, MODE_PRIVATE)
        // The same key saveConfigToSp writes, so this reads back the last successful full fetch.
        val configJson = sharedPreferences.getString("config_key", "")
        if (TextUtils.isEmpty(configJson)) {
            logger.debug("sp from config is empty")
            return
        }
        // Not null here, because isEmpty is true for null and that case returned above.
        val map = JsonUtils.decodeMap(configJson!!)
        logger.debug(
            Thread.currentThread().name +
                    " reStoreConfig cost: " + (System.currentTimeMillis() - time) +
                    ", map: " + map
        )
        if (!map.isEmpty()) {
            // Adds over existing entries without clearing, so repeated restores just overwrite
            // equal keys.
            spCache.putAll(map)
        }
        logger.debug("recovered config size from sp: " + spCache.size)
    }

    fun init() {
        // The only callback is a logger, so this just warms cache.
        fetchAllConfig(::logFetchDone, "init")
    }

    fun initInBackground() {
        // The restore is not ordered against the fetch; if the fetch fails first, onFetchAllResult
        // reads storage itself when spCache is still empty.
        ThreadExecutor.getInstance().runInBackground { restoreCache() }
        init()
    }

    @Synchronized
    private fun notifyListeners() {
        logger.debug("拉到数据进行回调. 待通知监听器个数:" + listeners.size)

        // CopyOnWriteArraySet iterates a snapshot, so removing inside the loop is allowed and each
        // queued callback runs exactly once.
        for (listener in listeners) {
            listener.onResult(cache)
            listeners.remove(listener)
        }
        logger.info("listeners size: " + listeners.size)
    }

    /**
     * 预置的 key 列表, 缓存中没有就去服务器拉取
     */
    @Synchronized
    fun requestConfig(keys: Array<String>, listener: ConfigCallback?) {
        // Neither case gets a callback.
        if (keys.isEmpty() || listener == null) {
            logger.info("keys is empty or  listener is null when request config")
            return
        }
        logger.debug("request config: " + keysToString(keys) + ", useCache: " + true)

        val result = HashMap<String, String>()
        val tobeFetch = ArrayList<String>()
        // For keys [a, b] with cache {a=1}, result becomes {a=1} and tobeFetch [b].
        for (key in keys) {
            val value = cache.get(key)
            if (value == null) {
                tobeFetch.add(key)
            } else {
                result.put(key, value)
            }
        }

        if (tobeFetch.isEmpty()) {
            logger.debug(
                "使用缓存-缓存完整: " + keysToString(keys) + " 时, 直接回调."
            )
            listener.onResult(result)
            return
        }
        logger.debug(
            "使用缓存-缓存缺失- " + keysToString(keys) + " 时, 缓存缺失:"
                    + tobeFetch.joinToString() + ", 再次请求"
        )
        // The full fetch brings every key; deliverKeys then keeps only the missing ones and
        // mergeAndDeliver adds them to the cached part.
        requestKeys(tobeFetch.toTypedArray()) { fetched ->
            mergeAndDeliver(
                result,
                listener,
                fetched
            )
        }
    }

    /**
     * Looks in cache first, then spCache, and returns "" instead of null when neither holds the
     * key.
     */
    fun getCachedValue(key: String): String? {
        if (this.cache.containsKey(key)) {
            return this.cache[key]
        }
        if (this.spCache.containsKey(key)) {
            return this.spCache[key]
        }
        return ""
    }

    fun requestConfigForKey(key: String, listener: SingleConfigCallback) {
        requestConfig(arrayOf(key)) { fetched ->
            deliverSingleResult(
                key,
                listener,
                fetched
            )
        }
    }


    private fun deliverSingleResult(
        key: String,
        listener: SingleConfigCallback,
        fetched: Map<String, String>
    ) {
        val value = fetched[key]
        // A key the server did not return is reported as "".
        if (value == null) {
            listener.onValue("")
        } else {
            listener.onValue(value)
        }
    }

    private fun mergeAndDeliver(
        totalResult: HashMap<String, String>,
        listener: ConfigCallback,
        fetched: Map<String, String>
    ) {
        // The fetched keys are exactly those missing from cache, so no cached value is
        // overwritten.
        totalResult.putAll(fetched)
        listener.onResult(totalResult)
    }

    /**
     *
     * @param keys   请求 key
     * @param listener  回调
     */
    @Synchronized
    private fun requestKeys(keys: Array<String>, listener: ConfigCallback) {
        fetchAllConfig(
            { fetched ->
                deliverKeys(
                    keys,
                    listener,
                    fetched
                )
            }, "biz"
        )
    }

    private fun deliverKeys(
        keys: Array<String>,
        listener: ConfigCallback,
        cache: Map<String, String>
    ) {
        val result = HashMap<String, String>()

        for (key in keys) {
            // Keys still absent after the fetch are left out of the result rather than mapped to
            // "".
            if (cache.containsKey(key)) {
                result.put(key, cache.get(key)!!)
            }
        }

        logger.debug(
            "结果回调: " + keysToString(keys) + " 进行回调."
        )
        listener.onResult(result)
    }


    /**
     * 额外的回调, 拉取完成后, 回调给  listener,
     * 不会阻塞 requestConfig 的任务
     *
     */
    @Synchronized
    private fun fetchAllConfig(
        configCallback: ConfigCallback,
        source: String
    ) {
        // Queuing before the fullFetching check lets a request made during a running fetch be
        // answered by that fetch's notifyListeners.
        listeners.add(configCallback)
        if (fullFetching) return

        logger.debug("fetchAllConfig full fetch, source: $source")
        fullFetching = true

        fetch({ res, dest ->
            onFetchAllResult(
                res,
                dest
            )
        })
    }

    private fun onFetchAllResult(res: Boolean, dest: Map<String, String>) {
        // A false result takes the fallback path: stored values fill cache and waiting callbacks
        // still get called.
        if (!res) {
            logger.info("request all config succeed, but payload is empty")
            synchronized(this) {
                // Storage is read again only if restoreCache has not already filled spCache.
                if (spCache.isEmpty()) {
                    restoreConfigFromSp()
                }

                // 拉取失败时使用 sp 中的缓存
                if (!spCache.isEmpty()) {
                    cache.putAll(spCache)
                }
                fullFetching = false
                notifyListeners()
                // clear temp cache
                spCache.clear()
            }
        } else {
            // fullFetching stays true until the posted task runs, so requests made meanwhile join
            // this round's listeners.
            ThreadHelper.mainHandler().post { saveConfigToSp(dest) }
        }
    }

    @Synchronized
    private fun keysToString(keys: Array<String>): String {
        if (keys.isEmpty()) return ""
        // For ["a", "b"] this yields "key:(index|key) 0:a 1:b ".
        val value = StringBuilder("key:(index|key) ")
        for (i in keys.indices) {
            val key = keys[i]
            value.append(i).append(":").append(key).append(" ")
        }
        return value.toString()
    }

    private fun fetch(
        callback: OnFetchListener
    ) {
        val req = GetConfigReq()
        val service = OrderService(ASDKManager.app)

        // A new IO scope is made on each call; the callback runs from whatever thread getConfig
        // uses.
        CoroutineScope(Dispatchers.IO).launch {
            service.getConfig(req, callback)
        }
    }

    private fun logFetchDone(result: Map<String, String>) {
        logger.info(
            "init fetch done,size:" + result.size + ", cache:" + cache.size + ", sp cache:" + spCache.size
        )

        logger.info("record config: " + cache.size + ", " + spCache.size)
    }

    private fun saveConfigToSp(dest: Map<String, String>) {
        synchronized(this) {
            // Merged before notifying so callbacks see the new values; keys missing from dest keep
            // their old values.
            cache.putAll(dest)
            fullFetching = false
            notifyListeners()
            logger.debug("the size written to sp: " + dest.size)
            val jsonData: String = JsonUtils.json.encodeToString(dest)

            logger.debug("向 sp 中写入的内容: $jsonData")
            val sharedPreferences: SharedPreferences =
                ASDKManager.app.getSharedPreferences(FILE_NAME, MODE_PRIVATE)
            // The whole dest replaces the stored JSON, and apply() writes it asynchronously.
            sharedPreferences.edit().apply {
                this.putString("config_key", jsonData)
                apply()
                logger.info("fetch full config succeed,refresh cache, value count: " + dest.size)
                spCache.clear()
            }
        }
    }
}
