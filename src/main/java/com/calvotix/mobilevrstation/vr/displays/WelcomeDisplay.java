/*
 * Builds a welcome screen from two image nodes and one text node, all added as hidden children;
 * callers reach each node through the getters. The second image node sits left of center at depth
 * -3.5 and is scaled by 2.2 on every axis. The text node sits centered at depth -3, and the first
 * image node keeps its default placement.
 */
package com.calvotix.mobilevrstation.vr.displays;

import com.calvotix.mobilevrstation.vr.factories.DisplayFactory;
import com.calvotix.mobilevrstation.vr.nodes.components.SimpleImageNode;
import com.calvotix.mobilevrstation.vr.nodes.components.TextNode;
import com.calvotix.mobilevrstation.vr.programs.ProgramManager;
import com.calvotix.mobilevrstation.vr.programs.SimpleProgram;
import com.calvotix.mobilevrstation.vr.programs.TextProgram;

public class WelcomeDisplay extends AbstractDisplay {

    private SimpleImageNode logoNode;
    private SimpleImageNode evilNode;
    private TextNode textNode;

    /**
     * The image nodes share the standard icon geometry and the text node uses the text geometry;
     * each program is looked up by name in the given manager.
     */
    public WelcomeDisplay(int id, DisplayFactory displayFactory, ProgramManager programManager) {
        super(id);
        SimpleProgram simpleProgram = (SimpleProgram)programManager.getProgram("SimpleProgram");
        logoNode = new SimpleImageNode(1, displayFactory.getStandardIcon(), simpleProgram);
        addChild(logoNode);
        logoNode.setHidden(true);

        evilNode = new SimpleImageNode(2, displayFactory.getStandardIcon(), simpleProgram);
        addChild(evilNode);
        evilNode.setHidden(true);
        evilNode.setLocation(-2f, 0f, -3.5f);
        evilNode.scale(2.2f, 2.2f, 2.2f);


        textNode = new TextNode(3, displayFactory.getTextGeometry(), (TextProgram)programManager.getProgram("TextProgram"));
        addChild(textNode);
        textNode.setLocation(0, 0f, -3f);
        textNode.setHidden(true);

    }

    public SimpleImageNode getLogoNode() {
        return logoNode;
    }

    public SimpleImageNode getEvilNode() {
        return evilNode;
    }

    public TextNode getTextNode() {
        return textNode;
    }
}
