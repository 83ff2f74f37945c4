/*
 * Serves a fixed list of fragments as tab pages, with titles taken from a parallel string list at
 * the same positions, so titles needs at least as many entries as fragments. getPageTitle adds an
 * icon after the first title when that title equals the cash title resource.
 */
package cn.velvolor.fld.ui.common.welfare;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.ViewGroup;

import cn.velvolor.fld.R;

import java.util.ArrayList;

public class WelfareTabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    private Context context;

    public WelfareTabPagerAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments,
                                  ArrayList<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The body is empty, so the superclass step that detaches a page's fragment never runs, and
     * fragments that are paged away stay attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String cashTitle = context.getString(R.string.title_welfare_cash);
        // Only the first tab can get the icon, and only when its text matches the resource string.
        if (position == 0 && cashTitle.equals(titles.get(position))) {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.hot);
            if (drawable != null) {
                // An ImageSpan draws its drawable within the drawable's bounds, so the bounds are
                // set to the intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // The trailing space is the character the span replaces. For a four-character title
            // the span covers index 4 to 5.
            SpannableString spannableString = new SpannableString(titles.get(position) + " ");
            spannableString.setSpan(span, titles.get(position).length(), titles.get(position).length() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return titles.get(position);
        }
    }
}
