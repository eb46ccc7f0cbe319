/*
 * Adapts date groups of pictures to an ExpandableListView: each group row is a date header with
 * its item count, and each group has one child that holds a GridView of that group's thumbnails.
 * Taps in a grid are forwarded to a single listener with the group index, the position in the grid
 * and the cell's selection overlay view. The group list is held by reference and replaced through
 * setGroups, which triggers a redraw.
 */
package hik.bussiness.isms.filemanager.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.data.bean.PictureGroup;

import java.util.List;

import unnamed.PictureGridAdapter;

public class ImagesListAdapter extends BaseExpandableListAdapter {
    private List<PictureGroup> groups;
    private Context context;
    private OnImageItemClickedListener itemClickListener;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getPicture(groupPosition, childPosition);
    }

    public void setOnImageItemClickedListener(OnImageItemClickedListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnImageItemClickedListener {
        /**
         * selectedImage is the overlay view inside the tapped cell, so the listener can show or
         * hide it directly.
         */
        void onImageItemClicked(int groupPosition, int position, View selectedImage);
    }

    public ImagesListAdapter(Context context, List<PictureGroup> pictureGroups) {
        this.context = context;
        this.groups = pictureGroups;
    }

    public void setGroups(List<PictureGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public LocalPicture getPicture(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getThumbnailList().get(childPosition);
    }

    /**
     * Child index childPosition is always 0, since each group has a single grid row.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // Recycled child views keep their holder in the view tag, so findViewById runs only when a
        // view is first inflated.
        ChildViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.filemanager_layout_item_files_child_grid_view, viewGroup, false);
            holder = new ChildViewHolder();
            holder.gridView = view.findViewById(R.id.files_grid_view);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        // A fresh grid adapter and click listener are set on every bind, so a recycled grid always
        // shows this group's thumbnails and reports this group's position.
        PictureGridAdapter adapter = new PictureGridAdapter(context, groups.get(groupPosition).getThumbnailList());
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View imageView = view.findViewById(R.id.img_images_thumbnail_item_selected_image);
                if (itemClickListener != null)
                    itemClickListener.onImageItemClicked(groupPosition, position, imageView);
            }
        });
        return view;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.filemanager_layout_item_files_group_text, viewGroup, false);
            holder = new GroupViewHolder();
            holder.dateText = view.findViewById(R.id.group_date_text);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        PictureGroup group = groups.get(groupPosition);
        // Reads characters 0–3 as the year, 5–6 as the month and 8–9 as the day, dropping the
        // separators at positions 4 and 7; shorter strings throw StringIndexOutOfBoundsException.
        String dateStringOld = group.getDateInfo();
        String year = dateStringOld.substring(0, 4);
        String month = dateStringOld.substring(5, 7);
        String day = dateStringOld.substring(8, 10);
        String dateStringNew = year + "/" + month + "/" + day;
        // The header reads year/month/day followed by the group size in parentheses.
        String dateString = dateStringNew + " (" + group.getGroupSize() + ")";
        holder.dateText.setText(dateString);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change whenever groups are replaced, so they are declared
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int gropuPosition) {
        // Each group has exactly one child row, the grid, no matter how many pictures it holds.
        return 1;
    }

    static class GroupViewHolder {
        private TextView dateText;

        private GroupViewHolder() {}
    }

    static class ChildViewHolder {
        private GridView gridView;

        private ChildViewHolder() {}
    }
}
