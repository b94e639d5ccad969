/*
 * A study flashcard that shows one dictionary entry on a front face, flips to a back face on a
 * tap, and is dragged sideways to grade it. onInterceptTouchEvent takes over the touch stream once
 * a horizontal move passes 50 pixels, and the gesture listener then moves and tilts the card and
 * sets mState from the drag offset. On release, a NONE state snaps the card back; otherwise flyOut
 * can throw it off screen, reset both faces and report the grade through the CardSwipeListener.
 * The view is reused by calling setEntry for each card, which also makes it visible again after
 * flyOut has hidden it.
 */
package com.lantelio.japanese.views

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.preference.PreferenceManager
import android.support.v4.view.GestureDetectorCompat
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import android.widget.RelativeLayout

import com.lantelio.japanese.JapaneseKit.DictionaryObject
import com.lantelio.japanese.JapaneseKit.ExampleSentence
import com.lantelio.japanese.R
import com.lantelio.japanese.adapter.CardSwipeListener

import java.util.Random

/**
 * Silences warnings for deprecated APIs such as android.preference.PreferenceManager, used in init
 * and setEntry.
 */
@Suppress("DEPRECATION")
class StudyCardView(context: Context) : RelativeLayout(context) {
    private val mContext: Context = context
    /**
     * Row id of the current entry, handed back through release so the listener knows which entry
     * was graded.
     */
    private var mId = 0
    private var mStartX = 0F
    /**
     * True until the flip animation ends; setEntry sets it back, and a tap flips the card only
     * while it is true.
     */
    private var isFront = true
    /**
     * Stops a second tap from restarting the flip sets while they are still running.
     */
    private var isAnimating = false
    private var mCardListener: CardSwipeListener? = null
    /**
     * Read once in init, so a later change of the preference reaches only newly built views.
     */
    private var mDisplayFurigana = false
    private var mNoteListener: EditNoteSelected? = null
    /**
     * Built in init and fed from both onInterceptTouchEvent and onTouchEvent.
     */
    private val mGestureDetector: GestureDetectorCompat

    /*************************************
     *
     * View References
     *
     */
    private val mFrontView: StudyCardFrontView
    private val mBackView: StudyCardBackView
    /**
     * Each face has its own scroll view, switched with setActive so that the face being shown is
     * the active one.
     */
    private val mFrontScrollView: CardScrollView
    private val mBackScrollView: CardScrollView

    /*************************************
     *
     * Animations 
     * 
     * 
     */
    private val mSetRightOut: AnimatorSet
    /**
     * Loaded once in init and pointed at the two faces again on each tap.
     */
    private val mSetLeftIn: AnimatorSet

    /*************************************
     *
     * Swipe Logic
     *
     */
    private var mOffsetX = 0
    /**
     * Drag offsets in pixels, reset in onDown, set in onScroll and read by snapBack as the
     * starting point.
     */
    private var mOffsetY = 0
    /**
     * Grade the current drag would give; onScroll sets it to NONE, EASY or FAIL.
     */
    private var mState = CardSwipeListener.NONE

    init {
        // Inflating with this as root makes the layout's views children of this card, which the
        // findViewById calls below rely on.
        View.inflate(context, R.layout.study_card, this)

        // Load Preferences
        mDisplayFurigana = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("study_furigana", true)
        mGestureDetector = GestureDetectorCompat(context, StudyCardGestureListener())

        // Views
        mFrontView = findViewById(R.id.cardview_study_front) as StudyCardFrontView
        mBackView = findViewById(R.id.cardview_study_back) as StudyCardBackView
        mFrontScrollView = mFrontView.findViewById(R.id.scrollview_card_front) as CardScrollView
        mBackScrollView = mBackView.findViewById(R.id.scrollview_card_back) as CardScrollView

        // The front scroll view starts active because a card always starts face up.
        mFrontScrollView.setActive(true)
        mBackScrollView.setActive(false)

        // Animations
        mSetRightOut = AnimatorInflater.loadAnimator(context, R.animator.flip_right_out) as AnimatorSet
        mSetLeftIn = AnimatorInflater.loadAnimator(context, R.animator.flip_left_in) as AnimatorSet
        this.rotation = 0f
    }

    /*************************************
     *
     * Public Methods
     *
     */
    fun addNoteListener(listener: EditNoteSelected) {
        mNoteListener = listener
    }

    fun addSwipeListener(listener: CardSwipeListener) {
        mCardListener = listener
    }

