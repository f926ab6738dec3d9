/*
 * Robolectric checks that DatabaseHelper copies the database when it is missing, that every load
 * into a listener yields 40 weeks and 6 milestones however often it runs, and that lookups by id
 * return known rows or throw DataException.
 */
package app.database;

import static org.junit.Assert.*;

import app.exception.DataException;
import model.DataListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import view.AppStart;
import view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

    @Test
    public void copiesOnFirstUseAndReloadsWithoutDoubling() throws Exception {
        MainActivity a = AppStart.launch();
        // AppStart.launch has already created the file, so deleting it must succeed, and the next
        // helper has to copy it again.
        assertTrue(a.deleteDatabase("ftpdatabase.db"));
        DataListener p = new DataListener();
        // Loading into p twice shows that a reload replaces entries instead of adding them; the
        // fresh listener shows a first load.
        for (DataListener q : new DataListener[] {p, p, new DataListener()}) {
            new DatabaseHelper(a, q).close();
            assertEquals("10", q.getWeek(9).getWeek());
            assertEquals("40", q.getWeek(39).getWeek());
            assertThrows(IndexOutOfBoundsException.class, () -> q.getWeek(40));
            // Trimester 2 covers weeks 14 to 27.
            assertEquals(14, q.getTrimesterWeeks(2).length);
            assertEquals(6, q.getMilestones().length);
        }
        assertTrue(a.getDatabasePath("ftpdatabase.db").exists());
        assertTrue(a.deleteDatabase("ftpdatabase.db"));
        assertEquals("Fertilisation", new DatabaseHelper(a, p, 3).getEventById(3).getTitle());
    }

    @Test
    public void lookupsById() throws Exception {
        DatabaseHelper h = new DatabaseHelper(AppStart.launch(), new DataListener());
        assertEquals("Halfway there", h.getMilestoneById(20).getTitle());
        assertEquals("Fertilisation", h.getEventById(3).getTitle());
        // Week 13 has no milestone and there is no event 41, so both lookups throw.
        assertThrows(DataException.class, () -> h.getMilestoneById(13));
        assertThrows(DataException.class, () -> h.getEventById(41));
    }
}
