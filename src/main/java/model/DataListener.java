/*
 * Derives every date and position from one due date kept at midnight: week 1 starts 280 days
 * before it, conception falls 14 days after that start, and today's page and fetal age count whole
 * days from that start to today. The two Calendar setters check a range and throw
 * InvalidDateException, while the text setter restores stored text without a check. Weeks and
 * milestones exist only after DatabaseHelper has added them, and getStartDate and everything built
 * on it, except getCurrentWeek, need a due date to be set.
 */
package model;

import app.exception.InvalidDateException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The pregnancy: its due date, the 40 weeks and the milestones. DatabaseHelper fills the weeks
 * and milestones from a background thread, so they are kept in concurrent maps keyed by week
 * number, which keeps them ordered and makes a second load replace instead of adding.
 */
public class DataListener {
    private final ConcurrentSkipListMap<Integer, Event> weeks = new ConcurrentSkipListMap<>();
    private final ConcurrentSkipListMap<Integer, Milestone> milestones = new ConcurrentSkipListMap<>();
    private final SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    /**
     * Midnight of the due date, or null while there is none.
     */
    private Calendar dueDate;

    public void addEvent(Event event) {
        // The week text is parsed, so keys sort numerically with week 10 after week 9, a repeated
        // week replaces its entry, and text that is not a number throws NumberFormatException.
        weeks.put(Integer.parseInt(event.getWeek()), event);
    }

    public void addMilestone(Milestone milestone) {
        milestones.put(milestone.getWeek(), milestone);
    }

    /**
     * The week shown on the 0-based page; throws IndexOutOfBoundsException while not loaded.
     */
    public Event getWeek(int position) {
        return new ArrayList<>(weeks.values()).get(position);
    }

    /**
     * Trimester 1 is weeks 1-13, 2 is weeks 14-27 and 3 is weeks 28-40.
     */
    public Event[] getTrimesterWeeks(int trimester) {
        // subMap includes its start and excludes its end, so trimester 2 takes weeks 14 to 27 and
        // the 41 lets trimester 3 end at week 40; any trimester outside 1 to 3 throws
        // ArrayIndexOutOfBoundsException.
        int[] starts = {1, 14, 28, 41};
        return weeks.subMap(starts[trimester - 1], starts[trimester]).values().toArray(new Event[0]);
    }

    public Milestone[] getMilestones() {
        return milestones.values().toArray(new Milestone[0]);
    }

    public Milestone getMilestoneForWeek(int week) {
        return milestones.get(week);
    }

    /**
     * Naegele's rule: due date = first day of the last period + 280 days + (cycle length - 28)
     * days. Throws when the pregnancy would start after today or end before today.
     */
    public void setDate(Calendar lastPeriod, int cycleLength) throws InvalidDateException {
        Calendar due = day(lastPeriod);
        // Example: a last period 100 days ago with a 22-day cycle gives -100 + 280 - 6, a due date
        // 174 days ahead.
        due.add(Calendar.DATE, 280 + cycleLength - 28);
        // Accepts due dates from today to today plus 280, both ends included; the exception
        // carries today minus 280, the earliest last period that passes with a 28-day cycle.
        if (due.after(today(280)) || due.before(today(0)))
            throw new InvalidDateException(today(-280));
        dueDate = due;
    }

    /**
     * Accepts a due date from next week up to 280 days from today.
     */
    public void setDueDate(Calendar date) throws InvalidDateException {
        Calendar due = day(date);
        // Accepts today plus 7 to today plus 280, both ends included; the exception carries the
        // latest day accepted.
        if (due.before(today(7)) || due.after(today(280)))
            throw new InvalidDateException(today(280));
        dueDate = due;
    }

    /**
     * Reads back a stored getDueDateText(); an empty or unreadable text leaves no due date.
     */
    public void setDueDate(String date) {
        // No range check: restored text is kept even 300 days ahead, where getCurrentWeek simply
        // clamps to 0.
        try {
            dueDate = Calendar.getInstance();
            dueDate.setTime(format.parse(date));
        } catch (ParseException e) {
            dueDate = null;
        }
    }

    public void setManualDueDate(String date) {
        setDueDate(date);
    }

    public String getDueDateText() {
        return dueDate == null ? "" : format.format(dueDate.getTime());
    }

    public String getConceptionDateText() {
        Calendar conception = getStartDate();
        conception.add(Calendar.DATE, 14);
        return format.format(conception.getTime());
    }

    /**
     * The first day of week 1, 280 days before the due date.
     */
    public Calendar getStartDate() {
        // Cloned so that adding -280 leaves dueDate unchanged.
        Calendar start = (Calendar) dueDate.clone();
        start.add(Calendar.DATE, -280);
        return start;
    }

    /**
     * Fetal age in whole weeks since conception, negative before it.
     */
    public int getWeeks() {
        // Division truncates toward zero, so 61 days give 8 weeks and -13 days give -1.
        return fetalAgeDays() / 7;
    }

    /**
     * The days left over after getWeeks().
     */
    public int getDays() {
        // With the same truncation 61 days leave 5 and -13 days leave -6.
        return fetalAgeDays() % 7;
    }

    /**
     * The 0-based page of today's week, from 0 to 39, and 0 without a due date. It always follows
     * the due date, so "my week" returns to today's week after another week was opened.
     */
    public int getCurrentWeek() {
        if (dueDate == null)
            return 0;
        // Example: a due date 100 days ahead puts the start 180 days ago, and 180 / 7 = 25, week
        // 26; a start still ahead gives a negative count, held at 0.
        return Math.max(0, Math.min(39, daysSince(getStartDate()) / 7));
    }

    /**
     * Kept for callers; the pager moves to a chosen week itself and getCurrentWeek stays today's.
     */
    public void setCurrentWeek(int week) {
    }

    /**
     * Kept for callers; the current week always comes from the due date.
     */
    public void setUsingDueDate(boolean usingDueDate) {
    }

    public int getCurrentTrimester() {
        // Page 13 becomes week 14 and so already trimester 2, the same bounds getTrimesterWeeks
        // uses.
        int week = getCurrentWeek() + 1;
        return week < 14 ? 1 : week < 28 ? 2 : 3;
    }

    private int fetalAgeDays() {
        return daysSince(getStartDate()) - 14;
    }

    private static Calendar day(Calendar date) {
        // Keeps only the calendar day, so the time of day in the argument never affects a range
        // check.
        return new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Midnight today plus the given days.
     */
    private static Calendar today(int days) {
        Calendar today = day(Calendar.getInstance());
        today.add(Calendar.DATE, days);
        return today;
    }

    /**
     * Whole days from the given midnight to today, rounded so a daylight saving hour does not count.
     */
    private static int daysSince(Calendar date) {
        // A 23- or 25-hour day across a daylight saving change is about 0.96 or 1.04 days, and
        // both round to 1.
        return (int) Math.round((today(0).getTimeInMillis() - date.getTimeInMillis()) / 86400000.0);
    }
}
