/*
 * Test helper that plays the handset's part: starts the MIDlet in MicroEmulator in-process, presses
 * keys through the host's display (so they queue with its paints), and reaches package members
 * of the game's private canvases.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

final class Host {
    static KissKiss_N60 game;

    /** Opens the MIDlet in MicroEmulator, as the handset does. */
    static KissKiss_N60 start() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "KissKiss_N60"});
        return game = (KissKiss_N60) MIDletBridge.getCurrentMIDlet();
    }

    /** Opens the MIDlet and goes on from the intro to the main menu. */
    static KissKiss_N60 toMenu() throws Exception {
        start();
        waitFor(() -> KissKiss_N60.state == 0);
        key(53);
        assertTrue(KissKiss_N60.state == 1);
        return game;
    }

    /** Chooses the main menu's item 0 and waits for the game canvas's hint intro. */
    static Object startGame() throws Exception {
        sync(() -> game.menuIndex = 0);
        key(53);
        waitFor(() -> game.display.getCurrent() == gameCanvas());
        return gameCanvas();
    }

    /** Starts a game and leaves its hint intro for play. */
    static Object play() throws Exception {
        Object canvas = startGame();
        key(53);
        assertTrue(game.gameState == 0);
        return canvas;
    }

    /** Plays with the given chances left, then Save Score & Quit and * (Yes) or # (No) on the prompt. */
    static ScoreForm saveScoreAndQuit(int chances, int promptKey) throws Exception {
        play();
        sync(() -> set(gameCanvas(), "chances", chances));
        key(42);
        waitFor(() -> KissKiss_N60.state == 99);
        key(53);
        assertTrue(KissKiss_N60.state == 100);
        key(promptKey);
        waitFor(() -> game.display.getCurrent() instanceof ScoreForm);
        return (ScoreForm) game.display.getCurrent();
    }

    /** Fills the score form and presses its OK. */
    static void ok(ScoreForm form, String name, String email) throws Exception {
        sync(() -> {
            form.nameField.setString(name);
            form.emailField.setString(email);
            form.commandAction(form.okCommand, form);
        });
    }

    static Object gameCanvas() {
        return get(game, "gameCanvas");
    }

    /** Presses a key on the shown canvas as the handset does, and waits until it is handled. */
    static void key(int code) throws Exception {
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(code);
        sync(() -> { });
    }

    /** Runs r on the host's event thread, between two paints, and waits for it. */
    static void sync(Runnable r) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        game.display.callSerially(() -> { r.run(); done.countDown(); });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
    }

    /** Paints a canvas into a fresh 176x208 image, as the host does, and returns the image. */
    static Image paint(Object canvas) throws Exception {
        Image image = Image.createImage(176, 208);
        Method paint = canvas.getClass().getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(canvas, image.getGraphics());
        return image;
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
