/*
 * Moves and fades one view for a parallax effect. On API 11 and later, setOffset and
 * setAlphaProgress set the view's translationY and alpha directly. On older versions they go
 * through applyOffset, which a subclass provides, and applyAlpha, which queues an AlphaAnimation.
 * Queued animations take effect only when commitAnimations puts them into a zero-length
 * AnimationSet on the view. The view is held through a WeakReference, so every call does nothing
 * once it has been collected.
 */
package utils.parallaxscroll;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ParallaxItem {

	/**
	 * Evaluated once at class load; it chooses between the property path and the animation path in
	 * the setters.
	 */
	public static boolean hasNativeTranslation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    protected WeakReference<View> viewRef;

    /**
     * Offset in pixels already applied by a subclass, so it can apply only the difference next
     * time.
     */
    protected int lastOffset = 0;

    protected List<Animation> pendingAnimations = new ArrayList<Animation>();

    public ParallaxItem(View view) {
        viewRef = new WeakReference<View>(view);
    }

    @SuppressLint("NewApi")
    public void setOffset(float off) {
        View view = viewRef.get();
        if (view != null) {
            if (hasNativeTranslation) {
                view.setTranslationY(off);
            } else {
                applyOffset(view, off);
            }
        }
    }

    public void setAlphaProgress(float alpha) {
        View view = viewRef.get();
        if (view != null) {
            if (hasNativeTranslation) {
                view.setAlpha(alpha);
            } else {
                applyAlpha(view, alpha);
            }
        }
    }

    /**
     * Both this method and commitAnimations lock the item, so an add cannot interleave with a
     * commit that is reading or clearing the list.
     */
    protected synchronized void addAnimation(Animation animation) {
        pendingAnimations.add(animation);
    }

    protected void applyAlpha(View view, float alpha) {
        // The start and end values are equal, so the view is held at that alpha rather than
        // animated.
        addAnimation(new AlphaAnimation(alpha, alpha));
    }

    protected abstract void applyOffset(View view, float offset);

    protected synchronized void commitAnimations() {
        View view = viewRef.get();
        if (view != null) {
            AnimationSet set = new AnimationSet(true);
            for (Animation animation : pendingAnimations) {
                if (animation != null) {
                    set.addAnimation(animation);
                }
            }
            // A zero duration with fill-after applies the end values at once and keeps them after
            // the set finishes.
            set.setDuration(0);
            set.setFillAfter(true);
            view.setAnimation(set);
            set.start();
            // The queue is cleared only when a view was present; if the view was collected, queued
            // animations stay in the list.
            pendingAnimations.clear();
        }
    }
}
