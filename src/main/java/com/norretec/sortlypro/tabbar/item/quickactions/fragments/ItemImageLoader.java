/*
 * Does the slow part of filling the item header in PartialMoveOptionsFragment. On the worker
 * thread that runs it, it loads the node's thumbnail bitmap and builds the node's full location
 * name. It then posts a task to the activity's UI thread that writes both into the fragment's
 * image and path views. The fragment is reached only through weak references, so a fragment that
 * has gone away is not kept alive and simply receives nothing. When there is no bitmap, the image
 * view gets the generic item drawable and a background colour chosen by whether the node is an
 * item.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.objectlayer.journal.ImageKt;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Attachment2;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.style.ViewStyles;

import java.lang.ref.WeakReference;

// Loads the item's thumbnail and location path off the UI thread, then shows them.
final class ItemImageLoader implements Runnable {
    /**
     * Weak reference to the PartialMoveOptionsFragment being filled; run casts whatever it yields
     * to that type.
     */
    final WeakReference reference;
    final Node node;


    ItemImageLoader(WeakReference weakReference, Node node) {
        this.reference = weakReference;
        this.node = node;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Bitmap loadImage;
        // Checked first so that no loading work is done for a fragment that is already gone.
        final PartialMoveOptionsFragment fragment = (PartialMoveOptionsFragment) this.reference.get();
        if (fragment != null) {
            // A node without a thumbnail attachment gives a null bitmap, which selects the
            // placeholder branch on the UI thread.
            Attachment2 thumbnail = NodeHelpersKt.getThumbnail(this.node);

            if (thumbnail != null) {
                loadImage = ImageKt.loadImage(thumbnail);
            } else {
                loadImage = null;
            }
            Context context = fragment.getContext();
            // The location name needs a Context to resolve its colour resource, so a fragment
            // detached from its context gets an empty path instead.
            final CharSequence locationName = context != null ? NodeHelpersKt.fullLocationName(this.node, context, R.color.slate_grey_color) : "";
            // A fresh weak reference is taken so that the UI-thread task also does not hold the
            // fragment while it waits in the queue.
            final WeakReference weakReference = new WeakReference<>(fragment);
            FragmentActivity activity = fragment.getActivity();
            // Without an activity there is no UI thread to post to, so the loaded results are
            // dropped.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        // Looked up again because the fragment may have been destroyed between the
                        // background load and this task running.
                        PartialMoveOptionsFragment fragment2 = (PartialMoveOptionsFragment) weakReference.get();
                        if (fragment2 != null) {
                            ImageView itemImageView = PartialMoveOptionsFragment.getItemImageView(fragment2);
                            if (itemImageView != null) {
                                itemImageView.setImageBitmap(loadImage);
                            }
                            TextView pathValueTextView = PartialMoveOptionsFragment.getPathValueTextView(fragment2);
                            if (pathValueTextView != null) {
                                pathValueTextView.setText(locationName);
                            }
                            // With a bitmap, padding is removed and CENTER_CROP fills the whole
                            // view; the returns below skip the placeholder styling.
                            if (loadImage != null) {
                                ImageView itemImageView2 = PartialMoveOptionsFragment.getItemImageView(fragment2);
                                if (itemImageView2 != null) {
                                    itemImageView2.setPadding(0, 0, 0, 0);
                                }
                                ImageView itemImageView3 = PartialMoveOptionsFragment.getItemImageView(fragment2);
                                if (itemImageView3 != null) {
                                    itemImageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                                ImageView itemImageView4 = PartialMoveOptionsFragment.getItemImageView(fragment2);
                                if (itemImageView4 != null) {
                                    itemImageView4.setImageBitmap(loadImage);
                                    return;
                                }
                                return;
                            }
                            // Placeholder path: FIT_CENTER keeps the generic drawable whole inside
                            // the view.
                            ImageView itemImageView5 = PartialMoveOptionsFragment.getItemImageView(fragment2);
                            if (itemImageView5 != null) {
                                ViewStyles.updateBGColor(itemImageView5, NodeHelpersKt.isItem(ItemImageLoader.this.node));
                            }
                            ImageView itemImageView6 = PartialMoveOptionsFragment.getItemImageView(fragment2);
                            if (itemImageView6 != null) {
                                itemImageView6.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                            ImageView itemImageView7 = PartialMoveOptionsFragment.getItemImageView(fragment2);
                            if (itemImageView7 != null) {
                                itemImageView7.setImageResource(R.drawable.item_generic_list);
                            }
                        }
                    }
                });
            }
        }
    }
}
