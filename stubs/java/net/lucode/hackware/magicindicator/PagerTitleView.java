// Stand-in for the MagicIndicator library, which no registry here serves: the title-view type.
package net.lucode.hackware.magicindicator;

/**
 * A page title the navigator lays out: 0 is not selected, 1 selected, in between while scrolling.
 */
public interface PagerTitleView {
    void setSelectionFraction(float fraction);
}
