/*
 * Names a new PNG file, not yet created, under the storage root using the current time in
 * milliseconds.
 */
package unnamed;

import java.io.File;

public class PhotoFiles {

    public static File newPhotoFile() {
        return new File(
            StorageUtils.getRootPath() + File.separator + "hikvision",
            System.currentTimeMillis() + ".png"
        );
    }
}
