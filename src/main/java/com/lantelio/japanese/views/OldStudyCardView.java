/*
 * A study card that the user drags sideways to grade and taps to flip between a front face and a
 * back face. A gesture detector is fed from both the intercept and touch handlers. It tracks the
 * drag offset, moves and tilts the card, and reports a grade state to the swipe listener on each
 * scroll. On release, a NONE state snaps the card back; otherwise the card flies off screen,
 * resets its pose, hides and calls release with its entry id. The language picks the layout and
 * decides whether the front scroll view is toggled together with the back one.
 */
package com.lantelio.japanese.views;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.lantelio.japanese.R;
import com.lantelio.japanese.adapter.CardSwipeListener;

public class OldStudyCardView extends RelativeLayout {


    private RelativeLayout frontView, backView;
    private CardScrollView frontScrollView, backScrollView;
    /**
     * Flip animators loaded in init. Right-out with left-in turns the front to the back, and
     * left-out with right-in turns it back again; each is retargeted on every tap.
     */
    private AnimatorSet setRightOut, setLeftIn, setRightIn, setLeftOut;
    /**
     * isFront records which face is showing and isAnimating blocks a new flip while one runs. The
     * flip end listeners and setFront are the only places that change them after construction.
     */
    private boolean isFront = true;
    private boolean isAnimating = false;

    private GestureDetectorCompat mGestureDetector;
    private CardSwipeListener mListener;
    /**
     * Drag offset in pixels, summed by onScroll and reset by onDown; snapBack animates from it
     * toward zero.
     */
    private int mOffsetX;
    private int mOffsetY;
    /**
     * Grade from the last scroll: EASY past +200 px, FAIL past -200 px, else NONE. onTouchEvent
     * reads it on release.
     */
    private int mState;
    private int mId;
    private String mLanguage = LANGUAGE_JAPANESE;
    /**
     * X of the last ACTION_DOWN seen in onInterceptTouchEvent, used to detect a sideways drag.
     */
    private float mStartx;

    public static final String LANGUAGE_ENGLISH = "ENGLISH";
    public static final String LANGUAGE_JAPANESE = "JAPANESE";
    public static final String LANGUAGE_RANDOM = "RANDOM";


    public OldStudyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OldStudyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OldStudyCardView(Context context, String language) {
        super(context);
        // Stored before init, so init inflates the layout for this language instead of the
        // Japanese default.
        mLanguage = language;
        init();
    }

    public void addSwipeListener(CardSwipeListener listener){
        // Only one listener is held; a later call replaces the earlier one.
        mListener = listener;
    }

