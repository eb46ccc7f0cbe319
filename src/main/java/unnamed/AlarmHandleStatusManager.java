package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 告警处理备注的提交结果: 1 成功, 0 失败
 */
public class AlarmHandleStatusManager {
    private static final AlarmHandleStatusManager INSTANCE = new AlarmHandleStatusManager();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    public static AlarmHandleStatusManager getInstance() {
        return INSTANCE;
    }

    public void update(String remark, int status) {
        statuses.put(remark, status);
    }
}
