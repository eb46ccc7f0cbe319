package hik.common.bbg.picktime.view;

import java.util.Date;

/**
 * 确认对话框的行为：单时间对话框给出一个时间，时间段对话框给出开始和结束时间
 */
public interface ActionConfirm {
    void onConfirm(Date... dates);
}
