/*
 * Draws a row of dots in which one dot is full size and the dot before it is mid size, with both
 * positions moving one step right on every animation repeat and wrapping at the end.
 * BounceAnimation changes nothing itself; it only invalidates on each frame, so it serves as a
 * redraw clock, while its repeat listener advances the positions that onDraw reads. The animation
 * is created on attach, started or cleared on visibility changes, and cancelled by the listener
 * once the view is no longer shown.
 */
package com.galvadex.mpmpanel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.galvadex.mpmpanel.R;

public class HorizontalDottedProgress extends View
{
    private BounceAnimation mBounceAnimation = null;
    private final String TAG = HorizontalDottedProgress.class.getSimpleName();
    /**
     * Radii are in pixels. The mid-size position starts at -1, which matches no index, so before
     * the first repeat only dot 0 is enlarged.
     */
    private int mDotRadius = 15;
    private int mBounceDotRadius = 25;
    private int mSemiBounceDotRadius = 20;
    private int mBounceDotPosition = 0;
    private int mSemiBounceDotPosition = -1;
    private int mDotAmount = 5;

    public HorizontalDottedProgress(Context context)
    {
        super(context);
    }

    public HorizontalDottedProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HorizontalDottedProgress(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing until onAttachedToWindow has created the animation.
     */
    private void startAnimation()
    {
        if (mBounceAnimation != null)
            startAnimation(mBounceAnimation);
    }

    private void createAnimation()
    {
        if (mBounceAnimation == null)
        {
            mBounceAnimation = new BounceAnimation();
            // duration
            mBounceAnimation.setDuration(100);
            // repeat count
            mBounceAnimation.setRepeatCount(Animation.INFINITE);
            // animation interpolator
            mBounceAnimation.setInterpolator(new LinearInterpolator());

            mBounceAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                    // The positions wrap, so with 5 dots position 4 advances to 5 and is reset to
                    // 0; the mid dot stays one slot behind.
                    mBounceDotPosition ++;
                    if (mBounceDotPosition == mDotAmount)
                    {
                        mBounceDotPosition = 0;
                    }

                    mSemiBounceDotPosition ++;
                    if (mSemiBounceDotPosition == mDotAmount)
                    {
                        mSemiBounceDotPosition = 0;
                    }

                    // Cancelling here stops the infinite repeat once the view or an ancestor is
                    // hidden.
                    if (!isShown())
                    {
                        mBounceAnimation.cancel();
                        mBounceAnimation.reset();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                }
            });
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE)
        {
            // The null check avoids restarting an animation that is already running.
            if (getAnimation() == null)
                startAnimation();
        }
        else
            clearAnimation();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        createAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each slot is r/4 + 2r wide with integer division: 6 + 50 = 56 for r = 25, times 5 dots
        // gives 280 by 50, whatever specs the parent passes.
        int w = (mBounceDotRadius/4 + mBounceDotRadius*2) * mDotAmount;
        int h = mBounceDotRadius * 2;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (isShown())
        {
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.progress_color));
            createDot(canvas, paint);
        }
    }

    private class BounceAnimation extends Animation
    {
        public BounceAnimation()
        {
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            super.applyTransformation(interpolatedTime, t);
            // The frame invalidation is the animation's only effect.
            invalidate();
        }
    }

    private void createDot(Canvas canvas, Paint paint)
    {
        for (int i = 0; i < mDotAmount; i++)
        {
            if (i == mBounceDotPosition)
            {
                // Center x is r plus one slot per index; for i = 2 that is 25 + 112 = 137. y = r
                // centers every dot in the 2r-high view.
                canvas.drawCircle(mBounceDotRadius + (mBounceDotRadius/4 + mBounceDotRadius*2) * i,
                        mBounceDotRadius,
                        mBounceDotRadius,
                        paint);
            }
            else if (i == mSemiBounceDotPosition)
            {
                canvas.drawCircle(mBounceDotRadius + (mBounceDotRadius/4 + mBounceDotRadius*2) * i,
                        mBounceDotRadius,
                        mSemiBounceDotRadius,
                        paint);
            }
            else
            {
                canvas.drawCircle(mBounceDotRadius + (mBounceDotRadius/4 + mBounceDotRadius*2) * i,
                        mBounceDotRadius,
                        mDotRadius,
                        paint);
            }
        }
    }
}
