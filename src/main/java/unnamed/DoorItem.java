package unnamed;

import androidx.annotation.Keep;

/**
 * 门禁点反控结果: status 0 为成功.
 */
@Keep
public class DoorItem {

    private String doorIndexCode;

    private int status;

    public String getDoorIndexCode() {
        return doorIndexCode;
    }

    public int getStatus() {
        return status;
    }
}
