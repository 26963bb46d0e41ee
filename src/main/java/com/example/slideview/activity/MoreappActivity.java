/*
 * Shows a screen of store links and ads. Ten buttons each open a store listing through a chooser
 * and play a shared zoom animation. Four image views show bundled drawables through Glide, and a
 * fifth opens a listing directly, falling back to a web URL. A banner ad is loaded once, and an
 * interstitial is created and loaded in onCreate. Back and the up arrow both go through
 * showAdAndFinish, which shows the interstitial if it is ready and finishes when it closes, or
 * finishes at once otherwise. clearAnimations reads every button and the fifth image, so
 * setupAppButtons and setupAdImages must run first.
 */
package com.example.slideview.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.slideview.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MoreappActivity extends AppCompatActivity {
    Button moreAppButton;
    ImageView appAdView1;
    ImageView appAdView2;
    ImageView appAdView3;
    ImageView appAdView4;
    ImageView appAdView5;
    /**
     * One Animation instance is shared by all ten buttons. openMarketLink clears every animation
     * before starting this one, so only the clicked button shows the zoom.
     */
    Animation zoomInAnimation;

    Button appButton1;
    Button appButton2;
    Button appButton3;
    Button appButton4;
    Button appButton5;
    Button appButton6;
    Button appButton7;
    Button appButton8;
    Button appButton9;
    Button appButton10;
    /**
     * Created in onCreate with the ad unit id from resources, then shared by loadInterstitialAd
     * and showAdAndFinish for the life of the activity.
     */
    InterstitialAd interstitialAd;

    /**
     * When an ad is loaded, finishing waits until the user dismisses it, because finish is called
     * from onAdClosed. When no ad is ready, the activity finishes immediately. Either way a new ad
     * request is started.
     */
    private void showAdAndFinish() {
        // The listener is replaced on each call, so only the most recent one reacts to the ad
        // closing.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
                finish();
            }
        });
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
        loadInterstitialAd();
    }
    /**
     * Builds a request marked with a test device id and loads it into the shared interstitial.
     * Loading is asynchronous, so isLoaded only reports requests that have already completed.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Must run after setContentView, since each lookup searches the inflated layout. Each listener
     * passes its own button and a fixed market: URI to openMarketLink.
     */
    void setupAppButtons() {
        appButton1 = findViewById(R.id.btn_app1);
        appButton2 = findViewById(R.id.btn_app2);
        appButton3 = findViewById(R.id.btn_app3);
        appButton4 = findViewById(R.id.btn_app4);
        appButton5 = findViewById(R.id.btn_app5);
        appButton6 = findViewById(R.id.btn_app6);
        appButton7 = findViewById(R.id.btn_app7);
        appButton8 = findViewById(R.id.btn_app8);
        appButton9 = findViewById(R.id.btn_app9);
        appButton10 = findViewById(R.id.btn_app10);
        appButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketLink(appButton1,"market://details?id=easytolearnzone.com.lovemequotes");
            }
        });
        appButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketLink(appButton2,"market://details?id=easytolearnzone.com.lovestickers");
            }
        });
        appButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketLink(appButton3,"market://details?id=com.easytolearnzonekidsphotoframes");
            }
        });
        appButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketLink(appButton4,"market://details?id=com.easytolearnzone.threedwallpapersticker");
            }
        });
        appButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketLink(appButton5,"market://details?id=easytolearnzone.com.romanticstickers");
            }
        });
        appButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketLink(appButton6,"market://details?id=com.easytolearnzone.sunwallpapers");
            }
        });
        appButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketLink(appButton7,"market://details?id=com.easytolearnzone.waterwallpapers");
            }
        });
        appButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketLink(appButton8,"market://details?id=com.easytolearnzone.wallpapersticker");
            }
        });
        appButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketLink(appButton9,"market://details?id=com.easytolearnzone.birdsswallpapersticker");
            }
        });
        appButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketLink(appButton10,"market://details?id=easytolearnzone.com.goodmorningstickers");
            }
        });
    }
    /**
     * Stops any running animation on the ten buttons and the fifth image, so a newly started zoom
     * is the only one visible.
     */
    public void clearAnimations() {
        appButton1.clearAnimation();
        appButton2.clearAnimation();
        appButton3.clearAnimation();
        appButton4.clearAnimation();
        appButton5.clearAnimation();
        appButton6.clearAnimation();
        appButton7.clearAnimation();
        appButton8.clearAnimation();
        appButton9.clearAnimation();
        appButton10.clearAnimation();
        appAdView5.clearAnimation();
    }
    /**
     * The first four images get drawables named ad1 to ad4 through loadAdImage. The fifth gets a
     * click handler instead of an image load.
     */
    void setupAdImages() {
        appAdView1 = findViewById(R.id.btn_apps1);
        appAdView2 = findViewById(R.id.btn_apps2);
        appAdView3 = findViewById(R.id.btn_apps3);
        appAdView4 = findViewById(R.id.btn_apps4);
        appAdView5 = findViewById(R.id.btn_apps5);
        loadAdImage("ad1", appAdView1);
        loadAdImage("ad2", appAdView2);
        loadAdImage("ad3", appAdView3);
        loadAdImage("ad4", appAdView4);
        appAdView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Uri uri = Uri.parse("market://details?id=com.stickerhub.funnygif");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen out of the back stack once the user leaves
                    // it. NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task on each click.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // No store app installed: fall back to the web store page
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + uri.getQueryParameter("id"))));
                    }
                }

        });
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the interstitial rather than closing the activity directly.
        showAdAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that it applies to the views inflated by
        // setContentView.
        setTheme(R.style.AppThemecompat);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapp);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // The interstitial request starts as soon as the screen opens, giving it time to load
        // before the user leaves.
        loadInterstitialAd();

        AdView adView = findViewById(R.id.ad_card_view);
        // The banner uses a plain request with no test device.
        adView.loadAd(new AdRequest.Builder().build());
        // Loaded before the button listeners are attached, so openMarketLink always finds a
        // non-null animation.
        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        setupAppButtons();
        setupAdImages();
        moreAppButton = findViewById(R.id.btn_moreapp);
        moreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the developer page with a plain https view intent, without a chooser.
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Stickers+Hub");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        // Hides the first two items of the inflated menu, so the resource must contain at least
        // two items.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow reports android.R.id.home and is handled like back.
        if(id==android.R.id.home){
            showAdAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Wrapping the view intent in a chooser titled "Select" makes the system ask which app to use
     * on each click, even when a default exists.
     */
    public void openMarketLink(Button clickButton, String marketUrl) {
        clearAnimations();
        clickButton.startAnimation(zoomInAnimation);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(marketUrl));
        Intent chooser = Intent.createChooser(intent, "Select");
        startActivity(chooser);
    }
    void loadAdImage(String imageName, ImageView view) {
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + imageName);
        Glide.with(this)
                .load(uri)
                .thumbnail(0.8f)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable>
                            target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false leaves Glide's default handling in place, so the
                        // drawable is set on the target.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable>
                            target, boolean isFirstResource) {

                        // Returning false here also defers to Glide, which applies any error
                        // drawable to the view.
                        return false;
                    }
                })
                .into(view);
    }

}