    /**
     * Animates the card off screen for 200 ms in a direction picked by state: FAIL and IGNORE move
     * 2000 px left with a -150° tilt, EASY and LEARN move right with 150°, and GOOD drops 2000 px
     * down. Other values set no movement.
     */
    public void flyOut(final int state){
        ViewPropertyAnimator viewPropertyAnimator = animate();
        viewPropertyAnimator.setInterpolator(new AccelerateInterpolator());
        viewPropertyAnimator.setDuration(200);
        switch (state){
            case CardSwipeListener.FAIL:
                viewPropertyAnimator.translationXBy(-2000);
                viewPropertyAnimator.rotation(-150f);
                break;
            case CardSwipeListener.GOOD:
                viewPropertyAnimator.translationYBy(2000);
                break;
            case CardSwipeListener.EASY:
            case CardSwipeListener.LEARN:
                viewPropertyAnimator.translationXBy(2000);
                viewPropertyAnimator.rotation(150f);
                break;
            case CardSwipeListener.IGNORE:
                viewPropertyAnimator.translationXBy(-2000);
                viewPropertyAnimator.rotation(-150f);
                break;
        }
        viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Restores the front-up pose so the view can be shown again: no offset or tilt,
                // front at 0° and opaque, back at -180° and transparent. release is called after
                // this reset, and mListener must be set by then.
                setVisibility(GONE);
                setTranslationX(0);
                setTranslationY(0);
                setRotation(0);
                frontView.setRotationY(0);
                backView.setRotationY(-180);
                frontView.setAlpha(1);
                backView.setAlpha(0);
                mListener.release(mId, state);
                // Reset the scrollview
                if (mLanguage.equals(LANGUAGE_JAPANESE)){
                    backScrollView.setActive(false);
                }
                else {
                    backScrollView.setActive(false);
                    frontScrollView.setActive(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Inflates the language's layout into this view, then finds the faces and their scroll views
     * by id. The lookups need the inflated layout, so this order matters. Only JAPANESE and
     * ENGLISH inflate a layout.
     */
    public void init(){
        switch (mLanguage){
            case LANGUAGE_JAPANESE:
                inflate(getContext() ,R.layout.layout_card_japanese, this);
                break;
            case LANGUAGE_ENGLISH:
                inflate(getContext() ,R.layout.layout_card_english, this);
                break;
        }
        mGestureDetector = new GestureDetectorCompat(getContext(), new MyGestureListener());
        frontView = findViewById(R.id.cardview_study_front);
        backView = findViewById(R.id.cardview_study_back);
        frontScrollView = frontView.findViewById(R.id.scrollview_card_front);
        backScrollView = backView.findViewById(R.id.scrollview_card_back);
        // For Japanese, only the back scroll view is changed and the front one keeps its inflated
        // state.
        if (mLanguage.equals(LANGUAGE_JAPANESE)) {
            backScrollView.setActive(false);
        }
        else {
            backScrollView.setActive(false);
            frontScrollView.setActive(true);
        }
        // Flip animations
        setRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_right_out);
        setLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_left_in);
        setRightIn = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_right_in);
        setLeftOut = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_left_out);
        setRotation(0);
    }

    /**
     * Eases the card from the last drag offset back to the origin over 200 ms. Rotation follows x
     * as in a drag, at 15° per 200 px capped at ±15°, so x = 100 gives 7.5°.
     */
    public void snapBack() {
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // interpolatedTime goes from 0 to 1 along the decelerate curve, so with mOffsetX =
                // 300 a value of 0.5 gives x = 150.
                float newX = mOffsetX + (0 - mOffsetX) * interpolatedTime;
                float newY = mOffsetY + (0 - mOffsetY) * interpolatedTime;
                setTranslationX(newX);
                setTranslationY(newY);
                setRotation(newX > 0 ? Math.min(1, newX / 200f) * 15f : Math.max(-1, newX / 200f) * 15f);
                requestLayout();
            }
        };
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        startAnimation(anim);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mStartx = event.getX();
                mGestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mGestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at x = 100 and a move to x = 151 is 51 px away, which starts the
                // drag. Vertical movement alone never does.
                if (Math.abs(event.getX() - mStartx) > 50){
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Claiming DOWN keeps the rest of the gesture coming here; the detector already saw this
        // DOWN in onInterceptTouchEvent.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN){
            return true;
        }
        else if(event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL){
            // Release inside the ±200 px band: the card returns and the listener is told no grade
            // was chosen.
            if (mState == CardSwipeListener.NONE){
                snapBack();
                mListener.swipeTo(CardSwipeListener.NONE);
            }
            else if (!mGestureDetector.onTouchEvent(event)){
                if (mListener.isAnimating())
                    snapBack();
                else
                    flyOut(mState);
                return true;
            }
            return mGestureDetector.onTouchEvent(event);
        }
        else {
            return mGestureDetector.onTouchEvent(event);
        }

    }

    /**
     * Id handed back to the listener in release.
     */
    public void setEntryId(int id){
        mId = id;
    }

    public void setFront(boolean front){
        isFront =  front;
    }

    /**
     * Turns detector callbacks into card movement and flips. It shares the offset, state and face
     * fields with the outer view.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            // Each new gesture starts from zero offset.
            mOffsetX = 0;
            mOffsetY = 0;
            return true;
        }
        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            // The detector can pass a null first event; that scroll is then ignored.
            if (event1 == null || event2 == null) {
                return false;
            }
            // Touch coordinates are local to the card, which already carries the translation
            // applied so far. The gap from the down event is therefore only new movement, and it
            // is added to the offset.
            mOffsetX += (int) (event2.getX() - event1.getX());
            mOffsetY += (int) (event2.getY() - event1.getY());

            setTranslationX(mOffsetX);
            setTranslationY(mOffsetY);
            // Tilt grows by 15° per 200 px and is capped at ±15°, so -100 px gives -7.5°.
            float rotation = mOffsetX > 0 ? Math.min(1, mOffsetX / 200f) * 15f : Math.max(-1, mOffsetX / 200f) * 15f;
            setRotation(rotation);

            requestLayout();
            // Example: 250 px right gives EASY, 250 px left gives FAIL, and 150 px either way
            // gives NONE.
            if (mOffsetX > 200){
                mState = CardSwipeListener.EASY;
            }
            else if (mOffsetX < -200){
                mState = CardSwipeListener.FAIL;
            }
            else{
                mState = CardSwipeListener.NONE;
            }
            if (mListener != null)
                mListener.swipeTo(mState);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e){
            // Flip animation
            // Card is facing up
            if (isFront && !isAnimating){
                setRightOut.setTarget(frontView);
                setLeftIn.setTarget(backView);
                isAnimating = true;
                setRightOut.start();
                setLeftIn.start();
                setLeftIn.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The revealed back becomes scrollable; for a non-Japanese card the front
                        // stops scrolling.
                        if (mLanguage.equals(LANGUAGE_JAPANESE)){
                            backScrollView.setActive(true);
                        }
                        else {
                            backScrollView.setActive(true);
                            frontScrollView.setActive(false);
                        }
                        isFront = false;
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                return true;
            }
            else if (!isFront && !isAnimating){
                // Back to front, ending with the scroll setup that init uses.
                setLeftOut.setTarget(backView);
                setRightIn.setTarget(frontView);
                isAnimating = true;
                setLeftOut.start();
                setRightIn.start();
                setLeftOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (mLanguage.equals(LANGUAGE_JAPANESE)){
                            backScrollView.setActive(false);
                        }
                        else {
                            backScrollView.setActive(false);
                            frontScrollView.setActive(true);
                        }
                        isFront = true;
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                return true;
            }
            // Returned while a flip runs, so a tap during a flip is ignored.
            return false;
        }
    }
}
