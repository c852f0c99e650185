package com.cybenia.common.module.personal_popup;

/**
 * What the review-for-gift popup offers: its type ("positive_reviews" asks for a review), the
 * gift code, a page to open; and whether the player has sent a picture.
 */
public class GoodCommentInfo {
    private static GoodCommentInfo instance;

    String type;
    String giftCode;
    String url;
    boolean positiveloadingOne;

    public static synchronized GoodCommentInfo getInstance() {
        if (instance == null) {
            instance = new GoodCommentInfo();
        }
        return instance;
    }

    public String getType() {
        return type;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public String getUrl() {
        return url;
    }

    public void setPositiveloadingOne(boolean positiveloadingOne) {
        this.positiveloadingOne = positiveloadingOne;
    }
}
