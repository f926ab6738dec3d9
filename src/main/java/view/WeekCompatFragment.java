/*
 * Builds one pager page for a single pregnancy week using plain buttons: the week's title,
 * description and an asset image, with read-more, jump-to-current-week and share buttons. The page
 * index arrives through the arguments set by newInstance. loadWeek turns that index into an Event
 * from the in-memory pregnancy, with one delayed retry and a database fallback. If no Event is
 * found, the page is returned with nothing filled in. On Honeycomb and later, a one-time tutorial
 * overlay can appear over the image.
 */
package view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.DatabaseHelper;
import app.listeners.CurrentWeekClickListener;
import app.listeners.ShareClickListener;
import app.listeners.WeekLinkClickListener;

import com.FTP.R;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import model.Event;

public class WeekCompatFragment extends Fragment {

    /**
     * Static and shared by every instance; each newInstance call rebuilds it with the same
     * settings: memory cache on, disk cache off, 32-bit bitmaps, and images scaled exactly to the
     * view.
     */
    private static DisplayImageOptions displayOptions;
    private MainActivity mainActivity;
    private ImageView embryoImage;
    private TextView descriptionText;
    private TextView expectText;
    private int position;

    private Button weekSwitchButton;

    /**
     * The page index goes into the arguments bundle, so it is available again when the fragment is
     * recreated from saved state.
     */
    static WeekCompatFragment newInstance(int position, Context context) {
        WeekCompatFragment weekly = new WeekCompatFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        weekly.setArguments(args);
        displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheOnDisk(false)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();
        return weekly;
    }

    /**
     * Builds a padded, one-based label: position 0 gives "  Week 1  ".
     */
    static String weekTitle(Context context, int position) {
        return String.format("  " + "Week " + (position + 1) + "  ", position + 1);
    }

    /**
     * Static, so once any page has shown the tutorial it stays true for the rest of the process.
     * The pager also builds neighbouring pages, and this flag keeps them from stacking more
     * overlays.
     */
    private static boolean shownTutorial = false;
    private ShowcaseView showcaseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity)getActivity();
        // Defaults to 0 if the argument is missing.
        position = getArguments().getInt("position", 0);
        View weeklyView = inflater.inflate(R.layout.weekly_view_compat, container, false);

        weekSwitchButton = (Button) weeklyView.findViewById(R.id.action_week_switch);
        embryoImage = (ImageView)weeklyView.findViewById(R.id.embryoimg);
        expectText =  (TextView)weeklyView.findViewById(R.id.what_to_expect);

        // Must run before loadWeek and the image load, because it may clamp position and both use
        // the field afterwards.
        updateSwitchVisibility();

        Event week = loadWeek();
        // Without the week's data the page stays empty.
        if (week == null) return weeklyView;
        expectText.setText("Week "+week.getWeek()+": "+week.getTitle());

        descriptionText = (TextView)weeklyView.findViewById(R.id.week_desciptions);
        descriptionText.setText(week.getDescription());

        MainActivity.imageLoader.displayImage("assets://week" + (position + 1) + ".jpg", embryoImage, displayOptions, null);

        Button readMoreButton = (Button) weeklyView.findViewById(R.id.action_read_more);
        readMoreButton.setOnClickListener(new WeekLinkClickListener(week, mainActivity));
        weekSwitchButton.setOnClickListener(new CurrentWeekClickListener());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferences internalPreferences = getActivity().getSharedPreferences("showcase_internal", Context.MODE_PRIVATE);
            // Both guards must pass: the static flag covers this process and the stored boolean
            // covers earlier runs. The description is hidden while the overlay covers the page and
            // is shown again when the overlay's button is clicked.
            if (!shownTutorial && !internalPreferences.getBoolean("hasShot12", false)) {
                shownTutorial = true;
                descriptionText.setVisibility(View.INVISIBLE);
                showcaseView = new ShowcaseView.Builder(getActivity(), true)
                    .setTarget(new ViewTarget(embryoImage))
                    .setContentTitle(getResources().getString(R.string.tutorial_title))
                    .setContentText(getResources().getString(R.string.tutorial_message))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showcaseView.hide();
                            descriptionText.setVisibility(View.VISIBLE);
                        }
                    })
                    .singleShot(12L)
                    .setStyle(R.style.CustomShowcaseTheme)
                    .build();
            }
        }

        ImageView shareButton = (ImageView) weeklyView.findViewById(R.id.action_share);
        shareButton.setOnClickListener(new ShareClickListener(mainActivity, week));
        return weeklyView;
    }

    /**
     * Positions above 40 are clamped to 40. The switch button is hidden on the current week's
     * page, because getCurrentWeek is also the index PagerFragment opens the pager on, so the
     * button appears only where there is another week to jump to.
     */
    private void updateSwitchVisibility() {
        if (position > 40) {
            position = 40;
        }

        if (position == MainActivity.getPregnancy().getCurrentWeek()) {
            weekSwitchButton.setVisibility(View.INVISIBLE);
        }
        else {
            weekSwitchButton.setVisibility(View.VISIBLE);
        }
    }

    // Retries once after a short wait, then falls back to the database
    private Event loadWeek() {
        Event week = null;
        try {
            week = MainActivity.getPregnancy().getWeek(position);
        }
        catch (IndexOutOfBoundsException e) {
            try {
                // Blocks the UI thread for 300 ms. Any failure during the retry leaves week null for
                // the database fallback.
                Thread.sleep(300);
                week = MainActivity.getPregnancy().getWeek(position);
            }
            catch (Exception ex) {
                System.out.println("Database not loaded yet.");
            }
        }
        if (week == null) {
            try {
                DatabaseHelper db = new DatabaseHelper(mainActivity, MainActivity.getPregnancy(), position);
                // Event ids are one-based, so page 0 asks for id 1.
                week = db.getEventById(position + 1);
            } catch (Exception e) {
                System.out.println("Couldn't find entry in database");
            }
        }
        return week;
    }
}
