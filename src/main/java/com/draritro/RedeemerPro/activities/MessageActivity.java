/*
 * Popup activity that shows the text passed under ARG_MESSAGE and animates its top view with a
 * circular reveal. The reveal grows in after the view's first layout and shrinks out when OK is
 * tapped, and only then does the activity finish. Below Lollipop there is no animation and OK
 * finishes straight away. Touching outside the popup also closes it.
 */
package com.draritro.RedeemerPro.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.mainApp;

public class MessageActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key under which callers pass the text to show.
     */
    public static final String ARG_MESSAGE = "arg_message";

    private TextView txtMessage;
    private CardView viewOk;

    private void initControls() {

        txtMessage = findViewById(R.id.txtMessage);
        viewOk = findViewById(R.id.viewOk);
        viewOk.setOnClickListener(this);
    }

    // circular reveal growing from the given point up to the given radius
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static Animator show(View view, int cx, int cy, float endRadius) {
        return ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, endRadius);
    }

    // circular reveal shrinking from the given radius down to the given point
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static Animator hide(final View view, int cx, int cy, float endRadius) {
        return ViewAnimationUtils.createCircularReveal(view, cx, cy, endRadius, 0f);
    }

    /**
     * The end radius is the view's diagonal, which always covers the view from the top-middle
     * point. For example, a 300 by 400 view gives radius 500 and centre (150, 0); the farthest
     * corners are only about 427 away.
     */
    private void revealAnimation(boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View view = findViewById(R.id.viewTop);

            int maxRadius = (int) Math.hypot(view.getWidth(), view.getHeight());
            // The centre is the view's own top-left point, moved right by half the width, so the
            // circle grows from the middle of the top edge.
            int cx = view.getWidth() / 2;
            int cy = 0;

            Animator animator;

            if (show) {
                animator = show(view, cx, cy, maxRadius);
                // Made visible right after the animator is built and before it starts, so the
                // reveal is what first shows it.
                view.setVisibility(View.VISIBLE);
            } else {

                animator = hide(view, cx, cy, maxRadius);
                // Hiding and finishing wait for the shrink to end; finishing earlier would cut the
                // animation off.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.INVISIBLE);
                        finish();
                    }
                });
            }

            animator.setDuration(400);
            animator.start();
        } else if (!show) {
            // Without the reveal, OK closes the popup straight away.
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.viewOk:

                revealAnimation(false);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (mainApp.preferences.getBoolean("key_dark_theme", false)) {
            this.setTheme(R.style.popupThemeDark);
        }

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_popup);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View viewTop = findViewById(R.id.viewTop);
            // The reveal needs the view's real size, so it waits for layout; the listener removes
            // itself so only the first layout triggers it.
            viewTop.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    revealAnimation(true);
                }
            });
        }

        // An outside touch finishes the activity directly, without the shrinking animation.
        setFinishOnTouchOutside(true);

        initControls();

        // Without extras the text view keeps whatever the layout gives it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String message = getIntent().getStringExtra(ARG_MESSAGE);
            txtMessage.setText(message);
        }
    }

}
