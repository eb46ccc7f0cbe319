package hik.common.bbg.picktime.view;

import java.util.Date;

public interface ActionConfirm {
    void onConfirm(Date date);
}
