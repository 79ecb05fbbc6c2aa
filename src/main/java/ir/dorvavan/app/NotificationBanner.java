/*
 * Builds an in-app banner for an incoming notification and shows it over the activity's content,
 * replacing any banner already shown. run sizes everything from the display density and lays out
 * an icon beside a bold title and a message of up to two lines. It then slides the banner in from
 * above, attaches a BannerClickListener for taps and schedules an automatic dismissal. The
 * activity's banner field tracks the current banner so the next run can remove it.
 */
package ir.dorvavan.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import text.StringUtils;

public final class NotificationBanner implements Runnable {
    public final MainActivity activity;
    public final String title;
    public final String message;
    public final String chatPath;
    public final int notificationId;

    public NotificationBanner(MainActivity mainActivity, String title, String message, String chatPath, int notificationId) {
        this.activity = mainActivity;
        this.title = title;
        this.message = message;
        this.chatPath = chatPath;
        this.notificationId = notificationId;
    }

    @Override
    public final void run() {
        ViewGroup viewGroup;
        int index = MainActivity.defaultIndex;
        MainActivity mainActivity = this.activity;
        // Every size below is a dp value times this density, with the int cast dropping fractions;
        // at density 2.0, 14 dp of padding becomes 28 px.
        float f = mainActivity.getResources().getDisplayMetrics().density;
        // Removes a banner that is still on screen before showing the new one.
        View view = mainActivity.banner;
        ViewParent parent = null;
        if (view != null) {
            parent = view.getParent();
        }
        if (parent instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent;
        } else {
            viewGroup = null;
        }
        if (viewGroup != null) {
            viewGroup.removeView(mainActivity.banner);
        }
        LinearLayout linearLayout = new LinearLayout(mainActivity);
        // A horizontal row with vertically centred content and a right-to-left layout direction,
        // so the icon sits at the start on the right.
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.setLayoutDirection(1);
        int i = (int) (14.0f * f);
        int i2 = (int) (11.0f * f);
        linearLayout.setPadding(i, i2, i, i2);
        // Used both as the elevation and as the left and right screen margins.
        int i3 = (int) (f * 12.0f);
        linearLayout.setElevation((float) i3);
        linearLayout.setClickable(true);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.rgb(255, 255, 255));
        gradientDrawable.setCornerRadius((float) ((int) (18.0f * f)));
        // Adds a one-dp outline in a translucent colour.
        gradientDrawable.setStroke((int) (1.0f * f), Color.argb(55, 236, 182, 19));
        linearLayout.setBackground(gradientDrawable);
        ImageView imageView = new ImageView(mainActivity);
        imageView.setImageResource(2131165301);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int i4 = (int) (46.0f * f);
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(i4, i4);
        layoutParams.setMarginEnd((int) (10.0f * f));
        linearLayout.addView(imageView, layoutParams);
        LinearLayout linearLayout2 = new LinearLayout(mainActivity);
        linearLayout2.setOrientation(1);
        linearLayout2.setGravity(16);
        TextView textView = new TextView(mainActivity);
        String str = this.title;
        // A blank title is replaced by a fixed default title.
        if (StringUtils.isBlank(str)) {
            str = "پیام جدید";
        }
        textView.setText(str);
        textView.setTextSize(14.0f);
        textView.setTextColor(Color.rgb(32, 32, 32));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setMaxLines(1);
        TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;
        textView.setEllipsize(ellipsize);
        TextView textView2 = new TextView(mainActivity);
        textView2.setText(this.message);
        textView2.setTextSize(12.5f);
        textView2.setTextColor(Color.rgb(93, 93, 93));
        textView2.setMaxLines(2);
        textView2.setEllipsize(ellipsize);
        textView2.setPadding(0, (int) (f * 3.0f), 0, 0);
        linearLayout2.addView(textView);
        linearLayout2.addView(textView2);
        // Width 0 with weight 1 gives the text column all the space left after the icon.
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // Full width, wrapped height, pinned to the top of the screen (gravity 48 is TOP).
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, -2, 48);
        layoutParams2.leftMargin = i3;
        layoutParams2.rightMargin = i3;
        layoutParams2.topMargin = (int) (f * 16.0f);
        // addContentView places the banner over the existing content instead of replacing it.
        mainActivity.addContentView(linearLayout, layoutParams2);
        mainActivity.banner = linearLayout;
        linearLayout.setAlpha(0.0f);
        // Starts transparent and 110 dp above its final place, then fades in and slides down over
        // 320 ms.
        linearLayout.setTranslationY(-((float) ((int) (f * 110.0f))));
        linearLayout.animate().alpha(1.0f).translationY(0.0f).setDuration(320).setInterpolator(new DecelerateInterpolator(1.8f)).start();
        linearLayout.setOnClickListener(new BannerClickListener(this.chatPath, mainActivity, this.notificationId, linearLayout, f));
        // Dismisses the banner after 4500 ms even without a tap. The click listener also dismisses
        // it, so dismissBanner can be called for the same view from both paths.
        linearLayout.postDelayed(() -> MainActivity.dismissBanner(mainActivity, linearLayout, f), 4500);
    }
}
