/**
 * Models one club: a squad of packed 16-bit entries (player id plus a 4-bit position), a match
 * lineup, the last five results, budgets, packed discipline and skill attributes, and a task list,
 * with most data read through the GameBoard given to the constructor. The constructor sizes the
 * arrays by whether the id is below leagueClubCount, so form, attribute and budget methods need a
 * league club. Squad entries go in through addPlayer and sortPlayers orders them by position,
 * which groupSize, the findFirstRole methods and countBetterTeammates depend on. Season figures
 * come from scanning a Player schedule's fixtures for the club's board index. addTask fills task
 * rows, processTasks resolves them and resetTasks clears them.
 */
public final class Team
{
	GameBoard game;
	short teamId;
	/**
	 * One packed entry per squad place; 0 reads as an empty place.
	 */
	short[] squad;
	/**
	 * Parallel to squad; swapPlayers and removePlayer move both arrays together so each entry
	 * keeps its index.
	 */
	short[] slotIndices;
	/**
	 * Compared against the thresholds in updateBudget and computeMoodLevel.
	 */
	int balance = 0;
	/**
	 * Its high four bits hold the level read by getLevel and written by setLevel, so the level
	 * works for any club.
	 */
	byte attributeBits = 0;
	/**
	 * Row of text table 3 that scoreCandidate reads a role from for each of the first 11 slots.
	 */
	byte formation;
	byte tactic;
	byte tier = 2;
	byte grade = 2;
	byte managerId = 0;
	short score = 0;
	/**
	 * Player id per match slot, -1 for an empty slot; its length is the match engine's slotLimit
	 * for every club.
	 */
	short[] lineup;
	/**
	 * Rows of at least nine shorts: column 0 is the category (-1 free, -5 special), column 6 and
	 * column 8 pick table cells in processTasks. Neither constructor creates it, so it must be
	 * assigned before any task method runs.
	 */
	short[][] tasks;
	/**
	 * Eight packed flags; countUnflagged reads bit i as the flag of task row i.
	 */
	byte bitmask;
	/**
	 * Number of accepted addPlayer calls less removals; nearly every squad loop uses it as its
	 * bound.
	 */
	byte count = 0;
	short[] topPlayers;
	/**
	 * Last five results, newest at index 0: 3 a win, 1 a draw, 0 a loss, -1 not yet played.
	 */
	byte[] form;
	/**
	 * Entry 0 is set by updateBudget; entries 1-3 sum to getIncome and 4-6 to getWageCosts.
	 */
	int[] budgets;
	/**
	 * Entry 0 packs two 4-bit values read by getAttributeHigh/Low, entry 1 card points and second
	 * yellows, entry 6 the two skill values, entry 10 straight reds; processTasks also scales
	 * entry 3.
	 */
	byte[] attributes;

	/**
	 * Running total; averageAttendance divides it by home matches played.
	 */
	int attendance = 0;
	byte category;
	// Match settings read by MatchEngine.loadSquads; the defaults cost no tactic any chemistry.
	byte aggression = 2;
	byte defense = 3;

	/**
	 * Leaves every array null, so methods that read squad, form, budgets or lineup need the other
	 * constructor.
	 */
	Team()
	{
	}

	/**
	 * Teams below leagueClubCount get the full arrays (attributes, form, topPlayers and seven budgets).
	 * Others get a single budget and a shorter squad, so the form, attribute and budget
	 * methods rely on this split.
	 */
	Team(GameBoard board, int id)
	{
		game = board;
		teamId = (short) id;
		// Allocated for every club, league or not.
		lineup = new short[game.matchEngine.slotLimit];
		// The absolute value of the remainder keeps formation in the range 0-23. It is later used as a
		// table row in scoreCandidate.
		formation = (byte) Math.abs(game.random.nextInt() % 24);
		if (id < game.leagueClubCount)
		{
			topPlayers = new short[3];
			topPlayers[0] = -1;
			topPlayers[1] = -1;
			topPlayers[2] = -1;
			attributes = new byte[11];
			squad = new short[game.leagueSquadLimit];
			slotIndices = new short[game.leagueSquadLimit];
			budgets = new int[7];
			// Both limits are read, so the lineup reset only covers indices below slotLimit even
			// if the squad is longer.
			for (int l = 0; l < game.leagueSquadLimit; l++)
			{
				squad[l] = 0;
				if (l < game.matchEngine.slotLimit)
					lineup[l] = -1;
			}

			form = new byte[5];
			for (int k = 0; k < 5; k++)
				form[k] = -1;
		}
		else
		{
			budgets = new int[1];
			squad = new short[game.otherSquadLimit];
			slotIndices = new short[game.leagueSquadLimit];
			for (int slot = 0; slot < game.otherSquadLimit; slot++)
				squad[slot] = 0;

		}
	}


	public final String formText()
	{
		// Appends oldest result first because the loop runs from index 4 down, so form
		// {3,1,-1,-1,-1} gives "---DW".
		String s = "";
		for (int i = 4; i >= 0; i--)
			if (form[i] == 3)
				s = (new StringBuffer(String.valueOf(s))).append("W")
						.toString();
			else if (form[i] == 1)
				s = (new StringBuffer(String.valueOf(s))).append("D")
						.toString();
			else if (form[i] == 0)
				s = (new StringBuffer(String.valueOf(s))).append("L")
						.toString();
			else
				s = (new StringBuffer(String.valueOf(s))).append("-")
						.toString();

		return s;
	}

	public final int averageForm()
	{
		// Unlike getForm, unplayed -1 entries are added too: {3,3,-1,-1,-1} totals 3, not 6.
		int total = 0;
		for (int j = 0; j < 5; j++)
			total += form[j];

		int matches;
		// Divides by every stage-0 match in game.groupA, home or away, with 0 returned when none
		// have been played.
		if ((matches = countAllMatches(game.groupA, 0)) != 0)
			return total / matches;
		else
			return 0;
	}

	public final int computeDisciplinePoints()
	{
		// Second yellows weigh three times a card point: 4 card points and 1 second yellow give 7.
		return getCardPoints() * 1 + getSecondYellows() * 3;
	}

