/*
 * String constants for reported event data, with no state and no methods. Most are key names for
 * app, user, device, ad, order and report attributes. The AD_TYPE_* constants are lowercase tokens
 * for ad kinds. The EN_* and PAGE_TITLE_* constants are Chinese labels for buttons and screens,
 * not key names.
 */
package com.cybenia.modules.datareport.events;

/**
 * SDK 字段定义
 */
public class Fields {
    // 事件ID
    public static final String EVENT_ID = "event_id";
    /**
     * Key for the event time, separate from CLIENT_TIME below, so one event can carry both
     * timestamps.
     */
    public static final String EVENT_TIME = "event_time";
    // 客户端时间
    public static final String CLIENT_TIME = "client_time";
    // GAME ID
    public static final String GAME_ID = "game_id";
    // GAME VERSION
    public static final String APP_VERSION = "app_version";
    /**
     * Key for the app identifier, listed with GAME_ID and APP_VERSION among the app identity
     * fields.
     */
    public static final String APP_ID = "app_id";
    // SDK唯一ID
    public static final String ALD_UUID = "uuid";
    // 设备ID
    public static final String IDFA = "idfa";
    // 上报事件
    public static final String EVENT_NAME = "event_name";
    /**
     * Key for a user-level UUID, distinct from the SDK-wide ALD_UUID key "uuid".
     */
    public static final String ALD_USER_UUID = "user_uuid";
    /**
     * Further device and advertising identifier keys; each is its own field, so one event may
     * carry several of them alongside IDFA.
     */
    public static final String ALD_GAID = "gaid";
    public static final String OAID = "oaid";
    public static final String ANDROID_ID = "android_id";
    // UTMA
    public static final String ALD_UTMA = "utma";
    // 登录方式
    public static final String LOGIN_METHOD = "login_method";
    // openid
    public static final String OPEN_ID = "openid";
    // SERVER ID
    public static final String SERVER_ID = "server_id";
    // SERVER NAME
    public static final String SERVER_NAME = "server_name";
    // ROLE ID
    public static final String ROLE_ID = "role_id";
    // ROLE LEVEL
    public static final String ROLE_LEVEL = "role_level";
    // 设备品牌
    public static final String DEVICE_BRAND = "device_brand";
    // 设备型号
    public static final String DEVICE_MODEL = "device_model";
    /**
     * Key for the device name, separate from the brand, model and manufacturer keys.
     */
    public static final String DEVICE_NAME = "device_name";
    // 设备生产厂家
    public static final String DEVICE_MANU = "device_manufacturer";
    // Cpu型号
    public static final String CPU_MODEL = "cpu_model";
    // Cpu架构
    public static final String CPU_ARCHITECTURE = "cpu_architecture";
    // ROM总容量
    public static final String ROM_TOTAL = "rom_total";
    // ROM可用容量
    public static final String ROM_AVAILABLE = "rom_available";
    // 运行内存总量
    public static final String RAM_TOTAL = "ram_total";
    // 屏幕分辨率
    public static final String SCREEN_RES = "screen_resolution";
    // 屏幕密度
    public static final String SCREEN_DENS = "screen_density";
    // 是否模拟器
    public static final String IS_EMULATOR = "is_emulator";
    // 软件版本
    public static final String SDK_VERSION = "sdk_version";
    // 是否ROOT设备
    public static final String IS_ROOTED = "is_rooted";
    // 操作系统
    public static final String OS = "os";
    // 操作系统版本
    public static final String OS_VERSION = "os_version";
    // 操作系统语言
    public static final String LOCALE = "locale";
    // 时区
    public static final String TIMEZONE = "timezone";
    /**
     * Country code and carrier get their own keys, next to the network type key.
     */
    public static final String COUNTRY_CODE = "country_code";
    public static final String CARRIER = "carrier";
    // 网络类型
    public static final String NETWORK_TYPE = "network_type";
    /**
     * Keys for the version strings of two platform components; this class does not fill in their
     * values.
     */
    public static final String GOOGLE_VER = "google_version";
    public static final String FACEBOOK_VER = "facebook_version";
    /************************** 界面上报信息 ****************************/
    // 界面名字
    public static final String PAGE_TITLE = "page_title";
    /************************** 点击按钮信息 ****************************/
    public static final String ELEMENT_ID = "element_id";
    /**
     * Key for a clicked element's name. The EN_* constants below are label values of this kind,
     * each ending in the Chinese word for button.
     */
    public static final String ELEMENT_NAME = "element_name";

    /************************** 广告上报信息 ****************************/
    //广告位ID
    public static final String AD_SLOT_ID = "ad_slot_id";
    //广告名称
    public static final String AD_SLOT_NAME = "ad_slot_name";
    //广告平台
    public static final String AD_PLATFORM = "ad_platform";
    //广告类型
    public static final String AD_TYPE = "ad_type";
    //广告类型
    public static final String AD_TYPE_REWARDED = "rewarded_video";
    /**
     * More ad type tokens. Like AD_TYPE_REWARDED, they are values for the AD_TYPE field rather
     * than keys.
     */
    public static final String AD_TYPE_INTERSTITIAL = "interstitial";
    public static final String AD_TYPE_SPLASH = "splash";
    public static final String AD_TYPE_NATIVE = "native";
    public static final String AD_TYPE_BANNER = "banner";
    public static final String AD_TYPE_FEED = "feed";
    public static final String AD_TYPE_FULLSCREEN = "fullscreen_video";
    public static final String AD_TYPE_FLOATING = "floating";
    public static final String AD_TYPE_POPUP = "popup";
    public static final String AD_TYPE_PLAYABLE = "playable";
    //广告平台
    public static final String AD_BROKER = "ad_broker";
    //广告展示时长
    public static final String AD_PLAY_DUR = "ad_play_dur";
    //广告报错信息
    public static final String ERROR_MSG = "error_msg";
    //广告奖励
    public static final String AD_REWARD_AMOUNT = "ad_reward_amount";

