import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MatchMaker MIDlet once per test JVM in MicroEmulator's headless
 * host (record stores in memory) and drives it as a user does.
 */
abstract class MidletDriver {

    /**
     * Generous because each step runs on the MIDlet's own threads and loading is slow in the
     * emulator.
     */
    static final long TIMEOUT = 20000;

    private static Matchmaker midlet;

    static {
        // the local time is in the afternoon whatever the hour here, so that noon is told from midnight
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Sets the default zone so local time is 15:xx. With UTC hour 3: (15 - 3 + 36) % 24 - 12 =
        // -12, and 3 - 12 gives 15 the day before. The +36 keeps the operand positive, and the
        // offset stays within -12..+11 hours.
        TimeZone.setDefault(new SimpleTimeZone(((15 - hour + 36) % 24 - 12) * 3600000, "afternoon"));
    }

    /**
     * Synchronized so the MIDlet starts only once per JVM. Every test class in that JVM shares the
     * same instance and its state.
     */
    static synchronized Matchmaker midlet() {
        if (midlet == null) {
            // The MIDlet becomes the current one before this call returns, so it can be read
            // straight away.
            Headless.main(new String[] {"--appclassloader", "system", "Matchmaker"});
            midlet = (Matchmaker) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls every 20 ms until the condition holds. After TIMEOUT it fails and names the screen
     * being shown at that moment.
     */
    static void await(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; showing " + midlet().display.getCurrent());
            }
            Thread.sleep(20);
        }
    }

    static void awaitTitle(String title) throws Exception {
        await(title, () -> midlet().display.getCurrent() != null && title.equals(midlet().display.getCurrent().getTitle()));
    }

    static void awaitScreen(Displayable screen) throws Exception {
        await(String.valueOf(screen), () -> midlet().display.getCurrent() == screen);
    }

    /** Picks the list item with this label and selects it, as the list's listener receives it. */
    static void select(List list, String label, CommandListener listener) throws Exception {
        awaitScreen(list);
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(label)) {
                list.setSelectedIndex(i, true);
                // Calls the listener directly with the implicit select command, as a list press
                // would.
                listener.commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError("no item " + label + " in " + list.getTitle());
    }

    static void select(List list, String label) throws Exception {
        select(list, label, midlet());
    }

    static void toMainMenu() throws Exception {
        // Each job starts from the main menu, wherever the job before it ended.
        midlet().showMainMenu();
        awaitScreen(midlet().mainMenu);
    }

    static Image blankScreen() {
        return Image.createImage(176, 176);
    }

    static Object field(Object owner, String name) throws Exception {
        // Searches only the fields declared on the runtime class itself, not those of its
        // superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The lines a canvas shows, joined by single spaces, as text to compare. */
    static String text(Vector lines) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            // The trailing space is trimmed by oneLine.
            sb.append(lines.elementAt(i)).append(' ');
        }
        return oneLine(sb.toString());
    }

    /** A date as the program shows it: d/m/yyyy. */
    static String dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar months are zero-based, hence the +1.
        return c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    static int hourOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    static String oneLine(String s) {
        return s.trim().replaceAll("\\s+", " ");
    }
}
