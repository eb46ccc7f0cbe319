/*
 * Binds each to-do entry into a list row with a selection checkbox, a content block sized to the
 * screen width, up to three extension values, an optional image, and the title, status, time and
 * module type. The checkbox is shown only while the choosable flag is set, and clicking it updates
 * the entry and reports the new state to the callback. The screen width is read once in the
 * constructor and reused for every row. How the time is formatted and whether the details link
 * appears depend on the version held by UserInfo and on AppConfig.
 */
package hik.bussiness.bbg.tlnphone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.chad.library.adapter.base.BaseQuickAdapter;

import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.viewholder.BacklogViewHolder;
import hik.bussiness.bbg.tlnphone.eventcenter.TlncVersion;
import hik.common.bbg.tlnphone_net.domain.TodoListResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.PictureLoader;
import unnamed.TimeFormatter;

public class BacklogListAdapter extends BaseQuickAdapter<TodoListResponse.ListBean, BacklogViewHolder> {

    /**
     * Display width in pixels, captured at construction; rows already bound are not resized if the
     * display changes later.
     */
    private int screenWidth;

    /**
     * 是否可选择
     */
    private boolean choosable;
    /**
     * Receives the entry and its new checked state on every checkbox click.
     */
    private IItemChoosedCallBack itemChoosedCallBack;

    /**
     * Delegates to the protected bindContent so that subclasses can change the row binding.
     */
    @Override
    public void convert(BacklogViewHolder holder, TodoListResponse.ListBean bean) {
        bindContent(holder, bean);
    }

    public boolean isChoosable() {
        return choosable;
    }

    public void setChoosable(boolean choosable) {
        this.choosable = choosable;
    }

    public BacklogListAdapter(int res, @Nullable List<TodoListResponse.ListBean> data, Activity activity, IItemChoosedCallBack itemChoosedCallBack) {
        super(res, data);
        WindowManager wm = activity.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        this.itemChoosedCallBack = itemChoosedCallBack;
    }

