/*
 * Drives the game through score submission and the global scorecard against a local HTTP server,
 * checking what the game shows and what the server keeps. One game instance, opened at the menu
 * before any test, is shared by every test, and each test ends with the game back at the menu
 * canvas so the next can start there. The JVM's HTTP proxy properties send every request the game
 * makes to whichever local server the test chose. A test may use the separate score server
 * process, an in-process server, or a free port with nothing listening to force a connection
 * failure.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs 10 and 12: a score sent to the score server stand-in, and the global top 10 read back. */
public class OnlineScoreTest {
    /**
     * Shared by all tests; each test must leave it at state 1 with the menu canvas shown.
     */
    static KissKiss_N60 game;
    /**
     * JUnit makes a new instance per test, so this stays null for tests that never call
     * startServer.
     */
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
        // Blocks until the server prints its startup line, which it does only after its HTTP
        // server has started, so later requests cannot arrive too early.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        proxy(port);
    }

    private static void proxy(int port) {
        // With these properties set, requests for any host name go to this loopback port, which is
        // how the game's fixed server addresses reach the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick an unused port; the socket closes on return, leaving that
        // port free for the caller.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            // Kills the score server so its in-memory scores do not carry over into the next test
            // that starts one.
            server.destroy();
        }
    }

    private static String fetch(String url) throws Exception {
        // Only the first line of the response is read; the score server writes its whole answer
        // without newlines.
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
        assertEquals("Bangladesh", game.playerCountry);
        // The server was asked for one row; the name comes back with the underscores the game sent
        // instead of spaces.
        assertEquals("Ann_Lee~~14~~", fetch("http://scores.example/backend/globalhighscore.asp?top=1"));
        // The local high-score list keeps the name as typed, with its space.
        assertEquals("Ann Lee", game.names[0]);
    }

    @Test
    public void submissionWithoutServerShowsTheFailure() throws Exception {
        // Nothing listens on this port, so the game's request fails.
        proxy(freePort());
        ScoreForm form = Host.saveScoreAndQuit(9, 42);
        Host.ok(form, "Cy", "cy@mail.example");
        Host.waitFor(() -> game.display.getCurrent() == form.countryCanvas);
        Host.key(-5);
        Host.waitFor(() -> game.display.getCurrent() == form);
        // The failure message replaces the form's first item.
        assertEquals("Connection Failed\n", ((StringItem) form.get(0)).getText());
        // The score is still kept locally even though the upload failed.
        assertTrue(Arrays.asList(game.names).contains("Cy"));
        Host.sync(() -> form.commandAction(form.cancelCommand, form));
        assertEquals(1, KissKiss_N60.state);
        Host.waitFor(() -> game.display.getCurrent() == game.menuCanvas);
    }

    /**
     * A header line, then Bob above Ann_Lee because rows are ordered highest score first, then a
     * placeholder for each of the other eight places out of ten.
     */
    private static final String[] TOP_TWO = {"Top 10 scores\n", "1. Bob - 30\n", "2. Ann_Lee - 12\n", "No player played",
            "No player played", "No player played", "No player played", "No player played", "No player played",
            "No player played", "No player played"};

    /** Opens the Global Scorecard, presses * to download it, then Back; returns the lines it listed. */
    private static String[] scorecard() throws Exception {
        // Menu entry 4 is selected before key 53 opens it; state 14 is the state the test expects
        // for the open scorecard.
        Host.sync(() -> game.menuIndex = 4);
        Host.key(53);
        assertEquals(14, KissKiss_N60.state);
        Host.key(42);
        // The download runs after the form is shown, behind the key.
        Host.sync(() -> { });
        GlobalScoreForm form = game.globalScoreForm;
        assertSame(form, game.display.getCurrent());
        String[] lines = new String[form.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = ((StringItem) form.get(i)).getText();
        }
        // The back command is looked up by its field name.
        Host.sync(() -> form.commandAction((Command) Host.get(form, "backCommand"), form));
        assertEquals(1, KissKiss_N60.state);
        Host.waitFor(() -> game.display.getCurrent() == game.menuCanvas);
        return lines;
    }

    @Test
    public void globalScorecardListsTheTopTen() throws Exception {
        startServer();
        fetch("http://www.scores.example/backend/scoresubmission.asp?name=Ann_Lee&score=12");
        fetch("http://www.scores.example/backend/scoresubmission.asp?name=Bob&score=30");
        assertArrayEquals(TOP_TWO, scorecard());
    }

    @Test
    public void globalScorecardReadsAShortListSentInTwoPieces() throws Exception {
        HttpServer shortList = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        shortList.createContext("/", exchange -> {
            // Only two rows are sent rather than ten, and the body is split after 10 bytes with a
            // pause, so the game must read until the declared length instead of taking the first
            // chunk.
            byte[] body = "Bob~~30~~Ann_Lee~~12~~".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body, 0, 10);
            out.flush();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            out.write(body, 10, body.length - 10);
            out.close();
        });
        shortList.start();
        proxy(shortList.getAddress().getPort());
        try {
            assertArrayEquals(TOP_TWO, scorecard());
        } finally {
            shortList.stop(0);
        }
    }

    @Test
    public void globalScorecardWithoutServerAlertsAndReturns() throws Exception {
        // With no server the download fails: state is already back at 1 while an alert shows, and
        // the menu follows once the alert is gone.
        proxy(freePort());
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
        // Called directly with nulls, without showing the canvas.
        picker.setup(null, null, null);
        picker.keyPressed(52);
        assertEquals(25, picker.selectedRow);
        // From row 25 one key press lands on row 0, so the rows wrap around.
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
