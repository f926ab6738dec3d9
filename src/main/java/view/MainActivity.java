/*
 * Main screen of the app. onCreate builds the custom action-bar tabs and loads the due date from
 * the default preferences into a static DataListener. It also sets up an interstitial ad while ads
 * are not removed, starts LoadDataTask, and opens a milestone dialog when launched from a
 * notification. The current instance, the pregnancy model, the payment engine and the background
 * flag are static, so other classes reach them through static getters, and each new instance
 * overwrites them. Milestone alarms start MilestoneService, whose notification reopens this
 * activity with the ID extra that handleIntent reads.
 */
package view;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import app.database.DatabaseHelper;
import app.listeners.ActionBarTabListener;
import app.listeners.PaymentConfirmListener;
import com.FTP.R;
import com.cytefen.dialog.MilestoneDialog;
import com.cytefen.dialog.RemoveAdsDialog;
import com.cytefen.payment.PaymentEngine;
import com.cytefen.rating.AppRater;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.InterstitialAd;

import model.DataListener;
import model.Milestone;

import java.util.Calendar;

import services.LoadDataTask;
import services.MilestoneService;
import services.RefreshTask;
import utils.ActivityHolder;
import utils.PurchaseChecker;

public class MainActivity extends AppCompatActivity {
    private ActivityHolder activityHolder;
    private SharedPreferences prefs;
    /**
     * Set in onPause and cleared in onResume; because it is static, it reflects the last instance
     * to pause or resume.
     */
    private static boolean inBackground = false;
    /**
     * One shared ImageLoader, initialised in onCreate before any images are loaded.
     */
    public static final ImageLoader imageLoader = ImageLoader.getInstance();

    private static DataListener pregnancy;
    /**
     * Set in onCreate, so getInstance returns the most recently created activity.
     */
    private static MainActivity instance;

    private Milestone selectedMilestone;

    private boolean dueDateSet;
    /**
     * True while the activity is paused or an interstitial has opened; showInterstitialAd does
     * nothing while it is set.
     */
    private boolean paused;
    private static PaymentEngine paymentEngine;

    /**
     * loadData starts a LoadDataTask only while this is null; it is assigned through
     * setPendingTask.
     */
    private DatabaseHelper pendingTask;
    private Button weeklyButton;
    private Button calculatorButton;
    private Button listButton;
    private PagerFragment fragment;

    private InterstitialAd interstitialAd;
    private boolean adLoadRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setContentView(R.layout.activity_main);
        getSupportFragmentManager().beginTransaction().commit();

        paused = false;

        // A new engine is created on each onCreate and replaces the static one that
        // getPaymentEngine returns.
        paymentEngine = new PaymentEngine(this);

        getWindow().setBackgroundDrawable(null);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        
        // The disk cache is cleared only when the material-graphics flag had not been stored yet.
        if (!new PurchaseChecker(this).consumeMaterialGraphicsFlag())
        	imageLoader.clearDiskCache();

        fragment = new PagerFragment();

        // SET UP ACTIVITY HOLDER //
        activityHolder = new ActivityHolder(this);

        // LOAD PREFS //
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // setupActionBar creates the tab buttons that openHomeScreen uses, and loadDueDate reads
        // the prefs assigned just above.
        setupActionBar();

        // LOAD DUE DATE //
        loadDueDate();

        // === Ad Initialization === //
        AppRater.onLaunch(this);
        
