/*
 * A title bar built from the inflated common_title layout: a left back area with optional text, a
 * title, a right text area and a close area. The XML-attribute constructor reads the flags and
 * texts into fields. onFinishInflate, which runs after the view is inflated from XML, then applies
 * them to the child views. The public setters change the child views directly at runtime, and the
 * listener setters attach clicks to whole areas.
 */
package cn.velvolor.commonres.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvolor.commonres.R;

public class CommonTitle extends LinearLayout{
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private LinearLayout closeLayout;
    private TextView backTextView,
            titleView,
            rightTextView;

    private Context context;
    private boolean showBackButton;
    private boolean showCloseButton;
    private String backText,
            barTitle,
            rightText;
    public CommonTitle(Context context) {
        super(context);
        this.context=context;
        initViews(context);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews(context);
        // Defaults when an attribute is absent: back area shown and close area hidden. The three
        // texts stay null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitle);
        showBackButton = a.getBoolean(R.styleable.CommonTitle_showBackButton, true);
        showCloseButton = a.getBoolean(R.styleable.CommonTitle_showCloseButton, false);
        backText = a.getString(R.styleable.CommonTitle_backText);
        barTitle = a.getString(R.styleable.CommonTitle_bar_title);
        rightText=a.getString(R.styleable.CommonTitle_rightText);
        // Recycling hands the typed array back for reuse, so it must come after the last read.
        a.recycle();
    }

    private void initViews(Context context) {
        // Inflating with this view as root adds the layout's views as children, so the
        // findViewById calls below can find them.
        View.inflate(context, R.layout.common_title, this);
        leftLayout = (LinearLayout) findViewById(R.id.common_bar_lay_left);
        backTextView = (TextView) findViewById(R.id.common_bar_back_text);
        titleView = (TextView) findViewById(R.id.common_bar_title);
        rightLayout = (LinearLayout) findViewById(R.id.common_bar_lay_right);
        rightTextView = (TextView) findViewById(R.id.common_bar_right_text);
        closeLayout =(LinearLayout) findViewById(R.id.lay_bar_close);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Hidden areas use INVISIBLE rather than GONE, so they keep their space in the bar.
        leftLayout.setVisibility(showBackButton ? VISIBLE : INVISIBLE);
        closeLayout.setVisibility(showCloseButton ? VISIBLE : INVISIBLE);
        // Unlike the areas, the back text uses GONE when missing, so an absent label takes no room
        // inside the left area.
        if (backText != null && !"".equals(backText)) {
            backTextView.setText(backText);
            backTextView.setVisibility(VISIBLE);
        } else {
            backTextView.setVisibility(GONE);
        }
        // A missing or empty bar_title leaves whatever text the layout defines.
        if (barTitle != null && !"".equals(barTitle)) {
            titleView.setText(barTitle);
        }
        if(rightText != null && !"".equals(rightText)){
            rightTextView.setText(rightText);
            rightLayout.setVisibility(VISIBLE);
        }
        else{
            rightLayout.setVisibility(INVISIBLE);
        }

    }
    /**
     * 更换头部返回文字显示，如果传入""就代表不显示
     *
     * @param text 传入""就代表不显示
     */
    public void setBackText(String text) {
        // Only "" counts as empty here. A null text leaves the view visible and sets null as its
        // text.
        if (!"".equals(text)) {
            backTextView.setVisibility(VISIBLE);
            backTextView.setText(text);
        } else {
            backTextView.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCloseButtonVisible(boolean isVisible) {
        closeLayout.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * 更换头部右侧文字显示，如果传入""就代表不显示
     */
    public void setRightText(String text) {
        // Unlike setBackText, null is treated like "" here and hides the right area.
        if(text!=null && !"".equals(text)){
            rightLayout.setVisibility(VISIBLE);
            rightTextView.setText(text);
        }else{
            rightLayout.setVisibility(INVISIBLE);
        }
    }

    public void setBackButtonClickListener(View.OnClickListener listener) {
        // The listener goes on the whole left layout, so taps anywhere in the back area fire it,
        // not only on the text.
        leftLayout.setOnClickListener(listener);
    }
    public void setRightButtonClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        closeLayout.setOnClickListener(listener);
    }

}
