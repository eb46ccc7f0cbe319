package hik.business.bbg.orgtree.main;

import androidx.annotation.NonNull;

/**
 * 用于通知相关View展示错误信息
 *
 */
public interface ErrorCallback {

  /**
   * The value is passed as errorCode. The default fragment ignores the code and toasts only the
   * message.
   */
  int CODE_NODE_EMPTY = 101;
  int CODE_GET_NODE_FAIL = 102;
  int CODE_NODE_INVALID = 103;
  int CODE_NODE_COUNT_LIMIT = 104;
  int CODE_NODE_NOT_SELECTABLE = 105;
  int CODE_LEAF_NODE_NOT_SELECTABLE = 106;

  /**
   * 展示错误信息
   *
   * @param errorCode 错误码
   * @param errorMsg 错误信息
   */
  void onErrorMessage(int errorCode, @NonNull String errorMsg);

  /**
   * 展示错误信息
   *
   * @param errorMsg 错误信息
   * @deprecated 请使用 {@link #onErrorMessage(int, String)}
   */
  @Deprecated
  default void onGetNodeListFail(@NonNull String errorMsg) {

  }
}
