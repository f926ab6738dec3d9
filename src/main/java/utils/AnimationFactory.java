package utils;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationFactory
{
    public static Animation createSlideUpAnimation()
    {
        // The view starts 20% of the parent's height below its place and decelerates into it over
        // 170 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.2F, Animation.RELATIVE_TO_PARENT, 0.0F);
        animation.setDuration(170L);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }
}
