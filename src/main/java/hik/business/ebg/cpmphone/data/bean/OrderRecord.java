package hik.business.ebg.cpmphone.data.bean;

/**
 * for OrderRes{@link OrderRes}, UnPaidOrder{@link PayRecordRes.UnPaidOrder} and UnpaidOrder{@link PayRecordRes2.UnpaidOrder}
 */
public interface OrderRecord {
    /**
     * True only for a year header row; getYearX then gives its year.
     */
    boolean isYearIndex();
    int getYearX();
}
