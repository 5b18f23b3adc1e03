import java.io.DataInputStream;
import java.util.Random;

public final class GameBoard {
	CMMIDlet midlet;
	int baseYear;
	int baseOffset;
	int maxRounds;
	byte playerIndex;
	byte actionPoints;
	short capacity;
	public int[][] historyLog;
	short historyCount;
	short[][] eventLog;
	short eventCount;
	public short[][] entries;
	short orderCount;
	short[][][] playerTeamGrid;
	int[][][] entryKeys;
	byte mode;
	short favoredIndex;
	short bestScore2;
	short bestScore;
	short appendLog;
	short bestValue;
	short depth;
	short baseCost;
	byte[] buffer;
	Property[] actors;
	byte cellBase=20;
	byte cellsLimit=30;
	byte countG=25;
	byte adultCount=49;
	byte countI=18;
	byte alertLevel=23;
	short nextSlot=0;
	Team[] players;
	short cellMinY;
	short cellMaxX;
	boolean finished;
	Player groupA;
	Player groupD;
	byte[][][] cube;
	Random random;
	MatchEngine state;
	int actionCounter;
	boolean active;
	DataInputStream dataReader;
	int pendingIndex=-1;
	short[][] eventQueue;
	byte eventQueueCount;
	int[] lookup = null;
	short[] idList;
	short[] valueList;

	
	/**
	 * Classifies a move before it runs. 3 means the buyer (column 0) already holds its limit for
	 * the unit's position group or has a full squad. 2 means the seller (column 2) would keep at
	 * most one player of that group. The seller check runs last, so 2 wins over 3. -1 lets the
	 * move go ahead.
	 */
	public final int evaluateMove(int moveIndex) {
		int slot = this.indexOfCell(historyLog[moveIndex][2], historyLog[moveIndex][1]);
		short position = players[historyLog[moveIndex][2]].getPosition(slot);
		int tally = 0;
		int kind = -1;
		if (position == 0) {
		   	if (players[historyLog[moveIndex][0]].countInGroup(0) >= 5) {
		  		kind = 3;
		    	}
		}
		if (position >= 1 && position <= 3) {
		       	if (players[historyLog[moveIndex][0]].countInGroup(1) >= 9) {
		 		kind = 3;
		    		}
		}
		else if (position >= 4 && position <= 12) {
		        if (players[historyLog[moveIndex][0]].countInGroup(2) >= 9) {
		   	 	kind = 3;
		        }

		} 
		else if (position >= 3) {
			if (players[historyLog[moveIndex][0]].countInGroup(3) >= 7) {
				kind = 3;
			}
		} 
		// A buyer at cellsLimit is refused whatever the unit's position group.
		if (players[historyLog[moveIndex][0]].squadSize() == this.cellsLimit) {
			kind = 3;
		}
		int extra = 0;
		if (position == 0) {
			if (players[historyLog[moveIndex][2]].countInGroup(0) <= 1) {
				kind = 2;
			}
		}
		if (position >= 1 && position <= 3) {
			if (players[historyLog[moveIndex][2]].countInGroup(1) <= 1) {
				kind = 2;
			}

		} else if (position >= 4 && position <= 12) {
			if (players[historyLog[moveIndex][2]].countInGroup(2) <= 1) {
				kind = 2;
			}

		} else if (position >= 3) {
			if (players[historyLog[moveIndex][2]].countInGroup(3) <= 1) {
				kind = 2;
			}
		} 
		return kind;
	}

