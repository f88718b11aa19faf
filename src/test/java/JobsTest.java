import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs of MatchMaker, in the order a new user meets them, on one MIDlet
 * started from scratch: the first start stores the date of birth that the
 * later jobs read.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends MidletDriver {

    /**
     * JUnit builds a new instance for each test, but midlet() hands back the same static MIDlet,
     * so the state one job leaves is where the next job starts.
     */
    private final Matchmaker mm = midlet();

    @Test
    public void job01LaunchShowsSplashThenLoadsTheScreens() throws Exception {
        await("splash", () -> mm.splashScreen != null && mm.display.getCurrent() == mm.splashScreen);
        // The loading screen's private thread is read by reflection, and null is taken as its
        // animation having stopped.
        await("the loading animation stopped", () -> field(mm.loadingScreen, "thread") == null);
        mm.commandAction(mm.continueCommand, mm.splashScreen);
        await("date of birth", () -> mm.dobScreen != null && mm.display.getCurrent() == mm.dobScreen);
        await("the loading animation stopped again", () -> field(mm.loadingScreen, "thread") == null);
        mm.display.setCurrent(mm.loadingScreen); // shown again, as for the celebrity lists
        await("the loading animation running", () -> field(mm.loadingScreen, "thread") != null);
        mm.display.setCurrent(mm.dobScreen);
        awaitScreen(mm.dobScreen);
        assertEquals(13, mm.font.getGlyphHeight());
        // Painting onto a blank 176 by 176 image runs the drawing code without a real display; the
        // job fails only if it throws.
        mm.dobScreen.paint(blankScreen().getGraphics());
    }

    @Test
    public void job02DateOfBirthMustBeInThePastAndIsStored() throws Exception {
        awaitScreen(mm.dobScreen);
        // As in RulesTest, RIGHT on the year field adds a year, so saving this future date must
        // raise the alert checked below.
        mm.dobScreen.keyPressed(mm.dobScreen.getKeyCode(Canvas.RIGHT)); // next year
        mm.commandAction(mm.saveCommand, mm.dobScreen);
        await("alert", () -> mm.display.getCurrent() instanceof Alert);
        assertEquals("Your date must be in the past.", ((Alert) mm.display.getCurrent()).getString());

        mm.display.setCurrent(mm.dobScreen); // dismissed
        mm.dobScreen.keyPressed(mm.dobScreen.getKeyCode(Canvas.LEFT));
        mm.dobScreen.keyPressed(mm.dobScreen.getKeyCode(Canvas.LEFT)); // last year
        mm.commandAction(mm.saveCommand, mm.dobScreen);
        awaitScreen(mm.confirmForm);
        String shown = dayOf(mm.dobScreen.getDate());
        // If the clock's year is Y, the shown date must end in /Y-1, so the date of birth saved
        // here lies about a year back.
        assertTrue(shown, shown.endsWith("/" + (Calendar.getInstance().get(Calendar.YEAR) - 1)));
        assertEquals(shown, ((StringItem) mm.confirmForm.get(mm.confirmIndex)).getText());

        mm.commandAction(mm.confirmCommand, mm.confirmForm);
        awaitScreen(mm.mainMenu);
        // Confirming stores the date, and later jobs read this stored value back as the user's
        // birth date.
        assertEquals(shown, dayOf(BirthDateStore.loadBirthDate()));
    }

    @Test
    public void job03ChartFollowsTheStoredBirthDate() throws Exception {
        toMainMenu();
        select(mm.mainMenu, "My Biorhythms");
        select(mm.bioMenu, "Combined");
        // The instructions alert comes before the chart, and by the time it shows, the seen_ctnrls
        // record store must already exist.
        awaitScreen(mm.instructionsAlert);
        assertTrue(RecordStoreUtil.storeExists("seen_ctnrls"));
        awaitScreen(mm.chartCanvas);
        // The chart's daysAlive is two less than the days since birth, e.g. 400 days gives 398;
        // the expected value is a boxed Long, so daysAlive must stay a long for assertEquals to
        // match.
        assertEquals(Matchmaker.daysBetween(mm.now, BirthDateStore.loadBirthDate()) - 2, field(mm.chartCanvas, "daysAlive"));
        mm.chartCanvas.paint(blankScreen().getGraphics());
    }

    /**
     * Sum of the 23, 28 and 33 day cycles on a day counted from birth, which this test judges
     * power days by.
     */
    private static int power(long day) {
        return SineTable.sine(23, day) + SineTable.sine(28, day) + SineTable.sine(33, day);
    }

    @Test
    public void job04PowerDaysAreTheNextFourPeaks() throws Exception {
        toMainMenu();
        select(mm.mainMenu, "My Biorhythms");
        select(mm.bioMenu, "PowerDays");
        awaitScreen(mm.powerDaysScreen);
        assertEquals(4, mm.powerDaysScreen.dayChoices.size());
        Date birth = BirthDateStore.loadBirthDate();
        long last = -1;
        for (int i = 0; i < 4; i++) {
            long d = Matchmaker.daysBetween(mm.powerDaysScreen.powerDates[i], birth);
            // Each date must score at least 240 and be a peak: strictly above the next day and not
            // below the one before, so a run of 250, 250, 245 counts at its second day.
            assertTrue("day " + d, d > last && power(d) >= 240 && power(d) > power(d + 1) && power(d) >= power(d - 1));
            last = d;
        }

        mm.powerDaysScreen.dayChoices.setSelectedIndex(2, true);
        mm.commandAction(mm.viewChartCommand, mm.powerDaysScreen);
        awaitScreen(mm.chartCanvas);
        assertEquals(mm.powerDaysScreen.powerDates[2], field(mm.chartCanvas, "selectedDate"));
        mm.chartCanvas.paint(blankScreen().getGraphics());
        mm.commandAction(mm.backCommand, mm.chartCanvas);
        awaitScreen(mm.powerDaysScreen);
    }

    @Test
    public void job05LoveMatchOfEqualBirthDatesIsFull() throws Exception {
        toMainMenu();
        select(mm.mainMenu, "Love Match");
        awaitTitle("Love Match");
        mm.commandAction(mm.continueCommand, mm.display.getCurrent());
        awaitScreen(mm.dobScreen); // still on the stored date of birth
        mm.commandAction(mm.continueCommand, mm.dobScreen);
        awaitScreen(mm.matchResultScreen);
        // Continuing with the stored date matches two equal birth dates, so every bar must read
        // 100; the boxed 100 is an Integer, so these fields must stay int for the match.
        for (String bar : new String[] {"intellectualPercent", "physicalPercent", "emotionalPercent", "overallPercent"}) {
            assertEquals(bar, 100, field(mm.matchResultScreen, bar));
        }
        mm.matchResultScreen.paint(blankScreen().getGraphics());
    }

    @Test
    public void job06CelebMatchIsHeadedByTheCelebrity() throws Exception {
        toMainMenu();
        select(mm.mainMenu, "Celeb Match");
        select(mm.celebGenderMenu, "Women");
        await("celebrities", () -> mm.display.getCurrent() == mm.celebList && mm.celebList.size() == 10);
        select(mm.celebList, "Madonna");
        awaitScreen(mm.matchResultScreen);
        assertEquals("Madonna - 16/8/1958", field(mm.matchResultScreen, "message"));
        int days = (int) Matchmaker.daysBetween((Date) mm.celebBirthDates.elementAt(0), mm.birthDate);
        assertEquals(days, mm.matchResultScreen.days);
        // The driver sets a time zone in which it is always afternoon, so hour 0 shows that the
        // celebrity's date was built at midnight and not from the current time.
        assertEquals(0, hourOf((Date) mm.celebBirthDates.elementAt(0)));
        mm.matchResultScreen.paint(blankScreen().getGraphics());
    }

    @Test
    public void job07LoveScannerEndsOnAPieceOfAdvice() throws Exception {
        toMainMenu();
        select(mm.mainMenu, "Love Scanner");
        awaitScreen(mm.frameCanvas);
        mm.frameCanvas.paint(blankScreen().getGraphics());
        mm.commandAction(mm.continueCommand, mm.frameCanvas);
        awaitScreen(mm.loveScanScreen);
        mm.loveScanScreen.paint(blankScreen().getGraphics());
        awaitScreen(mm.adviceScreen);
        String advice = text((Vector) field(mm.adviceScreen, "lines"));
        String[] results = (String[]) field(mm.loveScanScreen, "results");
        // The advice lines are joined with single spaces, so a result matches only if its own
        // words are separated by single spaces too.
        assertTrue(advice, Arrays.asList(results).contains(advice));
        mm.adviceScreen.paint(blankScreen().getGraphics());
    }

    @Test
    public void job08NameCheckerShowsEachNamesMeaning() throws Exception {
        toMainMenu();
        select(mm.mainMenu, "Name Checker");
        awaitScreen(mm.nameCheckerForm);
        mm.name1Field.setString("John");
        mm.name2Field.setString("Mary");
        mm.commandAction(mm.continueCommand, mm.nameCheckerForm);
        awaitScreen(mm.nameResultScreen);
        // Each name is followed by its meaning, all joined into one line by text, so where the
        // lines break does not matter as long as they break at spaces.
        assertEquals("John Empathy, cooperation, consideration, over-sensitivity, co-dependence"
                + " Mary Artistic expression, sociability, friendliness, superficiality, wastefulness",
                text((Vector) field(mm.nameResultScreen, "lines")));
        mm.nameResultScreen.paint(blankScreen().getGraphics());
    }

    @Test
    public void job09LoveGuruAnswersAfterTheShake() throws Exception {
        toMainMenu();
        select(mm.mainMenu, "Ask Love Guru");
        awaitScreen(mm.guruScreen);
        mm.guruScreen.paint(blankScreen().getGraphics());
        // Releasing FIRE starts the shake; frame reaching 50 is taken as its end, after which the
        // question is no longer shown.
        mm.guruScreen.keyReleased(mm.guruScreen.getKeyCode(Canvas.FIRE));
        await("the shake", () -> ((Integer) field(mm.guruScreen, "frame")) >= 50);
        assertFalse(mm.guruScreen.showingQuestion);
        String answer = text((Vector) field(mm.guruScreen, "answerLines"));
        assertTrue(answer, Arrays.asList(mm.guruScreen.answers).contains(answer));
        mm.guruScreen.paint(blankScreen().getGraphics());
        mm.guruScreen.keyReleased(mm.guruScreen.getKeyCode(Canvas.FIRE));
        assertTrue(mm.guruScreen.showingQuestion);
    }

    @Test
    public void job10AboutNamesTheMaker() throws Exception {
        toMainMenu();
        select(mm.mainMenu, "About");
        awaitScreen(mm.aboutAlert);
        assertTrue(oneLine(mm.aboutAlert.getString()).startsWith("This application is brought to you by Nimbus Games."));
    }

    @Test
    public void job11HelpSectionHoldsItsText() throws Exception {
        toMainMenu();
        select(mm.mainMenu, "Help");
        awaitTitle("Instructions");
        // The help list's selection goes to helpScreen, so helpScreen and not the MIDlet is passed
        // as the listener.
        select((List) mm.display.getCurrent(), "Love Match", mm.helpScreen);
        awaitTitle("Love Match");
        String text = oneLine(((StringItem) ((Form) mm.display.getCurrent()).get(0)).getText());
        assertTrue(text, text.startsWith("Love match establishes the compatibility of 2 people based on their biorhythms."));
    }
}
