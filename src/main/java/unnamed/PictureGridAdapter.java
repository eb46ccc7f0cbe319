/*
 * Feeds a grid of square thumbnails from a list of LocalPicture items: each cell is sized to a
 * quarter of the screen width, loaded with Glide, and shows a selection mark and a video badge
 * according to its item. Cells are recycled through a ViewHolder stored as the view's tag, so
 * every call sets the size, the image and both marks again. The list is held by reference, so
 * changes to it, such as a toggled selection, show once the adapter redraws, e.g. after
 * notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;

import java.util.List;

public class PictureGridAdapter extends BaseAdapter {

    private Context context;
    private List<LocalPicture> pictures;

    public PictureGridAdapter(Context context, List<LocalPicture> pictures){
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views looked up once; recycled rows reuse the holder kept
        // in the tag.
        if(convertView == null){
            convertView=LayoutInflater.from(context).inflate(
                    R.layout.filemanager_layout_item_thumb, parent, false);
            holder = new ViewHolder();
            holder.thumbnailLayout=convertView.findViewById(R.id.images_thumbnail_item);
            holder.thumbnailImage=convertView.findViewById(R.id.img_images_thumbnail_item);
            holder.selectedMark=convertView.findViewById(R.id.img_images_thumbnail_item_selected_image);
            holder.videoBadge = convertView.findViewById(R.id.img_images_thumbnail_item_video_bg);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // four thumbnails per row
        int gridItemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(6))/4;
        // 6 dp of spacing is taken from the screen width before dividing by four, e.g. a 1080 px
        // screen at density 3 gives (1080 - 18) / 4 = 265 px squares. The cast holds only while
        // the thumbnail layout is the inflated row's root, whose params come from the AbsListView
        // parent.
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) holder.thumbnailLayout.getLayoutParams();
        lp.width = gridItemWidth;
        lp.height = gridItemWidth;
        holder.thumbnailLayout.setLayoutParams(lp);

        LocalPicture pic = pictures.get(position);
        // RESOURCE caches the center-cropped result on disk rather than the source file, and the
        // error drawable stands in for a path that fails to load.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.drawable.isms_default_no_pic_black_md)
                .priority(Priority.HIGH);
        Glide.with(holder.thumbnailImage.getContext())
                .load(pic.getImagePath())
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.thumbnailImage);
        // Both branches set visibility because a recycled view still carries the previous item's
        // state.
        if(pic.isSelected()){
            holder.selectedMark.setVisibility(View.VISIBLE);
        }else{
            holder.selectedMark.setVisibility(View.GONE);
        }
        if(pic.getType() == LocalPicture.ImageType.VIDEO){
            holder.videoBadge.setVisibility(View.VISIBLE);
        }else{
            holder.videoBadge.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * The private constructor lets only this adapter create holders.
     */
    static class ViewHolder{
        private RelativeLayout thumbnailLayout;
        private ImageView thumbnailImage;
        private View selectedMark;
        private ImageView videoBadge;

        private ViewHolder() {}
    }
}