	public final int averageAttendance()
	{
		// Only home matches are counted (countMatches checks column 0), and the zero check keeps
		// the division safe.
		if (countMatches(game.groupA, 0) == 0)
			return 0;
		else
			return attendance / countMatches(game.groupA, 0);
	}

	public final byte getAttribute(int index)
	{
		// Clubs at or above leagueClubCount have no attributes array and always read 0.
		if (teamId < game.leagueClubCount && index <= 10)
			return attributes[index];
		else
			return 0;
	}

	public final void setAttribute(int index, int value)
	{
		// Writes are dropped for non-league clubs and for indices above 10.
		if (teamId < game.leagueClubCount)
		{
			if (index > 10)
				return;
			attributes[index] = (byte) value;
		}
	}

	/**
	 * budgets has seven entries (indices 0-6), and only one for teams at or above leagueClubCount; any
	 * other index gives -1.
	 */
	public final int getBudget(int index)
	{
		if (index < 0 || index >= budgets.length)
			return -1;
		else
			return budgets[index];
	}

	public final void clearInvalidLineup()
	{
		// Any negative entry is normalised to -1, so -3 becomes -1 while valid ids stay.
		for (int i = 0; i < lineup.length; i++)
			if (lineup[i] <= -1)
				lineup[i] = -1;

	}

	public final int computeWageBill(int team)
	{
		int total = 0;
		// Empty entries are skipped; each filled one adds the board's kind-32 value for the given
		// club.
		for (int slot = 0; slot < count; slot++)
			if (getPlayerId(slot) != 0)
				total += game.queryValue(getPlayerId(slot), 32, team, -1);

		return total;
	}

	public final int estimateValue()
	{
		// The multiplier falls as level rises, and the averageResult term is added after the
		// product: text "10", level 2 and averageResult 3 give 10*15 + (3-5)/10 = 150 + 0 = 150
		// under integer division.
		return Integer.parseInt(game.getNameText(teamId - 20, 7))
				* (12 + (5 - getLevel())) + (averageResult() - 5) / 10;
	}

	public final void updateBudget()
	{
		// Since computeMoodLevel returns 0-7, a low balance gives 300000 for mood 0 or 1 and
		// 500000 for mood 2 or more.
		if (balance < 100000)
			if (computeMoodLevel() < -1)
				budgets[0] = 0;
			else if (computeMoodLevel() < 2)
				budgets[0] = 300000;
			else
				budgets[0] = 500000;
		else
		{
			// Two thirds of the balance rounded down to a whole 100000: 1000000 gives 666666, then
			// 6, then 600000.
			int i = balance * 2 / 3;
			int j = i / 100000;
			int k = j * 100000;
			budgets[0] = k;
		}
	}

	public final int getWageCosts()
	{
		// Reads indices 4-6, so only a league club's seven-entry array works here.
		return budgets[4] + budgets[5] + budgets[6];
	}

	public final int getIncome()
	{
		// Also needs the seven-entry array of a league club.
		return budgets[1] + budgets[2] + budgets[3];
	}

	/**
	 * Ignores an index past this team kind's limit. A player id above 460 on a unit below leagueClubCount
	 * also takes the next footballer at nextFootballerSlot, which then becomes this entry's slot index.
	 */
	public final void addPlayer(short playerId, int slot, int position, int slotIndex)
	{
		// Returns before count is raised, so a refused call leaves the squad size unchanged.
		if (teamId < game.leagueClubCount && slot >= game.leagueSquadLimit)
			return;
		if (teamId >= game.leagueClubCount && slot >= game.otherSquadLimit)
			return;
		setPlayerId(slot, playerId);
		if (slotIndex != -1)
			slotIndices[slot] = (short) slotIndex;
		// Checks the club's board index, not teamId, before claiming a footballer record.
		if (playerId > 460 && game.indexOfTeamId(teamId) < game.leagueClubCount)
		{
			// Each such player takes the next record and advances nextFootballerSlot, whose rating
			// comes from parsing property 5.
			game.footballers[game.nextFootballerSlot].reset();
			game.footballers[game.nextFootballerSlot].recordId = playerId;
			game.footballers[game.nextFootballerSlot].rating = (byte) Integer.parseInt(game
					.getProperty(playerId, 5));
			slotIndices[slot] = (short) game.nextFootballerSlot;
			game.nextFootballerSlot++;
		}
		if (position != -1)
			setPlayerPosition(slot, position);
		// count rises on every accepted call whatever slot was written, so callers fill slots in
		// order from 0.
		count++;
	}

	public final void clearPlayers()
	{
		// Needs a league club, since form, budgets 0-5 and attributes are written; squad entries
		// and count are left as they are, while budgets[6] keeps its value.
		for (int i = 0; i < count; i++)
			game.clearProperties(getPlayerId(i));

		for (int j = 0; j < 5; j++)
		{
			form[j] = -1;
			budgets[j] = 0;
		}

		budgets[5] = 0;
		// Attribute 1 holds card points and second yellows and attribute 10 straight reds, so
		// discipline starts again at zero.
		attributes[1] = 0;
		attributes[10] = 0;
	}

	public final void removePlayer(short playerId)
	{
		// Only the first matching entry is removed; later entries shift down one place in both
		// arrays and the freed last place becomes 0.
		for (int i = 0; i < squad.length - 1; i++)
			if (getPlayerId(i) == playerId)
			{
				for (int j = i; j < squad.length - 1; j++)
				{
					squad[j] = squad[j + 1];
					slotIndices[j] = slotIndices[j + 1];
				}

				squad[squad.length - 1] = 0;
				slotIndices[slotIndices.length - 1] = 0;
				count--;
				return;
			}

	}

	public final int pickRandomPlayer()
	{
		if (count == 0)
			return -1;
		boolean searching = true;
		int slot = 0;
		int attempts = 0;
		do
		{
			// Draws among the first count places and retries on empty ones; a hit in the first 30
			// draws is returned, and the 31st draw gives -1 whatever it found.
			slot = Math.abs(game.random.nextInt() % count);
			if (getPlayerId(slot) != 0)
				searching = false;
			if (++attempts > 30)
				return -1;
		} while (searching);
		return getPlayerId(slot);
	}

