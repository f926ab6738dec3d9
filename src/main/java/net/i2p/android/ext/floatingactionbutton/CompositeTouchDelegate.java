/*
 * Combines several TouchDelegates behind one view: a down event is offered to each added delegate
 * in turn, and the first that accepts it receives the move, up and cancel events of that gesture.
 * Nothing is passed on until setEnabled(true) is called. clear() empties the list and forgets the
 * current gesture owner.
 */
package net.i2p.android.ext.floatingactionbutton;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;

public class CompositeTouchDelegate extends TouchDelegate {

	private static final Rect emptyRect= new Rect();
	private final ArrayList<TouchDelegate> delegates= new ArrayList<TouchDelegate>();
	/**
	 * Holds the delegate that accepted the last down event; it is set back to null when that
	 * gesture's up or cancel arrives.
	 */
	private TouchDelegate activeDelegate;
	/**
	 * Starts as false, so every event returns false until setEnabled(true) is called.
	 */
	private boolean enabled;

	public CompositeTouchDelegate(final View view) {
		super(emptyRect, view);
	}

	public void addDelegate(final TouchDelegate delegate) {
		delegates.add(delegate);
	}

	public void clear() {
		delegates.clear();
		activeDelegate= null;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		TouchDelegate delegate= null;
                boolean ret = false;
		if (enabled) {
			// Events from secondary pointers match no case here, so they reach no delegate and
			// return false.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// the first delegate that accepts the down event receives the rest of the gesture
				for (int i= 0; i < delegates.size(); ++i) {
					final TouchDelegate current= delegates.get(i);
					if (current.onTouchEvent(event)) {
						activeDelegate= current;
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				delegate= activeDelegate;
				break;
			case MotionEvent.ACTION_UP:				
			case MotionEvent.ACTION_CANCEL:
				// The owner gets the final event and is then forgotten, so the next down searches
				// the list again from the start.
				delegate= activeDelegate;
				activeDelegate= null;
				break;
			}
			if (delegate != null)
				ret = delegate.onTouchEvent(event);
		}
		return ret;
	}

	public void setEnabled(boolean enabled) {
		this.enabled= enabled;
	}
}
