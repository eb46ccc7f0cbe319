/*
 * Holds real-play options as public fields, so callers set them directly and pass the object to
 * applySettings. A null stream index array or item list means the defaults are used. The two
 * IntDef annotation types name the allowed stream mode values and stream type values.
 */
package hik.business.ebg.video.realplay;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import unnamed.RealplayOuterCallback;
import unnamed.ShareItem;

/**
 * 实时预览配置信息
 */
public class RealplaySettings {
    /**
     * 默认是否启用PTZ
     */
    public boolean enabled = true;
    /**
     * 默认是否开启声音
     */
    public boolean soundEnabled = false;
    /**
     * 默认是否支持清晰度高低
     */
    public boolean qualityEnabled = false;
    /**
     * 默认是否支持全屏
     */
    public boolean fullScreenEnabled = true;
    /**
     * 流类型索引列表，可为NULL，使用默认项
     */
    public int[] highStreamIndexes = null;
    /**
     * 流类型索引列表，可为NULL，使用默认项
     */
    public int[] standardStreamIndexes = null;

    public List<ShareItem> highStreamItems = null;
    public List<ShareItem> standardStreamItems = null;

    /**
     * A null adapter is a valid value, meaning no adapter is supplied.
     */
    public RecyclerView.Adapter<?> adapter = null;
    /**
     * 智能预览模式下流类型选择
     */
    private int smartStreamMode = StreamTypeMode.SmartMode;
    /**
     * 普通预览模式下默认流类型选择
     */
    private int defaultStreamMode = StreamTypeMode.DefaultMode;

    public RealplayOuterCallback menuAdapter;

    public int getSmartStreamMode() {
        return smartStreamMode;
    }

    public @StreamTypeMode
    int getDefaultStreamMode() {
        return defaultStreamMode;
    }

    @IntDef(value = {StreamTypeMode.DefaultMode, StreamTypeMode.SmartMode})
    public @interface StreamTypeMode {
        int SmartMode = 1;
        int DefaultMode = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {SupportedStreamType.High, SupportedStreamType.Standard})
    public @interface SupportedStreamType {
        // High is 0 and Standard is 1, which matches the highStream and standardStream field pairs
        // above.
        int High = 0;
        int Standard = 1;
    }
}
