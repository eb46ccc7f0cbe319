/*
 * Payment page for one order: it shows the order, its fee list and the allowed pay channels,
 * counts down the time left, and runs payment through the presenter. Data comes from the intent as
 * an order object, an order code and a room code. When only a code is given, onCreate starts
 * loadOrder, and onOrderLoaded binds the result and asks for the time left, which returns through
 * updateCountdown. Paying goes submitPayment, requestPayParams, onPayParamsReady, startAlipay or
 * startWechatPay, presenter verification, then onPayResult or onPayStatusChecked and finally
 * showPayResult. payParams caches the parameters per channel, and the submit button stays disabled
 * for the whole flow.
 */
package hik.business.ebg.cpmphone.payment.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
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

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.bean.OrderDto;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.AppBus;
import unnamed.ButtonBackground;
import unnamed.CollectionUtils;
import unnamed.DateFormats;
import unnamed.DialogUtils;
import unnamed.GsonHolder;
import unnamed.PageHolder;
import unnamed.PayCallback;
import unnamed.PayCheckRequest;
import unnamed.PayFormatter;
import unnamed.PayLauncher;
import unnamed.PayParamsDto;
import unnamed.PayRequest;
import unnamed.PayResultRequest;
import unnamed.PayVerifyRequest;
import unnamed.RoomListApi;
import unnamed.SubmitPayRequest;
import unnamed.ThrottleClickListener;
import unnamed.TokenUtils;

/**
 * PayActivity
 * 选择支付方式页
 */