	/**
	 * Settles the moves due this round, where column 4 must equal bestValue. Moves that are
	 * overdue, incomplete, no longer valid or unaffordable are dropped, and the player may be
	 * told.
	 */
	public final void processMoves() {
		for (int i = 0; i < 50; i++) {
			if (historyLog[i][4] == -1) {
				continue;
			}
			if (historyLog[i][4] < bestValue) {
				players[playerIndex].postMessage(7, 11, historyLog[i][0], historyLog[i][2], historyLog[i][1], -1);
				this.deleteMove(i);
				continue;
			}
			if (historyLog[i][4] != bestValue) {
				continue;
			}
			if ((historyLog[i][1] == -1) || (historyLog[i][2] == -1)) {
				// deleteMove shifts the later rows down one place, so the index steps back to
				// check the row that moved into this slot.
				this.deleteMove(i--);
				continue;
			}
			if(hasUnit(historyLog[i][1],historyLog[i][2])==false)
			{
				players[playerIndex].postMessage(7, 11, historyLog[i][0], historyLog[i][2], historyLog[i][1], -1);
				this.deleteMove(i--);
				continue;
			}
			else
			{
				if (players[historyLog[i][0]].finances[0] < historyLog[i][3]) {

					// Failures of rival teams are reported only one time in five, unless the human
					// team or a team ranked 1 or better is involved. Prices are shown in units of
					// 10000.
					if ((Math.abs(random.nextInt() % 5) == 0) || (historyLog[i][2] == playerIndex) || (historyLog[i][0] == playerIndex)|| players[historyLog[i][0]].getRank() <= 1) {
						players[playerIndex].postMessage(5, 7, historyLog[i][2], historyLog[i][0], historyLog[i][1], historyLog[i][3] / 10000);
					}
					this.deleteMove(i--);
					continue;
				}

				int kind;
				if ((kind = this.evaluateMove(i)) > 0) {
					this.queueCombatEvent(kind, i);
					this.deleteMove(i--);
					continue;
				}
				// executeMove also deletes this row, so the index steps back here as well.
				this.executeMove(i--);
			}
		}
		// Clears rows whose owner, unit and seller are all -1, such as rows that executeMove
		// blanked out.
		for (int i = 0; i < historyCount; ++i) {
			if ((historyLog[i][0] == -1) && (historyLog[i][1] == -1) && (historyLog[i][2] == -1)) {
				this.deleteMove(i);
			}
		}
	}

