/*
 * Keeps a RelativeLayout square, with height equal to the width it is given, by measuring its
 * children against that width in both dimensions.
 */
package cn.velvolor.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A reusable {@link RelativeLayout} that is a square - width equals height.
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 0 as the minimum, getDefaultSize returns the spec size for EXACTLY and AT_MOST, and
        // 0 for UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSize = getMeasuredWidth();
        // use the measured width for both dimensions
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        // Example: width EXACTLY 300 and height AT_MOST 800 give both specs EXACTLY 300, so super
        // sets the final size to 300×300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
