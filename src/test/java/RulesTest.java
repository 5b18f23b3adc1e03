import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Rules of a running career: transfers, the league table, the news and matches. The MIDlet is
 * started once on the headless MicroEmulator host (its splash loads the data files); each test
 * then gets a new career on a GameBoard built the same way, for club 0, so the matches of other
 * clubs show no lines and do not pause.
 */
public class RulesTest {
	static CMMIDlet midlet;
	GameBoard game;

	@BeforeClass
	public static void startMidlet() {
		// The system class loader keeps the MIDlet's classes the ones this test sees.
		Headless.main(new String[] { "--appclassloader", "system", "CMMIDlet" });
		midlet = (CMMIDlet) MIDletBridge.getCurrentMIDlet();
		assertEquals(1, midlet.loadStage);
	}

	@Before
	public void newCareer() {
		// Each test gets a fresh board, sharing the loaded MIDlet.
		game = new GameBoard(midlet);
		game.loadConfig();
		game.userClub = 0;
		game.setupUnits();
	}

	@Test
	public void transferOrderBecomesAMoveBetweenTwoClubs() {
		int buyer = 1, seller = 2;
		short unit = 0;
		for (int i = 0; unit == 0; i++)
			if (game.clubs[seller].getPlayerPosition(i) >= 1 && game.clubs[seller].getPlayerPosition(i) <= 3)
				unit = game.clubs[seller].getPlayerId(i);
		// Power 8 puts the opening bid at 3/2 of the value against an asking price of about 1.95,
		// so the seller accepts within its six rising bids.
		game.setProperty(unit, 14, 8);
		// The budget is large enough that money never stops the buy.
		game.clubs[buyer].budgets[0] = 100000000;
		int buyerBalance = game.clubs[buyer].balance;
		int sellerBalance = game.clubs[seller].balance;

		game.registerRecord(buyer, unit, seller, game.seasonDay);
		game.processOrders();
		int move = game.indexOfMove(unit, buyer);
		assertTrue(move != -1);
		// The move is made five days after the order.
		assertEquals(game.seasonDay + 5, game.transferMoves[move][4]);
		int price = game.transferMoves[move][3];

		game.seasonDay += 5;
		// On the move's day, the player and the price change hands.
		game.processMoves();
		assertTrue(game.hasUnit(unit, buyer));
		assertFalse(game.hasUnit(unit, seller));
		assertEquals(buyerBalance - price, game.clubs[buyer].balance);
		assertEquals(sellerBalance + price, game.clubs[seller].balance);
	}

	@Test
	public void leagueTableRanksByPointsThenGoalDifference() {
		Player league = game.groupA;
		byte[][] day1 = league.fixtures[league.stageStart(0)];
		byte[][] day2 = league.fixtures[league.stageStart(0) + 1];
		int a = day1[0][0];
		// a wins day 1, 1-0.
		score(day1[0], 1, 0);
		int o = -1;
		for (int m = 0; m < day2.length; m++)
			if (day2[m][0] == a || day2[m][1] == a)
			{
				o = day2[m][0] == a ? day2[m][1] : day2[m][0];
				score(day2[m], day2[m][0] == a ? 0 : 4, day2[m][0] == a ? 4 : 0);
			}
		// a: 3 points and -3, o: 3 points and +4, y: 1 point and 0
		byte[] draw = day1[1][0] == o || day1[1][1] == o ? day1[2] : day1[1];
		// Day 1's match between two other clubs is drawn 0-0, giving y one point.
		score(draw, 0, 0);
		int y = draw[0];

		game.buildPattern(0, 0);
		assertTrue(game.leaguePlace(o) < game.leaguePlace(a));
		assertTrue(game.leaguePlace(a) < game.leaguePlace(y));
	}

	@Test
	public void matchLeavesAResultAndCountsAppearances() {
		Player league = game.groupA;
		int row = league.stageStart(0);
		byte home = league.fixtures[row][0][0];
		byte away = league.fixtures[row][0][1];
		game.clubs[home].selectLineup(false);
		game.clubs[away].selectLineup(false);
		short starter = game.clubs[home].lineup[0];
		int appearances = game.getIntProperty(starter, 16);

		MatchEngine engine = game.matchEngine;
		// Column 0 of the league's first row is set up as one leg, so setupMatch writes the result
		// back there.
		engine.competitionIndex = 0;
		engine.fixtureRow = (byte) row;
		engine.fixtureColumn = 0;
		engine.twoLegged = 0;
		engine.decidingLeg = 0;
		engine.neutralVenue = 0;
		engine.setupMatch(home, away, false);

		assertEquals(engine.scores[0], league.fixtures[row][0][2]);
		assertEquals(engine.scores[1], league.fixtures[row][0][3]);
		assertEquals(appearances + 1, game.getIntProperty(starter, 16));
	}