	public final int chooseTrainingFocus()
	{
		// Target group sizes minus current sizes; the smallest remainder wins, with ties going to
		// the lower group because the scan runs from 3 down with a strict test. Sizes 1,5,8,3 give
		// 1,2,-1,1, so group 2 wins at -1 and the negative margin picks a random value 0-15.
		int targets[] = { 2, 7, 7, 4 };
		for (int group = 0; group < 4; group++)
			targets[group] -= groupSize(group);

		int bestGroup = 3;
		int bestMargin = 999;
		for (int l = 3; l >= 0; l--)
			if (targets[l] < bestMargin)
			{
				bestMargin = targets[l];
				bestGroup = l;
			}

		if (bestMargin < 0)
			return Math.abs(game.random.nextInt() % 16);
		// Group 1 maps to 1-6, group 2 to 7-12, group 0 to 0 and group 3 to 14.
		if (bestGroup == 0)
			return 0;
		if (bestGroup == 1)
			return Math.abs(game.random.nextInt() % 6) + 1;
		if (bestGroup == 2)
			return Math.abs(game.random.nextInt() % 6) + 7;
		if (bestGroup == 3)
			return 14;
		else
			return 8;
	}

	public final int countPlayers()
	{
		int total = 0;
		for (int j = 0; j < count; j++)
			if (getPlayerId(j) != 0)
				total++;

		return total;
	}

	public final int groupSize(int group)
	{
		// Needs the squad sorted by position: positions 0,0,2,2,5,14 give boundaries 2,4,5, so
		// groups of 2,2,1 and 6-5=1. A -1 boundary passes straight into the subtraction.
		if (group == 0)
			return findFirstRoleA();
		if (group == 1)
			return findFirstRoleB() - findFirstRoleA();
		if (group == 2 || group == 4)
			return findFirstRoleC() - findFirstRoleB();
		else
			return count - findFirstRoleC();
	}

	/**
	 * Only the eight bit slots 0-7 exist, so the search starts from slot+1 and stops after 7.
	 */
	public final int nextFreeSlot(int slot)
	{
		// Slot 7 has no later slot, so only 0-6 are searched from.
		if (slot < 0 || slot > 6)
			return -1;
		for (int next = slot + 1; next < 8; next++)
			if (!isFlagSet(next))
				return next;

		return -1;
	}

	/**
	 * The bits are unpacked before index is checked, so an out-of-range index is ignored without changing
	 * the mask.
	 */
	public final void setFlag(int index, boolean value)
	{
		int bits[] = GameBoard.unpackBits(bitmask);
		if (index < 0 || index > 7)
			return;
		if (value)
			bits[index] = 1;
		else
			bits[index] = 0;
		// All eight bits are packed back together, so only the chosen flag changes.
		bitmask = GameBoard.packBits(bits, 0);
	}

	public final boolean isFlagSet(int index)
	{
		// No range check here, unlike setFlag.
		if (GameBoard.unpackBits(bitmask)[index] == 0)
			return false;
		else
			return true;
	}

	public final int countTasks()
	{
		int total = 0;
		// addTask uses this count as the next row, which assumes used rows run together from row
		// 0.
		for (int task = 0; task < tasks.length; task++)
			if (tasks[task][0] != -1)
				total++;

		return total;
	}

	public final int countSpecialTasks()
	{
		int total = 0;
		for (int task = 0; task < tasks.length; task++)
			if (tasks[task][0] == -5)
				total++;

		return total;
	}

	public final int countUnflagged()
	{
		int bits[] = GameBoard.unpackBits(bitmask);
		int total = 0;
		// Compares flag bit i with task row i for each used row, calling countTasks again on every
		// pass.
		for (int task = 0; task < countTasks(); task++)
			if (bits[task] == 0)
				total++;

		return total;
	}

	public final void resetTasks()
	{
		// Rows marked -99 in column 8 keep their data and only reset that column to -1; every
		// other row is cleared in all nine columns.
		bitmask = 0;
		for (int j = 0; j < tasks.length; j++)
			if (tasks[j][8] == -99)
				tasks[j][8] = -1;
			else
			{
				for (int k = 0; k < 9; k++)
					tasks[j][k] = -1;

			}

		if (teamId == game.userClub)
		{
			// The user club turns each queued board event into a task through addTask, which may
			// queue it again when the list is full.
			for (int l = 0; l < 8; l++)
				if (game.eventQueue[l][0] != -1)
					addTask(game.eventQueue[l][0], game.eventQueue[l][1],
							game.eventQueue[l][2], game.eventQueue[l][3],
							game.eventQueue[l][4], game.eventQueue[l][5]);

		}
		// Every caller empties the board queue and the transfer order count, not only the user
		// club.
		for (int slot = 0; slot < 8; slot++)
			game.eventQueue[slot][0] = -1;

		game.transferOrderCount = 0;
	}

	public final void improveAttribute(int attribute, int change)
	{
		// step is a fifth of change, so -5, 0, 5 and 10 become -1, 0, 1 and 2; indices 0 and 1
		// move the skill nibbles, 2 and 3 the attribute-0 nibbles, and the setters clamp to 0-15.
		int step = change / 5;
		if (attribute == 0)
			setSkillLow(getSkillLow() + step);
		else if (attribute == 1)
			setSkillHigh(getSkillHigh() + step);
		else if (attribute == 2)
			setAttributeLow(getAttributeLow() + step);
		else if (attribute == 3)
			setAttributeHigh(getAttributeHigh() + step);
	}

