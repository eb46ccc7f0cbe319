/*
 * One process-wide set of picker options. obtain resets the single instance to defaults and
 * returns it, and SelectionBuilder writes into it. The query methods derive the selection mode,
 * orientation and media-type restriction from its fields.
 */
package unnamed;

import android.content.pm.ActivityInfo;

import androidx.annotation.StyleRes;

import hik.common.ebg.matisse.MimeType;
import hik.common.ebg.matisse.R;
import hik.common.ebg.matisse.engine.ImageEngine;

import java.util.List;
import java.util.Set;

public final class SelectionSpec {

    public Set<MimeType> mimeTypes;
    public boolean mediaTypeExclusive;
    @StyleRes
    public int themeId;
    public int requestedOrientation;
    public boolean countable;
    public int maxSelectable;
    public List<CapabilityFilter> filters;

    public ImageEngine imageEngine;

    public float thumbnailScale;
    public int spacing;
    public int gridSpanCount;
    public boolean thumbnailEnabled;
    public boolean mediaEnabled;

    public CauseInfo originalOption;

    // Private constructor.
    private SelectionSpec() {
    }

    /**
     * The holder class is initialized on the first getInstance, so the instance is created lazily
     * and class loading guarantees only one.
     */
    private static final class SingletonHolder {
        private static final SelectionSpec INSTANCE = new SelectionSpec();
    }

    public static SelectionSpec getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static SelectionSpec obtain() {
        SelectionSpec selectionSpec = getInstance();
        // Every obtain wipes settings made by earlier callers, since they all share this object.
        selectionSpec.reset();
        return selectionSpec;
    }

    private void reset() {
        mimeTypes = null;
        mediaTypeExclusive = true;
        mediaEnabled = false;
        themeId = R.style.Matisse_Dracula;
        requestedOrientation = 0;
        countable = false;
        maxSelectable = 1;
        filters = null;
        thumbnailEnabled = false;
        originalOption = null;
        gridSpanCount = 3;
        spacing = 0;
        thumbnailScale = 0.5f;
        // Each reset creates a new GlideImageEngine, replacing any engine set before.
        imageEngine = new GlideImageEngine();
    }

    public boolean isSingleSelection() {
        // Example: countable false with maxSelectable 1 is single selection; maxSelectable 9, or
        // countable true, is not.
        return !countable && maxSelectable == 1;
    }

    public boolean isOrientationSet() {
        return requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public boolean isImageOnly() {
        // With mediaEnabled false, as after reset, this and isVideoOnly are false without reading
        // mimeTypes. An empty mimeTypes set makes both true.
        return mediaEnabled && MimeType.ofImage().containsAll(mimeTypes);
    }

    public boolean isVideoOnly() {
        return mediaEnabled && MimeType.ofVideo().containsAll(mimeTypes);
    }
}
