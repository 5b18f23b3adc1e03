import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Saving and loading a game through the host's record stores, and the hall of fame. The MIDlet
 * runs on the headless MicroEmulator host, whose record stores live in memory for the whole run.
 */
public class SaveLoadTest {
	static CMMIDlet midlet;

	@BeforeClass
	public static void startMidlet() {
		// The system class loader loads the MIDlet, so it is the same CMMIDlet class as this
		// test's and the cast below holds.
		Headless.main(new String[] { "--appclassloader", "system", "CMMIDlet" });
		midlet = (CMMIDlet) MIDletBridge.getCurrentMIDlet();
		assertEquals(1, midlet.loadStage);
	}

	/** A new board as the splash builds it, with the user's club set up. */
	static GameBoard start(int club) {
		GameBoard game = new GameBoard(midlet);
		game.loadConfig();
		game.userClub = (byte) club;
		game.managerName = game.buildName();
		game.setupUnits();
		// Installed on the MIDlet too, so code that reaches the board through the MIDlet sees this
		// one.
		return midlet.game = game;
	}

	/** Date, club, squads, balances, tables, inbox, competitions and the players' records. */
	static String state(GameBoard g) {
		StringBuffer s = new StringBuffer(g.seasonDay + " " + g.calendarYear + " " + g.userClub + " " + g.managerName);
		for (int i = 0; i < g.clubs.length; i++) {
			Team t = g.clubs[i];
			s.append(t.balance + " " + t.attendance + Arrays.toString(t.squad) + Arrays.toString(t.lineup)
					+ Arrays.toString(t.form) + Arrays.toString(t.budgets) + Arrays.deepToString(t.tasks));
		}
		Player[] competitions = { g.groupA, g.groupB, g.groupC, g.groupD };
		for (int c = 0; c < 4; c++)
			s.append(Arrays.deepToString(competitions[c].fixtures) + competitions[c].round + competitions[c].leg
					+ competitions[c].matchesPlayed);
		// Empty footballer slots are skipped.
		for (int i = 0; i < g.footballers.length; i++)
			if (g.footballers[i] != null)
				s.append(g.footballers[i].recordId + " " + g.footballers[i].rating + Arrays.toString(g.footballers[i].matchRatings));
		return s.append(Arrays.deepToString(g.managerRecords) + Arrays.deepToString(g.transferMoves)).toString();
	}

	@Test
	public void savedGameComesBackInAFreshStartTwice() {
		GameBoard game = start(3);
		// the club's own match is left unwatched; every other fixture is played
		for (int day = 0; day < 45; day++) {
			game.advanceTurn();
			if (game.currentCompetition != -1)
				game.playFixtures();
			game.updateAllUnits();
		}
		// Writes the save that resetSaves reads back below.
		game.resetState();
		// a load sorts every squad by position
		for (int i = 0; i < game.clubs.length; i++)
			game.clubs[i].sortPlayers();
		// Captured after sorting, so the comparison does not fail on squad order alone.
		String saved = state(game);
		// Starts with club 0, so club 3 can only come from the save.
		GameBoard loaded = start(0);
		loaded.resetSaves();
		assertEquals(saved, state(loaded));
		// A second load into the same board must give the same state as the first.
		loaded.resetSaves();
		assertEquals(saved, state(loaded));
	}

	@Test
	public void nameOfMoreThan35CharactersIsSavedWhole() {
		GameBoard game = start(2);
		// 40 characters, five over 35.
		game.managerName = "Manager with a name of forty characters.";
		game.resetState();
		GameBoard loaded = start(0);
		loaded.resetSaves();
		assertEquals(game.managerName, loaded.managerName);
		assertEquals(2, loaded.userClub);
	}

	@Test
	public void submittedScoreTakesItsPlaceAndIsKept() {
		GameBoard game = start(0);
		// the built-in table runs 1000, 950, 900, 850 ...
		assertTrue(game.submitScore("Boss", "Club", "2007", "870"));
		// A fresh board reads the table from the record store, not from the first board.
		GameBoard restarted = new GameBoard(midlet);
		restarted.loadHallFame();
		assertEquals("900", restarted.getRankEntry(2)[2]);
		assertEquals("Boss", restarted.getRankEntry(3)[0]);
		assertEquals("870", restarted.getRankEntry(3)[2]);
		assertEquals("850", restarted.getRankEntry(4)[2]);
	}
}
