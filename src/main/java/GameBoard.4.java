import java.io.DataInputStream;

public final class GameBoard {
   byte[] thresholds = new byte[]{0, 5, 8, 10};
   byte sizeLimit = 30;
   Player groupA;
   Player groupC;
   MatchEngine state;
   byte[] buffer2;
   int cooldownIndex;
   short[] queue;
   short[] allyRanks;
   short eventCount;
   Team[] players;
   byte cellBase = 20;
   short orderCount;
   int actionCounter;
   short[] bonuses;
   short bestScore2;
   short[] exits;
   short[] enemyRanks;
   int[][] attackTable;
   short favoredIndex;
   short depth;
   public int[][] historyLog;
   short bestValue;
   byte queueLength;
   byte[][][] cube;
   short[][] cooldowns;
   int[] cache = null;
   short nextSlot = 0;
   DataInputStream dataReader;
   byte playerIndex;
   byte adultCount = 49;
   short bestScore1;
   byte phase = 0;
   short historyCount;
   int pendingIndex = -1;
   short[] slots;
   String[][] names;
   short lastIndex = -1;
   public short[][] entries;
   short[][] eventLog;
   String[][] labels;
   byte gap = 23;
   int[][][] entryKeys;
   byte[][] flags;

   // Moves a slot to the next (direction 1) or previous (direction 0) player of the own team
   // that is not already placed in one of the slots of the same group.
   public final short cycleSlot(int slot, int direction, int group) {
    if (group == 0) {
     short[] positions = new short[10];
     short[] taken = new short[10];
     short result = -1;
     boolean done = false;
     int total = this.players[this.playerIndex].countPlayers();

     for(int i = 0; i < 10; ++i) {
      positions[i] = (short)this.indexOfCell(this.playerIndex, this.exits[i]);
      taken[i] = (short)this.indexOfCell(this.playerIndex, this.exits[i]);
     }

     if (direction == 1) {
      // If every index from 0 to total-1 is already held by one of the ten slots, no free index
      // exists and this loop never ends; the team must have more players than slots in use.
      do {
       boolean clash = false;
       ++positions[slot];
       // Wraps past the last player to index 0, so with total 12, stepping up from 11 lands on 0.
       if (positions[slot] == total) {
        positions[slot] = 0;
       }

       for(int j = 0; j < 10; ++j) {
        if (positions[slot] == taken[j]) {
         // Setting j to the bound leaves the scan early once a clash is found.
         j = 10;
         clash = true;
        }
       }

       if (!clash) {
        done = true;
       }
      } while(!done);

      result = this.players[this.playerIndex].getSlotValue(positions[slot]);
      this.exits[slot] = result;
     }

     if (direction == 0) {
      do {
       boolean clash = false;
       --positions[slot];
       // Wraps below the first player to the last one, so with total 12, stepping down from 0
       // lands on 11.
       if (positions[slot] == -1) {
        positions[slot] = (short)(total - 1);
       }

       for(int j = 0; j < 10; ++j) {
        if (positions[slot] == taken[j]) {
         j = 10;
         clash = true;
        }
       }

       if (!clash) {
        done = true;
       }
      } while(!done);

      result = this.players[this.playerIndex].getSlotValue(positions[slot]);
      this.exits[slot] = result;
     }

     // Returns -1 only when direction is neither 0 nor 1, in which case no slot changes.
     return result;
    }

    // Slots 0 to 2 address allyRanks and slots 3 to 5 address enemyRanks; only the three entries
    // of the chosen group count as taken.
    short[] positions = new short[3];
    short[] taken = new short[3];
    short result = -1;
    boolean done = false;
    int total = this.players[this.playerIndex].countPlayers();
    if (slot < 3) {
     for(int i = 0; i < 3; ++i) {
      positions[i] = (short)this.indexOfCell(this.playerIndex, this.allyRanks[i]);
      taken[i] = (short)this.indexOfCell(this.playerIndex, this.allyRanks[i]);
     }
    } else {
     for(int i = 0; i < 3; ++i) {
      positions[i] = (short)this.indexOfCell(this.playerIndex, this.enemyRanks[i]);
      taken[i] = (short)this.indexOfCell(this.playerIndex, this.enemyRanks[i]);
     }
    }

    if (direction == 1 && slot < 3) {
     do {
      boolean clash = false;
      ++positions[slot];
      if (positions[slot] == total) {
       positions[slot] = 0;
      }

      for(int j = 0; j < 3; ++j) {
       if (positions[slot] == taken[j]) {
        j = 3;
        clash = true;
       }
      }

      if (!clash) {
       done = true;
      }
     } while(!done);

     result = this.players[this.playerIndex].getSlotValue(positions[slot]);
     this.allyRanks[slot] = result;
    }

    if (direction == 0 && slot < 3) {
     do {
      boolean clash = false;
      --positions[slot];
      if (positions[slot] == -1) {
       positions[slot] = (short)(total - 1);
      }

      for(int j = 0; j < 3; ++j) {
       if (positions[slot] == taken[j]) {
        j = 3;
        clash = true;
       }
      }

      if (!clash) {
       done = true;
      }
     } while(!done);

     result = this.players[this.playerIndex].getSlotValue(positions[slot]);
     this.allyRanks[slot] = result;
    }

    if (direction == 1 && slot >= 3) {
     // Shifts the slot into the 0..2 range of enemyRanks, so slot 4 edits enemyRanks[1].
     slot -= 3;
     do {
      boolean clash = false;
      ++positions[slot];
      if (positions[slot] == total) {
       positions[slot] = 0;
      }

      for(int j = 0; j < 3; ++j) {
       if (positions[slot] == taken[j]) {
        j = 3;
        clash = true;
       }
      }

      if (!clash) {
       done = true;
      }
     } while(!done);

     result = this.players[this.playerIndex].getSlotValue(positions[slot]);
     this.enemyRanks[slot] = result;
    }

    if (direction == 0 && slot >= 3) {
     slot -= 3;
     do {
      boolean clash = false;
      --positions[slot];
      if (positions[slot] == -1) {
       positions[slot] = (short)(total - 1);
      }

      for(int j = 0; j < 3; ++j) {
       if (positions[slot] == taken[j]) {
        j = 3;
        clash = true;
       }
      }

      if (!clash) {
       done = true;
      }
     } while(!done);

     result = this.players[this.playerIndex].getSlotValue(positions[slot]);
     this.enemyRanks[slot] = result;
    }

    return result;
   }