	/**
	 * Carries out one move. Every later move for the same unit is blanked with -1. The unit moves
	 * from the seller to the buyer, cash and finances are updated, and the grid, messages and
	 * references follow. The row is deleted last because every step before reads it.
	 */
	public final void executeMove(int moveIndex) {
		short best = this.scoreMove((short) historyLog[moveIndex][1], (short) historyLog[moveIndex][0], (short) historyLog[moveIndex][2]);
		for (int j = moveIndex + 1; j < 50; ++j) {
			if (historyLog[j][1] == historyLog[moveIndex][1]) {
				if (this.scoreMove((short) historyLog[moveIndex][1], (short) historyLog[moveIndex][0], (short) historyLog[moveIndex][2]) > best) {
					historyLog[moveIndex][0] = historyLog[j][0];
					historyLog[moveIndex][1] = historyLog[j][1];
					historyLog[moveIndex][2] = historyLog[j][2];
					historyLog[moveIndex][3] = historyLog[j][3];
					historyLog[moveIndex][4] = historyLog[j][4];
					best = this.scoreMove((short) historyLog[moveIndex][1], (short) historyLog[moveIndex][0], (short) historyLog[moveIndex][2]);
				}
				// All four names point at the same row, so these lines set its five columns to -1.
				int[] first = historyLog[j];
				int[] second = historyLog[j];
				int[] third = historyLog[j];
				int[] fourth = historyLog[j];
				historyLog[j][4] = -1;
				fourth[3] = -1;
				third[2] = -1;
				second[1] = -1;
				first[0] = -1;
			}
		}
		int slot = this.indexOfCell(historyLog[moveIndex][2], historyLog[moveIndex][1]);
		int from = historyLog[moveIndex][1];
		int to = historyLog[moveIndex][2];
		int owner = historyLog[moveIndex][0];
		// Only sellers below cellBase have a slotValues entry to pass on. Other sellers pass -1.
		if (historyLog[moveIndex][2] < this.cellBase) {
			players[historyLog[moveIndex][0]].addPlayer((short) historyLog[moveIndex][1], players[historyLog[moveIndex][0]].playerCount, players[historyLog[moveIndex][2]].getPosition(slot), players[historyLog[moveIndex][2]].slotValues[slot]);
		} else {
			players[historyLog[moveIndex][0]].addPlayer((short) historyLog[moveIndex][1], players[historyLog[moveIndex][0]].playerCount, players[historyLog[moveIndex][2]].getPosition(slot), -1);
		}
		players[historyLog[moveIndex][2]].removePlayer((short) historyLog[moveIndex][1]);
		players[historyLog[moveIndex][2]].refresh();
		players[historyLog[moveIndex][0]].refresh();
		players[historyLog[moveIndex][0]].cash -= historyLog[moveIndex][3];
		players[historyLog[moveIndex][2]].cash += historyLog[moveIndex][3];
		int[] buyerFinances = players[historyLog[moveIndex][0]].finances;
		// finances[0] is the buyer's spending budget and is lowered by the price. Slot 5 counts
		// spending and slot 2 counts income, but only for teams below 20.
		buyerFinances[0] = buyerFinances[0] - historyLog[moveIndex][3];

		if (historyLog[moveIndex][0] < 20) {
			int[] spentFinances = players[historyLog[moveIndex][0]].finances;
			spentFinances[5] = spentFinances[5] + historyLog[moveIndex][3];
		}
		if (historyLog[moveIndex][2] < 20) {
			int[] earnedFinances = players[historyLog[moveIndex][2]].finances;
			earnedFinances[2] = earnedFinances[2] + historyLog[moveIndex][3];
		}
		// Units below 20 * 23 = 460 have their pending flags 2 to 6 cleared by event 35, and
		// property 38 set to 15.
		if (historyLog[moveIndex][1] < 20 * 23) {
			this.dispatchEvent(historyLog[moveIndex][1], 35, 2, 0);
			this.dispatchEvent(historyLog[moveIndex][1], 35, 4, 0);
			this.dispatchEvent(historyLog[moveIndex][1], 35, 3, 0);
			this.dispatchEvent(historyLog[moveIndex][1], 35, 5, 0);
			this.dispatchEvent(historyLog[moveIndex][1], 35, 6, 0);
			this.setProperty(historyLog[moveIndex][1], 38, 15);
		}
		this.players[playerIndex].postMessage(5, 3, historyLog[moveIndex][2], historyLog[moveIndex][0], historyLog[moveIndex][1], historyLog[moveIndex][3] / 10000);
		if (playerIndex == historyLog[moveIndex][0]) {

			this.players[playerIndex].postMessage(5, 8, -1, -1, -1, players[historyLog[moveIndex][0]].finances[0] / 10000);
		}
		// When the human team sells the unit in favoredSlot or bestScoreSlot, the other marker is
		// looked up again. The two slots are kept as 0 and 1, in either order.
		if (historyLog[moveIndex][2] == playerIndex && (favoredIndex == historyLog[moveIndex][1] || bestScore == historyLog[moveIndex][1])) {
			if (favoredIndex == historyLog[moveIndex][1]) {
				this.midlet.canvas.bestScoreSlot = this.indexOfCell(playerIndex, bestScore);
				if (this.midlet.canvas.bestScoreSlot == 0) {
					this.midlet.canvas.favoredSlot = 1;
				} else {
					this.midlet.canvas.favoredSlot = 0;
				}
			} else if (bestScore == historyLog[moveIndex][1]) {
				this.midlet.canvas.favoredSlot = this.indexOfCell(playerIndex, favoredIndex);
				if (this.midlet.canvas.favoredSlot == 0) {
					this.midlet.canvas.bestScoreSlot = 1;
				} else {
					this.midlet.canvas.bestScoreSlot = 0;
				}
			}
			this.players[playerIndex].postMessage(0, 14, -1, -1, -1, -1);
		}
		if ((playerIndex == historyLog[moveIndex][0]) || (playerIndex == historyLog[moveIndex][2])) {
			buffer[10]=(byte)(buffer[10]+1) ;
		}
		if (historyLog[moveIndex][2] == playerIndex) {
			this.refreshSlots(playerIndex);
		}
		// Every grid cell holding the moved unit is given the buyer as its new team.
		int counter = 0;
		for (int i = 0; i < 12; ++i) {
			for (int j = 0; j < 23; ++j) {
				if (playerTeamGrid[i][j][0] != historyLog[moveIndex][1]) {
					continue;
				}
				playerTeamGrid[i][j][1] = (short) historyLog[moveIndex][0];
			}
		}
		this.deleteMove(moveIndex);
		// Uses the copies taken above, because historyLog[moveIndex] already holds the next row
		// once deleteMove has run.
		this.clearReferences(from, to, false, owner);
	}

	/**
	 * Reports a refused move. For kind 3, rival buyers are reported only one time in three and
	 * only when ranked 1 or better.
	 */
	public final void queueCombatEvent(int kind, int move) {
		if (kind == 3) {
			if (historyLog[move][0] == playerIndex) {
				this.players[playerIndex].postMessage(5, 5, historyLog[move][2], historyLog[move][0], historyLog[move][1], historyLog[move][3] / 10000);
			} else {
				if ((Math.abs(random.nextInt() % 3) == 0) && players[historyLog[move][0]].getRank() <= 1) {
					this.players[playerIndex].postMessage(5, 6, historyLog[move][2], historyLog[move][0], historyLog[move][1], historyLog[move][3] / 10000);
				}
			}
		} else if (kind == 2) {
			this.players[playerIndex].postMessage(14, 12, historyLog[move][2], historyLog[move][0], historyLog[move][1], historyLog[move][3] / 10000);
		}
	}

