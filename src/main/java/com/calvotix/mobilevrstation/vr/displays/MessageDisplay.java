/*
 * Lays out a title, a mixed list of text lines and icon images, and a navigation row of previous,
 * back and next icons. The constructor builds a fixed pool of six text nodes and six image nodes,
 * all hidden. setupAs hides the pool, then walks the items top to bottom. For each item it takes
 * the next free node of the matching type and moves a running y position down.
 */
package com.calvotix.mobilevrstation.vr.displays;

import com.google.common.collect.Lists;
import com.calvotix.h8graph.managers.MainTextureManager;
import com.calvotix.mobilevrstation.vr.displays.utils.MessageItem;
import com.calvotix.mobilevrstation.vr.factories.DisplayFactory;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.nodes.components.TextNode;
import com.calvotix.mobilevrstation.vr.programs.BlockIconProgram;
import com.calvotix.mobilevrstation.vr.programs.ProgramManager;
import com.calvotix.mobilevrstation.vr.programs.TextProgram;

import java.util.List;

public class MessageDisplay extends AbstractDisplay {

    private TextNode titleNode;
    private List<TextNode> messageNodes;
    private List<BlockIconNode> messageBlocks;

    private BlockIconNode backNode;

    private BlockIconNode prevNode;
    private BlockIconNode nextNode;

    public MessageDisplay(final int id, final DisplayFactory displayFactory, final MainTextureManager mainTextureManager) {
        super(id);
        TextProgram textProgram = (TextProgram) ProgramManager.SINGLETON.getProgram("TextProgram");
        BlockIconProgram blockIconProgram = (BlockIconProgram) ProgramManager.SINGLETON.getProgram("BlockIconProgram");
        titleNode = new TextNode(0, displayFactory.getTextGeometry(), textProgram);
        addChild(titleNode);

        int next = 0;
        messageNodes = Lists.newArrayList();

        // Six text nodes cap the message lines; setupAs skips text items beyond the sixth.
        for (int i = 0; i < 6; i++) {
            TextNode node = new TextNode(++next, displayFactory.getTextGeometry(), textProgram);
            messageNodes.add(node);
            addChild(node);
            node.setHidden(true);
        }

        messageBlocks = Lists.newArrayList();

        // Image nodes start with the ANGLE icon; setupAs swaps in each item's icon id.
        for (int i = 0; i < 6; i++) {
            BlockIconNode node = new BlockIconNode(i + 6, displayFactory.getStandardIcon(), blockIconProgram, mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.ANGLE);
            messageBlocks.add(node);
            addChild(node);
            node.setHidden(true);
        }

        backNode = new BlockIconNode(22, displayFactory.getStandardIcon(), (BlockIconProgram) ProgramManager.SINGLETON.getProgram("BlockIconProgram"), mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.CIRCLE_STOP);
        backNode.setQuickIndex(SelectDisplay.BUTTON_BACK);
        backNode.setEnableQuickIndex(true);
        addChild(backNode);

        prevNode = new BlockIconNode(23, displayFactory.getStandardIcon(), (BlockIconProgram) ProgramManager.SINGLETON.getProgram("BlockIconProgram"), mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.CONTROL_LEFT);
        prevNode.setQuickIndex(SelectDisplay.BUTTON_LEFT);
        prevNode.setEnableQuickIndex(true);
        addChild(prevNode);

        nextNode = new BlockIconNode(24, displayFactory.getStandardIcon(), (BlockIconProgram) ProgramManager.SINGLETON.getProgram("BlockIconProgram"), mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.CONTROL_RIGHT);
        nextNode.setQuickIndex(SelectDisplay.BUTTON_RIGHT);
        nextNode.setEnableQuickIndex(true);
        addChild(nextNode);
    }

    /**
     * The navigation row sits 0.175 below the last item. With one message then one image, the text
     * is at y 0.5, the image at 0.025 and the row at -0.65; with no items the row is at 0.325.
     */
    public void setupAs(final String title, final List<MessageItem> messageItems, final boolean prev, final boolean next) {
        titleNode.setText(title, true);
        titleNode.setLocation(0f, 1f, -3f);

        // Reset all nodes
        for (TextNode node : messageNodes) {
            node.setHidden(true);
        }

        for (BlockIconNode node : messageBlocks) {
            node.setHidden(true);
        }

        int textIndex = 0;
        int blockIndex = 0;

        float yPos = 0.5f;

        // Items of any other type, and items past the pool size, are skipped and leave no gap in
        // the layout.
        for (MessageItem item : messageItems) {
            if (item.getType() == MessageItem.Type.MESSAGE && textIndex < messageNodes.size()) {
                TextNode node = messageNodes.get(textIndex);
                node.setText(item.getText(), false).setHidden(false);
                node.setLocation(0f, yPos, -3f);
                yPos = yPos + (-0.35f);
                textIndex += 1;
            } else if (item.getType() == MessageItem.Type.IMAGE && blockIndex < messageBlocks.size()) {
                BlockIconNode node = messageBlocks.get(blockIndex);
                node.setIcon(item.getIconId());
                node.setHidden(false);
                // An image is centred 0.125 below the cursor and then takes 0.5 more, 0.625 in
                // all, against 0.35 for a text line.
                float localY = yPos - 0.125f;
                node.setLocation(0f, localY, -3f);
                yPos = localY + -0.5f;
                blockIndex += 1;
            }
        }

        yPos += -0.175f;
        // prev and next are moved only when shown; when hidden they keep their last location.
        if (prev) {
            prevNode.setLocation(-1f, yPos, -3f);
        }
        prevNode.setHidden(!prev);

        // The back icon is always placed on the row and is never hidden here.
        backNode.setLocation(0f, yPos, -3f);

        if (next) {
            nextNode.setLocation(1f, yPos, -3f);
        }
        nextNode.setHidden(!next);

    }
}
