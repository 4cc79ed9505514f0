/*
 * Kinds of entry a source lists; moveItem stops only on ITEM.
 */
package com.calvotix.mobilevrstation.sources.shared;

public enum ContentItemTypes {
    ITEM,
    ACTION,
    FOLDER,
    WIZARD
}
