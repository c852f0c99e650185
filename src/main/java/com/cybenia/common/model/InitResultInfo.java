/*
 * Holds the settings from the SDK init response in one shared, lazily created instance: sandbox
 * and log switches, payment channel flags, share texts, update prompt data, the report switch,
 * float view flags and examine fields. All fields are public and mutable, so callers read and
 * write them directly on the object that getInstance returns.
 */
package com.cybenia.common.model;

import org.json.JSONObject;

public class InitResultInfo {
    /**
     * Created on the first getInstance call and then reused, so every field keeps its last
     * assigned value for the life of the process.
     */
    private static InitResultInfo initResultInfo;

    public boolean sandBoxMode;// 是否沙盒模式
    public boolean logDebug;// 是否打印log

    /**
     * Boxed Boolean, so it stays null until something assigns it, unlike the primitive flags that
     * default to false.
     */
    public Boolean float_pay_status;

    public String  shareFansUrl;
    public boolean payerMax;// 是否使用 payerMax 支付
    public boolean misPay = false;
    public boolean rustorePay = false;
    public boolean paypal = false;
    public boolean samsungPay = false;
    public boolean xiaomiPay = false;
    public boolean raZer;
    public String shareUrl;// 邀请链接
    public String shareInvitation;
    public String shareTitle;//分享文案标题
    public String shareImage;//分享图片
    /**
     * updateLevel starts at 0 and updateWay at -1, and callers can tell these defaults apart from
     * values received later.
     */
    public int updateLevel = 0;
    public int updateWay = -1;
    public String updateMsg = "";
    public String updateUrl = "";

    /**
     * Kept as a string whose default is "0", not as a boolean.
     */
    public String reportType = "0";// 广告和所有事件上报控制开关

    public boolean cutPay;
    public boolean isOpenH5 = false;//是否启用内嵌H5

    /**
     * Stays null until the init data assigns it.
     */
    public JSONObject payTypes;// 其他支付渠道
    public boolean myCardPay;// MyCard
    public boolean google;
    public boolean silentLogin;
    public boolean unionPayOnline;//银联在线支付
    public boolean unionPayQrcode;//银联二维码
    public boolean showFloatView;// 浮动窗口
    public boolean showFloatKFView = false;// 浮动窗口的客服按钮
    public boolean goGame;

    public String switch_cipher = "/debugAld";
    public int show_appraise = 0;
    public int is_examine = 0;
    public String examine_username = "";
    public String examine_password = "";
    public String webPay;// 网页支付链接


    private InitResultInfo() {

    }

    public static InitResultInfo getInstance() {
        if (initResultInfo == null) {
            initResultInfo = new InitResultInfo();
        }
        return initResultInfo;
    }
}
