/*
 * Shows a popup of highlighted apps, those of the day and then those of the month, as pages in a
 * ViewPager with a scrolling title strip above it. Picking a title fills in the app's icon,
 * rating, name, download count and highlight text, animating the name and text changes. onCreate
 * has to run initControls before loadAppsHighlighted, because loading uses the navigator, pager
 * and text switchers that initControls sets up. The fields currentPosition and currentSelectedApp
 * are shared between title clicks, which use them to choose the slide direction, and the download
 * card, which opens the store page for the app's decrypted domain.
 */
package com.draritro.RedeemerPro.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.backend.AppSalesMaster;
import com.draritro.RedeemerPro.dataadapters.ViewPagerAdapter;
import com.draritro.RedeemerPro.mainApp;
import com.draritro.RedeemerPro.utilities.AESUtils;
import com.draritro.RedeemerPro.utilities.Helper;
import com.draritro.RedeemerPro.widgets.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import net.lucode.hackware.magicindicator.FillIndicator;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.Navigator;
import net.lucode.hackware.magicindicator.NavigatorAdapter;
import net.lucode.hackware.magicindicator.PageChangeLink;
import net.lucode.hackware.magicindicator.PagerIndicator;
import net.lucode.hackware.magicindicator.PagerTitleView;

public class HighlightAppInfoActivity extends Activity implements View.OnClickListener {

