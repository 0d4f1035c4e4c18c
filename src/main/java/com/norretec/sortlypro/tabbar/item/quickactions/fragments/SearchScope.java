/*
 * Lists two named search scopes, everywhere and withinCurrentFolder, with no behaviour attached.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.fragments;

public enum SearchScope {
    everywhere,
    withinCurrentFolder
}