   /**
    * Drops slot entries whose player is no longer on the team and refills them from the ordering
    * arrange leaves in attackTable[1].
    */
   public final void refreshSlots(int team) {
    short[] exitList = this.exits;
    short[] allyList = this.allyRanks;
    short[] enemyList = this.enemyRanks;
    short missing = 0;
    boolean anyMissing = false;
    // Each arrange call below sorts the team into attackTable[1] by different criteria before the
    // matching group is refilled.
    this.arrange(100 + team, 47, 45, 43, 0, 0, 0, 0, -1, -1, -1);

    for(short i = 0; i < 10; ++i) {
     boolean found = false;

     for(short j = 0; j < this.players[team].count; ++j) {
      if (exitList[i] == this.players[team].getSlotValue(j)) {
       found = true;
      }
     }

     if (!found) {
      // Only the last missing index is remembered, so only that one slot is refilled; earlier
      // missing slots stay -1.
      missing = i;
      exitList[i] = -1;
      anyMissing = true;
     }
    }

    if (anyMissing) {
     short next = 0;

     // Walks down attackTable[1] until it finds a player not already in another slot; next grows
     // by one for each clash found.
     do {
      exitList[missing] = (short)this.attackTable[1][next];

      for(short j = 0; j < 10; ++j) {
       // Other slots that were set to -1 never match a real player, so they do not block the
       // candidate.
       if (j != missing && exitList[missing] == exitList[j]) {
        ++next;
        exitList[missing] = -1;
       }
      }
     } while(exitList[missing] == -1);
    }

    this.arrange(100 + team, 43, 42, -1, 0, 0, 0, 0, -1, -1, -1);
    anyMissing = false;

    for(short i = 0; i < 3; ++i) {
     boolean found = false;

     for(short j = 0; j < this.players[team].count; ++j) {
      if (allyList[i] == this.players[team].getSlotValue(j)) {
       found = true;
      }
     }

     if (!found) {
      missing = i;
      allyList[i] = -1;
      anyMissing = true;
     }
    }

    if (anyMissing) {
     short next = 0;

     do {
      allyList[missing] = (short)this.attackTable[1][next];

      for(short j = 0; j < 3; ++j) {
       if (j != missing && allyList[missing] == allyList[j]) {
        ++next;
        allyList[missing] = -1;
       }
      }
     } while(allyList[missing] == -1);
    }

    this.arrange(100 + team, 42, 45, -1, 0, 0, 0, 0, -1, -1, -1);
    anyMissing = false;

    for(short i = 0; i < 3; ++i) {
     boolean found = false;

     for(short j = 0; j < this.players[team].count; ++j) {
      if (enemyList[i] == this.players[team].getSlotValue(j)) {
       found = true;
      }
     }

     if (!found) {
      missing = i;
      enemyList[i] = -1;
      anyMissing = true;
     }
    }

    if (anyMissing) {
     short next = 0;

     do {
      enemyList[missing] = (short)this.attackTable[1][next];

      for(short j = 0; j < 3; ++j) {
       if (j != missing && enemyList[missing] == enemyList[j]) {
        ++next;
        enemyList[missing] = -1;
       }
      }
     } while(enemyList[missing] == -1);
    }

    this.exits = exitList;
    this.allyRanks = allyList;
    this.enemyRanks = enemyList;
   }

