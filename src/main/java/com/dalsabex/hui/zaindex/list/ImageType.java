package com.dalsabex.hui.zaindex.list;

/**
 * Every constant carries 0, so getValue cannot tell them apart; ordinal or name can.
 */
public enum ImageType {
    COLLECTION(0), // 收藏
    HOT(0),        // 热门标识
    LOCATION(0),   // 定位
    SEARCH(0);     // 搜索

    private int mValue;

    /***
     * 初始化
     * @param mValue
     */
    ImageType(int mValue) {
        this.mValue = mValue;
    }

    /**
     * 返回枚举的value值
     * @return
     */
    public int getValue() {
        return this.mValue;
    }

}
