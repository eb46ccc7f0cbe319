/*
 * A bottom sheet that lists an announcement's attachments, downloads one when its row is tapped
 * and opens it once it is downloaded. Downloads go through the activity-scoped DetailModel: the
 * dialog starts them with downloadAttachment, receives byte progress through the ProgressCallback
 * it registers, and receives each final result as a (file, response) pair on attachLiveData.
 * onCreate registers both listeners and onDestroy removes them, and setFiles must be called before
 * bindView builds the adapter from that list. The status, progress and downloaded file of each
 * AttachFile are changed in place and shown again by AttachFileAdapter.
 */
package hik.business.ebg.cmasphone.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;

import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.utils.AppFileProvider;
import hik.business.bbg.hipublic.widget.dialog.BottomDialog;
import hik.business.ebg.cmasphone.R;
import hik.business.ebg.cmasphone.data.bean.AttachFile;
import hik.business.ebg.cmasphone.ui.detail.DetailModel;
import hik.common.hui.progress.HUIProgressCircle;

import java.io.File;
import java.util.List;

import unnamed.AppLogger;
import unnamed.ApiResponse2;

public class AttachFileDialog extends BottomDialog implements DetailModel.ProgressCallback {
    private DetailModel detailModel;
    private RecyclerView recyclerView;
    private AttachFileAdapter adapter;
    private List<AttachFile> files;

    /**
     * 下载结果
     */
    private final Observer<Pair<AttachFile, ApiResponse2<String>>> downloadObserver =
            new Observer<Pair<AttachFile, ApiResponse2<String>>>() {
                @Override
                public void onChanged( Pair<AttachFile, ApiResponse2<String>> pair ) {
                    // A null pair is the value onDestroy writes. That value, and results that
                    // arrive after the dialog is detached or before its view exists, are ignored.
                    if ( pair == null || !isAdded() || recyclerView == null ) {
                        return;
                    }
                    AttachFile attachFile = pair.first;
                    ApiResponse2<String> response = pair.second;
                    AppLogger.debug( "AttachFileDialog",
                            "bindAttachFile() called with: response = [" + response + "]" );

                    boolean isSuccess = response.isSuccess();
                    attachFile.setStatus( isSuccess ? AttachFile.Status.success : AttachFile.Status.fail );

                    String localFile = response.getData();
                    // A success without a local path gets the error toast, but its status stays
                    // success.
                    if ( isSuccess && localFile != null ) {
                        // 界面刷新下载情况
                        attachFile.setProgress( 100 );

                        // 下载成功后记录一下文件信息，方便其他地方直接打开
                        attachFile.setDownloadedFile( new File( localFile ) );

                        ToastUtils.showLong( "文件保存成功：" + localFile );
                    }
                    else {
                        ToastUtils.showLong( "文件下载出错" );
                    }
                    // post delays the row update to a later main-thread message instead of running
                    // it inside the LiveData dispatch.
                    recyclerView.post( () -> updateAdapterItem( attachFile ) );
                }

                private void updateAdapterItem( AttachFile attachFile ) {
                    adapter.update( attachFile );
                }
            };

    public void setFiles( List<AttachFile> files ) {
        this.files = files;
    }

