// Stand-in for the MagicIndicator library, which no registry here serves: the ViewPager link.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Added to a ViewPager, it passes page scrolls and selections on to the indicator view.
 */
public class PageChangeLink implements ViewPager.OnPageChangeListener {

    private final MagicIndicator indicator;

    public PageChangeLink(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }

    /**
     * Scroll-state changes stop here, while the library's ViewPagerHelper.bind passes them on to
     * MagicIndicator.onPageScrollStateChanged.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
