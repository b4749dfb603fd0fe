/*
 * Animates a view's layout height over 300 ms between zero and its content height, by overriding
 * applyTransformation to set the height on each frame and request a new layout. expand and
 * expandScrollView measure the view at its parent's width to find the target height. collapse
 * starts from the last measured height and hides the view at the end. expandScrollView also
 * scrolls a ScrollView to its bottom once the animation ends. getInstance creates one shared
 * instance and overwrites the static ctx on every call; only expandScrollView needs an instance.
 */
package com.syrator.animation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ScrollView;

public class ExpandCollapseAnimation
{
	public static Context ctx;
	public static ExpandCollapseAnimation expandCollapseAnimation;

	public static synchronized ExpandCollapseAnimation getInstance(Context ct)
	{

		if (expandCollapseAnimation == null) 
		{
			expandCollapseAnimation = new ExpandCollapseAnimation();
		}

		ctx = ct;
		return expandCollapseAnimation;
	}

	public static void expand(final View v) 
	{
		// Exact parent width with an UNSPECIFIED height gives the full content height, so the
		// parent must already be laid out or the width measured against is 0.
		v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = v.getMeasuredHeight();

		// Height is zeroed before the view is made visible so the first frame does not flash at
		// full size.
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation() 
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) 
			{
				// At the final frame the height becomes WRAP_CONTENT so the view can resize later;
				// for a target of 200 px, time 0.5 gives 100 px.
				v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() 
			{
				// Tells the framework the animation changes the view's bounds.
				return true;
			}
		};

		a.setDuration(300);
		v.startAnimation(a);
	}


	public static void collapse(final View v) 
	{
		// Uses the last measurement, so the view should have been laid out before collapsing.
		final int initialHeight = v.getMeasuredHeight();

		Animation a = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				if(interpolatedTime == 1)
				{
					// The view is only hidden here; its layout height keeps the last in-between
					// value, which expand resets to 0 anyway. With 200 px, time 0.25 gives 150 px.
					v.setVisibility(View.GONE);
				}
				else
				{
					v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() 
			{
				return true;
			}
		};

		a.setDuration(300);
		v.startAnimation(a);
	}

	public void expandScrollView(final View v,final ScrollView scrollView) 
	{	
		v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = v.getMeasuredHeight();

		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);

		Animation a = new Animation() 
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) 
			{
				v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT 
						: (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() 
			{
				return true;
			}
		};

		a.setDuration(300);

		a.setAnimationListener(new Animation.AnimationListener() 
		{

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// Runs after the final frame, so the fully expanded view is in place before the
				// scroll.
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
		});

		v.startAnimation(a);
	} 
}
