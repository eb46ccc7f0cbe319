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

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.viewholder.NormalMessageViewHolder;
import hik.bussiness.bbg.tlnphone.eventcenter.TlncVersion;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.PictureLoader;
import unnamed.TimeFormatter;
import unnamed.TlnpushLogger;

/**
 * Binds normal messages. It adds an ad layout, an unread marker, and a type label and icon looked
 * up from resources by name.
 */
public class NormalMessageListAdapter extends BaseQuickAdapter<NormalMsgListResponse.ListBean, NormalMessageViewHolder> {

    private int screenWidth;


    /**
     * 是否可选择
     */
    private boolean choosable;
    private IItemChoosedCallBack itemChoosedCallBack;

    @Override
    public void convert(NormalMessageViewHolder holder, NormalMsgListResponse.ListBean bean) {
        bindContent(holder, bean);
    }

    public boolean isChoosable() {
        return choosable;
    }

    public void setChoosable(boolean choosable) {
        this.choosable = choosable;
    }

    public NormalMessageListAdapter(int res, @Nullable List<NormalMsgListResponse.ListBean> data, Activity activity, IItemChoosedCallBack itemChoosedCallBack) {
        super(res, data);
        WindowManager wm = activity.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        this.itemChoosedCallBack = itemChoosedCallBack;
    }

