package org.eldano.flashlightfree.modes;

/**
 * NormalMode turns each level into a torch code; NONE falls back to MAX when switching on.
 */
public enum BrightnessLevel {
    /**
     * Turned off
     */
    NONE,

    /**
     * Min brightness setting
     */
    MIN,

    /**
     * Mid brightness setting
     */
    MID,

    /**
     * Max brightness setting
     */
    MAX
}
