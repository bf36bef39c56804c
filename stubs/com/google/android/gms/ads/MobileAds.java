// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad network, so a plain stand-in, not the real SDK.
// One rewarded video ad per app; its show reports opened, started, rewarded, closed.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private static String applicationId;
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String applicationCode) {
        // Only stores the code; the real MobileAds.initialize also starts the SDK.
        applicationId = applicationCode;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new Rewarded(context.getApplicationContext());
        }
        return rewardedVideoAd;
    }

    private static final class Rewarded implements RewardedVideoAd {
        private final Context context;
        private RewardedVideoAdListener listener;
        private boolean loaded;
        private boolean loading;

        Rewarded(Context context) {
            this.context = context;
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            if (loading) {
                return;
            }
            loading = true;
            Fill.request(context, new Fill.Result() {
                @Override
                public void onLoaded() {
                    loading = false;
                    loaded = true;
                    if (listener != null) listener.onRewardedVideoAdLoaded();
                }

                @Override
                public void onFailed(int errorCode) {
                    loading = false;
                    if (listener != null) listener.onRewardedVideoAdFailedToLoad(errorCode);
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            Fill.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) return;
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    // The reward is an empty RewardItem, unlike the real SDK's, which gives a type
                    // and an amount.
                    listener.onRewarded(new RewardItem() {
                    });
                    listener.onRewardedVideoAdClosed();
                }
            });
        }

        @Override
        public void destroy(Context context) {
            listener = null;
        }
    }
}
