/*
 * Covers the local save path of ScoreForm. Each test resets the game's table to a to e with scores
 * 50, 40, 30, 20 and 10, then reaches the form through Save Score & Quit with # on the prompt.
 * Results are read from the game's arrays, from a newly built game, or straight from record 1 of
 * the store.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Jobs 9 and 11: a score saved locally stands in the top-5 table and in the record store. */
public class LocalScoreTest {
    static KissKiss_N60 game;

    @BeforeClass
    public static void open() throws Exception {
        game = Host.toMenu();
    }

    @Before
    public void table() throws Exception {
        // New arrays replace the table so every test starts from the same five entries.
        Host.sync(() -> {
            game.names = new String[] {"a", "b", "c", "d", "e"};
            game.scores = new int[] {50, 40, 30, 20, 10};
        });
    }

    @Test
    public void savedScoreIsReadBackAfterRestart() throws Exception {
        // 35 chances left become a score of 35, which goes in third, below 40, and pushes e off
        // the table.
        ScoreForm form = Host.saveScoreAndQuit(35, 35);
        Host.ok(form, "Ann", "ann@mail.example");
        assertEquals(1, KissKiss_N60.state);
        Host.waitFor(() -> game.display.getCurrent() == game.menuCanvas);
        assertArrayEquals(new String[] {"a", "b", "Ann", "c", "d"}, game.names);
        // The game started afresh reads the table and the player's fields from the record store.
        KissKiss_N60[] fresh = new KissKiss_N60[1];
        // A second KissKiss_N60 built after the save reads the store, and a new form takes its
        // name and email from that game.
        Thread start = new Thread(() -> fresh[0] = new KissKiss_N60());
        start.start();
        start.join();
        assertArrayEquals(new String[] {"a", "b", "Ann", "c", "d"}, fresh[0].names);
        assertArrayEquals(new int[] {50, 40, 35, 30, 20}, fresh[0].scores);
        ScoreForm next = new ScoreForm(false, 0, fresh[0]);
        assertEquals("Ann", next.nameField.getString());
        assertEquals("ann@mail.example", next.emailField.getString());
    }

    @Test
    public void emptyNameDoesNothingAndCancelReturnsToTheMenu() throws Exception {
        // A score of 12 would push out e's 10, so scores[4] staying 10 shows that neither the
        // empty-name OK nor Cancel saved anything.
        ScoreForm form = Host.saveScoreAndQuit(12, 35);
        Host.ok(form, "", "x@mail.example");
        Thread.sleep(200);
        assertSame(form, game.display.getCurrent());
        assertEquals(10, game.scores[4]);
        Host.sync(() -> form.commandAction(form.cancelCommand, form));
        assertEquals(1, KissKiss_N60.state);
        Host.waitFor(() -> game.display.getCurrent() == game.menuCanvas);
        assertEquals(10, game.scores[4]);
    }

    @Test
    public void tieGoesBelowAndTheRecordKeepsItsLayout() throws Exception {
        // 30 ties c's 30 and goes below it. The country set before OK appears in the record
        // between $ and +.
        ScoreForm form = Host.saveScoreAndQuit(30, 35);
        Host.sync(() -> game.playerCountry = "Chile");
        Host.ok(form, "Bo", "bo@mail.example");
        assertArrayEquals(new String[] {"a", "b", "c", "Bo", "d"}, game.names);
        assertArrayEquals(new int[] {50, 40, 30, 30, 20}, game.scores);
        // Opening with false needs the store to exist already, which the save has ensured.
        RecordStore store = RecordStore.openRecordStore("_KissKiss", false);
        String record = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
        store.closeRecordStore();
        assertEquals("a@50/b*40~c^30(Bo)30!d#20%Bo&bo@mail.example$Chile+", record);
    }
}
