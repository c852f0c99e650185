/*
 * A singleton that chooses, from boolean config switches, the concrete adapter behind each of
 * three feature modules (ad revenue, data reporting and client payment extension), then registers
 * those modules with a ModuleManager. The calls run in this order: init builds and registers the
 * modules, initAct initializes them, the get*Module accessors look them up by class, and destroy
 * tears them down. When an adapter fails to build, an empty implementation is registered in its
 * place wherever one is supplied.
 */
package com.cybenia.common;

import android.content.Context;

import com.cybenia.admonetize.ToponAutoApi;
import com.cybenia.base.tools.futils.Logger;
import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.module.advert.impl.FireBaseAdvertApi;
import com.cybenia.module.datareport.DataReportAppsflyer;
import com.cybenia.module.datareport.DataReportWanXiang;
import com.cybenia.module.pay.RuPayApi;
import com.cybenia.modules.adrevenue.AdModule;
import com.cybenia.modules.adrevenue.EmptyModule;
import com.cybenia.modules.adrevenue.adapter.IAdRevenueAdapter;
import com.cybenia.modules.datareport.IDataReportModule;
import com.cybenia.modules.datareport.adapter.IDataReportAdapter;
import com.cybenia.modules.payextend.PayExtendModule;
import com.cybenia.modules.payextend.adapter.IPayExtendAdapter;

import java.util.function.Supplier;

public class MainModule {
    /**
     * These three flags are not read or written by the code here; the module choice depends only
     * on the local switches read in init.
     */
    public boolean enableAd = false;
    public boolean enablePayExtend = false;
    public boolean enableDataReport = false;

    private final ConfigManager configManager;
    private final ModuleManager moduleManager;
    private static volatile MainModule instance;

    private MainModule() {
        // The ConfigManager is shared with the ModuleManager, so both work from the same
        // configuration object.
        configManager = new ConfigManager();
        moduleManager = new ModuleManager(configManager);
    }

    public void init(Context context) {
        // 读取各功能模块开关
        boolean enableAdRevenue = ConfigINIUtil.getBooleanConfig(context, ConfigKey.ENABLE_ADREVENUE, false);
        Logger.d("AdRevenue " + (enableAdRevenue ? "开启" : "关闭") + "，使用" + (enableAdRevenue ? "真实实现" : "空实现"));
        // ADVERT_REPORT_SWITCH is the master switch for reporting. The Firebase and WanXiang
        // switches only matter when it is true.
        boolean enableReport = ConfigINIUtil.getBooleanConfig(context, ConfigKey.ADVERT_REPORT_SWITCH, false);
        Logger.d("DataReport " + (enableReport ? "开启" : "关闭") + "，使用" + (enableReport ? "真实实现" : "空实现"));
        boolean enableFirebedata = ConfigINIUtil.getBooleanConfig(context, ConfigKey.ENABLE_DATA_REPORT_FIREBASE, false);
        Logger.d("Firebase DataReport " + (enableFirebedata ? "开启" : "关闭") + "，使用" + (enableFirebedata ? "真实实现" : "空实现"));
        boolean enableWanXiangAdata = ConfigINIUtil.getBooleanConfig(context, ConfigKey.ENABLE_DATA_REPORT_WANXIANG, false);
        Logger.d("WanXiang DataReport " + (enableWanXiangAdata ? "开启" : "关闭") + "，使用" + (enableWanXiangAdata ? "真实实现" : "空实现"));
        boolean enableClientPay = ConfigINIUtil.getBooleanConfig(context, ConfigKey.ENABLE_CLIENT_MODULE_PAY, false);
        Logger.d("PayExtend " + (!enableClientPay ? "关闭" : "开启") + "，使用" + (!enableClientPay ? "空实现" : "真实实现"));

        // 注册广告变现功能模块
        AdModule adModule = new AdModule();
        EmptyModule emptymodel = new EmptyModule();
        // "default" always maps to the empty implementation, so the ad module has at least one
        // adapter even when the topon switch is off.
        adModule.registerAdapter("default", emptymodel);   //注册空实现
        if (enableAdRevenue) {
            // If ToponAutoApi cannot be built, for example because its class is missing at
            // runtime, the EmptyModule is registered under "topon" instead. The module then holds
            // two empty adapters, "default" and "topon".
            registerSafe("topon", adModule, () -> new ToponAutoApi(), emptymodel);
        } else {
            Logger.d("AdRevenue 关闭，使用空实现");
        }
        moduleManager.registerModule(adModule);

        // 注册上报功能模块
        IDataReportModule dataModule = new IDataReportModule();
        if (enableReport) {
            if (enableFirebedata) {
                // With Firebase off, the "firebase" key still gets an empty adapter, so the key is
                // always present while reporting is on.
                registerSafe("firebase", dataModule, () -> FireBaseAdvertApi.getInstance(), new com.cybenia.modules.datareport.EmptyModule());
            } else {
                dataModule.registerAdapter("firebase", new com.cybenia.modules.datareport.EmptyModule());
                Logger.d("Firebase 上报关闭，使用空实现");
            }
            // AppsFlyer is registered whenever reporting is on, with no switch of its own. Its
            // fallback is null, so a failed build leaves no "appsflyer" key at all.
            registerSafe("appsflyer", dataModule, () -> DataReportAppsflyer.getInstance(), null);
            if (enableWanXiangAdata) {
                registerSafe("wanxiang", dataModule, () -> DataReportWanXiang.getInstance(), null);
            }
        } else {
            // The data module is still registered, but it holds no adapters at all, unlike the ad
            // and pay modules, which keep a "default" entry.
            Logger.d("DataReport 总开关关闭，注册空模块");
        }
        moduleManager.registerModule(dataModule);

        // 注册客户端支付功能模块
        PayExtendModule payExtendModule = new PayExtendModule();
        com.cybenia.modules.payextend.EmptyModule e = new com.cybenia.modules.payextend.EmptyModule();
        payExtendModule.registerAdapter("default", e);  // 注册空实现
        if (enableClientPay) {
            // The rule for topon applies here too: a failed RuPayApi build registers the empty
            // implementation under "ru_pay".
            registerSafe("ru_pay", payExtendModule, () -> new RuPayApi(), e);
        } else {
            Logger.d("PayExtend 关闭，使用空实现");
        }
        moduleManager.registerModule(payExtendModule);
    }

