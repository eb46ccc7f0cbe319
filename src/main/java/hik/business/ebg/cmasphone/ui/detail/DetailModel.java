/*
 * Loads a notice or announcement detail, rewrites its attachment, video and image addresses
 * against a storage base address, and downloads attached files into a per-announcement cache with
 * optional progress reporting. Callers set the id, message type and storage choice before calling
 * loadDetail or a download method, and results come back through four LiveData fields. Downloads
 * go through one OkHttp client whose network interceptor wraps each response body so that reading
 * it reports progress. Progress callbacks are shared through the singleton interceptor's
 * concurrent map, keyed by the URL-decoded request URL. downloadAndCache registers a callback
 * before the call and removes it afterwards, and the body also removes it on a read error or when
 * reading finishes.
 */
package hik.business.ebg.cmasphone.ui.detail;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.FileUtils;

import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.retrofit.interceptor.HeaderInterceptor;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cmasphone.data.bean.AnnounceDetail;
import hik.business.ebg.cmasphone.data.bean.AttachFile;
import hik.business.ebg.cmasphone.data.bean.DetailReq;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.AnnounceRepository;
import unnamed.AppLogger;
import unnamed.CollectionUtils;
import unnamed.FormatUtils;
import unnamed.HiAccountUtils;
import unnamed.HttpClientManager;
import unnamed.HttpClientManager.SslConfig;

/**
 * Holds per-screen state (id, type, storage choice, progress callback) that every load and
 * download reads; announceId also prefixes every cache file name.
 */
public class DetailModel extends RxViewModel {

    /**
     * Image sources containing this prefix keep their own styling, and every other non-empty
     * source gets a width-limiting inline style in handleDetailResponse.
     */
    private static final String CONST_HTTP_HTTPS_PREFIX = "http://img.baidu.com/hi";
    private static final String NODE_IMG = "img";
    private static final String ATTR_SRC = "src";

    /**
     * 进度回调接口(在子线程中调用)
     */
    public interface ProgressCallback {
        /**
         * contentLength is the body's declared length (OkHttp gives -1 when it is unknown),
         * readCount is the running total, and diff is the size of the latest read, which is -1 at
         * end of stream.
         */
        void onProgress(String url, long contentLength, long readCount, long diff);
    }

    private final AnnounceRepository repository = new AnnounceRepository();

    /**
     * Receives loadDetail results; a missing id or an unknown type is set directly as an error
     * response with code "-1".
     */
    public final MutableLiveData<ApiResponse2<AnnounceDetail>> detailLiveData = new MutableLiveData<>();
    /**
     * Receives downloadFile results when no progress callback is passed, including those from
     * downloadWithoutProgress.
     */
    public final MutableLiveData<ApiResponse2<String>> linkLiveData = new MutableLiveData<>();
    /**
     * Receives downloadFile results when a progress callback is passed.
     */
    public final MutableLiveData<ApiResponse2<String>> downloadLiveData = new MutableLiveData<>();
    /**
     * Receives downloadAttachment results, paired with their AttachFile so the UI can tell which
     * item finished.
     */
    public final MutableLiveData<Pair<AttachFile, ApiResponse2<String>>> attachLiveData = new MutableLiveData<>();

    /**
     * Built once with the progress interceptor and used only by downloadAndCache; size probes
     * build their own client.
     */
    private final OkHttpClient httpClient;
    /**
     * Read on every chunk by reportProgress during attachment downloads; when it is null, progress
     * is dropped.
     */
    private ProgressCallback progressCallback;

    private String announceId;
    private int messageType;
    /**
     * Switches getSaveDir to the public Downloads folder, so changing it after files were cached
     * hides those files from later cache checks.
     */
    private boolean useExternalStorage;

    public void setProgressCallback(ProgressCallback callback) {
        this.progressCallback = callback;
    }

    public void setUseExternalStorage(boolean useExternalStorage) {
        this.useExternalStorage = useExternalStorage;
    }

