// Stand-in for the MagicIndicator library, which no registry here serves: the navigator's adapter.
package net.lucode.hackware.magicindicator;

import android.content.Context;

public abstract class NavigatorAdapter {
    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);
}