   /**
    * Mode 0 returns the ten best by the first ordering; modes 1 and 2 return three picks that
    * blend two orderings; any other mode returns null.
    */
   public final short[] pickCandidates(int team, int mode) {
    short[] all = new short[10];
    short[] chosen = new short[3];
    short[] alternates = new short[3];
    if (mode == 0) {
     this.arrange(100 + team, 47, 45, 43, 0, 0, 0, 0, -1, -1, -1);

     for(int i = 0; i < 10; ++i) {
      all[i] = (short)this.attackTable[1][i];
     }

     return all;
    } else if (mode == 1) {
     this.arrange(100 + team, 43, 42, -1, 0, 0, 0, 0, -1, -1, -1);

     for(int i = 0; i < 3; ++i) {
      chosen[i] = (short)this.attackTable[1][i];
     }

     this.arrange(100 + team, 45, 42, -1, 0, 0, 0, 0, -1, -1, -1);

     for(int i = 0; i < 3; ++i) {
      alternates[i] = (short)this.attackTable[1][i];
     }

     for(int i = 0; i < 3; ++i) {
      // A rank-i alternate replaces the pick of the same rank when its property 11 is higher, but
      // only if it is not already one of the three picks.
      if (this.getIntProperty(chosen[i], 11) < this.getIntProperty(alternates[i], 11) && chosen[0] != alternates[i] && chosen[1] != alternates[i] && chosen[2] != alternates[i]) {
       chosen[i] = alternates[i];
      }
     }

     for(int i = 0; i < 3; ++i) {
      // A pick whose property 3 is zero is replaced by the first player from rank 3 onward with a
      // non-zero property 3 who is not already picked; the loop does not end if none exists.
      if (this.getIntProperty(chosen[i], 3) == 0) {
       int next = 3;
       boolean replaced = false;

       do {
        if (this.getIntProperty(this.attackTable[1][next], 3) != 0) {
         if (chosen[0] != this.attackTable[1][next] && chosen[1] != this.attackTable[1][next] && chosen[2] != this.attackTable[1][next]) {
          chosen[i] = (short)this.attackTable[1][next];
          replaced = true;
         }

         ++next;
        } else {
         ++next;
        }
       } while(!replaced);
      }
     }

     return chosen;
    } else if (mode == 2) {
     this.arrange(100 + team, 42, 45, -1, 0, 0, 0, 0, -1, -1, -1);

     for(int i = 0; i < 3; ++i) {
      chosen[i] = (short)this.attackTable[1][i];
     }

     this.arrange(100 + team, 43, 45, -1, 0, 0, 0, 0, -1, -1, -1);

     for(int i = 0; i < 3; ++i) {
      alternates[i] = (short)this.attackTable[1][i];
     }

     for(int i = 0; i < 3; ++i) {
      if (this.getIntProperty(chosen[i], 11) < this.getIntProperty(alternates[i], 11) && chosen[0] != alternates[i] && chosen[1] != alternates[i] && chosen[2] != alternates[i]) {
       chosen[i] = alternates[i];
      }
     }

     for(int i = 0; i < 3; ++i) {
      if (this.getIntProperty(chosen[i], 3) == 0) {
       int next = 3;
       boolean replaced = false;

       do {
        if (this.getIntProperty(this.attackTable[1][next], 3) != 0 && chosen[0] != this.attackTable[1][next] && chosen[1] != this.attackTable[1][next] && chosen[2] != this.attackTable[1][next]) {
         chosen[i] = (short)this.attackTable[1][next];
         replaced = true;
        }

        ++next;
       } while(!replaced);
      }
     }

     return chosen;
    } else {
     return null;
    }
   }

