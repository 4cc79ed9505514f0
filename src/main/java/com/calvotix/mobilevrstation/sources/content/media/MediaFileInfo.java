/*
 * Declares an empty media file info type with no members.
 */
package com.calvotix.mobilevrstation.sources.content.media;

public class MediaFileInfo {

}