    private MagicIndicator magicIndicator;
    private ImageView imgAppIcon;
    private TextView txtAppName1, txtAppName2, txtAppRating;
    private CardView viewDownload;
    private TextSwitcher downloadCountSwitcher, highlightTextSwitcher;
    private ViewPager mViewPager;
    /**
     * Holds each app's highlight label in the same order as listApps, so index i is the same app
     * for the title, the page and the list entry.
     */
    private List<String> listPages = new ArrayList<>();
    private Navigator commonNavigator;
    private ViewPagerAdapter viewPagerAdapter;
    private List<AppSalesMaster> listApps = new ArrayList<>();
    private long appNameAnimDuration;
    /**
     * These are x positions for the two name views: offset1 is where the visible name rests, and
     * offset2 is where the outgoing name parks.
     */
    private int appNameOffset1, appNameOffset2;
    /**
     * Holds the index of the card last shown, which onActiveCardChange compares against to choose
     * the animation direction; it stays 0 unless the list has more than one app.
     */
    private int currentPosition;
    /**
     * Set only by setAppInformation and read by onClick when the download card is tapped.
     */
    private AppSalesMaster currentSelectedApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dark theme is applied before super.onCreate so that the views inflated afterwards
        // use it.
        if(mainApp.preferences.getBoolean("key_dark_theme",false)){
            setTheme(R.style.popupThemeDark);
        }
        // MUST be called before setContentView();
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.highlight_popup);


        // The circular reveal needs the view's size, which is only known after layout, so the
        // listener waits for the first layout pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View viewRoot = findViewById(R.id.viewTop);
            viewRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself first so that later layout passes do not replay
                    // the reveal.
                    view.removeOnLayoutChangeListener(this);
                    revealAnimation(true);
                }
            });
        }
        setFinishOnTouchOutside(true);
        initControls();
        loadAppsHighlighted();

    }

    private void initControls() {
        viewDownload = findViewById(R.id.viewDownload);
        viewDownload.setOnClickListener(this);
        magicIndicator = findViewById(R.id.magic_indicator);
        commonNavigator = new Navigator(this);
        commonNavigator.setSkimOver(true);
        // Each side gets half the screen width as padding, for example 540 pixels on a
        // 1080-pixel-wide screen.
        int padding = getResources().getDisplayMetrics().widthPixels / 2;
        commonNavigator.setRightPadding(padding);
        commonNavigator.setLeftPadding(padding);
        mViewPager = findViewById(R.id.view_pager);
        imgAppIcon = findViewById(R.id.imgAppIcon);
        // This view shows the star rating.
        txtAppRating = findViewById(R.id.txtAppCategory);

        appNameAnimDuration = getResources().getInteger(R.integer.labels_animation_duration);
        appNameOffset1 = getResources().getDimensionPixelSize(R.dimen.left_offset);
        appNameOffset2 = getResources().getDimensionPixelSize(R.dimen.card_width);

        txtAppName1 = findViewById(R.id.txtAppName1);
        txtAppName2 = findViewById(R.id.txtAppName2);
        txtAppName1.setX(appNameOffset1);
        txtAppName2.setX(appNameOffset2);
        // setAppName treats the name view with the higher alpha as the visible one, so this
        // starting difference makes txtAppName1 the first visible title.
        txtAppName2.setAlpha(0.0f);

        downloadCountSwitcher = findViewById(R.id.ts_downloadCount);
        // Both switchers build their children from centred TextViews styled with the given text
        // appearance.
        downloadCountSwitcher.setFactory(new TextViewFactory(R.style.DownloadCountTextView, true));
        highlightTextSwitcher = findViewById(R.id.tsHighlightText);
        highlightTextSwitcher.setFactory(new TextViewFactory(R.style.HighlightTextView, true));

    }

    private void loadAppsHighlighted() {
        listPages.clear();
        listApps.clear();
        List<AppSalesMaster> appsDay = AppSalesMaster.getAppGameOfTheDay(this);
        List<AppSalesMaster> appsMonth = AppSalesMaster.getAppGameOfTheMonth(this);
        List<AppSalesMaster> allApps;
        if (appsDay != null && appsDay.size() > 0) {
            allApps = appsDay;
            if (appsMonth != null && appsMonth.size() > 0) {
                // The month apps are appended to the list that getAppGameOfTheDay returned.
                allApps.addAll(appsMonth);
            }
        } else {
            allApps = appsMonth;
        }
        // With two or more apps, the first entry moves to index 1. For example, [A, B, C]
        // becomes [B, A, C], so A lands on the start page chosen below with one page to its left.
        // A single app keeps its place.
        if (allApps.size() > 1) {
            AppSalesMaster appToAddSecond = allApps.get(0);
            for (int i = 1; i < allApps.size(); i++)
                listApps.add(allApps.get(i));
            listApps.add(1, appToAddSecond);
        } else
            listApps = allApps;

        // Labels are taken from the reordered list, so title and page indexes match listApps.
        for (int i = 0; i < listApps.size(); i++)
            listPages.add(listApps.get(i).getAppHighlight());

        commonNavigator.setAdapter(new NavigatorAdapter() {



            @Override
            public int getCount() {
                return listPages == null ? 0 : listPages.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Titles show the highlight label in upper case.
                simplePagerTitleView.setText(listPages.get(index).toUpperCase());
                simplePagerTitleView.setNormalColor(Color.LTGRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only title clicks update the app details here; onActiveCardChange must
                        // run after setAppInformation so it can compare index with the old
                        // currentPosition before storing the new one.
                        mViewPager.setCurrentItem(index);
                        setAppInformation(listApps.get(index));
                        onActiveCardChange(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                FillIndicator indicator = new FillIndicator(context);
                indicator.setFillColor(Color.parseColor("#ebe4e3"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Pages are built from the same label list as the titles.
        viewPagerAdapter = new ViewPagerAdapter(this, listPages);
        mViewPager.setAdapter(viewPagerAdapter);
        // keep the indicator in sync with page changes
        PageChangeLink pageChangeListener = new PageChangeLink(magicIndicator);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        // select the start page without smooth scrolling
        if (listApps.size() > 1) {
            mViewPager.setCurrentItem(1, false);
            // Index 1 is the page the reordering above put the first app of the day on. A
            // single-app list starts at index 0, and an empty one shows an empty popup.
            setAppInformation(listApps.get(1));
            // Setting this to 1 makes the first title click slide relative to the page that is
            // actually shown.
            currentPosition = 1;
        } else if (listApps.size() > 0) {
            mViewPager.setCurrentItem(0, false);
            setAppInformation(listApps.get(0));
        }
    }

    /**
     * Fills in the details at once, without animation: setCurrentText swaps the switcher text
     * without running its in and out animations.
     */
    private void setAppInformation(AppSalesMaster currentApp) {
        this.currentSelectedApp=currentApp;
        if (currentApp.getAppStarCount().length() > 0) {
            // A star count of "0" is shown as "5.0". An empty count clears the previous app's
            // rating.
            txtAppRating.setText(currentApp.getAppStarCount().equalsIgnoreCase("0") ? "5.0" : currentApp.getAppStarCount());
        } else {
            txtAppRating.setText("");
        }
        // An empty download count leaves the previous app's count on screen.
        if (currentApp.getAppDownloadCount().length() > 0) {
            downloadCountSwitcher.setCurrentText(currentApp.getAppDownloadCount());
        }
        // A null highlight text also leaves the previous text in place.
        if (currentApp.getAppHighlightText() != null) {
            highlightTextSwitcher.setCurrentText(currentApp.getAppHighlightText());
        }
        txtAppName1.setText(currentApp.getAppname());
        String iconUrl = null;
        // If decryption throws, the exception is only logged and iconUrl stays null.
        try {
            iconUrl = AESUtils.decrypt(currentApp.getAppIconUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The icon is loaded without the scale animation that getCallBack offers.
        Picasso.get().load(iconUrl).into(imgAppIcon);
    }

    /**
     * Returns a Picasso callback that, on success, scales the image from zero to full size over
     * 400 ms around a pivot at 75% of its width and height; load errors are ignored.
     */
    public Callback getCallBack(final ImageView imageView) {
        return new Callback() {
            @Override
            public void onSuccess() {
                Animation a = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0.75f);
                a.setDuration(400);
                imageView.startAnimation(a);
            }

            @Override
            public void onError(Exception e) {

            }
        };
    }

    /**
     * Moving to a lower index picks the mirrored animations. For example, going from position 1 to
     * card 0 uses slide_in_left and slide_out_right, with slide_in_bottom and slide_out_top for
     * the switchers.
     */
    private void onActiveCardChange(int selectedCard) {
        AppSalesMaster selectedApp = listApps.get(selectedCard);
        setAppName(selectedApp.getAppname(), true);
        int[] animRes ={R.anim.slide_in_right, R.anim.slide_out_left};
        int[] animResDown = {R.anim.slide_in_top, R.anim.slide_out_bottom};
        if (selectedCard < currentPosition) {
            animRes[0] = R.anim.slide_in_left;
            animRes[1] = R.anim.slide_out_right;
            animResDown[0] = R.anim.slide_in_bottom;
            animResDown[1] = R.anim.slide_out_top;
        }
        // The in and out animations are set before setText, because TextSwitcher.setText animates
        // with the animations in place at the time it is called.
        downloadCountSwitcher.setInAnimation(this, animResDown[0]);
        downloadCountSwitcher.setOutAnimation(this, animResDown[1]);
        highlightTextSwitcher.setInAnimation(this, animResDown[0]);
        highlightTextSwitcher.setOutAnimation(this, animResDown[1]);

        if (selectedApp.getAppDownloadCount() != null)
            downloadCountSwitcher.setText(selectedApp.getAppDownloadCount());
        if (selectedApp.getAppHighlightText() != null)
            highlightTextSwitcher.setText(selectedApp.getAppHighlightText());
        // The new position is stored only after the comparison above has used the old one.
        currentPosition = selectedCard;
    }

    /**
     * Reveals or hides the top view with a circular animation
     *
     * @param isToShow true to reveal the view, false to hide it
     */
    private void revealAnimation(boolean isToShow) {
        Animator anim;
        int endRadius;
        final View viewRoot = findViewById(R.id.viewTop);

        // Below Lollipop this method does nothing, and the view keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radius is the view's diagonal, which always reaches the farthest corner from the
            // top centre. For a 300×400 view it is 500, while the farthest corner is about 427
            // away.
            endRadius = (int) Math.hypot(viewRoot.getWidth(), viewRoot.getHeight());
            // The centre is the horizontal midpoint of the view's top edge, in the view's own
            // coordinates.
            int cx = viewRoot.getWidth() / 2, cy = 0;

            if (isToShow) {
                anim = MessageActivity.show(viewRoot, cx, cy, endRadius);
                viewRoot.setVisibility(View.VISIBLE);
            } else {
                // The view is made INVISIBLE only once the hide animation ends, so it stays on
                // screen while the circle shrinks.
                anim = MessageActivity.hide(viewRoot, cx, cy, endRadius);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        viewRoot.setVisibility(View.INVISIBLE);
                    }
                });
            }
            anim.setDuration(400);
            anim.start();
        }
    }

    /**
     * Cross-fades between two stacked TextViews by giving the new name to whichever one is hidden;
     * when both alphas are equal, txtAppName2 counts as the visible one.
     */
    private void setAppName(String name, boolean slideFirstTitle) {
        TextView showingTitle;
        TextView hidingTitle;

        if (txtAppName1.getAlpha() > txtAppName2.getAlpha()) {
            showingTitle = txtAppName1;
            hidingTitle = txtAppName2;
        } else {
            showingTitle = txtAppName2;
            hidingTitle = txtAppName1;
        }

        // With slideFirstTitle, the incoming title starts at x 0 and slides right to
        // appNameOffset1, while the outgoing one slides out to appNameOffset2. Otherwise the
        // directions mirror.
        if (slideFirstTitle) {
            hidingTitle.setX(0);
        } else {
            hidingTitle.setX(appNameOffset2);
        }

        // With slideFirstTitle true, the hidden view moves from x 0 to appNameOffset1 while fading
        // in, and the visible view moves to appNameOffset2 while fading out. Their alphas then
        // swap, so the next call reverses their roles.
        hidingTitle.setText(name);
        ObjectAnimator at1 = ObjectAnimator.ofFloat(hidingTitle, "alpha", 1.0f);
        ObjectAnimator at2 = ObjectAnimator.ofFloat(showingTitle, "alpha", 0.0f);
        ObjectAnimator at3 = ObjectAnimator.ofFloat(hidingTitle, "x", appNameOffset1);
        ObjectAnimator at4 = ObjectAnimator.ofFloat(showingTitle, "x",
                slideFirstTitle ? appNameOffset2 : 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(at1, at2, at3, at4);
        animatorSet.setDuration(appNameAnimDuration);
        animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        // Only the download card reacts. If decrypting the domain throws, the error is logged and
        // no store page opens.
        if(view.getId()==R.id.viewDownload){
            try {
                Helper.openPlaystoreAppPage(AESUtils.decrypt(currentSelectedApp.getAppdomain()), HighlightAppInfoActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            } }
    }

    /**
     * Creates the TextViews that each TextSwitcher alternates between.
     */
    public class TextViewFactory implements ViewSwitcher.ViewFactory {

        final int styleId;
        final boolean center;

        public TextViewFactory(int styleId, boolean center) {
            this.styleId = styleId;
            this.center = center;
        }

        @Override
        public View makeView() {
            TextView textView = new TextView(HighlightAppInfoActivity.this);
            if (center)
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // setTextAppearance(int) exists only from API 23, so older versions use the form that
            // takes a Context.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                textView.setTextAppearance(HighlightAppInfoActivity.this, styleId);
            else
                textView.setTextAppearance(styleId);
            return textView;
        }
    }

}
