/*
 * Defines the contract an ad framework class fulfils: Android lifecycle callbacks, which an
 * activity forwards in the order it receives them, and ad commands for banner, fullscreen and
 * rewarded ads. Each fullscreen call names its placement id, while the rewarded preload, check and
 * show calls take none, so an implementation has to hold the rewarded id between calls.
 */
package sonar.systems.frameworks.BaseClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An ad framework as the activity drives it: the lifecycle calls it forwards, then the ad calls
 * the native side makes.
 */
public abstract class Framework {
    public abstract void SetActivity(Activity activity);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Init takes no id; the load and show methods below depend on whatever setup it does.
     */
    public abstract void Init();

    public abstract void InitBannerAd(String bannerId);

    public abstract void LoadBannerAd();

    public abstract void ShowBannerAd();

    public abstract void HideBannerAd();

    public abstract void InitFullscreenAd(String interstitialId);

    public abstract void PreLoadFullscreenAd(String interstitialId);

    public abstract boolean isInterstialLoaded(String interstitialId);

    public abstract void ShowFullscreenAd(String interstitialId);

    public abstract void InitRewardedAd(String rewardedId);

    /**
     * No id is passed, so this loads the rewarded placement the implementation kept from
     * InitRewardedAd.
     */
    public abstract void PreLoadRewardedAd();

    public abstract boolean isRewardedLoaded();

    public abstract void ShowPreLoadedRewardedAd();
}
