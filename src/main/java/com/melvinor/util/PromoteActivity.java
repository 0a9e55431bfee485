/*
 * Shows a screen promoting other apps: it picks one of three fixed catalogues by the
 * AppUtils.isBengali and AppUtils.isWallpaper flags, shuffles it, and fills up to six icon and
 * title slots, each icon pulsing in an endless zoom-in/zoom-out loop. Tapping an icon hands its
 * package name to AppUtils.openStoreLink. Leaving the screen through the close button or Back
 * shows the shared interstitial ad when the app is not ad-free and an ad is loaded, and loads the
 * next ad once it closes. AppEntry keeps each title, package and icon together so that shuffling
 * cannot mismatch them.
 */
package com.melvinor.util;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoteActivity extends AppCompatActivity {

    /**
     * Display titles for the chosen catalogue: 12 entries when isBengali is set, otherwise 24 when
     * isWallpaper is set, otherwise 5. The flags are read in this field initializer, so they must
     * already be set when the activity instance is constructed. Index i here must describe the
     * same app as index i in appPackages and appIcons.
     */
    private String[] appTitles = AppUtils.isBengali ?
            new String[]{
                    "বাংলা প্রবাদ প্রবচন",
                    "আবোল তাবোল",
                    "বনলতা সেন",
                    "\u09ac\u09be\u0999\u09b2\u09be \u0998\u09dc\u09bf",
                    "বাঙালি বিবাহ রীতি",
                    "বাংলা to English প্রবাদ বাক্য",
                    "বাংলা ক্যালেন্ডার ১৪২২",
                    "জীবনানন্দ দাশ কবিতা",
                    "নজরুল গীতি",
                    "টুনটুনির গল্প",
                    "বাংলা জোক্স সমগ্র",
                    "\u09ac\u09be\u0982\u09b2\u09be \u0995\u09a5\u09be \u0998\u09dc\u09bf"
            }
            : AppUtils.isWallpaper?
            new String[]{
            "1000 Portrait Wallpapers",
            "1000 Color Wallpapers",
            "1200 Best HD Wallpapers",
            "500 Superb HD Wallpapers",
            "Abstract Wallpapers",
            "Animal HD Wallpapers",
            "Awesome Car HD WP",
            "Awesome Flowers WP",
            "Snow Winter WP",
            "Awesome Sunset HD WP",
            "Best HD Wallpapers",
            "Best Nature HD WP",
            "BLACK WALLPAPER",
            "Cute Cat Wallpapers",
            "Cool Nature Wallpapers",
            "Earth And Spaces WP",
            "Fresh HD WP",
            "Kiss And Love WP",
            "Million Color Wallpapers",
            "Most Beautiful Places",
            "Motivational Quotes",
            "Signs And Sayings WP",
            "Superb Nature HD WP",
            "Thunderstorm Wallpapers"
    }:new String[]{
            "Abbreviations & Acronyms",
            "Billion Counter",
            "Calculator Free",
            "FlashAlert Call SMS",
            "Flashlight Torch"
    };


    /**
     * Store package names, parallel to appTitles. onCreate loops over appTitles.length and indexes
     * this array with the same i, so a shorter array here throws ArrayIndexOutOfBoundsException.
     */
    private String[] appPackages = AppUtils.isBengali ?
            new String[]{
                    "com.appmaker.bengali2000.proverbs",
                    "com.appmaker.bengali.sukumar.roy.aboltabol",
                    "com.appmaker.bengali.poem.banalata.sen",
                    "com.appmaker.bangla.clock",
                    "com.appmaker.bangla.marriage.rituals",
                    "com.appmaker.bengali.probad.english.proverbs",
                    "com.appmaker.bengali.calender",
                    "com.appmaker.jibanananda",
                    "com.appmaker.bengali.nazrul.sangeet",
                    "com.appmaker.bengali.tuntunir.golpo",
                    "com.appmaker.bengali.funny.jokes",
                    "com.appmaker.bangla.speaking.clock"

            } : AppUtils.isWallpaper?
            new String[]{
            "com.appmaker.portrait.wallpaper",
            "com.appmaker.solid1000.color.wallpapers",
            "com.appmaker.best1200.hd.wallpaper",
            "com.appmaker.superb500.hd.wallpaper",
            "com.appmaker.abstracts.wallpaper",
            "com.appmaker.animal.hd.wallpaper",
            "com.appmaker.awesome.car.hd.wallpaper",
            "com.appmaker.awesome.flowers.wallpaper",
            "com.appmaker.snow.winter.wallpaper",
            "com.appmaker.awesome.sunset.wallpaper",
            "com.appmaker.best.hd.wallpaper",
            "com.appmaker.best.nature.hd.wallpaper",
            "com.appmaker.black.wallpaper",
            "com.appmaker.hd.cat.wallpapers",
            "com.appmaker.cool.nature.wallpaper",
            "com.appmaker.earth.spaces.wallpaper",
            "com.appmaker.fresh.hd.wallpaper",
            "com.appmaker.kiss.love.wallpaper",
            "com.appmaker.million.solid.color.wallpapers",
            "com.appmaker.most.beautiful.places.wallpaper",
            "com.appmaker.motivational.quotes.wallpaper",
            "com.appmaker.signs.sayings.wallpaper",
            "com.appmaker.superb.nature.hd.wallpaper",
            "com.appmaker.thunderstorm.wallpapers"
    }

            :new String[]{
            "com.appmaker.abbreviations.acronyms",
            "com.appmaker.billion.number.counter.benchmark",
            "com.john.doe.calculator",
            "com.applab.flashlight.call.sms.alert",
            "com.applab.flashlight.torch"
    };

    /**
     * Drawable resource ids for each app's icon, parallel to appTitles and appPackages and picked
     * by the same two flags.
     */
    private Integer[] appIcons = AppUtils.isBengali ?
            new Integer[]{
                    R.drawable.bang_probad2000,
                    R.drawable.bang_aboltabol,
                    R.drawable.bang_banalata,
                    R.drawable.bang_ghori,
                    R.drawable.bang_marriage,
                    R.drawable.bang_proverb,
                    R.drawable.bang_calendar,
                    R.drawable.bang_jibanananda,
                    R.drawable.bang_nazrul,
                    R.drawable.bang_tuntuni,
                    R.drawable.bang_jokes,
                    R.drawable.bang_katha_ghori
            }
            : AppUtils.isWallpaper?
            new Integer[]{
            R.drawable.wp_1000portrait,
            R.drawable.wp_1000solid,
            R.drawable.wp_1200besthd,
            R.drawable.wp_500superhd,
            R.drawable.wp_abstract,
            R.drawable.wp_animalhd,
            R.drawable.wp_carhd,
            R.drawable.wp_flowers,
            R.drawable.wp_snowfall,
            R.drawable.wp_sunset,
            R.drawable.wp_besthd,
            R.drawable.wp_bestnature,
            R.drawable.wp_black,
            R.drawable.wp_cat,
            R.drawable.wp_coolnature,
            R.drawable.wp_earth,
            R.drawable.wp_freshhd,
            R.drawable.wp_kisslove,
            R.drawable.wp_million,
            R.drawable.wp_mostbeauti,
            R.drawable.wp_motiv,
            R.drawable.wp_signs,
            R.drawable.wp_supernatural,
            R.drawable.wp_thunder
    }: new Integer[]{
            R.drawable.gn_abbr,
            R.drawable.gn_billion,
            R.drawable.gn_calc,
            R.drawable.gn_alert,
            R.drawable.gn_torch
    };
    /**
     * Static and shared, so an ad loaded elsewhere is shown here, and loadInterstitialAd refills
     * this same instance. This class never assigns it, so it must be set before the close button
     * or Back is used.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Icon views keyed "app_img_" plus the slot number, so the animation listeners can find their
     * view again by slot.
     */
    Map<String, ImageView> imageViews = new HashMap<String, ImageView>();

    /**
     * Each slot gets its own zoom-in and zoom-out Animation objects, because each carries its own
     * listener naming that slot. Sharing one instance would leave only the last listener set,
     * which drives a single slot.
     */
    Map<String, Animation> zoomInAnimations = new HashMap<String, Animation>();
    Map<String, Animation> zoomOutAnimations = new HashMap<String, Animation>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or those lookups find no
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote);
        Button promoteButton = (Button) findViewById(R.id.promote_btn_close);
        promoteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // The screen is finished first; the ad is shown only when the app is not ad-free
                // and an ad has finished loading, so an unloaded ad simply closes the screen.
                if(!AppUtils.isAdFree() && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The listener set here reloads the shared ad after it is dismissed, so the
                    // next exit has a fresh ad to show.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadInterstitialAd();
                        }
                    });
                }
            }
        });

        TextView tv = (TextView)findViewById(R.id.promote_headline);
        // The headline is replaced only for the Bengali and wallpaper catalogues; the default
        // catalogue keeps whatever text the layout defines.
        if(AppUtils.isBengali) {
            tv.setText("ডাউনলোড আরও বাংলা অ্যাপ্স!");
        }else if(AppUtils.isWallpaper){
            tv.setText("DOWNLOAD MORE WALLPAPER APPS");
        }

        // The ripple effect is added only on API level 14 and above; older devices keep the plain
        // button.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MaterialRippleLayout.on(promoteButton)
                    .rippleColor(Color.WHITE)
                    .rippleAlpha(0.4f)
                    .rippleOverlay(true)
                    .rippleHover(true)
                    .create();
        }

        // Entries bundle the three parallel arrays by index so the shuffle moves each title,
        // package and icon as one unit.
        List<AppEntry> appEntryList = new ArrayList<>();
        for (int i = 0; i < appTitles.length; i++)
            appEntryList.add(new AppEntry(appTitles[i], appPackages[i], appIcons[i]));

        // Shuffling each time the screen is created means every visit can show a different six.
        // With the 24 wallpaper apps the first six after shuffling are shown; with the 5 default
        // apps all five appear in random order and slot 5 is left as the layout defines it.
        Collections.shuffle(appEntryList);

        // Show up to six random apps; each icon loops between zoom-in and zoom-out
        for (int i = 0; i < 6 && i < appEntryList.size(); i++) {
            // A final copy of the loop index lets the anonymous listeners below refer to their own
            // slot.
            final int slot = i;
            // View ids are looked up by name, so the layout must define promote_btn_0 to
            // promote_btn_5 and promote_txt_0 to promote_txt_5 for the slots that get filled.
            imageViews.put("app_img_" + i, (ImageView) findViewById(AppUtils.getResourceId("promote_btn_" + i, "id")));

            zoomInAnimations.put("zoomin_" + i, AnimationUtils.loadAnimation(this, R.anim.zoomin));
            zoomOutAnimations.put("zoomout_" + i, AnimationUtils.loadAnimation(this, R.anim.zoomout));

            imageViews.get("app_img_" + i).setBackgroundResource(appEntryList.get(i).getIconRes());
            imageViews.get("app_img_" + i).setVisibility(View.VISIBLE);
            // Starting the zoom-in here begins the loop; the listeners set further down take over
            // once this first run ends.
            imageViews.get("app_img_" + i).startAnimation(zoomInAnimations.get("zoomin_" + i));

            final String packageName = appEntryList.get(i).getPackageName();
            imageViews.get("app_img_" + i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the package name captured for this slot is passed; the tapped view
                    // itself is not used.
                    AppUtils.openStoreLink(7, packageName);
                }
            });

            TextView appName = (TextView) findViewById(AppUtils.getResourceId("promote_txt_" + i, "id"));
            appName.setText(appEntryList.get(i).getTitle());
            appName.setVisibility(View.VISIBLE);

            // When the zoom-in ends, the same slot's zoom-out starts, and the zoom-out listener
            // starts the zoom-in again, so each icon keeps pulsing with no end condition.
            zoomInAnimations.get("zoomin_" + i).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageViews.get("app_img_" + slot).startAnimation(zoomOutAnimations.get("zoomout_" + slot));
                }
            });

            zoomOutAnimations.get("zoomout_" + i).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageViews.get("app_img_" + slot).startAnimation(zoomInAnimations.get("zoomin_" + slot));
                }
            });
        }
    }

    /**
     * Builds a request with no extra targeting and loads it into the shared static ad, which the
     * onAdClosed callbacks rely on to have an ad ready for the next exit.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);

    }

    /**
     * Inner (non-static) class that holds one catalogue row; its fields are set only in the
     * constructor and are never changed.
     */
    class AppEntry {
        private String title;
        private String packageName;
        private int iconRes;

        public AppEntry(String title, String packageName, int iconRes) {
            this.title = title;
            this.packageName = packageName;
            this.iconRes = iconRes;
        }

        public String getTitle() {
            return title;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    @Override
    public void onBackPressed() {
        // Same check as the close button: the ad appears only if the app is not ad-free and one is
        // loaded. The reload listener is attached right after show().
        if(!AppUtils.isAdFree() && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitialAd();
                }
            });
        }
        // Called whether or not an ad was shown, so Back always runs the default handling, which
        // closes the screen even while the ad appears.
        super.onBackPressed();
    }
}