public class PayActivity extends MvpBaseActivity<PayContract.PayView, PayPresenter>
    implements PayContract.PayView {

  private TitleBar titleBar;
  private TextView timeLeftView;
  private SwipeRefreshLayout refreshLayout;
  private FrameLayout ordersContainer;
  private TextView moreButton;
  private View payEntry;
  private PageHolder contentHolder, payFailHolder;
  private TextView submitButton;
  private FeeAdapter feeAdapter;

  /**
   * Payment parameter strings from the server, keyed by channel (1 Alipay, 2 WeChat Pay); a stored
   * entry lets submitPayment launch directly instead of requesting again.
   */
  private final SparseArray<String> payParams = new SparseArray<>();
  /**
   * Created on the first cancel tap and reused afterwards; dismissed in onDestroy so its window
   * does not outlive the activity.
   */
  private Dialog cancelDialog;

  /**
   * Null until passed in the intent or loaded by the presenter; cancel, submit and result display
   * all return early while it is null.
   */
  private OrderDto orderInfo;
  /**
   * roomCode may arrive null from the intent, in which case onOrderLoaded fills it from the
   * order's extra info.
   */
  private String orderCode, roomCode;
  /**
   * Starts at 0. bindOrderInfo copies the order's supported type (0 none, 1 Alipay, 2 WeChat Pay,
   * 3 both), and a channel tap then narrows it to 1 or 2.
   */
  private int payType = 0;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ebg_cpmphone_activity_pay);

    titleBar = TitleBar.with(this)
        .setTitle("支付账单")
        .setLeftClickListener(this::onBackClick)
        .setRightText(R.string.ebg_cpmphone_cancel_payment)
        .setRightTextClickListener(this::onCancelClick);

    timeLeftView = findViewById(R.id.tv_time_left);
    // Shows 30 until the presenter reports the real time left through updateCountdown.
    timeLeftView.setText(getString(R.string.ebg_cpmphone_pay_time_left, 30));
    refreshLayout = findViewById(R.id.refresh_layout);
    ordersContainer = findViewById(R.id.orders_container);
    moreButton = findViewById(R.id.tv_more);
    payEntry = findViewById(R.id.ll_pay_entry);
    // contentHolder looks up and sets the order views inside the refresh layout for the rest of
    // the page's life.
    contentHolder = PageHolder.of(refreshLayout);
    submitButton = findViewById(R.id.btn_submit);
    submitButton.setText(R.string.ebg_cpmphone_confirm_payment);
    submitButton.setOnClickListener(this::onPayClick);

    RecyclerView recyclerView = findViewById(R.id.recycler_fee);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setHasFixedSize(false);
    recyclerView.setNestedScrollingEnabled(false);
    // 可处理滑动事件，以解决折叠列表与父View的滑动冲突的问题
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        // Checked on each scroll event, so the parent is told to stop intercepting only while the
        // list is expanded; when collapsed, the parent keeps normal touch handling.
        if (!feeAdapter.isCollapsed()) {
          recyclerView.requestDisallowInterceptTouchEvent(true);
        }
      }
    });
    // 可处理滑动事件，以解决折叠列表与父View的滑动冲突的问题
    recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
      @Override
      public boolean onFling(int velocityX, int velocityY) {
        if (!feeAdapter.isCollapsed()) {
          recyclerView.requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves the fling to the RecyclerView, which runs its own fling in
        // either state.
        return false;
      }
    });

    // 获取数据
    orderInfo = getIntent().getParcelableExtra("extra_order_info");
    orderCode = getIntent().getStringExtra("extra_order_code");
    roomCode = getIntent().getStringExtra("extra_room_code");

    // With an order object the bills are known now, so the more button is shown or hidden at once;
    // otherwise the adapter starts empty and bindOrderInfo fills it after loading.
    if (orderInfo != null) {
      // 初始化fee列表
      feeAdapter = new FeeAdapter(this, orderInfo.getBillList());
      updateMoreButton();
    } else {
      // 空列表
      feeAdapter = new FeeAdapter(this);
    }

    // "更多"按钮背景
    Drawable starsBg = new ButtonBackground();
    Drawable whiteBg = new ColorDrawable(Color.WHITE);

    moreButton.setBackground(starsBg);
    moreButton.setOnClickListener(new ThrottleClickListener() {
      @Override
      public void onThrottleClick(View v) {
        // collapse is the state being switched to, the opposite of the adapter's current one.
        boolean collapse = !feeAdapter.isCollapsed();

        moreButton.setText(collapse ? R.string.ebg_cpmphone_see_more : R.string.ebg_cpmphone_shrink_more);
        moreButton.setBackground(collapse ? starsBg : whiteBg);
        // When expanding, pull-to-refresh is disabled and the pay entry hidden, so the list takes
        // all the space below its own top.
        refreshLayout.setEnabled(collapse);
        payEntry.setVisibility(collapse ? View.VISIBLE : View.GONE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ordersContainer.getLayoutParams();

        if (collapse) {
          layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
          // The expanded height is what remains of the refresh layout below the container's top: a
          // refresh layout at window y 200 with height 1600 and a container at y 500 gives 1600 -
          // (500 - 200) = 1300.
          int[] location = new int[2];
          refreshLayout.getLocationInWindow(location);
          int parentTop = location[1];
          ordersContainer.getLocationInWindow(location);
          layoutParams.height = refreshLayout.getHeight() - (location[1] - parentTop);
        }

        ordersContainer.setLayoutParams(layoutParams);

        // The adapter switch comes last and resizes and rebinds the list inside the container
        // sized just above.
        feeAdapter.setCollapsed(collapse);
      }
    });

    feeAdapter.setEmptyViewEnabled(true);
    feeAdapter.setEmptyView(findViewById(R.id.tv_no_fee));

    recyclerView.setAdapter(feeAdapter);

    refreshLayout.setOnRefreshListener(this::onRefresh);

    // 设置数据
    bindOrderInfo();

    // Only an order code starts a load here; the spinner runs until onOrderLoaded or
    // onOrderLoadError stops it.
    if (!TextUtils.isEmpty(orderCode)) {
      refreshLayout.setRefreshing(true);
      presenter.loadOrder(orderCode);
    }
  }

  private void onBackClick(View view) {
    // Activity back事件
    finish();
  }

  private void onCancelClick(View view) {
    // 取消支付事件
    showCancelDialog();
  }

  private void onPayClick(View view) {
    submitPayment();
  }

  /**
   * A code without an order reloads the order; a known order refreshes only the time left; with
   * neither, the spinner stops with a toast after 300 ms.
   */
  private void onRefresh() {
    if (!TextUtils.isEmpty(orderCode) && orderInfo == null) {
      presenter.loadOrder(orderCode);
    } else if (orderInfo != null) {
      presenter.queryTimeLeft(orderInfo.getOrderCode());
    } else {
      refreshLayout.postDelayed(this::onOrderMissing, 300);
    }
  }

  private void onOrderMissing() {
    showToast("无订单信息");
    refreshLayout.setRefreshing(false);
  }

  /**
   * Posts "refresh_list" on the app bus whenever the order may have changed: on cancel, expiry,
   * payment success and leaving the result page.
   */
  private void notifyOrderChanged() {
    AppBus.getDefault().post("refresh_list");
  }

  @Override
  public void onDestroy() {
    if (cancelDialog != null) {
      cancelDialog.dismiss();
      cancelDialog = null;
    }
    super.onDestroy();
  }

  /**
   * 请求支付参数成功
   */
  @Override
  public void onPayParamsReady(int payType, @NonNull String params) {
    // Stored before launching, so a later submitPayment with the same type skips the request.
    payParams.put(payType, params);
    switch (payType) {
      case 1:
        startAlipay();
        break;
      case 2:
        startWechatPay();
        break;
      default:
        showToast("不支持的支付类型");
        // For an unknown type no payment is launched, so the button is turned back on here.
        submitButton.setEnabled(true);
        break;
    }
  }

  /**
   * 请求支付参数出现错误
   */
  @Override
  public void onPayRequestError(@NonNull String message) {
    showToast(message);
    // null marks an error rather than a declined payment and selects the exception texts in
    // showPayResult.
    showPayResult(null);
  }

  /**
   * 获取到支付结果
   */
  @Override
  public void onPayResult(boolean result) {
    showPayResult(result);
  }

  /**
   * 支付异常
   */
  @Override
  public void onPayException(@NonNull String message) {
    showPayResult(null);
    showToast(message);
  }

  /**
   * 验证支付结果
   */
  @Override
  public void onPayStatusChecked(boolean result) {
    showPayResult(result);
  }

  /**
   * 支付流程错误
   */
  @Override
  public void onPayFlowError(@NonNull String message) {
    showPayResult(null);
    showToast(message);
  }

  @Override
  public void onCancelPaySuccess() {
    showToast("取消支付成功");
    notifyOrderChanged();
    // A cancelled order is gone, so the list is told to refresh and the page closes.
    finish();
  }

  @Override
  public void onToastMessage(@NonNull String message) {
    showToast(message);
  }

  @Override
  public void onOrderLoaded(@NonNull OrderDto orderDto) {
    refreshLayout.setRefreshing(false);
    // The loaded order replaces any copy from the intent, and the page is rebound from it.
    orderInfo = orderDto;
    // 未传入房间编码时取订单中的
    if (roomCode == null) {
      roomCode = orderInfo.getExtraInfo();
    }

    bindOrderInfo();
    // queryTimeLeft answers through updateCountdown or onRefreshError, both of which stop the
    // spinner.
    presenter.queryTimeLeft(orderInfo.getOrderCode());
  }

  @Override
  public void onOrderLoadError(@NonNull String message) {
    refreshLayout.setRefreshing(false);
    showToast(message);
  }

  @Override
  public void updateCountdown(long count) {
    refreshLayout.setRefreshing(false);
    // Zero or less means time is up: the list is told to refresh and the page closes with a toast.
    if (count <= 0L) {
      // 超时，退出界面
      notifyOrderChanged();
      showToast("超时未支付，订单已自动取消");
      finish();
    } else {
      // 计时器倒数
      timeLeftView.setText(getString(R.string.ebg_cpmphone_pay_time_left, count));
    }
  }

  @Override
  public void onRefreshError(@NonNull String message) {
    refreshLayout.setRefreshing(false);
    showToast(message);
  }

  private void updateMoreButton() {
    // 不超过2项就不显示
    moreButton.setVisibility(feeAdapter.hasMoreItems() ? View.VISIBLE : View.GONE);
  }

  private void bindOrderInfo() {
    if (orderInfo == null) {
      contentHolder.setText(R.id.tv_order_code, getString(R.string.ebg_cpmphone_order_code_format, ""));
      contentHolder.setText(R.id.tv_order_stat, getString(R.string.ebg_cpmphone_order_stat_format, ""));
      return;
    }
    // 绑定订单信息
    if (feeAdapter.getItemCount() == 0 && !CollectionUtils.isEmpty(orderInfo.getBillList())) {
      feeAdapter.setData(orderInfo.getBillList());
      updateMoreButton();
    }

    payType = orderInfo.getPayType();

    String orderStat = getString(R.string.ebg_cpmphone_order_stat_format, PayFormatter.formatStatus(orderInfo.getOrderStatus()));
    SpannableString orderStatSpan = new SpannableString(orderStat);
    int statColor = getColorInt(R.color.ebg_cpmphone_color_order_stat);
    // 设置满足条件的字符串的颜色
    orderStatSpan.setSpan(new ForegroundColorSpan(statColor), 5, orderStat.length(),
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    contentHolder.setText(R.id.tv_order_stat, orderStatSpan);

    contentHolder.setText(R.id.tv_order_code, getString(R.string.ebg_cpmphone_order_code_format, orderInfo.getOrderCode()))
        .setText(R.id.tv_room_path, orderInfo.getRoomPath())
        .setText(R.id.tv_fee_total, getString(R.string.ebg_cpmphone_fee_format, orderInfo.getFeeTotal()));

    View alipayLayout = contentHolder.findView(R.id.tr_alipay);
    View wechatLayout = contentHolder.findView(R.id.tr_wechat);
    // The listener passes both rows, so onChannelSelected can tell which one was tapped.
    View.OnClickListener toggleListener = view -> onChannelSelected(alipayLayout, wechatLayout, view);
    // With a single channel, the other row is hidden and performClick selects the remaining one,
    // setting payType to 1 or 2. With both channels, payType stays 3 until the user taps a row.
    switch (payType) {
      case 3:
        // 支持所有支付方式
        findViewById(R.id.line_divider).setVisibility(View.VISIBLE);
        alipayLayout.setOnClickListener(toggleListener);
        wechatLayout.setOnClickListener(toggleListener);
        break;
      case 1:
        // 仅支持支付宝
        wechatLayout.setVisibility(View.GONE);
        alipayLayout.setOnClickListener(toggleListener);
        alipayLayout.performClick();
        break;
      case 2:
        // 仅支持微信支付
        alipayLayout.setVisibility(View.GONE);
        wechatLayout.setOnClickListener(toggleListener);
        wechatLayout.performClick();
        break;
      case 0:
        // 都不支持
        alipayLayout.setVisibility(View.GONE);
        wechatLayout.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  private void onChannelSelected(View alipayLayout, View wechatLayout, View v) {
    CheckBox alipayCheckBox = (CheckBox) contentHolder.findView(R.id.cb_alipay);
    CheckBox wechatCheckBox = (CheckBox) contentHolder.findView(R.id.cb_wechat_pay);

    // Only the tapped row's box ends up checked, so at most one channel is selected, and payType
    // follows the checked box.
    alipayCheckBox.setChecked(v == alipayLayout);
    wechatCheckBox.setChecked(v == wechatLayout);

    if (alipayCheckBox.isChecked()) {
      payType = 1;
    } else if (wechatCheckBox.isChecked()) {
      payType = 2;
    }
  }

  private void showCancelDialog() {
    // 取消订单
    if (orderInfo == null) return;

    if (cancelDialog == null) {
      cancelDialog = DialogUtils.showConfirmDialog(this,
          "确定要取消该订单吗？",
          this::onCancelConfirmed);
    }
    // The same dialog instance is shown on every cancel tap; its confirm action calls
    // onCancelConfirmed.
    cancelDialog.show();
  }

  /**
   * Sends the cancel to the presenter; success comes back through onCancelPaySuccess.
   */
  private void onCancelConfirmed(DialogInterface dialogInterface, int which) {
    // 取消待支付订单
    presenter.cancelOrder(orderInfo.getOrderCode());
  }

  private void submitPayment() {
    if (orderInfo == null) return;
    // Disabled first, so repeated taps cannot start a second request; each path that ends without
    // launching payment turns it back on.
    submitButton.setEnabled(false);

    // 1、检查是否已获取支付参数
    if (TextUtils.isEmpty(payParams.get(payType))) {
      // 当前没有获取到支付参数
      if (payType != 1 && payType != 2) {
        // Type 0 or 3 means no single channel is chosen yet, for example an order that allows both
        // before the user taps either one.
        showToast(R.string.ebg_cpmphone_choose_pay_type);
        submitButton.setEnabled(true);
        return;
      }

      // 请求支付参数
      SubmitPayRequest submitPayRequest = new SubmitPayRequest();
      // The request carries a fresh token, the order code, the current user, the chosen channel
      // and the room name; the answer comes back through onPayParamsReady or onPayRequestError.
      submitPayRequest.setToken(TokenUtils.createToken(true));
      submitPayRequest.setOrderCode(orderInfo.getOrderCode());
      submitPayRequest.setUserId(RoomListApi.getCurrentUser());
      submitPayRequest.setPayType(payType);
      submitPayRequest.setRoomName(orderInfo.getRoomName());
      // 请求网络
      presenter.requestPayParams(submitPayRequest);
    } else {
      // 已经有支付参数，直接进行支付
      switch (payType) {
        case 1:
          startAlipay();
          break;
        case 2:
          startWechatPay();
          break;
        default:
          // 未知支付类型
          submitButton.setEnabled(true);
          showToast(R.string.ebg_cpmphone_choose_pay_type);
          break;
      }
    }
  }

  private void startAlipay() {
    // Alipay takes the raw parameter string cached under type 1, with no builder.
    PayLauncher
        .pay(this, payParams.get(1), null)
        .setCallback(new PayCallback() {
          @Override
          public void onSuccess(@NonNull String payCredential) {
            // 验证参数
            PayCheckRequest checkRequest = new PayCheckRequest();
            checkRequest.setOrderCode(orderInfo.getOrderCode());
            checkRequest.setPayType(1);

            // 后台验证支付凭证
            PayVerifyRequest verifyRequest = new PayVerifyRequest();
            // The room code sent for verification is the order's extra info when present,
            // otherwise roomCode.
            String extraInfo = orderInfo.getExtraInfo();
            verifyRequest.setRoomCode(TextUtils.isEmpty(extraInfo) ? roomCode : extraInfo);
            verifyRequest.setPayCredential(payCredential);
            // verifyPayment receives both the credential check and the order check; its result
            // reaches showPayResult through the view callbacks.
            presenter.verifyPayment(verifyRequest, checkRequest);
          }

          @Override
          public void onFailure(int code, @NonNull String message) {
            showToast(message);
            PayActivity.this.showPayResult(null);
          }
        });
  }

  private void startWechatPay() {
    // WeChat Pay parameters are cached as JSON and parsed into PayParamsDto, whose fields are
    // copied one by one into the request builder.
    PayParamsDto payParamsDto = GsonHolder.getInstance().getGson().fromJson
        (payParams.get(2), PayParamsDto.class);

    PayRequest.Builder builder = new PayRequest.Builder();
    builder.setAppId(payParamsDto.getAppId());
    builder.setNonceStr(payParamsDto.getNonceStr());
    builder.setTimeStamp(payParamsDto.getTimeStamp());
    builder.setPartnerId(payParamsDto.getPartnerId());
    builder.setPackageValue(payParamsDto.getPackageValue());
    builder.setSign(payParamsDto.getSign());
    builder.setSignType(payParamsDto.getSignType());

    // A null string with a builder selects the WeChat Pay path of PayLauncher.
    PayLauncher.pay(this, null, builder).setCallback(new PayCallback() {
      @Override
      public void onSuccess(@NonNull String payCredential) {
        // 验证参数
        PayCheckRequest checkRequest = new PayCheckRequest();
        checkRequest.setOrderCode(orderInfo.getOrderCode());
        checkRequest.setPayType(2);

        // WeChat Pay success is not checked with the credential; instead, the order's pay result
        // is queried by order code and room code.
        PayResultRequest resultRequest = new PayResultRequest();
        resultRequest.setOrderCode(orderInfo.getOrderCode());
        String extraInfo = orderInfo.getExtraInfo();
        resultRequest.setRoomCode(TextUtils.isEmpty(extraInfo) ? roomCode : extraInfo);
        // 查询订单支付结果
        presenter.checkPayResult(resultRequest, checkRequest);
      }

      @Override
      public void onFailure(int code, @NonNull String message) {
        showToast(message);
        PayActivity.this.showPayResult(null);
      }
    });
  }

  /**
   * Three outcomes: null for an error or exception, true for a paid order, false for a failed one.
   * The button is re-enabled first, so every outcome allows another try.
   */
  private void showPayResult(@Nullable Boolean result) {
    submitButton.setEnabled(true);

    // Without an order there is nothing to report or show, so only the button state changes.
    if (orderInfo == null) return;

    String payTypeName = PayFormatter.formatPayType(payType);
    Map<String, String> map = new HashMap<>();
    map.put("key_order_id", orderInfo.getOrderCode());
    map.put("key_pay_type", payTypeName);
    // 上报支付结果统计
    Analytics.track(4098, result == null ? false : result, map);

    // Error and failure both reveal the inflated fail view and hide the order code and status,
    // differing only in their texts and exit action; success replaces the whole content view.
    if (result == null) {
      getPayFailHolder()
          .setTextRes(R.id.tv_pay_fail, R.string.ebg_cpmphone_pay_exception)
          .setTextRes(R.id.tv_pay_again, R.string.ebg_cpmphone_pay_warn);
      contentHolder.setVisibility(R.id.tv_order_code, View.GONE)
          .setVisibility(R.id.tv_order_stat, View.GONE);
      titleBar.setTitleRes(R.string.ebg_cpmphone_pay_result)
          .setRightText(R.string.ebg_cpmphone_quit_payment)
          .setRightTextClickListener(this::onExitClick);
    } else if (result) {
      notifyOrderChanged();
      // 1、提供支付成功页面
      setContentView(R.layout.ebg_cpmphone_include_pay_success);
      TitleBar.with(this).setTitleRes(R.string.ebg_cpmphone_pay_result)
          .setRightTextVisibility(View.GONE)
          .setLeftClickListener(this::onSuccessBackClick);
      PageHolder holder = PageHolder.of(findViewById(android.R.id.content));
      holder.setText(R.id.tv_order_code, orderInfo.getOrderCode()) // 订单号
          .setText(R.id.tv_order_amount, getString(R.string.ebg_cpmphone_fee_format, orderInfo.getTotalAmount()));
      switch (payType) {
        case 1:
          holder.setText(R.id.tv_pay_channel, "支付宝");
          break;
        case 2:
          holder.setText(R.id.tv_pay_channel, "微信支付");
          break;
        default:
          break;
      }
      // Uses the order's pay time when present, otherwise the device's current time formatted with
      // TIME_FORMAT.
      String currentTime = TextUtils.isEmpty(orderInfo.getPayTime())
          ? DateFormats.TIME_FORMAT.format(new Date()) : orderInfo.getPayTime();
      holder.setText(R.id.tv_pay_time, currentTime);
    } else {
      getPayFailHolder()
          .setTextRes(R.id.tv_pay_fail, R.string.ebg_cpmphone_pay_fail)
          .setTextRes(R.id.tv_pay_again, R.string.ebg_cpmphone_pay_again);
      contentHolder.setVisibility(R.id.tv_order_code, View.GONE)
          .setVisibility(R.id.tv_order_stat, View.GONE);
      titleBar.setTitleRes(R.string.ebg_cpmphone_pay_result)
          .setRightText(R.string.ebg_cpmphone_quit_payment)
          .setRightTextClickListener(this::onFailExitClick);
    }
  }

  // 支付完成后退出事件
  private void onExitClick(View view) {
    notifyOrderChanged();
    finish();
  }

  private void onFailExitClick(View view) {
    notifyOrderChanged();
    finish();
  }

  /**
   * Only finishes, because the list was already notified when the success page was shown.
   */
  private void onSuccessBackClick(View view) {
    finish();
  }

  @NonNull
  private PageHolder getPayFailHolder() {
    // A ViewStub can be inflated only once, so the holder is created on first use and kept.
    // showPayResult returns before reaching this when orderInfo is null.
    if (payFailHolder == null) {
      payFailHolder = PageHolder.of(((ViewStub) findViewById(R.id.view_stub_pay_fail)).inflate());
      payFailHolder.setText(R.id.tv_order_code, orderInfo.getOrderCode());
      // The status falls back to an empty value inside the format when the order has no status.
      String orderStat = "";
      if (orderInfo != null && orderInfo.getOrderStatus() != null) {
        orderStat = PayFormatter.formatStatus(orderInfo.getOrderStatus());
      }
      orderStat = getString(R.string.ebg_cpmphone_order_stat_format, orderStat);
      payFailHolder.setText(R.id.tv_order_status, orderStat);
    }
    return payFailHolder;
  }

}
