/*
 * Holds the current selection as a set of node codes plus a parallel list of node objects, and
 * keeps the two in step. Two groups of observers are notified: local ones on every change, global
 * ones only when the caller asks. selectNode reads the node's checked flag to decide whether to
 * add or remove it, so callers must set that flag first. The optional maximum is unlimited when
 * negative and is enforced only through canAddNodes, which callers must check before selecting.
 */
package hik.business.bbg.orgtree.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import hik.business.bbg.orgtree.main.bean.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 用于收集选中的节点，并提供清除、增加以及订阅功能
 *
 */
public final class NodeSubscriber {

  /**
   * Notified on every change and cleared when the owning fragment is destroyed.
   */
  private final List<NodeObserver> localObservers = new ArrayList<>();
  private final Set<String> selectedIds = new HashSet<>();
  private final List<Node> selectedNodes = new ArrayList<>();
  private final List<NodeObserver> observers = new ArrayList<>();
  /**
   * A negative value such as this -1 means no limit.
   */
  private int maxCount = -1;

  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }

  public int getMaxCount() {
    return maxCount;
  }

  /**
   * 判断是否还可以增加更多的节点到已选列表中
   *
   * @param countToBeAdded 要增加的节点数量
   */
  public boolean canAddNodes(int countToBeAdded) {
    // Example: with maxCount 3 and 2 selected, adding 1 gives 3 and passes, while adding 2 gives 4
    // and fails.
    return maxCount < 0 || (selectedNodes.size() + countToBeAdded) <= maxCount;
  }

  /**
   * 获取当前已选中节点的数量
   */
  public int getSelectedCount() {
    return selectedIds.size();
  }

  /**
   * 获取已选中的节点列表
   */
  @NonNull
  public List<Node> getSelectedNodes() {
    // Returns the internal list itself, so callers see later changes.
    return selectedNodes;
  }

  /**
   * 判断某节点是否已经选择
   *
   * @param node 要判断的节点
   */
  public boolean isSelected(@NonNull Node node) {
    return node.getCode() != null && selectedIds.contains(node.getCode());
  }

  /**
   * 删除所有选择
   *
   * @param includeObservers 是否通知所有观察者
   */
  public void clearSelection(boolean includeObservers) {
    selectedIds.clear();
    selectedNodes.clear();
    for (NodeObserver observer : localObservers) {
      observer.onClearAll();
    }
    if (includeObservers) {
      for (NodeObserver observer : observers) {
        observer.onClearAll();
      }
    }
  }

  /**
   * 选中或者取消选中某节点
   *
   * @param node 节点
   * @param includeObservers 是否通知所有观察者
   * @return false - 节点的ID不存在，此时Observer#onUpdate方法不会被调用；true - 可以正常调用
   */
  public boolean selectNode(@NonNull Node node, boolean includeObservers) {
    // Node codes are the identity: an empty code is rejected, and two node objects with the same
    // code count as one.
    String nodeId = node.getCode();
    // 节点ID不存在
    if (TextUtils.isEmpty(nodeId)) {
      return false;
    }

    // 选中
    if (node.isChecked() && !selectedIds.contains(nodeId)) {
      // Reached only for a checked node whose code is new. Selecting the same code again skips
      // both branches but still returns true.
      selectedIds.add(nodeId);
      selectedNodes.add(node);
      notifyUpdate(node, includeObservers);
    }
    // 取消选中
    else if (!node.isChecked() && selectedIds.contains(nodeId)) {
      // The stored instance may differ from the one passed in, so it is found by code, unchecked
      // and removed. Only the first match is handled.
      for (Iterator<Node> iterator = selectedNodes.iterator(); iterator.hasNext(); ) {
        Node nodeInList = iterator.next();
        if (TextUtils.equals(nodeInList.getCode(), nodeId)) {
          nodeInList.setChecked(false);
          iterator.remove();
          selectedIds.remove(nodeId);
          notifyUpdate(node, includeObservers);
          break;
        }
      }
    }
    return true;
  }

  private void notifyUpdate(@NonNull Node node, boolean includeObservers) {
    for (NodeObserver observer : localObservers) {
      observer.onUpdate(node);
    }
    if (includeObservers) {
      for (NodeObserver observer : observers) {
        observer.onUpdate(node);
      }
    }
  }

  /**
   * 给全局的观察者对象添加观察的内容
   */
  public void addObserver(@NonNull NodeObserver observer) {
    // Duplicates are ignored, so an observer added twice is notified only once.
    if (!observers.contains(observer)) {
      observers.add(observer);
    }
  }

  /**
   * 取消全局的观察者对象观察的内容
   */
  public void removeObserver(@NonNull NodeObserver observer) {
    observers.remove(observer);
  }

  /**
   * 给本地的观察者对象添加观察的内容
   */
  public void addLocalObserver(@NonNull NodeObserver observer) {
    if (!localObservers.contains(observer)) {
      localObservers.add(observer);
    }
  }

  void clearLocalObservers() {
    localObservers.clear();
  }

  public interface NodeObserver {

    /**
     * 当有节点被选中或者取消选中时调用
     */
    void onUpdate(@NonNull Node node);

    /**
     * 清空所有选择时调用
     */
    void onClearAll();
  }

  /**
   * 已选节点变化时的观察器
   */
  public interface NodeChangeObserver {

    void onSelectedNodesChanged(@NonNull List<Node> selectedNodes);
  }
}