    /**
     * Finds the first row whose url matches and stores the rounded percent. Its progress circle is
     * redrawn directly only when the row is on screen; rows off screen show the stored value when
     * they are next bound.
     */
    @Override
    public void onProgress( String url, long total, long bytes, long speed ) {
        if ( !isAdded() || recyclerView == null ) {
            return;
        }
        for( AttachFile file : adapter.getData() ) {
            if( TextUtils.equals( file.getUrl(), url ) ) {
                // Rounds half up: 335 of 1000 bytes gives 33.5 + 0.5 = 34, while 334 gives 33.9,
                // which truncates to 33.
                file.setProgress( ( int ) ( bytes * 100f / total + 0.5f ) );
                int index = adapter.getData()
                                   .indexOf( file );
                if( index != -1 ) {
                    LinearLayoutManager lm =
                            ( LinearLayoutManager ) recyclerView.getLayoutManager();
                    if( lm != null ) {
                        int first = lm.findFirstVisibleItemPosition();
                        int last = lm.findLastVisibleItemPosition();
                        // Both this break and the one after the block end the loop, so only the
                        // first row with a matching url is handled.
                        if( index < first || index > last ) {
                            break;
                        }
                        View v = lm.findViewByPosition( index );
                        if( v != null ) {
                            HUIProgressCircle pb = v.findViewById( R.id.pb_download );
                            pb.setProgress( file.getProgress() );
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Taken from the activity's provider, so the dialog shares this DetailModel and its
        // attachLiveData with the activity that shows it.
        detailModel =
                new ViewModelProvider( requireActivity() ).get( DetailModel.class );
        detailModel.attachLiveData
                .observe( this, downloadObserver );
        detailModel.setProgressCallback( this );
    }

    @Override
    public void onDestroy() {
        // Clearing the value first keeps a later observer of this activity-scoped LiveData from
        // receiving the last download result again, since LiveData replays its current value to
        // each new observer.
        detailModel.attachLiveData.setValue( null );
        detailModel.attachLiveData
                .removeObserver( downloadObserver );
        detailModel.setProgressCallback( null );
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmasphone_dialog_attach_file;
    }

    @Override
    public void bindView( @NonNull
                                     View rootView ) {
        rootView.findViewById( R.id.iv_close )
                .setOnClickListener( this::onCloseClick );
        adapter = new AttachFileAdapter( requireContext(), files );
        adapter.setNotifyOnChange( true );
        adapter.setOnItemClickListener( this::onFileClick );
        recyclerView = rootView.findViewById( R.id.rv_files );
        recyclerView.setHasFixedSize( true );
        recyclerView.setLayoutManager( new LinearLayoutManager( requireContext() ) );
        // More than four files limits the list to 3.5 rows of 56dp. At density 3 that is 168px
        // times 3.5 plus 0.5, or 588px, leaving the fourth row half visible.
        if( adapter.getData().size() > 4 ) {
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            int height = ( int ) ( SizeUtils.dp2px( 56.0F ) * 3.5f + 0.5f );
            lp.height = height;
            recyclerView.setLayoutParams( lp );
        }
        recyclerView.setAdapter( adapter );
    }

    private void onCloseClick( View v ) {
        dismiss();
    }

    private void onFileClick( View v,
                              int position,
                              AttachFile attachFile,
                              int viewType ) {
        if( attachFile.isHasDownload() ) {
            // 已下载直接打开
            File file = attachFile.getDownloadedFile();
            // The recorded file may have been deleted since it was downloaded, so it is checked
            // before a URI is built.
            if( !file.exists() || !file.isFile() ) {
                ToastUtils.showShort( "文件不存在或已损坏" );
                return;
            }
            // The file is handed to the viewer as a content URI under the app's FileProvider
            // authority.
            Uri uri = AppFileProvider.getUriForFile( requireContext(),
                                                     AppFileProvider.getAuthority( requireContext() ),
                                                     file );
            boolean isOpenSuc = Navigator.FileHelper.openFile( requireContext(), uri );
            if ( !isOpenSuc ) {
                ToastUtils.showShort( "不支持的文件类型，请到文件管理器查看："
                        + file.getAbsolutePath() );
            }
        } else {
            // 未下载则开始下载
            if ( attachFile.getStatus() != AttachFile.Status.start
                    && attachFile.getStatus() != AttachFile.Status.fail ) {
                return;
            }
            // The row is marked loading and redrawn before the request starts, so the progress
            // circle shows at once.
            attachFile.setStatus( AttachFile.Status.loading );
            adapter.notifyItemChanged( position );
            detailModel.downloadAttachment( attachFile );
        }
    }

    static final class AttachFileAdapter extends RecyclerAdapter<AttachFile> {

        @Override
        public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType,
                @NonNull AttachFile model) {
            convertItem(holder, position, viewType, model);
        }

        public AttachFileAdapter(Context context, List<AttachFile> data) {
            super(context, data);
        }

        @Override
        public int getLayoutRes( int viewType ) {
            return R.layout.cmasphone_list_item_file;
        }

        protected void convertItem(@NonNull RecyclerViewHolder holder, int position, int viewType,
                                   @NonNull AttachFile model) {
            holder.setText( R.id.tv_file_name, model.getFileName() );
            holder.setText( R.id.tv_file_size, model.getFileSize() );
            int res = model.isPdf() ? R.mipmap.cmasphone_ic_pdf
                    : R.mipmap.cmasphone_ic_attachment;
            holder.setImageResource( R.id.iv_icon, res );
            // A downloaded file hides the whole download area, whatever its status.
            if( model.isHasDownload() ) {
                // 已下载则隐藏下载状态
                holder.setVisibility( R.id.fl_download, ViewGroup.GONE );
            }
            else {
                holder.setVisibility( R.id.fl_download, ViewGroup.VISIBLE );
                // 下载状态
                HUIProgressCircle pb = ( HUIProgressCircle ) holder.getView( R.id.pb_download );
                // The stored progress is applied first, so a row bound again during a download
                // keeps the last percent set by onProgress.
                pb.setProgress( model.getProgress() );
                // start shows the download icon. loading, success and fail show the progress
                // circle, with success forced to 100 and status true, and fail marked with status
                // false.
                switch( model.getStatus() ) {
                    case start:
                        holder.setVisibility( R.id.pb_download, ViewGroup.GONE )
                              .setVisibility( R.id.iv_download, View.VISIBLE );
                        break;
                    case loading:
                        holder.setVisibility( R.id.pb_download, ViewGroup.VISIBLE )
                              .setVisibility( R.id.iv_download, View.GONE );
                        break;
                    case success:
                        holder.setVisibility( R.id.pb_download, ViewGroup.VISIBLE )
                              .setVisibility( R.id.iv_download, View.GONE );
                        pb.setProgress( 100 );
                        pb.setProgressStatus( true );
                        break;

                    case fail:
                        holder.setVisibility( R.id.pb_download, ViewGroup.VISIBLE )
                              .setVisibility( R.id.iv_download, View.GONE );
                        pb.setProgressStatus( false );
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
