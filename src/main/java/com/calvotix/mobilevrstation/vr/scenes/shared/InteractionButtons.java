package com.calvotix.mobilevrstation.vr.scenes.shared;

/**
 * Interactions a user could use in the common navigator
 */
public enum InteractionButtons {

    /**
     * An Old navigator implementation Approach
     */
    Pop(3),
    /**
     * An Old navigator implementation Approach
     */
    Push(-2),
    /**
     * A Mix navigator implementation Approach
     */
    NoOp(-1),
    /**
     * A Mix navigator implementation Approach
     */
    Quick(0),
    JUMP(1),

    /**
     * Controller Support
     */
    A(10),

    /**
     * Controller Support
     */
    B(11),

    /**
     * Controller Support
     */
    X(12),

    /**
     * Controller Support
     */
    Y(13),

    /**
     * Controller Support
     */
    UP(14),

    /**
     * Controller Support
     */
    DOWN(15),

    /**
     * Controller Support
     */
    LEFT(16),

    /**
     * Controller Support
     */
    RIGHT(17),

    /**
     * Controller Support - Shoulders
     */
    L1(18),

    /**
     * Controller Support - Shoulders
     */
    R1(19),

    /**
     * Controller Support - Triggers
     */
    L2(20),

    /**
     * Controller Support - Triggers
     */
    R2(21),

    /**
     * Controller Support - Reset
     */
    Reset(22);

    /**
     * Codes are all distinct. Navigator actions use -2 to 3 and controller buttons use 10 to 22,
     * so the two ranges never overlap and a code identifies exactly one button.
     */
    private final int oldValue;

    InteractionButtons(int oldValue) {
        this.oldValue = oldValue;
    }

    public int getOldValue() {
        return oldValue;
    }

}
