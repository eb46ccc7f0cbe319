/*
 * Binds a list of MenuItem entries to RecyclerView rows that show an icon, a label and a plus or
 * minus corner badge, and passes taps on to an OnMenuItemClickListener. Callers replace the whole
 * list through updateView and switch edit mode through updateEditable, and both rebind every row.
 * Edit mode decides whether the badge shows and whether a row tap reaches the listener. The click
 * lambdas call the listener directly, so it should be set through setOnMenuItemClickListener
 * before rows can be tapped.
 */
package hik.business.bbg.appportal.home.adapter.more;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.home.adapter.MenuItem;
import hik.business.bbg.appportal.utils.MenuUtilsConfigDecorator;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuAdapter extends RecyclerView.Adapter {


    private Context mContext;

    /**
     * The adapter owns this list: updateView copies entries into it rather than keeping the
     * caller's list, so later changes to the caller's list don't show until updateView is called
     * again.
     */
    private  List<MenuItem> data;
    private LayoutInflater mInflater;
    /**
     * When true, rows get a faint tint and a visible corner badge, and row taps are not passed on;
     * see onBindViewHolder and setItemViewClick.
     */
    private boolean isEditVisible = false;
   OnMenuItemClickListener listener;


    public MoreMenuAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        data = new ArrayList<>();
    }

    public void updateView(List<MenuItem> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void updateEditable(boolean isEditable) {
        isEditVisible = isEditable;
        notifyDataSetChanged();
    }

    public List<MenuItem> getData() {
        // Returns the live backing list, not a copy, so changes made through it alter what is
        // shown on the next rebind.
        return data == null ? new ArrayList<>() : data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.bbg_appportal_item_more_menu, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuHolder) {
            MenuHolder menuHolder = (MenuHolder) holder;
            // Both lookups go through MenuUtilsConfigDecorator keyed on the menu key; the icon
            // call also passes the image name and supplies the round launcher icon as a default
            // resource id.
            int menuImageResId = MenuUtilsConfigDecorator.getMenuImageResId(mContext, data.get(position).hiMenu.getKey(), data.get(position).hiMenu.getImage(), R.mipmap.bbg_appportal_ic_launcher_round);
            String menuString = MenuUtilsConfigDecorator.getMenuString(mContext, data.get(position).hiMenu.getKey(), data.get(position).hiMenu.getKey());
            int cornerMenuImage;
            // Every type other than 3, including the type 4 that MoreMenuFragment assigns to
            // entries not yet in the commonly list, gets the plus badge.
            if (data.get(position).type == 3) {
                //已经是常用模块了,显示减号，点击可去除该模块
                cornerMenuImage = R.mipmap.bbg_appportal_ic_minus;
            } else {
                cornerMenuImage = R.mipmap.bbg_appportal_ic_plus;
            }
            menuHolder.menu_name.setText(menuString);
            menuHolder.menu_corner.setImageResource(cornerMenuImage);
            menuHolder.menu_icon.setImageResource(menuImageResId);
            if (isEditVisible) {
                // #0A000000 is black at alpha 0x0A, a faint tint; outside edit mode the row is
                // fully transparent and the badge is GONE, so it takes no space.
                menuHolder.layout_menu_item.setBackgroundColor(Color.parseColor("#0A000000"));
                menuHolder.menu_corner.setVisibility(View.VISIBLE);
            } else {
                menuHolder.layout_menu_item.setBackgroundColor(Color.parseColor("#00000000"));
                menuHolder.menu_corner.setVisibility(View.GONE);
            }
            // Listeners are attached again on every bind because recycled holders move between
            // positions.
            setItemViewClick(menuHolder, position);
        }
    }


    private void setItemViewClick(MenuHolder holder, int postion) {
        // 两个回调都传入角标触摸区域的 view
        View view = holder.menu_corner_touch;
        // The corner tap fires in any mode and passes the key and the position captured at bind
        // time; a row tap reaches onItemClick only outside edit mode.
        holder.menu_corner_touch.setOnClickListener(v -> listener.onCornerItemClick(view,data.get(postion).hiMenu.getKey(),postion));
        holder.layout_menu_item.setOnClickListener(v -> {
            if (!isEditVisible) {
                listener.onItemClick(view, data.get(postion).hiMenu.getKey());
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up the row's subviews once per inflated view so that binding doesn't repeat the
     * findViewById calls.
     */
    public class MenuHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout_menu_item;
        private ImageView menu_icon;
        private TextView menu_name;
        private ImageView menu_corner;
        private View menu_corner_touch;

        public MenuHolder(@NonNull View itemView) {
            super(itemView);
            layout_menu_item = itemView.findViewById(R.id.layout_menu_item);
            menu_icon = itemView.findViewById(R.id.menu_icon);
            menu_name = itemView.findViewById(R.id.menu_name);
            menu_corner = itemView.findViewById(R.id.menu_corner);
            menu_corner_touch = itemView.findViewById(R.id.menu_corner_touch);
        }
    }


    /**
     * onCornerItemClick also receives the bound position; both methods receive the corner touch
     * view, not the tapped row.
     */
    public interface  OnMenuItemClickListener {
        void onCornerItemClick(final View view,String key,final int position);
        void onItemClick(View v, String key);

    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener=listener;
    }

}
