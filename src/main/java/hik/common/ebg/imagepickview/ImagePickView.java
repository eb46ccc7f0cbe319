/*
 * Hosts a RecyclerView grid of image thumbnails and forwards add, delete and preview taps to
 * caller-supplied callbacks. Column count, maximum image count, spacing, mode and both icons come
 * from styled attributes and are fixed into the layout manager, adapter and item decoration in the
 * constructor. Public methods delegate to the nested adapter, which owns the path list. In edit
 * mode the adapter adds an add tile while fewer than the maximum images are shown and gives each
 * image a delete button. In mode 1 it shows only images, which report preview taps. A delete tap
 * only reports the path; it stays listed until removeImageAt is called.
 */
package hik.common.ebg.imagepickview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择控件, 可以选择图片, 结合Glide使用
 */
public class ImagePickView extends FrameLayout  {

    /**
     * 默认为四列
     */
    private int spanCount = 4;

    /**
     * 最多选择多少张图片
     */
    private int maxImageCount = 9;

    /**
     * 网格间距
     */
    private int gridSpace;

    private RecyclerView recyclerView;

    private ImagePickAdapter adapter;

    /**
     * A value of 1 selects preview-only pick mode; any other value, including the default 0,
     * selects edit mode.
     */
    private int mode = 0;

    public ImagePickView(@NonNull Context context) {
        this(context, null);
    }

    public ImagePickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagePickView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attribute values fall back to the field initialisers, e.g. four columns and nine images
        // when unset.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImagePickView, defStyleAttr, 0);
        spanCount = typedArray.getInteger(R.styleable.ImagePickView_ipv_span_count, spanCount);
        maxImageCount = typedArray.getInteger(R.styleable.ImagePickView_ipv_max_image_count, maxImageCount);
        // Defaults to 0 when unset, which gives no spacing between cells.
        gridSpace = typedArray.getDimensionPixelSize(R.styleable.ImagePickView_ipv_grid_space, gridSpace);
        mode = typedArray.getInt(R.styleable.ImagePickView_ipv_mode, mode);

        final Drawable addIcon = typedArray.getDrawable(R.styleable.ImagePickView_ipv_add_image_src);
        final Drawable deleteIcon = typedArray.getDrawable(R.styleable.ImagePickView_ipv_delete_icon);

        typedArray.recycle();

        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The column count is fixed here; GridSpacingDecoration reads it back from this layout
        // manager.
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.setHasFixedSize(false);

        // Nested scrolling is turned off so the grid does not run its own nested-scroll handling
        // inside a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // The maximum is passed once; later changes to maxImageCount would not reach the adapter.
        adapter = new ImagePickAdapter(context, maxImageCount);
        adapter.setAddIcon(addIcon);
        adapter.setDeleteIcon(deleteIcon);

        recyclerView.setAdapter(adapter);

