import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The match engine: penalty shootouts, the value of a player for a position and the result a
 * shootout leaves. The MIDlet is started once on the headless MicroEmulator host; each test then
 * gets a new career on a GameBoard built the same way, for club 0. Clubs 1 and 2 play, so the
 * engine shows no lines and does not pause.
 */
public class MatchEngineTest {
	static CMMIDlet midlet;
	GameBoard game;
	MatchEngine engine;

	@BeforeClass
	public static void startMidlet() {
		Headless.main(new String[] { "--appclassloader", "system", "CMMIDlet" });
		midlet = (CMMIDlet) MIDletBridge.getCurrentMIDlet();
		assertEquals(1, midlet.loadStage);
	}

	@Before
	public void newCareer() {
		game = new GameBoard(midlet);
		game.loadConfig();
		game.playerIndex = 0;
		game.setupUnits();
		engine = game.state;
	}

	/** Loads the squads of clubs 1 (home) and 2 (away) into the engine, as setupMatch does. */
	void loadSquads() {
		game.players[1].selectLineup(false);
		game.players[2].selectLineup(false);
		engine.reset();
		engine.playerIds[0] = 1;
		engine.playerIds[1] = 2;
		engine.loadSquads();
	}

	@Test
	public void shootoutKicksUseTheKickersAndKeepersSkill() {
		// Ten weak kickers (skill 1) and a strong keeper (skill 100) in slot 0 on each side.
		for (int x = 0; x < 2; x++)
			for (int a = 0; a < engine.slotLimit; a++) {
				engine.playerState[x][a][1] = (byte) (a < 11 ? 0 : -1);
				engine.playerState[x][a][5] = (byte) (a == 0 ? 0 : 10);
				engine.playerState[x][a][6] = (byte) (a == 0 ? 100 : 1);
			}
		engine.clock = 120;
		int goals = 0;
		for (int i = 0; i < 20; i++) {
			engine.dealRound();
			assertTrue(engine.scores[0] != engine.scores[1]);
			goals += engine.scores[0] + engine.scores[1];
		}
		// Mostly only the keepers, who take the sixth kick of sudden death, score.
		assertTrue("goals " + goals, goals < 20 * 4);
	}

	@Test
	public void benchPlayerIsValuedBySkillAtHisSecondPosition() {
		loadSquads();
		engine.playerState[0][9][5] = 14;
		// Only two bench players can play up front: a main forward of skill 50, and a keeper of
		// skill 80 whose second position is up front.
		for (int a = 11; a < engine.slotLimit; a++) {
			engine.playerAttr[0][a][1] = 0;
			engine.playerAttr[0][a][2] = -1;
		}
		engine.playerAttr[0][11][1] = 14;
		game.setProperty(engine.playerCodes[0][11], 11, 50);
		engine.playerAttr[0][12][2] = 14;
		game.setProperty(engine.playerCodes[0][12], 11, 80);

		engine.substitute(0, 9, false);

		assertEquals(0, engine.playerState[0][12][1]);
		assertEquals(14, engine.playerState[0][12][5]);
		assertEquals(-1, engine.playerState[0][11][1]);
	}

	@Test
	public void shootoutLeavesTheScoreOfPlay() {
		// A first-round cup tie of a single match. Its row holds 16 ties, so the unwatched score is
		// rolled directly, then a level score goes to penalties.
		Player cup = game.groupB;
		byte home = 1, away = 2;
		byte[] tie = cup.fixtures[0][0];
		tie[0] = home;
		tie[1] = away;
		game.players[home].selectLineup(false);
		game.players[away].selectLineup(false);
		engine.mode = 1;
		engine.rowA = 0;
		engine.colA = 0;
		engine.hasLink = 0;
		engine.oneSided = 1;
		engine.isOnline = 0;
		midlet.canvas.showScore = true;
		try {
			for (int i = 0; i < 500; i++) {
				tie[4] = 0;
				tie[5] = 0;
				int homeDiff = game.doors[game.players[home].flags][3];
				int awayDiff = game.doors[game.players[away].flags][3];
				engine.setupMatch(home, away, false);
				if (tie[4] < 0 || tie[5] < 0) {
					assertEquals(tie[2], tie[3]);
					assertEquals(tie[2], engine.scores[0]);
					assertEquals(tie[3], engine.scores[1]);
					assertEquals(homeDiff, game.doors[game.players[home].flags][3]);
					assertEquals(awayDiff, game.doors[game.players[away].flags][3]);
					assertEquals(game.getNameText(home, 0) + " " + tie[2] + " - " + game.getNameText(away, 0) + " " + tie[3], midlet.canvas.scoreLine);
					return;
				}
			}
			fail("no tie went to penalties");
		} finally {
			midlet.canvas.showScore = false;
		}
	}
}
