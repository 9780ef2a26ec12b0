import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertSame;

/** Job 16: the main menu's Exit ends the MIDlet. */
public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        KissKiss_N60 game = Host.toMenu();
        assertSame(game, MIDletBridge.getCurrentMIDlet());
        Host.sync(() -> game.menuIndex = 6);
        // The MIDlet's display stops with it, so the key is not waited for.
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(-6);
        Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != game);
    }
}
