/*
 * Shows an error as a title, a message and a back icon, all built once in the constructor. setupAs
 * places them in a vertical stack at depth -3.
 */
package com.calvotix.mobilevrstation.vr.displays;

import com.calvotix.h8graph.managers.MainTextureManager;
import com.calvotix.mobilevrstation.vr.factories.DisplayFactory;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.nodes.components.TextNode;
import com.calvotix.mobilevrstation.vr.programs.BlockIconProgram;
import com.calvotix.mobilevrstation.vr.programs.ProgramManager;
import com.calvotix.mobilevrstation.vr.programs.TextProgram;

public class ErrorDisplay extends AbstractDisplay {

    private TextNode titleNode, messageNode;

    private BlockIconNode backNode;

    public ErrorDisplay(final int id, final DisplayFactory displayFactory, final MainTextureManager mainTextureManager) {
        super(id);
        TextProgram textProgram = (TextProgram) ProgramManager.SINGLETON.getProgram("TextProgram");
        titleNode = new TextNode(0, displayFactory.getTextGeometry(), textProgram);
        messageNode = new TextNode(1, displayFactory.getTextGeometry(), textProgram);
        backNode = new BlockIconNode(2, displayFactory.getStandardIcon(), (BlockIconProgram) ProgramManager.SINGLETON.getProgram("BlockIconProgram"), mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.CONTROL_B);
        // The icon carries SelectDisplay's back quick index, enabled, the same index the other
        // displays give their back icons.
        backNode.setQuickIndex(SelectDisplay.BUTTON_BACK);
        backNode.setEnableQuickIndex(true);
        addChild(titleNode);
        addChild(messageNode);
        addChild(backNode);
    }

    /**
     * Positions are fixed, not derived from text length: title at y 1, message at 0.5, back icon
     * at 0, all at z -3. Calling this again replaces both texts.
     */
    public void setupAs(final String title, final String message) {
        titleNode.setText(title, true);
        titleNode.setLocation(0f, 1f, -3f);
        messageNode.setText(message, false);
        messageNode.setLocation(0f, 0.5f, -3f);
        backNode.setLocation(0f, 0f, -3f);
    }
}
