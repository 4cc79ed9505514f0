/*
 * Kinds of media an entry represents; GotoContentSourceItem marks its entries FOLDER.
 */
package com.calvotix.mobilevrstation.sources.shared;

public enum MediaItemType {
    UNKNOWN,
    VIDEO,
    AUDIO,
    PHOTO,
    FOLDER,
    ITEM,
    ZIP,
    SRT
}
