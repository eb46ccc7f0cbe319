/*
 * Reads the media library through HiMediaManager, turns its date-keyed map of files into
 * PictureGroup lists, and deletes selected files. Loading runs on an IO thread and reports back on
 * the main thread, while deletion runs synchronously on the caller's thread. groupPictures and
 * toMediaFile apply matching type rules, so the paths copied into a LocalPicture return to the
 * same HiMediaFile fields when deleting.
 */
package unnamed;

import com.blankj.utilcode.util.TimeUtils;
import com.gxlog.GLog;

import hik.bussiness.isms.filemanager.data.FileDataSource;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.data.bean.PictureGroup;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>
 * 本地图片 在此进行具体的图片的加载和分组
 */


public class LocalFileDataSource implements FileDataSource {

    @Override
    public void loadAllImages(final CallBack callBack) {
        Single.create(new SingleOnSubscribe<TreeMap<String, List<HiMediaFile>>>() {
            @Override
            public void subscribe(SingleEmitter<TreeMap<String, List<HiMediaFile>>> emitter) throws Exception {
                // Loading and reading the map both happen inside the Single, so both run on the IO
                // scheduler chosen below.
                HiMediaManager.getInstance().loadMediaFiles();
                emitter.onSuccess(HiMediaManager.getInstance().getMediaFiles());
            }
        }).map(new Function<TreeMap<String, List<HiMediaFile>>, List<PictureGroup>>() {
            // When groupPictures returns null for an empty library, RxJava 2 rejects the null
            // mapper result with a NullPointerException. The error consumer then runs and the
            // caller gets onFailed instead of an empty list.
            @Override
            public List<PictureGroup> apply(TreeMap<String, List<HiMediaFile>> mediaFilesByDate) throws Exception {
                //分组
                return groupPictures(mediaFilesByDate);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PictureGroup>>() {
                    @Override
                    public void accept(List<PictureGroup> pictureGroups) throws Exception {
                        // observeOn delivers this on the Android main thread, so the callback may
                        // touch views directly.
                        callBack.onSuccess(pictureGroups);
                        GLog.i("LocalFileDataSource", "get mediaFile list success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception from loading, grouping or the null-result check ends here,
                        // and only its message is logged.
                        callBack.onFailed();
                        GLog.e("LocalFileDataSource", throwable.getMessage());
                    }
                });
    }

    @Override
    public void delImages(List<LocalPicture> pictureList, final DelCallBack callBack) {
        // Files are deleted one at a time. A failure is logged with the manager's last error
        // message, or a generic text when there is none, and the loop moves on to the next file.
        for (int i = 0, size = pictureList.size(); i < size; i++) {
            LocalPicture picture = pictureList.get(i);
            if (HiMediaManager.getInstance().deleteMediaFile(toMediaFile(picture))) {
                GLog.i("LocalFileDataSource", "deleteImage success");
            } else {
                HiError hiError = HiErrorManager.getLastError();
                String errInfo = "deleteImage failed";
                if (hiError != null) {
                    errInfo = hiError.getErrorMessage();
                }
                GLog.e("LocalFileDataSource", "[0]" + errInfo);
            }
        }
        // onComplete fires exactly once after the loop, also for an empty list, and carries no
        // count of failed deletions.
        callBack.onComplete();
    }

    /**
     * 按照日期分组
     */
    private List<PictureGroup> groupPictures(TreeMap<String, List<HiMediaFile>> treeMap) {
        // An empty map, and a map whose lists are all empty, both give null rather than an empty
        // list.
        if (treeMap.isEmpty()) {
            return null;
        }
        List<PictureGroup> pictureGroupList = new ArrayList();
        Iterator iterator = treeMap.entrySet().iterator();

        //分组
        while (iterator.hasNext()) {
            // Raw Map.Entry forces casts here. The key is passed unchanged into the PictureGroup
            // constructor.
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            List<HiMediaFile> mediaFileList = (List) entry.getValue();
            if (mediaFileList.isEmpty()) {
                continue;
            }
            List<LocalPicture> pictureList = new ArrayList();
            for (HiMediaFile mediaFile : mediaFileList) {
                LocalPicture picture = new LocalPicture();
                picture.setTag(mediaFile.getTag());
                picture.setName(mediaFile.getFileName());
                picture.setDate(mediaFile.getDate());
                picture.setLastModified(mediaFile.getLastModified());
                picture.setThumbnailsPath(mediaFile.getThumbnailFilePath());
                // Type 0 is a picture whose image path is the media file itself. Type 1 is a video
                // whose image path is its cover and whose video path is the media file. Any other
                // type leaves the type and image path unset, but the item is still added to the
                // group.
                switch (mediaFile.getType()) {
                    // 图片
                    case 0:
                        picture.setType(LocalPicture.ImageType.PICTURE);
                        picture.setImagePath(mediaFile.getMediaFilePath());
                        break;
                    // 视频
                    case 1:
                        picture.setType(LocalPicture.ImageType.VIDEO);
                        picture.setImagePath(mediaFile.getVideoCoverFilePath());
                        picture.setVideoPath(mediaFile.getMediaFilePath());
                        break;
                    default:
                        break;
                }
                pictureList.add(picture);
            }
            PictureGroup pictureGroup = new PictureGroup(key, pictureList);
            pictureGroupList.add(pictureGroup);
        }
        if (pictureGroupList.isEmpty()) {
            return null;
        }
        //根据日期排序
        Collections.sort(pictureGroupList, new Comparator<PictureGroup>() {
            @Override
            public int compare(PictureGroup pictureGroup1, PictureGroup pictureGroup2) {
                String time1 = pictureGroup1.getDateInfo();
                String time2 = pictureGroup2.getDateInfo();
                try {
                    Date date1 = TimeUtils.string2Date(time1, "yyyy-MM-dd");
                    Date date2 = TimeUtils.string2Date(time2, "yyyy-MM-dd");
                    //日期越大排在越前
                    if (date1 == null || date2 == null) {
                        return 0;
                    }
                    // Swapping the arguments gives descending order: when date2 is later than
                    // date1 the result is positive, so group1 sorts after group2 and the newest
                    // day comes first.
                    return Long.compare(date2.getTime(), date1.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
        return pictureGroupList;
    }


    /**
     * 构造删除的实体
     */
    private HiMediaFile toMediaFile(LocalPicture picture) {
        String tag = picture.getTag();
        String date = picture.getDate();
        String mediaFilePath = picture.getImagePath();
        long lastModified = picture.getLastModified();
        String fileName = picture.getName();
        String thumbnailFilePath = picture.getThumbnailsPath();
        String videoFilePath = picture.getVideoPath();
        int type;
        String tVideoCoverFilePath;
        String tMediaFilePath;
        // Reverses the mapping used when grouping. For a video, the picture's image path becomes
        // the cover and its video path becomes the media file. Pictures and unknown types use the
        // image path as the media file with an empty cover path.
        switch (picture.getType()) {
            case PICTURE:
                type = 0;
                tVideoCoverFilePath = "";
                tMediaFilePath = mediaFilePath;
                break;
            case VIDEO:
                type = 1;
                tVideoCoverFilePath = mediaFilePath;
                tMediaFilePath = videoFilePath;
                break;
            default:
                type = 0;
                tVideoCoverFilePath = "";
                tMediaFilePath = mediaFilePath;
                break;
        }
        return new HiMediaFile(tag, type, fileName, tMediaFilePath, thumbnailFilePath, tVideoCoverFilePath, date, lastModified);
    }
}