    /**
     * Throws the card 2000 pixels off screen in 200 ms: FAIL and IGNORE go left and turn to -150
     * degrees, EASY and LEARN go right and turn to 150 degrees, and GOOD drops down with no turn.
     * translationXBy is relative to the drag, so a card at 250 ends at 2250. Any other state adds
     * no movement.
     */
    fun flyOut(state: Int) {
        val animator = this.animate()
        animator.interpolator = AccelerateInterpolator()
        animator.duration = 200
        when (state) {
            CardSwipeListener.FAIL -> {
                animator.translationXBy(-2000f)
                animator.rotation(-150f)
            }
            CardSwipeListener.GOOD -> {
                animator.translationYBy(2000f)
            }
            CardSwipeListener.EASY -> {
                animator.translationXBy(2000f)
                animator.rotation(150f)
            }
            CardSwipeListener.IGNORE -> {
                animator.translationXBy(-2000f)
                animator.rotation(-150f)
            }
            CardSwipeListener.LEARN -> {
                animator.translationXBy(2000f)
                animator.rotation(150f)
            }
        }
        // setListener replaces the listener from any earlier flyOut on this view's property
        // animator.
        animator.setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            // The view is hidden and every transform is reset to the face-up pose (front at 0,
            // back at -180 and transparent), so setEntry can reuse the same view. release reports
            // the row id and grade before swipeEnd.
            override fun onAnimationEnd(animator: Animator) {
                visibility = View.GONE
                translationX = 0f
                translationY = 0f
                rotation = 0f
                mFrontView.rotationY = 0f
                mBackView.rotationY = -180f
                mFrontView.alpha = 1f
                mBackView.alpha = 0f

                if (mCardListener != null) {
                    mCardListener!!.release(mId, state)
                }

                mBackScrollView.setActive(false)
                mFrontScrollView.setActive(true)

                mCardListener?.swipeEnd()
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
    }

    fun setEntry(entry: DictionaryObject) {
        isFront = true
        mId = entry.rowId

        var colour: String
        val colors = arrayOf("#FF9A4A", "#ECB133", "#BAD141", "#40873A", "#5DC7CA", "#287EB1", "#7C3959", "#C14242", "#313840")
        // Ids run in blocks of ten per colour; rowId 57 gives 5 % 9 = 5, the sixth colour, and
        // both faces share it.
        val i = entry.rowId / 10 % colors.size
        colour = colors[i]

        val preferences = PreferenceManager.getDefaultSharedPreferences(mContext)

        // Defaults to Japanese; RANDOM picks English or Japanese with equal chance on each card.
        var language = preferences.getString("study_language", LANGUAGE_JAPANESE)

        if (language == LANGUAGE_RANDOM) {
            when (Random().nextInt(2)) {
                0 -> {
                    language = LANGUAGE_ENGLISH
                }
                1 -> {
                    language = LANGUAGE_JAPANESE
                }
            }
        }

        // A stored value other than the three constants sets no front label.
        if (language == LANGUAGE_ENGLISH) {
            mFrontView.setEnglishLabel(entry.getTranslations())
        } else if (language == LANGUAGE_JAPANESE) {
            // Example sentences use the example label, other entries the Japanese label, and the
            // furigana preference chooses between furiganaString and title.
            if (entry is ExampleSentence) {
                if (mDisplayFurigana) {
                    mFrontView.setExampleLabel(entry.furiganaString)
                } else {
                    mFrontView.setExampleLabel(entry.title)
                }
            } else if (mDisplayFurigana) {
                mFrontView.setJapaneseLabel(entry.furiganaString)
            } else {
                mFrontView.setJapaneseLabel(entry.title)
            }
        }

        mFrontView.setCardBackgroundColor(Color.parseColor(colour))
        mBackView.setCardBackgroundColor(Color.parseColor(colour))
        mBackView.setEntry(entry)
        // The note listener is cleared here and given back only when the flip to the back face
        // ends.
        mBackView.setNoteListener(null)

        // Shows the card again after flyOut hid it.
        visibility = View.VISIBLE
    }

    /**
     * Animates the offsets back to zero. The tilt divides by 200 as in a drag, so an x of 100
     * gives 7.5 degrees.
     */
    fun snapBack() {
        val snapAnimation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                super.applyTransformation(interpolatedTime, t)

                // Moves linearly from the drag offset toward zero; with mOffsetX 120 and
                // interpolatedTime 0.5, x is 60.
                val x = mOffsetX + (0 - mOffsetX) * interpolatedTime
                val y = mOffsetY + (0 - mOffsetY) * interpolatedTime
                translationX = x
                translationY = y

                // The tilt is capped at 15 degrees either way once x reaches 200 in size.
                rotation = if (x > 0) {
                    15 * Math.min(1f, x / 200)
                } else {
                    15 * Math.max(-1f, x / 200)
                }
                requestLayout()
            }
        }
        snapAnimation.duration = 200
        snapAnimation.interpolator = DecelerateInterpolator()

