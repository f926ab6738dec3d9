/*
 * Robolectric tests of small parts: ParallaxScrollView moving and fading its first children on
 * scroll, CompositeTouchDelegate keeping a gesture with the delegate that took its down event,
 * SkuDetails reading a listing, and both week fragments inflating with no events. call() reaches
 * protected View methods by reflection, and moved() compares translation and alpha pairs.
 */
package view;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.LinearLayout;
import com.FTP.R;
import com.cytefen.billingutil.SkuDetails;
import java.util.*;
import model.DataListener;
import net.i2p.android.ext.floatingactionbutton.CompositeTouchDelegate;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import utils.parallaxscroll.ParallaxScrollView;

@RunWith(RobolectricTestRunner.class)
public class PartsRulesTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * A negative t calls the no-argument method m; otherwise it calls m(0, t, 0, 0), which for
     * onScrollChanged is a vertical scroll from 0 to t. The method is looked up on View, but
     * invoke still runs the subclass override.
     */
    static void call(View v, String m, int t) throws Exception {
        if (t < 0) {
            java.lang.reflect.Method f = View.class.getDeclaredMethod(m);
            f.setAccessible(true);
            f.invoke(v);
        } else {
            java.lang.reflect.Method f = View.class.getDeclaredMethod(m, int.class, int.class, int.class, int.class);
            f.setAccessible(true);
            f.invoke(v, 0, t, 0, 0);
        }
    }

    /**
     * Values come in (translationY, alpha) pairs for children 0, 1 and so on; a trailing odd value
     * is ignored.
     */
    static void moved(ViewGroup g, float... yAlpha) {
        for (int i = 0; i < yAlpha.length / 2; i++) {
            assertEquals("y" + i, yAlpha[2 * i], g.getChildAt(i).getTranslationY(), 0.01);
            assertEquals("alpha" + i, yAlpha[2 * i + 1], g.getChildAt(i).getAlpha(), 0.001);
        }
    }

    @Test
    public void parallaxMovesFirstChildren() throws Exception {
        ViewGroup page = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.weekly_view, null);
        ParallaxScrollView sv = (ParallaxScrollView) page.getChildAt(0);
        call(sv, "onScrollChanged", 190);
        moved((ViewGroup) sv.getChildAt(0), 100, 1, 0, 1);

        sv = new ParallaxScrollView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.parallax_factor, "2").addAttribute(R.attr.alpha_factor, "2")
                .addAttribute(R.attr.inner_parallax_factor, "3").addAttribute(R.attr.parallax_views_num, "3").build());
        LinearLayout ll = new LinearLayout(ctx);
        // There are four children against parallax_views_num 3, so the fourth must stay put.
        for (int i = 0; i < 4; i++) ll.addView(new View(ctx));
        sv.addView(ll);
        // The view was built in code rather than inflated, so onFinishInflate is run by hand
        // before scrolling.
        call(sv, "onFinishInflate", -1);
        call(sv, "onScrollChanged", 100);
        // A scroll of 100 moves the first three children by 100/2, 100/(2*3) and 100/(2*3*3); each
        // further child is divided again by the inner factor 3.
        moved(ll, 50, 0.5f, 100 / 6f, 1, 100 / 18f, 2, 0, 1);
        call(sv, "onScrollChanged", 0);
        moved(ll, 0, 1, 0, 1, 0, 1);
    }

    @Test
    public void compositeTouchDelegateKeepsGestureWithDownTaker() {
        List<String> log = new ArrayList<>();
        View v = new View(ctx);
        CompositeTouchDelegate c = new CompositeTouchDelegate(v);
        for (String n : new String[] {"a", "b", "c"})
            c.addDelegate(new TouchDelegate(new Rect(), v) {
                @Override
                public boolean onTouchEvent(MotionEvent e) {
                    log.add(n + e.getAction());
                    return !n.equals("a");
                }
            });
        c.setEnabled(true);
        int[] actions = {0, 2, 1, 2};
        boolean[] handled = {true, true, true, false};
        for (int i = 0; i < 4; i++)
            assertEquals("event " + i, handled[i], c.onTouchEvent(MotionEvent.obtain(0, 0, actions[i], 1, 1, 0)));
        // Delegate a is offered the down (action 0) and declines, b takes it, and c is never
        // asked. The move and the up then go only to b, and the move after the up reaches no
        // delegate and returns false.
        assertEquals(Arrays.asList("a0", "b0", "b2", "b1"), log);
        c.setEnabled(false);
        assertFalse(c.onTouchEvent(MotionEvent.obtain(0, 0, 0, 1, 1, 0)));
        // Once disabled, it answers false without calling any delegate.
        assertEquals(4, log.size());
    }

    @Test
    public void skuDetailsReadsListing() throws Exception {
        String json = "{\"productId\":\"addfree\",\"type\":\"inapp\",\"price\":\"$1.99\"}";
        SkuDetails s = new SkuDetails("inapp", json);
        assertEquals("addfree", s.getProductId());
        assertEquals("SkuDetails:" + json, s.toString());
        assertThrows(JSONException.class, () -> new SkuDetails("inapp", "{productId"));
    }

    @Test
    public void weekPagesOpenWhileNoWeekDataIsFound() throws Exception {
        MainActivity a = AppStart.launch();
        JobsTest.field(MainActivity.class, "pregnancy").set(null, new DataListener());
        // Flags 0 opens the database read-write; deleting every events row leaves no week data to
        // find.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("ftpdatabase.db").getPath(), null, 0);
        db.delete("events", null, null);
        db.close();
        for (Fragment page : new Fragment[] {WeekFragment.newInstance(3, a), WeekCompatFragment.newInstance(3, a)}) {
            a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, page).commit();
            JobsTest.idle();
            assertNotNull(page.getView().findViewById(R.id.embryoimg));
        }
    }
}
