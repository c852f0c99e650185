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
    EVENT_REPORT
}
