package hik.ebg.owner.wxapi;

import hik.business.bbg.sharesdk.wx.WXEntry;

/**
 * 微信回调处理
 */
public class WXEntryActivity extends WXEntry {

}
