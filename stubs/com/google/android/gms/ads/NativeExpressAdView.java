/*
 * Stand-in for Google's native express ad view (the ad service isn't rebuilt here): a plain
 * view that shows a placeholder and, once an ad is requested, tells its listener that the ad
 * loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class NativeExpressAdView extends TextView {

    private AdListener mAdListener;
    private VideoOptions mVideoOptions;

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
    }

    /** The listener is told on the next pass of the main loop, as a real load answers later. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public VideoOptions getVideoOptions() {
        return mVideoOptions;
    }

    public void setVideoOptions(VideoOptions options) {
        mVideoOptions = options;
    }
}
