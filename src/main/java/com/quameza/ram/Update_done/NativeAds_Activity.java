/*
 * Full-screen display of the native ad held in AdsManager.nativeAd, with a skip button locked for
 * eight seconds. onCreate inflates the ad_unified layout, registers each asset view with the
 * NativeAdView, then fills or hides each view depending on whether the ad supplies that asset. It
 * then puts the view in the placeholder and calls setupSkipButton. Handlers posted there count the
 * button label down once a second and finally set closable, which both the skip button and back
 * press check before finishing. Any exception during setup finishes the activity, and onDestroy
 * destroys whatever ad AdsManager still holds.
 */
package com.quameza.ram.Update_done;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quameza.ram.AdsManager;
import com.quameza.ram.R;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAds_Activity extends AppCompatActivity {

    /**
     * Assigned only in setupSkipButton and null before it runs.
     */
    Button closeButton;
    /**
     * Taken from the inflated ad layout in onCreate; setupSkipButton styles it, so it must run
     * after this assignment.
     */
    Button ctaButton;
    Boolean closable = true;
    public static Activity currentActivity;

    /**
     * One of seven label steps, each posted by setupSkipButton at a fixed offset from the start:
     * this one at 1000 ms, the 1 label at 7000 ms.
     */
    private void showCountdown7() {
        if (closeButton != null)
            closeButton.setText("Skip Ad (7)");
    }

    private void showCountdown6() {
        if (closeButton != null)
            closeButton.setText("Skip Ad (6)");
    }

    /**
     * Focus listener for the call-to-action button: full alpha and the larger size while focused,
     * the smaller size and 0.9 alpha once focus leaves.
     */
    private void applyCtaFocus(float focusedSize, float defaultSize, View v, boolean hasFocus) {
        if (hasFocus) {
            // زمانی که فوکوس روی CTA هست
            ctaButton.setAlpha(1.0f);
            ctaButton.setTextSize(focusedSize); // بزرگ‌تر شدن متن
        } else {
            // وقتی فوکوس رفت
            ctaButton.setTextSize(defaultSize); // کوچیک‌تر شدن
            ctaButton.setAlpha(0.9f);
        }


    }

    private void showCountdown5() {
        if (closeButton != null)
            closeButton.setText("Skip Ad (5)");
    }

    private void showCountdown4() {
        if (closeButton != null)
            closeButton.setText("Skip Ad (4)");
    }

    private void showCountdown3() {
        if (closeButton != null)
            closeButton.setText("Skip Ad (3)");
    }

    private void showCountdown2() {
        if (closeButton != null)
            closeButton.setText("Skip Ad (2)");
    }

    private void showCountdown1() {
        if (closeButton != null)
            closeButton.setText("Skip Ad (1)");
    }

    /**
     * closable becomes true again here, 8000 ms after setupSkipButton set it false.
     */
    private void enableSkip() {
        if (closeButton != null) {
            closeButton.setText("Skip Ad");
            closable = true;
        }
    }

    /**
     * closable starts true and is false only during setupSkipButton's countdown, so a screen whose
     * setup failed can still be closed.
     */
    private void onSkipClicked(View v) {
        if (closable) {
            finish();
        } else {
            Toast.makeText(this, "Please Waite ...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same styling as applyCtaFocus, applied to the skip button, so whichever of the two holds
     * focus stands out.
     */
    private void applyCloseFocus(float focusedSize, float defaultSize, View v, boolean hasFocus) {
        if (hasFocus) {
            closeButton.setAlpha(1.0f);
            closeButton.setTextSize(focusedSize);
        } else {
            closeButton.setAlpha(0.9f);
            closeButton.setTextSize(defaultSize);
        }
    }

    void setupSkipButton() {
        closeButton = findViewById(R.id.btClose);
        // Made focusable in touch mode and given focus first, so key navigation starts on the skip
        // button.
        closeButton.setFocusableInTouchMode(true);
        closeButton.requestFocus();
        // From here until enableSkip runs, both the skip button and back press only show a toast.
        closable = false;
        closeButton.setText("Skip Ad (8)");

        // شمارش معکوس تا 8 ثانیه
        new Handler().postDelayed(() -> showCountdown7(), 1000);
        new Handler().postDelayed(() -> showCountdown6(), 2000);
        new Handler().postDelayed(() -> showCountdown5(), 3000);
        new Handler().postDelayed(() -> showCountdown4(), 4000);
        new Handler().postDelayed(() -> showCountdown3(), 5000);
        new Handler().postDelayed(() -> showCountdown2(), 6000);
        new Handler().postDelayed(() -> showCountdown1(), 7000);
        // Every delay is measured from this call, not chained, so each label from 8 down to 1
        // shows for about one second and skipping unlocks at 8000 ms.
        new Handler().postDelayed(() -> enableSkip(), 8000);

        // The pixel sizes are turned back into the scaled points that setTextSize(float) reads.
        float defaultSize = getResources().getDimensionPixelSize(R.dimen._5sdp) / getResources().getDisplayMetrics().density;
        // Example: if _7sdp resolved to 28 px at density 2.0, focusedSize would be 14.
        float focusedSize = getResources().getDimensionPixelSize(R.dimen._7sdp) / getResources().getDisplayMetrics().density;

        // اول سایز نرمال itemها
        closeButton.setTextSize(focusedSize);
        // The skip button starts at the focused size because it was given focus above; the CTA
        // starts small and dimmed, its unfocused style.
        ctaButton.setTextSize(defaultSize);
        ctaButton.setAlpha(0.9f);

        // کلیک
        closeButton.setOnClickListener((View v) -> onSkipClicked(v));

        // === فوکوس برای دکمه Skip ===
        closeButton.setOnFocusChangeListener((v, hasFocus) -> applyCloseFocus(focusedSize, defaultSize, v, hasFocus));
        ctaButton.setOnFocusChangeListener((v, hasFocus) -> applyCtaFocus(focusedSize, defaultSize, v, hasFocus));


    }

    @Override
    public void onBackPressed() {
        // Applies the same rule as the skip button, so back cannot leave during the countdown.
        if (closable) {
            finish();
        } else {
            Toast.makeText(this, "Please Waite ...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_ads);
        currentActivity = this;

        try {
            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
            // Inflated without a parent and added to the placeholder only after every asset is
            // bound.
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);

            MediaView mediaView = adView.findViewById(R.id.ad_media);
            View headlineView = adView.findViewById(R.id.ad_headline);
            View bodyView = adView.findViewById(R.id.ad_body);
            ctaButton = adView.findViewById(R.id.ad_call_to_action); // ✅ ذخیره‌سازی ctaButton
            View iconView = adView.findViewById(R.id.ad_app_icon);
            View priceView = adView.findViewById(R.id.ad_price);
            View starRatingView = adView.findViewById(R.id.ad_stars);
            View storeView = adView.findViewById(R.id.ad_store);
            View advertiserView = adView.findViewById(R.id.ad_advertiser);

            // Registering each view tells the NativeAdView which child shows which asset.
            adView.setMediaView(mediaView);
            adView.setHeadlineView(headlineView);
            adView.setBodyView(bodyView);
            adView.setCallToActionView(ctaButton);
            adView.setIconView(iconView);
            adView.setPriceView(priceView);
            adView.setStarRatingView(starRatingView);
            adView.setStoreView(storeView);
            adView.setAdvertiserView(advertiserView);

            ((TextView) adView.getHeadlineView()).setText(AdsManager.nativeAd.getHeadline());
            // nativeAd is read without a null check, so a missing ad throws here and the catch
            // closes the screen.
            MediaContent mediaContent = AdsManager.nativeAd.getMediaContent();
            adView.getMediaView().setMediaContent(mediaContent);

            // Optional assets: a null value hides the view, INVISIBLE for most so the layout keeps
            // its space, but GONE for the icon so its space collapses.
            if (AdsManager.nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(AdsManager.nativeAd.getBody());
            }
            if (AdsManager.nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);

                ((Button) adView.getCallToActionView()).setText(AdsManager.nativeAd.getCallToAction());
            }
            if (AdsManager.nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(AdsManager.nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (AdsManager.nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(AdsManager.nativeAd.getPrice());
            }

            if (AdsManager.nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(AdsManager.nativeAd.getStore());
            }

            if (AdsManager.nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(AdsManager.nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (AdsManager.nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(AdsManager.nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            // Called after all assets are bound, so the ad is attached to the finished view.
            adView.setNativeAd(AdsManager.nativeAd);

            VideoController videoController = AdsManager.nativeAd.getMediaContent().getVideoController();
            // The lifecycle callback only runs the default onVideoEnd.
            if (videoController.hasVideoContent()) {
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }

            // Clearing first leaves this ad view as the placeholder's only child.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            setupSkipButton();

            // Reached only when binding and skip setup succeeded; the catch path skips it.
            AdsManager.clearNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
            // Without the ad or its skip setup the screen would stay blank, so it closes.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // nativeAd is a shared static, so it is checked for null before being destroyed.
        if (AdsManager.nativeAd != null)
            AdsManager.nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
