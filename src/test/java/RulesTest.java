/*
 * Checks the helpers the jobs rest on, directly and without walking the menus: the name numbers,
 * the sine table, the date picker's cursor, the chart's keys, the record store and both text
 * wrappers. startHost starts the shared MIDlet once so that the MIDP classes have MicroEmulator's
 * host. It also loads the one bitmap font that the calendar and wrap tests share.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on; the MIDlet is started only to have the MIDP host. */
public class RulesTest extends MidletDriver {

    private static BitmapFont font;

    @BeforeClass
    public static void startHost() {
        midlet();
        font = new BitmapFont("outline_font");
    }

    @Test
    public void numerologyReducesEachWordThenTheirSum() {
        assertEquals(8, Numerology.nameNumber("John Smith")); // 20 -> 2, 24 -> 6, 2 + 6
        assertEquals(1, Numerology.nameNumber("JR")); // j = 1, r = 9: 10 -> 1
        assertEquals(8, Numerology.nameNumber("z"));
        assertEquals(2, Numerology.nameNumber(" jo-hn 42! ")); // only letters count
        // An empty name has no letters and gives 0.
        assertEquals(0, Numerology.nameNumber(""));
    }

    @Test
    public void sineTableFollowsTheQuadrantsAndNegativeDays() {
        assertEquals(0, SineTable.sine(28, 0));
        assertEquals(61, SineTable.sine(28, 3));
        assertEquals(100, SineTable.sine(28, 7));
        assertEquals(62, SineTable.sine(28, 11));
        assertEquals(0, SineTable.sine(28, 14));
        assertEquals(-61, SineTable.sine(28, 17));
        assertEquals(-100, SineTable.sine(28, 21));
        // Day 31 is day 3 plus one 28-day period, so the curve repeats.
        assertEquals(SineTable.sine(28, 3), SineTable.sine(28, 31));
        // A negative day reads the table backwards: day -3 gives the negation of day 3.
        assertEquals(-61, SineTable.sine(28, -3));
        assertEquals(-100, SineTable.sine(28, 7L - 14L));
        assertEquals(100, SineTable.sine(28000, 7000L)); // the chart's scale
    }

    private static Date date(int day, int month, int year) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the date falls at local midnight and hourOf reads 0.
        c.clear();
        c.set(year, month - 1, day);
        return c.getTime();
    }

    @Test
    public void calendarCursorWrapsAcrossMonthsAndYearsAndFireTakesTheDay() {
        CalendarCanvas calendar = new CalendarCanvas(font);
        calendar.setDate(date(31, 12, 2000));
        calendar.keyPressed(calendar.getKeyCode(Canvas.RIGHT)); // the year field
        assertEquals("31/12/2001", dayOf(calendar.getDate()));
        calendar.keyPressed(calendar.getKeyCode(Canvas.DOWN)); // the month field
        calendar.keyPressed(calendar.getKeyCode(Canvas.DOWN)); // the days
        calendar.keyPressed(calendar.getKeyCode(Canvas.RIGHT));
        // RIGHT in the days grid only moves the cursor to the next day; the date changes when FIRE
        // takes it, here crossing into the next year.
        assertEquals("31/12/2001", dayOf(calendar.getDate()));
        calendar.keyPressed(calendar.getKeyCode(Canvas.FIRE));
        assertEquals("1/1/2002", dayOf(calendar.getDate()));
        calendar.keyPressed(calendar.getKeyCode(Canvas.LEFT));
        calendar.keyPressed(calendar.getKeyCode(Canvas.FIRE));
        assertEquals("31/12/2001", dayOf(calendar.getDate()));
        // With the driver's afternoon time zone, hour 0 shows that the picked day kept midnight
        // and not the current time.
        assertEquals(0, hourOf(calendar.getDate()));

        calendar.setDate(date(31, 1, 2000));
        calendar.keyPressed(calendar.getKeyCode(Canvas.RIGHT)); // the cursor into February, not taken
        calendar.paint(blankScreen().getGraphics());
        assertEquals("31/1/2000", dayOf(calendar.getDate()));
    }

    @Test
    public void chartKeysCyclePeriodsAndMoveByTheirStep() throws Exception {
        BiorhythmCanvas chart = new BiorhythmCanvas(midlet().display, midlet());
        chart.setDaysAlive(1000);
        chart.setViewMode(0);
        // UP cycles the range through 32, 62 and 8 days, and each range moves the chart by its own
        // step.
        int[] ranges = {32, 62, 8};
        int[] steps = {7, 22, 1};
        for (int i = 0; i < 3; i++) {
            chart.keyPressed(chart.getKeyCode(Canvas.UP));
            assertEquals(ranges[i], field(chart, "range"));
            long days = (Long) field(chart, "daysAlive");
            chart.keyPressed(chart.getKeyCode(Canvas.RIGHT));
            chart.keyPressed(chart.getKeyCode(Canvas.RIGHT));
            chart.keyPressed(chart.getKeyCode(Canvas.LEFT));
            // Two RIGHTs and one LEFT make one net step forward, e.g. from 1007 the 22-day step
            // gives 1029.
            assertEquals(days + steps[i], field(chart, "daysAlive"));
        }
        chart.keyPressed(chart.getKeyCode(Canvas.DOWN));
        // DOWN cycles backwards, from 8 back to 62.
        assertEquals(62, field(chart, "range"));
    }

    @Test
    public void recordStoreSavesAndLoadsTheLastValue() throws Exception {
        // The headless host keeps record stores in memory, so a store unused in this JVM does not
        // exist yet.
        assertFalse(RecordStoreUtil.storeExists("rules"));
        RecordStoreUtil.saveLong(42L, "rules");
        RecordStoreUtil.saveLong(-7L, "rules");
        assertTrue(RecordStoreUtil.storeExists("rules"));
        // Of the two saves, the last value is the one read back.
        assertEquals(-7L, RecordStoreUtil.readLong(RecordStoreUtil.loadRecord("rules")));
        assertNull(RecordStoreUtil.loadRecord("empty"));
        // A missing store loads as null, and reading null gives 0.
        assertEquals(0L, RecordStoreUtil.readLong(null));
    }

    @Test
    public void formWrapKeepsTheWordsAfterLeadingBreaks() {
        assertEquals("\n\na b", TextWrap.wrapText("\n\na b", 168));
        // Leading newlines are kept while leading spaces are dropped.
        assertEquals("a b", TextWrap.wrapText("   a b", 168));
    }

    @Test
    public void fontWrapKeepsLinesInsideTheWidth() {
        String wrapped = font.wrap("Listen to your heart, and go and give them a kiss!\nSupercalifragilisticexpialidocious", 80);
        Vector lines = BitmapFont.split("\n", wrapped);
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(lines.elementAt(i) + " is too wide", font.stringWidth((String) lines.elementAt(i)) <= 80);
        }
        // The first line breaks right after a whole word, while the word too long for 80 pixels is
        // split with trailing hyphens; removing those hyphen breaks must restore it, ending in a
        // newline.
        assertTrue(wrapped, wrapped.indexOf("kiss!\n") > 0);
        assertTrue(wrapped, wrapped.indexOf("-\n") > 0);
        assertTrue(wrapped, wrapped.replaceAll("-\n", "").endsWith("Supercalifragilisticexpialidocious\n"));
    }
}
