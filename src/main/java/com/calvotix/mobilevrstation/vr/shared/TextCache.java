/*
 * Caches one white text texture per font size and string for the VR scene. getText hands out an
 * Item at once and marks it used, and the next cycle() draws and uploads it and sets ready, so
 * callers should draw an item only once isReady is true. Each cycle() also counts a frame and
 * closes items unused for more than KEEP_CYCLES frames. isAlive lets a holder keep an item without
 * looking it up again.
 */
package com.calvotix.mobilevrstation.vr.shared;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.calvotix.h8graph.managers.MainTextureManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Text drawn into textures, one per font size and text. Everything runs on the GL thread: cycle()
 * draws and uploads new texts, and closes the ones not drawn for a while. A closed item is not
 * drawn again; asking for its text gives a new item.
 * <p/>
 * The text program gets, per item: scales, the bitmap's size in units of 32 pixels, by which the
 * text quad is widened or narrowed (so size 32 text is about one quad high); offsets and shifts, the
 * texture's corner and extent holding the text (the whole texture).
 */
public class TextCache {

    public static final TextCache SINGLETON = new TextCache();

    /**
     * Cycles (frames) an item may go undrawn before it is closed.
     */
    private static final int KEEP_CYCLES = 300;

    /**
     * Pixels per quad unit: a bitmap 64 pixels wide gets scaleWidth 2.
     */
    private static final float PIXELS_PER_UNIT = 32f;

    /**
     * Keyed by "fontSize:text". The first colon always ends the number, so size 3 with "2:x"
     * ("3:2:x") and size 32 with ":x" ("32::x") never collide.
     */
    private final Map<String, Item> items = new HashMap<>();

    /**
     * Frame counter; only cycle() advances it, and every use stamps it into an item's lastUsed.
     */
    private int cycle;

    public Item getText(int fontSize, String text) {
        String key = fontSize + ":" + text;
        Item item = items.get(key);
        if (item == null) {
            item = new Item(fontSize, text);
            items.put(key, item);
        }
        // Stamped on every lookup, not only on creation, so a text asked for each frame is never
        // evicted.
        item.lastUsed = cycle;
        return item;
    }

    /**
     * Keeps the item from being closed; false once it is closed.
     */
    public boolean isAlive(Item item) {
        item.lastUsed = cycle;
        return !item.closed;
    }

    public void cycle() {
        cycle++;
        Iterator<Item> iterator = items.values().iterator();
        while (iterator.hasNext()) {
            Item item = iterator.next();
            // The test is strictly greater than: an item last used at cycle 10 survives cycle 310
            // and is closed at cycle 311, where 311 - 10 = 301.
            if (cycle - item.lastUsed > KEEP_CYCLES) {
                item.close();
                iterator.remove();
            } else if (!item.ready) {
                // Uploads happen here on the GL thread, at most once per item, because ready then
                // stays true.
                item.upload();
            }
        }
    }

    /**
     * Closes every item; the cache stays usable for the next session.
     */
    public void shutdown() {
        for (Item item : items.values()) {
            item.close();
        }
        items.clear();
    }

    public static class Item {

        private final int fontSize;
        private final String text;

        private int lastUsed;
        private volatile boolean ready;
        private volatile boolean closed;
        private int textureId;

        private float scaleWidth;
        private float scaleHeight;

        Item(int fontSize, String text) {
            this.fontSize = fontSize;
            this.text = text;
        }

        private void upload() {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(fontSize);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Empty text measures 0 wide, and the floor of 1 keeps createBitmap, which rejects
            // zero sizes, from throwing. Height spans ascent to descent: an ascent of -12.5 and a
            // descent of 3.2 give ceil(15.7) = 16 pixels.
            int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
            int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // ascent is negative, so a baseline at -ascent puts the tops of the tallest glyphs on
            // the first row.
            new Canvas(bitmap).drawText(text, 0f, -metrics.ascent, paint);
            textureId = MainTextureManager.createTexture(bitmap);
            // The bitmap is recycled as soon as createTexture returns, so createTexture must be
            // done with its pixels by then.
            bitmap.recycle();

            scaleWidth = width / PIXELS_PER_UNIT;
            scaleHeight = height / PIXELS_PER_UNIT;
            // ready is set last, after the texture id and scales, so code that sees it true reads
            // complete values.
            ready = true;
        }

        private void close() {
            closed = true;
            if (ready) {
                MainTextureManager.removeTextures(textureId);
            }
        }

        public boolean isReady() {
            return ready;
        }

        public boolean isClosed() {
            return closed;
        }

        public int getTextureId() {
            return textureId;
        }

        public float getOffsetLeft() {
            return 0f;
        }

        public float getOffsetBottom() {
            return 0f;
        }

        public float getShiftWidth() {
            return 1f;
        }

        public float getShiftHeight() {
            return 1f;
        }

        public float getScaleWidth() {
            return scaleWidth;
        }

        public float getScaleHeight() {
            return scaleHeight;
        }
    }
}
