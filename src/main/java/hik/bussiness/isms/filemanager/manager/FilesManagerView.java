/*
 * Shows locally saved pictures and videos grouped by date in an expandable list, and switches
 * between a browse mode and an edit mode. In browse mode a tap opens the video player or the image
 * viewer, using an index into a flat list built from the groups. In edit mode a tap toggles
 * selection instead, and the share and delete buttons act on the selected items. The presenter
 * pushes data in through showAllImages or showEmpty, and it receives delete requests. The hosting
 * FilesManagerActivity is cast from the view's context and has its title and edit state updated
 * from here.
 */
package hik.bussiness.isms.filemanager.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.data.bean.PictureGroup;
import hik.bussiness.isms.filemanager.image.FileImageActivity;
import hik.bussiness.isms.filemanager.video.VideoPlayActivity;
import hik.common.hi.core.function.utils.AppUtils;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.hui.dialog.HuiModalDialog;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.PictureSelection;

public class FilesManagerView extends FrameLayout implements View.OnClickListener, FilesManagerContract.View {
    private ExpandableListView listView;
    private TextView emptyText;
    private FilesManagerContract.Presenter presenter;
    //编辑
    private View deleteLayout;
    private TextView deleteButton;
    /**
     * When true, a tap toggles selection instead of opening the item; showEditStatus is the only
     * place that changes it.
     */
    private boolean editing = false;
    private ImagesListAdapter adapter;
    /**
     * Shared by reference with the adapter; showAllImages replaces both references together so
     * lookups by group position match what is drawn.
     */
    private List<PictureGroup> pictureGroups = new ArrayList<>();
    /**
     * Every picture of every group in display order, rebuilt by collectAllPictures; flat indices
     * from getFlatIndex point into it and it is passed whole to the image viewer.
     */
    private ArrayList<LocalPicture> allPictures = new ArrayList<>();
    private boolean attached;
    private TextView shareButton;
    private View progressView;
    /**
     * Holds exactly the pictures whose selected flag was set here, so leaving edit mode can clear
     * those flags without walking every group.
     */
    private List<LocalPicture> selectedPictures = new LinkedList<>();
    /**
     * Set once the share chooser has been started and cleared when edit mode ends; callers read it
     * through isEnterShare.
     */
    private boolean enterShare = false;

    public FilesManagerView(Context context) {
        super(context);
        initView();
    }

