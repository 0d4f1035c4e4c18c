/*
 * Search scope: only the given folder, or that folder plus its subfolders.
 */
package com.norretec.sortlypro.tabbar.item.editor;

public enum FolderSearchScope {
    WithInFolder,
    IncludeSubFolder
}
