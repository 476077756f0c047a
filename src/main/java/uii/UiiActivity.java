/*
 * Shows the ad held by UiiHelper.instance and reports its lifecycle to the listener stored there,
 * so UiiHelper.showUii must set holder and listener before this activity starts.
 */
package uii;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import ads.BannerAdLoader;

/** The uii: shows UiiHelper's ad, and tells its listener when it opens, closes, and when the user leaves. */
public class UiiActivity extends Activity {
    public static final String EXTRA_INTERSTITIAL = "interstitial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BannerAdLoader.adView(this, UiiHelper.instance.holder));
        boolean interstitial = getIntent().getBooleanExtra(EXTRA_INTERSTITIAL, false);
        // The width always fills the screen. The height fills it only for an interstitial and
        // otherwise wraps the ad; false is the default when the extra is absent.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                interstitial ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        UiiHelper.instance.listener.onOpen();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        UiiHelper.instance.listener.onLeftApplication();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiiHelper.instance.listener.onClose();
    }
}
