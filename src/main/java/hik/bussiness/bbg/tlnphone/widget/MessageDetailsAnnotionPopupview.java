package hik.bussiness.bbg.tlnphone.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import hik.bussiness.bbg.tlnphone.R;

/**
 * 告警处理备注输入框, 提交时回调输入内容
 */
public class MessageDetailsAnnotionPopupview extends PopupWindow {
    private final EditText contentEdit;
    private CommitCallBack commitCallBack;

    public interface CommitCallBack {
        void commitClick(String content);
    }

    public MessageDetailsAnnotionPopupview(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.bbg_tlnphone_event_center_annotation_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentEdit = getContentView().findViewById(R.id.bbg_tlnphone_event_center_annotation_edit);
        getContentView().findViewById(R.id.bbg_tlnphone_event_center_annotation_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commitCallBack != null) {
                    commitCallBack.commitClick(contentEdit.getText().toString());
                }
            }
        });
    }

    public void setContent(String content) {
        contentEdit.setText(content);
    }

    public void setOnCommitCallBack(CommitCallBack commitCallBack) {
        this.commitCallBack = commitCallBack;
    }
}
