package hik.business.bbg.appportal.entry;

import androidx.annotation.NonNull;

import java.util.Map;

public interface DataCollectUploadListener {

    void onEventObject(@NonNull String event, @NonNull Map<String, Object> params);
}
