/*
 * DatePicker for use inside a scrolling container. On each touch down that reaches its intercept
 * check, it asks its ancestors not to intercept the rest of the gesture, so their scrolling does
 * not take over drags on the picker. It never intercepts events itself, so they still reach its
 * child views.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.DatePicker;

public class ScrollDatePicker extends DatePicker {

    public ScrollDatePicker(Context context) { super(context); }
    public ScrollDatePicker(Context context, AttributeSet attrs) { super(context, attrs); }
    public ScrollDatePicker(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
    /**
     * This four-argument DatePicker constructor exists only from API 21 on.
     */
    public ScrollDatePicker(Context context, AttributeSet attrs, int defStyle, int defStyleRes) { super(context, attrs, defStyle, defStyleRes); }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The masked action ignores pointer-index bits. The framework clears the disallow request
        // when a gesture ends, so each new down event renews it.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                final ViewParent parent = this.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return false;
        }
        return false;
    }
}