	/**
	 * Adds a message to a fixed queue. When the queue is full the message is dropped without
	 * notice.
	 */
	public final void queueEvent(int category, int messageId, int firstTeam, int secondTeam, int playerId, int value) {
		if (this.eventQueueCount >= this.eventQueue.length) {
			return;
		}
		this.eventQueue[this.eventQueueCount][0] = (short) category;
		this.eventQueue[this.eventQueueCount][1] = (short) messageId;
		this.eventQueue[this.eventQueueCount][2] = (short) firstTeam;
		this.eventQueue[this.eventQueueCount][3] = (short) secondTeam;
		this.eventQueue[this.eventQueueCount][4] = (short) playerId;
		this.eventQueue[this.eventQueueCount][5] = (short) value;
		eventQueueCount=(byte)(eventQueueCount+1);
	}

	/**
	 * May make one offer for a unit on the order list owned by another team, if half its value is
	 * below the team's budget. Setting i beyond orderCount ends the loop after the first offer.
	 */
	public final void planAttacks(int teamIndex) {
		int strength = players[teamIndex].finances[0];
		int spare = 0;
		for (int i = 0; i < this.orderCount; i++) {
			if (this.entries[i][0] == teamIndex)
				continue;
			if (this.indexOfMove(this.entries[i][1], teamIndex) == -1) {
				if (this.queryValue(this.entries[i][1], 31, this.entries[i][0], -1) / 2 < strength) {
					if (Math.abs(random.nextInt() % 3) == 0) {
						if (this.entries[i][0] == playerIndex) {
							this.players[playerIndex].postMessage(7, 0, teamIndex, -1, this.entries[i][1], this.queryValue(this.entries[i][1], 31, this.entries[i][0], -1) / 20000);
							// Offers to the human team get due round 9999, so they stay open until
							// they are answered.
							this.reserve(teamIndex, this.entries[i][1], this.entries[i][0], this.queryValue(this.entries[i][1], 31, this.entries[i][0], -1) / 20000, 9999);
							i = this.orderCount + 2;
							continue;
						}
						int rating = players[teamIndex].getRating();
						if (this.getIntProperty(this.entries[i][1], 11) > rating + 10) {
							this.reserve(teamIndex, this.entries[i][1], this.entries[i][0], this.queryValue(this.entries[i][1], 31, this.entries[i][0], -1) / 20000, this.bestValue + 10);
							i = this.orderCount + 2;
						}
					}
				}
			}
		} // end for
	}

