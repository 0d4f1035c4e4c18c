/*
 * Declares an empty final class with no fields or methods.
 */
package com.norretec.sortlypro.utils;

public final class ActionTypeSwitchMaps {
}
