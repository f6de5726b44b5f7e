/*
 * Supplies ViewPager pages from a list of IntroSlide items. Each page inflates the slide layout,
 * fills its icon, title and description from the slide at that position, and is removed from the
 * container when the pager discards it. The inflated view itself serves as the page key, which
 * isViewFromObject matches by identity.
 */
package com.norvonix.hiddenapp.scanner.sp.appintro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.norvonix.hiddenapp.scanner.sp.R;

import java.util.List;

public class IntroPagerAdapter extends PagerAdapter {

    /**
     * Kept as the caller's list reference, so getCount reports its current size.
     */
    private List<IntroSlide> slides;
    private final Context context;

    public IntroPagerAdapter(Context context, List<IntroSlide> slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the view is added to the container explicitly below and then
        // returned as the key that destroyItem later removes.
        View layout = inflater.inflate(R.layout.intro_slide_layout, container, false);

        ImageView imgIcon = layout.findViewById(R.id.intro_img_icon);
        TextView title = layout.findViewById(R.id.intro_txt_title);
        TextView desc = layout.findViewById(R.id.intro_txt_desc);

        IntroSlide slide = slides.get(position);
        imgIcon.setImageResource(slide.getImageResId());
        title.setText(slide.getTitle());
        desc.setText(slide.getDescription());

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
