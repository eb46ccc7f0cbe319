package hik.ebg.owner.wxapi;

import hik.business.bbg.sharesdk.wx.WXPayEntry;

/**
 * 微信支付后的回调
 */
public class WXPayEntryActivity extends WXPayEntry {
}
