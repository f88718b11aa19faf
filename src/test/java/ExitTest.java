import java.util.Date;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit, in a JVM of its own: MicroEmulator shows its launcher once the MIDlet is destroyed. */
public class ExitTest extends MidletDriver {

    @Test
    public void laterStartGoesToTheMenuAndExitDestroysTheMidlet() throws Exception {
        // The exit tests have a JVM each because exiting destroys the single shared MIDlet.
        Matchmaker mm = midlet();
        await("splash", () -> mm.splashScreen != null && mm.display.getCurrent() == mm.splashScreen);
        // Stored before Continue so the splash leads to the main menu, not the date-of-birth
        // screen.
        BirthDateStore.saveBirthDate(new Date(0)); // stored by an earlier start
        mm.commandAction(mm.continueCommand, mm.splashScreen);
        await("main menu", () -> mm.mainMenu != null && mm.display.getCurrent() == mm.mainMenu);
        select(mm.mainMenu, "Exit");
        // Once destroyed, the bridge reports the launcher as current.
        await("the launcher in place of MatchMaker", () -> MIDletBridge.getCurrentMIDlet() != mm);
    }
}