        this.startAnimation(snapAnimation)
    }

    /*************************************
     *
     * Touch Handling Methods
     *
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // DOWN, UP and CANCEL go to the detector even when a child handles the touch, so onDown
        // still resets the offsets. A move more than 50 pixels sideways from the down point steals
        // the stream for onTouchEvent. Vertical moves never do.
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                mStartX = e.x
                mGestureDetector.onTouchEvent(e)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                mGestureDetector.onTouchEvent(e)
            }
            MotionEvent.ACTION_MOVE -> {
                if (Math.abs(e.x - mStartX) > 50) {
                    mCardListener?.startDrag()
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Claiming DOWN keeps this view receiving the rest of the gesture when no child took
            // it.
            return true
        } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            if (mState == CardSwipeListener.NONE) { // If card wasn't swiped far enough, snap it back
                snapBack()
                mCardListener?.swipeTo(CardSwipeListener.NONE)
            } else {
                // The card leaves only when the detector does not consume the up. While the
                // listener reports isAnimating, it snaps back instead of flying out.
                if (!mGestureDetector.onTouchEvent(event)) {
                    if (mCardListener != null) {
                        if (mCardListener!!.isAnimating) {
                            snapBack()
                        } else {
                            flyOut(mState)
                        }
                    }
                    return true
                }
            }
        }
        // Other events, mainly moves, reach the detector, which drives onScroll.
        return mGestureDetector.onTouchEvent(event)
    }

    /**************************************
     *
     * Listeners
     *
     */
    inner class StudyCardGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            mOffsetX = 0
            mOffsetY = 0
            mState = CardSwipeListener.NONE
            return true
        }

        /**
         * Above 200 pixels right is EASY and below -200 left is FAIL; 250 gives EASY and -150
         * gives NONE. The vertical offset only moves the card, and the listener hears the state on
         * every scroll.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (e1 != null && e2 != null) {
                mOffsetX += (e2.x - e1.x).toInt()
                mOffsetY += (e2.y - e1.y).toInt()
                translationX = mOffsetX.toFloat()
                translationY = mOffsetY.toFloat()
                rotation = if (mOffsetX > 0) {
                    15 * Math.min(1f, mOffsetX.toFloat() / 200)
                } else {
                    15 * Math.max(-1f, mOffsetX.toFloat() / 200)
                }
                requestLayout()

                if (mOffsetX > 200) {
                    mState = CardSwipeListener.EASY
                } else if (mOffsetX < -200) {
                    mState = CardSwipeListener.FAIL
                } else {
                    mState = CardSwipeListener.NONE
                }
                mCardListener?.swipeTo(mState)
                return true
            }
            return false
        }

        /**
         * A tap on the front while idle starts both flip sets together; a tap on the back face or
         * during a flip returns false and is not consumed.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (isFront && !isAnimating) {
                mSetRightOut.setTarget(mFrontView)
                mSetLeftIn.setTarget(mBackView)
                isAnimating = true

                mSetRightOut.start()
                mSetLeftIn.start()

                mSetLeftIn.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // Removing itself keeps this listener from firing again on later flips. After
                    // that it makes the back scroll view active, reports flipCard, marks the back
                    // as showing and attaches the note listener.
                    override fun onAnimationEnd(animation: Animator) {
                        mSetLeftIn.removeListener(this)
                        mBackScrollView.setActive(true)
                        mFrontScrollView.setActive(false)

                        mCardListener?.flipCard()
                        isFront = false
                        isAnimating = false

                        if (mNoteListener != null) {
                            mBackView.setNoteListener(mNoteListener!!)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                return true
            } else {
                return false
            }
        }
    }

    companion object {
        @JvmField
        var LANGUAGE_JAPANESE = "JAPANESE"

        @JvmField
        var LANGUAGE_ENGLISH = "ENGLISH"

        @JvmField
        var LANGUAGE_RANDOM = "RANDOM"
    }
}
