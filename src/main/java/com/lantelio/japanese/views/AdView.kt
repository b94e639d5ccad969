/*
 * Shows a native express ad with a loading text in its place and a "go ad free" link, and routes
 * that link to an IAdFreeSelected listener. The constructor inflates the layout into this view,
 * finds the ad and loading views, and registers the hosting activity as the listener when the
 * context is a JapaneseActivity. enable() requests an ad, wires the link and makes the view
 * visible. AdLoadedListener then swaps visibility between the ad and the loading text as the ad
 * loads or fails. disable() hides the whole view.
 */
package com.lantelio.japanese.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.VideoOptions
import com.lantelio.japanese.JapaneseActivity
import com.lantelio.japanese.R

/***
 * AdView handles all interactions with Google Play Services regarding showing the ad views.
 * The class will also show a 'Go Ad Free' button. An interface needs to be derived from the
 * parent context of this view so that the application logic can be routed when the button
 * is selected.
 */

public class AdView : LinearLayout {

    /**
     * Receives goAdFree() on a link click; while null, a click only logs the analytics event.
     */
    var mListener: IAdFreeSelected? = null
    var mAdView: NativeExpressAdView? = null
    var mLoadingAdTextView: TextView? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = View.inflate(context, R.layout.ad_view_layout, this) as LinearLayout

        mAdView = inflater.findViewById(R.id.adView) as NativeExpressAdView?
        mLoadingAdTextView = inflater.findViewById(R.id.ad_loading_textview) as TextView?

        if (context is JapaneseActivity) {
            // The context is smart-cast here and passed as the IAdFreeSelected listener; any other
            // host must call registerListener itself.
            registerListener(context)
        }
    }

    /**
     * GONE also frees the layout space; the ad view and listeners are left in place, so enable()
     * can show the view again.
     */
    fun disable() {
        visibility = GONE
    }

    fun enable() {
        val adRequest = AdRequest.Builder().build()
        mAdView?.loadAd(adRequest)
        mAdView?.videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        // The ad view shows only once this listener reports a load; until then the loading text
        // keeps the space.
        mAdView?.adListener = AdLoadedListener()

        val goAdFree = findViewById(R.id.go_ad_free) as TextView
        // A new click listener is set on each enable() call, replacing the previous one, so
        // repeated calls do not stack handlers.
        goAdFree.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                AppEventsLogger.newLogger(context)
                        .logEvent("Select Go Ad Free From AdView")
                if (mListener != null) {
                    mListener!!.goAdFree()
                }
            }
        })

        visibility = VISIBLE
    }

    /**
     * An inner class, so the callbacks can reach mAdView and mLoadingAdTextView of the enclosing
     * view.
     */
    inner class AdLoadedListener : AdListener() {

        override fun onAdLoaded() {
            super.onAdLoaded()
            mAdView?.visibility = VISIBLE
            mLoadingAdTextView?.visibility = GONE
        }

        /**
         * On failure the ad is hidden and the loading text shown again; errorCode is only passed
         * on to the superclass.
         */
        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)

            mAdView?.visibility = GONE
            mLoadingAdTextView?.visibility = VISIBLE
        }

        /**
         * After the user leaves the app through the ad, the ad is hidden and the loading text
         * shown; no new request is made here.
         */
        override fun onAdLeftApplication() {
            super.onAdLeftApplication()

            mAdView?.visibility = GONE
            mLoadingAdTextView?.visibility = VISIBLE
        }

    }

    fun registerListener(listener: IAdFreeSelected) {
        mListener = listener
    }
}
