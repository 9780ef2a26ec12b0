/*
 * Drives one MIDlet, opened once for the class, through the game canvas's intro, play, pause,
 * level-up, loss and pause menu. Before each test, backToMenu puts the menu back on screen, and
 * board lays out an exact grid, cursor and chance count. The test then presses keys and reads the
 * canvas's private fields by reflection. Key codes are MIDP ones: 53 is the 5 key, 35 is #, 42 is
 * *, and 50, 52 and 56 are the 2, 4 and 8 keys.
 */
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs 3 to 8 (start game, play, pause, level cleared, game over, pause menu) and their rules. */
public class GameTest {
    /**
     * Shared by every test, so whatever one test leaves behind is seen by the next unless
     * backToMenu or board resets it.
     */
    static KissKiss_N60 game;

    @BeforeClass
    public static void open() throws Exception {
        game = Host.toMenu();
    }

    /**
     * Sets the static state, currentScreen and the display together on the event thread, then
     * waits until the menu canvas is really current before a test starts.
     */
    @Before
    public void backToMenu() throws Exception {
        Host.sync(() -> {
            game.currentScreen = 1;
            KissKiss_N60.state = 1;
            game.display.setCurrent(game.menuCanvas);
        });
        Host.waitFor(() -> game.display.getCurrent() == game.menuCanvas);
    }

    private static int chances() {
        return (Integer) Host.get(Host.gameCanvas(), "chances");
    }

    /** Empties the board but for the given cells {row, column, value} and puts the cursor on the first. */
    private static void board(int chances, int[]... cells) throws Exception {
        // Writes the whole layout in one event-thread task so the game never paints or ticks a
        // half-built board. At least one cell is needed, because cells[0] places the cursor.
        Host.sync(() -> {
            for (int[] row : game.board) {
                java.util.Arrays.fill(row, 0);
            }
            for (int[] cell : cells) {
                game.board[cell[0]][cell[1]] = cell[2];
            }
            // The first index of a cell is the row, so it becomes cursorY, and the second is the
            // column, cursorX.
            Host.set(Host.gameCanvas(), "cursorY", cells[0][0]);
            Host.set(Host.gameCanvas(), "cursorX", cells[0][1]);
            Host.set(Host.gameCanvas(), "chances", chances);
        });
    }

