/*
 * Moves a node into a destination folder, or merges it into an exactly matching sibling when one
 * is found, then schedules a sync and records an analytics event. Callers use the INSTANCE
 * singleton's moveItem, or the static moveItem$default, which fills in defaults and forwards to
 * moveItem. moveItem hands off to applyMove, which decides between merge and move and calls
 * logItemMove last. The completion callback is invoked with true on both branches before the event
 * is logged.
 */
package com.norretec.sortlypro.tabbar.item.actions;

import android.app.Activity;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.norretec.sortlypro.library.analytics.AnalyticsEvent2;
import com.norretec.sortlypro.library.analytics.AnalyticsScreen;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.CloneMode;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Node;

import java.util.List;

import org.json.JSONObject;

public final class ItemMover {
    public static final ItemMover INSTANCE = new ItemMover();

    private ItemMover() { }

    /**
     * Builds the event properties and sends them to the sync preferences tracker. The "Folder"
     * property is always "All", and an "Item" property is added only for a non-null item node
     * whose quantity is positive. Any throwable, checked or not, is rethrown unchanged through
     * sneakyThrow.
     */
    private void logItemMove(Node item, long destinationId){
        try{
            JSONObject arrayProps = new JSONObject();
            String folderName = "All";

            arrayProps.put("Folder",folderName);

            long itemQuantity = 0;
            Long quantity;
            // A null item or a null quantity leaves itemQuantity at 0, which skips the "Item"
            // property below.
            if (item != null && (quantity = item.getQuantity()) != null){
                itemQuantity = quantity;
            }
            if (item != null && item.isItem() && (itemQuantity > 0) ) {
                folderName = destinationId == itemQuantity ? "All":"Custom";
                arrayProps.put("Item", folderName);
            }

            AppHelpersKt.getSyncPreferences().trackEvent(
                    AnalyticsScreen.Item,
                    AnalyticsEvent2.Move,
                    arrayProps
            );
        } catch ( Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Applies the default arguments selected by the bits of mask.
    public static void moveItem$default(
            ItemMover mover,
            Activity activity,
            Node item,
            Node destination,
            long parentId,
            Boolean atTopLevel,
            Function1 onChildrenMoved,
            boolean mergeSupported,
            int mask,
            Object marker){
        // For example, mask 0x50 has both bits set, so atTopLevel becomes false and mergeSupported
        // becomes false. Other bits are ignored here, and the remaining arguments pass through as
        // given.
        mover.moveItem(
                activity,
                item,
                destination,
                parentId,
                (mask & 0x10) != 0 ? Boolean.valueOf(false) : atTopLevel,
                onChildrenMoved,
                (mask & 0x40) != 0 ? false : mergeSupported);
    }

    private void applyMove(
            Activity activity,
            Node item,
            Node destination,
            long parentId,
            Boolean atTopLevel,
            Function1<? super Boolean, Unit> onChildrenMoved,
            boolean mergeSupported){
        List<Node> matches;
        Node mergeItem = null;
        // Only the first match is used as the merge target. A null item, a null list or an empty
        // list leaves mergeItem null and sends control to the plain move.
        if ( item != null && (matches = NodeHelpersKt.preciselyMatchingSiblingsWithSameSID(
                item, destination,parentId, mergeSupported)) != null
        ){
            mergeItem = CollectionsKt.firstOrNull(matches);
        }

        if (mergeItem != null ){
            NodeHelpersKt.merge(item,mergeItem, parentId, mergeSupported);
            AppHelpersKt.scheduleSyncStart();
            if (onChildrenMoved != null){
                Unit unused = onChildrenMoved.invoke(true);
            }

        }else {
            // With a null item nothing is moved, yet a sync is still scheduled, the callback still
            // receives true and the event is still logged.
            if (item != null){
                NodeHelpersKt.moveToFolder(
                        item,
                        CloneMode.Companion.getDefault(),
                        parentId,
                        destination,
                        mergeSupported
                );
            }
            AppHelpersKt.scheduleSyncStart();
            if (onChildrenMoved != null){
                Unit unused = onChildrenMoved.invoke(true);
            }
        }
        // Logging runs after the callback, so an exception thrown while tracking propagates only
        // after the move or merge has already been applied.
        logItemMove(item, parentId);
    }

    public void moveItem(
            Activity activity,
            Node item,
            Node destination,
            long parentId,
            Boolean atTopLevel,
            Function1<? super Boolean, Unit> onChildrenMoved,
            boolean mergeSupported){
        applyMove(activity,item,destination,parentId,atTopLevel,onChildrenMoved,mergeSupported);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Java erases T, so the cast is unchecked and the original throwable propagates as it is.
        // The declared RuntimeException return type lets callers write throw sneakyThrow(t) so the
        // compiler sees the method end.
        throw (T) thrown;
    }
}
