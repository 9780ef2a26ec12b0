import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Job 1: the loading bar fills, the intro shows, and 5 goes on to the main menu. */
public class StartTest {
    @Test
    public void loadingBarThenIntroThenMenu() throws Exception {
        KissKiss_N60 game = Host.start();
        assertEquals(-1, KissKiss_N60.state);
        Host.waitFor(() -> game.animTimer >= 60 || KissKiss_N60.state == 0);
        Host.waitFor(() -> KissKiss_N60.state == 0);
        assertSame(game.menuCanvas, game.display.getCurrent());
        // The intro draws its background placeholder over the whole screen.
        assertEquals(Host.rgb(Image.createImage("/intro_bg.png"), 0, 0), Host.rgb(Host.paint(game.menuCanvas), 100, 100));
        Host.key(53);
        assertEquals(1, KissKiss_N60.state);
    }
}