	/**
	 * Takes one AI team's turn. A team number from 0 to 149 is drawn. When it falls between
	 * cellBase and 100, three times in four it is drawn again from below cellBase. Teams from
	 * cellBase + adultCount + countI (87 with the defaults) upward make no offers.
	 */
	public final void runAiTurn() {
		short slot;
		short position;
		int team;
		int tally = 0;
		int marker = 0;
		int minRating = 0;
		int rangeStart = 0;
		int budget = 0;
		int rangeEnd = 0;
		int scratch = 0;
		int firstSource = 0;
		int offers = 0;
		int spare = 0;
		team = Math.abs(random.nextInt() % 150);
		if (team > this.cellBase
				&& (team < 100) && (Math.abs(random.nextInt() % 4) != 0)) {
			team = Math.abs(random.nextInt() % this.cellBase);
		}
		if (team < cellBase + adultCount + countI) {
			if (players[team].finances[0] <= 10000)
				return;
			if ((team < cellBase && players[team].playerCount >= bestScore2)
					|| (team >= cellBase && players[team].playerCount >= countG)) {
				return;
			}

			if ((team < cellBase) && (Math.abs(random.nextInt() % 3) == 0)
					&& (team != playerIndex)) {

				this.planAttacks(team);
			}
		}
		marker = budget = rangeEnd = 0;
		if (team != playerIndex && team < cellBase + adultCount + countI) {
			budget = players[team].finances[0];
			minRating = players[team].getRating();
			firstSource = Math.abs(random.nextInt() % (cellBase + adultCount + countI - 5));
			if (Math.abs(random.nextInt() % 2) == 0) {
				firstSource = playerIndex;
			} else {
				if (Math.abs(random.nextInt() % 4) != 0) {
					// The % binds before the - 5, so this can be negative.
					firstSource = Math.abs(random.nextInt() % this.cellBase - 5);
				}
			}
			// A team with a better (lower) rank asks for a higher rating, e.g. rank 2 adds 5.
			minRating = minRating + (7 - players[team].getRank());
			 int neededPosition = players[team].getNeededPosition();
			 
			for (int source = firstSource; source < firstSource + 5; source++) {
				if (team == source)
					continue;
				// Chooses the slot range of the seller's squad that holds the needed position
				// group. A missing group boundary (-1) ends the whole turn.
				if (neededPosition == 0) {
					rangeStart = 0;
					rangeEnd = players[source].secondGroupStart();
				}
				else if ((neededPosition >= 1)
						&& (neededPosition <= 6)
						&& (neededPosition != 5)) {
					rangeStart = players[source].secondGroupStart();
					rangeEnd = players[source].thirdGroupStart();
				}
				else if (((neededPosition >= 7) && (neededPosition <= 12)) || (neededPosition == 5)) {
					rangeStart = players[source].thirdGroupStart();
					rangeEnd = players[source].fourthGroupStart();
				} 
				else if (neededPosition > 12) {
					rangeStart = players[source].fourthGroupStart();
					rangeEnd = players[source].playerCount;
				}
				if ((rangeStart == -1) || (rangeEnd == -1)) {
					return;
				}
				int slotIndex = rangeStart;
				while (slotIndex < rangeEnd) {
					if ((slot = players[source].getPlayerAt(slotIndex)) == 0) {
						slotIndex++;
						continue;
					}

					if (hasQueued(slot)) {
						slotIndex++;
						continue;
					}
					if (this.getIntProperty(slot, 38) != 0) {
						slotIndex++;
						continue;
					}

					// A unit matches if its slot position, or its property 4 read as text, equals
					// the needed position.
					if (((position = players[source].getPosition(slotIndex)) == neededPosition)
							|| (this.getProperty(slot, 4)
									.compareTo(
											new StringBuffer().append("")
													.append(neededPosition).toString()) == 0)) {
						if (this.getIntProperty(slot, 11) >= minRating) {
							if (this.getIntProperty(slot, 11) < minRating + 15) {
								if (Math.abs(random.nextInt() % 2) == 0) {
									if (this.indexOfPendingOrder(slot, team) == -1) {
										if (this.queryValue(slot, 31, source, -1) <= budget) {
											// At most 2 offers per turn, each made only one time
											// in five. The budget goes down by each value offered.
											if ((offers < 2)
													&& ((Math.abs(random
															.nextInt() % 5) == 0))) {
												if (this.indexOfPendingOrder(
														slot, team) != -1) {
													slotIndex++;
													continue;
												}
												if (this.queryValue(slot, 31,
														source, -1) <= budget) {
													this.registerRecord(team,
															slot, source, bestValue
																	+ Math
																			.abs(random
																					.nextInt() % 5)
																	+ 2);
													budget -= this.queryValue(slot,
															31, source, -1);
													++offers;
												}
											}
										}
									}
								}
							}
						}
					}
					++slotIndex;
				}
			} // end for source
		}
	}

	/**
	 * Handles pending orders due this round. A move is reserved at the first estimate. The human
	 * seller accepts or refuses through a message. AI sellers are offered up to 6 rising bids. If
	 * one is accepted the move is rescheduled 5 rounds later; if none is, the order and the move
	 * are both removed.
	 */
	public final void processOrders() {
		int moveIndex;
		for (int i = 0; i < this.capacity; ++i) {
			if (this.eventLog[i][3] == -1) {
				continue;
			}
			if (this.eventLog[i][3] < this.bestValue) {
				this.deletePendingOrder(i);
				continue;
			}
			if (this.eventLog[i][3] != this.bestValue) {
				continue;
			}
			if (!this.hasUnit(this.eventLog[i][1], this.eventLog[i][2]) || !this.isOrderReady(i, false)) continue;
			int offer = this.estimateValue(-1, this.eventLog[i][1], this.eventLog[i][2]);
			if ((moveIndex = this.reserve(this.eventLog[i][0], this.eventLog[i][1], this.eventLog[i][2], offer, 9999)) == -1) continue;
			if (this.eventLog[i][2] == playerIndex) {
				int reply;
				if ((reply = this.players[playerIndex].postMessage(7, 0, this.eventLog[i][0], -1, this.eventLog[i][1], offer / 10000)) == 0) continue;
				this.deleteMove(moveIndex);
				continue;
			}
			int attempts = 0;
			int bid = offer;
			boolean accepted;
			do {
				bid = this.estimateValue(bid, this.historyLog[moveIndex][1], this.historyLog[moveIndex][2]);
				if (accepted = this.isExpired(i, bid)) {
					this.deletePendingOrder(i);
					this.historyLog[moveIndex][3] = bid;
					this.historyLog[moveIndex][4] = this.bestValue + 5;
					// Setting attempts to 7 ends the do-while. The continue jumps to the loop
					// test.
					attempts = 7;
					continue;
				}
				attempts++;
			} while (attempts < 6);
			if (accepted) continue;
			this.deletePendingOrder(i);
			this.deleteMove(moveIndex);
		}
	}

