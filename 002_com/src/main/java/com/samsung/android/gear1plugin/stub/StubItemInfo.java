/*
 * An immutable value filled by one constructor call whose thirteen arguments come in a fixed
 * order. StubAdapter shows its name, price and currency. index links the item back to its node in
 * stublist.xml.
 */
package com.samsung.android.gear1plugin.stub;

/**
 * One watch app that the store offers, as stublist.xml lists it; index is the position of its
 * node in that file.
 */
public class StubItemInfo {
    private final String productID;
    private final String productName;
    private final String appId;
    private final String screenShotImgURL;
    private final String productIconImgURL;
    private final String currencyUnit;
    /**
     * Kept as text exactly as the file gives it; no number parsing happens here.
     */
    private final String price;
    private final String discountPrice;
    private final String discountFlag;
    private final String versionName;
    private final String versionCode;
    private final String realContentSize;
    private final int index;

    /**
     * The arguments are positional and nearly all strings, so swapping two, say price and
     * discountPrice, still compiles; the callers' order has to match this list.
     */
    public StubItemInfo(String productID, String productName, String appId, String screenShotImgURL,
            String productIconImgURL, String currencyUnit, String price, String discountPrice, String discountFlag,
            String versionName, String versionCode, String realContentSize, int index) {
        this.productID = productID;
        this.productName = productName;
        this.appId = appId;
        this.screenShotImgURL = screenShotImgURL;
        this.productIconImgURL = productIconImgURL;
        this.currencyUnit = currencyUnit;
        this.price = price;
        this.discountPrice = discountPrice;
        this.discountFlag = discountFlag;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.realContentSize = realContentSize;
        this.index = index;
    }

    public String getproductName() {
        return productName;
    }

    public String getAppId() {
        return appId;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrencyUnit() {
        return currencyUnit;
    }

    public int getIndex() {
        return index;
    }
}
