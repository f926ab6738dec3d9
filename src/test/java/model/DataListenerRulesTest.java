/*
 * Plain JUnit tests of DataListener's date rules, with every date written as days from midnight
 * today and compared either as a Calendar or as stored text in the same pattern; rejected input is
 * checked through the date its InvalidDateException carries.
 */
package model;

import static org.junit.Assert.*;

import app.exception.InvalidDateException;
import java.text.SimpleDateFormat;
import java.util.*;
import org.junit.Test;

public class DataListenerRulesTest {
    final DataListener p = new DataListener();

    /**
     * Midnight today plus d days, built the same way as DataListener.day.
     */
    static Calendar day(int d) {
        Calendar n = Calendar.getInstance(), c = new GregorianCalendar(n.get(1), n.get(2), n.get(5));
        c.add(Calendar.DATE, d);
        return c;
    }

    static String text(int d) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(day(d).getTime());
    }

    interface C { void r() throws Exception; }

    /**
     * Returns the exception's date, and fails the test when the call is accepted.
     */
    static Calendar thrown(C c) throws Exception {
        try { c.r(); } catch (InvalidDateException e) { return e.getDate(); }
        throw new AssertionError("accepted");
    }

    @Test
    public void naegeleDueDate() throws Exception {
        for (int cycle : new int[] {22, 28, 45}) {
            p.setDate(day(-100), cycle);
            // Last period 100 days ago: cycle 22 gives 174 days ahead, 28 gives 180 and 45 gives
            // 197.
            assertEquals(text(180 + cycle - 28), p.getDueDateText());
        }
    }

    @Test
    public void rangesBehindInvalidDateDialogs() throws Exception {
        p.setDate(day(0), 28);
        assertEquals(text(280), p.getDueDateText());
        p.setDate(day(-280), 28);
        assertEquals(text(0), p.getDueDateText());
        // Cycle 29 from today reaches 281 days ahead; a last period 281 days ago, or 280 days ago
        // with cycle 27, lands one day before today.
        assertEquals(day(-280), thrown(() -> p.setDate(day(0), 29)));
        assertEquals(day(-280), thrown(() -> p.setDate(day(-281), 28)));
        assertEquals(day(-280), thrown(() -> p.setDate(day(-280), 27)));
        p.setDueDate(day(7));
        assertEquals(text(7), p.getDueDateText());
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, 280);
        // Keeps the current time of day, which day() strips, so 280 days ahead still passes.
        p.setDueDate(now);
        assertEquals(text(280), p.getDueDateText());
        assertEquals(day(280), thrown(() -> p.setDueDate(day(6))));
        assertEquals(day(280), thrown(() -> p.setDueDate(day(281))));
    }

    @Test
    public void currentWeekAndTrimester() throws Exception {
        assertEquals(0, p.getCurrentWeek());
        // Columns are days until due, page and trimester; due in 189 days puts the start 91 days
        // ago, 91 / 7 = 13, week 14, trimester 2.
        int[][] cases = {{280, 0, 1}, {274, 0, 1}, {196, 12, 1}, {189, 13, 2}, {98, 26, 2}, {91, 27, 3}, {7, 39, 3}};
        for (int[] c : cases) {
            p.setDueDate(day(c[0]));
            assertEquals("due +" + c[0], c[1], p.getCurrentWeek());
            assertEquals("due +" + c[0], c[2], p.getCurrentTrimester());
        }
        p.setDate(day(-280), 28);
        assertEquals(39, p.getCurrentWeek());
        // The text path has no range check; due in 300 days puts the start 20 days ahead, and the
        // page clamps to 0.
        p.setDueDate(text(300));
        assertEquals(0, p.getCurrentWeek());
    }

    @Test
    public void fetalAgeSinceConception() throws Exception {
        // The start is 75 days ago and conception 61 days ago, and 61 = 8 × 7 + 5.
        p.setDueDate(day(280 - 75));
        assertEquals(8, p.getWeeks());
        assertEquals(5, p.getDays());
        assertEquals(text(-61), p.getConceptionDateText());
    }

    @Test
    public void storedDueDateReadBack() throws Exception {
        p.setDueDate(day(100));
        DataListener q = new DataListener();
        q.setDueDate(p.getDueDateText());
        assertEquals(text(100), q.getDueDateText());
        assertEquals(25, q.getCurrentWeek());
        q.setDueDate("");
        assertEquals("", q.getDueDateText());
        assertEquals(0, q.getCurrentWeek());
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void weekBeforeLoadingThrows() {
        p.getWeek(0);
    }
}
