package com.norretec.sortlypro.tabbar.item.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.o;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.journal.SearchWordsKt;
import com.norretec.sortlypro.objectlayer.model.EntityType;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;
import com.norretec.sortlypro.style.AppConfig;

import java.util.List;

/**
 * Each query method replaces the held LiveData with a new one and returns it. removeItemsObserver
 * and observeItems act only on the one from the latest call, so observers on an earlier query's
 * LiveData are not reached from here.
 */
public final class NodeViewModel extends ViewModel {
  private android.arch.lifecycle.LiveData<List<NodeRelations>> liveData =
      (android.arch.lifecycle.LiveData<List<NodeRelations>>) new o<List<NodeRelations>>();
  public final android.arch.lifecycle.LiveData<List<NodeRelations>> getItems(final android.arch.b.a.a_2 query) {
    this.liveData = SearchWordsKt.searchLiveData(EntityType.companion, query);
    return this.liveData;
  }

  public final android.arch.lifecycle.LiveData<List<NodeRelations>>
      filterItems(final Long limit, final Long offset,
      final AppConfig.FilterMode filterType,
      final Pair<String, String> pairValue) {
    Intrinsics.b(filterType, "filterType");
    Intrinsics.b(pairValue, "pairValue");
    // The two pair values are joined with one space. For example, a pair of "name" and "asc" gives
    // "name asc".
    this.liveData =
        NodeExtensionsKt.getNodes(Node.companion, limit, offset, filterType, pairValue.a() + " " + pairValue.b());
    return this.liveData;
  }

  public final android.arch.lifecycle.LiveData<List<NodeRelations>> sortItems(final Long limit,
      final Long offset, final AppConfig.FilterMode filterType,
      final String ascOrDesc) {
    Intrinsics.b(filterType, "filterType");
    Intrinsics.b(ascOrDesc, "ascOrDesc");
    // Both keys use the same direction. For example, "desc" gives "customSort desc, updatedAt
    // desc", so updatedAt orders only rows whose customSort is equal.
    this.liveData = NodeExtensionsKt.getNodes(Node.companion, limit, offset, filterType,
        "customSort " + ascOrDesc + ", updatedAt " + ascOrDesc);
    return this.liveData;
  }

  public static android.arch.lifecycle.LiveData<List<NodeRelations>> searchItems(
      final NodeViewModel model, final String str, Boolean includeTrash, final int mask,
      final Object marker) {
    // Bit 2 of mask replaces includeTrash with null before delegating. Other bits and marker are
    // never read. For example, mask 2 sends null, and mask 0 sends the given value.
    if ((mask & 2) != 0) {
      includeTrash = (Boolean) null;
    }
    return model.searchItems(str, includeTrash);
  }

  public final android.arch.lifecycle.LiveData<List<NodeRelations>> searchItems(
      final String scannedStr, final Boolean includeTrash) {
    Intrinsics.b(scannedStr, "scannedStr");
    this.liveData = NodeExtensionsKt.getAllNodesMatchLiveDataFor(Node.companion, scannedStr, includeTrash);
    return this.liveData;
  }

  public final void observeItems(final LifecycleOwner owner) {
    Intrinsics.b(owner, "owner");
    final android.arch.lifecycle.LiveData<List<NodeRelations>> liveData = this.liveData;
    if (liveData != null) {
      liveData.removeObservers(owner);
    }
  }

  /**
   * Works on the LiveData from the most recent query call only.
   */
  public final void removeItemsObserver(final Observer<List<NodeRelations>> observer) {
    Intrinsics.b(observer, "observer");
    final android.arch.lifecycle.LiveData<List<NodeRelations>> liveData = this.liveData;
    if (liveData != null) {
      liveData.b(observer);
    }
  }
}
