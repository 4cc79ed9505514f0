/*
 * Holds one line of a message, either text or an icon, and splits a multi-line string into text
 * items.
 */
package com.calvotix.mobilevrstation.vr.displays.utils;

import com.google.common.collect.Lists;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;

import java.util.List;

public class MessageItem {

    public enum Type {
        MESSAGE,
        IMAGE
    }

    private final Type type;
    private final String text;
    private final BlockIconNode.Icons iconId;

    /**
     * Text items still carry the ANGLE icon as their icon id; image items instead have null text.
     */
    public MessageItem(String text) {
        this.text = text;
        this.type = Type.MESSAGE;
        this.iconId = BlockIconNode.Icons.ANGLE;
    }

    public MessageItem(BlockIconNode.Icons iconId) {
        this.text = null;
        this.iconId = iconId;
        this.type = Type.IMAGE;
    }

    public Type getType() {
        return this.type;
    }

    public BlockIconNode.Icons getIconId() {
        return this.iconId;
    }

    public String getText() {
        return this.text;
    }


    /**
     * Each piece becomes a MESSAGE item, so no IMAGE items come from here. String.split drops
     * trailing empty pieces: "a\n\nb\n" gives "a", "" and "b", and an empty value gives one item
     * with empty text. A null value throws NullPointerException.
     */
    public static List<MessageItem> parse(String value) {

        String[] pieces = value.split("\n");
        List<MessageItem> rv = Lists.newArrayList();

        for (String piece : pieces) {
            MessageItem item = new MessageItem(piece);
            rv.add(item);
        }

        return rv;
    }
}