   public final short primaryChoice(int team) {
    this.arrange(100 + team, 13, -1, -1, 0, 0, 0, 0, -1, -1, -1);
    return (short)this.attackTable[1][0];
   }

   public final short pickBest(int team) {
    short best = 0;
    int bestShare = 0;
    int share = 0;

    for(short i = 0; i < this.players[team].count; ++i) {
     short candidate = this.players[team].getSlotValue(i);
     if (this.players[team].countAllMatches(this.groupA, 0) != 0) {
      // Integer division runs before the multiply, so a value below the divisor gives 0, for
      // example 7 / 20 * 100 = 0, and only whole multiples show as 100, 200 and so on.
      bestShare = this.getIntProperty(best, 16) / this.players[team].countAllMatches(this.groupA, 0) * 100;
      share = this.getIntProperty(candidate, 16) / this.players[team].countAllMatches(this.groupA, 0) * 100;
     }

     int bestCost = this.costFor(this.getIntProperty(best, 14));
     int cost = this.costFor(this.getIntProperty(candidate, 14));
     // Both scores subtract 30 from the cost, so that offset cancels when they are compared.
     int bestScore = bestShare + (bestCost - 30);
     int score = share + (cost - 30);
     // The favored player on the own team gets 20 extra points.
     if (team == this.playerIndex && candidate == this.favoredIndex) {
      score += 20;
     }

     // best starts at id 0, so player 0 is the baseline every candidate must beat.
     if (score > bestScore) {
      best = candidate;
     }
    }

    return best;
   }

   public final short findBest(int restricted, int mode) {
    short bestSum = 0;
    short bestSingle = 0;
    short bestSumValue = 0;
    short bestSingleValue = 0;
    short sumValue = 0;
    short singleValue = 0;

    // Runs over cellBase teams, so players must hold at least cellBase entries.
    for(short team = 0; team < this.cellBase; ++team) {
     for(short i = 0; i < this.players[team].count; ++i) {
      short candidate = this.players[team].getSlotValue(i);
      if (mode == 0) {
       // mode 0 ranks by the sum of properties 23, 24 and 25; any other mode ranks by property 22.
       bestSumValue = (short)(this.getIntProperty(bestSum, 23) + this.getIntProperty(bestSum, 24) + this.getIntProperty(bestSum, 25));
       sumValue = (short)(this.getIntProperty(candidate, 23) + this.getIntProperty(candidate, 24) + this.getIntProperty(candidate, 25));
      } else {
       bestSingleValue = (short)this.getIntProperty(bestSingle, 22);
       singleValue = (short)this.getIntProperty(candidate, 22);
      }

      short age = (short)this.getIntProperty(candidate, 2);
      if (restricted == 1) {
       // With restricted set to 1, only players with property 2 at or below 23 qualify.
       if (mode == 0 && sumValue > bestSumValue && age <= 23) {
        bestSum = candidate;
        bestSumValue = sumValue;
       } else if (mode == 1 && singleValue > bestSingleValue && age <= 23) {
        bestSingle = candidate;
        bestSingleValue = singleValue;
       }
      } else if (mode == 0) {
       if (sumValue > bestSumValue) {
        bestSum = candidate;
        bestSumValue = sumValue;
       }
      } else if (mode == 1 && singleValue > bestSingleValue) {
       bestSingle = candidate;
       bestSingleValue = singleValue;
      }
     }
    }

    return mode == 0 ? bestSum : bestSingle;
   }

