/*
 * Holds a single exit icon that starts hidden. setupFor reveals and re-orients it for the four
 * ceiling and floor eye modes. Any other mode leaves the icon exactly as the previous call left
 * it, hidden if it was never shown.
 */
package com.calvotix.mobilevrstation.vr.displays;

import com.calvotix.h8graph.managers.MainTextureManager;
import com.calvotix.mobilevrstation.vr.factories.DisplayFactory;
import com.calvotix.mobilevrstation.vr.nodes.components.BlockIconNode;
import com.calvotix.mobilevrstation.vr.programs.BlockIconProgram;
import com.calvotix.mobilevrstation.vr.programs.ProgramManager;
import com.calvotix.mobilevrstation.vr.scenes.shared.EyeModes;

public class EyeDisplay extends AbstractDisplay {

    private BlockIconNode backNode;

    public EyeDisplay(final int id, final DisplayFactory displayFactory, final MainTextureManager mainTextureManager) {
        super(id);

        // Uses child id 2 and, below, SelectDisplay's back quick index, as ErrorDisplay's back
        // icon does.
        backNode = new BlockIconNode(2, displayFactory.getStandardIcon(),
              (BlockIconProgram) ProgramManager.SINGLETON.getProgram("BlockIconProgram"),
              mainTextureManager.getTexture("atlas"), BlockIconNode.Icons.CIRCLE_EXIT);

        backNode.setQuickIndex(SelectDisplay.BUTTON_BACK);
        backNode.setEnableQuickIndex(true);
        addChild(backNode);
        // The icon is both hidden and not visible until setupFor picks a ceiling or floor mode.
        backNode.setHidden(true);
        backNode.setVisible(false);
    }

    public void setupFor(final EyeModes mode) {

        // Only the four listed modes have a case; no default branch hides or moves the icon.
        switch (mode) {
            case EYE_ON_CEILING:
            case EYE_ON_CEILING2:
            case EYE_ON_FLOOR:
            case EYE_ON_FLOOR2:
                backNode.setVisible(true);
                backNode.setHidden(false);
                // Resets the icon, tilts it about the x axis, +90/+85 for the ceiling modes and
                // -90/-85 for the floor modes, then translates it by -3 on z.
                int rotate = 0;
                switch (mode) {
                    case EYE_ON_CEILING:
                        rotate = 90;
                        break;
                    case EYE_ON_CEILING2:
                        rotate = 85;
                        break;
                    case EYE_ON_FLOOR:
                        rotate = -90;
                        break;
                    case EYE_ON_FLOOR2:
                        rotate = -85;
                        break;
                }
                // Starting from identity keeps repeated setupFor calls from stacking rotations and
                // translations.
                backNode.identity();
                backNode.rotate(rotate, 1f, 0f, 0f);
                backNode.translate(0f, 0f, -3f);
                break;
        }

    }
}
