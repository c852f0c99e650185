package com.cybenia.modules.datareport.adapter;

/**
 * The events the data-report module hands to its adapters.
 */
public enum AdvertStatusEnum {
    SDK_INIT,
    GAME_CREATE_ROLE,
    GAME_LOGIN_ROLE,
    GAME_UPDATE_LEVEL,
    SDK_PAY_FINISH,
    EVENT_REPORT,
    USER_CLICK,
    SDK_OPEN_LOGIN,
    SDK_LOGIN_PAGE,
    SDK_SELECT_REGISTER,
    SDK_Guest_LOGIN,
    SDK_CLICK_LOGIN_BUTTON,
    SDK_CLICK_REGISTER_BUTTON,
    SDK_SERVER_TO_LOGIN
}
