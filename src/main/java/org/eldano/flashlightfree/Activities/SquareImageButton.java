/*
 * Image button kept square by copying one measure spec onto the other. The squareMode attribute
 * from the layout XML picks the direction: 0, the default, makes width drive both sides, and 1
 * makes height drive both. Any other value throws an Error at the first measure pass.
 */
package org.eldano.flashlightfree.Activities;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import org.eldano.flashlightfree.R;

public class SquareImageButton extends ImageButton {

	private int squareMode;

	public SquareImageButton(Context context, AttributeSet attr) {
		super(context, attr);

		TypedArray a = context.obtainStyledAttributes(attr, R.styleable.SquareImageButton);
		squareMode = a.getInt(R.styleable.SquareImageButton_squareMode, 0);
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
				throw new Error("SquareImageButton.onMeasure(int, int)");
		}

		super.onMeasure(heightMeasureSpec, widthMeasureSpec);

	}
}
