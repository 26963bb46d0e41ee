/*
 * Shows a fixed privacy policy. onCreate enables the up arrow, starts loading an interstitial ad,
 * and fills eleven text views with literal paragraphs. Back and the up arrow both call
 * showAdAndFinish. That method shows the interstitial if it has finished loading and closes the
 * activity when the ad is dismissed, or closes it at once otherwise. The options menu is inflated
 * with its first two items hidden.
 */
package com.example.slideview.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.slideview.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PrivacyActivity extends AppCompatActivity {
    /**
     * Created in onCreate and used by both ad methods. Its first request starts before the policy
     * text is filled in.
     */
    InterstitialAd interstitialAd;

    /**
     * finish is deferred to onAdClosed when an ad is ready, so the user returns to the previous
     * screen only after dismissing it. Without a loaded ad the activity finishes immediately. The
     * listener is replaced on every call, and a new request is started at the end.
     */
    private void showAdAndFinish() {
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
     * The request carries a test device id. Loading completes asynchronously, and isLoaded turns
     * true only afterwards.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the interstitial flow instead of the default finish.
        showAdAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate so that the layout and action bar use
        // it.
        setTheme(R.style.AppThemecompat);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Relies on the theme above providing an action bar. The arrow it shows is delivered to
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // Loading starts here so that an ad may be ready by the time the user leaves.
        loadInterstitialAd();

        // The ids used are even numbers and skip 12, so local numbering does not match id
        // numbering. For example, privacyText6 is privacy14 and privacyText11 is privacy24.
        TextView privacyText1 = findViewById(R.id.privacy2);
        TextView privacyText2 = findViewById(R.id.privacy4);
        TextView privacyText3 = findViewById(R.id.privacy6);
        TextView privacyText4 = findViewById(R.id.privacy8);
        TextView privacyText5 = findViewById(R.id.privacy10);
        TextView privacyText6 = findViewById(R.id.privacy14);
        TextView privacyText7 = findViewById(R.id.privacy16);
        TextView privacyText8 = findViewById(R.id.privacy18);
        TextView privacyText9 = findViewById(R.id.privacy20);
        TextView privacyText10 = findViewById(R.id.privacy22);
        TextView privacyText11 = findViewById(R.id.privacy24);

        // Each setText replaces any text the layout gives the view, so the policy shown comes from
        // these literals. The embedded \n\n pairs put a blank line between paragraphs inside one
        // view.
        privacyText1.setText("We are the sole owners of the information collected on this site. " +
                "We only have access to/collect information that you voluntarily give us via direct " +
                "contact from you. We will not sell this information to anyone." +
                "Unless you ask us not to, we may contact you via email in the future to tell you about specials, " +
                "new products or services, or changes to this privacy policy. " +
                "The app is for daily and normal use by individuals, any commercial use of the app is strictly prohibited.\n" +
                "\n" +
                "Developer is not responsible for any kind of problems/loss faced to user. The app does not contain any viruses.\n" +
                "\n" +
                "There is No any code or script has been written that can harm your phone," +
                "or device your are using. The app does not make any call.\n" +
                "\n" +
                "Developer is not responsible at all for any kind of damage or anything loss.\n" +
                "\n" +
                "The app is for fun only, there is no intention to harm anyone any kindof physically and mentally.");

        // The contact address is plain text in the view and is not turned into a link by this
        // code.
        privacyText2.setText("You may opt out of any future contacts from us at any time, contacting us " +
                "on by email at support@studio.example " +
                "By contacting us via support@studio.example you can also: " +
                "see what data we have about you if any, change/correct any data we have about you, " +
                "have us delete any data we have about you, express any concern you have about our use of your data."
        );
        privacyText3.setText("We take every possible precaution to protect personal information from misuse, " +
                "loss or unauthorized access, however, we cannot pledge that personal information will " +
                "not be vulnerable to unauthorized access. Therefore, we have put various safeguards to secure customer\u2019s personal information.");
        privacyText4.setText("We may collect non-personal information, such as data that does not allow direct " +
                "association with any specific individual. Non-personal data is collected, used, " +
                "transferred, and disclosed for a number of purposes. These purposes include the " +
                "use of cookies and other technologies that give us a better understanding of our users' " +
                "needs. We use information collected from cookies to improve users' experience and " +
                "the overall quality of our services.");
        privacyText5.setText("No personal information will be collected when you are using this app. " +
                "When you use our email support services, we collect your correspondence in order to build up " +
                "a public knowledge base, which will be available to all users of the site. Your " +
                "correspondence will most likely not be used verbatim, but paraphrased in an FAQ format. " +
                "We use the information collected through this app product: (I) to communicate " +
                "with you; (II) to process your requests and transactions; (III) to improve the app; " +
                "(IV) to customize the services and/or products we provide to you; (V) to assist with " +
                "our product and service development; (VI) to perform marketing analysis; and (VII) for " +
                "other purposes related to our business");
        privacyText6.setText("Our App Service does not store any other third part service passwords. " +
                "Your account information is not disclosed to this app and you are free to cancel any " +
                "of your social networking website connections with this app at any time.");
        privacyText7.setText("We regularly review our own compliance with our Privacy Policy. " +
                "If you submit a formal written complaint, we will contact you and try our best to resolve the issue.");
        privacyText8.setText("Our Privacy Policy may change occasionally. We will not reduce your rights under this " +
                "Privacy Policy without providing explicit, advance notice. We will post any privacy policy changes " +
                "on this page and, in the event of significant changes, we will provide a more prominent notice " +
                "(such as an email notification).");
        // The permission names appear only as text here, and this activity requests none of them.
        privacyText9.setText("Camera for Android asks for permissions to use READ_PHONE_STATE and READ_EXTERNAL_STORAGE " +
                "feature provided by mobile device is used to is to share picture with friends, picture " +
                "are safe by bringing social account to send to friends. Camera for Android asks for " +
                "CAMERA permissions is for using the camera to take photoes and record videos. Camera " +
                "for Android use the RECORD_AUDIO permissions is to record audio when recording videos.");
        // Holds a single sentence with the contact address, shown in the view with id privacy22.
        privacyText10.setText("If you have any questions regarding privacy while using the Apps, please contact us via email at support@studio.example");
        // The last paragraph is built from three concatenated literals and goes into the view with
        // id privacy24.
        privacyText11.setText("Our Privacy, Policy may change from time to time and all updates will be posted on this page." +
                "If you feel that we are not abiding by this privacy policy, you should contact us immediately via email" +
                " : support@studio.example.");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same menu resource and hides the same first two items, so the resource must
        // contain at least two entries.
        getMenuInflater().inflate(R.menu.add, menu);
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow is treated like back. Returning true marks the event as handled, and any
        // other item falls through to the superclass.
        if (id == android.R.id.home) {
            showAdAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