   public final void assignTopThree() {
    for(short team = 0; team < this.cellBase; ++team) {
     short[] top = new short[]{0, 0, 0};

     for(short i = 0; i < this.players[team].count; ++i) {
      short candidate = this.players[team].getSlotValue(i);
      // The score is property 11 plus a third of property 23, so 60 and 31 give 60 + 10 = 70.
      short score = (short)(this.getIntProperty(candidate, 11) + this.getIntProperty(candidate, 23) / 3);
      short firstScore = (short)(this.getIntProperty(top[0], 11) + this.getIntProperty(top[0], 23) / 3);
      short secondScore = (short)(this.getIntProperty(top[1], 11) + this.getIntProperty(top[1], 23) / 3);
      short thirdScore = (short)(this.getIntProperty(top[2], 11) + this.getIntProperty(top[2], 23) / 3);
      // A candidate only fills the first slot it beats; the player it displaces is not moved down,
      // so the three are not a true sorted top three.
      if (score > firstScore) {
       top[0] = candidate;
      } else if (score > secondScore) {
       top[1] = candidate;
      } else if (score > thirdScore) {
       top[2] = candidate;
      }
     }

     this.players[team].reserves[0] = top[0];
     this.players[team].reserves[1] = top[1];
     this.players[team].reserves[2] = top[2];
    }

   }

   // Folds a player position into its position group, -1 for unknown positions.
   public final short mapCategory(short position) {
    if (position == 0) {
     return 0;
    } else if (position != 1 && position != 4) {
     if (position == 2) {
      return 2;
     } else if (position != 3 && position != 6) {
      if (position != 7 && position != 10) {
       if (position != 5 && position != 8 && position != 11) {
        if (position != 9 && position != 12) {
         // Positions 13, 14 and 15 share group 14; anything past 15 or below 0 gives -1.
         return position != 13 && position != 14 && position != 15 ? (short)-1 : 14;
        } else {
         return 9;
        }
       } else {
        return 8;
       }
      } else {
       return 7;
      }
     } else {
      return 3;
     }
    } else {
     return 1;
    }
   }