	public final void processTasks()
	{
		int change = 0;
		int propertyValue = 0;
		int randomValue = 0;
		int taskValue = 0;
		for (int task = 0; task < tasks.length; task++)
		{
			// Free rows and rows the board reports as disabled are skipped.
			if (tasks[task][0] == -1 || !game.isTaskEnabled(teamId, task))
				continue;
			// Forces column 6 up to at least 1 so the column index column 6 - 1 read next is never
			// negative.
			if (tasks[task][6] - 1 <= 0)
				tasks[task][6] = 1;
			// Row 5 plus column 8 (0-3 from addTask) picks the table row, and the parsed value is
			// then reversed so 0..3 become 3..0.
			int result = Integer.parseInt(game.getTextAt(6, 5 + tasks[task][8],
					tasks[task][6] - 1));
			if (result == 0)
				result = 3;
			else if (result == 1)
				result = 2;
			else if (result == 2)
				result = 1;
			else if (result == 3)
				result = 0;
			// Three category/message pairs have fixed effects; result 3 is the only successful
			// case for each.
			if (tasks[task][0] == 5 && tasks[task][1] == 25)
				if (result == 3)
				{
					game.dispatchEvent(tasks[task][4], 35, 3, 1);
					game.queueEvent(11, 19, -1, -1, tasks[task][4], -1);
					game.addEntry(teamId, tasks[task][4], true);
				}
				else
				{
					game.addToProperty(tasks[task][4], 14, -1);
					game.queueEvent(11, 20, -1, -1, tasks[task][4], -1);
				}
			else if (tasks[task][0] == 11 && tasks[task][1] == 21)
			{
				if (result == 3)
				{
					game.removeEntry(tasks[task][4]);
					game.dispatchEvent(tasks[task][4], 35, 3, 0);
				}
			}
			else if (tasks[task][0] == 1 && tasks[task][1] == 18)
			{
				if (result == 3)
					attributes[3] = (byte) (attributes[3] + attributes[3] / 10);
			}
			else
			{
				// Any other task picks one of four attributes at random, then reads its table row
				// from table 5 row 29 and the outcome from table 6 at that row and the result
				// column.
				taskValue = game.taskType(tasks[task][0], tasks[task][1]);
				int attributeIndex;
				if ((attributeIndex = Math.abs(game.random.nextInt() % 4)) == 0)
				{
					int discarded = Math.abs(game.random.nextInt() % 8);
				}
				else if (attributeIndex == 1)
				{
					int playerId;
					if ((playerId = pickRandomPlayer()) == -1)
						propertyValue = Integer.parseInt(game.getProperty(0, 9));
					else
						propertyValue = Integer.parseInt(game.getProperty(playerId, 9));
				}
				else if (attributeIndex == 2)
					randomValue = Math.abs(game.random.nextInt() % 10);
				int table = Integer.parseInt(game.getTextAt(5, 29, taskValue));
				int outcome;
				// Outcome 0 gives -5, 1 gives 0, 2 gives 5 and anything else 10.
				if ((outcome = Integer.parseInt(game.getTextAt(6, table, result))) == 0)
					change = -5;
				else if (outcome == 1)
					change = 0;
				else if (outcome == 2)
					change = 5;
				else
					change = 10;
				// Only the user club scores: 2 award points for a +10 change, 1 for +5.
				if (change == 10 && teamId == game.userClub)
					game.awardCounters[1] += 2;
				else if (change == 5 && teamId == game.userClub)
					game.awardCounters[1]++;
				improveAttribute(attributeIndex, change);
				// The board is told the task type, attribute, club, outcome and change.
				game.queueEvent(6, taskValue, attributeIndex, teamId, outcome, change);
			}
		}

	}

	/**
	 * Adds a task to the next free row, or queues it on the board when the
	 * task list is full.
	 */
	public final int addTask(int category, int messageId, int k, int l, int target, int extra)
	{
		int slot;
		// Category 6 rows are placed by the count of special (-5) rows rather than all used rows.
		if (category != 6)
			slot = countTasks();
		else
			slot = countSpecialTasks();
		if (category == 7 && messageId == 8)
		{
			// A category 7/8 task is refused when the same target already has a category 7 row
			// with message 8, 1 or 2.
			for (int t = 0; t < tasks.length; t++)
				if (tasks[t][0] == 7 && tasks[t][1] == 8
						&& tasks[t][4] == target)
					return -1;
				else if (tasks[t][0] != 7 || tasks[t][4] != target
						|| tasks[t][1] != 1 && tasks[t][1] != 2)
					continue;
				else
					return -1;

		}
		// The user club may hold eight rows, other clubs four; beyond that the task goes to the
		// board queue and -1 is returned.
		if (teamId == game.userClub && slot < 8 || teamId != game.userClub
				&& slot < 4)
		{
			tasks[slot][0] = (short) category;
			tasks[slot][1] = (short) messageId;
			tasks[slot][2] = (short) k;
			tasks[slot][3] = (short) l;
			tasks[slot][4] = (short) target;
			tasks[slot][5] = (short) extra;
			// Random 0-3, later used by processTasks as the table row offset.
			tasks[slot][8] = (short) Math.abs(game.random.nextInt() % 4);
			game.applyEffect(teamId, slot);
			return 0;
		} else
		{
			game.queueEvent(category, messageId, k, l, target, extra);
			return -1;
		}
	}

	public final void pushResult(int result)
	{
		// Runs downward so each entry is copied before it is overwritten; the oldest result at
		// index 4 drops off.
		for (int j = 3; j >= 0; j--)
			form[j + 1] = form[j];

		form[0] = (byte) result;
	}

	public final int averageResult()
	{
		int matches;
		// getForm over stage-0 matches played: form 3,3,1 over 3 matches gives 7/3 = 2.
		if ((matches = countAllMatches(game.groupA, 0)) == 0)
			return 0;
		return getForm() / matches;
	}

	/**
	 * Points from the last five results (3 a win, 1 a draw); empty entries (-1) add nothing.
	 */
	public final int getForm()
	{
		int total = 0;
		for (int j = 0; j < 5; j++)
			if (form[j] != -1)
				total += form[j];

		return total;
	}

	public final int getAttributeHigh()
	{
		// High nibble of attribute 0; getAttributeLow reads its low nibble.
		return GameBoard.extractBits(4, getAttribute(0), true);
	}

	public final int getAttributeLow()
	{
		return GameBoard.extractBits(4, getAttribute(0), false);
	}

	public final void setAttributeHigh(int value)
	{
		// Clamps to the 0-15 a nibble holds before merging, so the other nibble keeps its value.
		if (value > 15)
			value = 15;
		if (value < 0)
			value = 0;
		setAttribute(0, game.mergeBits(4, getAttribute(0), true, (byte) value));
	}

	public final void setAttributeLow(int value)
	{
		if (value > 15)
			value = 15;
		if (value < 0)
			value = 0;
		setAttribute(0, game.mergeBits(4, getAttribute(0), false, (byte) value));
	}