    public void setAnnounceId(String announceId) {
        this.announceId = announceId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public DetailModel() {
        this.httpClient = createHttpClientBuilder()
            .addNetworkInterceptor(ProgressInterceptor.getInstance())
            .build();
    }

    /**
     * Validates the id and type on the calling thread, then fetches the detail and runs
     * handleDetailResponse inside doOnSuccess, so attachment resolution and HTML rewriting finish
     * before the observer receives the response.
     */
    public void loadDetail() {
        if (TextUtils.isEmpty(announceId)) {
            detailLiveData.setValue(new ApiResponse2<>("-1", "ID不能为空"));
            return;
        }
        final DetailReq request = new DetailReq();
        request.setId(announceId);
        request.setUserId(HiAccountUtils.getUserIndexCode());

        final Single<ApiResponse2<AnnounceDetail>> single;
        // Type 1 selects the notice endpoint and type 2 the announcement endpoint; any other
        // value, including the default 0 when setMessageType was never called, ends in an error
        // response.
        switch (messageType) {
            case 1:
                single = repository.getNoticeDetail(request);
                break;
            case 2:
                single = repository.getAnnounceDetail(request);
                break;
            default:
                detailLiveData.setValue(new ApiResponse2<>("-1", "无效的消息类型"));
                return;
        }
        // An exception thrown from handleDetailResponse turns the success into an error delivered
        // to the observer.
        single.doOnSuccess(this::handleDetailResponse)
            .compose(Transformers.singleSchedulers())
            .compose(getTransformer())
            .subscribe(Observers.responseObserver(detailLiveData::postValue));
    }

    /**
     * Runs on the subscription's worker thread, blocks on the storage-address and attachment
     * requests, and changes the detail in place.
     */
    private void handleDetailResponse(ApiResponse2<AnnounceDetail> response) throws Exception {
        final AnnounceDetail detail = ApiResults.unwrapDataChecked(response, true);
        String baseUrl = null;
        // If the lookup fails, baseUrl stays null and that null is passed to every resolveUrl call
        // below.
        try {
            baseUrl = repository.getMinioUrl().blockingGet();
        } catch (Exception e) {
            AppLogger.error("DetailModel", "getDetail: 获取minio服务地址失败：" + e.getMessage());
        }
        // The attachment field may be a list or a single string, and a string such as "a;b"
        // becomes two entries; any other type leaves the list null, so attachments are skipped.
        Object attachFileUrlObj = detail.getAttachFileUrl();
        List<String> attachFileUrl = null;
        if (attachFileUrlObj instanceof List<?>) {
            //noinspection unchecked
            attachFileUrl = (List<String>) attachFileUrlObj;
        } else if (attachFileUrlObj instanceof String) {
            attachFileUrl = new ArrayList<>();
            String url = (String) attachFileUrlObj;
            if (url.contains(";")) {
                attachFileUrl.addAll(Arrays.asList(url.split("[;]")));
            } else {
                attachFileUrl.add(url);
            }
        }
        if (attachFileUrl != null && !attachFileUrl.isEmpty()) {
            String finalBaseUrl = baseUrl;
            List<AttachFile> attachFiles = new ArrayList<>();
            for (int i = 0; i < attachFileUrl.size(); i++) {
                // Entries that resolve to an empty string are dropped, so attachFiles can be
                // shorter than attachFileUrl.
                String url = FormatUtils.resolveUrl(finalBaseUrl, attachFileUrl.get(i));
                if (!TextUtils.isEmpty(url)) {
                    attachFiles.add(new AttachFile(url));
                }
            }
            // flatMap subscribes to every attachment's IO-scheduled observable at once, so the
            // resulting order can differ from the input order; blockingGet waits for all of them
            // and rethrows the first failure.
            final List<AttachFile> myAttachFiles = Observable.fromIterable(attachFiles)
                .flatMap(this::fetchAttachment)
                .toList()
                .blockingGet();
            detail.setMyAttachFiles(myAttachFiles);
        }
        String content = detail.getContent();
        // For video details, content holds an address rather than HTML; external links and PDFs
        // keep their content untouched.
        if (detail.isIfVideoFile()) {
            //替换视频地址
            detail.setContent(FormatUtils.resolveUrl(baseUrl, content));
        } else if (!TextUtils.isEmpty(content)
            && !detail.isIfExternalLink()
            && !detail.isIfPdf()) {
            final Document document = Jsoup.parse(content);
            Elements imgElements = document.select(NODE_IMG);
            if (CollectionUtils.isNotEmpty(imgElements)) {
                List<String> mySrcs = new ArrayList<>();
                for (Element element : imgElements) {
                    Attributes attributes = element.attributes();
                    String src;
                    // Images without a src are skipped and are not added to mySrcs.
                    if (TextUtils.isEmpty(src = attributes.get(ATTR_SRC))) {
                        continue;
                    }
                    AppLogger.debug("DetailModel", "showRichText: src = " + src);
                    src = FormatUtils.resolveUrl(baseUrl, src);
                    mySrcs.add(src);
                    // Writing the resolved address back into the parsed document makes the
                    // rendered HTML use it.
                    attributes.put(ATTR_SRC, src);
                    if (!TextUtils.isEmpty(src)
                        && !src.contains(CONST_HTTP_HTTPS_PREFIX)) {
                        //图片自适应屏幕宽度
                        element.attr("style", "max-width:100%;height:auto;");
                    }
                }
                detail.setMySrcs(mySrcs);
            }
            //添加html的网页内容
            content = String.format(
                "<html><head>%s</head>"
                    + "<body style=\"margin-right:24px;margin-left:24px;\">"
                    + "%s</body></html>",
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
                    "user-scalable=no\"></meta>" +
                    "<style>img{max-width: 100%; width:auto; height:auto!important;}</style>"
                    + "<style>span.ql-size-huge{font-size: 2.5em;}"
                    + " span.ql-size-small{font-size: 0.75em;}"
                    + " span.ql-size-large{font-size: 1.5em;}</style>"
                    + "<style>p.ql-indent-1{text-indent: 3em;}"
                    + " p.ql-indent-2{text-indent: 6em;}"
                    + " p.ql-indent-3{text-indent: 9em;}"
                    + " p.ql-indent-4{text-indent: 12em;}"
                    + " p.ql-indent-5{text-indent: 15em;}"
                    + " p.ql-indent-6{text-indent: 18em;}"
                    + " p.ql-indent-7{text-indent: 21em;}"
                    + " p.ql-indent-8{text-indent: 24em;}"
                    + " p.ql-indent-9{text-indent: 27em;}"
                    + " p.ql-align-right{text-align: right;}"
                    + " p.ql-direction-rtl{direction: rtl; "
                    + "text-align: inherit;}"
                    + " p.ql-align-right{"
                    + "text-align: right;}"
                    + " p.ql-align-center{"
                    + "text-align: center;}"
                    + " p.ql-align-justify{"
                    + "text-align: justify;}"
                    + " p.ql-align-right{"
                    + "text-align: right;}"
                    + "</style>",
                document.toString());
            detail.setContent(content);
        }
    }

    /**
     * Puts each attachment on its own IO-scheduled observable so that flatMap in
     * handleDetailResponse resolves attachments concurrently.
     */
    private ObservableSource<AttachFile> fetchAttachment(AttachFile attachFile) throws Exception {
        return Observable.just(attachFile.getUrl())
            .map(url -> resolveAttachFile(attachFile, url))
            .subscribeOn(Schedulers.io());
    }

    /**
     * 处理附件下载文件、获取文件大小
     *
     * @param attachFile 附件文件
     * @param url        url地址
     * @return 附件文件
     * @throws Exception 异常
     */
    private AttachFile resolveAttachFile(AttachFile attachFile, String url) throws Exception {
        // A cached copy from an earlier download supplies both the local file and its exact size
        // without any network use; otherwise the size is requested from the server with HEAD.
        final File cacheFile = getCacheFile(url);
        if (cacheFile.exists() && cacheFile.isFile()) {
            attachFile.setDownloadedFile(cacheFile);
            attachFile.setFileSize(FormatUtils.formatFileSize(cacheFile.length()));
        } else {
            attachFile.setFileSize(fetchContentLength(url));
        }
        return attachFile;
    }

    public void downloadWithoutProgress(@Nullable String url) {
        downloadFile(url, null);
    }

    /**
     * 下载附件
     *
     * @param url      地址
     * @param progress 进度回调，null则回调linkLiveData，否则回调 downloadLiveData
     */
    public void downloadFile(String url, @Nullable ProgressCallback progress) {
        // Whether a callback is present, not what it does, decides which LiveData receives the
        // result.
        final MutableLiveData<ApiResponse2<String>> liveData =
            progress == null ? linkLiveData : downloadLiveData;
        if (TextUtils.isEmpty(url)) {
            liveData.setValue(new ApiResponse2<>("-1", "地址不能为空"));
            return;
        }
        // The observer calls setValue, which must run on the main thread, so this relies on
        // singleSchedulers observing there.
        Single.just(url)
            .map(createDownloadMapper(progress))
            .compose(Transformers.singleSchedulers())
            .compose(getTransformer())
            .subscribe(Observers.responseObserver(liveData::setValue));
    }

    /**
     * Reports progress through the model-wide progressCallback, which is read on each chunk, so a
     * callback set or cleared mid-download takes effect at once.
     */
    public void downloadAttachment(@NonNull AttachFile attachFile) {
        if (TextUtils.isEmpty(attachFile.getUrl())) {
            attachLiveData.setValue(Pair.create(attachFile, new ApiResponse2<>(
                "-1", "地址不能为空")));
            return;
        }
        Single.just(attachFile.getUrl())
            .map(createDownloadMapper(this::reportProgress))
            .compose(Transformers.singleSchedulers())
            .compose(getTransformer())
            .subscribe(Observers.responseObserver(
                response -> postAttachResult(attachFile, response)));
    }

    private void reportProgress(String url, long contentLength, long readCount, long diff) {
        // Copies the field locally so the null check and the call use the same reference.
        ProgressCallback cb = progressCallback;
        if (cb != null) {
            cb.onProgress(url, contentLength, readCount, diff);
        }
    }

    private void postAttachResult(AttachFile attachFile, ApiResponse2<String> response) {
        attachLiveData.setValue(Pair.create(attachFile, response));
    }

    /**
     * 获取缓存文件
     *
     * @param url 原地址
     * @return 应该缓存的文件
     */
    @NonNull
    private File getCacheFile(@NonNull String url) {
        // The name is announceId followed directly by whatever getUriLastSegment returns, with no
        // separator, so two addresses in one announcement with the same last segment map to the
        // same file.
        String fileName = announceId + FormatUtils.getUriLastSegment(url);
        return new File(getSaveDir(), fileName);
    }

    /**
     * 创建下载文件的mapper
     *
     * @param cb 回调接口, null表示没有回调
     */
    private Function<String, ApiResponse2<String>> createDownloadMapper(
        @Nullable ProgressCallback cb) {
        // Captures cb so that every URL mapped through this function downloads with the same
        // callback.
        return url -> downloadAndCache(cb, url);
    }

    /**
     * 下载并缓存文件
     *
     * @param progressCallback 回调接口，null表示没有回调
     * @param url              地址
     * @return ApiResponse对象，data为真实文件绝对路径
     */
    private ApiResponse2<String> downloadAndCache(ProgressCallback progressCallback, String url)
        throws Exception {
        // The cache lookup and the request both use the resolved address, and an existing file is
        // returned without any network call.
        url = repository.resolveUrl(url);//获取真实地址
        final File file = getCacheFile(url);
        if (file.exists() && file.isFile()) {
            return ApiResults.success(file.getAbsolutePath());
        }
        String requestUrl = url;
        Request request = new Request.Builder()
            .url(requestUrl)
            .build();
        // The interceptor looks the callback up by the URL-decoded request URL string, so the key
        // is decoded the same way.
        final String callbackKey = URLDecoder.decode(request.url().toString(), "UTF-8");
        Map<String, ProgressCallback> callbacks = ProgressInterceptor.getInstance().getCallbacks();
        // Without a callback nothing is registered, so the body's lookup finds no entry and no
        // progress is reported.
        if (progressCallback != null) {
            //添加回调
            callbacks.put(callbackKey, progressCallback);
        }
        final Call call = httpClient.newCall(request);
        try (Response response = call.execute()) {
            // A failed status or a missing body deletes any stale file and returns an error
            // response instead of throwing.
            if (!response.isSuccessful() || response.body() == null) {
                FileUtils.delete(file);
                return new ApiResponse2<>("-1", "文件下载失败");
            }
            if (FileUtils.createOrExistsFile(file)) {
                try (InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(file)) {
                    // Reading through the progress-wrapped body drives the progress callbacks
                    // while bytes are copied to the file.
                    Okio.buffer(Okio.source(in)).readAll(Okio.sink(out));
                    return ApiResults.success(file.getAbsolutePath());
                } catch (Exception e) {
                    // 防止缓存意外中断的文件
                    e.printStackTrace();
                }
            }
            // Reached when the file could not be created or the copy threw; the partial file is
            // deleted so a later cache check does not treat it as complete.
            FileUtils.delete(file);
            return new ApiResponse2<>("-1", "文件保存失败");
        } finally {
            if (progressCallback != null) {
                callbacks.remove(callbackKey);
            }
        }
    }

    /**
     * 获取附件大小(在子线程中调用)
     */
    @WorkerThread
    private String fetchContentLength(String url) {
        // Stays "0" for non-HTTP URLs and for failed requests; a response without the header makes
        // it null before formatting.
        String contentLength = "0";
        if (FormatUtils.isHttpUrl(url)) {
            // A separate client with 5-second call and read timeouts and no progress interceptor,
            // so size probes neither wait long nor report progress.
            OkHttpClient client = createHttpClientBuilder()
                .callTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
            Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept-Encoding", "identity")
                .head()
                .build();
            try (Response response = client.newCall(request).execute()) {
                contentLength = response.header("Content-Length");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return FormatUtils.formatFileSizeText(contentLength);
    }

    /**
     * 获取保存的目录
     */
    private String getSaveDir() {
        // The public Downloads folder is used only on request; the default is the application's
        // cache directory.
        if (useExternalStorage) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath();
        }
        return HiFrameworkApplication.getInstance().getCacheDir().getAbsolutePath();
    }

    private OkHttpClient.Builder createHttpClientBuilder() {
        // Every client gets the shared SSL configuration, its own in-memory cookie store and the
        // header interceptor, so cookies are not shared between clients.
        SslConfig sslConfig = HttpClientManager.createSslConfig();
        return new OkHttpClient.Builder()
            .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
            .cookieJar(new JavaNetCookieJar(new CookieManager()))
            .addInterceptor(new HeaderInterceptor());
    }

    /**
     * 使用Interceptor机制增加进度监听
     */
    static final class ProgressInterceptor implements Interceptor {
        /**
         * Shared by all downloads and touched from several threads, which is why it is a
         * ConcurrentHashMap.
         */
        private final Map<String, ProgressCallback> progressCallbacks;

        public static ProgressInterceptor getInstance() {
            return InterceptorHolder.INSTANCE;
        }

        ProgressInterceptor() {
            progressCallbacks = new ConcurrentHashMap<>();
        }

        public Map<String, ProgressCallback> getCallbacks() {
            return progressCallbacks;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response send = chain.proceed(request);
            // As a network interceptor it sees each redirect hop on its own; those responses pass
            // through unwrapped, and only a non-redirect response's body reports progress.
            if (send.isRedirect()) {//重定向
                return send;
            }
            return send.newBuilder()
                .body(new ProgressResponseBody(send.body(), request.url().toString()))
                .build();
        }

        /**
         * The holder class creates the singleton on the first getInstance call, and JVM class
         * initialization ensures that happens only once.
         */
        static final class InterceptorHolder {
            private static final ProgressInterceptor INSTANCE = new ProgressInterceptor();
        }
    }

    /**
     * 使用OkIO机制增加进度监听
     */
    static final class ProgressResponseBody extends ResponseBody {
        private String requestUrl;
        private final ResponseBody originalBody;
        private BufferedSource bufferedSource;
        /**
         * Running total over all reads of this body, compared with the declared length to detect
         * completion.
         */
        private long bytesRead;

        public ProgressResponseBody(ResponseBody responseBody, String url) {
            this.originalBody = responseBody;
            try {
                // Decoding mirrors the key built in downloadAndCache; if UTF-8 were unsupported,
                // the raw URL is used instead.
                this.requestUrl = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                this.requestUrl = url;
            }
        }

        @Override
        public MediaType contentType() {
            return originalBody.contentType();
        }

        @Override
        public long contentLength() {
            return originalBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Created lazily and cached, so repeated source() calls share one wrapped stream and
            // one byte counter.
            if (bufferedSource == null) {
                ForwardingSource forwardingSource1 = new ForwardingSource(originalBody.source()) {
                    // Captured once; it is -1 when the length is unknown, and then completion is
                    // seen only at end of stream.
                    final long totalBytes = contentLength();

                    @Override
                    public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                        long read;
                        try {
                            read = super.read(sink, byteCount);
                        } catch (IOException e) {
                            //出现异常，进行回调
                            onReadError(e);
                            throw e;
                        }
                        // End of stream adds nothing to the total but still triggers a final
                        // notification.
                        long readLen = read == -1L ? 0 : read;
                        bytesRead += readLen;
                        // Example: with totalBytes 1000, reads of 600 and then 400 finish on the
                        // second read; a read returning -1 also counts as finished.
                        boolean isFinished = bytesRead == totalBytes ||
                            read == -1L;
                        notifyProgress(totalBytes, bytesRead, read, isFinished);
                        return read;
                    }
                };
                bufferedSource = Okio.buffer(forwardingSource1);
            }
            return bufferedSource;
        }

        /**
         * 读取文件异常回调
         * @param e 异常
         */
        private void onReadError(IOException e) {
            ProgressInterceptor interceptor = ProgressInterceptor.getInstance();
            Map<String, ProgressCallback> callbacks = interceptor.getCallbacks();
            // Drops the callback so a failed read leaves no stale entry; the exception is still
            // rethrown to the reader.
            callbacks.remove(requestUrl);
        }

        /**
         * 通知回调接口
         * @param totalBytes 总字节
         * @param readBytes  读取字节
         * @param read       当前读取字节
         * @param isFinished 是否结束
         */
        private void notifyProgress(long totalBytes, long readBytes,
                                    long read, boolean isFinished) {
            ProgressInterceptor interceptor = ProgressInterceptor.getInstance();
            Map<String, ProgressCallback> callbackMap = interceptor.getCallbacks();
            ProgressCallback callback =
                callbackMap.get(requestUrl);
            if (callback != null) {
                callback.onProgress(
                    requestUrl,
                    totalBytes,
                    readBytes,
                    read
                );
                // Because the entry is removed after the final report, later reads for the same
                // URL report nothing until a callback is registered again.
                if (isFinished) {
                    callbackMap.remove(requestUrl);
                }
            }
        }
    }
}
