/*
 * Robolectric tests of the trimester list tab. open() launches the app, moves the due date so
 * today is in week 16, opens the list tab and returns the fragment container. It also sets the
 * field a, which later asserts read. The tests check that each switch shows one list with every
 * row laid out, that only the current week is purple, and that a tapped row opens its page.
 */
package view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.*;
import com.FTP.R;
import java.time.Duration;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
    static final int[] LISTS = {R.id.trimester_1_list, R.id.trimester_2_list, R.id.trimester_3_list};
    MainActivity a;

    /** Launches with today in week 16 (page 15, trimester 2) and opens the list tab. */
    View open() throws Exception {
        a = AppStart.launch();
        Calendar due = Calendar.getInstance();
        // The due date is 175 days ahead (280 - 7 * 15), so counting a 280-day term back from it,
        // 105 days, or 15 whole weeks, have passed.
        due.add(Calendar.DATE, 280 - 7 * 15);
        MainActivity.getPregnancy().setDueDate(due);
        click(a.findViewById(R.id.actionbar_listview));
        return a.findViewById(R.id.fragment_layout);
    }

    static void click(View v) {
        v.performClick();
        // Runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void shown(View root, int n) {
        for (int i = 0; i < 3; i++)
            assertEquals("list " + (i + 1), i + 1 == n ? View.VISIBLE : View.GONE, root.findViewById(LISTS[i]).getVisibility());
    }

    @Test
    public void switchesShowOneTrimesterList() throws Exception {
        View root = open();
        shown(root, 2);
        int[] order = {1, 3, 2};
        for (int n : order) {
            click(root.findViewById(new int[] {R.id.week_switch1, R.id.week_switch2, R.id.week_switch3}[n - 1]));
            shown(root, n);
            ListView list = root.findViewById(LISTS[n - 1]);
            // getAdapter() is the header wrapper, so its count includes headers. An exact 20000 px
            // height lets every row fit, since ListView creates children only for rows that fit.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 20000);
            assertEquals(list.getAdapter().getCount(), list.getChildCount());
        }
        for (int id : LISTS) {
            ListView list = root.findViewById(id);
            for (int i = 0; i < list.getChildCount(); i++) assertSame(list, list.getChildAt(i).getParent());
        }
    }

    @Test
    public void highlightsOnlyCurrentWeek() throws Exception {
        ListView list = open().findViewById(R.id.trimester_2_list);
        // Unwrapped positions skip the header, so row 2 being week 16 means this list starts at
        // week 14.
        ListAdapter ad = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int purple = a.getResources().getColor(R.color.button_purple_4), grey = a.getResources().getColor(R.color.list_colour);
        TextView cur = (TextView) ad.getView(2, null, list);
        assertTrue(cur.getText().toString().startsWith("Week 16: "));
        assertEquals(purple, cur.getCurrentTextColor());
        assertEquals(grey, ((TextView) ad.getView(0, null, list)).getCurrentTextColor());
        // Passes the purple view as convertView to check that a recycled row goes back to grey.
        assertEquals(grey, ((TextView) ad.getView(1, cur, list)).getCurrentTextColor());
    }

    @Test
    public void tappedWeekOpensItsPage() throws Exception {
        ListView list = open().findViewById(R.id.trimester_2_list);
        // Position 1 counts the header, so it is week 14; with week 16 on page 15, that is page
        // 13.
        list.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof PagerFragment);
        assertEquals(13, PagerFragment.pager.getCurrentItem());
        assertEquals("Press 'My Week' to return to your current week.", ShadowToast.getTextOfLatestToast());
    }
}