	/**
	 * With originalValue -1 this gives an opening price that grows with property 14: below 4 it is
	 * half the value, below 6 it is 4/5, otherwise 3/2. For example 100000 becomes 50000, 80000 or
	 * 150000. Teams below cellBase are priced by queryValue, others by calcReward.
	 */
	public final int estimateValue(int originalValue, int cellIndex, int slotIndex) {
		if (originalValue == -1) {
			if (slotIndex < this.cellBase) {
				int n;
				if ((n = this.getIntProperty(cellIndex, 14)) < 4) {
					return this.queryValue(cellIndex, 31, slotIndex, -1) / 2;
				}
				if (n < 6) {
					return this.queryValue(cellIndex, 31, slotIndex, -1) * 4 / 5;
				}
				return this.queryValue(cellIndex, 31, slotIndex, -1) * 3 / 2;
			}
			int n;
			if ((n = this.getIntProperty(cellIndex, 14)) < 4) {
				return this.calcReward(slotIndex, cellIndex) / 2;
			}
			if (n < 6) {
				return this.calcReward(slotIndex, cellIndex) * 4 / 5;
			}
			return this.calcReward(slotIndex, cellIndex) * 3 / 2;
		}
		// Raises the bid by 10 to 40 percent, e.g. 200000 with change 3 gives 260000. Values below
		// 10 gain nothing from /10, so they jump by 100000 to keep rising.
		int change = Math.abs(random.nextInt() % 4) + 1;
		int  newValue;
		if ((newValue = originalValue + originalValue / 10 * change) == originalValue) {
			return originalValue + 100000;
		}
		return newValue;
	}

	/**
	 * Returns true when the order may proceed. Otherwise the matching move is removed, and with
	 * selectMsg a reason is queued for the human team: 0 means the buyer is full, 1 means the
	 * seller is short, 4 means another move for the unit is due within a round.
	 */
	public final boolean isOrderReady(int orderIndex, boolean selectMsg) {
		short position;
		int group = 0;
		int slot = this.indexOfCell(this.eventLog[orderIndex][2], this.eventLog[orderIndex][1]);
		int result = -1;
		if (slot == -1) {
			return false;
		}
		if ((position = this.players[this.eventLog[orderIndex][2]].getPosition(slot)) == 0) {
			group = 0;
			if (this.players[this.eventLog[orderIndex][0]].countInGroup(0) >= 5) {
				result = 0;
			}
		}
		if (position >= 1 && position <= 3) {
			group = 1;
			if (this.players[this.eventLog[orderIndex][0]].countInGroup(1) >= 9) {
				result = 0;
			}
		} else if (position >= 4 && position <= 12) {
			group = 2;
			if (this.players[this.eventLog[orderIndex][0]].countInGroup(2) >= 9) {
				result = 0;
			}
		} else if (position >= 3) {
			group = 3;
			if (this.players[this.eventLog[orderIndex][0]].countInGroup(3) >= 7) {
				result = 0;
			}
		}
		if (this.players[this.eventLog[orderIndex][0]].squadSize() == this.cellsLimit) {
			result = 0;
		}
		int spare = 0;
		// The seller minimums here are wider than in evaluateMove: at most 3 for groups 1 and 2,
		// and at most 2 for group 3.
		if (group == 0 && this.players[this.eventLog[orderIndex][2]].countInGroup(group) <= 1) {
			result = 1;
		} else if (group == 1 && this.players[this.eventLog[orderIndex][2]].countInGroup(group) <= 3) {
			result = 1;
		} else if (group == 2 && this.players[this.eventLog[orderIndex][2]].countInGroup(group) <= 3) {
			result = 1;
		} else if (group == 3 && this.players[this.eventLog[orderIndex][2]].countInGroup(group) <= 2) {
			result = 1;
		}
		int moveIndex;
		if ((moveIndex = this.indexOfMoveTarget(this.eventLog[orderIndex][1])) != -1 && this.historyLog[moveIndex][4] <= this.bestValue + 1 && this.historyLog[moveIndex][4] != 9999) {
			result = 4;
		}

		if (result == -1) {
			return true;
		}
		if (selectMsg && (this.eventLog[orderIndex][0] == playerIndex || this.eventLog[orderIndex][2] == playerIndex) && result == 0) {

			this.queueEvent(5, 6, this.eventLog[orderIndex][2], this.eventLog[orderIndex][0], this.eventLog[orderIndex][1], -1);
		} else if (selectMsg && (this.eventLog[orderIndex][2] == playerIndex || this.eventLog[orderIndex][0] == playerIndex) && result == 1) {
			this.queueEvent(14, 12, this.eventLog[orderIndex][2], this.eventLog[orderIndex][0], this.eventLog[orderIndex][1], -1);
		} else if (selectMsg && (this.eventLog[orderIndex][2] == playerIndex || this.eventLog[orderIndex][0] == playerIndex) && result == 4) {

			this.queueEvent(14, 14, this.eventLog[orderIndex][2], this.eventLog[orderIndex][0], this.eventLog[orderIndex][1], -1);
		}
		this.removeMove(this.eventLog[orderIndex][1], this.eventLog[orderIndex][0]);
		return false;
	}

