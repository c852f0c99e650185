package com.cybenia.common.model;

/**
 * A channel's answer: code 0 is success; data carries the JSON the caller reads.
 */
public class ResultInfo {
    public int code;
    public String msg;
    public String data;

    public ResultInfo(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
