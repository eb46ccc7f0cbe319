/*
 * Gives the tree's pages one place to reach the host's selection-limit check, error handler, data
 * loader, shared NodeSubscriber, optional custom root and child configuration.
 */
package hik.business.bbg.orgtree.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.orgtree.main.bean.ListConfig;
import hik.business.bbg.orgtree.main.bean.Node;

/**
 * OrgTreeFragment中，NodeListFragment中、SearchFragment可能都需要用到的回调接口
 *
 */
public interface OrgtreeCallback {

  /**
   * 判断是否还可以增加更多的节点到已选列表中
   *
   * @param countToBeAdded 要增加的节点数量
   */
  boolean checkIfCanSelectMore(int countToBeAdded);

  @NonNull
  ErrorCallback getErrorCallback();

  /**
   * 获取数据加载器
   */
  @NonNull
  DataLoader getDataLoader();

  /**
   * 获取已选节点的订阅类
   */
  @NonNull
  NodeSubscriber getNodeSubscriber();

  /**
   * 获取自定义的根节点
   */
  @Nullable
  Node getRootNode();

  @NonNull
  ListConfig.ChildConfig getChildConfig();
}