	public final int getSkillHigh()
	{
		// Attribute 6 holds the two skill nibbles that improveAttribute moves.
		return GameBoard.extractBits(4, getAttribute(6), true);
	}

	public final int getSkillLow()
	{
		return GameBoard.extractBits(4, getAttribute(6), false);
	}

	public final void setSkillHigh(int value)
	{
		if (value > 15)
			value = 15;
		if (value < 0)
			value = 0;
		setAttribute(6, game.mergeBits(4, getAttribute(6), true, (byte) value));
	}

	public final void setSkillLow(int value)
	{
		if (value > 15)
			value = 15;
		if (value < 0)
			value = 0;
		setAttribute(6, game.mergeBits(4, getAttribute(6), false, (byte) value));
	}

	public final int getStraightReds()
	{
		return getAttribute(10);
	}

	public final void setStraightReds(int value)
	{
		setAttribute(10, value);
	}

	public final int getCardPoints()
	{
		// Card points sit in the high nibble of attribute 1, second yellows in the low.
		return GameBoard.extractBits(4, getAttribute(1), true);
	}

	public final int getSecondYellows()
	{
		return GameBoard.extractBits(4, getAttribute(1), false);
	}

	public final void setCardPoints(int value)
	{
		// Values above 16 are dropped rather than clamped, unlike setAttributeHigh.
		if (value > 16)
		{
			return;
		} else
		{
			setAttribute(1,
					game.mergeBits(4, getAttribute(1), true, (byte) value));
			return;
		}
	}

	public final void setSecondYellows(int value)
	{
		if (value > 16)
		{
			return;
		} else
		{
			setAttribute(1,
					game.mergeBits(4, getAttribute(1), false, (byte) value));
			return;
		}
	}

	public final int getLevel()
	{
		return GameBoard.extractBits(4, attributeBits, true);
	}

	public final void setLevel(int value)
	{
		// Values above 16 are dropped while negatives become 0.
		if (value > 16)
			return;
		if (value < 0)
			value = 0;
		attributeBits = game.mergeBits(4, attributeBits, true,
				(byte) value);
	}

	public final int readPackedA(int team)
	{
		// The club's name column 4, minus one, selects a column of table 1 row 13, parsed as
		// hexadecimal: "2" and "1F" give 31. readPackedB does the same with name column 3.
		return Integer.parseInt(
				game.getTextAt(1, 13,
						Integer.parseInt(game.getNameText(team, 4)) - 1),
				16);
	}

	public final int readPackedB(int team)
	{
		return Integer.parseInt(
				game.getTextAt(1, 13,
						Integer.parseInt(game.getNameText(team, 3)) - 1),
				16);
	}

	public final void clearLineup()
	{
		for (int i = 0; i < game.matchEngine.slotLimit; i++)
			lineup[i] = -1;

	}

	public final void selectLineup(boolean quick)
	{
		if (quick)
		{
			// Position group wanted for each match slot, in slot order.
			int positions[] = { 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 0, 1, 1, 2, 2, 3, 3 };
			int filled = 0;
			for (int l = 0; l < game.matchEngine.slotLimit; l++)
				lineup[l] = -1;

			boolean available[] = new boolean[count];
			// A player with an injury or suspension index of 0 or more is left out.
			for (int c = 0; c < count; c++)
				if (game.injuryIndex(getPlayerId(c)) >= 0
						|| game.suspensionLeft(getPlayerId(c)) >= 0)
					available[c] = false;
				else
					available[c] = true;

			for (int slot = 0; slot < game.matchEngine.slotLimit; slot++)
			{
				// The first free player in the right group is placed at lineup[filled], so the
				// lineup fills without gaps; a slot with no match is skipped and later players
				// move up.
				for (int c = 0; c < count; c++)
					if (positions[slot] == game
							.positionGroupOf(getPlayerPosition(c))
							&& available[c])
					{
						lineup[filled] = getPlayerId(c);
						available[c] = false;
						filled++;
						// Ends the inner loop once the slot has a player.
						c = count + 1;
					}

			}

		}
		else
		{
			boolean candidates[] = new boolean[count];
			boolean assigned[] = new boolean[game.matchEngine.slotLimit];
			byte stats[][] = new byte[count][3];
			// Rows with no id, an empty property 0, an injury or a suspension never become
			// candidates.
			for (int l = 0; l < count; l++)
				if (getPlayerId(l) == 0)
					candidates[l] = false;
				else if (game.getProperty(getPlayerId(l), 0).length() == 0)
					candidates[l] = false;
				else
				{
					if (game.injuryIndex(getPlayerId(l)) >= 0
							|| game.suspensionLeft(getPlayerId(l)) >= 0)
						candidates[l] = false;
					else
						candidates[l] = true;
					// stats holds rating (property 11 for teamId below 20, property 5 otherwise),
					// position, and property 4 as a second position.
					if (teamId < 20)
						stats[l][0] = (byte) game.getIntProperty(
								getPlayerId(l), 11);
					else
						stats[l][0] = (byte) Integer.parseInt(game
								.getProperty(getPlayerId(l), 5));
					stats[l][1] = (byte) getPlayerPosition(l);
					stats[l][2] = (byte) Integer.parseInt(game.getProperty(
							getPlayerId(l), 4));
				}

			for (int slot = 0; slot < game.matchEngine.slotLimit; slot++)
			{
				lineup[slot] = -1;
				assigned[slot] = false;
			}

			// Pass 0 fills only the first 11 slots, and only with a best score above 10; pass 1
			// revisits every slot still unassigned and takes the best candidate whatever its
			// score.
			for (int pass = 0; pass < 2; pass++)
			{
				int limit;
				if (pass == 0)
					limit = 11;
				else
					limit = game.matchEngine.slotLimit;
				for (int slot = 0; slot < limit; slot++)
				{
					int bestScore = -999;
					int bestIndex = -1;
					if (!assigned[slot])
					{
						for (int c = 0; c < count; c++)
						{
							int candidateScore;
							// A candidate scoring -999 never beats the starting bestScore, so it
							// is never picked.
							if (candidates[c]
									&& (candidateScore = scoreCandidate(stats[c], slot, pass)) > bestScore)
							{
								bestScore = candidateScore;
								bestIndex = c;
							}
						}

						if (bestScore > 10 && pass == 0 || pass == 1)
						{
							// A best score of -789 in pass 1 leaves the slot empty but marks it
							// done.
							if (pass == 1 && bestScore == -789)
							{
								lineup[slot] = -1;
								assigned[slot] = true;
							}
							else if (bestIndex != -1)
							{
								// The chosen player stops being a candidate for later slots.
								candidates[bestIndex] = false;
								lineup[slot] = getPlayerId(bestIndex);
								assigned[slot] = true;
							}
						}
						else
							assigned[slot] = false;
					}
				}

			}

		}
	}

