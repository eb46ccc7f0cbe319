package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Adds a saved file to the media store so that galleries list it.
 */
public final class MediaScanner {

    private MediaScanner() {
    }

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
