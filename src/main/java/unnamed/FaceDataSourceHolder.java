/*
 * Keeps one face detection data source, obtained from the injection helper, behind a lazily
 * created shared holder.
 */
package unnamed;

import hik.common.isms.facedetect.data.FaceDataInject;
import hik.common.isms.facedetect.data.FaceDetectDataSource;

public class FaceDataSourceHolder {
    private volatile static FaceDataSourceHolder instance;
    private FaceDetectDataSource dataSource;
    private FaceDataSourceHolder() {
        this.dataSource = FaceDataInject.provideRemoteFaceDetectDataSource();
    }
    public static FaceDataSourceHolder getInstance() {
        // Double-checked locking: the volatile field lets other threads see the holder only once
        // it is fully built.
        if (instance == null) {
            synchronized (FaceDataSourceHolder.class) {
                if (instance == null) {
                    instance = new FaceDataSourceHolder();
                }
            }
        }
        return instance;
    }
    public FaceDetectDataSource getDataSource() {
        return dataSource;
    }
    /**
     * The next getInstance call creates a new holder and a new data source, while references
     * already obtained keep the old one.
     */
    public void clearInstance() {
        instance = null;
    }
}
