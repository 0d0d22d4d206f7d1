/*
 * Checks the number rules the jobs rely on, calling Screen and Data methods straight on the
 * running Screen with GameThread frozen and sound off. It covers parsing of rhythm bytes, the
 * judging windows, bounces, combo scoring, life loss, unlocking and the 14-byte record. State is
 * shared with GameTest, so each check first sets the fields it reads.
 */
package lorvario;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import static lorvario.Phone.*;
import static org.junit.Assert.*;

/** The rules the jobs rest on, checked on the running game's own Screen. */
public class RulesTest {

	@BeforeClass
	public static void boot() throws Exception {
		start();
		freeze();
		s.soundselect = 0;
	}

	@Test
	public void rhythmBytesGiveLaneColourAndStartHeightPerLevel() {
		int[][] first = {{-43, 91}, {-49, 90}, {-43, 84}};
		for (byte level = 1; level <= 3; level++) {
			Data d = new Data();
			d.Init3(new ByteArrayInputStream(new byte[] {0, 4, 0x01, 0x12, 0x24, 0x48}), level);
			assertEquals(4, d.count);
			for (int i = 0; i < 4; i++) {
				// x starts at 11 and steps 38, y starts at the level's first value and each later
				// ball sits first[1] higher, and the colour equals the index. Example: level 2, i
				// = 2 gives x 87, y -229, colour 2.
				int[] expected = {11 + 38 * i, first[level - 1][0] - first[level - 1][1] * i, i};
				assertArrayEquals(expected, d.data[i]);
			}
		}
	}

	/** Judges the first ball at height y - step = at for the key; says what the hit did. */
	private static String judge(int level, int at, int key) {
		s.level = (byte) level;
		// Init1 and Init2 reset the round; setting y to at + step makes the judged height exactly
		// at.
		s.Init1();
		s.Init2();
		s.d1.data[0][1] = at + s.step;
		s.Compare(null, (byte) key);
		String said = s.Numgreats > 0 ? "great" : s.Numgoods > 0 ? "good" : "none";
		// A zero first entry marks a bounce or a fly; ballup[0][1] tells which fly.
		if (s.balldown[0][0] == 0) said += " bounce";
		if (s.ballup[0][0] == 0) said += " fly" + s.ballup[0][1];
		return said;
	}

	@Test
	public void judgingWindowsPerLevel() {
		// Level 1: 84–90 is good with a bounce, 91–97 good and fly 1, 98–111 great and fly 2,
		// anything else nothing. A wrong colour key does nothing. Level 2 moves the great edge to
		// 102, and level 3 flies from 84.
		assertEquals("none", judge(1, 83, 0));
		assertEquals("good bounce", judge(1, 84, 0));
		assertEquals("good bounce", judge(1, 90, 0));
		assertEquals("good fly1", judge(1, 91, 0));
		assertEquals("good fly1", judge(1, 97, 0));
		assertEquals("great fly2", judge(1, 98, 0));
		assertEquals("great fly2", judge(1, 111, 0));
		assertEquals("none", judge(1, 112, 0));
		assertEquals("none", judge(1, 100, 1));
		assertEquals("good bounce", judge(2, 91, 0));
		assertEquals("good fly1", judge(2, 101, 0));
		assertEquals("great fly2", judge(2, 102, 0));
		assertEquals("good fly1", judge(3, 84, 0));
		assertEquals("good fly1", judge(3, 97, 0));
		assertEquals("great fly2", judge(3, 98, 0));
	}

	@Test
	public void bouncedBallHitAgainFliesOff() {
		judge(1, 84, 0);
		// A bounced ball hit again at 104 is great: the bounce clears and it flies with 2.
		s.d1.data[0][1] = 104 + s.step;
		s.Compare(null, (byte) 0);
		assertEquals(1, s.Numgreats);
		assertEquals(-1, s.balldown[0][0]);
		assertArrayEquals(new int[] {0, 2}, s.ballup[0]);
	}

	@Test
	public void comboScoresThreeThousandTimesStreakUpToNineThenFiveThousand() {
		// The call here serves only to reset the round; the loop moves the lowest ball each time.
		judge(1, 0, 0);
		int[] gains = new int[12];
		for (int i = 0; i < 12; i++) {
			int[] ball = s.d1.data[s.ball[0]];
			ball[1] = (i == 10 ? 97 : 104) + s.step;
			int before = s.score;
			s.Compare(null, (byte) ball[2]);
			gains[i] = s.score - before;
		}
		// Greats give 3000 × streak up to 9, then 5000. The good at 97 gives 2000 and resets the
		// streak, so the next great gives 3000.
		assertArrayEquals(new int[] {3000, 6000, 9000, 12000, 15000, 18000, 21000, 24000, 27000, 5000, 2000, 3000}, gains);
	}

	@Test
	public void livesDrainSecondRowFirst() {
		s.level = 1;
		s.setStart();
		StringBuilder lives = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			// Putting the lowest ball at y 112 and painting a frame loses it each time.
			s.d1.data[s.ball[0]][1] = 112;
			frame();
			lives.append(s.lifeball1).append('/').append(s.lifeball2).append(' ');
		}
		// Each loss takes the second row down first, then the first. The first row reaching -1
		// ends the round, with isover at 23.
		assertEquals("5/4 4/4 4/3 3/3 3/2 2/2 2/1 1/1 1/0 -1/0 ", lives.toString());
		assertEquals(23, s.isover);
	}

	private static String unlock(int level, int getLevel, int greats) {
		s.level = (byte) level;
		s.GetLevel = (byte) getLevel;
		s.ispassed = false;
		s.Numgreats = greats;
		// fenmu is the denominator: 9 of 10 greats pass, 8 do not.
		s.fenmu = 10;
		s.WriteRecord1();
		return s.GetLevel + (s.ispassed ? " passed" : "");
	}

	@Test
	public void nextLevelUnlocksOnlyAtTheHighestWithNineTenthsGreats() throws Exception {
		// Unlocking happens only when the level equals GetLevel and is below 3; the new GetLevel
		// is saved to byte 12.
		assertEquals("2 passed", unlock(1, 1, 9));
		assertEquals("1", unlock(1, 1, 8));
		assertEquals("2", unlock(1, 2, 10));
		assertEquals("3 passed", unlock(2, 2, 9));
		assertEquals("3", unlock(3, 3, 10));
		assertEquals(3, record()[12]);
	}

	@Test
	public void recordIsWrittenAndReadBackIn14Bytes() throws Exception {
		s.highscore = new int[] {258, 999999, 51200};
		s.GetLevel = 3;
		s.soundselect = 0;
		s.WriteRecord2();
		// Each score is written as 4 big-endian bytes, for example 999999 as 0, 0x0F, 0x42, 0x3F,
		// then GetLevel and soundselect.
		assertArrayEquals(new byte[] {0, 0, 1, 2, 0, 0x0F, 0x42, 0x3F, 0, 0, (byte) 0xC8, 0, 3, 0}, record());
		s.highscore = new int[3];
		s.GetLevel = 1;
		s.soundselect = 1;
		// Reading back through DJ.ReadRecord overwrites the fields changed above.
		dj.ReadRecord();
		assertArrayEquals(new int[] {258, 999999, 51200}, s.highscore);
		assertEquals(3, s.GetLevel);
		assertEquals(0, s.soundselect);
	}
}