	/**
	 * Weighted record counts plus 9500 for each cube entry naming the unit. The cube column stops
	 * at 7. The total is capped at 99999, e.g. 40 * 2100 + 2 * 9500 = 103000 becomes 99999.
	 */
	public final int computeStrength(int unit, int group) {
		int base = 0;
		int total = base + this.players[unit].countRecords(3, this.groupA, 0) * 2100;
		int partial = 0;
		partial = total + this.players[unit].countRecords(1, this.groupA, 0) * 880;
		total = partial + this.players[unit].countRecords(3, this.groupD, 0) * 1515;
		for (int i = 0; i < 4; ++i) {
			if (this.baseOffset > 7) {
				if (this.cube[i][7][0] == unit) {
					total += 9500;
				}
			} else if (this.cube[i][this.baseOffset][0] == unit) {
				total += 9500;
			}
		}
		if (total > 99999) {
			total = 99999;
		}
		return total;
	}

	public final int indexOfPendingTarget(int target) {
		for (int i = 0; i < this.capacity; ++i) {
			if (this.eventLog[i][1] != target) {
				continue;
			}
			return i;
		}
		return -1;
	}

	public final int indexOfPendingOrder(int target, int owner) {
		for (int i = 0; i < this.capacity; ++i) {
			if (this.eventLog[i][1] != target || this.eventLog[i][0] != owner) {
				continue;
			}

			return i;
		}

		return -1;
	}

	public final int indexOfMove(int target, int owner) {
		for (int i = 0; i < this.capacity; ++i) {
			if (this.historyLog[i][1] != target || this.historyLog[i][0] != owner) {
				continue;
			}

			return i;
		}
		return -1;
	}

	public final int indexOfMoveTarget(int target) {
		for (int i = 0; i < this.capacity; ++i) {
			if (this.historyLog[i][1] != target) {
				continue;
			}
			return i;
		}
		return -1;
	}

	public final boolean hasUnit(int unit, int team) {
		// A team of -1 or an unknown unit returns false before the array is read. Only the first
		// cellsLimit slots are searched.
		if (team == -1 || unit == -1 || team > players.length) {
			return false;
		}
		for (int i = 0; i < this.cellsLimit; i++) {
			if (this.players[team].getPlayerAt(i) == unit) {
				return true;
			}

		}
		return false;
	}

	/**
	 * n counts from 0. Returns -1 when the owner has n or fewer orders.
	 */
	public final short findNthPendingOrder(int owner, int n) {
		int found = 0;
		for (short index = 0; index < this.capacity; index++) {
			if (this.eventLog[index][0] == owner) {
				if (found == n) {
					return index;
				}
				found++;
			}
		}
		return (short) (-1);
	}

