import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The shipped data files under /res, read by the MIDlet's own load on the headless host.
 */
public class DataTest {
	static GameBoard game;

	@BeforeClass
	public static void startMidlet() {
		// The system class loader makes CMMIDlet the same class this test casts to.
		Headless.main(new String[] { "--appclassloader", "system", "CMMIDlet" });
		game = ((CMMIDlet) MIDletBridge.getCurrentMIDlet()).game;
	}

	@Test
	public void loadConfigGivesTheConfiguredClubsSquadsAndRecords() {
		assertEquals(20, game.leagueClubCount);
		assertEquals(87, game.clubs.length);
		int id = 0;
		for (int t = 0; t < game.leagueClubCount; t++) {
			assertEquals(23, game.leagueSquadSizes[t]);
			assertEquals(23, game.clubs[t].count);
			id += game.leagueSquadSizes[t];
		}
		// The league squads fill the first id range exactly: 20 clubs of 23 give 460.
		assertEquals(game.firstRangeSize, id);
		// Records from each of p0, p1 and p2, read by id.
		for (int unit : new int[] { 1, 460, 461, 1587, 1588, 2001 }) {
			assertEquals("Player", game.getProperty(unit, 0));
			assertEquals("" + unit, game.getProperty(unit, 1));
		}
	}

	@Test
	public void textLookupsReturnTheShippedFields() {
		assertEquals("Team 1", game.getNameText(0, 0));
		assertEquals("20000", game.getNameText(86, 7));
		assertEquals("First7", game.getTextAt(1, 4, 7));
		assertEquals("3", game.getTextAt(3, 23, 4));
	}
}
