/*
 * Stores the MainActivity passed to its constructor in a private field.
 */
package utils;

import view.MainActivity;

public class ActivityHolder
{
    private MainActivity activity;
    public ActivityHolder (MainActivity activity)
    {
    	this.activity = activity;
    }
}