	public final int scoreCandidate(byte stats[], int slot, int pass)
	{
		int extraPositions[] = { 0, 2, 5, 6, 7, 8, 14 };
		int role;
		// Slots 0-10 take their role from the formation's table; bench slots 11-17 use the fixed
		// list.
		if (slot < 11)
			role = Integer.parseInt(game.getTextAt(3, formation, slot));
		else
			role = extraPositions[slot - 11];
		int fit = 0;
		// Table 4 at the player's position and the slot's role gives a fit grade; rating 70 with
		// fit 60 scores 45, and fit 1 costs 40 in pass 1 but 80 in pass 0.
		fit = Integer.parseInt(game.getTextAt(4, stats[1], role));
		int primary = stats[0];
		if (fit == 80)
			primary -= 10;
		else if (fit == 60)
			primary -= 25;
		else if (fit == 50)
			primary -= 35;
		else if (fit == 40)
			primary -= 50;
		else if (fit == 1 && pass == 1)
			primary -= 40;
		else if (fit == 1)
			primary -= 80;
		else if (fit == 0)
			primary -= 120;
		// A position-0 player is excluded from any role other than 0.
		if (stats[1] == 0 && role > 0)
			primary = -999;
		int secondary = 0;
		// The second position is scored the same way, except that fit 1 takes no penalty; -1 means
		// there is none.
		if (stats[2] != -1)
		{
			fit = Integer.parseInt(game.getTextAt(4, stats[2], role));
			secondary = stats[0];
			if (fit == 80)
				secondary -= 10;
			else if (fit == 60)
				secondary -= 25;
			else if (fit == 50)
				secondary -= 35;
			else if (fit == 40)
				secondary -= 50;
			else if (fit == 0)
				secondary -= 120;
			if (stats[2] == 0 && role > 0)
				secondary = -999;
		}
		// Position 0 in a non-zero role returns -789, which selectLineup's second pass treats as a
		// slot to leave empty.
		if (role != 0 && stats[1] == 0)
			return -789;
		if (primary >= secondary)
			return primary;
		else
			return secondary;
	}

	public final short computePoints(Player schedule, int stage)
	{
		short total = 0;
		// Fixtures store board indices, so the club's index is looked up first.
		int team = game.indexOfTeamId(teamId);
		int firstRound = schedule.stageStart(stage);
		int endRound;
		// Rounds run from this stage's start to the next stage's start; for stage 0 with no next
		// stage they run to the end of the schedule.
		if ((endRound = schedule.stageStart(stage + 1)) == -1 && stage == 0)
			endRound = schedule.fixtures.length;
		for (int round = firstRound; round < endRound; round++)
		{
			for (int fixture = 0; fixture < schedule.fixtures[round].length; fixture++)
			{
				// Column 0 is the home side, 1 the away side, 2 and 3 their goals, and -1 in
				// column 2 marks an unplayed match; a home 2-1 adds 3, an away 1-1 adds 1.
				if (schedule.fixtures[round][fixture][0] == team)
				{
					if (schedule.fixtures[round][fixture][2] != -1)
					{
						if (schedule.fixtures[round][fixture][2] > schedule.fixtures[round][fixture][3])
							total += 3;
						else if (schedule.fixtures[round][fixture][2] == schedule.fixtures[round][fixture][3])
							total++;
					}
					continue;
				}
				if (schedule.fixtures[round][fixture][1] == team && schedule.fixtures[round][fixture][2] != -1)
					if (schedule.fixtures[round][fixture][3] > schedule.fixtures[round][fixture][2])
						total += 3;
					else if (schedule.fixtures[round][fixture][3] == schedule.fixtures[round][fixture][2])
						total++;
			}

		}

		return total;
	}

	public final int sumScored(Player schedule, int stage)
	{
		// The short total is widened to int on return.
		short total = 0;
		int team = game.indexOfTeamId(teamId);
		int firstRound = schedule.stageStart(stage);
		int endRound;
		if ((endRound = schedule.stageStart(stage + 1)) == -1 && stage == 0)
			endRound = schedule.fixtures.length;
		for (int round = firstRound; round < endRound; round++)
		{
			for (int fixture = 0; fixture < schedule.fixtures[round].length; fixture++)
				if (schedule.fixtures[round][fixture][0] == team)
				{
					// Home goals come from column 2, away goals from column 3; sumConceded takes
					// the opposite columns.
					if (schedule.fixtures[round][fixture][2] != -1)
						total += schedule.fixtures[round][fixture][2];
				}
				else if (schedule.fixtures[round][fixture][1] == team && schedule.fixtures[round][fixture][2] != -1)
					total += schedule.fixtures[round][fixture][3];

		}

		return total;
	}

	public final int sumConceded(Player schedule, int stage)
	{
		int team = game.indexOfTeamId(teamId);
		short total = 0;
		int firstRound = schedule.stageStart(stage);
		int endRound;
		if ((endRound = schedule.stageStart(stage + 1)) == -1 && stage == 0)
			endRound = schedule.fixtures.length;
		for (int round = firstRound; round < endRound; round++)
		{
			for (int fixture = 0; fixture < schedule.fixtures[round].length; fixture++)
				if (schedule.fixtures[round][fixture][0] == team)
				{
					if (schedule.fixtures[round][fixture][2] != -1)
						total += schedule.fixtures[round][fixture][3];
				}
				else if (schedule.fixtures[round][fixture][1] == team && schedule.fixtures[round][fixture][2] != -1)
					total += schedule.fixtures[round][fixture][2];

		}

		return total;
	}

