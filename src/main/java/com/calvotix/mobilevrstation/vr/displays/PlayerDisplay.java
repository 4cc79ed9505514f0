/*
 * Holds an icon row and a recenter node as children and exposes both. selfShutdown drops the
 * references after the base shutdown, so the getters return null afterwards.
 */
package com.calvotix.mobilevrstation.vr.displays;

import com.calvotix.mobilevrstation.vr.factories.DisplayFactory;
import com.calvotix.mobilevrstation.vr.nodes.components.RecenterNode;
import com.calvotix.mobilevrstation.vr.nodes.components.RowNode;
import com.calvotix.mobilevrstation.vr.programs.ProgramManager;
import com.calvotix.mobilevrstation.vr.programs.RecenterProgram;

public class PlayerDisplay extends AbstractDisplay {

    private RowNode iconBar;
    private RecenterNode recenterNode;

    public PlayerDisplay(final int id, final DisplayFactory displayFactory, final ProgramManager programManager) {
        super(id);

        addChild(iconBar = new RowNode(2, 0f, 0.1f, 0.1f, RowNode.VerticalMode.BOTTOM, true, false, 0f, true, 1f));

        // The program comes from the passed manager rather than ProgramManager.SINGLETON, unlike
        // the other displays.
        addChild(recenterNode = new RecenterNode(4, displayFactory, (RecenterProgram) programManager.getProgram("RecenterProgram")));
    }

    public RowNode getIconBar() {
        return iconBar;
    }

    public RecenterNode getRecenterNode() {
        return recenterNode;
    }

    @Override
    public void selfShutdown() {
        // The base shutdown runs first, while the children are still referenced.
        super.selfShutdown();
        iconBar = null;
        recenterNode = null;
    }
}