    /************************** 订单上报信息 ****************************/
    public static final String ORDER_ID = "order_id";
    // 订单金额
    public static final String ORDER_AMOUNT = "order_amount";
    // 支付渠道
    public static final String PAY_CHANNEL = "pay_channel";
    //支付货币种类
    public static final String PAY_CURRENCY = "pay_currency";
    //支付类型
    public static final String PAY_METHOD = "pay_method";
    //支付的金额信息
    public static final String PAY_AMOUNT = "pay_amount";
    //上报渠道名称
    public static final String REPORT_PLATFORM = "report_platform";
    //上报内容
    public static final String REPORT_CONTENT = "report_content";
    //上报事件
    public static final String REPORT_EVENT = "report_event";
    //上报状态
    public static final String REPORT_STATUS = "report_status";
    //VIP等级信息
    public static final String ROLE_VIP_LEVEL = "role_vip_level";
    /**
     * Key for a user identifier, separate from ALD_USER_UUID and OPEN_ID.
     */
    public static final String USER_ID = "user_id";
    public static final String HB_INTERVAL = "hb_interval";

    /**
     * Keys for a channel-side order id and channel id, kept apart from ORDER_ID and PAY_CHANNEL.
     */
    public static final String CHANNEL_ORDER_ID = "channel_order_id";
    public static final String CHANNEL_ID = "channel_id";

    /**
     * From here on the constants are label values, not keys. This group covers login and account
     * screen buttons.
     */
    public static final String EN_CLOSE = "关闭按钮";
    public static final String EN_OTHER_LOGIN = "其他登录方式按钮";
    public static final String EN_LOGIN_GOOGLE = "Google登录按钮";
    public static final String EN_FACEBOOK_LOGIN = "Facebook登录按钮";
    public static final String EN_LOGIN_ACCOUNT = "账号登录按钮";
    public static final String EN_PRIVACY_POLICY_CHECKBOX = "隐私政策勾选框按钮";
    public static final String EN_PRIVACY_POLICY = "隐私政策按钮";
    public static final String EN_FORGET_PASSWORD = "忘记密码按钮";
    public static final String EN_HAD_ACCOUNT = "已有账号按钮";
    public static final String EN_REGISTER_ACCOUNT = "注册账号按钮";
    public static final String EN_LOGIN = "登录按钮";
    public static final String EN_SEND_CODE = "发送验证码按钮";

    /**
     * Generic dialog and navigation button labels.
     */
    public static final String EN_CONFIRM = "确认按钮";
    public static final String EN_CANCEL = "取消按钮";
    public static final String EN_BACK = "返回按钮";
    public static final String EN_NEXT = "下一步按钮";
    public static final String EN_LEFT_MOVE = "左滑按钮";
    public static final String EN_RIGHT_MOVE = "右滑按钮";

    /**
     * Labels for account switching and deletion, binding, customer service and floating-window
     * buttons.
     */
    public static final String EN_SWITCH_ACCOUNT = "切换账号按钮";
    public static final String EN_DELETE_USER = "删除账号按钮";
    public static final String EN_CONTINUE_GAME = "继续游戏按钮";
    public static final String EN_BIND_EMAIL = "绑定邮箱按钮";
    public static final String EN_BIND_FACEBOOK = "绑定Faceook按钮";
    public static final String EN_BIND_GOOGLE = "绑定Google按钮";
    public static final String EN_CUSTOMER_SERVICE = "客服按钮";
    public static final String EN_FLOAT = "悬浮窗按钮";

    /**
     * Page title values. Each ends in the Chinese word for screen, except the forgot-password
     * ones, which name their step in brackets.
     */
    public static final String PAGE_TITLE_SWITCH_USER = "账号切换界面";
    public static final String PAGE_TITLE_ACCOUNT_LOGIN = "账号登录界面";
    public static final String PAGE_TITLE_FP_EMAIL = "忘记密码【邮箱界面】";
    public static final String PAGE_TITLE_FP_CODE = "忘记密码【验证码界面】";
    public static final String PAGE_TITLE_FP_NEW_PASSWORD = "忘记密码【重置密码界面】";
    public static final String PAGE_TITLE_REGISTER_ACCOUNT = "注册账号界面";
    public static final String PAGE_TITLE_USER_BIND = "用户绑定界面";
    public static final String PAGE_TITLE_EMAIL_BIND = "邮箱绑定界面";
    public static final String PAGE_TITLE_USER_LOGIN = "用户登录主界面";
    public static final String PAGE_TITLE_FLOAT = "悬浮窗界面";

    /**
     * More page titles: floating-window red packet, gift code, payment, account deletion, welcome
     * and privacy screens.
     */
    public static final String PAGE_TITLE_FLOAT_RED = "悬浮窗红包界面";
    public static final String PAGE_TITLE_GIFT_CODE = "礼包兑换码展示界面";
    public static final String PAGE_TITLE_PAY = "支付界面";
    public static final String PAGE_TITLE_DELETE_USER = "删除账号界面";
    public static final String PAGE_TITLE_WELCOME = "欢迎界面";
    public static final String PAGE_TITLE_PRIVACY = "隐私政策界面";
}
