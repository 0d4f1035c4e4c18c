/*
 * Holds one current LiveData of node rows, which every query method (getItems, filterItems,
 * sortItems, searchItems) replaces with a new source before returning it. The two observer-removal
 * methods act only on whichever source is current, so observers on a replaced source stay attached
 * unless removed before the next query. moveNode reorders the rows that source currently holds and
 * writes back custom sort values. It numbers them in the direction that sortItems last stored, so
 * sortItems should run before a manual reorder is offered.
 */
package com.norretec.sortlypro.tabbar.item.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.persistence.db.SupportSQLiteQuery;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.SearchWordsKt2;
import com.norretec.sortlypro.objectlayer.model.SearchWord;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;
import com.norretec.sortlypro.objectlayer.relations.NodeRelationsKt;
import com.norretec.sortlypro.style.AppConfig;

import java.util.ArrayList;
import java.util.List;

public final class NodeViewModel extends ViewModel {
  /**
   * The latest query result. Each query method overwrites it, so moveNode and the removal methods
   * only reach the newest source. The initial empty MutableLiveData has no value, so moveNode
   * returns early until a query has run.
   */
  private android.arch.lifecycle.LiveData<List<NodeRelations>> liveData =
      (android.arch.lifecycle.LiveData<List<NodeRelations>>) new MutableLiveData<List<NodeRelations>>();
  /**
   * Direction of the latest manual-order query, so moveNode numbers the rows the way they are
   * shown.
   */
  private String manualDirection = "ASC";
  /**
   * Runs the raw query through the SearchWord search and makes that result the current source.
   */
  public final android.arch.lifecycle.LiveData<List<NodeRelations>> getItems(final SupportSQLiteQuery query) {
    this.liveData = SearchWordsKt2.search(SearchWord.Companion, query);
    return this.liveData;
  }

  /**
   * The pair is joined with one space before it is handed to getNodes, e.g. ("name", "DESC")
   * becomes "name DESC". manualDirection is not touched here, so a later moveNode still uses the
   * direction of the last sortItems call.
   */
  public final android.arch.lifecycle.LiveData<List<NodeRelations>>
      filterItems(final Long limit, final Long offset,
      final AppConfig.FilterMode filterType,
      final Pair<String, String> pairValue) {
    Intrinsics.checkParameterIsNotNull(filterType, "filterType");
    Intrinsics.checkParameterIsNotNull(pairValue, "pairValue");
    this.liveData =
        NodeExtensionsKt.getNodes(Node.companion, limit, offset, filterType, pairValue.getFirst() + " " + pairValue.getSecond());
    return this.liveData;
  }

  /**
   * Stores the direction first, then asks for custom sort with updatedAt as a second key in the
   * same direction, e.g. "DESC" gives "customSort DESC, updatedAt DESC".
   */
  public final android.arch.lifecycle.LiveData<List<NodeRelations>> sortItems(final Long limit,
      final Long offset, final AppConfig.FilterMode filterType,
      final String ascOrDesc) {
    Intrinsics.checkParameterIsNotNull(filterType, "filterType");
    Intrinsics.checkParameterIsNotNull(ascOrDesc, "ascOrDesc");
    this.manualDirection = ascOrDesc;
    this.liveData = NodeExtensionsKt.getNodes(Node.companion, limit, offset, filterType,
        "customSort " + ascOrDesc + ", updatedAt " + ascOrDesc);
    return this.liveData;
  }

  /**
   * Default-argument bridge: when bit value 2 is set in mask, the caller left includeTrash out and
   * it becomes null. For example, mask 2 gives null and mask 0 keeps the passed value.
   */
  public static android.arch.lifecycle.LiveData<List<NodeRelations>> searchItems(
      final NodeViewModel model, final String str, Boolean includeTrash, final int mask,
      final Object marker) {
    if ((mask & 2) != 0) {
      includeTrash = (Boolean) null;
    }
    return model.searchItems(str, includeTrash);
  }

  /**
   * includeTrash may be null; it is passed through unchanged with the scanned string.
   */
  public final android.arch.lifecycle.LiveData<List<NodeRelations>> searchItems(
      final String scannedStr, final Boolean includeTrash) {
    Intrinsics.checkParameterIsNotNull(scannedStr, "scannedStr");
    this.liveData = NodeExtensionsKt.getAllNodesMatchLiveDataFor(Node.companion, scannedStr, includeTrash);
    return this.liveData;
  }

  /**
   * Removes every observer that owner registered on the current source, not on sources replaced
   * earlier.
   */
  public final void observeItems(final LifecycleOwner owner) {
    Intrinsics.checkParameterIsNotNull(owner, "owner");
    final android.arch.lifecycle.LiveData<List<NodeRelations>> liveData = this.liveData;
    if (liveData != null) {
      liveData.removeObservers(owner);
    }
  }

  /**
   * Detaches only this observer, and only from the current source.
   */
  public final void removeItemsObserver(final Observer<List<NodeRelations>> observer) {
    Intrinsics.checkParameterIsNotNull(observer, "observer");
    final android.arch.lifecycle.LiveData<List<NodeRelations>> liveData = this.liveData;
    if (liveData != null) {
      liveData.removeObserver(observer);
    }
  }

  /**
   * Stores a manual reorder: the node shown at index from is placed at index to of the latest
   * list, and every node whose place changed gets its new custom sort value (its index, counted
   * from the end for a descending list). Runs on a background thread.
   */
  public final void moveNode(final Node node, final int from, final int to) {
    final android.arch.lifecycle.LiveData<List<NodeRelations>> liveData = this.liveData;
    final List<NodeRelations> shown = liveData != null ? liveData.getValue() : null;
    // Does nothing for a null node, a source with no value yet, or either index outside the shown
    // list. Only the null check uses node; the row that moves is the one at from.
    if (node == null || shown == null || from < 0 || to < 0 || from >= shown.size() || to >= shown.size()) {
      return;
    }
    // Works on a copy so the list held by the LiveData is left as it is.
    final List<NodeRelations> ordered = new ArrayList<>(shown);
    // Remove, then insert. For example, [A,B,C,D] with from 0 and to 2 becomes [B,C,D] after the
    // remove and [B,C,A,D] after the insert.
    ordered.add(to, ordered.remove(from));
    final boolean descending = "DESC".equalsIgnoreCase(this.manualDirection);
    final int count = ordered.size();
    for (int index = 0; index < count; index++) {
      final Node current = NodeRelationsKt.getNode(ordered.get(index));
      // For a descending list the numbering is mirrored. With 4 rows, index 0 gets 3 and index 3
      // gets 0, so the highest value is shown first.
      final int sortValue = descending ? count - 1 - index : index;
      // Only nodes whose value actually changes are written. In the ascending example, D keeps 3
      // and is skipped if it already had it.
      if (current != null && current.getCustomSort() != sortValue) {
        current.setCustomSort(sortValue);
        NodeExtensionsKt.updateCustomSort(current);
      }
    }
    // Sync is scheduled once after the loop, even when no value changed.
    AppHelpersKt.scheduleSyncStart();
  }
}