    /**
     * Waits until every slot in the canvas's particles array is null, so no flame is still in
     * flight when a test reads the board.
     */
    private static void flamesGone() throws Exception {
        Host.waitFor(() -> {
            for (Object particle : (Object[]) Host.get(Host.gameCanvas(), "particles")) {
                if (particle != null) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void startGameShowsHintIntro() throws Exception {
        // A new game starts at level 1 with 15 chances and gameState -1, the hint intro, and its
        // first textLines entry is the level's hint.
        Object canvas = Host.startGame();
        assertEquals(15, chances());
        assertEquals(1, Host.get(canvas, "level"));
        assertEquals(-1, game.gameState);
        String[] hint = (String[]) Host.get(game, "textLines");
        assertEquals("Too shy to make", hint[0]);
        Host.waitFor(() -> hint[0].equals(((String[]) Host.get(canvas, "messages"))[2]));
        // The man slid in and the chances, 15, stand in two digits at x 94 and 106.
        assertTrue(game.animTimer >= 54);
        // Each digit is checked by one frame pixel against the first pixel of its number image, 1
        // for tens and 5 for units.
        Image frame = Host.paint(canvas);
        assertEquals(Host.rgb(Image.createImage("/numbers/1.png"), 0, 0), Host.rgb(frame, 96, 190));
        assertEquals(Host.rgb(Image.createImage("/numbers/5.png"), 0, 0), Host.rgb(frame, 108, 190));
        Host.key(-5);
        assertEquals(0, game.gameState);
    }

    @Test
    public void cursorWrapsAndSelectRaisesTheTile() throws Exception {
        // From 0,0 the 4 and 2 keys wrap the cursor to column 5 and row 5, and the negative keys
        // -4 and -2 wrap it back. Select then spends one chance, 15 to 14, and raises the 2 at 0,0
        // to a 3.
        Object canvas = Host.play();
        board(15, new int[] {0, 0, 2}, new int[] {5, 5, 1});
        Host.key(52);
        Host.key(50);
        assertEquals(5, Host.get(canvas, "cursorX"));
        assertEquals(5, Host.get(canvas, "cursorY"));
        Host.key(-4);
        Host.key(-2);
        assertEquals(0, Host.get(canvas, "cursorX"));
        assertEquals(0, Host.get(canvas, "cursorY"));
        Host.key(53);
        assertEquals(14, chances());
        assertEquals(3, game.board[0][0]);
    }

    @Test
    public void poppedTileSendsFlamesThatChain() throws Exception {
        Host.play();
        // Selecting the 4 at 0,0 pops it, and its flames pop the neighbouring 4 and raise the 1 at
        // column 3 to 2. That leaves row 0 as 0,0,0,2,0,0 with two pops counted and no bonus.
        board(10, new int[] {0, 0, 4}, new int[] {0, 1, 4}, new int[] {0, 3, 1});
        Host.key(53);
        flamesGone();
        assertArrayEquals(new int[] {0, 0, 0, 2, 0, 0}, game.board[0]);
        // Two pops in the chain, counted in the static state; no combo yet.
        assertEquals(2, KissKiss_N60.state);
        assertEquals(9, chances());
        assertEquals(0, game.bonusTimer);
    }

    @Test
    public void fourPopsGiveAChanceAndTheBanner() throws Exception {
        Host.play();
        // Four adjacent 4s pop in one chain, which starts the bonus banner and refunds the chance,
        // so chances stay at 10. The 1 at 5,5 keeps the board from being cleared.
        board(10, new int[] {0, 0, 4}, new int[] {0, 1, 4}, new int[] {0, 2, 4}, new int[] {0, 3, 4}, new int[] {5, 5, 1});
        Host.key(53);
        Host.waitFor(() -> game.bonusTimer > 0);
        flamesGone();
        assertEquals(10, chances());
        assertEquals(0, KissKiss_N60.state);
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0}, game.board[0]);
    }

    @Test
    public void lastChanceWaitsForFlamesThatClearTheBoard() throws Exception {
        Host.play();
        // The last chance is spent, yet gameState ends at 1, level cleared, rather than 2, so the
        // outcome waits for the flames that pop the second 4.
        board(1, new int[] {0, 0, 4}, new int[] {0, 4, 4});
        Host.key(53);
        Host.waitFor(() -> game.gameState != 0);
        assertEquals(1, game.gameState);
    }

    @Test
    public void hashPausesAndResumes() throws Exception {
        Object canvas = Host.play();
        // The first select raises 1 to 2 and starts tileTimers[0]. The select after # changes
        // nothing, and the timer stays frozen for 300 ms.
        board(15, new int[] {0, 0, 1}, new int[] {5, 5, 1});
        Host.key(53);
        Host.key(35);
        assertTrue(game.paused);
        // Select spends no chance and raises no tile while paused.
        Host.key(53);
        assertEquals(14, chances());
        assertEquals(2, game.board[0][0]);
        int timer = game.tileTimers[0];
        Thread.sleep(300);
        assertEquals(timer, game.tileTimers[0]);
        assertTrue(timer > 0);
        // The PAUSED banner is a white strip across the middle of the screen.
        assertEquals(0xFFFFFF, Host.rgb(Host.paint(canvas), 3, 100));
        Host.key(35);
        assertFalse(game.paused);
        Host.waitFor(() -> game.tileTimers[0] != timer);
    }

    @Test
    public void resumeKeepsPlayGoing() throws Exception {
        Host.play();
        // pauseApp then startApp, as the host does on an interruption, must leave play running.
        // Cell 2,2 is index 14 of tileTimers, 2 times 6 plus 2.
        board(9, new int[] {2, 2, 3});
        Host.waitFor(() -> !game.effectsActive);
        MIDletAccess host = MIDletBridge.getMIDletAccess(game);
        host.pauseApp();
        host.startApp();
        assertEquals(0, game.gameState);
        Host.key(53);
        assertEquals(4, game.board[2][2]);
        // The game canvas is still repainted, so the tapped tile's timer runs down.
        Host.waitFor(() -> game.tileTimers[14] < 20);
    }

    @Test
    public void clearedBoardLevelsUpAndHashGivesTheNextLevel() throws Exception {
        Object canvas = Host.play();
        // A single 0 cell is an empty board, so the level clears at once. # then gives level 2
        // with 12 chances, a different hint and new tiles.
        board(7, new int[] {0, 0, 0});
        Host.waitFor(() -> game.gameState == 1);
        Host.key(35);
        assertEquals(-1, game.gameState);
        assertEquals(2, Host.get(canvas, "level"));
        assertEquals(12, chances());
        assertFalse("Too shy to make".equals(((String[]) Host.get(game, "textLines"))[0]));
        boolean tiles = false;
        for (int[] row : game.board) {
            for (int value : row) {
                tiles |= value != 0;
            }
        }
        assertTrue(tiles);
    }

    @Test
    public void noChancesLeftLosesAndSelectGoesToTheMenu() throws Exception {
        Host.play();
        // With one chance and no pop possible, select loses (gameState 2), and a second select
        // returns to the menu state, 1.
        board(1, new int[] {0, 0, 1}, new int[] {5, 5, 1});
        Host.key(53);
        Host.waitFor(() -> game.gameState == 2);
        Host.key(53);
        assertEquals(1, KissKiss_N60.state);
        Host.waitFor(() -> game.display.getCurrent() == game.menuCanvas);
    }

    @Test
    public void starOpensThePauseMenu() throws Exception {
        Object canvas = Host.play();
        board(9, new int[] {2, 2, 3});
        // The pause menu opens at item 0 and the 2 key wraps it to 4. Two presses of 8 then wrap
        // through 0 to item 1, Continue.
        Host.key(42);
        Host.waitFor(() -> KissKiss_N60.state == 99);
        assertSame(game.menuCanvas, game.display.getCurrent());
        assertEquals(0, game.menuIndex);
        Host.key(50);
        assertEquals(4, game.menuIndex);
        Host.key(56);
        Host.key(56);
        // Continue: the same board and chances, back in play.
        Host.key(53);
        Host.waitFor(() -> game.display.getCurrent() == canvas);
        assertEquals(0, game.gameState);
        assertEquals(9, chances());
        assertEquals(3, game.board[2][2]);
        // New Game: a fresh game from the hint intro.
        Host.key(42);
        Host.waitFor(() -> KissKiss_N60.state == 99);
        // Item 2 of the pause menu is New Game, and item 3 further down is Main Menu.
        Host.sync(() -> game.menuIndex = 2);
        Host.key(53);
        Host.waitFor(() -> game.display.getCurrent() == canvas);
        assertEquals(-1, game.gameState);
        assertEquals(15, chances());
        // Main Menu, from the level-up screen's star.
        Host.key(53);
        board(15, new int[] {0, 0, 0});
        Host.waitFor(() -> game.gameState == 1);
        // On the level-up screen the key -6 opens the same pause menu, state 99.
        Host.key(-6);
        Host.waitFor(() -> KissKiss_N60.state == 99);
        Host.sync(() -> game.menuIndex = 3);
        Host.key(53);
        assertEquals(1, KissKiss_N60.state);
    }
}
