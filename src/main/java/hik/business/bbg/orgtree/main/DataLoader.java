package hik.business.bbg.orgtree.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import hik.business.bbg.orgtree.main.bean.Node;

import unnamed.NodeListResult;

/**
 * All methods run off the main thread. A null from getRootNode fails the initial load, and a
 * successful root is fetched only once per fragment.
 */
public interface DataLoader {

  /**
   * 获取节点列表
   *
   * @param parentNode 父节点
   * @param pageNo 当前获取的数据所在的页码
   * @param pageSize 每页的数量
   */
  @Nullable
  @WorkerThread
  NodeListResult getNodeList(@NonNull Node parentNode, int pageNo, int pageSize) throws Exception;

  /**
   * 搜索节点，不支持搜索时可以直接返回null
   *
   * @param parentNode 在哪个节点中搜索
   * @param keyword 搜索关键字
   * @param pageNo 当前获取的数据所在的页码
   * @param pageSize 每页的数量
   */
  @Nullable
  @WorkerThread
  NodeListResult searchNode(@NonNull Node parentNode, String keyword, int pageNo, int pageSize)
      throws Exception;

  /**
   * 创建根节点
   */
  @Nullable
  @WorkerThread
  Node getRootNode() throws Exception;

}
