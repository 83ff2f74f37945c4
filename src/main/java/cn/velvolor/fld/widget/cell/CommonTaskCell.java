/*
 * Compound row view that inflates a fixed layout with a left icon, a title, a subtitle, a finish
 * label styled as a button and a bottom divider. When the view is declared in XML, the
 * two-argument constructor reads the CommonTaskCell attributes into fields, and onFinishInflate
 * copies them onto the child views. Code can later change each part through the setters.
 * setButtonStatus picks one of three background and text colour pairs for the finish label.
 */
package cn.velvolor.fld.widget.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvolor.fld.R;

/**
 * 通用task条
 */
public class CommonTaskCell extends LinearLayout {

    /**
     * Selects the finish label's look in setButtonStatus.
     */
    public static enum ButtonStatus {
        COMPLETE, ACCEPT, UNCOMPLETE
    }

    private ImageView iconLeft;
    private TextView titleView;
    private TextView subtitleView;
    private TextView finishButton;
    private View dividingLine;
    /**
     * Kept for the colour lookups in setButtonStatus.
     */
    private Context context;

    private int leftIconResId;
    private String subtitleText;
    private String finishText;
    private boolean showDividingLine;
    private String titleText;

    public CommonTaskCell(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public CommonTaskCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);

        // Attribute values are only stored here; onFinishInflate applies them to the children that
        // initViews has already found.
        TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTaskCell);
        // 0 is the default when leftIcon is not set, and onFinishInflate turns that into a hidden
        // icon.
        leftIconResId = mArray.getResourceId(R.styleable.CommonTaskCell_leftIcon, 0);
        titleText = mArray.getString(R.styleable.CommonTaskCell_titleText);
        subtitleText = mArray.getString(R.styleable.CommonTaskCell_subtitleText);
        finishText = mArray.getString(R.styleable.CommonTaskCell_finishText);
        showDividingLine = mArray.getBoolean(R.styleable.CommonTaskCell_dividingLine,
                false);
        mArray.recycle();
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.widget_common_task_cell, this);
        iconLeft = (ImageView) findViewById(R.id.icon_left);
        titleView = (TextView) findViewById(R.id.txt_title);
        subtitleView = (TextView) findViewById(R.id.txt_subtitle);
        finishButton = (TextView) findViewById(R.id.txt_finish_button);
        dividingLine = findViewById(R.id.view_dividing_line);
    }

    /**
     * Runs when this view comes from XML inflation, not when it is built with the one-argument
     * constructor, so cells created in code keep the layout's own content until the setters are
     * called.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Resource ids are positive, so only a set leftIcon passes; otherwise the icon is removed
        // from the row with GONE.
        if (leftIconResId > 0) {
            iconLeft.setImageResource(leftIconResId);
        } else {
            iconLeft.setVisibility(View.GONE);
        }
        titleView.setText(titleText);
        subtitleView.setText(subtitleText);
        if (showDividingLine) {
            dividingLine.setVisibility(VISIBLE);
        } else {
            dividingLine.setVisibility(GONE);
        }
        finishButton.setText(finishText);
    }

    /**
     * Sets the image only and does not restore visibility, so an icon hidden by onFinishInflate
     * stays hidden.
     */
    public void setLeftIcon(int iconResId) {
        this.iconLeft.setImageResource(iconResId);
    }

    public void setTxtTitle(String str) {
        this.titleView.setText(str);
    }

    public void setTxtSubtitle(String str) {
        this.subtitleView.setText(str);
    }

    public void setDividingLineVisible(boolean visible) {
        if (visible) {
            dividingLine.setVisibility(VISIBLE);
        } else {
            dividingLine.setVisibility(GONE);
        }
    }

    public void setTaskFinishText(String str) {
        this.finishButton.setText(str);
    }

    /**
     * Any status other than COMPLETE or ACCEPT, null included, takes the uncomplete background
     * with white text.
     */
    public void setButtonStatus(ButtonStatus status) {
        if (status == ButtonStatus.COMPLETE) {
            finishButton.setBackgroundResource(R.drawable.button_task_complete);
            finishButton.setTextColor(ContextCompat.getColor(context, R.color.common_text_color_light_grey));
        } else if (status == ButtonStatus.ACCEPT){
            finishButton.setBackgroundResource(R.drawable.button_task_accept);
            finishButton.setTextColor(ContextCompat.getColor(context, R.color.common_color_white));
        } else {
            finishButton.setBackgroundResource(R.drawable.button_task_uncomplete);
            finishButton.setTextColor(ContextCompat.getColor(context, R.color.common_color_white));
        }
    }
}
