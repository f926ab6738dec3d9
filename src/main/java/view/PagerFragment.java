package view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.FTP.R;

import java.lang.reflect.Field;

public class PagerFragment extends Fragment {

    /**
     * Static, so it always refers to the pager of the most recently created view.
     */
    public static ViewPager pager;

    /**
     * Brings the pager up to date after a new due date by showing the current week's page.
     */
    public static class Refresher {
        public static void refresh(ViewPager pages, boolean smoothScroll) {
            pages.setCurrentItem(MainActivity.getPregnancy().getCurrentWeek(), smoothScroll);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.pager, container, false);

        pager = (ViewPager)rootView.findViewById(R.id.pager);
        // Its saved state names pages of the child manager onDetach drops, so a re-added fragment
        // would fail to restore it.
        pager.setSaveEnabled(false);

        PagerTabStrip pts = (PagerTabStrip)rootView.findViewById(R.id.tabstriptext);
        pts.setTabIndicatorColor(getResources().getColor(R.color.button_purple_3_light));

        pager.setAdapter(createAdapter());
        // Only the single-int callback acts, and it notifies MainActivity. The other two are
        // intentionally empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((MainActivity)(getActivity())).onWeekSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // The current week is used directly as the 0-based page index. It is set after the adapter
        // so the page exists.
        pager.setCurrentItem(MainActivity.getPregnancy().getCurrentWeek());
        return rootView;
    }

    private PagerAdapter createAdapter() {
        // Pages are nested fragments, so they use the child fragment manager.
        return new WeekPagerAdapter(getActivity(), getChildFragmentManager());
    }

    // Drops the child fragment manager so a re-attached fragment starts with a fresh one
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Relies on the support library's private field name. If that name is missing,
            // onDetach throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