	public final int goalDifference(Player schedule, int stage)
	{
		// Scans the schedule twice, once for each sum.
		return sumScored(schedule, stage) - sumConceded(schedule, stage);
	}

	public final short countResults(int result, Player schedule, int stage)
	{
		int team = game.indexOfTeamId(teamId);
		int firstRound = schedule.stageStart(stage);
		int endRound;
		if ((endRound = schedule.stageStart(stage + 1)) == -1 && stage == 0)
			endRound = schedule.fixtures.length;
		short wins = 0;
		short draws = 0;
		short losses = 0;
		// Counts wins, draws and losses in one scan with the same home and away rules as
		// computePoints.
		for (int round = firstRound; round < endRound; round++)
		{
			for (int fixture = 0; fixture < schedule.fixtures[round].length; fixture++)
			{
				if (schedule.fixtures[round][fixture][0] == team)
				{
					if (schedule.fixtures[round][fixture][2] != -1)
						if (schedule.fixtures[round][fixture][2] > schedule.fixtures[round][fixture][3])
							wins++;
						else if (schedule.fixtures[round][fixture][2] == schedule.fixtures[round][fixture][3])
							draws++;
						else
							losses++;
					continue;
				}
				if (schedule.fixtures[round][fixture][1] == team && schedule.fixtures[round][fixture][2] != -1)
					if (schedule.fixtures[round][fixture][3] > schedule.fixtures[round][fixture][2])
						wins++;
					else if (schedule.fixtures[round][fixture][3] == schedule.fixtures[round][fixture][2])
						draws++;
					else
						losses++;
			}

		}

		// A result of 2 or more returns wins, 1 returns draws, and anything else returns losses.
		if (result >= 2)
			return wins;
		if (result == 1)
			return draws;
		else
			return losses;
	}

	public final int countMatches(Player schedule, int stage)
	{
		int team = game.indexOfTeamId(teamId);
		int firstRound = schedule.stageStart(stage);
		int endRound;
		if ((endRound = schedule.stageStart(stage + 1)) == -1 && stage == 0)
			endRound = schedule.fixtures.length;
		int matches = 0;
		for (int round = firstRound; round < endRound; round++)
		{
			// Only home fixtures (column 0) that have been played are counted.
			for (int fixture = 0; fixture < schedule.fixtures[round].length; fixture++)
				if (schedule.fixtures[round][fixture][0] == team && schedule.fixtures[round][fixture][2] != -1)
					matches++;

		}

		return matches;
	}

	public final int countAllMatches(Player schedule, int stage)
	{
		int team = game.indexOfTeamId(teamId);
		int firstRound = schedule.stageStart(stage);
		int endRound;
		if ((endRound = schedule.stageStart(stage + 1)) == -1 && stage == 0)
			endRound = schedule.fixtures.length;
		int matches = 0;
		for (int round = firstRound; round < endRound; round++)
		{
			for (int fixture = 0; fixture < schedule.fixtures[round].length; fixture++)
				if ((schedule.fixtures[round][fixture][0] == team || schedule.fixtures[round][fixture][1] == team)
						&& schedule.fixtures[round][fixture][2] != -1)
					matches++;

		}

		return matches;
	}

	public final int averageOverall()
	{
		return averageProperty(11);
	}

	public final int averageAge()
	{
		return averageProperty(2);
	}

	/**
	 * Average energy (property 15) of the squad's filled entries.
	 */
	public final int getFitness()
	{
		return averageProperty(15);
	}

	/**
	 * Average of a property over the squad's filled entries; 0 for an empty squad.
	 */
	public final int averageProperty(int property)
	{
		int counted = 0;
		int total = 0;
		// Empty entries are skipped and the division is integer: values 20, 25 and 27 give 72/3 =
		// 24.
		for (int k = 0; k < count; k++)
			if (getPlayerId(k) != 0)
			{
				total += game.getIntProperty(getPlayerId(k), property);
				counted++;
			}

		if (counted == 0)
			return 0;
		else
			return total / counted;
	}

	public final int countBetterTeammates(int playerId)
	{
		// indexOfCell finds the player's squad place; an unknown player or id 0 gives 0.
		int slot = game.indexOfCell(teamId, playerId);
		if (playerId == 0 || slot == -1)
			return 0;
		int better = 0;
		String ratingText = game.getProperty(playerId, 11);
		int rating = 0;
		// An empty rating text counts as 0.
		if (ratingText.length() == 0)
			rating = 0;
		else
			rating = Integer.parseInt(ratingText);
		short position = getPlayerPosition(slot);
		int from = 0;
		int to = 0;
		// Picks the sorted squad band that matches the position, using the same boundaries as
		// groupSize.
		if (position == 0)
			to = findFirstRoleA();
		else if (position >= 1 && position <= 4 || position == 6)
		{
			from = findFirstRoleA();
			to = findFirstRoleB();
		}
		else if (position >= 1 && position <= 4 || position == 6)
		{
			from = findFirstRoleA();
			to = findFirstRoleB();
		}
		else if (position >= 7 && position <= 13 || position == 5)
		{
			from = findFirstRoleB();
			to = findFirstRoleC();
		}
		else
		{
			from = findFirstRoleC();
			to = count;
		}
		// A missing boundary (-1) ends the count at 0.
		if (from == -1 || to == -1)
			return 0;
		// Only teammates in exactly the same position with a strictly higher rating count; ties do
		// not.
		for (int m = from; m < to; m++)
			if (getPlayerId(m) != 0 && slot != m
					&& getPlayerPosition(m) == position)
			{
				int otherRating;
				String otherText;
				if ((otherText = game.getProperty(getPlayerId(m), 11)).length() == 0)
					otherRating = 0;
				else
					otherRating = Integer.parseInt(otherText);
				if (otherRating > rating)
					better++;
			}

		return better;
	}

