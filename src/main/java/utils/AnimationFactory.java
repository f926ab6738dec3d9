package utils;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationFactory
{
    public static Animation createSlideUpAnimation()
    {
        // Type 2 is Animation.RELATIVE_TO_PARENT. The view starts 20% of the parent's height below
        // its place and decelerates into it over 170 ms.
        Animation localAnimation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 0.2F, 2, 0.0F);
        localAnimation.setDuration(170L);
        localAnimation.setInterpolator(new DecelerateInterpolator());
        return localAnimation;
    }
}
