/*
 * Shows one pending property-fee order and takes payment for it through Alipay or WeChat. onCreate
 * reads the order, order code and room code from the intent. When an order code is given, it loads
 * the order detail and then the time left through the presenter, and the PayView callbacks fill
 * the header and fee list. On submit, onPayOrder first asks the server for pay info for the chosen
 * channel. payOrderSuccess caches that info by pay type and hands it to PayManager, and a
 * successful payment is then verified through the presenter. Every outcome ends in setPayResult,
 * which either replaces the screen with the success layout or shows the failure stub.
 */
package hik.business.ebg.cpmphone.ui.owner.pay.pay;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.NetworkUtils;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.ebg.cpmphone.CPMConstant;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.OrderRes;
import hik.business.ebg.pay.core.PayListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.CollectionUtils;
import unnamed.CpmUtil;
import unnamed.HiAccountUtils;
import unnamed.ItemViewHolder;
import unnamed.OperationReporter;
import unnamed.OrderPayReq;
import unnamed.OrderRoomReq;
import unnamed.PayManager;
import unnamed.PayReq;
import unnamed.RoomResult;
import unnamed.SafeClickListener;
import unnamed.ZigzagDrawable;

/**
 * 支付订单页面
 */
public class PayActivity extends MvpBaseActivity<PayContract.PayView, PayPresenter> implements PayContract.PayView {

  public static final String EXTRA_ROOM_CODE = "extra_room_code";
  public static final String EXTRA_ORDER_INFO = "extra_order_info";
  public static final String EXTRA_ORDER_CODE = "extra_order_code";

  private static final String TAG = "PayActivity";

  private TitleBar mTitleBar;
  private TextView mTvTimeLeft;

  private FrameLayout mOrdersContainer;
  private TextView mTvMore;
  private View mLlPayEntry;

  private ItemViewHolder mOrderDtoHolder;
  private TextView mBtnSubmit;
  private SwipeRefreshLayout mRefreshLayout;

  private Dialog mConfirmDialog;

  private ItemViewHolder mPayFailHolder;

  private FeeAdapter mFeeAdapter;

  /**
   * Falls back to the order name in getOrderDetailSuccess when no room code came with the intent;
   * used as the room code for payment checks when the order name is empty.
   */
  private String mRoomCode;  // 房间编码
  private String mOrderCode;
  /**
   * Null until passed in the intent or loaded; cancel, pay and result handling do nothing while it
   * is null. Note that mPayOrderInfo below is keyed by pay type 1 or 2, and a cached entry lets a
   * retry skip the payOrder request.
   */
  private OrderRes mOrderRes;

  // 支付方式：0 无，1 支付宝，2 微信，3 全部
  private int mPayType = 0;

