/*
 * Toggle button that measures as a square. The squareMode layout attribute decides which spec
 * wins: 0, the default when unset, copies the width spec to the height, and 1 copies the height
 * spec to the width. Other values throw an Error during onMeasure.
 */
package org.eldano.flashlightfree.Activities;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import org.eldano.flashlightfree.R;

public class SquareToggleButton extends ToggleButton {

	private int squareMode;

	public SquareToggleButton(Context context, AttributeSet attr) {
		super(context, attr);
		
		TypedArray a = context.obtainStyledAttributes(attr, R.styleable.SquareToggleButton);
		squareMode = a.getInt(R.styleable.SquareToggleButton_squareMode, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		switch (squareMode) {
			case 0:
				heightMeasureSpec = widthMeasureSpec;
				break;
				
			case 1:
				widthMeasureSpec = heightMeasureSpec;
				break;
				
			default:
				throw new Error("SquareToggleButton.onMeasure(int, int)");
		}
		
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		
	}
}