	public final boolean isTargeted(int target, boolean flag) {
		if (flag) {
			for (int i = 0; i < this.capacity; ++i) {
				if (this.eventLog[i][1] == target) {
					return true;
				}

			}
		} else {
			for (int i = 0; i < this.capacity; ++i) {
				if (this.historyLog[i][1] == target) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first three owners found, with -1 for any unused place.
	 */
	public final int[] pendingOrdersFor(int target) {
		int[] owners = new int[]{-1, -1, -1};
		int count = 0;
		for (int i = 0; i < this.capacity; i++) {
			if (this.eventLog[i][1] == target) {
				owners[count] = this.eventLog[i][0];
				if (++count == 3) {
					return owners;
				}
			}
		}
		return owners;
	}

	public final int[] movesFor(int target) {
		int[] owners = new int[]{-1, -1, -1};
		int count = 0;
		for (int i = 0; i < this.capacity; i++) {
			if (this.historyLog[i][1] == target) {
				owners[count] = this.historyLog[i][0];
				if (++count == 3) {
					return owners;
				}
			}
		}
		return owners;
	}

	/**
	 * Keeps removing orders for the target while one is still found, then clears flag 4 of the
	 * target.
	 */
	public final void cancelPendingFor(int target) {
		int orderIndex = 0;
		int attempts = 0;
		do {
			if ((orderIndex = this.indexOfPendingTarget(target)) != -1) {
				this.deletePendingOrder(orderIndex);
			}
			attempts++;
		} while (orderIndex != -1 || attempts >= this.capacity);
		this.dispatchEvent(target, 35, 4, 0);
	}

	public final void removePendingOrder(int owner, int target) {
		int index;
		if ((index = this.indexOfPendingOrder(target, owner)) != -1) {
			this.deletePendingOrder(index);
		}
	}

	public final void removeMove(int owner, int target) {
		int index;
		if ((index = this.indexOfMove(target, owner)) != -1) {
			this.deleteMove(index);
		}
	}

	/**
	 * Rows stay packed from index 0. The last used row is reset to -1 and historyCount goes down
	 * by one. Flag 2 is cleared only when no other move still names the target.
	 */
	public final void deleteMove(int moveIndex) {
		int target = this.historyLog[moveIndex][1];
		for (int i = moveIndex; i < this.historyCount - 1; i++) {
			this.historyLog[i][0] = this.historyLog[i + 1][0];
			this.historyLog[i][1] = this.historyLog[i + 1][1];
			this.historyLog[i][2] = this.historyLog[i + 1][2];
			this.historyLog[i][3] = this.historyLog[i + 1][3];
			this.historyLog[i][4] = this.historyLog[i + 1][4];
		}
		this.historyLog[this.historyCount - 1][0] = -1;
		this.historyLog[this.historyCount - 1][1] = -1;
		this.historyLog[this.historyCount - 1][2] = -1;
		this.historyLog[this.historyCount - 1][3] = -1;
		this.historyLog[this.historyCount - 1][4] = -1;
		this.historyCount = (short) (this.historyCount - 1);
		if (!this.isTargeted(target, false)) {
			this.dispatchEvent(target, 35, 2, 0);
		}
	}

	/**
	 * A row already empty (-1) is left alone, so eventCount is not lowered twice.
	 */
	public final void deletePendingOrder(int orderIndex) {
		if (this.eventLog[orderIndex][1] == -1) {
			return;
		}
		short target = this.eventLog[orderIndex][1];
		for (int i = orderIndex; i < this.capacity - 1; i++) {
			this.eventLog[i][0] = this.eventLog[i + 1][0];
			this.eventLog[i][1] = this.eventLog[i + 1][1];
			this.eventLog[i][2] = this.eventLog[i + 1][2];
			this.eventLog[i][3] = this.eventLog[i + 1][3];
		}
		this.eventLog[this.capacity - 1][0] = -1;
		this.eventLog[this.capacity - 1][1] = -1;
		this.eventLog[this.capacity - 1][2] = -1;
		this.eventLog[this.capacity - 1][3] = -1;
		this.eventCount = (short) (this.eventCount - 1);
		if (!this.isTargeted(target, true)) {
			this.dispatchEvent(target, 35, 4, 0);
		}
	}

	/**
	 * actionPoints is the day (from 1), maxRounds the month (0 to 11) and baseYear the year.
	 * February has 29 days when baseOffset % 4 == 1. Returns true when a new month starts, e.g.
	 * day 32 of month 0 becomes day 1 of month 1.
	 */
	public final boolean advanceDate() {
		int[] daysInMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		this.actionPoints = (byte)((byte)(this.actionPoints + 1));

		if (this.baseOffset % 4 == 1) {
			daysInMonth[1] = 29;
		}
		if (this.actionPoints > daysInMonth[this.maxRounds]) {
			this.actionPoints = 1;
			maxRounds++;
			if (maxRounds == 12) {
				maxRounds = 0;
				baseYear++;
			}
			return true;
		}
		return false;
	}
}
