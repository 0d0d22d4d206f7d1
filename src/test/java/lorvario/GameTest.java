/*
 * Drives the game through what a player does, on the one shared emulated phone: start-up, the
 * saved record, the menu, level select, rounds, settings, records, help, about, update, music,
 * pause and quitting. NAME_ASCENDING makes the jobs run in number order, and all of them share one
 * Screen and one record store, so each starts from what the one before left. menu() and
 * startRound() reset only the menu fields they need. Most jobs freeze GameThread and step frames
 * through Phone.play, so outcomes don't hang on timing. job99 ends the MIDlet, so it has to sort
 * last.
 */
package lorvario;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import static lorvario.Phone.*;
import static org.junit.Assert.*;

/** One test a job of the game, run in order on one phone; the MIDlet ends in the last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	@BeforeClass
	public static void boot() {
		// Phone.start returns at once if the game is already running, so RulesTest in the same JVM
		// shares this MIDlet.
		start();
	}

	@Test
	public void job01Start() throws Exception {
		// The order of displayables seen during boot: logo, then the loading screen, then the game
		// Screen.
		assertEquals(Arrays.asList(Logo.class, DJ.LoadMap.class, Screen.class), shown);
		assertEquals(Screen.TITLE, s.gamestate);
		// A second startApp after boot must leave the logo released and the Screen current; the
		// sleep gives the call time to settle.
		dj.startApp();
		Thread.sleep(300);
		assertNull(dj.logo);
		assertSame(s, current());
	}

	@Test
	public void job02SavedRecord() throws Exception {
		// A fresh record is 14 bytes: three 4-byte zero high scores, then GetLevel 1 at index 12
		// and sound on at index 13.
		assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1}, record());
		assertArrayEquals(new int[3], s.highscore);
		assertEquals(1, s.GetLevel);
		assertEquals(1, s.soundselect);
	}

	@Test
	public void job04Menu() throws Exception {
		menu();
		// UP from item 0 wraps to 5 and two DOWNs from 5 wrap to 1, so the six items 0..5 cycle
		// both ways.
		key(UP);
		assertEquals(5, s.menuselect);
		key(DOWN);
		key(DOWN);
		assertEquals(1, s.menuselect);
		key(SELECT);
		assertEquals(Screen.SETTING, s.gamestate);
		key(BACK);
		// Two BACKs go from settings to the menu, then from the menu to the title.
		key(BACK);
		assertEquals(Screen.TITLE, s.gamestate);
	}

	@Test
	public void job05LevelSelect() throws Exception {
		menu();
		// GetLevel 2 allows levels 1 and 2 only, so RIGHT from 2 wraps to 1.
		s.GetLevel = 2;
		s.level = 1;
		key(SELECT);
		assertEquals(Screen.SELECTLEVEL, s.gamestate);
		key(RIGHT);
		assertEquals(2, s.level);
		key(RIGHT);
		assertEquals(1, s.level);
		key(LEFT);
		assertEquals(2, s.level);
		// Frozen before the round starts, so only the test steps its frames.
		freeze();
		key(SELECT);
		assertEquals(Screen.GAMING, s.gamestate);
		assertEquals(4, s.lifeball1);
		assertEquals(4, s.lifeball2);
		assertEquals(10, s.step);
	}

	@Test
	public void job06Round() throws Exception {
		startRound(1);
		// With lo 90 the first ball is hit at a judged height of 91, a good at level 1. With lo 97
		// the next two are hit at 98 or above, which is great. Score: 2000 for the good, then 3000
		// × 1 and 3000 × 2 for the streak, giving 11000.
		play(90, DIGITS, () -> s.Numgoods == 1);
		play(97, ARROWS, () -> s.Numgreats == 2);
		assertEquals(2000 + 3000 + 6000, s.score);
		assertEquals(2, s.Numcombo);
		// With no keys pressed the next ball is missed, which clears the combo and changes the
		// life rows as asserted.
		play(0, null, () -> s.Numlossed == 1);
		assertEquals(5, s.lifeball1);
		assertEquals(4, s.lifeball2);
		assertEquals(0, s.Numcombo);
		// SELECT mid-round restarts it with zero score; BACK then leaves it for the menu.
		key(SELECT);
		assertEquals(Screen.GAMING, s.gamestate);
		assertEquals(0, s.score);
		assertEquals(5, s.lifeball2);
		key(BACK);
		assertEquals(Screen.COVER2, s.gamestate);
	}

	@Test
	public void job07RoundEnd() throws Exception {
		// Sound off, so this round makes no player.
		s.soundselect = 0;
		s.GetLevel = 1;
		startRound(1);
		// Past 55 s no more balls come; the queued ones are all hit great, then the 65 s timer ends it.
		s.gametime = 3;
		// Moving the round's start time back 56 s makes elapsed time past 55 s, so no new balls
		// come.
		s.GetTime1 -= 56000;
		play(97, ARROWS, () -> s.ball[0] < 0);
		// Another 10 s back puts elapsed time past 65 s, so the next frames end the round.
		s.GetTime1 -= 10000;
		assertEquals("passed", endOfRound());
		assertEquals(Screen.GAMERESULT, s.gamestate);
		// Passing level 1 unlocks level 2, stores 63000 as level 0's high score and writes
		// GetLevel to record byte 12.
		assertEquals(2, s.GetLevel);
		assertEquals(63000, savedScore(0));
		assertEquals(2, record()[12]);
		// SELECT on the results starts the next level; with no hits it ends "over" with lifeball2
		// at 0.
		key(SELECT);
		assertEquals(Screen.GAMING, s.gamestate);
		assertEquals(2, s.level);
		assertEquals("over", endOfRound());
		assertEquals(0, s.lifeball2);
		key(BACK);
		assertEquals(Screen.TITLE, s.gamestate);
	}

	/** Steps the frames of a round with no key pressed until the results show; returns the banner seen. */
	private static String endOfRound() throws Exception {
		// A one-element array, because the lambda may capture only effectively final locals.
		String[] banner = {null};
		play(0, null, () -> {
			// The banner is read while the state is still GAMING and isover has reached 26, before
			// the state flips to GAMERESULT.
			if (s.gamestate == Screen.GAMING && s.isover >= 26) banner[0] = s.ispassed ? "passed" : "over";
			return s.gamestate == Screen.GAMERESULT;
		});
		return banner[0];
	}

	@Test
	public void job08Settings() throws Exception {
		// Starting from sound on, each SELECT toggles it and writes the new value to record byte
		// 13 at once.
		s.soundselect = 1;
		choose(1);
		key(SELECT);
		assertEquals(0, s.soundselect);
		assertEquals(0, record()[13]);
		key(SELECT);
		assertEquals(1, s.soundselect);
		assertEquals(1, record()[13]);
		key(BACK);
		assertEquals(Screen.COVER2, s.gamestate);
	}

	@Test
	public void job09Records() throws Exception {
		choose(2);
		assertEquals(Screen.TOP10, s.gamestate);
		frame();
		// highscore is compared with the stored scores after one painted frame.
		assertArrayEquals(new int[] {savedScore(0), savedScore(1), savedScore(2)}, s.highscore);
		key(BACK);
		assertEquals(Screen.COVER2, s.gamestate);
	}

	@Test
	public void job10Help() throws Exception {
		choose(3);
		// Help is a separate displayable set by the display, so the test waits for it.
		waitFor(() -> current() instanceof Screen.InstructionsScreen);
		Screen.InstructionsScreen help = (Screen.InstructionsScreen) current();
		// SELECT moves select from 0 to 1 and DOWN to 2. Three UPs from 2 end on 5, so the list
		// wraps. SELECT on an open item sets select back to 0.
		key(SELECT);
		key(DOWN);
		assertEquals(2, help.select);
		key(UP);
		key(UP);
		key(UP);
		assertEquals(5, help.select);
		key(SELECT);
		assertEquals(0, help.select);
		key(BACK);
		waitFor(() -> current() == s);
		assertEquals(Screen.COVER2, s.gamestate);
	}

	@Test
	public void job11About() throws Exception {
		choose(4);
		waitFor(() -> current() instanceof Screen.AboutScreen);
		key(BACK);
		waitFor(() -> current() == s);
		assertEquals(Screen.COVER2, s.gamestate);
	}

	@Test
	public void job12Update() throws Exception {
		Vector<String> said = new Vector<>();
		Message.addListener((level, title, text, thrown) -> said.add(text));
		choose(5);
		// The update item shows its result only as message text, so every message is collected and
		// the wait lasts until the expected address appears.
		waitFor(() -> said.toString().contains("http://203.0.113.1/game/mballn60.asp"));
	}

	@Test
	public void job13Music() throws Exception {
		s.soundselect = 1;
		startRound(1);
		// The music player starts with the round, and its media time must advance.
		assertEquals(Player.STARTED, s.sp.getState());
		waitFor(() -> s.sp.getMediaTime() > 0);
		// Hidden mid-round, the game goes back to the menu with its player only stopped; the next round lets it go.
		Player first = s.sp;
		// Showing the loading screen hides the Screen mid-round.
		javax.microedition.lcdui.Display.getDisplay(dj).setCurrent(dj.loadMap);
		startRound(1);
		// Starting the next round closes the player that was only stopped.
		assertEquals(Player.CLOSED, first.getState());
		key(BACK);
		// BACK from a round releases the player, and with sound off a new round makes none.
		assertNull(s.sp);
		s.soundselect = 0;
		startRound(1);
		assertNull(s.sp);
	}

	@Test
	public void job14Pause() throws Exception {
		s.soundselect = 1;
		startRound(1);
		key(LEFT);
		// pauseApp pauses the round, drops the held key to -1 and releases the player.
		dj.pauseApp();
		assertTrue(s.gamepause);
		assertEquals(-1, s.key);
		assertNull(s.sp);
		// Shown again, the Screen returns to the menu.
		javax.microedition.lcdui.Display.getDisplay(dj).setCurrent(s);
		waitFor(() -> s.gamestate == Screen.COVER2);
	}

	@Test
	public void job99TitleSelectThenBackQuits() throws Exception {
		menu();
		key(BACK);
		assertEquals(Screen.TITLE, s.gamestate);
		// SELECT on the title opens the menu. Two BACKs go to the title, then quit, clearing
		// DJ.instance and leaving the emulator without this MIDlet.
		key(SELECT);
		assertEquals(Screen.COVER2, s.gamestate);
		key(BACK);
		key(BACK);
		assertNull(DJ.instance);
		assertNotSame(dj, MIDletBridge.getCurrentMIDlet());
	}
}