    public FilesManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.filemanager_view_files_manager, this);
        listView = findViewById(R.id.thumb_picture_list_view);
        emptyText = findViewById(R.id.empty_picture_text);
        deleteLayout = findViewById(R.id.del_layout);
        deleteButton = findViewById(R.id.delete_btn);
        shareButton = findViewById(R.id.share_btn);
        progressView = findViewById(R.id.file_progress);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        adapter = new ImagesListAdapter(ISMSUtils.getActivity(this), pictureGroups);
        listView.setAdapter(adapter);
        // Returning true consumes group clicks, so a date header can't collapse and its grid stays
        // visible.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        adapter.setOnImageItemClickedListener(new ImagesListAdapter.OnImageItemClickedListener() {
            @Override
            public void onImageItemClicked(int groupPosition, int position, View selectedImage) {
                LocalPicture picture = pictureGroups.get(groupPosition).getThumbnailList().get(position);
                if (editing) {
                    if (picture.isSelected()) {
                        picture.setSelected(false);
                        selectedImage.setVisibility(View.GONE);
                        selectedPictures.remove(picture);
                    } else {
                        picture.setSelected(true);
                        selectedImage.setVisibility(View.VISIBLE);
                        selectedPictures.add(picture);
                    }
                    // Example: with three items selected the title becomes the menu name followed
                    // by "(3)".
                    String tittle = getResources().getString(R.string.filemanager_manu_name) + "("
                            + selectedPictures.size() + ")";
                    FilesManagerActivity filesManagerActivity = (FilesManagerActivity) ISMSUtils.getActivity(FilesManagerView.this);
                    filesManagerActivity.setTitleText(tittle);
                    // Share and delete are enabled only while at least one item is selected.
                    setManagerButtonEnable(!selectedPictures.isEmpty());
                } else {
					Intent intent;
                    if (picture.getType() == LocalPicture.ImageType.VIDEO) {
                        intent = new Intent(getContext(), VideoPlayActivity.class);
                        intent.putExtra("isms_file_argument_local_image", picture);
                        // Passed 1-based for display; with groups of 4 and 3 items, tapping
                        // position 2 of group 1 gives flat index 6 and sends 7 along with a total
                        // of 7.
                        intent.putExtra("isms_file_local_video_index_title", getFlatIndex(groupPosition , position) + 1);
                        intent.putExtra("isms_file_local_file_total_size", allPictures.size());
                    } else {
                        intent = new Intent(getContext(), FileImageActivity.class);
                        intent.putParcelableArrayListExtra("isms_file_image_list", allPictures);
                        intent.putExtra("isms_file_image_current_index", getFlatIndex(groupPosition , position));
                    }
                    // The new screen scales up from the centre of the tapped cell, starting from
                    // zero size.
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeScaleUpAnimation(
                            selectedImage, selectedImage.getWidth() / 2, selectedImage.getHeight() / 2, 0, 0);
                    ISMSUtils.getActivity(FilesManagerView.this).startActivity(intent , compat.toBundle());
                }
            }
        });
        attached = true;
    }

    @Override
    public void setPresenter(FilesManagerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAllImages(List<PictureGroup> pictureGroups, boolean pictureAdded) {
        this.pictureGroups = pictureGroups;
        adapter.setGroups(this.pictureGroups);
        // Every group is expanded because each group's grid is its single child and would
        // otherwise stay hidden.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        // Must run after the groups are replaced so flat indices and the list handed to the viewer
        // match the new data.
        collectAllPictures();
        listView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(GONE);
        progressView.setVisibility(GONE);
        FilesManagerActivity filesManagerActivity = (FilesManagerActivity)ISMSUtils.getActivity(this);
        filesManagerActivity.setTitleDimmed(false);
        // After an addition, posts a PictureSelection on the default EventBus carrying the first
        // picture in flat order, or null when there is none.
        if (pictureAdded) {
            PictureSelection selection = new PictureSelection();
            selection.setPosition(4102);
            selection.setPicture(allPictures.isEmpty() ? null : allPictures.get(0));
            EventBus.getDefault().post(selection);
        }
    }

    @Override
    public void showEmpty() {
        // Only the flat list is cleared, so getAllCount returns 0; the groups held by the adapter
        // are left as they were.
        allPictures.clear();
        listView.setVisibility(View.INVISIBLE);
        emptyText.setVisibility(VISIBLE);
        setManagerButtonEnable(false);
        progressView.setVisibility(GONE);
        FilesManagerActivity filesManagerActivity = (FilesManagerActivity)ISMSUtils.getActivity(this);
        filesManagerActivity.setTitleDimmed(true);
    }

    @Override
    public void showEditStatus(boolean isEdit) {
        // On entering edit mode nothing is selected yet, so both buttons start disabled.
        if (isEdit) {
            deleteLayout.setVisibility(View.VISIBLE);
            setManagerButtonEnable(false);
        } else {
            deleteLayout.setVisibility(View.INVISIBLE);
            // Clearing the flags and refreshing the adapter hides the selection overlays that the
            // grids draw from each picture's selected flag.
            if (!selectedPictures.isEmpty()) {
                for (LocalPicture picture : selectedPictures) {
                    picture.setSelected(false);
                }
                selectedPictures.clear();
                adapter.notifyDataSetChanged();
            }
            String tittle = getResources().getString(R.string.filemanager_manu_name);
            FilesManagerActivity filesManagerActivity = (FilesManagerActivity)ISMSUtils.getActivity(this);
            filesManagerActivity.setTitleText(tittle);
            //退出操作则设为false
            enterShare = false;
        }
        editing = isEdit;
    }

    @Override
    public boolean isActive() {
        return attached;
    }

    private void collectAllPictures() {
        allPictures.clear();
        for (PictureGroup group : pictureGroups) {
            allPictures.addAll(group.getThumbnailList());
        }
    }

    public int getAllCount() {
        return allPictures.size();
    }

    /**
     * Sums the sizes of all groups before groupIndex, then adds childIndex; with group sizes 5 and
     * 2, (1, 1) gives 5 + 1 = 6.
     */
    private int getFlatIndex(int groupIndex , int childIndex) {
        int result = 0 ;
        for (int index = 0 ; index < groupIndex ;index ++) {
            result += pictureGroups.get(index).getGroupSize();
        }
        return result + childIndex;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_btn) {
            confirmDelete();
        } else if (v.getId() == R.id.share_btn) {
            shareSelected();
        }
    }

    private void setManagerButtonEnable(boolean isEnable) {
        shareButton.setEnabled(isEnable);
        deleteButton.setEnabled(isEnable);
    }

    /**
     * Entries that are null or have an empty path are skipped, but a single video among the
     * selection aborts the whole share with a toast and no chooser.
     */
    private void shareSelected() {
        if (selectedPictures.isEmpty()) return;
        ArrayList<Uri> uriList = new ArrayList<>();
        for (LocalPicture picture : selectedPictures) {
            if (picture == null || TextUtils.isEmpty(picture.getImagePath())) continue;
            //视频无法分享
            if (picture.getType() == LocalPicture.ImageType.VIDEO) {
                ToastUtils.showShort(R.string.filemanager_share_no_video);
                return;
            }
            Uri uri = toUri(new File(picture.getImagePath()));
            if (uri != null) {
                uriList.add(uri);
            }
        }
        // No chooser opens when no URIs were gathered.
        if (uriList.isEmpty()) return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        intent.setType("image/*");
        // Lets the receiving app read the content URIs that toUri returns on newer Android
        // versions.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getContext().startActivity(Intent.createChooser(intent, ISMSUtils.getString(R.string.filemanager_choose_to_share)));
        enterShare = true;
    }

    /**
     * One selected item gets a fixed message; any other count is formatted into the multi-item
     * message by MessageFormat.
     */
    private void confirmDelete() {
        String confirmTittle;
        if (selectedPictures.size() == 1) {
            confirmTittle = getResources().getString(R.string.filemanager_delete_current_tip);
        } else {
            confirmTittle = MessageFormat.format(getResources().getString(R.string.filemanager_delete_some_images_tip), selectedPictures.size());
        }
        HuiModalDialog dialog = new HuiModalDialog.Build(getContext())
                .setContentText(confirmTittle)
                .setButtonText(getResources().getString(R.string.filemanager_cancel)
                , getResources().getString(R.string.filemanager_confirm)).build();
        dialog.show();
        dialog.setOnButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.delImages(selectedPictures);
                showEditStatus(false);
                dialog.dismiss();
                FilesManagerActivity activity = (FilesManagerActivity) ISMSUtils.getActivity(FilesManagerView.this);
                activity.resetEditState();
            }
        });
    }

    private Uri toUri(File file) {
        // From Android 7.0 a file: URI handed to another app throws, so the app's provider gives a
        // content URI there, as FileImageActivity shares one picture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside the paths configured for that authority.
            return FileProvider.getUriForFile(getContext(), AppUtils.getAppPackageName(getContext()) + ".provider", file);
        }
        return Uri.fromFile(file);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This flag is what isActive reports, so the presenter can tell whether the view is still
        // on screen.
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public boolean isEnterShare() {
        return enterShare;
    }

    public void setEnterShare(boolean enter) {
        this.enterShare = enter;
    }
}
