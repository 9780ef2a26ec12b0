import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs 10 and 12: a score sent to the score server stand-in, and the global top 10 read back. */
public class OnlineScoreTest {
    static KissKiss_N60 game;
    Process server;

    @BeforeClass
    public static void open() throws Exception {
        game = Host.toMenu();
    }

    /** Starts the stand-in, as the README does, on a free loopback port that the game's HTTP goes through. */
    private void startServer() throws Exception {
        int port = freePort();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ScoreServer.java", "" + port)
                .redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    private static String fetch(String url) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
            return in.readLine();
        }
    }

    @Test
    public void submittedScoreReachesTheServer() throws Exception {
        startServer();
        ScoreForm form = Host.saveScoreAndQuit(14, 42);
        Host.ok(form, "Ann Lee", "ann@mail.example");
        Host.waitFor(() -> game.display.getCurrent() == form.countryCanvas);
        Host.key(54);
        Host.key(-2);
        Host.key(-5);
        assertEquals(1, KissKiss_N60.state);
        Host.waitFor(() -> game.display.getCurrent() == game.menuCanvas);
        assertEquals("Bangladesh", game.extraData);
        assertEquals("Ann_Lee~~14~~", fetch("http://scores.example/backend/globalhighscore.asp?top=1"));
        assertEquals("Ann Lee", game.names[0]);
    }

    @Test
    public void globalScorecardListsTheTopTen() throws Exception {
        startServer();
        fetch("http://www.scores.example/backend/scoresubmission.asp?name=Ann_Lee&score=12");
        fetch("http://www.scores.example/backend/scoresubmission.asp?name=Bob&score=30");
        Host.sync(() -> game.menuIndex = 4);
        Host.key(53);
        assertEquals(14, KissKiss_N60.state);
        Host.key(42);
        // The download runs after the form is shown, behind the key.
        Host.sync(() -> { });
        GlobalScoreForm form = game.helpCanvas;
        assertSame(form, game.display.getCurrent());
        String[] lines = new String[form.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = ((StringItem) form.get(i)).getText();
        }
        assertArrayEquals(new String[] {"Top 10 scores\n", "1. Bob - 30\n", "2. Ann_Lee - 12\n", "No player played", "No player played",
                "No player played", "No player played", "No player played", "No player played", "No player played",
                "No player played"}, lines);
        Host.sync(() -> form.commandAction((Command) Host.get(form, "backCommand"), form));
        assertEquals(1, KissKiss_N60.state);
        Host.waitFor(() -> game.display.getCurrent() == game.menuCanvas);
    }

    @Test
    public void globalScorecardWithoutServerAlertsAndReturns() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + freePort());
        Host.sync(() -> game.menuIndex = 4);
        Host.key(53);
        Host.key(42);
        Host.sync(() -> { });
        assertEquals(1, KissKiss_N60.state);
        assertTrue(game.display.getCurrent() instanceof Alert);
        Host.waitFor(() -> game.display.getCurrent() == game.menuCanvas);
    }

    @Test
    public void countryPickerWrapsLettersAndCountries() {
        CountryPickerCanvas picker = new ScoreForm(true, 5, game).countryCanvas;
        picker.setup(null, null, null);
        picker.keyPressed(52);
        assertEquals(25, picker.selectedRow);
        picker.keyPressed(-4);
        assertEquals(0, picker.selectedRow);
        picker.keyPressed(50);
        assertEquals(6, picker.selectedIndex);
        picker.keyPressed(56);
        assertEquals(0, picker.selectedIndex);
        picker.keyPressed(-2);
        picker.keyPressed(-3);
        assertEquals(25, picker.selectedRow);
        assertEquals(0, picker.selectedIndex);
    }
}