   public final short[][] collectCandidates() {
    // Result rows hold a player id in column 0 and its team in column 1; rows with no candidate
    // keep id 0, since they take values from firsts and seconds.
    short[][] result = new short[11][2];
    short[][] firsts = new short[16][2];
    short[][] seconds = new short[16][2];

    byte team;
    byte slot;
    for(team = 0; team < 2; ++team) {
     for(slot = 0; slot < 11; ++slot) {
      result[slot][team] = -1;
     }
    }

    for(team = 0; team < this.cellBase; ++team) {
     for(slot = 0; slot < 11; ++slot) {
      short playerId = this.players[team].lineup[slot];
      short position = this.players[team].getPlayerPosition(this.indexOfCell(team, playerId));
      // Only lineup players for whom queryValue with 35 returns 0 are considered.
      if (this.queryValue(playerId, 35, team, 1) == 0) {
       short category = this.mapCategory(position);

       // Visiting all 16 codes means a group reached by several codes is processed once per code,
       // so a player can be tried more than once for the same group.
       for(byte code = 0; code < 16; ++code) {
        if (category == this.mapCategory((short)code)) {
         boolean placed = false;
         // An id of 0 marks an empty entry, so player id 0 can never hold a place.
         if (firsts[this.mapCategory((short)code)][0] == 0) {
          placed = true;
          firsts[this.mapCategory((short)code)][0] = playerId;
          firsts[this.mapCategory((short)code)][1] = (short)team;
         }

         if (!placed && seconds[this.mapCategory((short)code)][0] == 0) {
          placed = true;
          if (playerId != firsts[this.mapCategory((short)code)][0]) {
           seconds[this.mapCategory((short)code)][0] = playerId;
           seconds[this.mapCategory((short)code)][1] = (short)team;
           // Keeps the entry with the higher property 23 in firsts once both entries are filled.
           if (this.getIntProperty(firsts[this.mapCategory((short)code)][0], 23) < this.getIntProperty(seconds[this.mapCategory((short)code)][0], 23)) {
            short swapId = firsts[this.mapCategory((short)code)][0];
            short swapTeam = firsts[this.mapCategory((short)code)][1];
            firsts[this.mapCategory((short)code)][0] = seconds[this.mapCategory((short)code)][0];
            firsts[this.mapCategory((short)code)][1] = seconds[this.mapCategory((short)code)][1];
            seconds[this.mapCategory((short)code)][0] = swapId;
            seconds[this.mapCategory((short)code)][1] = swapTeam;
           }
          }
         }

         if (!placed && playerId != firsts[this.mapCategory((short)code)][0] && playerId != seconds[this.mapCategory((short)code)][0]) {
          if (this.getIntProperty(playerId, 23) > this.getIntProperty(firsts[this.mapCategory((short)code)][0], 23)) {
           firsts[this.mapCategory((short)code)][0] = playerId;
           firsts[this.mapCategory((short)code)][1] = (short)team;
          } else if (this.getIntProperty(playerId, 23) > this.getIntProperty(seconds[this.mapCategory((short)code)][0], 23)) {
           seconds[this.mapCategory((short)code)][0] = playerId;
           seconds[this.mapCategory((short)code)][1] = (short)team;
          }
         }
        }
       }
      }
     }
    }

    // Groups 2, 8 and 14 each provide two rows, the rest one, giving the 11 rows.
    result[0][0] = firsts[0][0];
    result[1][0] = firsts[1][0];
    result[2][0] = firsts[2][0];
    result[3][0] = seconds[2][0];
    result[4][0] = firsts[3][0];
    result[5][0] = firsts[7][0];
    result[6][0] = firsts[8][0];
    result[7][0] = seconds[8][0];
    result[8][0] = firsts[9][0];
    result[9][0] = firsts[14][0];
    result[10][0] = seconds[14][0];
    result[0][1] = firsts[0][1];
    result[1][1] = firsts[1][1];
    result[2][1] = firsts[2][1];
    result[3][1] = seconds[2][1];
    result[4][1] = firsts[3][1];
    result[5][1] = firsts[7][1];
    result[6][1] = firsts[8][1];
    result[7][1] = seconds[8][1];
    result[8][1] = firsts[9][1];
    result[9][1] = firsts[14][1];
    result[10][1] = seconds[14][1];
    this.players[this.playerIndex].addTask(5, 9, -1, -1, -1, -1);
    return result;
   }

   public final void clearReferences(int playerId, int team, boolean flag, int extra) {
    if (this.hasEntry(playerId)) {
     this.removeEntry(playerId);
    }

    int i;
    // deletePendingOrder may shift the log while i still advances, so an adjacent matching entry
    // can be skipped.
    for(i = 0; i < this.eventCount; ++i) {
     if (this.eventLog[i][1] == playerId) {
      this.deletePendingOrder(i);
     }
    }

    for(i = 0; i < this.historyCount; ++i) {
     if (this.historyLog[i][1] == playerId) {
      this.deleteMove(i);
     }
    }

    for(i = 0; i < this.players[team].lineup.length; ++i) {
     if (this.players[team].lineup[i] == playerId) {
      this.players[team].lineup[i] = -1;
     }
    }

    for(i = 0; i < this.cooldownIndex; ++i) {
     if (this.cooldowns[i][0] == playerId) {
      this.removeCooldown(playerId);
     }
    }

    for(i = 0; i < this.exits.length; ++i) {
     if (this.exits[i] == playerId) {
      this.exits[i] = -1;
     }
    }

    for(i = 0; i < this.enemyRanks.length; ++i) {
     if (this.enemyRanks[i] == playerId) {
      this.enemyRanks[i] = -1;
     }
    }

    for(i = 0; i < this.allyRanks.length; ++i) {
     if (this.allyRanks[i] == playerId) {
      this.allyRanks[i] = -1;
     }
    }

    for(i = 0; i < this.queueLength; ++i) {
     if (this.queue[i] == playerId) {
      this.dequeue(playerId);
     }
    }

    // Slot bookkeeping runs after every reference to the player has been cleared.
    this.setSlotValue(playerId, team, flag, extra);
    this.updateSlotsById(playerId, extra);
   }

