package org.eldano.flashlightfree;

/**
 * The squareMode attribute arrays of the square buttons, as aapt generates them.
 */
public final class AttrStyleables {
	public static final int[] SquareImageButton = R.styleable.SquareImageButton;
	public static final int[] SquareToggleButton = R.styleable.SquareToggleButton;
}