	@Test
	public void laterBetterMoveForTheSameUnitIsTheOneMade() {
		int seller = 2;
		short unit = game.clubs[seller].getPlayerId(5);
		game.setProperty(unit, 14, 8);
		// two buyers whose moves score differently; the better one is reserved second
		int worse = 1, better = 3;
		// Buyers are tried until the two scores differ, then better is made the higher one.
		while (game.scoreMove(unit, (short) worse, (short) seller) == game.scoreMove(unit, (short) better, (short) seller))
			better++;
		if (game.scoreMove(unit, (short) worse, (short) seller) > game.scoreMove(unit, (short) better, (short) seller)) {
			int t = worse;
			worse = better;
			better = t;
		}
		game.clubs[worse].budgets[0] = game.clubs[better].budgets[0] = 100000000;
		// Same price and date, so only the score decides.
		game.reserve(worse, unit, seller, 100000, game.seasonDay);
		game.reserve(better, unit, seller, 100000, game.seasonDay);
		game.processMoves();
		assertTrue(game.hasUnit(unit, better));
		assertFalse(game.hasUnit(unit, worse));
	}

	@Test
	public void shareOfMatchesPlayedCountsInAMovesScore() {
		Player league = game.groupA;
		int owner = league.fixtures[league.stageStart(0)][0][0];
		// Every club plays two matches, both drawn 1-1.
		for (int day = 0; day < 2; day++)
			for (byte[] f : league.fixtures[league.stageStart(0) + day])
				score(f, 1, 1);
		short unit = game.clubs[owner].getPlayerId(5);
		int buyer = owner == 1 ? 2 : 1;
		game.setProperty(unit, 16, 0);
		int none = game.scoreMove(unit, (short) buyer, (short) owner);
		game.setProperty(unit, 16, 1);
		// One appearance out of two matches adds 5 to the score.
		assertEquals(none + 5, game.scoreMove(unit, (short) buyer, (short) owner));
	}

	@Test
	public void fullEventLogTakesNoOtherClubsRecordAndKeepsLateDates() {
		for (int i = 0; i < game.capacity; i++)
			game.registerRecord(1 + i % 19, 100 + i, 2, 200);
		// The log is full, so this order is dropped.
		game.registerRecord(3, 99, 2, 200);
		assertEquals(game.capacity, game.transferOrderCount);
		assertEquals(-1, game.indexOfPendingOrder(99, 3));
		game.wrapTransferDates();
		// A day-200 date is left as it was.
		assertEquals(200, game.transferOrders[0][3]);
	}

	@Test
	public void newsOfKind0Effect4LowersTheAttributeWhateverTheLevels() {
		Team club = game.clubs[0];
		// Every league level is set to 0, so the levels cannot be what lowers the attribute.
		for (int t = 0; t < game.leagueClubCount; t++)
			game.clubs[t].setLevel(0);
		club.setAttributeHigh(5);
		club.addTask(0, 4, -1, -1, -1, -1);
		assertEquals(4, club.getAttributeHigh());
		assertEquals(0, club.tasks[0][3]);
	}

	@Test
	public void everySlotWhosePlayerLeftIsRefilled() {
		// 30000 is no player of club 0, so these slots stand for players who left.
		game.penaltyTakers[2] = game.penaltyTakers[6] = 30000;
		game.setPieceTakers[0] = game.setPieceTakers[1] = 30000;
		game.refreshSlots(0);
		for (int i = 0; i < 10; i++)
			assertTrue(game.hasUnit(game.penaltyTakers[i], 0));
		for (int i = 0; i < 3; i++)
			assertTrue(game.hasUnit(game.setPieceTakers[i], 0));
	}

	/** Without a team (-1) a unit is priced as at level 0, the same as for its own team at level 0. */
	@Test
	public void unitIsPricedWithoutATeam() {
		short unit = game.clubs[0].getPlayerId(0);
		game.clubs[0].setLevel(0);
		assertEquals(game.queryValue(unit, 32, 0, -1), game.queryValue(unit, 32, -1, -1));
		assertEquals(game.queryValue(unit, 31, 0, -1), game.queryValue(unit, 31, -1, -1));
	}

	/** Loads the squads of clubs 1 (home) and 2 (away) into the engine, as setupMatch does. */
	void loadSquads() {
		MatchEngine engine = game.matchEngine;
		game.clubs[1].selectLineup(false);
		game.clubs[2].selectLineup(false);
		engine.reset();
		engine.teams[0] = 1;
		engine.teams[1] = 2;
		engine.loadSquads();
	}

