/*
 * Shows a visitor pass: onCreate reads an AppointItem or AppointResponseV2 from the intent, fills
 * the name, arrival, leave and plate fields, and builds an access code from the record's QR value
 * and visit times. displayQRCode renders that code to a bitmap off the main thread, then sets the
 * share button either to share the result or to retry the render. The pending render is held in
 * mDisposable and disposed in onDestroy, where the FinishReceiver registered at the end of
 * onCreate is also unregistered. Sharing captures the on-screen share area as an image once
 * storage permission is granted.
 */
package hik.business.bbg.vmphone.ui.owner.passage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.vipulasri.ticketview.TicketView;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.data.bean.AppointResponseV2;
import hik.business.bbg.vmphone.util.FinishReceiver;
import hik.business.bbg.vmphone.widget.ImageViewer;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.Locale;

import unnamed.ActionLogger;
import unnamed.AppInfo2;
import unnamed.AppLogger;
import unnamed.DensityUtil;
import unnamed.QrCodeUtils;
import unnamed.ShareBuilder;
import unnamed.ViewBitmapUtil;
import unnamed.VisitorUtil;
import unnamed.VisitorUtils;

public class DetailActivity extends MvpBaseActivity<DetailContract.DetailView, DetailPresenter>
	implements DetailContract.DetailView {
	
	private static final String TAG = "DetailActivity";
	public static final String EXTRA_RECORD_INFO = "extra_record_info";
	/**
	 * When true, the back icon is removed and a right-side text button becomes the way to close
	 * the screen.
	 */
	public static final String EXTRA_SHOW_NEW_APPOINT = "extra_show_new_appoint";
	private ImageView mIvQRCode;
	private Disposable mDisposable;
	private TextView mTvError;
	/**
	 * Last code given to displayQRCode; the Single reads it at subscription and the retry button
	 * passes it back in.
	 */
	private String mQRCode;
	private TextView mOivVisitorName;
	private TextView mOivArriveTime;
	private TextView mOivLeaveTime;
	private View mCslShareContent;
	private TextView mOivCarNumber;
	private FinishReceiver mFinishReceiver;
	private TextView mTvShare;
	/**
	 * Created on the first tap of the QR image and reused afterwards.
	 */
	private ImageViewer mImageViewer;
	private View mTvHint;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbg_vmphone_activity_detail);
		TitleBar titleBar = TitleBar.fromActivity(this)
			.setCenterTitleRes(R.string.bbg_vmphone_visitor_passage);
		mIvQRCode = findViewById(R.id.iv_qrcode);
		mOivVisitorName = findViewById(R.id.tv_visitor_name);
		mOivArriveTime = findViewById(R.id.tv_arrive_time);
		mOivLeaveTime = findViewById(R.id.tv_leave_time);
		mOivCarNumber = findViewById(R.id.tv_car_number);
		mTvHint = findViewById(R.id.tv_hint);
		mTvShare = findViewById(R.id.tv_share);
		mTvError = findViewById(R.id.tv_qrcode);
		mCslShareContent = findViewById(R.id.csl_share_content);
		final TicketView ticketView = findViewById(R.id.ticket_view);
		
		// Offset the share button and hint by the ticket view's padding and its private field "H"
		ticketView.post(new Runnable() {
			@Override
			public void run() {
				try {
					Field declaredField = TicketView.class.getDeclaredField("H");
					declaredField.setAccessible(true);
					Float fieldValue = (Float) declaredField.get(ticketView);
					// Example: padding bottom 20, padding left 20 and a field value of 10 give
					// vertical (int)(20 + 15 + 0.5) = 35 and horizontal (int)(20 + 10 + 0.5) = 30;
					// the 0.5 rounds to the nearest pixel.
					int offsetVertical = (int) (ticketView.getPaddingBottom() + fieldValue * 1.5f + 0.5f);
					int offsetHorizontal = (int) (ticketView.getPaddingLeft() + fieldValue + 0.5f);
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTvShare.getLayoutParams();
					layoutParams.leftMargin += offsetHorizontal;
					layoutParams.rightMargin += offsetHorizontal;
					layoutParams.bottomMargin += offsetVertical;
					mTvShare.setLayoutParams(layoutParams);
					ViewGroup.MarginLayoutParams hintLayoutParams = (ViewGroup.MarginLayoutParams) mTvHint.getLayoutParams();
					hintLayoutParams.bottomMargin += offsetVertical;
					mTvHint.setLayoutParams(hintLayoutParams);
				} catch (Exception e) {
					// If the field is missing, inaccessible or not a Float, fixed dp margins go on
					// the share button only, and the hint keeps its layout margins.
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTvShare.getLayoutParams();
					layoutParams.leftMargin += SizeUtils.dp2px(7.5f);
					layoutParams.rightMargin += SizeUtils.dp2px(7.5f);
					layoutParams.bottomMargin += SizeUtils.dp2px(10f);
					mTvShare.setLayoutParams(layoutParams);
				}
			}
		});
		
		boolean showNewAppoint = getIntent().getBooleanExtra(EXTRA_SHOW_NEW_APPOINT, false);
		Parcelable parcelableExtra = getIntent().getParcelableExtra(EXTRA_RECORD_INFO);
		
		if (showNewAppoint) {
			// Resource id 0 clears the left icon.
			titleBar.setLeftIconRes(0);
			titleBar.setRightText("完成")
				.setRightTextClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		} else {
			titleBar.setLeftIconClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		// Any other extra type, or none, leaves the detail fields as inflated and generates no QR
		// code.
		if (parcelableExtra instanceof AppointItem) {
			handleVisitorItem((AppointItem) parcelableExtra);
		} else if (parcelableExtra instanceof AppointResponseV2) {
			handleAppointResponseV2((AppointResponseV2) parcelableExtra);
		}
		
		// Registered after setup so it exists before any finish broadcast can arrive; onDestroy
		// unregisters it.
		mFinishReceiver = FinishReceiver.register(this);
	}
	
	@Override
	public void onDestroy() {
		// Disposing stops a pending render from updating views or the wait dialog after destroy.
		if (mDisposable != null) {
			if (!mDisposable.isDisposed()) {
				mDisposable.dispose();
			}
		}
		FinishReceiver.unregister(this, mFinishReceiver);
		super.onDestroy();
	}
	
	private void handleAppointResponseV2(AppointResponseV2 response) {
		if (response == null) {
			return;
		}
		
		// The error text stays hidden unless the QR render fails.
		mTvError.setVisibility(View.GONE);
		
		mOivVisitorName.setText(VisitorUtil.trimOrDash(response.getVisitorName()));
		String visitStartTime = response.getVisitStartTime();
		String visitEndTime = response.getVisitEndTime();
		final String realQRCode
			= getRealQRCode(visitStartTime, visitEndTime, response.getQRCode());
		mIvQRCode.post(new Runnable() {
			@Override
			public void run() {
				displayQRCode(realQRCode);
			}
		});
		mOivArriveTime.setText(VisitorUtil.trimOrDash(VisitorUtils.formatServerTime(visitStartTime)));
		mOivLeaveTime.setText(VisitorUtil.trimOrDash(VisitorUtils.formatServerTime(visitEndTime)));
		mOivCarNumber.setText(VisitorUtil.trimOrDash(response.getPlateNo()));
	}
	
	/**
	 * 生成真正使用的二维码
	 */
	private String getRealQRCode(@Nullable String visitStartTime, @Nullable String visitEndTime, @Nullable String qrCode) {
		AppLogger.debug(TAG, "getRealQRCode() called with: visitStartTime = [" + visitStartTime + "], visitEndTime = [" + visitEndTime + "]");
		// The raw QR value is encoded first and then combined with both visit times; null times
		// are passed through unchanged.
		return VisitorUtils.buildAccessCode(VisitorUtils.encodeCode(qrCode), visitStartTime, visitEndTime);
	}
	
	private void handleVisitorItem(AppointItem data) {
		if (data == null) {
			return;
		}
		
		mTvError.setVisibility(View.GONE);
		
		mOivVisitorName.setText(VisitorUtil.trimOrDash(data.getVisitorName()));
		String visitStartTime = data.getVisitStartTime();
		// If the visit end time is null, the planned end time is used for both the leave label and
		// the access code.
		String visitEndTime = (data.getVisitEndTime() != null) ? data.getVisitEndTime()
			: data.getPlannedEndTime();
		
		mOivArriveTime.setText(VisitorUtil.trimOrDash(VisitorUtils.formatServerTime(visitStartTime)));
		mOivLeaveTime.setText(VisitorUtil.trimOrDash(VisitorUtils.formatServerTime(visitEndTime)));
		mOivCarNumber.setText(VisitorUtil.trimOrDash(data.getPlateNo()));
		String realQRCode = getRealQRCode(visitStartTime, visitEndTime, data.getQRCode());
		mIvQRCode.post(new Runnable() {
			@Override
			public void run() {
				displayQRCode(realQRCode);
			}
		});
	}
	
	/**
	 * 显示二维码
	 */
	private void displayQRCode(String qrCode) {
		AppLogger.debug(TAG, "displayQRCode");
		// Stored before subscribing because the emitter reads the field, not the parameter.
		mQRCode = qrCode;
		showWait(getString(R.string.bbg_vmphone_creating_qrcode));
		
		// With no subscribeOn, the emitter runs on the calling main thread; an empty or null code
		// errors out and skips the bitmap step, whose error message is later shown as a toast.
		mDisposable = Single.create(new SingleOnSubscribe<String>() {
			@Override
			public void subscribe(SingleEmitter<String> emitter) throws Exception {
				if (TextUtils.isEmpty(mQRCode)) {
					emitter.onError(new Throwable(getString(R.string.bbg_vmphone_qrcode_null)));
				} else {
					emitter.onSuccess(mQRCode);
				}
			}
		})
			.observeOn(Schedulers.computation())
			.map(new Function<String, Bitmap>() {
				
				@Override
				public Bitmap apply(String text) throws Exception {
					// Side length is 200 dp in pixels, e.g. 600 px at a density of 3.
					return QrCodeUtils.createQrCode(text, DensityUtil.dp2px(DetailActivity.this, 200));
				}
			})
			.observeOn(AndroidSchedulers.mainThread())
			.doFinally(new Action() {
				@Override
				public void run() throws Exception {
					// Runs on the main thread after either outcome, so the wait dialog opened
					// above is always closed.
					hideWait();
				}
			})
			.doOnError(new Consumer<Throwable>() {
				@Override
				public void accept(Throwable e) throws Exception {
					// doOnError runs before the error consumer, so the error text appears together
					// with the failure image.
					mTvError.setVisibility(View.VISIBLE);
				}
			})
			.subscribe(new Consumer<Bitmap>() {
				@Override
				public void accept(Bitmap bitmap) throws Exception {
					// The error consumer logs the same action with false.
					ActionLogger.logAction(2, true);
					mIvQRCode.setImageBitmap(bitmap);
					mIvQRCode.setScaleType(ImageView.ScaleType.FIT_XY);
					
					mIvQRCode.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mImageViewer == null) {
								mImageViewer = new ImageViewer();
								// The viewer keeps the bitmap from the first tap; later taps only
								// show it again.
								mImageViewer.setImage(new BitmapDrawable(getResources(), bitmap));
							}
							
							mImageViewer.show(getSupportFragmentManager(), mImageViewer.getClass().getSimpleName());
						}
					});
					
					mTvShare.setText(R.string.bbg_vmphone_share_qrcod);
					mTvShare.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sharing waits for storage permission; on denial only a toast is
							// shown.
							PermissionUtils.permission(new String[]{PermissionConstants.STORAGE})
								.callback(new PermissionUtils.SimpleCallback() {
									@Override
									public void onGranted() {
										shareQRCode();
									}
									
									@Override
									public void onDenied() {
										showToast("获取权限失败");
									}
								})
								.request();
						}
					});
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) throws Exception {
					ActionLogger.logAction(2, false);
					showToast(throwable.getMessage());
					mIvQRCode.setImageResource(R.mipmap.bbg_vmphone_pic_fail);
					
					// The button becomes a retry that reruns displayQRCode with the same stored
					// code.
					mTvShare.setText(R.string.bbg_vmphone_recreate_qrcode);
					mTvShare.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							displayQRCode(mQRCode);
						}
					});
				}
			});
	}
	
	/**
	 * Called only from the permission-granted callback set after a successful render.
	 */
	final void shareQRCode() {
		// The image bitmap is rendered from the on-screen share area, so it includes the QR code and
		// the visit details as currently shown.
		Bitmap bitmap = ViewBitmapUtil.fromView(mCslShareContent);
		// When the common name is empty, a fixed default label is used in the share text.
		String commonName = AppInfo2.getCommonName();
		ShareBuilder.create(this)
			.setImageBitmap(bitmap)
			.setTargetUrl("http://www.company.example/")
			.setContent(String.format(Locale.getDefault(), "分享自%s", TextUtils.isEmpty(commonName) ? "访客管理" : commonName))
			.setTitle("访客二维码")
			.setImageShare(true)
			.show();
	}
	
}
