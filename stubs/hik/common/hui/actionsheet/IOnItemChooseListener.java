// Stand-in for the in-house HUI action sheet's choice listener (not available); written from its callers.
package hik.common.hui.actionsheet;

public interface IOnItemChooseListener {
    void onItemChoose(HUIActionSheetDataEntry entry);
}
