/*
 * Shows the pregnancy's weeks as three lists, one per trimester, and opens on the list for the
 * current trimester. onCreateView wires the three switch buttons to TrimesterSwitchListener and
 * fills the lists through setupTrimesters. It then fakes a click on the current trimester's
 * switch, so the same listener code chooses the visible list. Rows come from TimetableWeekAdapter,
 * and taps go to WeekItemClickListener with the hosting MainActivity.
 */
package view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import app.listeners.TrimesterSwitchListener;
import app.listeners.WeekItemClickListener;

import com.FTP.R;

public class TimetableListFragment extends Fragment {

    private TimetableWeekAdapter trimester1Adapter;
    private TimetableWeekAdapter trimester2Adapter;
    private TimetableWeekAdapter trimester3Adapter;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.timetable_list_view, null);
        Button weekSwitch1 = (Button) rootView.findViewById(R.id.week_switch1);
        // Each switch gets a listener holding the whole root view, so it can reach all three
        // lists, plus its own button.
        weekSwitch1.setOnClickListener(new TrimesterSwitchListener(rootView, (Button) rootView.findViewById(R.id.week_switch1)));
        Button weekSwitch2 = (Button) rootView.findViewById(R.id.week_switch2);
        weekSwitch2.setOnClickListener(new TrimesterSwitchListener(rootView, (Button) rootView.findViewById(R.id.week_switch2)));
        Button weekSwitch3 = (Button) rootView.findViewById(R.id.week_switch3);
        weekSwitch3.setOnClickListener(new TrimesterSwitchListener(rootView, (Button) rootView.findViewById(R.id.week_switch3)));

        // Runs before the simulated click below, so the list that becomes visible already has its
        // adapter.
        setupTrimesters(rootView);
        System.out.println(MainActivity.getPregnancy().getCurrentTrimester()+" is DAT VALUE");
        // A trimester value of 1 or 2 opens that list; any other value opens the third.
        if (MainActivity.getPregnancy().getCurrentTrimester() == 1) {
            new TrimesterSwitchListener(rootView, (Button) rootView.findViewById(R.id.week_switch1)).onClick(rootView.findViewById(R.id.week_switch1));
        }
        else if (MainActivity.getPregnancy().getCurrentTrimester() == 2) {
            new TrimesterSwitchListener(rootView, (Button) rootView.findViewById(R.id.week_switch2)).onClick(rootView.findViewById(R.id.week_switch2));
        }
        else {
            new TrimesterSwitchListener(rootView, (Button) rootView.findViewById(R.id.week_switch3)).onClick(rootView.findViewById(R.id.week_switch3));
        }

        return rootView;
    }

    /**
     * Requires the fragment to be attached to a MainActivity, since it casts getActivity() and
     * uses that activity's inflater.
     */
    public void setupTrimesters(final View rootView) {
        MainActivity mainActivity = (MainActivity)(getActivity());
        LayoutInflater paddingInflater = mainActivity.getLayoutInflater();

        // Each adapter gets its trimester's weeks from the shared pregnancy object, plus the
        // activity, which the adapter uses to resolve row colours.
        trimester1Adapter = new TimetableWeekAdapter(mainActivity.getApplicationContext(), 0, MainActivity.getPregnancy().getTrimesterWeeks(1), mainActivity);
        trimester2Adapter = new TimetableWeekAdapter(mainActivity.getApplicationContext(), 13, MainActivity.getPregnancy().getTrimesterWeeks(2), mainActivity);
        trimester3Adapter = new TimetableWeekAdapter(mainActivity.getApplicationContext(), 28, MainActivity.getPregnancy().getTrimesterWeeks(3), mainActivity);

        ListView trimester1List = (ListView) rootView.findViewById(R.id.trimester_1_list);
        ListView trimester2List = (ListView) rootView.findViewById(R.id.trimester_2_list);
        ListView trimester3List = (ListView) rootView.findViewById(R.id.trimester_3_list);
        // The padding header and footer are added before setAdapter, because older ListView
        // versions reject headers added afterwards. They also shift item positions by one, so
        // WeekItemClickListener sees the first week at position 1.
        trimester1List.addHeaderView(paddingInflater.inflate(R.layout.headerfooterpadding, null));
        trimester1List.addFooterView(paddingInflater.inflate(R.layout.headerfooterpadding, null));
        trimester2List.addHeaderView(paddingInflater.inflate(R.layout.headerfooterpadding, null));
        trimester2List.addFooterView(paddingInflater.inflate(R.layout.headerfooterpadding, null));
        trimester3List.addHeaderView(paddingInflater.inflate(R.layout.headerfooterpadding, null));
        trimester3List.addFooterView(paddingInflater.inflate(R.layout.headerfooterpadding, null));

        trimester1List.setAdapter(trimester1Adapter);
        trimester1List.setOnItemClickListener(new WeekItemClickListener(mainActivity));
        trimester2List.setAdapter(trimester2Adapter);
        trimester2List.setOnItemClickListener(new WeekItemClickListener(mainActivity));
        trimester3List.setAdapter(trimester3Adapter);
        trimester3List.setOnItemClickListener(new WeekItemClickListener(mainActivity));

        // Tells each list to redraw from its adapter's current contents.
        trimester3Adapter.notifyDataSetChanged();
        trimester1Adapter.notifyDataSetChanged();
        trimester2Adapter.notifyDataSetChanged();
    }
}
