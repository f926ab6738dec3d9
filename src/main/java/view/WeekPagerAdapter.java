/*
 * Supplies the weekly pager with 40 week pages. On Honeycomb and later it creates the
 * floating-menu WeekFragment, and on earlier versions WeekCompatFragment; page titles come from
 * the same class.
 */
package view;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * As a FragmentStatePagerAdapter, it may destroy off-screen pages and rebuild them from saved
 * state, so each page keeps its week in its arguments.
 */
public class WeekPagerAdapter extends FragmentStatePagerAdapter {
    Context context = null;

    @Override
    public CharSequence getPageTitle (int position) {
        return titleForPosition(position);
    }

    public WeekPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Positions run from 0 to 39 and are shown as weeks 1 to 40.
        return 40;
    }

    @Override
    public Fragment getItem(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return WeekFragment.newInstance(position, context);
        }
        else {
            return WeekCompatFragment.newInstance(position, context);
        }
    }

    public String titleForPosition(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return WeekFragment.weekTitle(context, position);
        }
        else {
            return WeekCompatFragment.weekTitle(context, position);
        }
    }
}
