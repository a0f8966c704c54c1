/*
 * Declares an empty final class with no fields or methods.
 */
package org.eldano.flashlightfree;

public final class FlashlightHolder {
}
