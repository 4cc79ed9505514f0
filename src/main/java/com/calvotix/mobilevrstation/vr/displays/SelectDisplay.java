/*
 * Builds the selection screen: four hidden layout rows, a pool of 40 preview image nodes, a pool
 * of 30 text nodes, a 30-entry texture cache and twelve control icons, each tagged with a negative
 * button code. Callers borrow preview and text nodes with getPreviewNode and getTextNode and place
 * them in the rows they get from getRow. They then call stand to show the first few rows and
 * center them vertically. reset takes borrowed nodes back by walking the children each row
 * returns, and selfShutdown resets with a cache flush before shutting down and dropping the
 * control icons.
 */
package com.calvotix.mobilevrstation.vr.displays;

import com.google.common.collect.Lists;
import com.calvotix.h8graph.managers.MainTextureManager;
import com.calvotix.h8graph.nodes.BaseNode;
import com.calvotix.mobilevrstation.vr.factories.DisplayFactory;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.nodes.components.PreviewImageNode;
import com.calvotix.mobilevrstation.vr.nodes.components.RowNode;
import com.calvotix.mobilevrstation.vr.nodes.components.TextNode;
import com.calvotix.mobilevrstation.vr.programs.BlockIconProgram;
import com.calvotix.mobilevrstation.vr.programs.PreviewImageProgram;
import com.calvotix.mobilevrstation.vr.programs.ProgramManager;
import com.calvotix.mobilevrstation.vr.programs.TextProgram;
import com.calvotix.mobilevrstation.vr.shared.TextureCache;

import java.util.List;
import java.util.Stack;

public class SelectDisplay extends AbstractDisplay {

    /**
     * Negative codes set as the quick index of the control icons, one distinct code per icon,
     * running from -100 down to -111.
     */
    public final static int BUTTON_LEFT = -100;
    public final static int BUTTON_RIGHT = -101;
    private final static String TAG = "SelectDisplay";
    public final static int BUTTON_L1 = -102;
    public final static int BUTTON_R1 = -103;
    public final static int BUTTON_BACK = -104;
    public final static int BUTTON_GRID = -105;
    public final static int BUTTON_MOVE = -106;
    public final static int BUTTON_SWITCH = -107;
    public final static int BUTTON_EYE = -108;
    public final static int BUTTON_TIMER = -109;
    public final static int BUTTON_SHUFFLE = -110;
    public final static int BUTTON_DOWN = -111;
    /**
     * Fixed at four rows; this length bounds the indices getRow accepts and the row count stand
     * can lay out.
     */
    private RowNode[] bars = new RowNode[4];

    /**
     * Filled with 40 nodes in the constructor, drained by getPreviewNode and refilled by reset.
     */
    private Stack<PreviewImageNode> previewNodes;
    /**
     * Filled with 30 nodes in the constructor, drained by getTextNode and refilled by reset.
     */
    private Stack<TextNode> textNodes;
    private TextureCache textureCache;

    private BlockIconNode controlLeft;
    private BlockIconNode controlRight;
    private BlockIconNode controlDown;
    private BlockIconNode controlL1;
    private BlockIconNode controlR1;
    private BlockIconNode controlBack;
    private BlockIconNode controlGrid;
    private BlockIconNode controlMove;
    private BlockIconNode controlSwitch;
    private BlockIconNode controlEye;
    private BlockIconNode controlTimer;
    private BlockIconNode controlShuffle;

