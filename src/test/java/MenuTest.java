/*
 * Exercises the main menu on one MIDlet opened once for the class. It checks wrap-around movement,
 * scrolling of the Instructions and About screens, the proportional font on punctuation, and the
 * sound toggle. Each test starts after # brings the game back to the menu.
 */
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Jobs 2, 13, 14 and 15: the main menu, its text screens and sound. */
public class MenuTest {
    static KissKiss_N60 game;

    @BeforeClass
    public static void open() throws Exception {
        game = Host.toMenu();
    }

    @Before
    public void backToMenu() throws Exception {
        Host.key(35);
    }

    @Test
    public void menuMovesWithWrapAround() throws Exception {
        // Up from item 0 wraps to 6, the last of seven items, and -2 brings it back to 0. 8
        // followed by -1 also ends at 0.
        Host.sync(() -> game.menuIndex = 0);
        Host.key(50);
        assertEquals(6, game.menuIndex);
        Host.key(-2);
        assertEquals(0, game.menuIndex);
        Host.key(56);
        Host.key(-1);
        assertEquals(0, game.menuIndex);
    }

    @Test
    public void instructionsScrollAndHashReturns() throws Exception {
        Host.sync(() -> game.menuIndex = 1);
        Host.key(-5);
        assertEquals(11, KissKiss_N60.state);
        // Twenty presses of 8 stop at offset 10, so scrolling is clamped at its end, and 2 steps
        // back to 9.
        for (int i = 0; i < 20; i++) {
            Host.key(56);
        }
        assertEquals(10, game.scrollOffset);
        Host.key(50);
        assertEquals(9, game.scrollOffset);
        Host.key(-7);
        assertEquals(1, KissKiss_N60.state);
    }

    @Test
    public void aboutScrolls() throws Exception {
        Host.sync(() -> game.menuIndex = 5);
        Host.key(42);
        assertEquals(15, KissKiss_N60.state);
        Host.waitFor(() -> {
            String[] lines = (String[]) Host.get(game, "textLines");
            return lines != null && "Did you know that".equals(lines[0]);
        });
        // The About text clamps at offset 9 after twenty presses of -2.
        for (int i = 0; i < 20; i++) {
            Host.key(-2);
        }
        assertEquals(9, game.scrollOffset);
        Host.key(53);
        assertEquals(1, KissKiss_N60.state);
    }

    @Test
    public void proportionalFontDrawsPunctuation() {
        // Only checks that drawing punctuation and digits in this font completes without an
        // exception.
        TextRenderer text = new TextRenderer();
        text.setFrame(game.menuNormal, 1);
        text.drawText(Image.createImage(176, 208).getGraphics(), "Ready? Go! 1+1-1.", 88, 10);
    }

    @Test
    public void soundSwitchesOffAndOn() throws Exception {
        // The live menuItems array is read, so its label and the soundOn flag are seen to flip
        // together on each select.
        String[] items = (String[]) Host.get(game.menuCanvas, "menuItems");
        Host.sync(() -> game.menuIndex = 2);
        Host.key(53);
        assertEquals("Sound On", items[2]);
        assertEquals(0, game.soundOn);
        Host.key(53);
        assertEquals("Sound Off", items[2]);
        assertEquals(1, game.soundOn);
    }
}
