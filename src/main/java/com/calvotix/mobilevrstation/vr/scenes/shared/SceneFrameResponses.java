package com.calvotix.mobilevrstation.vr.scenes.shared;

public enum SceneFrameResponses {

    /**
     * Do Nothing
     */
    NoOP(0),

    /**
     * Go Up one level, Old Navigator Approach
     */
    Pop(1),

    /**
     * Go Down one level, Old Navigator Approach
     */
    Push(2),

    /**
     * Go Up multiple levels, future feature
     */
    Hide(3),

    /**
     * Audio Volume wrapper
     */
    VolumeChange(4),

    /**
     * Tell the navigator something was selected
     */
    ControlSelected(5),

    /**
     * Tell the navigator something was actioned
     */
    Actioned(6),

    /**
     * Something was unable to be done, and the user feedback was performed
     */
    Locked(7),

    /**
     * Stop
     */
    StopVr(8),

    /**
     * Wrong Scene
     */
    WrongContext(9),

    PopPush(10),

    ReCenter(11);

    /**
     * Codes run 0 to 11 in declaration order, so each one currently equals the constant's
     * ordinal(). Reordering or inserting constants would break that match for any code relying on
     * it.
     */
    private final int oldValue;

    SceneFrameResponses(int oldValue) {
        this.oldValue = oldValue;
    }

    public int getOldValue() {
        return oldValue;
    }

}