        // When ads are removed or the API level is below 9, no interstitial is created and
        // interstitialAd stays null.
        if ((!new PurchaseChecker(this).isAdsRemoved())
        		&& (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD))
        {	
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            loadAdRequest();
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener()
                                 {
                @Override
                public void onAdLoaded() { super.onAdLoaded();  }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Opening the ad sets paused, so no further interstitial shows until onResume
                    // clears it.
                    paused = true;
                }
            });
        }
	// === Ad Initialization === //
        loadData();
        // Runs last because it uses the pregnancy model that loadDueDate created.
        handleIntent();
    }

    /**
     * Handle any change in configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientation branches are empty, so only the base-class handling runs.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait
        }
    }

    /**
     * Load AdRequest
     */
    private void loadAdRequest() {
        // Builds a fresh default AdRequest for each load.
        com.google.android.gms.ads.AdRequest adReqBuilder = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd.loadAd(adReqBuilder);
    }

    /**
     * Set up ActionBar and initialize buttons
     */
    @SuppressLint("InflateParams")
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.actionbar_layout, null);
        // The custom view fills the whole bar, and DISPLAY_SHOW_CUSTOM shows only that view.
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // REMOVE DEFAULT INSET TO MAKE ACTIONBAR SPAN ENTIRE SCREEN
        Toolbar parent =(Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0,0);

        // == Initialize the button == //
        weeklyButton = (Button) findViewById(R.id.actionbar_weeklyview);
        calculatorButton = (Button) findViewById(R.id.actionbar_calculator);
        listButton = (Button) findViewById(R.id.actionbar_listview);

        // Add click listener
        weeklyButton.setOnClickListener(new ActionBarTabListener(this, weeklyButton));
        calculatorButton.setOnClickListener(new ActionBarTabListener(this, calculatorButton));
        listButton.setOnClickListener(new ActionBarTabListener(this, listButton));
    }

    private void handleIntent() {
        /**
         * Handles the milestone notifications
         */
        int id = getIntent().getIntExtra("ID", -1);
        // Only IDs 1 to 40 are handled. The default -1, used when the activity was not opened from
        // a notification, falls outside this range. For example, ID 12 opens the dialog for
        // milestone 12.
        if (id >=1 && id < 41) {
            try {
                // Any failure here is swallowed, so a bad ID leaves the normal screen without a
                // dialog.
                DatabaseHelper dbDue = new DatabaseHelper(this, pregnancy, id);
                Milestone milestone = dbDue.getMilestoneById(id);
                showMilestoneInfo(milestone);
                // Loading again does nothing while a pendingTask is set; the alarms are then
                // rescheduled from the current model.
                loadData();
                scheduleMilestoneNotifications();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Schedule notifications for all upcoming milestones
     */
    public void scheduleMilestoneNotifications() {
        Milestone[] milestones = pregnancy.getMilestones();
        for (Milestone milestone : milestones) {
        	// Only milestones after the current week get an alarm; the current week is a 0-based page.
        	if (getPregnancy().getCurrentWeek() + 1 < milestone.getWeek()) {
	            try {
	                Calendar calendar = Calendar.getInstance();
	                calendar.setTimeInMillis(pregnancy.getStartDate().getTimeInMillis());
	                // For milestone week 12, this is the start date plus 11 weeks, at 10:01.
	                // Seconds and milliseconds are kept from the start date.
	                calendar.add(Calendar.WEEK_OF_YEAR, milestone.getWeek() - 1);
	                calendar.set(Calendar.MINUTE, 1);
	                calendar.set(Calendar.HOUR_OF_DAY, 10);
	
	                Intent intent = new Intent();
	                intent.setClass(this, MilestoneService.class);
                    try {
                        // If the message lookup fails, the alarm is still set, just without a
                        // message extra.
                        intent.putExtra("message", pregnancy.getMilestoneForWeek(milestone.getWeek()).getMessage());
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
	                intent.putExtra("week", milestone.getWeek());
	                intent.putExtra("title", "Congratulations!");
	                // The request code is the week, and FLAG_UPDATE_CURRENT is used. Rescheduling
	                // the same week therefore reuses one PendingIntent, and AlarmManager replaces
	                // the earlier alarm instead of adding a second one.
	                PendingIntent pIntent = PendingIntent.getService(this, milestone.getWeek(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	                // RTC_WAKEUP uses wall-clock time and wakes the device; from API 19 on, the
	                // system may deliver alarms set this way inexactly.
	                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
	            } catch (NullPointerException e) {
	            }
        	}
        }
    }

    /**
     * Dialog show up for milestone default
     */
    private void showMilestoneInfo(Milestone milestone) {
        new MilestoneDialog(this, this, milestone);
    }

    /**
     * Load data only if pendingTask is null
     */
    private void loadData() {
        // Avoids starting a second load while a DatabaseHelper is registered as pending.
        if (pendingTask == null) {
            LoadDataTask t = new LoadDataTask(pregnancy, this);
            t.execute();
        }
    }

    /**
     * Return the current fragment
     */
    public PagerFragment getFragment() {
        // Creates a new PagerFragment again if the field has been cleared, so callers always get a
        // non-null fragment.
        if (fragment == null)
            fragment = new PagerFragment();
        return fragment;
    }

    /**
     * Update the week of the user
     */
    public void updateWeek(Boolean isDueDate, int offsetWeek) {
        // Only the due-date branch uses offsetWeek; the other branch sets the current week to its
        // existing value.
        if (isDueDate) {
            pregnancy.setUsingDueDate(isDueDate);
            pregnancy.setCurrentWeek(offsetWeek);
        } else {
            pregnancy.setUsingDueDate(false);
            pregnancy.setCurrentWeek(pregnancy.getCurrentWeek());
        }
        replaceFragment();
    }

    /**
     * Replace the current fragment
     */
    public void replaceFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Detaching and reattaching the same fragment in one transaction makes it rebuild its
        // view. replace then leaves it as the only fragment in fragment_layout.
        transaction.detach(getFragment());
        transaction.attach(getFragment());
        transaction.replace(R.id.fragment_layout, getFragment());
        transaction.commit();
    }

    public void showInterstitialAd() {
    	
        // The checks run in order: paused, then ads removed, then whether an ad has finished
        // loading.
        if (paused) return;
        
        PurchaseChecker t = new PurchaseChecker(this);
        if (t.isAdsRemoved())
        	return;

        if (interstitialAd.isLoaded() == true) interstitialAd.show();
    }

    /**
     * Load due date for the first time
     */
    private void loadDueDate() {
        pregnancy = new DataListener();
        // When a manual due date is used, dueDateSet is never set here, so it stays false and
        // openHomeScreen opens the calculator tab.
        if (!prefs.getBoolean("_pref_manual_due_date", false)) {
            // An empty stored string means no due date has been saved.
            if (!prefs.getString("dueDate", "").equalsIgnoreCase("")) {
                String dueDate = prefs.getString("dueDate", "");
                pregnancy.setDueDate(dueDate);
                dueDateSet = true;
            } else {
                dueDateSet = false;
            }
        } else {
            String d = prefs.getString("dueDateManual", "");
            pregnancy.setManualDueDate(d);
        }
    }

    /**
     * Reads the preferences each time, unlike dueDateSet, which is fixed when loadDueDate runs.
     */
    public boolean hasDueDate() {
        String d = prefs.getString("dueDate", "");
        return !d.equalsIgnoreCase("");
    }

    /**
     * Navigate to the weekly tab if a due date is set, otherwise to the
     * calculator tab
     */
    public void openHomeScreen() {
        if (dueDateSet)
            new ActionBarTabListener(this, weeklyButton).onClick(findViewById(R.id.actionbar_weeklyview));
        else
            new ActionBarTabListener(this, calculatorButton).onClick(findViewById(R.id.actionbar_calculator));
    }

    /**
     * Post OnResume method
     */
    @Override
    protected void onPostResume() {
        // The static model is rebuilt from the preferences if it is missing on resume.
        if (pregnancy == null)
            loadDueDate();
        // Reapplies the stored due date on each resume, so a date saved elsewhere while the
        // activity was paused takes effect.
        if (!prefs.getString("dueDate", "").equalsIgnoreCase("")) {
            String dueDate = prefs.getString("dueDate", "");
            pregnancy.setDueDate(dueDate);
        }
        pregnancy.setCurrentWeek(pregnancy.getCurrentWeek());
        super.onPostResume();
    }

    public static DataListener getPregnancy() {
        return pregnancy;
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Ready once the pregnancy model exists, so DatabaseHelper loads the data into it.
     */
    public boolean isReady() {
        return pregnancy != null;
    }

    public void onWeekSelected() {
        showInterstitialAd();
    }

    /**
     * Stores the new due date and schedules its milestone alarms.
     */
    public void onDueDateSet() {
        startRefreshTask();
        scheduleMilestoneNotifications();
    }

    /**
     * Shows the weekly pages again for the new due date.
     */
    public void refresh() {
        replaceFragment();
    }

    /**
     * Loads the data again without opening the home screen; the model replaces the weeks it has.
     */
    public void reloadData() {
        new DatabaseHelper(this, pregnancy).close();
    }

    public ViewPager getPages() {
        // Returns the static pager field of PagerFragment, which all its instances share.
        return PagerFragment.pager;
    }

    public void setSelectedMilestone(Milestone milestone) {
        selectedMilestone = milestone;
    }

    public void setPendingTask(DatabaseHelper pendingTask) {
        this.pendingTask = pendingTask;
    }

    /**
     * Execute RefreshTask
     */
    public void startRefreshTask() {
        // Each call starts a new RefreshTask with the current model and preferences.
        new RefreshTask(pregnancy, prefs).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_remove_ads:

                PurchaseChecker t = new PurchaseChecker(this);

                // Once ads are removed, this menu item does nothing.
                if (!t.isAdsRemoved())
                	new PaymentConfirmListener(this).onClick(null);

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The remove-ads menu is added only below KitKat, and only while ads are not removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            PurchaseChecker t = new PurchaseChecker(this);
            if (!t.isAdsRemoved())
            	getMenuInflater().inflate(R.menu.remove_ads, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        try {
            // Errors from dispose are caught, so super.onDestroy always runs. An older instance
            // leaves the engine of the one created after it.
            if (paymentEngine != null && instance == this) paymentEngine.dispose();
        } catch (Exception e) {
			System.out.println("Crash error for destory");
		}
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Results go to the static engine, which belongs to the most recently created instance.
        paymentEngine.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        inBackground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        inBackground = false;
        PurchaseChecker pc = new PurchaseChecker(this);
        // Each resume counts as a start in shouldShowAds. While ads are not removed, the dialog
        // appears on the 4th, 9th, 14th counted resume, and so on.
        if (pc.shouldShowAds()) new RemoveAdsDialog(this);
    }

    public static PaymentEngine getPaymentEngine() {
        return paymentEngine;
    }

    public SharedPreferences getPrefs() {
    	return prefs;
    }

	/**
	 * Static, so it reports the state of the last instance that paused or resumed.
	 */
	public static boolean isInBackground()
	{
		return inBackground;
	}
}
