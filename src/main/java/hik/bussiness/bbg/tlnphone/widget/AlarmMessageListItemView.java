package hik.bussiness.bbg.tlnphone.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import hik.bussiness.bbg.tlnphone.R;

/**
 * 告警的一个事件源: 类型, 来源, 位置和序号; 详情页中字号较大
 */
public class AlarmMessageListItemView extends LinearLayout {
    private final TextView typeText;
    private final TextView sourceText;
    private final TextView locationText;
    private final TextView indexText;

    public AlarmMessageListItemView(Context context) {
        this(context, false);
    }

    public AlarmMessageListItemView(Context context, boolean details) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bbg_tlnphone_event_center_alarm_source, this, true);
        typeText = findViewById(R.id.bbg_tlnphone_event_center_alarm_source_type);
        sourceText = findViewById(R.id.bbg_tlnphone_event_center_alarm_source_name);
        locationText = findViewById(R.id.bbg_tlnphone_event_center_alarm_source_location);
        indexText = findViewById(R.id.bbg_tlnphone_event_center_alarm_source_index);
        if (details) {
            typeText.setTextSize(16);
            sourceText.setTextSize(16);
            locationText.setTextSize(16);
        }
    }

    public void setType(String type) {
        typeText.setText(type);
    }

    public void setSource(String source) {
        sourceText.setText(source);
    }

    public void setLocation(String location) {
        locationText.setText(location);
    }

    public void setIndex(int index, int total) {
        indexText.setText(index + "/" + total);
    }
}
