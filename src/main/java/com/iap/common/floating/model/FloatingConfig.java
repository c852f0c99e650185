package com.iap.common.floating.model;

/** What the floating ball shows: its type and, if any, the label beside it. */
public final class FloatingConfig {

    public final String ballType;
    public final LabelInfo labelInfo;

    public FloatingConfig(String ballType, LabelInfo labelInfo) {
        this.ballType = ballType;
        this.labelInfo = labelInfo;
    }

    /** The label's text, its tracking type and the link it opens. */
    public static final class LabelInfo {
        public final String text;
        public final String itemType;
        public final String jumpUrl;

        public LabelInfo(String text, String itemType, String jumpUrl) {
            this.text = text;
            this.itemType = itemType;
            this.jumpUrl = jumpUrl;
        }
    }
}