   public final short scoreMove(short playerId, short fromTeam, short toTeam) {
    int levelBonus = 0;
    short share = -1;
    short owner = (short)this.findOwner(playerId);
    short fromLevel = (short)this.players[fromTeam].getLevel();
    short toLevel = (short)this.players[toTeam].getLevel();
    // A negative gap means the destination team is lower in level than the source, which earns the
    // larger bonus.
    short levelGap = (short)(toLevel - fromLevel);
    short betterCount = (short)this.players[fromTeam].countBetterTeammates(playerId);
    short cost = (short)this.costFor(this.getIntProperty(playerId, 14));
    // share stays -1 when the owner has no matches, which counts as below 40.
    if (this.players[owner].countAllMatches(this.groupA, 0) != 0) {
     share = (short)(this.getIntProperty(playerId, 16) / this.players[owner].countAllMatches(this.groupA, 0) * 100);
    }

    // A gap outside -5..5 leaves levelBonus at 0, the same as a gap of exactly 5.
    if (levelGap == -5) {
     levelBonus = 20;
    } else if (levelGap == -4) {
     levelBonus = 18;
    } else if (levelGap == -3) {
     levelBonus = 16;
    } else if (levelGap == -2) {
     levelBonus = 14;
    } else if (levelGap == -1) {
     levelBonus = 12;
    } else if (levelGap == 0) {
     levelBonus = 10;
    } else if (levelGap == 1) {
     levelBonus = 8;
    } else if (levelGap == 2) {
     levelBonus = 6;
    } else if (levelGap == 3) {
     levelBonus = 4;
    } else if (levelGap == 4) {
     levelBonus = 2;
    } else if (levelGap == 5) {
     levelBonus = 0;
    }

    short afterRank;
    // Having no better teammates adds the least and two or more adds the most: 5, 10 or 40.
    if (betterCount == 0) {
     afterRank = (short)(levelBonus + 5);
    } else if (betterCount == 1) {
     afterRank = (short)(levelBonus + 10);
    } else {
     afterRank = (short)(levelBonus + 40);
    }

    short afterCost;
    // Cheaper players add more: below 30 adds 20, below 70 adds 10, otherwise 5.
    if (cost < 30) {
     afterCost = (short)(afterRank + 20);
    } else if (cost < 70) {
     afterCost = (short)(afterRank + 10);
    } else {
     afterCost = (short)(afterRank + 5);
    }

    short total;
    if (share < 40) {
     total = (short)(afterCost + 5);
    } else if (share < 60) {
     total = (short)(afterCost + 10);
    } else {
     total = (short)(afterCost + 20);
    }

    // Example: gap 0, one better teammate, cost 50 and share 65 give 10 + 10 + 10 + 20 = 50.
    return total;
   }

   public final String describeSlot(int team, int slot) {
    // A slot of -1 gives "X" and an empty task record gives "N".
    if (slot == -1) {
     return "X";
    } else if (this.players[team].tasks[slot][0] != -1) {
     // describeRecord is called before the text is built.
     this.describeRecord(team, slot);
     return this.expandTokens(this.getCatalogText(this.players[team].tasks[slot][0], this.players[team].tasks[slot][1]), false);
    } else {
     return "N";
    }
   }

   public final void pruneLinks() {
    for(int i = 0; i < this.eventCount; ++i) {
     int index = this.indexOfCell(this.eventLog[i][2], this.eventLog[i][1]);
     if (index == -1) {
      this.deletePendingOrder(i);
      // Stepping i back re-checks the entry that moved into the deleted position.
      --i;
     }
    }
   }

   public final void pruneOrders() {
    for(int i = 0; i < this.orderCount; ++i) {
     int index = this.indexOfCell(this.entries[i][0], this.entries[i][1]);
     if (index == -1) {
      this.removeEntry(this.entries[i][1]);
      // Same re-check as above; removeEntry is keyed by player id rather than by index.
      --i;
     }
    }
   }
}