  // 支付信息
  private final SparseArray<String> mPayOrderInfo = new SparseArray<>();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.cpmphone_activity_pay);

    mTitleBar = TitleBar.fromActivity(this)
        .setCenterTitleRes(R.string.cpmphone_pay_bill)
        .setLeftIconClickListener(v -> finish())
        .setRightTextRes(R.string.cpmphone_cancel_payment)
        .setRightTextClickListener(v -> onCancelOrder());

    mTvTimeLeft = findViewById(R.id.tv_time_left);
    // Placeholder text with 30 until getOrderLeftTimeSuccess supplies the real remaining time.
    mTvTimeLeft.setText(getString(R.string.cpmphone_pay_time_left, 30));

    mRefreshLayout = findViewById(R.id.refresh_layout);
    mOrdersContainer = findViewById(R.id.orders_container);
    mTvMore = findViewById(R.id.tv_more);
    mLlPayEntry = findViewById(R.id.ll_pay_entry);

    // The holder is rooted at the refresh layout, so its lookups find the order header and
    // pay-channel rows inside it.
    mOrderDtoHolder = ItemViewHolder.of(mRefreshLayout);

    mBtnSubmit = findViewById(R.id.btn_submit);
    mBtnSubmit.setText(R.string.cpmphone_confirm_payment);
    mBtnSubmit.setOnClickListener(v -> onPayOrder());

    RecyclerView recyclerFee = findViewById(R.id.recycler_fee);
    recyclerFee.setLayoutManager(new LinearLayoutManager(this));
    recyclerFee.setHasFixedSize(false);
    recyclerFee.setNestedScrollingEnabled(false); // 不支持嵌套滚动
    recyclerFee.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // 在展开时才处理滚动
        if (!mFeeAdapter.getCollapsed()) {
          // While expanded, stops ancestors such as the refresh layout from stealing the gesture,
          // so the list keeps scrolling instead of triggering a pull-to-refresh.
          recyclerFee.requestDisallowInterceptTouchEvent(true);
        }
      }
    });

    recyclerFee.setOnFlingListener(new RecyclerView.OnFlingListener() {
      @Override
      public boolean onFling(int velocityX, int velocityY) {
        // 收起时不处理
        if (!mFeeAdapter.getCollapsed()) {
          recyclerFee.requestDisallowInterceptTouchEvent(true);
        }
        // Returning false lets RecyclerView run its own fling in either state.
        return false;
      }
    });

    // The order extra may be absent; then the adapter starts empty and is filled by
    // bindOrderDtoHolder once the detail arrives.
    mOrderRes = getIntent().getParcelableExtra(EXTRA_ORDER_INFO);
    mOrderCode = getIntent().getStringExtra(EXTRA_ORDER_CODE);
    mRoomCode = getIntent().getStringExtra(EXTRA_ROOM_CODE);

    if (mOrderRes != null) {
      mFeeAdapter = new FeeAdapter(this, mOrderRes.getBillList());
      setTvMoreVisibility();
    } else {
      mFeeAdapter = new FeeAdapter(this);
    }

    ZigzagDrawable zigzagDrawable = new ZigzagDrawable();
    ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);

    mTvMore.setBackground(zigzagDrawable);
    mTvMore.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        // expand is true when the list is currently expanded, so this click collapses it: see-more
        // text, zigzag edge, refresh enabled, pay entry shown, natural height. When false, the
        // list expands over the pay entry and refresh is disabled.
        boolean expand = !mFeeAdapter.getCollapsed();

        mTvMore.setText(expand ? R.string.cpmphone_see_more : R.string.cpmphone_shrink_more);

        mTvMore.setBackground(expand ? zigzagDrawable : colorDrawable);

        mRefreshLayout.setEnabled(expand);

        mLlPayEntry.setVisibility(expand ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams lp =
            (LinearLayout.LayoutParams) mOrdersContainer.getLayoutParams();

        if (expand) {
          lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
          int[] location = new int[2];

          mRefreshLayout.getLocationInWindow(location);
          int refreshTop = location[1];

          mOrdersContainer.getLocationInWindow(location);
          int containerTop = location[1];

          // Makes the container reach the bottom of the refresh layout; e.g. refresh top 200,
          // container top 500, refresh height 1500 gives 1500 - 300 = 1200.
          lp.height = mRefreshLayout.getHeight() - (containerTop - refreshTop);
        }
        mOrdersContainer.setLayoutParams(lp);

        // Stores the new state last, so the next click reads the flipped value.
        mFeeAdapter.setCollapsed(expand);
      }
    });

    mFeeAdapter.setNotifyOnChange(true);
    mFeeAdapter.setEmptyView(findViewById(R.id.tv_no_fee));
    recyclerFee.setAdapter(mFeeAdapter);

    mRefreshLayout.setOnRefreshListener(() -> {
      // Three cases: only a code means the detail is loaded; a loaded order only needs its time
      // left refreshed; with neither, the spinner stops after 300 ms with a no-fee toast.
      if (!TextUtils.isEmpty(mOrderCode) && mOrderRes == null) {
        presenter.getOrderDetail(mOrderCode);
      } else if (mOrderRes != null) {
        presenter.getOrderLeftTime(mOrderRes.getOrderCode());
      } else {
        mRefreshLayout.postDelayed(() -> {
          showToast(R.string.cpmphone_no_fee_info);
          mRefreshLayout.setRefreshing(false);
        }, 300);
      }
    });

    // Shows either the passed order or empty placeholders straight away.
    bindOrderDtoHolder();

    // The detail is fetched whenever a code is given, even if an order came with the intent; the
    // loaded detail then replaces it.
    if (!TextUtils.isEmpty(mOrderCode)) {
      mRefreshLayout.setRefreshing(true);
      presenter.getOrderDetail(mOrderCode);
    }
  }

  private void notifyObservers() {
    // Posts a plain string event so subscribers can reload their fee lists; sent on cancel,
    // timeout, quitting after failure and success.
    EventBus.getDefault().post("cpmphone_refresh_fee_list");
  }

  @Override
  public void onDestroy() {
    // Dismisses the reused cancel dialog so it is not left attached to a finished activity.
    if (mConfirmDialog != null) {
      mConfirmDialog.dismiss();
      mConfirmDialog = null;
    }

    super.onDestroy();
  }

  @Override
  public void payOrderSuccess(int payType, @NonNull String orderInfo) {
    // Cached before dispatch so a later tap on submit can call the SDK without a new request; an
    // unsupported type undoes the order and re-enables submit.
    mPayOrderInfo.put(payType, orderInfo);
    switch (payType) {
      case 1:  // 支付宝
        invokeAliPay();
        break;

      case 2:  // 微信
        invokeWxPay();
        break;

      default:
        showToast(R.string.cpmphone_unsupported_pay_type);
        presenter.undoOrder(mOrderCode);
        mBtnSubmit.setEnabled(true);
        break;
    }
  }

  @Override
  public void payOrderFail(@NonNull String message) {
    showToast(message);
    // null selects the exception state in setPayResult.
    setPayResult(null);
  }

  @Override
  public void checkAliPaySuccess(boolean isPaySuccess) {
    // true shows the success page, false the pay-failed state.
    setPayResult(isPaySuccess);
  }

  @Override
  public void checkAliPayFail(@NonNull String msg) {
    setPayResult(null);
    showToast(msg);
  }

  @Override
  public void checkWxPaySuccess(boolean result) {
    setPayResult(result);
  }

  @Override
  public void checkWxPayFail(@NonNull String msg) {
    setPayResult(null);
    showToast(msg);
  }

  @Override
  public void cancelOrderSuccess() {
    showToast(R.string.cpmphone_pay_cancel_success);
    notifyObservers();
    finish();
  }

  @Override
  public void cancelOrderFail(@NonNull String msg) {
    showToast(msg);
  }

  @Override
  public void getOrderDetailSuccess(@NonNull OrderRes info) {
    mRefreshLayout.setRefreshing(false);
    mOrderRes = info;
    // A room code from the intent takes precedence over the order name.
    if (mRoomCode == null) {
      mRoomCode = mOrderRes.getOrderName();
    }

    bindOrderDtoHolder();
    // The detail only refreshes the header; the time left needs its own request, which is answered
    // in getOrderLeftTimeSuccess.
    presenter.getOrderLeftTime(mOrderRes.getOrderCode());
  }

  @Override
  public void getOrderDetailFail(@NonNull String msg) {
    mRefreshLayout.setRefreshing(false);
    showToast(msg);
  }

  @Override
  public void getOrderLeftTimeSuccess(long leftTime) {
    mRefreshLayout.setRefreshing(false);
    // Zero or negative time left means the order expired: the list is told to reload and the page
    // closes.
    if (leftTime <= 0) {
      notifyObservers();
      showToast(R.string.cpmphone_pay_timeout);
      finish();
    } else {
      mTvTimeLeft.setText(getString(R.string.cpmphone_pay_time_left, leftTime));
    }
  }

  @Override
  public void getOrderLeftTimeFail(@NonNull String msg) {
    mRefreshLayout.setRefreshing(false);
    showToast(msg);
  }
  private void setTvMoreVisibility() {
    // The expand toggle only appears when the adapter reports more than two items.
    mTvMore.setVisibility(mFeeAdapter.hasMoreThanTwoItems() ? View.VISIBLE : View.GONE);
  }

  /**
   * Called from onCreate and after each detail load; the empty-order branch writes placeholders
   * with empty arguments.
   */
  private void bindOrderDtoHolder() {
    if (mOrderRes == null) {
      mOrderDtoHolder.setText(R.id.tv_order_code, getString(R.string.cpmphone_order_code_format, ""));
      mOrderDtoHolder.setText(R.id.tv_order_stat, getString(R.string.cpmphone_order_stat_format, ""));
      return;
    }

    // Fills the adapter only once; if bills from the intent are already shown, the loaded list is
    // ignored.
    if (mFeeAdapter.getItemCount() == 0 && !CollectionUtils.isEmpty(mOrderRes.getBillList())) {
      mFeeAdapter.setData(mOrderRes.getBillList());

      setTvMoreVisibility();
    }

    // The server's pay type overwrites any earlier choice; the row listener below changes it when
    // a row is tapped.
    mPayType = mOrderRes.getPayType();

    String orderStatusText = CpmUtil.getOrderStatusText(mOrderRes.getOrderStatus());
    String orderStatComplete = getString(R.string.cpmphone_order_stat_format, orderStatusText);
    SpannableString spannableString = new SpannableString(orderStatComplete);
    int color = getColorInt(R.color.ebg_cpmphone_color_order_stat);

    // Colors from index 5 to the end of the formatted status text; SPAN_EXCLUSIVE_INCLUSIVE also
    // extends the color to any text inserted at the end.
    spannableString.setSpan(new ForegroundColorSpan(color), 5, orderStatComplete.length(),
        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

    mOrderDtoHolder.setText(R.id.tv_order_stat, spannableString);
    mOrderDtoHolder.setText(R.id.tv_order_code, getString(R.string.cpmphone_order_code_format, mOrderRes.getOrderCode()))
        .setText(R.id.tv_room_path, mOrderRes.getRoomName())
        .setText(R.id.tv_fee_total, getString(R.string.cpmphone_fee_format,
            mOrderRes.getTotalAmount() == null ? "0.00" : mOrderRes.getTotalAmount()));

    View alipayRow = mOrderDtoHolder.findView(R.id.tr_alipay);
    View wechatRow = mOrderDtoHolder.findView(R.id.tr_wechat);
    // Makes the two rows act as a radio pair: the tapped row's box is checked, the other is
    // cleared, and mPayType becomes 1 or 2.
    final View.OnClickListener listener = view -> {
      CheckBox aliPayCheckbox = (CheckBox) mOrderDtoHolder.findView(R.id.cb_alipay);
      CheckBox wechatCheckbox = (CheckBox) mOrderDtoHolder.findView(R.id.cb_wechat_pay);

      aliPayCheckbox.setChecked(view == alipayRow);
      wechatCheckbox.setChecked(view == wechatRow);
      if (aliPayCheckbox.isChecked()) {
        mPayType = 1;
      } else if (wechatCheckbox.isChecked()) {
        mPayType = 2;
      }
    };
    // Types 1 and 2 hide the other row and preselect via performClick. Type 3 leaves mPayType at 3
    // until a row is tapped, and onPayOrder rejects 3 with a choose-channel toast. Type 0 hides
    // both rows.
    switch (mPayType) {
      case 1:  // 支付宝
        wechatRow.setVisibility(View.GONE);
        alipayRow.setOnClickListener(listener);
        alipayRow.performClick();
        break;

      case 2:  // 微信
        alipayRow.setVisibility(View.GONE);
        wechatRow.setOnClickListener(listener);
        wechatRow.performClick();
        break;

      case 3:  // 全部
        findViewById(R.id.line_divider).setVisibility(View.VISIBLE);
        alipayRow.setOnClickListener(listener);
        wechatRow.setOnClickListener(listener);
        break;

      case 0:  // 无
        alipayRow.setVisibility(View.GONE);
        wechatRow.setVisibility(View.GONE);
        break;

      default:
        break;
    }
  }

  /**
   * The confirm dialog is built once and reused; confirming asks the presenter to cancel, answered
   * in cancelOrderSuccess or cancelOrderFail.
   */
  private void onCancelOrder() {
    if (mOrderRes == null) {
      return;
    }

    if (mConfirmDialog == null) {
      mConfirmDialog =
          CpmUtil.createConfirmDialog(this, getString(R.string.cpmphone_pay_cancel_confirm),
              (dialog, which) -> presenter.cancelOrder(mOrderRes.getOrderCode()));
    }

    mConfirmDialog.show();
  }

  private void onPayOrder() {
    if (mOrderRes == null) {
      return;
    }

    // Submit stays disabled until a rejection below or setPayResult re-enables it, which blocks
    // double payment requests.
    mBtnSubmit.setEnabled(false);

    // SparseArray.get returns null for a missing key, so no cached info for this type means pay
    // info must be requested first.
    if (TextUtils.isEmpty(mPayOrderInfo.get(mPayType))) {
      if (mPayType != 1 && mPayType != 2) {
        showToast(R.string.cpmphone_choose_pay_type);
        mBtnSubmit.setEnabled(true);
      } else {
        PayReq payReq = new PayReq();
        // Sends the device IPv4 address; the server reply arrives in payOrderSuccess or
        // payOrderFail.
        payReq.setClientIp(NetworkUtils.getIPAddress(true));
        payReq.setOrderCode(mOrderRes.getOrderCode());
        payReq.setUserId(HiAccountUtils.getPersonId());
        payReq.setPayType(mPayType);
        payReq.setRoomName(mOrderRes.getRoomName());

        presenter.payOrder(payReq);
      }
    } else {
      switch (mPayType) {
        case 1:  // 支付宝
          invokeAliPay();
          break;

        case 2:  // 微信
          invokeWxPay();
          break;

        default:
          mBtnSubmit.setEnabled(true);
          showToast(R.string.cpmphone_choose_pay_type);
          break;
      }
    }
  }

  /**
   * 调用支付宝支付
   */
  private void invokeAliPay() {
    // On SDK success the raw result string goes, with the order code and room code, to the
    // presenter for server-side verification. On failure the cached pay info is dropped so the
    // next attempt requests fresh info, and the order is undone.
    PayManager.with(this).setPayType(1)
        .setPayInfo(mPayOrderInfo.get(1))
        .pay(new PayListener() {
          @Override
          public void onPaySuccess(@NonNull String result) {
            OrderPayReq req = new OrderPayReq();
            req.setOrderCode(mOrderRes.getOrderCode());
            req.setPayType(1);

            RoomResult orderRoomDto = new RoomResult();
            String orderName = mOrderRes.getOrderName();
            // The order name, when present, is used as the room code; otherwise the intent's room
            // code.
            orderRoomDto.setRoomCode(TextUtils.isEmpty(orderName) ? mRoomCode : orderName);
            orderRoomDto.setResult(result);

            presenter.checkAliPay(orderRoomDto, req);
          }

          @Override
          public void onPayFail(int code, @NonNull String msg) {
            mPayOrderInfo.remove(1);
            presenter.undoOrder(mOrderRes.getOrderCode());
            showToast(msg);
            setPayResult(null);
          }
        });
  }

  /**
   * 调用微信支付
   */
  private void invokeWxPay() {
    // Same flow as Alipay, but the SDK result string is not forwarded; verification sends the
    // order code as the order id.
    PayManager.with(this).setPayType(2)
        .setPayInfo(mPayOrderInfo.get(2))
        .pay(new PayListener() {
          @Override
          public void onPaySuccess(@NonNull String result) {
            OrderPayReq req = new OrderPayReq();
            req.setOrderCode(mOrderRes.getOrderCode());
            req.setPayType(2);

            OrderRoomReq orderRoomReq = new OrderRoomReq();
            orderRoomReq.setOrderId(mOrderRes.getOrderCode());

            String orderName = mOrderRes.getOrderName();
            orderRoomReq.setRoomCode(TextUtils.isEmpty(orderName) ? mRoomCode : orderName);

            presenter.checkWxPay(orderRoomReq, req);
          }

          @Override
          public void onPayFail(int code, @NonNull String msg) {
            mPayOrderInfo.remove(2);
            presenter.undoOrder(mOrderRes.getOrderCode());
            showToast(msg);
            setPayResult(null);
          }
        });
  }

  /**
   * Common end point: null means the request, SDK call or check failed; true is a confirmed
   * payment; false is a payment the check reported as failed. Submit is re-enabled first in every
   * case.
   */
  private void setPayResult(@Nullable Boolean isPaySuccess) {
    mBtnSubmit.setEnabled(true);
    if (mOrderRes == null) {
      return;
    }

    String payTypeText = CpmUtil.getPayChannelName(this, mPayType);

    Map<String, String> map = new HashMap<>();
    map.put("key_order_id", mOrderRes.getOrderCode());
    map.put("key_pay_type", payTypeText);

    // Reports success only for a non-null true, which also avoids unboxing null.
    OperationReporter.trackOperation(4098, isPaySuccess != null && isPaySuccess,
        map);

    if (isPaySuccess == null) {
      // The failure stub is inflated on first use; the header's order code and status are hidden
      // because the stub shows them, and the title's right button becomes quit, which notifies and
      // closes.
      fetchPayFailHolder().setTextRes(R.id.tv_pay_fail, R.string.cpmphone_pay_exception)
          .setTextRes(R.id.tv_pay_again, R.string.cpmphone_pay_warn);

      mOrderDtoHolder.setVisibility(R.id.tv_order_code, View.GONE)
          .setVisibility(R.id.tv_order_stat, View.GONE);

      mTitleBar.setCenterTitleRes(R.string.cpmphone_pay_result)
          .setRightTextRes(R.string.cpmphone_quit_payment)
          .setRightTextClickListener(v -> {
            notifyObservers();
            finish();
          });
    } else if (isPaySuccess) {
      notifyObservers();

      // Replaces the whole content view, so earlier view fields point to detached views; a new
      // TitleBar is bound to the new layout.
      setContentView(R.layout.cpmphone_include_pay_success);
      TitleBar.fromActivity(this).setCenterTitleRes(R.string.cpmphone_pay_result)
          .setRightTextVisibility(View.GONE)
          .setLeftIconClickListener(v -> finish());

      ItemViewHolder content = ItemViewHolder.of(findViewById(android.R.id.content));
      content.setText(R.id.tv_order_code, mOrderRes.getOrderCode());
      content.setText(R.id.tv_order_amount, getString(R.string.cpmphone_fee_format, mOrderRes.getTotalAmount()));
      if (mPayType == 1) {
        content.setTextRes(R.id.tv_pay_channel, R.string.cpmphone_alipay);
      } else if (mPayType == 2) {
        content.setTextRes(R.id.tv_pay_channel, R.string.cpmphone_wechat_pay);
      }  // 其他支付暂不处理

      // Uses the server pay time when set, otherwise the current time in UI_FORMAT_PAY.
      String payTime = TextUtils.isEmpty(mOrderRes.getPayTime())
          ? CPMConstant.UI_FORMAT_PAY.format(new Date())
          : mOrderRes.getPayTime();
      content.setText(R.id.tv_pay_time, payTime);
    } else {
      // Same layout as the exception branch, with texts asking the user to pay again.
      fetchPayFailHolder().setTextRes(R.id.tv_pay_fail, R.string.cpmphone_pay_fail)
          .setTextRes(R.id.tv_pay_again, R.string.cpmphone_please_pay_again);

      mOrderDtoHolder.setVisibility(R.id.tv_order_code, View.GONE)
          .setVisibility(R.id.tv_order_stat, View.GONE);

      mTitleBar.setCenterTitleRes(R.string.cpmphone_pay_result)
          .setRightTextRes(R.string.cpmphone_quit_payment)
          .setRightTextClickListener(v -> {
            notifyObservers();
            finish();
          });
    }
  }

  @NonNull
  private ItemViewHolder fetchPayFailHolder() {
    if (mPayFailHolder == null) {
      View payFailView = ((ViewStub) findViewById(R.id.view_stub_pay_fail)).inflate();

      mPayFailHolder = ItemViewHolder.of(payFailView);
      mPayFailHolder.setText(R.id.tv_order_code, mOrderRes.getOrderCode());

      String orderStatusText = "";
      if (mOrderRes != null && mOrderRes.getOrderStatus() != null) {
        orderStatusText = CpmUtil.getOrderStatusText(mOrderRes.getOrderStatus());
      }
      String orderStatComplete = getString(R.string.cpmphone_order_stat_format, orderStatusText);
      mPayFailHolder.setText(R.id.tv_order_status, orderStatComplete);
    }

    return mPayFailHolder;
  }
}