    /**
     * Only the rows are added as children, and they start hidden until stand shows them; the
     * pooled nodes and control icons are created here but not attached to the display.
     */
    public SelectDisplay(int id, DisplayFactory displayFactory, ProgramManager programManager, MainTextureManager mainTextureManager) {
        super(id);

        // 4 rows
        for (int i = 0; i < bars.length; i++) {
            // Row ids run 100 to 103.
            final RowNode node = new RowNode(100 + i, 0, 0, 0, RowNode.VerticalMode.BOTTOM);
            addChild(node);
            node.setHidden(true);
            bars[i] = node;
        }


        previewNodes = new Stack<>();
        textNodes = new Stack<>();
        PreviewImageProgram program = (PreviewImageProgram)programManager.getProgram("PreviewImageProgram");

        // 8 * 5 gives 40 preview nodes with ids 0 to 39, all sharing the standard preview geometry
        // and one program.
        for (int i = 0; i < 8 * 5; i++) {
            previewNodes.add(new PreviewImageNode(i, displayFactory.getStandardPreview(), program));
        }

        // Holds up to 30 entries; reset(true) empties it.
        textureCache = new TextureCache(30);

        BlockIconProgram blockIconProgram = (BlockIconProgram)programManager.getProgram("BlockIconProgram");
        // Every control icon uses the same geometry, program and atlas texture, differs only in
        // id, icon and quick-index code, and has its quick index enabled.
        controlLeft = new BlockIconNode(200, displayFactory.getStandardIcon(), blockIconProgram, mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.CONTROL_LEFT);
        controlLeft.setQuickIndex(BUTTON_LEFT);
        controlLeft.setEnableQuickIndex(true);

        controlRight = new BlockIconNode(201, displayFactory.getStandardIcon(), blockIconProgram, mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.CONTROL_RIGHT);
        controlRight.setQuickIndex(BUTTON_RIGHT);
        controlRight.setEnableQuickIndex(true);

        controlDown = new BlockIconNode(200, displayFactory.getStandardIcon(), blockIconProgram, mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.CONTROL_DOWN);
        controlDown.setQuickIndex(BUTTON_DOWN);
        controlDown.setEnableQuickIndex(true);

        controlL1 = new BlockIconNode(202, displayFactory.getStandardIcon(), blockIconProgram, mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.CONTROL_L1);
        controlL1.setQuickIndex(BUTTON_L1);
        controlL1.setEnableQuickIndex(true);

        controlR1 = new BlockIconNode(203, displayFactory.getStandardIcon(), blockIconProgram, mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.CONTROL_R1);
        controlR1.setQuickIndex(BUTTON_R1);
        controlR1.setEnableQuickIndex(true);

        controlBack = new BlockIconNode(204, displayFactory.getStandardIcon(), blockIconProgram, mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.CIRCLE_STOP);
        controlBack.setQuickIndex(BUTTON_BACK);
        controlBack.setEnableQuickIndex(true);

        controlGrid = new BlockIconNode(205, displayFactory.getStandardIcon(), blockIconProgram, mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.GRID);
        controlGrid.setQuickIndex(BUTTON_GRID);
        controlGrid.setEnableQuickIndex(true);

        controlMove = new BlockIconNode(206, displayFactory.getStandardIcon(), blockIconProgram, mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.MOVE);
        controlMove.setQuickIndex(BUTTON_MOVE);
        controlMove.setEnableQuickIndex(true);

        controlSwitch = new BlockIconNode(207, displayFactory.getStandardIcon(), blockIconProgram, mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.SWITCH);
        controlSwitch.setQuickIndex(BUTTON_SWITCH);
        controlSwitch.setEnableQuickIndex(true);

        controlEye = new BlockIconNode(208, displayFactory.getStandardIcon(), blockIconProgram, mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.EYE);
        controlEye.setQuickIndex(BUTTON_EYE);
        controlEye.setEnableQuickIndex(true);

        controlTimer = new BlockIconNode(209, displayFactory.getStandardIcon(), blockIconProgram, mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.TIMER);
        controlTimer.setQuickIndex(BUTTON_TIMER);
        controlTimer.setEnableQuickIndex(true);

        controlShuffle = new BlockIconNode(210, displayFactory.getStandardIcon(), blockIconProgram, mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.SHUFFLE);
        controlShuffle.setQuickIndex(BUTTON_SHUFFLE);
        controlShuffle.setEnableQuickIndex(true);

        TextProgram textProgram = (TextProgram) ProgramManager.SINGLETON.getProgram("TextProgram");
        // 30 text nodes, all with id 0; once every one is borrowed, getTextNode returns null.
        for (int i = 0; i < 30; i++) {
            textNodes.add(new TextNode(0, displayFactory.getTextGeometry(), textProgram));
        }
    }

    /**
     * Valid indices are 0 to 3; any other index throws ArrayIndexOutOfBoundsException.
     */
    public RowNode getRow(int index) {
        return bars[index];
    }

    /**
     * Unlike getTextNode, this does not check for an empty pool: Stack.pop throws
     * EmptyStackException once all 40 nodes are out and reset has returned none.
     */
    public PreviewImageNode getPreviewNode() {
        return previewNodes.pop();
    }

    public TextureCache getTextureCache() {
        return textureCache;
    }