        // 添加网格间距
        recyclerView.addItemDecoration(new GridSpacingDecoration(gridSpace));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Applied last because setMode writes to the adapter, which must already exist.
        setMode(mode);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // The adapter only refreshes when the pick flag actually changes.
        adapter.setPickMode(mode == 1);
    }


    /**
     * 图片加载接口
     */
    public interface ImageLoader {
        /**
         * 加载图片
         *
         * @param path      图片路径, 可以是网络地址或者本地路径
         * @param imageView 图片View
         * @param position  图片所在位置
         */
        void loadImage(@NonNull String path, @NonNull ImageView imageView, int position);
    }

    /**
     * 加载图片的方法
     */
    public void setImageLoader(ImageLoader imageLoader) {
        adapter.setImageLoader(imageLoader);
    }


    public interface OnAddImageAction {
        /**
         * 添加图片
         */
        void onAddImage();
    }

    public void setOnAddImageAction(@Nullable OnAddImageAction action) {
        adapter.setAddAction(action);
    }


    public interface OnDeleteImageAction {
        /**
         * 移除图片
         *
         * @param position  图片在列表中的位置
         * @param imagePath 图片存储的地址
         */
        void onDeleteImage(int position, @NonNull String imagePath);
    }

    public void setOnDeleteImageAction(@Nullable OnDeleteImageAction action) {
        adapter.setDeleteAction(action);
    }


    public interface OnPreviewImageAction {
        /**
         * 预览图片
         *
         * @param position  图片在列表中的位置
         * @param imagePath 图片存储的地址
         */
        void onPreviewImage(int position, @NonNull String imagePath);
    }

    public void setOnPreviewImageAction(@Nullable OnPreviewImageAction action) {
        adapter.setPreviewAction(action);
    }

    /**
     * 设置图片地址, 注意, 这里是直接替换src, 不是追加
     */
    public void setImagePaths(@Nullable List<String> paths) {
        adapter.setImagePaths(paths);
    }

    /**
     * 追加更多的图片
     */
    public void addImagePaths(@Nullable List<String> paths) {
        adapter.appendImagePaths(paths);
    }

    /**
     * 添加一张图
     */
    public void addImagePath(@Nullable String path) {
        adapter.addImage(path);
    }


    /**
     * 移除一张图片
     */
    public void removeImageAt(int position) {
        adapter.removeImage(position);
    }

    /**
     * 返回当前缓存的图片的数量
     */
    public int getImageCount() {
        return adapter.getImageCount();
    }

    /**
     * 返回图片地址的集合
     */
    public List<String> getImagePaths() {
        // Returns a copy, so callers cannot alter the adapter's list without a refresh.
        return new ArrayList<>(adapter.getImagePaths());
    }

    /**
     * 添加间隔样式
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        // 间距
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // item position

            final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (!(layoutManager instanceof GridLayoutManager)) {
                throw new RuntimeException("必须是GridLayoutManager才可以使用本类");
            }

            // Positions are 0-based, so with 4 columns position 5 is column 1 of row 1.
            int column = ((GridLayoutManager) layoutManager).getSpanCount();

            // Positions here are 0-based.
            int position = parent.getChildLayoutPosition(view);

            // item column
            int itemColumn = position % column;
            // item row
            int itemRow = position / column;
            // item space
            int itemSpace = (int) (1f * spacing / 2 + 0.5f);
            // item all rows

            boolean isOneRow = parent.getAdapter().getItemCount() <= column;

            // itemSpace is half the spacing rounded, e.g. spacing 15 gives 7.5 + 0.5, so 8. The
            // row count uses the adapter's item count, which includes the add tile.
            if (isOneRow) {
                outRect.top = itemSpace;
                outRect.bottom = outRect.top;
            } else {
                // Last row index from the item count, e.g. 10 items in 4 columns gives (10 - 1) /
                // 4 = 2, so positions 8 and 9 are in the last row.
                boolean isLastRow = itemRow == (parent.getAdapter().getItemCount() - 1) / column;
                boolean isTopRow = itemRow == 0;
                // The top row gets space only below and the last row only above, so the outer
                // edges of the grid get no vertical offset.
                if (isTopRow) {       // top row
                    outRect.bottom = itemSpace;
                } else if (isLastRow) {    // last row
                    outRect.top = itemSpace;
                } else {     // other rows
                    outRect.top = itemSpace;
                    outRect.bottom = itemSpace;
                }
            }


            // With a single column every item counts as the first column.
            boolean isFirstColumn = itemColumn == 0;
            boolean isLastColumn = itemColumn == column - 1;


            // The rect arrives zeroed, so first and last columns get no horizontal offset and
            // middle columns get itemSpace on both sides.
            if (isFirstColumn) {
                outRect.left = 0;
            } else if (isLastColumn) {
                outRect.right = 0;
            } else {
                outRect.left = itemSpace;
                outRect.right = itemSpace;
            }
        }
    }

    /**************************************** Adapter ************************************************/

    static final class ImagePickAdapter extends RecyclerView.Adapter {
        private final Context context;

        private int maxCount;

        private LayoutInflater inflater;

        private ImageLoader imageLoader;

        /**
         * Single source of the paths; getImagePaths returns this same list, which the view copies
         * before handing out.
         */
        private final List<String> imagePaths;


        public ImagePickAdapter(Context context, int maxCount) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.maxCount = maxCount;
            imagePaths = new ArrayList<>();
        }


        /**
         * 设置图片加载
         */
        public void setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        /**
         * When true every item is an image and getItemCount adds no add tile.
         */
        private boolean pickMode;

        public void setPickMode(boolean mode) {
            boolean changed = pickMode != mode;
            pickMode = mode;
            if (changed) {
                notifyDataSetChanged();
            }
        }

        private OnPreviewImageAction previewAction;

        public void setPreviewAction(OnPreviewImageAction action) {
            this.previewAction = action;
        }

        private OnAddImageAction addAction;

        public void setAddAction(OnAddImageAction action) {
            this.addAction = action;
        }

        private OnDeleteImageAction deleteAction;

        public void setDeleteAction(OnDeleteImageAction action) {
            this.deleteAction = action;
        }

        /**
         * 设置图片地址集合, 全部替换, 不是追加
         */
        public void setImagePaths(List<String> imagePaths) {
            // Clears first, so a null or empty list empties the grid.
            this.imagePaths.clear();
            if (imagePaths != null && !imagePaths.isEmpty()) {
                this.imagePaths.addAll(imagePaths);
            }

            notifyDataSetChanged();
        }

        /**
         * 追加图片地址
         */
        public void appendImagePaths(List<String> imagePaths) {
            // A null or empty list changes nothing and triggers no refresh; nothing here limits
            // the total to maxCount, and getItemCount then simply omits the add tile.
            if (imagePaths != null && !imagePaths.isEmpty()) {
                this.imagePaths.addAll(imagePaths);
                notifyDataSetChanged();
            }
        }

        /**
         * 新增加一张选图
         */
        public void addImage(String imagePath) {
            // Null or empty paths are ignored.
            if (!TextUtils.isEmpty(imagePath)) {
                imagePaths.add(imagePath);
                notifyDataSetChanged();
            }
        }

        /**
         * 移除一张选图
         */
        public void removeImage(int position) {
            // Out-of-range positions are ignored rather than thrown.
            if (position < 0 || position >= imagePaths.size()) {
                return;
            }

            imagePaths.remove(position);
            notifyItemRemoved(position);
            // Every item is rebound because each click lambda captured its position at bind time;
            // without this, items after the removed one would report their old positions.
            notifyItemRangeChanged(0, getItemCount());
        }

        /**
         * 返回当前图片列表的数量
         */
        public int getImageCount() {
            return imagePaths.size();
        }

        /**
         * 返回当前图片列表的地址
         */
        public List<String> getImagePaths() {
            return imagePaths;
        }


        /**
         * In edit mode the last item is the add tile only while images are fewer than items, e.g.
         * maxCount 9 with 3 images gives 4 items and position 3 is the add tile, while 9 images
         * give 9 items and no tile.
         */
        @Override
        public int getItemViewType(int position) {
            // 如果是选择模式, 所有的项都是图片
            if (pickMode) {
                return 0;
            }

            // 请注意MaxCount会影响逻辑
            int count = getItemCount();

            // 最后一个位置且图片数量少于项数, 那么就是添加按钮
            if (position == count - 1 && imagePaths.size() < count) {
                return 1;
            }
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        private ImageViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            // Both view types share one layout; bindHolder tells them apart by view type.
            return new ImageViewHolder(inflater.inflate(R.layout.image_pick_view_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((ImageViewHolder) holder, position);
        }


        public void bindHolder(@NonNull ImageViewHolder holder, int position) {

            // Pick mode shows images only; taps go to the preview callback.
            if (pickMode) {
                final String imagePath = imagePaths.get(position);

                // 设置背景色
                holder.deleteButton.setBackground(new ColorDrawable(Color.parseColor("#1F52525D")));

                // 设置删除按钮不可见
                holder.deleteButton.setVisibility(View.INVISIBLE);
                // The holder may be reused from edit mode, so the delete listener is removed
                // explicitly.
                holder.deleteButton.setOnClickListener(null);

                holder.image.setOnClickListener(v -> onPreviewClicked(position, imagePath, v));

                loadImage(holder, position, imagePath);

            } else {

                // 清除背景色
                holder.deleteButton.setBackground(null);

                // Default icons are set lazily, and only in edit mode, when the attributes
                // supplied none.
                if (addIcon == null) {
                    setAddIcon(ContextCompat.getDrawable(context, R.mipmap.ic_184_sctp));
                }

                if (deleteIcon == null) {
                    setDeleteIcon(ContextCompat.getDrawable(context, R.mipmap.ic_common_close_f));
                }

                if (getItemViewType(position) != 1) {
                    // 显示图片
                    final String imagePath = imagePaths.get(position);

                    // Reused holders may come from the add tile, so the delete button is made
                    // visible and given its icon each time.
                    holder.deleteButton.setImageDrawable(deleteIcon);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    // The lambda captures the bind-time position; removeImage rebinds all items so
                    // it stays current.
                    holder.deleteButton.setOnClickListener(v -> onDeleteClicked(position, v));

                    loadImage(holder, position, imagePath);

                    holder.image.setOnClickListener(v -> onImageClicked(position, imagePath, v));

                } else {
                    // 最后一个位置 添加图片
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    // The add tile has no delete action; clearing the listener stops a reused
                    // holder from deleting.
                    holder.deleteButton.setOnClickListener(null);
                    holder.image.setImageDrawable(addIcon);
                    holder.image.setOnClickListener(v -> onAddClicked(v));
                }
            }


        }

        private void onPreviewClicked(int position, String imagePath, View v) {
            if (previewAction != null) {
                previewAction.onPreviewImage(position, imagePath);
            }
        }

        private void onAddClicked(View v) {
            if (addAction != null) {
                addAction.onAddImage();
            }
        }

        private void onDeleteClicked(int position, View v) {
            if (deleteAction != null) {
                // A position no longer in the list only triggers a full refresh, so the callback
                // never gets a stale path.
                if (position >= 0 && position < imagePaths.size()) {
                    deleteAction.onDeleteImage(position, imagePaths.get(position));
                } else {
                    notifyDataSetChanged();
                }
            }
        }

        private void onImageClicked(int position, String imagePath, View v) {
            if (previewAction != null) {
                previewAction.onPreviewImage(position, imagePath);
            }
        }


        private final ImageLoader defaultLoader = new ImageLoader() {
            @Override
            public void loadImage(@NonNull String path, @NonNull ImageView imageView, int position) {

                // Used when no ImageLoader is set; Glide loads the path with a placeholder and an
                // error image.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ipv_ic_place_holder)
                        .error(R.mipmap.ipv_img_no_pictures);

                // 如果外面没有设置自定义的加载图片方法, 就使用默认的
                Glide.with(context).load(path).apply(options).into(imageView);
            }
        };

        /**
         * A caller-supplied loader takes precedence over the Glide default.
         */
        private void loadImage(@NonNull ImageViewHolder holder, int position, String imagePath) {
            if (imageLoader != null) {
                imageLoader.loadImage(imagePath, holder.image, position);
            } else {
                defaultLoader.loadImage(imagePath, holder.image, position);
            }
        }

        @Override
        public int getItemCount() {
            // In edit mode one extra item is the add tile while below the maximum, e.g. maxCount
            // 9: 5 images give 6 items and 9 images give 9; in pick mode the count equals the
            // image count.
            int count = imagePaths.size();
            if (!pickMode && count < maxCount) {
                count++;
            }
            return count;
        }

        /**
         * 添加加号图标
         ****/
        private Drawable addIcon;

        public void setAddIcon(Drawable addIcon) {
            this.addIcon = addIcon;
        }

        private Drawable deleteIcon;

        public void setDeleteIcon(Drawable deleteIcon) {
            this.deleteIcon = deleteIcon;
        }


        class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            ImageView deleteButton;

            public ImageViewHolder(@NonNull View itemView) {
                super(itemView);

                // Both views come from the shared grid layout and are used by the add tile and
                // image items alike.
                image = itemView.findViewById(R.id.iv_pick_image);
                deleteButton = itemView.findViewById(R.id.iv_delete_image);
            }
        }
    }
}
