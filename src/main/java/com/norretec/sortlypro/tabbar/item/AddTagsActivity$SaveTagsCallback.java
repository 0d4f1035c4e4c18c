/*
 * Kotlin one-argument function that receives the saved tag list and passes it to
 * ActivityLauncher's tags callback. It then finishes AddTagsActivity, which it holds only through
 * a weak reference, so the callback does not stop that activity from being garbage collected.
 */
package com.norretec.sortlypro.tabbar.item;

import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.utils.ActivityLauncher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AddTagsActivity$SaveTagsCallback extends Lambda implements Function1 {
	final WeakReference<AddTagsActivity> activityReference;

	AddTagsActivity$SaveTagsCallback(WeakReference<AddTagsActivity> weakReference) {
		super(1);
		this.activityReference = weakReference;
	}

	@Override
	public Object invoke(Object object) {
		this.onTagsSaved((ArrayList) object);
		return Unit.INSTANCE;
	}

	public final void onTagsSaved(ArrayList<Tag> tags) {
		ActivityLauncher.instance.invokeTagsCallback(tags);
		// If the activity has already been collected, the tags are still delivered and only the
		// finish call is skipped.
		AddTagsActivity addTagsActivity = this.activityReference.get();
		if (addTagsActivity != null) {
			addTagsActivity.finish();
		}
	}
}