    protected void bindContent(final NormalMessageViewHolder holder, final NormalMsgListResponse.ListBean bean) {

        // The checkbox is rebound from the bean each time, because views are recycled.
        holder.cbChoose.setVisibility(choosable ? View.VISIBLE : View.GONE);
        holder.cbChoose.setChecked(bean.isChoosed());
        holder.cbChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setChoosed(holder.cbChoose.isChecked());
                itemChoosedCallBack.onItemChecked(bean, holder.cbChoose.isChecked());
            }
        });

        // Same sizing as the backlog cards: screen width minus 30dp, with 15dp margins on each
        // side.
        LinearLayout.LayoutParams imgV1Params = new LinearLayout.LayoutParams(screenWidth - AppInfoUtils.dip2px(mContext,30), ViewGroup.LayoutParams.WRAP_CONTENT);
        imgV1Params.setMargins(AppInfoUtils.dip2px(mContext,15), 0, AppInfoUtils.dip2px(mContext,15), 0);
        holder.rlContent.setLayoutParams(imgV1Params);

        List<String> extendList = new ArrayList<>();
        try {
            // Ordered parsing keeps the JSON field order. Null and empty values are skipped, and
            // any exception leaves the list empty.
            JSONObject jsonObject = JSONObject.parseObject(bean.getExtendJson(), Feature.OrderedField);//按后台返回的字段顺序解析
            for(String key : jsonObject.keySet()){//解析有序json
                if(jsonObject.get(key) != null && !"".equals(jsonObject.get(key))){
                    extendList.add(String.valueOf(jsonObject.get(key)));
                }
            }
        }catch (Exception e){
            // 扩展字段解析失败时不显示扩展字段
        }

        // A moduleId of "semas_ad", in any letter case, switches to the large-image layout. The
        // picture loads into ivBigContent without checking picUrl.
        if ("semas_ad".equalsIgnoreCase(bean.getModuleId())) {
            holder.contentFirstLL.setVisibility(View.GONE);
            holder.getContentSecondLL.setVisibility(View.VISIBLE);
            PictureLoader.loadImageWithToken(mContext, bean.getPicUrl(), holder.ivBigContent);
        } else {
            holder.contentFirstLL.setVisibility(View.VISIBLE);
            holder.getContentSecondLL.setVisibility(View.GONE);
        }

        // Without msgDetail, the title shows in tvTitle2 and the content is hidden.
        if (bean.getMsgDetail() == null) {
            holder.tvTitle.setVisibility(View.GONE);
            holder.tvTitle2.setVisibility(View.VISIBLE);
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle2.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
        }
        // This must stay after the block above. A null title hides both title views, overriding
        // the choice made there.
        if (bean.getMsgTitle() == null) {
            holder.tvTitle.setVisibility(View.GONE);
            holder.tvTitle2.setVisibility(View.GONE);
        }

        if (AppConfig.defaultScaleType != null) {
            holder.ivContent.setScaleType(AppConfig.defaultScaleType);
        }
        if (bean.getPicUrl() != null && !"".equals(bean.getPicUrl())) {
            holder.ivContent.setVisibility(View.VISIBLE);
            PictureLoader.loadImageWithToken(mContext, bean.getPicUrl(), holder.ivContent);
        } else {
            holder.ivContent.setVisibility(View.GONE);
        }

        //拼装扩展字段
        switch (extendList.size()) {
            // Values fill tvExt1..3 in JSON order, and unused slots are hidden.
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

        if (UserInfo.getInstance().getVersion() == TlncVersion.V1_2) {
            holder.tvTime.setText(TimeFormatter.formatTime(mContext,bean.getMsgCreateTimeIso(), bean.getServerTime(), UserInfo.getInstance().isTimeDiffSwitchOn()));
        } else {
            holder.tvTime.setText(bean.getMsgCreateTime());
        }


        holder.tvContent.setText(bean.getMsgDetail());

        // A readFlag of 0 shows the unread marker. Any other value hides it.
        if (bean.getReadFlag() == 0) {
            holder.ivIsRead.setVisibility(View.VISIBLE);
        } else {
            holder.ivIsRead.setVisibility(View.GONE);
        }

        holder.rlType.setVisibility(View.VISIBLE);
        // 从字符串资源取得类别，失败时使用moduleName
        try {
            // The resource name is comId and moduleId, lowercased and joined by "_". A null id
            // throws, and a missing string yields id 0, which getString rejects. Both fall back to
            // moduleName, or hide the label.
            holder.tvType.setText(mContext.getString(getStringId(bean.getComId().toLowerCase() + "_" + bean.getModuleId().toLowerCase())));
        }catch (Exception e) {
            if (bean.getModuleName() != null && !"".equals(bean.getModuleName())) {
                holder.tvType.setText(bean.getModuleName());
            } else {
                holder.rlType.setVisibility(View.GONE);
            }
        }

        // 根据所配置的moduleId图标
        try {
            // The same name is used for the icon. 0 means neither a mipmap nor a drawable exists,
            // so the default icon is used. A null id lands in the catch.
            if (getMipmapId(bean.getComId().toLowerCase() + "_" + bean.getModuleId().toLowerCase()) == 0) {
                holder.ivType.setImageResource(R.mipmap.bbg_tlnphone_event_center_messageitem);
            } else {
                holder.ivType.setImageResource(getMipmapId(bean.getComId().toLowerCase() + "_" + bean.getModuleId().toLowerCase()));
            }
        } catch (Exception e) {
            holder.ivType.setImageResource(R.mipmap.bbg_tlnphone_event_center_messageitem);
            TlnpushLogger.error("NormalMessageListAdapte","类别图片拼装失败");
        }

        // 适配1.2版本
        if (UserInfo.getInstance().getVersion() == TlncVersion.V1_2 && !AppConfig.developerMode) {
            holder.tvDetails.setVisibility(View.VISIBLE);
            holder.addOnClickListener(holder.tvDetails.getId());
        } else {
            holder.tvDetails.setVisibility(View.GONE);
        }

    }

    /**
     * 动态获取类别图标id
     */
    public int getMipmapId(String imageName) {
        // getIdentifier returns 0 when no resource has this name. mipmap is searched before
        // drawable.
        int resId = mContext.getResources().getIdentifier(imageName, "mipmap", mContext.getPackageName());
        // 默认mipmap先查找，如果没有则找drawable文件夹
        if (resId == 0) {
            resId = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
        }
        return resId;
    }

    /**
     * 动态获取类别文字
     */
    public int getStringId(String StringName){
        // Returns 0 when no string resource has this name.
        return mContext.getResources().getIdentifier(StringName, "string", mContext.getPackageName());
    }

}
