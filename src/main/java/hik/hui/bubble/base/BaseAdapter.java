/*
 * Base RecyclerView adapter for bubble lists of ItemBean subtypes. The constructor reads neutral
 * colours and font sizes from the shared theme SDK into public fields, which subclasses use when
 * binding rows. setData stores the caller's list and stamps each item with a layout direction,
 * while subclasses supply view creation and binding. The item count stays zero until a non-null
 * list is set. The view type splits rows by whether an item carries an icon. The click listener is
 * only stored here, for subclasses to invoke.
 */
package hik.hui.bubble.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsabex.huicommon.HuiCommonSDK;

import hik.hui.bubble.bean.ItemBean;

import java.util.List;

public abstract class BaseAdapter<T extends ItemBean> extends RecyclerView.Adapter  {
    public Context mContext;
    public List<T> mData;
    public OnItemClickListener mOnItemClickListener;

    public String color70;
    public String color20;
    public String neutralf;
    public int minorTextTitle;
    public int tipInfoTitle;

    public BaseAdapter(Context context){
        mContext = context;
        initHuiCommonData();
    }
    /**
     * Calls the theme singleton once per adapter, so the colours and sizes are fixed from
     * construction onward.
     */
    private void initHuiCommonData(){
        color70 = HuiCommonSDK.getInstance().getColorObject(mContext).getNeutral2();
        color20 = HuiCommonSDK.getInstance().getColorObject(mContext).getNeutral5();
        neutralf = HuiCommonSDK.getInstance().getColorObject(mContext).getNeutralf();
        minorTextTitle = HuiCommonSDK.getInstance().getFontObject(mContext).getMinorTextTitle();
        tipInfoTitle = HuiCommonSDK.getInstance().getFontObject(mContext).getTipInfoTitle();
    }

    /**
     * Keeps the caller's list reference and overwrites every item's direction, so a list shared by
     * two adapters ends up with the direction set last.
     */
    public void setData(List<T> dataList,int direction){
        mData = dataList;
        reStructureData(direction);
    }

    private void reStructureData(int direction) {
        if (mData == null) {
            return;
        }
        for (T item:mData){
            item.setDirection(direction);
        }
    }

    @Override
    abstract public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    @Override
    @NonNull
    abstract public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) ;

    @Override
    public int getItemCount() {
        return mData == null?0:mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        //区分是否有图标
        int iconResourceId = mData.get(position).getIconResourceId();
        // -1 marks an item without an icon: iconResourceId -1 gives view type 1, and any other
        // value gives 2.
        if (iconResourceId == -1){
            return 1;
        } else {
            return 2;
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        mOnItemClickListener = itemClickListener;
    }

    /**
     *消息提示框
     * 用于监听item点击事件 暴露给用户
     */
    public interface OnItemClickListener{
        void onItemClick(List<ItemBean> data, int position);
    }



}
