/*
 * Renders one trimester's week events as list rows labelled "Week N: title" and highlights the row
 * whose week matches the pregnancy's current week.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.FTP.R;

import model.Event;

public class TimetableWeekAdapter extends ArrayAdapter<Event> {
    /**
     * Used only to resolve colour resources for the rows.
     */
    private MainActivity mainActivity;

    public TimetableWeekAdapter(Context context, int resource, Event[] weeks, MainActivity mainActivity) {
        super(context, resource, weeks);
        this.mainActivity = mainActivity;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Each row layout must be a TextView, since the code
        // below casts to it.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.timetable_list_row, parent, false);
        }

        // Weeks are matched by comparing week strings, ignoring case. Both branches set the text
        // colour and the background, so a recycled row that was highlighted loses the highlight
        // when it shows another week.
        Event week = getItem(pos);

        ((TextView)view).setText("Week "+week.getWeek()+": "+week.getTitle());

        // Highlight the current week
        if (week.getWeek().equalsIgnoreCase(MainActivity.getPregnancy().getWeek(MainActivity.getPregnancy().getCurrentWeek()).getWeek())) {
            ((TextView)view).setTextColor(mainActivity.getResources().getColor(R.color.button_purple_4));
            ((TextView)view).setBackgroundColor(mainActivity.getResources().getColor(R.color.button_purple_3_light));
        } else {
            ((TextView)view).setTextColor(mainActivity.getResources().getColor(R.color.list_colour));
            ((TextView)view).setBackgroundResource(R.drawable.list_background);
        }
        return view;
    }
}
