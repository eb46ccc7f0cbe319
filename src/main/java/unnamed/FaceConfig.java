/*
 * Holds process-wide face capture settings in one lazily created instance whose public fields the
 * camera, checking and image code read directly. getFreshInstance puts every field back to its
 * default and returns the same object, so references taken earlier also see the reset values.
 */
package unnamed;

public final class FaceConfig {
    public boolean livenessRequired = false;
    public boolean checkTooClose = false;
    public float zoomScale = 1f;
    public boolean keepPhotos = false;
    /**
     * Size limit in kilobytes, compared against compressed JPEG byte counts divided by 1024.
     */
    public int maxSizeKb = 200;//最大200k
    public int sampleSize = 1;
    public boolean cropEnabled = true;
    public boolean autoFocus = true;
    public boolean soundEnabled = true;
    public String phone = "";
    public String personId = null;
    /**
     * Set together with personId and phone by withPersonInfo, and decides whether those two are
     * passed to the capture screens.
     */
    public boolean hasPersonInfo = false;
    /**
     * Together with targetWidth, this is the bounding box used by scaleToTarget.
     */
    public float targetHeight = 1280f;
    public float targetWidth = 720f;
    public boolean debugMode = false;
    public float livenessThreshold = 0.8f;

    private FaceConfig() {
    }

    public static FaceConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }
    public static FaceConfig getFreshInstance() {
        SingletonHolder.INSTANCE.resetDefaults();
        return SingletonHolder.INSTANCE;
    }
    private void resetDefaults() {
        livenessRequired = false;
        checkTooClose = false;
        zoomScale = 1.0f;
        keepPhotos = false;
        maxSizeKb = 200;
        sampleSize = 1;
        cropEnabled = true;
        autoFocus = true;
        soundEnabled = true;
        phone = "";
        personId = null;
        hasPersonInfo = false;
        targetHeight = 1280f;
        targetWidth = 720f;
        debugMode = false;
        livenessThreshold = 0.8f;
    }
    /**
     * The holder class is loaded on the first getInstance call, so the instance is created once
     * without explicit locking.
     */
    private static final class SingletonHolder {
        private static final FaceConfig INSTANCE = new FaceConfig();
    }
}