    /**
     * Calls the supplier and registers its adapter under key. Catching LinkageError as well as
     * Exception covers classes that are absent or fail to load at runtime. A type mismatch from
     * register is an IllegalArgumentException, so it also sends the flow to the fallback. An
     * exception thrown while registering the fallback is not caught.
     */
    private <A> void registerSafe(String key, Object model, Supplier<A> supplier, A fallback) {
        try {
            A adapter = supplier.get();
            register(model, key, adapter);
            Logger.d("Module register ok -> " + key);
        } catch (Exception | LinkageError e) {
            Logger.d("Module register fail -> " + key + ", use fallback. " + e);
            if (fallback != null) {
                register(model, key, fallback);
            }
        }
    }

    private <A> void register(Object module, String key, A adapter) {
        // Dispatches on the runtime types of both arguments. An adapter must implement the
        // interface that matches its module, or the call throws.
        if (module instanceof AdModule && adapter instanceof IAdRevenueAdapter) {
            ((AdModule) module).registerAdapter(key, (IAdRevenueAdapter) adapter);
        } else if (module instanceof IDataReportModule && adapter instanceof IDataReportAdapter) {
            ((IDataReportModule) module).registerAdapter(key, (IDataReportAdapter) adapter);
        } else if (module instanceof PayExtendModule && adapter instanceof IPayExtendAdapter) {
            ((PayExtendModule) module).registerAdapter(key, (IPayExtendAdapter) adapter);
        } else {
            throw new IllegalArgumentException("register() type mismatch: " + module + " / " + adapter);
        }
    }

    /**
     * 初始化所有功能模块
     *
     * @param context 应用上下文
     */
    public void initAct(Context context) {
        // Should run after init. Until then the ModuleManager holds no modules to initialize.
        moduleManager.initAllModules(context);

    }

    /**
     * Synchronizing the whole method means only one instance is ever created, even when calls
     * race.
     */
    public static synchronized MainModule getInstance() {
        if (instance == null) {
            instance = new MainModule();
        }
        return instance;
    }

    public AdModule getAdModule() {
        // Looks the module up by class in the ModuleManager, so the result depends on init having
        // registered it.
        return moduleManager.getModule(AdModule.class);
    }

    public IDataReportModule getDataReportModule() {
        return moduleManager.getModule(IDataReportModule.class);
    }

    public PayExtendModule getPayExtendModule() {
        return moduleManager.getModule(PayExtendModule.class);
    }

    public void destroy() {
        moduleManager.destroyAllModules();
    }

}