    /**
     * Preview nodes get identity(), are pushed back onto their pool and lose their item and
     * parent. Text nodes are cleared and pushed back. Icon nodes only get identity(), since the
     * control fields keep them. Children of any other type are left without handling.
     * flushTextureCache also empties the cache.
     */
    public void reset(boolean flushTextureCache) {
        List<BaseNode> children = Lists.newArrayList();

        // Children are gathered from all four rows, hidden or not, so nodes left in rows beyond
        // the last stand count are reclaimed too.
        for (RowNode bar : bars) {
            children.addAll(bar.resetAndReturn());
        }

        for (BaseNode child : children) {
            if (child instanceof BlockIconNode) {
                child.identity();
            }
            else if (child instanceof PreviewImageNode) {
                PreviewImageNode previewImageNode = (PreviewImageNode) child;
                previewImageNode.identity();
                previewNodes.push(previewImageNode);
                previewImageNode.setItem(null);
                previewImageNode.setParent(null);
            }
            else if (child instanceof TextNode) {
                TextNode textNode = (TextNode) child;
                textNode.clear();
                textNodes.push(textNode);
            }
        }

        if (flushTextureCache) {
            textureCache.reset();
        }
    }

    /**
     * Shows the first rows rows, hides the rest and stacks the shown rows at depth -4, centered
     * around y = 0. rows must not exceed 4, since the second loop indexes bars directly; zero or a
     * negative count hides every row.
     */
    public void stand(int rows) {
        float y = 0;
        for (int i = 0; i < bars.length; i++) {
            RowNode row = bars[i];
            if (i < rows) {
                row.setHidden(false);
                row.flat();
                // Each shown row takes its height plus padding above and below; the height is read
                // after flat() has run on that row.
                y += row.getHeight() + (row.getHeightPadding() * 2);
            } else {
                row.setHidden(true);
            }
        }

        // Starting at minus half the total height centers the stack. Example: two rows of height 1
        // and padding 0.1 give a total of 2.4, so y starts at -1.2. Row 0 is placed at -1.1, y
        // moves to 0, row 1 is placed at 0.1, and y ends at 1.2.
        y *= -0.5f;

        for (int i = 0; i < rows; i++) {
            RowNode row = bars[i];
            // Padding is added before placing a row and again after it, matching the two paddings
            // counted per row in the first loop.
            y += row.getHeightPadding();
            row.setLocation(0, y, -4f);
            y += row.getHeightPadding();
            y += row.getHeight();
        }
    }

    /**
     * This getter and the other control getters return null after selfShutdown.
     */
    public BlockIconNode getControlLeft() {
        return controlLeft;
    }

    public BlockIconNode getControlRight() {
        return controlRight;
    }

    public BlockIconNode getControlL1() {
        return controlL1;
    }

    public BlockIconNode getControlR1() {
        return controlR1;
    }

    public BlockIconNode getControlBack() {
        return controlBack;
    }

    public BlockIconNode getControlGrid() {
        return controlGrid;
    }

    public BlockIconNode getControlMove() {
        return controlMove;
    }

    public BlockIconNode getControlSwitch() {
        return controlSwitch;
    }

    public BlockIconNode getControlEye() {
        return controlEye;
    }

    public BlockIconNode getControlTimer() {
        return controlTimer;
    }

    public BlockIconNode getControlShuffle() {
        return controlShuffle;
    }

    public BlockIconNode getControlDown() {
        return controlDown;
    }

    /**
     * Returns null instead of throwing when all 30 text nodes are borrowed, so callers must check
     * the result.
     */
    public TextNode getTextNode() {
        if (!textNodes.isEmpty()) {
            return textNodes.pop();
        } else {
            return null;
        }
    }

    /**
     * reset(true) first returns borrowed preview and text nodes to their pools and empties the
     * texture cache. Each control icon is then shut down and its field cleared.
     */
    public void selfShutdown() {
        super.selfShutdown();

        reset(true);

        controlLeft.shutdown();
        controlRight.shutdown();
        controlDown.shutdown();
        controlL1.shutdown();
        controlR1.shutdown();
        controlBack.shutdown();
        controlGrid.shutdown();
        controlMove.shutdown();
        controlSwitch.shutdown();
        controlEye.shutdown();
        controlTimer.shutdown();
        controlShuffle.shutdown();

        controlLeft = null;
        controlRight = null;
        controlDown = null;
        controlL1 = null;
        controlR1 = null;
        controlBack = null;
        controlGrid = null;
        controlMove = null;
        controlSwitch = null;
        controlEye = null;
        controlTimer = null;
        controlShuffle = null;
    }
}
