/*
 * Keeps GL textures for list thumbnails, at most capacity of them, keyed by list index. Glide's
 * target stores a decoded bitmap in its Item under the cache's lock, and link() on the GL thread
 * turns pending bitmaps into textures and marks items READY. Evicted or reset items are marked
 * CLOSED and queued in dropped, and unlink() later deletes their textures. Every method that
 * touches items or dropped holds the same monitor.
 */
package com.calvotix.mobilevrstation.vr.shared;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.calvotix.h8graph.managers.MainTextureManager;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Thumbnails of a list, kept by list index. Glide fills an item on the UI thread through the
 * target of getTargetFor; link() uploads the image on the GL thread and the item becomes READY.
 * Items beyond the capacity, least recently asked for first, and all items on reset are dropped;
 * unlink() deletes their textures on the GL thread.
 */
public class TextureCache {

    /**
     * A new entry is last in access order, so with a capacity of 1 or more the eviction loop never
     * drops the item it just added.
     */
    private final int capacity;

    /**
     * Access order, so the eldest entry is the one asked for least recently.
     */
    private final LinkedHashMap<Integer, Item> items = new LinkedHashMap<>(16, 0.75f, true);

    /**
     * Holds dropped items waiting for unlink(); drop() fills it under the lock and only unlink()
     * empties it.
     */
    private final List<Item> dropped = Lists.newArrayList();

    public TextureCache(int capacity) {
        this.capacity = capacity;
    }

    /**
     * The item for index, made empty when it is not cached yet.
     */
    public synchronized Item getItem(int index) {
        // In access order this get also moves an existing entry to the newest end, so asking for
        // an item counts as using it.
        Item item = items.get(index);
        if (item == null) {
            item = new Item();
            items.put(index, item);

            Iterator<Map.Entry<Integer, Item>> iterator = items.entrySet().iterator();
            // Example: capacity 3 holds 4, 2, 7 (7 asked for last) and 9 is requested. The map
            // becomes 4, 2, 7, 9, the loop drops 4 and stops at size 3. Removing through the
            // iterator avoids a ConcurrentModificationException.
            while (items.size() > capacity) {
                drop(iterator.next().getValue());
                iterator.remove();
            }
        }
        return item;
    }

    /**
     * A Glide target that delivers its image into the item for index.
     */
    public synchronized Target getTargetFor(int index, int width, int height) {
        Item item = getItem(index);
        // One target per item: later calls return the first target, and their width and height are
        // ignored.
        if (item.target == null) {
            item.target = new ItemTarget(item, width, height);
        }
        return item.target;
    }

    /**
     * GL thread: uploads the images that arrived since the last call.
     */
    public synchronized void link() {
        for (Item item : items.values()) {
            if (item.bitmap != null) {
                // A second image for the same index replaces the texture, and the old texture is
                // deleted first.
                if (item.textureId != 0) {
                    MainTextureManager.removeTextures(item.textureId);
                }
                item.textureId = MainTextureManager.createTexture(item.bitmap);
                item.width = item.bitmap.getWidth();
                item.height = item.bitmap.getHeight();
                item.bitmap.recycle();
                item.bitmap = null;
                // status is volatile and written last, so a reader that sees READY also sees the
                // texture id and size set above.
                item.status = Item.Status.READY;
            }
        }
    }

    /**
     * GL thread: deletes the textures of the items dropped since the last call.
     */
    public synchronized void unlink() {
        for (Item item : dropped) {
            // Items dropped before their first link() still have texture id 0 and have nothing to
            // delete.
            if (item.textureId != 0) {
                MainTextureManager.removeTextures(item.textureId);
            }
        }
        dropped.clear();
    }

    /**
     * Drops every item. Nodes that still hold one stop drawing it.
     */
    public synchronized void reset() {
        for (Item item : items.values()) {
            drop(item);
        }
        items.clear();
    }

    private void drop(Item item) {
        // CLOSED is set under the lock, and onResourceReady checks it under the same lock, so an
        // image arriving after the drop is recycled instead of stored.
        item.status = Item.Status.CLOSED;
        if (item.bitmap != null) {
            item.bitmap.recycle();
            item.bitmap = null;
        }
        dropped.add(item);
    }

    /**
     * Draws what Glide decoded into a bitmap of its own, which the next link() uploads.
     */
    private class ItemTarget extends SimpleTarget<Drawable> {

        private final Item item;

        ItemTarget(Item item, int width, int height) {
            super(width, height);
            this.item = item;
        }

        @Override
        public void onResourceReady(Drawable resource, GlideAnimation<? super Drawable> glideAnimation) {
            // Drawables with no intrinsic size, such as a plain color, report 0 or less and are
            // drawn at 96 by 96.
            int width = resource.getIntrinsicWidth() > 0 ? resource.getIntrinsicWidth() : 96;
            int height = resource.getIntrinsicHeight() > 0 ? resource.getIntrinsicHeight() : 96;
            // The drawing happens before the lock is taken, so the slow part does not hold up
            // link() on the GL thread.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            resource.setBounds(0, 0, width, height);
            resource.draw(new Canvas(bitmap));

            synchronized (TextureCache.this) {
                if (item.status == Item.Status.CLOSED) {
                    bitmap.recycle();
                    return;
                }
                if (item.bitmap != null) {
                    // An image not yet linked is replaced by the newer one, and the older bitmap
                    // is recycled so only the latest gets uploaded.
                    item.bitmap.recycle();
                }
                item.bitmap = bitmap;
            }
        }
    }

    /**
     * One thumbnail. Width, height and texture id are valid once the status is READY.
     */
    public static class Item {

        public enum Status {
            LOADING,
            READY,
            CLOSED
        }

        /**
         * Volatile because nodes that draw the item read it without the lock.
         */
        private volatile Status status = Status.LOADING;
        private Bitmap bitmap;
        private ItemTarget target;
        private int textureId;
        private int width;
        private int height;

        public Status getStatus() {
            return status;
        }

        public int getTextureId() {
            return textureId;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
