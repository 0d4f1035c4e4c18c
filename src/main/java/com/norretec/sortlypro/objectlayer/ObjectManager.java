/*
 * A final class with no members.
 */
package com.norretec.sortlypro.objectlayer;

public final class ObjectManager {
}
