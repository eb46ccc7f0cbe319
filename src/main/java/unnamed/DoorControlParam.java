package unnamed;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 门禁点反控请求: type 0 常开, 1 关门, 2 开门, 3 常关.
 */
@Keep
public class DoorControlParam {

    private List<String> doorIndexCodes;

    private int controlType;

    public void setIndexCodes(List<String> indexCodes) {
        this.doorIndexCodes = indexCodes;
    }

    public void setType(int type) {
        this.controlType = type;
    }
}
