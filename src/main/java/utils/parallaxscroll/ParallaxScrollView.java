/*
 * ScrollView that shifts some of its content by less than the scroll distance to create a parallax
 * effect. After inflation it wraps up to parallaxChildCount children of its first child, if that
 * child is a ViewGroup, in OffsetItems. On each scroll, every item moves by the scroll position
 * divided by a factor that grows geometrically down the list, so later items move less. When an
 * alpha factor is set, the items also fade. The factors and the child count can be set through the
 * ParallaxScroll attributes.
 */
package utils.parallaxscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

public class ParallaxScrollView extends ScrollView {
    private int parallaxChildCount = 1;
    private float childFactorStep = 1.9f;
    private float initialFactor = 1.9f;

    /**
     * The value -1 turns fading off; any other value enables it in onScrollChanged.
     */
    private float alphaFactor = -1;
    private ArrayList<ParallaxItem> parallaxItems = new ArrayList<ParallaxItem>();

	/**
	 * This constructor reads no attributes, so the field defaults apply.
	 */
	public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        // The defaults match the field initialisers.
        final TypedArray a = context.obtainStyledAttributes(attrs, com.parallax.R.styleable.ParallaxScroll);
        initialFactor = a.getFloat(com.parallax.R.styleable.ParallaxScroll_parallax_factor, 1.9f);
        alphaFactor = a.getFloat(com.parallax.R.styleable.ParallaxScroll_alpha_factor, -1);
        childFactorStep = a.getFloat(com.parallax.R.styleable.ParallaxScroll_inner_parallax_factor, 1.9f);
        parallaxChildCount = a.getInt(com.parallax.R.styleable.ParallaxScroll_parallax_views_num, 1);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectChildren();
    }

    private void collectChildren() {
        // If there is no child, or the first child is not a ViewGroup, no items are created and
        // scrolling moves nothing extra.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup child = (ViewGroup) getChildAt(0);
            int max = Math.min(parallaxChildCount, child.getChildCount());
            for (int i = 0; i < max; ++i) {
                parallaxItems.add(new OffsetItem(child.getChildAt(i)));
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // With the defaults and t = 190, the first item moves 190 / 1.9 = 100 px, the second 190 /
        // 3.61 ≈ 52.6 px, and the factor then becomes 6.859.
        float currentFactor = initialFactor;
        // Uses a local copy so that dividing it for each item leaves the field unchanged.
        float alphaFactor = this.alphaFactor;
        for (ParallaxItem item : parallaxItems) {
            item.setOffset(t / currentFactor);
            currentFactor *= childFactorStep;

            if (alphaFactor != -1) {
            	// With alphaFactor 2 and t = 100, the first item gets 100 / 200 = 0.5. The copy
            	// then becomes 2 / 2 = 1, so the second item gets 100 / 100 = 1. At or above the
            	// top (t <= 0), every item is fully opaque.
            	item.setAlphaProgress(t <= 0 ? 1 : 100 / (alphaFactor * t));
            	alphaFactor /= this.alphaFactor;
            }
            // Commits whatever the two setters queued for this item on the pre-API 11 path.
            item.commitAnimations(); // refresh animations
        }
    }

    /**
     * Its applyOffset is used only when ParallaxItem.hasNativeTranslation is false.
     */
    protected class OffsetItem extends ParallaxItem {

        public OffsetItem(View view) {
            super(view);
        }

        @Override
        protected void applyOffset(View view, float offset) {
            // offsetTopAndBottom moves the view relative to its current place, so only the change
            // is applied. For example, with lastOffset 40 and offset 52.7, it moves 52 - 40 = 12
            // px and stores 52.
            view.offsetTopAndBottom((int) offset - lastOffset);
            lastOffset = (int) offset;
        }
    }
}