    protected void bindContent(final BacklogViewHolder holder, final TodoListResponse.ListBean bean) {
        // Every view of the recycled holder is set on each bind, so state left from the entry that
        // used this holder before is overwritten.
        holder.cbChoose.setVisibility(choosable ? View.VISIBLE : View.GONE);
        holder.cbChoose.setChecked(bean.isChoosed());
        // A new listener is made per bind so it captures the current entry; the checked state is
        // read after the click has toggled it, so the entry and the callback both get the new
        // value.
        holder.cbChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setChoosed(holder.cbChoose.isChecked());
                itemChoosedCallBack.onItemChecked(bean, holder.cbChoose.isChecked());
            }
        });

        // The width is the screen width minus 30dp, with 15dp margins on each side; for example,
        // if 30dp converts to 90px, a 1080px screen gives a 990px block with 45px margins.
        LinearLayout.LayoutParams imgV1Params = new LinearLayout.LayoutParams(screenWidth - AppInfoUtils.dip2px(mContext,30), ViewGroup.LayoutParams.WRAP_CONTENT);
        imgV1Params.setMargins(AppInfoUtils.dip2px(mContext,15), 0, AppInfoUtils.dip2px(mContext,15), 0);
        holder.llContent.setLayoutParams(imgV1Params);
        List<String> extendList = new ArrayList<>();
        try {
            // Parsing keeps the keys in the order the response lists them, so ext1 to ext3 follow
            // that order; any exception keeps only the values already collected.
            JSONObject jsonObject = JSONObject.parseObject(bean.getExtendJson(), Feature.OrderedField);//按后台返回的字段顺序解析
            for(String key : jsonObject.keySet()){//解析有序json
                // Null values and empty strings are skipped and the rest are converted with
                // String.valueOf; for example, {"a":"","b":5} yields ["5"].
                if(jsonObject.get(key) != null && !"".equals(jsonObject.get(key))){
                    extendList.add(String.valueOf(jsonObject.get(key)));
                }
            }
        }catch (Exception e){
            // 扩展字段解析失败时不显示扩展字段
        }

        // With no extension values, the title is shown in tvTitle2 instead of tvTitle.
        if (extendList.size() == 0) {
            holder.tvTitle.setVisibility(View.GONE);
            holder.tvTitle2.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle2.setVisibility(View.GONE);
        }

        // The scale type is applied only when a global default is set; otherwise the image view
        // keeps its current one.
        if (AppConfig.defaultScaleType != null) {
            holder.ivContent.setScaleType(AppConfig.defaultScaleType);
        }
        // When there is an image, tvTitle2 may use two lines beside it; without one it is limited
        // to one line.
        if (bean.getPicUrl() != null && !"".equals(bean.getPicUrl())) {
            holder.ivContent.setVisibility(View.VISIBLE);
            holder.tvTitle2.setMaxLines(2);
            PictureLoader.loadImageWithToken(mContext, bean.getPicUrl(), holder.ivContent);
        } else {
            holder.ivContent.setVisibility(View.GONE);
            holder.tvTitle2.setMaxLines(1);
        }

        //拼装扩展字段
        switch (extendList.size()) {
            case 0:
                holder.tvExt1.setVisibility(View.GONE);
                holder.tvExt2.setVisibility(View.GONE);
                holder.tvExt3.setVisibility(View.GONE);
                break;
            case 1:
                holder.tvExt1.setVisibility(View.VISIBLE);
                holder.tvExt2.setVisibility(View.GONE);
                holder.tvExt3.setVisibility(View.GONE);
                holder.tvExt1.setText(String.valueOf(extendList.get(0)));
                break;
            case 2:
                holder.tvExt1.setVisibility(View.VISIBLE);
                holder.tvExt2.setVisibility(View.VISIBLE);
                holder.tvExt3.setVisibility(View.GONE);
                holder.tvExt1.setText(String.valueOf(extendList.get(0)));
                holder.tvExt2.setText(String.valueOf(extendList.get(1)));
                break;
            // With three or more values, only the first three are shown; a fourth and any later
            // ones are dropped.
            default:
                holder.tvExt1.setVisibility(View.VISIBLE);
                holder.tvExt2.setVisibility(View.VISIBLE);
                holder.tvExt3.setVisibility(View.VISIBLE);
                holder.tvExt1.setText(String.valueOf(extendList.get(0)));
                holder.tvExt2.setText(String.valueOf(extendList.get(1)));
                holder.tvExt3.setText(String.valueOf(extendList.get(2)));
                break;
        }


        holder.tvTitle.setText(bean.getMsgTitle());
        holder.tvTitle2.setText(bean.getMsgTitle());
        holder.tvStatus.setText(bean.getMsgStatusStr());

        // Only version V1_2 formats the ISO create time against the server time, with the
        // time-difference switch; other versions show the raw create-time string.
        if (UserInfo.getInstance().getVersion() == TlncVersion.V1_2) {
            holder.tvTime.setText(TimeFormatter.formatTime(mContext,bean.getMsgCreateTimeIso(), bean.getServerTime(), UserInfo.getInstance().isTimeDiffSwitchOn()));
        } else {
            holder.tvTime.setText(bean.getMsgCreateTime());
        }

        // The type row is hidden when the module name is null or empty, although its text is still
        // set below.
        if (bean.getModuleName() != null && !"".equals(bean.getModuleName())) {
            holder.llType.setVisibility(View.VISIBLE);
        } else {
            holder.llType.setVisibility(View.GONE);
        }
        holder.tvType.setText(bean.getModuleName());

        // 适配1.2版本
        if (UserInfo.getInstance().getVersion() == TlncVersion.V1_2 && !AppConfig.developerMode) {
            holder.llDetails.setVisibility(View.VISIBLE);
            holder.addOnClickListener(holder.llDetails.getId());
        } else {
            holder.llDetails.setVisibility(View.GONE);
        }


    }

}
