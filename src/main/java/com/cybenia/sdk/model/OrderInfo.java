package com.cybenia.sdk.model;

/**
 * An order of the game, handed to the channel's orderCreateBefore and pay: the SDK's order id, the
 * product, and the amounts the pay report carries (in US dollars, and in the currency paid).
 */
public class OrderInfo {
    private final String aldOrderId;
    private final String producId;
    private final String amountUsd;
    private final String amountReal;
    private final String currency;

    public OrderInfo(String aldOrderId, String producId, String amountUsd, String amountReal, String currency) {
        this.aldOrderId = aldOrderId;
        this.producId = producId;
        this.amountUsd = amountUsd;
        this.amountReal = amountReal;
        this.currency = currency;
    }

    public String getAldOrderId() {
        return aldOrderId;
    }

    public String getProducId() {
        return producId;
    }

    public String getAmountUsd() {
        return amountUsd;
    }

    public String getAmountReal() {
        return amountReal;
    }

    public String getCurrency() {
        return currency;
    }
}
