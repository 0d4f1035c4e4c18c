/*
 * Lists three tab kinds; enum constants serialize by their name.
 */
package com.norretec.sortlypro.tabbar.item.editor;

import java.io.Serializable;

public enum TabType implements Serializable {
    ItemsTab,
    SearchTab,
    TagNodes
}
