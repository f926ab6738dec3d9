package utils;

import view.MainActivity;

public class ActivityHolder
{
    private MainActivity m;
    /**
     * Holds the MainActivity it is given.
     */
    public ActivityHolder (MainActivity activity)
    {
    	m = activity;
    }
}