	public final int computeMoodLevel()
	{
		// Starts at 4; clubs with teamId 20 or more keep a margin of 0, so only their balance
		// moves the mood.
		int mood = 4;
		int margin = 0;
		if (teamId < 20)
			margin = estimateValue() - computeWageBill(teamId);
		// Margin 300000 adds 2; a balance of 3000000 then adds 1, giving 7.
		if (margin < -1000000)
			mood -= 4;
		else if (margin < -500000)
			mood -= 3;
		else if (margin < -250000)
			mood -= 2;
		else if (margin < -100000)
			mood--;
		else if (margin > 1000000)
			mood += 4;
		else if (margin > 500000)
			mood += 3;
		else if (margin > 250000)
			mood += 2;
		else if (margin > 100000)
			mood++;
		if (balance < -25000000)
			mood -= 4;
		else if (balance < -10000000)
			mood -= 3;
		else if (balance < 0)
			mood -= 2;
		else if (balance > 50000000)
			mood += 9;
		else if (balance > 20000000)
			mood += 6;
		else if (balance > 10000000)
			mood += 3;
		else if (balance > 5000000)
			mood += 2;
		else if (balance > 2000000)
			mood++;
		// Clamped so the result is always 0-7.
		if (mood > 7)
			mood = 7;
		if (mood < 0)
			mood = 0;
		return mood;
	}

	/*
	 * Each packed entry keeps the player id in bit slots 4-15 and the
	 * position in bit slots 0-3.
	 */
	public final void setPlayerId(int slot, int playerId)
	{
		if (teamId <= game.leagueClubCount && slot >= game.leagueSquadLimit)
			return;
		if (teamId >= game.leagueClubCount && slot >= game.otherSquadLimit)
			return;
		// Bit slots 4-15 of the new id overwrite those of the entry, keeping the position in slots
		// 0-3, so only the id's low 12 bits are stored and ids up to 4095 read back unchanged.
		int bits[] = game.toBitArray((short) playerId);
		int current[] = game.toBitArray(squad[slot]);
		for (int k = 4; k < 16; k++)
			current[k] = bits[k];

		int high[] = new int[8];
		int low[] = new int[8];
		// Splits the 16 bit slots into two bytes for packShorts to rebuild the short.
		for (int l = 0; l < 8; l++)
		{
			high[l] = current[l];
			low[l] = current[l + 8];
		}

		squad[slot] = game.packShorts(high, low);
	}

	public final short getPlayerId(int slot)
	{
		// Uses <= where the constructor uses <, so a team whose id equals leagueClubCount is checked
		// against both limits; past either one it reads as empty (0).
		if (teamId <= game.leagueClubCount && slot >= game.leagueSquadLimit)
			return 0;
		if (teamId >= game.leagueClubCount && slot >= game.otherSquadLimit)
			return 0;
		// Leaves slots 0-3 at zero so the position nibble is masked out of the id.
		int bits[] = game.toBitArray(squad[slot]);
		int high[] = new int[8];
		int low[] = new int[8];
		for (int j = 4; j < 8; j++)
			high[j] = bits[j];

		for (int k = 8; k < 16; k++)
			low[k - 8] = bits[k];

		return game.packShorts(high, low);
	}

	public final void setPlayerPosition(int slot, int position)
	{
		int bits[] = game.toBitArray((short) position);
		int current[] = game.toBitArray(squad[slot]);
		// The new position comes from the lowest four bits of position, found at bit slots 12-15 of
		// toBitArray's array; a position above 15 keeps only its low four bits.
		for (int k = 0; k < 4; k++)
			current[k] = bits[k + 12];

		int high[] = new int[8];
		int low[] = new int[8];
		for (int l = 0; l < 8; l++)
		{
			high[l] = current[l];
			low[l] = current[l + 8];
		}

		squad[slot] = game.packShorts(high, low);
	}

	public final short getPlayerPosition(int slot)
	{
		// A slot of -1 reads as position 0 without touching the array.
		if (slot == -1)
			return 0;
		int bits[] = game.toBitArray(squad[slot]);
		int high[] = new int[8];
		int low[] = new int[8];
		// Moves the top four bit slots to the bottom of the low byte, giving a position from 0 to
		// 15.
		for (int j = 0; j < 4; j++)
			low[j + 4] = bits[j];

		return game.packShorts(high, low);
	}

	public final void sortPlayers()
	{
		// Insertion sort by position with gap 3, then gap 1; the gap-1 pass leaves the whole squad
		// in ascending position order.
		int gap = 3;
		while (gap > 0)
		{
			for (int j = 0; j < count; j++)
			{
				int k = j;
				short position = getPlayerPosition(j);
				while (k >= gap
						&& getPlayerPosition(k - gap) > position)
				{
					// Swaps both squad and slotIndices so that each player keeps its slot
					// index.
					swapPlayers(k, k - gap);
					k -= gap;
				}
				setPlayerPosition(k, position);
			}

			// Gap 3 halves to 1; at gap 1 the halving gives 0, so the loop ends after the gap-1
			// pass.
			if (gap / 2 != 0)
			{
				gap /= 2;
				continue;
			}
			if (gap == 1)
				gap = 0;
			else
				gap = 1;
		}
	}

	public final void swapPlayers(int i, int j)
	{
		short stats = squad[i];
		squad[i] = squad[j];
		squad[j] = stats;
		short slotIndex = slotIndices[i];
		slotIndices[i] = slotIndices[j];
		slotIndices[j] = slotIndex;
	}

	public final int findFirstRoleA()
	{
		// Needs the sorted squad; returns -1 when no position reaches 1. findFirstRoleB and
		// findFirstRoleC use thresholds 4 and 13.
		for (int i = 0; i < count; i++)
			if (getPlayerPosition(i) >= 1)
				return i;

		return -1;
	}

	public final int findFirstRoleB()
	{
		for (int i = 0; i < count; i++)
			if (getPlayerPosition(i) >= 4)
				return i;

		return -1;
	}

	public final int findFirstRoleC()
	{
		for (int i = 0; i < count; i++)
			if (getPlayerPosition(i) >= 13)
				return i;

		return -1;
	}

	public final int sumValues()
	{
		int total = 0;
		// Unlike computeWageBill, empty entries are not skipped, so id 0 is also passed to
		// queryValue.
		for (int j = 0; j < count; j++)
			total += game.queryValue(getPlayerId(j), 31, teamId, -1);

		return total;
	}
}
