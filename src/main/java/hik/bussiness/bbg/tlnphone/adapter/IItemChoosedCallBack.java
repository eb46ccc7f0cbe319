package hik.bussiness.bbg.tlnphone.adapter;

/**
 * 列表项勾选回调
 */
public interface IItemChoosedCallBack {

    void onItemChecked(Object item, boolean isChecked);
}
