/*
 * Stateless Kotlin one-argument function, shared through one static instance, that passes a
 * clicked Tag straight to ActivityLauncher's selected-tag dispatch and returns Unit.
 */
package com.norretec.sortlypro.tabbar.item;

import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.utils.ActivityLauncher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AddTagsActivity$TagClickCallback extends Lambda implements Function1 {
	public final static AddTagsActivity$TagClickCallback instance = new AddTagsActivity$TagClickCallback();

	@Override
	public Object invoke(Object object) {
		// The untyped argument is cast to Tag, so any other type throws ClassCastException.
		this.onItemSelected((Tag) object);
		return Unit.INSTANCE;
	}

	public final void onItemSelected(Tag tag) {
		ActivityLauncher.instance.dispatchSelectedTag(tag);
	}

	AddTagsActivity$TagClickCallback() {
		super(1);
	}
}
