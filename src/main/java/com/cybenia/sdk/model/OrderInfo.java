package com.cybenia.sdk.model;

/**
 * An order of the game, handed to the channel's orderCreateBefore and pay.
 */
public class OrderInfo {
}
