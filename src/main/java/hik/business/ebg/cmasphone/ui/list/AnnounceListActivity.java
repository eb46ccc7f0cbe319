/*
 * Shows a paged announcement list with pull-to-refresh and load-more, with rows grouped under date
 * headers. The activity sends refresh and load-more to AnnounceListViewModel.loadPictures. That
 * method fetches one page, and processPictures rewrites picture URLs and times and inserts header
 * rows before the response is published through picturesLiveData. onDataLoaded reads the view
 * model's page counter to choose between replacing and appending rows, so handleResult must
 * publish the response before it advances that counter. Rows with view type 1 are date headers and
 * all other rows are announcements.
 */
package hik.business.ebg.cmasphone.ui.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cmasphone.R;
import hik.business.ebg.cmasphone.data.bean.AnnounceListItem;
import hik.business.ebg.cmasphone.data.bean.AnnouncePictures;
import hik.business.ebg.cmasphone.ui.detail.DetailActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AnnounceRepository;
import unnamed.ApiResponse2;
import unnamed.CollectionUtils;
import unnamed.FormatUtils;

/**
 * 公告列表
 */
public class AnnounceListActivity extends BaseActivity {

    private AnnounceListViewModel viewModel;
    private SuperAdapter<AnnounceListItem> adapter;
    private EmptyView emptyView;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.cmasphone_activity_announce_list );
        TitleBar.fromActivity( this )
                .setCenterTitleRes( R.string.ebg_cmasphone_notice_announce )
                .setLeftIconClickListener( this::onBackClick );
        emptyView = findViewById( R.id.empty_view );
        SwipeRefreshLayout refreshLayout = findViewById( R.id.cmasphone_list_refresh );
        refreshLayout.setOnRefreshListener( this::onRefresh );

        adapter = createAdapter();
        adapter.setOnItemClickListener( this::onItemClick );
        adapter.setLoadMoreListener( this::loadMore );
        adapter.bindRecyclerView( findViewById( R.id.cmasphone_list_rv ) );

        // Scoped to this activity through ViewModelProvider, so page and requestGeneration survive
        // configuration changes together with the published response.
        viewModel = new ViewModelProvider( this ).get( AnnounceListViewModel.class );
        viewModel.observeRefreshing( this, refreshLayout::setRefreshing );
        viewModel.picturesLiveData.observe( this, this::onDataLoaded );
        // A reset load sets page back to 1 and shows the spinner until handleResult hides it.
        loadData( true );
    }

    private void onBackClick( View v ) {
        finish();
    }

    private void onRefresh() {
        loadData( true );
    }

    private void onItemClick( View v,
                              int position,
                              AnnounceListItem item,
                              int viewType ) {
        DetailActivity.start( this, 2, item.getArticleId() );
    }

    private void loadMore() {
        loadData( false );
    }

    /**
     * Runs for every published response, success or failure. data is null when the response has no
     * payload, and count is then 0.
     */
    private void onDataLoaded( ApiResponse2<AnnouncePictures> response ) {
        AnnouncePictures pictures = response.getData();
        List<AnnounceListItem> data = pictures == null ? null : pictures.getAppAnnounceData();
        // count is taken after processPictures has added header rows, so it covers headers plus
        // announcements. For example, 18 announcements spread over three dates gain 2 headers,
        // giving 20, which equals PAGE_SIZE.
        int count = data == null ? 0 : data.size();

        boolean isSuccess = response.isSuccess();
        if( isSuccess ) {
            // 数据成功
            if( viewModel.page == 1 ) {
                // 第一页,直接替换数据
                adapter.setData( data );
            }
            else {
                adapter.addData( data );
            }
            emptyView.showContent();
        }
        else if( adapter.getData()
                        .isEmpty() ) {
            // 列表无数据,出错显示空页面
            emptyView.showEmpty( response.getMsg() );
        }
        else {
            showToast( response.getMsg() );
        }
        // Called for every outcome; more pages are reported only when count reached PAGE_SIZE.
        adapter.finishLoadMore( isSuccess, count >= AnnounceListViewModel.PAGE_SIZE );
    }

    private void loadData( boolean refresh ) {
        viewModel.loadPictures( refresh );
    }

    /**
     * Two row kinds, chosen from each item's own viewType: 1 gives the date header layout and any
     * other value gives the announcement card.
     */
    private SuperAdapter<AnnounceListItem> createAdapter() {
        return new SuperAdapter<AnnounceListItem>( this ) {

            @Override
            public int getDataItemViewType( int pos ) {
                return getData().get( pos )
                                .getViewType();
            }

            @Override
            public int getItemLayoutId( int viewType ) {
                return viewType == 1
                        ? R.layout.cmasphone_announce_list_item_time
                        : R.layout.cmasphone_announce_list_item;
            }

            @Override
            protected void bindItem( @NonNull
                                             RecyclerViewHolder holder,
                                     int position,
                                     int viewType,
                                     @NonNull
                                             AnnounceListItem model ) {
                // Header rows carry only a time text, either "昨天" or a "yyyy/MM/dd" date set by
                // processPictures.
                if( viewType == 1 ) {
                    holder.setText( R.id.cmasphone_tv_time, model.getTime() );
                }
                else {
                    holder.setText( R.id.cmasphone_tv_announce_title, model.getTitle() );
                    holder.setText( R.id.cmasphone_tv_msg_type, model.getAnnounceType() );
                    holder.setText( R.id.cmasphone_tv_msg_source, model.getAnnounceSource() );
                    holder.setText( R.id.cmasphone_tv_msg_time, model.getTime() );
                    ImageView ivAnnounce = ( ImageView ) holder.getView( R.id.cmasphone_iv_announce );

                    // An empty or null URL hides the image. Otherwise Glide shows the placeholder
                    // while loading and on error, then center-crops and rounds the corners by 4dp
                    // converted to pixels.
                    if( TextUtils.isEmpty( model.getPictureUrl() ) ) {
                        ivAnnounce.setVisibility( View.GONE );
                    }
                    else {
                        ivAnnounce.setVisibility( View.VISIBLE );
                        Glide.with( holder.itemView )
                             .load( model.getPictureUrl() )
                             .placeholder( R.mipmap.cmasphone_pictureplace_holder )
                             .error( R.mipmap.cmasphone_pictureplace_holder )
                             .transform( new CenterCrop(),
                                         new RoundedCorners( SizeUtils.dp2px( 4.0F ) ) )
                             .into( ivAnnounce );
                    }
                }
            }
        };
    }

    /**
     * Keeps the paging state and fetches pages from AnnounceRepository. Responses reach the
     * activity only through picturesLiveData, and the spinner state only through getRefreshing.
     */
    public static class AnnounceListViewModel extends RxViewModel {
        /**
         * Used both as the request size and as the threshold for whether more pages may follow.
         */
        public static final int PAGE_SIZE = 20;
        private final AnnounceRepository repository = new AnnounceRepository();
        /**
         * Number of the next page to request. It is reset to 1 by a reset load and advanced by
         * handleResult only after a successful response.
         */
        public       int                 page   = 1; // 公告图片接口第1页为1
        // Bumped on every reset load, so results of requests sent before it can be told apart.
        private int requestGeneration = 0;

        // 图片
        final MutableLiveData<ApiResponse2<AnnouncePictures>> picturesLiveData =
                new MutableLiveData<>();

        /**
         * 加载当前页面数据
         */
        public void loadPictures( boolean reset ) {
            // Load-more calls leave page and requestGeneration untouched, so only a reset restarts
            // paging and makes older in-flight requests stale.
            if( reset ) {
                page = 1;
                requestGeneration++;
                getRefreshing().setValue( true );
            }
            // Captured for each call; the callback below compares it with the field when the
            // response arrives.
            final int generation = requestGeneration;

            // processPictures runs in doOnSuccess, upstream of the subscriber, so the items are
            // already rewritten and grouped when handleResult publishes them.
            repository.queryPictures( this.page, PAGE_SIZE )
                      .doOnSuccess( this::processPictures )
                      .compose( Transformers.singleSchedulers() )
                      .subscribe( Observers.responseObserver( false,
                                                              response -> {
                                                                  // A response to a request sent before the latest
                                                                  // reset is ignored. It neither changes the list nor
                                                                  // advances page, and it leaves the spinner to the
                                                                  // newer request.
                                                                  if( generation == requestGeneration ) {
                                                                      handleResult( reset, response );
                                                                  }
                                                              } ) );
        }

        /**
         * 补全图片地址,格式化时间并按日期分组
         */
        private void processPictures( ApiResponse2<AnnouncePictures> response ) throws Exception {
            // Failed responses and responses without a payload pass through unchanged.
            AnnouncePictures data = response.getData();
            if( !response.isSuccess() || data == null ) {
                return;
            }

            // today and yesterday use the same "yyyy/MM/dd" pattern that item times are rewritten
            // into, so contains() can match them.
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd", Locale.getDefault() );
            String today = sdf.format( new Date() );
            Calendar cal = Calendar.getInstance();
            cal.add( Calendar.DATE, -1 );
            String yesterday = sdf.format( cal.getTime() );
            //PS: 加一个时间格式，数据排版的时候，需要截取日期
            try {
                // Blocks for the base URL. If this or any later step throws, the exception is
                // printed and the response still goes on with the items processed so far.
                String baseUrl = repository.getMinioUrl()
                                           .blockingGet();
                List<AnnounceListItem> items = data.getAppAnnounceData();
                if( CollectionUtils.isNotEmpty( items ) ) {
                    String url;
                    // An index loop is used because header rows are inserted into this same list
                    // while it is being walked.
                    for( int i = 0; i < items.size(); i++ ) {
                        // 补图url
                        AnnounceListItem item = items.get( i );
                        url = FormatUtils.resolveUrl( baseUrl, item.getPictureUrl() );
                        item.setPictureUrl( url );

                        // 格式化时间
                        String time = item.getTime();
                        if( !TextUtils.isEmpty( time ) ) {
                            // Example: "yyyy-MM-ddTHH:mm:ss.SSS" becomes "yyyy/MM/dd HH:mm:ss.SSS"
                            // and is cut to its first 19 characters, "yyyy/MM/dd HH:mm:ss".
                            time = time.replace( '-', '/' )
                                       .replace( 'T', ' ' );
                            if( time.length() > 19 ) {
                                time = time.substring( 0, 19 );
                            }
                            item.setTime( time );

                            String hour = null;
                            // For a time from today in the form "yyyy/MM/dd HH:mm:ss",
                            // lastIndexOf(':') finds the colon before the seconds and the five
                            // characters before it are "HH:mm", so the row shows "今天 HH:mm".
                            // Today's rows skip the header step.
                            if( time.contains( today ) && time.length() > 5 ) {
                                int dot = time.lastIndexOf( ':' );
                                hour = time.substring( dot - 5, dot );
                                item.setTime( "今天 " + hour );
                                continue;
                            }

                            time = item.getTime();
                            // The first row never gets a header. A header goes before row i when
                            // the previous row is a "今天" row or when this row lacks the previous
                            // row's 10-character date. The header reads "昨天" for yesterday and the
                            // date otherwise.
                            if( i != 0 ) {
                                String preTime = items.get( i - 1 )
                                                      .getTime();
                                if( preTime != null &&
                                        (preTime.contains( "今天" ) ||
                                                (preTime.length() >= 10 &&
                                                        !time.contains( preTime.substring( 0,
                                                                                           10 ) )))
                                ) {
                                    if( time.contains( yesterday ) ) {
                                        AnnounceListItem time1 = new AnnounceListItem();
                                        time1.setViewType( 1 );
                                        time1.setTime( "昨天" );
                                        // Inserting at i moves the current row to i+1. The extra
                                        // i++ and the loop's own step move past it, so the next
                                        // row is compared with this row and not with the header.
                                        items.add( i, time1 );
                                        i++;
                                    }
                                    else {
                                        AnnounceListItem time1 = new AnnounceListItem();
                                        time1.setViewType( 1 );
                                        time1.setTime( time.substring( 0, 10 ) );
                                        items.add( i, time1 );
                                        i++;
                                    }
                                }
                            }
                        }

                    }
                }
            } catch( Exception e ) {
                e.printStackTrace();
            }
        }

        /**
         * setRefreshing is the request's reset flag, so only reset loads hide the spinner. The
         * cast relies on the response coming from queryPictures.
         */
        private void handleResult( boolean setRefreshing, ApiResponse2<?> response ) {
            if( setRefreshing ) {
                getRefreshing().setValue( false );
            }
            picturesLiveData.setValue( ( ApiResponse2<AnnouncePictures> ) response );
            if( response.isSuccess() ) {
                page++;
            }
        }
    }
}
