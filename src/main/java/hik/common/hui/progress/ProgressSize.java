package hik.common.hui.progress;

/**
 * 进度条的大小
 */
public enum ProgressSize {
    /** default size for progress */
    Small,
    /** the bigger size for progress */
    Big,
    /** custom size for progress */
    Custom
}
