/*
 * Starts the game once per JVM in MicroEmulator's headless phone and keeps the DJ MIDlet and its
 * Screen in statics that every test class shares. It gives tests key presses, frame stepping and
 * reads of the stored record. Tests usually freeze GameThread first, then call play or frame, so
 * every frame runs on the test thread against an offscreen 176×208 Graphics. waitFor polls for up
 * to 10 s, then fails.
 */
package lorvario;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/** Test helper: starts the game once per JVM in MicroEmulator's headless phone and presses its keys. */
class Phone {
	/**
	 * Key codes as passed to keyPressed; the negative ones are the phone's soft and arrow keys.
	 */
	static final int SELECT = -21, BACK = -22, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	/** The keys for ball colours 0..3: left, down, up, right. */
	static final int[] ARROWS = {LEFT, DOWN, UP, RIGHT}, DIGITS = {'4', '8', '2', '6'};
	/** The displayables seen, in order, while the game started. */
	static final List<Class<?>> shown = new ArrayList<>();
	/**
	 * Null until start has run once.
	 */
	static DJ dj;
	static Screen s;
	private static Graphics g;

	static synchronized void start() {
		// A later call, as from a second test class, keeps the single running MIDlet.
		if (dj != null) return;
		// The system class loader makes the game's classes the same ones the tests reach in this
		// package.
		Headless.main(new String[] {"--appclassloader", "system", "lorvario.DJ"});
		dj = DJ.instance;
		// Each new displayable class is recorded until the game Screen is current.
		waitFor(() -> {
			Displayable d = current();
			if (d != null && !shown.contains(d.getClass())) shown.add(d.getClass());
			return d instanceof Screen;
		});
		s = dj.displayable;
		// The offscreen image gives frame() a Graphics without a real screen.
		g = Image.createImage(176, 208).getGraphics();
	}

	static Displayable current() {
		return Display.getDisplay(dj).getCurrent();
	}

	static void waitFor(BooleanSupplier done) {
		// The condition is checked before any sleep, so one already true returns at once.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Presses a key on the current canvas, as the phone does. */
	static void key(int code) throws Exception {
		Displayable d = current();
		// Looked up on the current displayable's runtime class, so the press goes to whichever
		// screen is showing.
		d.getClass().getMethod("keyPressed", int.class).invoke(d, code);
	}

	/** Back on the Screen's menu, with the first item chosen. */
	static void menu() {
		waitFor(() -> current() == s);
		// The menu state is set directly rather than reached by keys.
		s.gamestate = Screen.COVER2;
		s.menuselect = 0;
	}

	/** Opens the menu's item. */
	static void choose(int item) throws Exception {
		menu();
		s.menuselect = (byte) item;
		key(SELECT);
	}

	/** Stops GameThread from ticking, so that the test steps the frames. */
	static void freeze() throws InterruptedException {
		// The sleep lets a tick already under way finish before the test steps frames.
		s.gt.showmenu = true;
		Thread.sleep(100);
	}

	static void frame() {
		s.paint(g);
	}

	/**
	 * Steps frames until done; where lo is above 0, the lowest falling ball is hit with its colour's key
	 * once its judged height (y - step) is past lo.
	 */
	static void play(int lo, int[] keys, BooleanSupplier done) throws Exception {
		for (int i = 0; !done.getAsBoolean(); i++) {
			// The cap is 3000 frames.
			if (i > 3000) fail("round did not get there");
			// ball[0] indexes the lowest ball in d1.data and is negative when none falls; b[1] is
			// its y and b[2] its colour. Example: with lo 97 the key goes in on the first frame
			// the judged height is 98..111.
			if (lo > 0 && s.ball[0] >= 0) {
				int[] b = s.d1.data[s.ball[0]];
				if (b[1] - s.step > lo && b[1] - s.step <= 111) key(keys[b[2]]);
			}
			frame();
		}
	}

	/** From the menu, starts a round at the level with GameThread stopped. */
	static void startRound(int level) throws Exception {
		menu();
		freeze();
		// The first SELECT opens level select, the level is set directly, and the second SELECT
		// starts the round.
		key(SELECT);
		s.level = (byte) level;
		key(SELECT);
	}

	static byte[] record() throws Exception {
		// false makes opening fail instead of creating an empty store.
		RecordStore rs = RecordStore.openRecordStore("dance", false);
		byte[] r = rs.getRecord(1);
		rs.closeRecordStore();
		return r;
	}

	/** The saved high score of a level (0..2). */
	static int savedScore(int i) throws Exception {
		byte[] r = record();
		// Big-endian from bytes 4i to 4i+3; for example 0, 0, 1, 2 gives 258.
		return ((r[4 * i] & 0xFF) << 24) + ((r[4 * i + 1] & 0xFF) << 16) + ((r[4 * i + 2] & 0xFF) << 8) + (r[4 * i + 3] & 0xFF);
	}
}