	@Test
	public void shootoutKicksUseTheKickersAndKeepersSkill() {
		MatchEngine engine = game.matchEngine;
		// Ten weak kickers (skill 1) and a strong keeper (skill 100) in slot 0 on each side.
		for (int x = 0; x < 2; x++)
			for (int a = 0; a < engine.slotLimit; a++) {
				// The first 11 slots are on the pitch (0) and the rest off (-1). Slot 0 is at
				// position 0, the rest at 10.
				engine.playerState[x][a][1] = (byte) (a < 11 ? 0 : -1);
				engine.playerState[x][a][5] = (byte) (a == 0 ? 0 : 10);
				engine.playerState[x][a][6] = (byte) (a == 0 ? 100 : 1);
			}
		// Clock 120 puts the shoot-out after extra time.
		engine.clock = 120;
		int goals = 0;
		for (int i = 0; i < 20; i++) {
			engine.penaltyShootout();
			// Each shoot-out ends with a winner.
			assertTrue(engine.scores[0] != engine.scores[1]);
			goals += engine.scores[0] + engine.scores[1];
		}
		// Mostly only the keepers, who take the sixth kick of sudden death, score.
		assertTrue("goals " + goals, goals < 20 * 4);
	}

	@Test
	public void benchPlayerIsValuedBySkillAtHisSecondPosition() {
		MatchEngine engine = game.matchEngine;
		loadSquads();
		// Slot 9 now plays at position 14, up front.
		engine.playerState[0][9][5] = 14;
		// Only two bench players can play up front: a main forward of skill 50, and a keeper of
		// skill 80 whose second position is up front.
		for (int a = 11; a < engine.slotLimit; a++) {
			engine.playerAttr[0][a][1] = 0;
			// Clears every bench player's main and second position.
			engine.playerAttr[0][a][2] = -1;
		}
		engine.playerAttr[0][11][1] = 14;
		game.setProperty(engine.playerCodes[0][11], 11, 50);
		engine.playerAttr[0][12][2] = 14;
		game.setProperty(engine.playerCodes[0][12], 11, 80);

		// Substitutes for slot 9.
		engine.substitute(0, 9, false);

		assertEquals(0, engine.playerState[0][12][1]);
		assertEquals(14, engine.playerState[0][12][5]);
		// The keeper's skill of 80 beats the forward's 50, so he comes on at 14.
		assertEquals(-1, engine.playerState[0][11][1]);
	}

	@Test
	public void shootoutLeavesTheScoreOfPlay() {
		MatchEngine engine = game.matchEngine;
		// A first-round cup tie of a single match. Its row holds 16 ties, so the unwatched score is
		// rolled directly, then a level score goes to penalties.
		Player cup = game.groupB;
		byte home = 1, away = 2;
		byte[] tie = cup.fixtures[0][0];
		tie[0] = home;
		tie[1] = away;
		game.clubs[home].selectLineup(false);
		game.clubs[away].selectLineup(false);
		engine.competitionIndex = 1;
		engine.fixtureRow = 0;
		engine.fixtureColumn = 0;
		engine.twoLegged = 0;
		// decidingLeg 1 sends a level score to penalties.
		engine.decidingLeg = 1;
		engine.neutralVenue = 0;
		midlet.canvas.showScore = true;
		try {
			for (int i = 0; i < 500; i++) {
				// A negative value here marks a shoot-out, so each try starts both at 0.
				tie[4] = 0;
				tie[5] = 0;
				// Field 3 of each manager's record must not move with a shoot-out.
				int homeDiff = game.managerRecords[game.clubs[home].managerId][3];
				int awayDiff = game.managerRecords[game.clubs[away].managerId][3];
				engine.setupMatch(home, away, false);
				if (tie[4] < 0 || tie[5] < 0) {
					assertEquals(tie[2], tie[3]);
					assertEquals(tie[2], engine.scores[0]);
					assertEquals(tie[3], engine.scores[1]);
					assertEquals(homeDiff, game.managerRecords[game.clubs[home].managerId][3]);
					assertEquals(awayDiff, game.managerRecords[game.clubs[away].managerId][3]);
					assertEquals(game.getNameText(home, 0) + " " + tie[2] + " - " + game.getNameText(away, 0) + " " + tie[3], midlet.canvas.scoreLine);
					return;
				}
			}
			fail("no tie went to penalties");
		} finally {
			// showScore belongs to the shared MIDlet's canvas, so it is put back for the other
			// tests.
			midlet.canvas.showScore = false;
		}
	}

	static void score(byte[] fixture, int home, int away) {
		fixture[2] = (byte) home;
		fixture[3] = (byte) away;
	}
}
