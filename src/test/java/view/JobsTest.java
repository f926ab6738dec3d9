/*
 * Robolectric walks through the app's user jobs on MainActivity; each test starts from a launch
 * with or without a stored due date, then clicks, picks dates and reads dialogs, intents, alarms
 * and toasts. Static state that fragments and dialogs keep between tests is reset through
 * reflection in setUp, and tearDown dismisses dialogs and stops the local sync server. Small
 * helpers drain or advance the main looper, poll for background work, format dates as the app
 * shows them, and find pager pages, list rows and started intents.
 */
package view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.FTP.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cytefen.billingutil.IabHelper;
import com.cytefen.billingutil.Purchase;
import com.cytefen.dialog.InvalidCycleDialog;
import com.cytefen.dialog.InvalidDueDateDialog;
import com.cytefen.dialog.MilestoneDialog;
import com.cytefen.dialog.RemoveAdsDialog;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import model.Event;
import model.Milestone;
import services.MilestoneService;
import syncserver.SyncServer;
import utils.PurchaseChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test per job of JOBS.md, each along the user's path through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Before
    public void setUp() throws Exception {
        // With the tutorial marked as already shown, only job 5 sees the showcase, after clearing
        // the flag itself.
        field(WeekFragment.class, "shownTutorial").set(null, true);
        // Each of these dialogs' static shown flags is cleared, so every test starts with none of
        // them marked as shown.
        for (Class<?> c : new Class<?>[] {InvalidCycleDialog.class, InvalidDueDateDialog.class, MilestoneDialog.class, RemoveAdsDialog.class})
            field(c, "shown").set(null, false);
        // Any purchase a test starts without queueing its own answer gets response 3, which job 10
        // shows ends in the payment-failure toast.
        IabHelper.answerNextPurchase(3, null);
    }

    @After
    public void tearDown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
        idle();
        SyncServer.stop();
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by one second, which also runs messages posted with a delay
     * up to then, unlike idle().
     */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Polls up to 300 times with 20 ms sleeps, about six seconds, then asserts, so a timeout fails
     * the test.
     */
    static void waitFor(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(c.getAsBoolean());
    }

    /**
     * Keeps the current time of day, but the pattern prints only the date, in the same form as
     * DataListener's texts.
     */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(c.getTime());
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /**
     * Seeds the stored due date that MainActivity reads at start, so the app opens on the weekly
     * pages.
     */
    static MainActivity launch(int dueDays) throws Exception {
        prefs().edit().putString("dueDate", day(dueDays)).commit();
        return AppStart.launch();
    }

    static Fragment tab(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void click(MainActivity a, int id) {
        click(a.findViewById(id));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Moves the picker to the day that lies the given number of days from today.
     */
    static void setDate(MainActivity a, int picker, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        ((DatePicker) a.findViewById(picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static String content() {
        return dialog().getContentView().getText().toString();
    }

    static void positive() {
        click(dialog().getActionButton(DialogAction.POSITIVE));
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Unwraps a chooser intent, checks that it wraps a send intent, and returns that.
     */
    static Intent chooser() {
        Intent i = next();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * Searches the pager's child fragments by their position argument; only pages that the pager
     * has created have a view, so any other position fails.
     */
    static View page(MainActivity a, int pos) {
        for (Fragment f : a.getFragment().getChildFragmentManager().getFragments())
            if (f.getArguments().getInt("position") == pos && f.getView() != null) return f.getView();
        throw new AssertionError("no page " + pos);
    }

    static Event week(int pos) {
        return MainActivity.getPregnancy().getWeek(pos);
    }

    /**
     * Counts v and every descendant that is an instance of c.
     */
    static int count(View v, Class<?> c) {
        int n = c.isInstance(v) ? 1 : 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), c);
        return n;
    }

    @Test
    public void job1_startCopiesDatabaseLoadsWeeksAndOpensTab() throws Exception {
        // A fresh start without a stored due date: the copied database is non-empty, all 40 weeks
        // and 6 milestones are loaded, and the calculator tab opens.
        MainActivity a = AppStart.launch();
        assertTrue(a.getDatabasePath("ftpdatabase.db").length() > 0);
        assertEquals("40", week(39).getWeek());
        assertEquals(6, MainActivity.getPregnancy().getMilestones().length);
        assertTrue(tab(a) instanceof CalculatorFragment);
        a = launch(100);
        assertTrue(tab(a) instanceof PagerFragment);
        // With the due date 100 days ahead, the start is 180 days ago and 180 / 7 gives page 25.
        assertEquals(25, PagerFragment.pager.getCurrentItem());
    }

    @Test
    public void job2_calculateFromLastPeriodShowsWeekAndDetails() throws Exception {
        MainActivity a = AppStart.launch();
        click(a, R.id.calculator_calculate_option);
        later();
        // 365 days ago plus 280 falls before today, so the dialog names the earliest accepted last
        // period, 280 days ago, and the calculator stays open.
        setDate(a, R.id.datepicker_lmc, -365);
        click(a, R.id.fab_calculate);
        assertTrue(content().contains(day(-280)));
        positive();
        assertTrue(tab(a) instanceof CalculatorFragment);
        setDate(a, R.id.datepicker_lmc, -72);
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(8);
        click(a, R.id.fab_calculate);
        // Due in 210 days puts the start 70 days ago and conception 56 days ago, and 56 days are 8
        // weeks; the pager then opens on page 70 / 7 = 10.
        String s = text(dialog().getCustomView(), R.id.fetus_details_content);
        assertTrue(s, s.contains(day(210)) && s.contains(day(-56)) && s.contains("8 Weeks."));
        positive();
        assertTrue(tab(a) instanceof PagerFragment);
        assertEquals(10, PagerFragment.pager.getCurrentItem());
    }

    @Test
    public void job3_enterDueDateOpensWeekAndIsManual() throws Exception {
        MainActivity a = AppStart.launch();
        click(a, R.id.calculator_enter_option);
        later();
        // Three days ahead is before the earliest accepted seven, so the dialog names the latest
        // accepted day, 280 days ahead.
        setDate(a, R.id.datepicker_due_date, 3);
        click(a, R.id.fab_calculate);
        assertTrue(content().contains(day(280)));
        positive();
        setDate(a, R.id.datepicker_due_date, 150);
        click(a, R.id.fab_calculate);
        assertTrue(tab(a) instanceof PagerFragment);
        // Due in 150 days puts the start 130 days ago, and 130 / 7 = 18.
        assertEquals(18, PagerFragment.pager.getCurrentItem());
        assertTrue(a.getPrefs().getBoolean("_pref_manual_due_date", false));
    }

    @Test
    public void job4_calculatorWithDueDateOffersBothPanels() throws Exception {
        MainActivity a = launch(100);
        // Each pair is the option to tap and the panel it must reveal: recalculating shows the
        // last-period calculator, re-entering shows the due date entry.
        int[][] flows = {{R.id.calculator_recalculate_option, R.id.calculator}, {R.id.calculator_reenter_option, R.id.calculator_enter_due_date}};
        for (int[] f : flows) {
            click(a, R.id.actionbar_calculator);
            // Before either option is chosen, the calculator shows the current due date in the
            // stored text form.
            assertEquals(day(100), text(a.getWindow().getDecorView(), R.id.current_due_date_estimate));
            click(a, f[0]);
            later();
            assertEquals(View.GONE, a.findViewById(R.id.calculator_choice_due_date_existent).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(f[1]).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.fab_calculate).getVisibility());
        }
    }

    @Test
    public void job5_weeklyPagesTitlesContentMyWeekAndTutorial() throws Exception {
        // Cleared here only, so this launch shows the tutorial once; the flag is set again
        // afterwards, and the relaunch at the end shows none.
        field(WeekFragment.class, "shownTutorial").set(null, false);
        MainActivity a = launch(100);
        PagerAdapter ad = PagerFragment.pager.getAdapter();
        assertEquals(40, ad.getCount());
        // Titles are padded with two spaces on each side.
        assertEquals("  Week 1  ", ad.getPageTitle(0).toString());
        assertEquals("  Week 40  ", ad.getPageTitle(39).toString());
        assertEquals(25, PagerFragment.pager.getCurrentItem());
        View v = page(a, 25);
        assertEquals("Week 26: " + week(25).getTitle(), text(v, R.id.what_to_expect));
        assertEquals(week(25).getDescription(), text(v, R.id.week_desciptions));
        // The switch back to today's week is hidden on today's page and shown on any other.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.action_week_switch).getVisibility());
        ImageView img = v.findViewById(R.id.embryoimg);
        // The image loads asynchronously, so the test waits for a bitmap and then checks that it
        // is the one cached for week 26's asset.
        waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
        assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri("assets://week26.jpg", MainActivity.imageLoader.getMemoryCache())
                .contains(((BitmapDrawable) img.getDrawable()).getBitmap()));
        assertEquals(1, count(a.getWindow().getDecorView(), ShowcaseView.class));
        PagerFragment.pager.setCurrentItem(24);
        idle();
        View back = page(a, 24).findViewById(R.id.action_week_switch);
        assertEquals(View.VISIBLE, back.getVisibility());
        click(back);
        // Tapping the switch on page 24 returns the pager to today's page 25.
        assertEquals(25, PagerFragment.pager.getCurrentItem());
        assertEquals(0, count(launch(100).getWindow().getDecorView(), ShowcaseView.class));
    }

    @Test
    public void job6_readMoreOpensWeekLink() throws Exception {
        MainActivity a = launch(100);
        click(page(a, 25).findViewById(R.id.action_read_more));
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // Read more opens the week's link with a view intent.
        assertEquals(week(25).getLink(), i.getDataString());
    }

    @Test
    public void job7_shareWeekWritesImageAndOpensChooser() throws Exception {
        MainActivity a = launch(100);
        click(page(a, 25).findViewById(R.id.action_share));
        // Sharing first writes the week's image as week26.jpg to external storage; the chooser's
        // send intent streams that file, and its text includes the description.
        File f = new File(Environment.getExternalStorageDirectory(), "week26.jpg");
        assertTrue(f.length() > 0);
        Intent send = chooser();
        assertEquals(f.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(week(25).getDescription()));
    }

    /**
     * Asserts that only the given 1-based trimester's list is visible.
     */
    static void shown(MainActivity a, int list) {
        int[] ids = {R.id.trimester_1_list, R.id.trimester_2_list, R.id.trimester_3_list};
        for (int i = 0; i < 3; i++)
            assertEquals(i + 1 == list ? View.VISIBLE : View.GONE, a.findViewById(ids[i]).getVisibility());
    }

    /**
     * Builds the row view straight from the adapter, without a recycled view.
     */
    static TextView row(ListView l, int pos) {
        return (TextView) l.getAdapter().getView(pos, null, l);
    }

    @Test
    public void job8_listTabTrimestersHighlightAndTap() throws Exception {
        MainActivity a = launch(100);
        click(a, R.id.actionbar_listview);
        assertTrue(tab(a) instanceof TimetableListFragment);
        // Today's week 26 lies in trimester 2, so that list opens first.
        shown(a, 2);
        ListView l = a.findViewById(R.id.trimester_2_list);
        int hi = a.getResources().getColor(R.color.button_purple_3_light);
        // Row 13 of trimester 2 is week 14 + 13 = 26, today's week, and only it gets the highlight
        // colour; row 12 has no colour background.
        TextView cur = row(l, 13);
        assertTrue(cur.getText().toString().startsWith("Week 26:"));
        assertEquals(hi, ((ColorDrawable) cur.getBackground()).getColor());
        assertFalse(row(l, 12).getBackground() instanceof ColorDrawable);
        click(a, R.id.week_switch1);
        shown(a, 1);
        click(a, R.id.week_switch3);
        shown(a, 3);
        ((ListView) a.findViewById(R.id.trimester_3_list)).performItemClick(null, 1, 0);
        later();
        assertTrue(tab(a) instanceof PagerFragment);
        // Row 1 of trimester 3 is week 29, page 27; the pager opens there, and a toast mentions My
        // Week.
        assertEquals(27, PagerFragment.pager.getCurrentItem());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("My Week"));
    }

    @Test
    public void job9_milestoneAlarmsNotificationDialogAndShare() throws Exception {
        MainActivity a = launch(88);
        SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH);
        Set<String> got = new HashSet<>();
        Intent alarm = null;
        for (ScheduledAlarm s : shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(s.operation).getSavedIntent();
            got.add(i.getIntExtra("week", 0) + " " + f.format(new Date(s.triggerAtTime)));
            // The week 37 alarm's intent is kept to start the service with below.
            if (i.getIntExtra("week", 0) == 37) alarm = i;
        }
        // Due in 88 days puts the start 192 days ago. Week 37 begins 36 × 7 = 252 days after it,
        // 60 days ahead, and week 40 begins 273 days after it, 81 days ahead; both alarms fire at
        // 10:01, and no other alarm is set.
        assertEquals(new HashSet<>(Arrays.asList("37 " + day(60) + " 10:01", "40 " + day(81) + " 10:01")), got);
        // Running the service with the alarm intent posts notification id 37, which carries that
        // milestone's message.
        Robolectric.buildService(MilestoneService.class, alarm).create().startCommand(0, 1);
        Milestone m = MainActivity.getPregnancy().getMilestoneForWeek(37);
        Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(37);
        assertEquals(m.getMessage(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Opening the notification's content intent starts MainActivity with the milestone dialog;
        // its positive button shares text that starts with the milestone's title.
        MainActivity b = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        waitFor(() -> tab(b) != null);
        assertTrue(content().startsWith(m.getMessage()));
        positive();
        assertTrue(chooser().getStringExtra(Intent.EXTRA_TEXT).startsWith(m.getTitle()));
    }

    @Test
    public void job10_removeAdsFailsUnpaidAndStoresAndSyncsAPurchase() throws Exception {
        // The startup counter is seeded at 3, so this start brings up the remove-ads dialog, as
        // the fourth resume does in PaymentsRulesTest.
        app().getSharedPreferences("", 0).edit().putInt("_startup_count", 3).commit();
        MainActivity a = AppStart.launch();
        assertEquals(a.getString(R.string.remove_ads), dialog().getTitleView().getText().toString());
        // Buying uses the response 3 queued in setUp, which ends in the failure toast and stores
        // nothing.
        positive();
        assertEquals(a.getString(R.string.billing_payment_fail), ShadowToast.getTextOfLatestToast());
        PurchaseChecker pc = new PurchaseChecker(a);
        assertFalse(pc.isAdsRemoved() || pc.hasPayment());
        SyncServer.start(8765);
        String json = "{\"productId\":\"ftp_adfree\",\"orderId\":\"GPA.1\"}";
        // Now an answer of 0 with an ad-free purchase is queued; tapping the button stores the
        // purchase and removes ads, and the background sync sends its order id to the local
        // server.
        IabHelper.answerNextPurchase(0, new Purchase("inapp", json, "sig"));
        click(a, R.id.remove_ads_button1);
        assertTrue(pc.hasPayment() && pc.isAdsRemoved());
        assertEquals(json, pc.getPaymentData());
        waitFor(pc::isSynced);
        assertEquals("GPA.1", SyncServer.getRegistrations().get(0).get("orderid"));
    }

    @Test
    public void job11_interstitialOnlyWhileAdsShown() throws Exception {
        Field ad = field(MainActivity.class, "interstitialAd");
        MainActivity a = launch(100);
        // The interstitial exists while ads are shown; after removeAds the next launch leaves it
        // null. Page changes are run in both states without further checks.
        assertNotNull(ad.get(a));
        PagerFragment.pager.setCurrentItem(3);
        idle();
        new PurchaseChecker(a).removeAds();
        a = launch(100);
        assertNull(ad.get(a));
        PagerFragment.pager.setCurrentItem(3);
        idle();
    }

    @Test
    public void job12_ratePromptOnThirdLaunchOpensStore() throws Exception {
        // Two earlier launches and a first launch about 32 minutes ago make this start the third
        // one past half an hour, so the rate prompt opens; its positive button opens the app's
        // store listing through a view intent.
        app().getSharedPreferences("appratings", 0).edit().putLong("launch_count", 2)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 1900000L).commit();
        AppStart.launch();
        assertEquals("Rate Our App", dialog().getTitleView().getText().toString());
        positive();
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.FTP", i.getDataString());
    }

    @Test
    public void job13_restartRestoresCalculatedAndManualDueDate() throws Exception {
        MainActivity a = AppStart.launch();
        click(a, R.id.calculator_calculate_option);
        later();
        setDate(a, R.id.datepicker_lmc, -72);
        click(a, R.id.fab_calculate);
        positive();
        // With the spinner untouched the due date lands 208 days ahead, which is -72 + 280, so the
        // cycle term adds nothing; the test waits until the background write has stored that text.
        waitFor(() -> day(208).equals(prefs().getString("dueDate", "")));
        a = AppStart.launch();
        assertEquals(day(208), MainActivity.getPregnancy().getDueDateText());
        // The restart reads it back: the start is 72 days ago, and 72 / 7 = 10.
        assertEquals(10, PagerFragment.pager.getCurrentItem());
        click(a, R.id.actionbar_calculator);
        click(a, R.id.calculator_reenter_option);
        later();
        setDate(a, R.id.datepicker_due_date, 150);
        click(a, R.id.fab_calculate);
        // Re-entering a due date turns on manual mode, so the text is also kept as dueDateManual,
        // and the next start shows it.
        waitFor(() -> day(150).equals(prefs().getString("dueDateManual", "")));
        AppStart.launch();
        assertEquals(day(150), MainActivity.getPregnancy().getDueDateText());
    }

    @Test
    public void job14_parallaxCompatPageFabAnimationAndPicker() throws Exception {
        MainActivity a = launch(100);
        ViewGroup page = (ViewGroup) page(a, 25);
        View sv = page.getChildAt(0), img = page.findViewById(R.id.embryoimg), title = page.findViewById(R.id.what_to_expect);
        sv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        sv.layout(0, 0, 300, 100);
        // At a scroll of 19 the image is expected to move down 10 while the title stays put.
        sv.scrollTo(0, 19);
        assertEquals(10f, img.getTranslationY(), 0);
        assertEquals(0f, title.getTranslationY(), 0);

        // WeekCompatFragment shows page 3 on its own as week 4; page 3 is not today's, so its
        // switch button is visible.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, WeekCompatFragment.newInstance(3, a)).commit();
        idle();
        View v = tab(a).getView();
        assertEquals("Week 4: " + week(3).getTitle(), text(v, R.id.what_to_expect));
        assertEquals(View.VISIBLE, v.findViewById(R.id.action_week_switch).getVisibility());

        click(a, R.id.actionbar_calculator);
        a.findViewById(R.id.calculator_recalculate_option).performClick();
        // The animation is read right after the click, before idle() can run it to its end; it
        // slides the button in over 170 ms.
        Animation anim = a.findViewById(R.id.fab_calculate).getAnimation();
        idle();
        assertTrue(anim instanceof TranslateAnimation);
        assertEquals(170, anim.getDuration());

        boolean[] held = {false};
        FrameLayout parent = new FrameLayout(a) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean b) {
                held[0] = b;
            }
        };
        // Inside a parent, the picker asks on touch down that the parent stop intercepting, and
        // returns false, so the gesture still reaches the picker itself.
        ScrollDatePicker p = new ScrollDatePicker(a);
        parent.addView(p);
        assertFalse(p.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        assertTrue(held[0]);
    }
}
