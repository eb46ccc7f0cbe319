package unnamed;

/**
 * 推送消息处理配置
 */
public class MessageConfig {
    /**
     * 按 eventId 丢弃重复推送
     */
    public static boolean filterDuplicates = true;
}
