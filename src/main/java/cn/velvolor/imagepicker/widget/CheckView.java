/*
 * Draws a fixed-size selection circle in one of two modes. In plain mode, setChecked fills the
 * circle and draws a tick. In countable mode, setCheckedNum fills it and prints the number.
 * Calling either setter switches the mode, and both call invalidate so that onDraw repaints from
 * the stored state.
 */
package cn.velvolor.imagepicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片选择勾选框：未选中为空心圆，选中为实心圆，内显示对勾或选中序号
 */
public class CheckView extends View {

    /**
     * setCheckedNum with this value clears the number, i.e. unchecked.
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    /**
     * Edge length in dp; onMeasure converts it to pixels using the screen density.
     */
    private static final int SIZE_DP = 24;

    private boolean countable;
    private boolean checked;
    private int checkedNum = UNCHECKED;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#1E8AE8"));
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setTextSize(12 * density);
        markPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored and the view is always SIZE_DP square, for example 72 px
        // at density 3.
        int size = MeasureSpec.makeMeasureSpec((int) (SIZE_DP * density), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
        invalidate();
    }

    public void setChecked(boolean checked) {
        // Switching to plain mode leaves checkedNum unchanged.
        this.countable = false;
        this.checked = checked;
        invalidate();
    }

    public void setCheckedNum(int checkedNum) {
        this.countable = true;
        this.checkedNum = checkedNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the stroke width so the outline is not clipped at the edges. For example, a
        // view 72 px wide at density 3 gives 36 - 6 = 30 px.
        float radius = Math.min(cx, cy) - 2 * density;
        // In countable mode, any number except UNCHECKED counts as filled, including 0 and
        // negative numbers.
        boolean filled = countable ? checkedNum != UNCHECKED : checked;
        if (filled) {
            canvas.drawCircle(cx, cy, radius, fillPaint);
        }
        canvas.drawCircle(cx, cy, radius, strokePaint);
        if (!filled) {
            return;
        }
        if (countable) {
            markPaint.setStyle(Paint.Style.FILL);
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // until the text's vertical centre sits on cy.
            float baseline = cy - (markPaint.descent() + markPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(checkedNum), cx, baseline, markPaint);
        } else {
            markPaint.setStyle(Paint.Style.STROKE);
            Path tick = new Path();
            // The tick's points scale with the radius: from the left of centre down to a low
            // point, then up to the right.
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            canvas.drawPath(tick, markPaint);
        }
    }
}
