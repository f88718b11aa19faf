/*
 * Continues past the splash, waits until the help list exists and the loading screen is gone,
 * turns on the list's exit command and shows it, then fires that command and waits until
 * MicroEmulator reports another MIDlet as current.
 */
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit on the help list, where it is enabled, in a JVM of its own. */
public class HelpExitTest extends MidletDriver {

    @Test
    public void exitOnTheHelpListDestroysTheMidlet() throws Exception {
        Matchmaker mm = midlet();
        await("splash", () -> mm.splashScreen != null && mm.display.getCurrent() == mm.splashScreen);
        mm.commandAction(mm.continueCommand, mm.splashScreen);
        await("loaded", () -> mm.helpScreen != null && mm.display.getCurrent() != mm.loadingScreen);
        mm.helpScreen.setExitEnabled(true);
        mm.helpScreen.show();
        awaitTitle("Instructions");
        // The exit command is read by reflection.
        mm.helpScreen.commandAction((Command) field(mm.helpScreen, "exitCommand"), mm.display.getCurrent());
        await("the launcher in place of MatchMaker", () -> MIDletBridge.getCurrentMIDlet() != mm);
    }
}
