import java.util.Random;

// Game board state: per-club flag bits, the sorted ranking table and its
// collection passes, event and history records, and the effects applied
// when a club's task is triggered.
public final class GameBoard {
  int[] workValues = null;
  short stateValue;
  short phaseValue;
  short stepValue;
  byte cellBase = 20;
  byte cellsLimit = 30;
  byte lowerBound = 18;
  byte upperBound = 23;
  byte alertLevel = 0;
  int selectedIndex = -1;
  short[] primaryList;
  short[] secondaryList;
  Player groupA;
  Player groupB;
  Player groupC;
  Player groupD;
  Property[] actors;
  Team[] players;
  GameView view;
  Random random;
  boolean enabled;
  boolean finished;
  short markerValue;
  byte playerIndex;
  int[][][] grid;
  byte[] turnOrder;
  int[][] moveCosts;
  int[][] attackTable;
  short capacity;
  public int[][] historyLog;
  short historyCount;
  short[][] eventLog;
  short eventCount;
  byte[][] flagBytes;

  public final void setFlag(int row, int bit, boolean value)
  {
    // Bits 0-7 live in flagBytes[row][0] and bits 8-12 in flagBytes[row][1]; any bit outside 0..12
    // is ignored rather than stored.
    if (bit < 0 || bit > 12) {
      return;
    }

    int half = 0;

    if (bit > 7) {
      half = 1;
    }

    // Read-modify-write of one byte: the other bits of the same half are unpacked and packed back
    // unchanged, so only the chosen bit changes.
    int[] bits = unpackBits(this.flagBytes[row][half]);

    if (value) {
      if (half == 0) {
        bits[bit] = 1;
      } else {
        // Bit 9, for example, is stored as bit 1 of the second byte.
        bits[bit - 8] = 1;
      }
    } else {
      if (half == 0) {
        bits[bit] = 0;
      } else {
        bits[bit - 8] = 0;
      }
    }

    this.flagBytes[row][half] = packBits(bits, 0);
  }

  /**
   * Mirrors setFlag's layout; a bit outside 0..12 reads as clear instead of throwing.
   */
  public final boolean isFlagSet(int row, int bit)
  {
    if (bit < 0 || bit > 12) {
      return false;
    }

    int half = 0;

    if (bit > 7) {
      half = 1;
    }

    int[] bits = unpackBits(this.flagBytes[row][half]);

    if (half == 0) {
      if (bits[bit] == 0) {
        return false;
      }

      return true;
    }

    if (bits[bit - 8] == 0) {
      return false;
    }

    return true;
  }

  /**
   * Fills the ranking table moveCosts and copies its club and member columns into attackTable. Row
   * 0 holds the combined score, rows 0-2 are then overwritten with the raw key values for display,
   * row 3 holds the club and row 4 the member. Mode 0 ranks members, mode 1 clubs by stats, mode 2
   * candidates of a group or of all clubs.
   */
  public final void arrange(int filter, int key1, int key2, int key3, int order1, int order2, int order3,
               int mode, int groupIndex, int roundIndex, int subIndex)
  {
    int[] keys = new int[3];

    keys[0] = key1;
    keys[1] = key2;
    keys[2] = key3;

    int[] orders = new int[3];
    orders[0] = order1;
    orders[1] = order2;
    orders[2] = order3;

    // Clear attackTable
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 32; j++) {
        this.attackTable[i][j] = -1;
      }
    }

    if (mode == 0) {
      collectMatches(filter, keys, orders);
    } else if (mode == 1) {
      collectScores(keys, orders);
    } else if (mode == 2) {
      collectCandidates(keys, orders, groupIndex, roundIndex, subIndex);
    }

    // Only mode 2 gets a name-based tiebreak; modes 0 and 1 keep insertion order among equal
    // scores.
    if (mode == 2) {
      sortRows();
    }

    // Runs after sorting because the score in row 0 must drive ordering first; overwriting rows
    // 0-2 afterwards with each key's raw value would otherwise change the order.
    for (int i = 0; i < 32; i++) {
      for (int k = 0; k < 3; k++) {
        if (this.moveCosts[3][i] == -1 || keys[k] == -1) continue;

        // A member row of -1 means the slot was never filled, so nothing is looked up for it.
        if (mode == 0 && this.moveCosts[4][i] != -1) {
          // Keys below 40 are plain member properties; keys from 40 up are passed to queryValue
          // with the offset removed, so key 43 becomes query 3.
          if (keys[k] < 40) {
            this.moveCosts[k][i] = getIntProperty(
                this.players[this.moveCosts[3][i]].memberAt(indexOfCell(this.moveCosts[3][i], this.moveCosts[4][i])),
                keys[k]);
          } else {
            this.moveCosts[k][i] = queryValue(
                this.players[this.moveCosts[3][i]].memberAt(indexOfCell(this.moveCosts[3][i], this.moveCosts[4][i])),
                34, this.moveCosts[3][i], keys[k] - 40);
          }
        } else if (mode == 2) {
          // In mode 2, keys 0-3 are left holding whatever is already in those rows; only keys
          // above 3 are recomputed for display.
          if (keys[k] > 3) {
            this.moveCosts[k][i] = evaluate(keys[k], this.moveCosts[3][i], null, roundIndex);
            if (keys[k] == 7) {
              // Key 7 is evaluated as funds / 1000, so multiplying by 1000 shows it again at
              // roughly its full amount, losing the remainder.
              this.moveCosts[k][i] = this.moveCosts[k][i] * 1000;
            }
          }
        } else if (mode == 1) {
          this.moveCosts[k][i] = statValue(keys[k], this.moveCosts[3][i]);
        }
      }

      this.attackTable[0][i] = this.moveCosts[3][i];
      if (mode == 0) {
        this.attackTable[1][i] = this.moveCosts[4][i];
      }
    }
  }

  /**
   * Bubble sort over all 32 rows, reordering only neighbours with an equal, non -1 score by club
   * name. Repeats until a pass makes no swap, so every run of equal scores ends up in ascending
   * name order.
   */
  public final void sortRows() {
    boolean swapped;

    do {
      swapped = false;
      for (int i = 0; i < 31; i++) {
        if (this.moveCosts[0][i] != -1 &&
            this.moveCosts[0][i] == this.moveCosts[0][i + 1]) {
          if (isGreater(this.moveCosts[3][i], this.moveCosts[3][i + 1])) {
            swapRows(i, i + 1);
            swapped = true;
          }
        }
      }
    } while (swapped == true);
  }

  /**
   * A -1 on either side counts as not greater, so empty slots never move.
   */
  public final boolean isGreater(int first, int second)
  {
    if (first == -1 || second == -1) return false;

    String firstName = getNameText(first, 0);
    String secondName = getNameText(second, 0);

    if (firstName.compareTo(secondName) > 0) {
      return true;
    }
    return false;
  }

  /**
   * Swaps all five rows so the score, display values, club and member of a slot stay together.
   */
  public final void swapRows(int first, int second)
  {
    for (int i = 0; i < 5; i++) {
      int temp = this.moveCosts[i][first];
      this.moveCosts[i][first] = this.moveCosts[i][second];
      this.moveCosts[i][second] = temp;
    }
  }

  /**
   * Ranks every club into the first 30 slots. Each score packs up to three keys as k0*1000000 +
   * k1*1000 + k2, so keys beyond three digits spill into the next weight. For example values 5, 12
   * and 7 give 5012007.
   */
  public final void collectScores(int[] keys, int[] orders)
  {
    for (int i = 0; i < 30; i++) {
      // -999999999 is the "empty" score; any real score is inserted ahead of it.
      this.moveCosts[4][i] = -1;
      this.moveCosts[0][i] = -999999999;
    }

    byte clubCount = this.cellBase;

    for (int club = 0; club < clubCount; club++) {
      int score = 0;

      for (int k = 0; k < 3; k++) {
        if (keys[k] == -1) continue;

        int value = statValue(keys[k], club);

        // Order 1 sorts that key ascending by negating it before packing.
        if (orders[k] == 1) {
          value = -value;
        }

        if (k == 0) {
          score += value * 1000000;
        } else if (k == 1) {
          score += value * 1000;
        } else {
          score += value;
        }
      }

      int index = findInsertIndex(score, 30);

      if (index != -1) {
        insertRow(index, score, club, this.players[club].memberAt(0), 30);
      }
    }
  }

  public final int statValue(int stat, int club)
  {
    int value = 0;

    if (stat == 0) {
      value = this.players[club].getPrimaryStat();
    } else if (stat == 1) {
      value = this.players[club].getAttributeLow();
    } else if (stat == 2) {
      value = this.players[club].getSkillHigh();
    } else if (stat == 3) {
      value = this.players[club].getAttributeHigh();
    } else if (stat == 4) {
      value = this.players[club].groupValue(3, this.groupA, 0);
    } else if (stat == 5) {
      value = this.players[club].groupValue(1, this.groupA, 0);
    } else if (stat == 6) {
      value = this.players[club].groupValue(0, this.groupA, 0);
    } else if (stat == 7) {
      value = this.players[club].fourthGroupValue(this.groupA, 0);
    }

    return value;
  }

  /**
   * Ranks either a group's teams (four for one fixture, or all of one round) or, with groupIndex
   * -1, every club. Only the first two keys take part in the score, unlike the other passes.
   */
  public final void collectCandidates(int[] keys, int[] orders, int groupIndex, int roundIndex, int subIndex)
  {
    int rowCount = 0;

    for (int i = 0; i < 32; i++) {
      this.moveCosts[3][i] = -1;
      this.moveCosts[0][i] = -999999999;
    }

    Player group = getPlayerSlot(groupIndex);

    int candidateCount;

    if (groupIndex != -1) {
      if (subIndex != -1) {
        candidateCount = 4;
      } else {
        // Math.abs is taken because a round's entry in rounds may be stored negative.
        candidateCount = Math.abs(group.rounds[roundIndex]);
      }
    } else {
      candidateCount = this.cellBase;
    }

    int[] candidates = new int[candidateCount];

    if (groupIndex != -1) {
      if (subIndex != -1) {
        candidates = group.teamsFor(roundIndex, subIndex);
      } else {
        candidates = group.teamsFor(roundIndex);
      }
    } else {
      for (int i = 0; i < this.cellBase; i++) {
        candidates[i] = i;
      }
    }

    for (int c = 0; c < candidateCount; c++) {
      int score = 0;
      for (int k = 0; k < 2; k++) {
        if (keys[k] == -1) continue;

        int value = evaluate(keys[k], candidates[c], group, roundIndex);

        if (orders[k] == 1) {
          value = -value;
        }

        if (k == 0) {
          score += value * 1000000;
        } else if (k == 1) {
          score += value * 1000;
        } else {
          score += value;
        }
      }

      // These writes go to position rowCount, which only grows when a row is inserted. insertRow
      // then shifts rows and may overwrite that position, so the table order comes from insertRow,
      // not from these writes.
      this.moveCosts[2][rowCount] = 0;
      this.moveCosts[3][rowCount] = (short) candidates[c];
      this.moveCosts[4][rowCount] = 0;

      int index = findInsertIndex(score, candidateCount);

      if (index != -1) {
        insertRow(index, score, candidates[c], -1, candidateCount);
        ++rowCount;
      }
    }
  }

  /**
   * Maps a stat code to a club figure. The large money figures are divided (by 1000, 10000 or
   * 1000000) so they fit in the packed score weights. Unknown codes give 0.
   */
  public final int evaluate(int stat, int club, Player group, int round)
  {
    int value;

    if (stat == 0) {
      value = this.players[club].firstGroupValue(group, round);
    } else if (stat == 1) {
      value = this.players[club].secondGroupValue(group, round);
    } else if (stat == 2) {
      value = this.players[club].thirdGroupValue(group, round);
    } else if (stat == 3) {
      value = this.players[club].fourthGroupValue(group, round);
    } else if (stat == 4) {
      value = this.players[club].getRating();
    } else if (stat == 5) {
      value = this.computeCardPrice(club, false);
    } else if (stat == 6) {
      value = this.players[club].getScore();
    } else if (stat == 7) {
      value = this.players[club].getFunds() / 1000;
    } else if (stat == 8) {
      value = this.players[club].getCapacity();
    } else if (stat == 9) {
      value = this.players[club].getGrade();
    } else if (stat == 10) {
      value = this.players[club].count;
    } else if (stat == 11) {
      value = this.players[club].getValueFor(club) / 10000;
    } else if (stat == 12) {
      value = this.players[club].getTotalValue() / 1000000;
    } else if (stat == 13) {
      value = this.players[club].balance / 1000000;
    } else {
      value = 0;
    }

    return value;
  }

  /**
   * Ranks individual members of each club into the first 30 slots, keeping only members whose role
   * passes the filter.
   */
  public final void collectMatches(int filter, int[] keys, int[] orders)
  {
    for (int i = 0; i < 30; i++) {
      this.moveCosts[4][i] = -1;
      this.moveCosts[0][i] = -999999999;
    }

    int firstClub = 0;
    int endClub = this.cellBase;

    // Filters of 100 and above select only club (filter - 100), unfiltered
    if (filter >= 100) {
      firstClub = filter - 100;
      endClub = filter - 99;
      filter = 0;
    }

    for (int club = firstClub; club < endClub; club++) {
      for (int slot = 0; slot < this.players[club].count; slot++) {
        int selected = 0;
        short role = this.players[club].roleAt(slot);

        if (filter == 0) {
          selected = 1;
        } else if (filter == 1) {
          if (role == 0) {
            selected = 1;
          }
        } else if (filter == 2) {
          // The role groups overlap. Filter 5 is a wider form of filter 3 that also takes roles
          // 13-15, and filter 6 takes every role but 0.
          if (role >= 1 && role <= 4 || role == 6) {
            selected = 1;
          }
        } else if (filter == 3) {
          if (role >= 7 && role <= 12 || role == 5) {
            selected = 1;
          }
        } else if (filter == 4) {
          if (role >= 13) {
            selected = 1;
          }
        } else if (filter == 5) {
          if (role >= 7 && role <= 15 || role == 5) {
            selected = 1;
          }
        } else if (filter == 6) {
          if (role >= 1) {
            selected = 1;
          }
        }

        // Filter 1 additionally drops members whose property 16 is at most a third of the club's
        // group limit.
        if (filter == 1 && this.getIntProperty(this.players[club].memberAt(slot), 16) <= this.players[club].groupLimit(this.groupA, 0) / 3) {
          selected = 0;
        }

        if (selected != 1) continue;

        int skip = 0;
        int score = 0;

        for (int k = 0; k < 3; k++) {
          if (keys[k] == -1) continue;

          int value;
          if (keys[k] < 40) {
            value = this.getIntProperty(this.players[club].memberAt(slot), keys[k]);
          } else {
            value = this.queryValue(this.players[club].memberAt(slot), 34, club, keys[k] - 40);
          }

          if (orders[k] == 1) {
            value = -value;
          }

          if (k == 0) {
            // With the first key descending, a member whose first value is 0 is skipped entirely.
            // An ascending first key keeps zero values.
            if (value == 0 && orders[0] != 1) {
              skip = 1;
            } else {
              score += value * 1000000;
            }
          } else if (k == 1) {
            score += value * 1000;
          } else {
            score += value;
          }
        }

        int index = findInsertIndex(score, 30);

        if (index != -1 && skip == 0) {
          insertRow(index, score, club, this.players[club].memberAt(slot), 30);
        }
      }
    }
  }

  /**
   * Returns where score belongs in the descending list moveCosts[0][0..size-1], or -1 if it is
   * below the last entry. Equal scores go after existing ones, so earlier inserts win ties.
   */
  public final int findInsertIndex(int score, int size)
  {
    // A score equal to the last entry still passes this test; insertRow then places it at index
    // size, beyond the table's last slot.
    if (score < this.moveCosts[0][size - 1]) {
      return -1;
    }

    if (score >= this.moveCosts[0][0]) {
      return 0;
    }

    for (int i = size - 1; i >= 0; i--) {
      if (score <= this.moveCosts[0][i]) {
        return i + 1;
      }
    }

    return -1;
  }

  /**
   * Shifts rows index..size-2 down by one and drops the last row. Rows 1 and 2 are not moved
   * because they are filled only after collection.
   */
  public final void insertRow(int index, int score, int club, int member, int size)
  {
    for (int i = size - 2; i >= index; i--) {
      this.moveCosts[0][i + 1] = this.moveCosts[0][i];
      this.moveCosts[3][i + 1] = this.moveCosts[3][i];
      this.moveCosts[4][i + 1] = this.moveCosts[4][i];
    }

    this.moveCosts[0][index] = score;
    this.moveCosts[3][index] = club;
    this.moveCosts[4][index] = member;
  }

  public final void adjustScore(int club) {
    // Balance grows by income minus the value attributed to the club's own team.
    this.players[club].balance += this.players[club].getIncome() - this.players[club].getValueFor(this.players[club].teamId);
  }

  /**
   * Mode 3 ranks the four teams of one fixture and mode 0 ranks all clubs. In both, the first key
   * is 0 and the second is 3, both descending, and the resulting club order becomes turnOrder.
   */
  public final void buildPattern(int subIndex, int mode)
  {
    if (mode == 3) {
      arrange(0, 0, 3, -1, 0, 0, 0, 2, 3, 0, subIndex);
      for (int i = 0; i < 4; ++i) {
        this.turnOrder[i] = (byte) this.attackTable[0][i];
      }
      return;
    }

    if (mode == 0) {
      arrange(0, 0, 3, -1, 0, 0, 0, 2, 0, 0, -1);
      for (int i = 0; i < this.cellBase; ++i) {
        this.turnOrder[i] = (byte) this.attackTable[0][i];
      }
    }
  }

  /**
   * Applies the effect of a task: tasks[i][0] is its kind and tasks[i][1] its effect code. Kinds
   * 0, 1, 2 and 11 are handled; any other kind changes nothing.
   */
  public final void applyEffect(int club, int taskIndex)
  {
    short kind = this.players[club].tasks[taskIndex][0];
    short effect = this.players[club].tasks[taskIndex][1];

    if (kind == 0) {
      if (effect >= 2 && effect <= 5 || effect == 9 || effect == 12) {
        this.players[club].setAttributeHigh(this.players[club].getAttributeHigh() + 1);
      } else if (effect == 4) {
        this.players[club].setAttributeHigh(this.players[club].getAttributeHigh() - 1);
      } else if (effect == 6) {
        this.players[club].setSkillHigh(this.players[club].getSkillHigh() - 1);
      }

      int firstLevel = -1;
      int secondLevel = -1;

      // Effects 2, 3, 5 and 4 choose a target among up to five clubs at one of two levels; any
      // other effect targets the club itself.
      if (this.players[club].tasks[taskIndex][1] == 2) {
        firstLevel = 0;
        secondLevel = 1;
      } else if (this.players[club].tasks[taskIndex][1] == 3 || this.players[club].tasks[taskIndex][1] == 5) {
        firstLevel = 1;
        secondLevel = 2;
      } else if (this.players[club].tasks[taskIndex][1] == 4) {
        firstLevel = 4;
        secondLevel = 5;
      } else {
        this.players[club].tasks[taskIndex][3] = (short) club;
      }

      if (firstLevel != -1) {
        int found = 0;
        int[] matches = new int[5];

        for (int other = 0; other < this.cellBase; ++other) {
          if ((this.players[other].getLevel() == firstLevel) || (this.players[other].getLevel() == secondLevel)) {
            matches[found] = other;
            ++found;
          }
          // Moving the loop index past the end stops the search once five matches are held, since
          // matches has room for only five.
          if (found == 5) other = this.cellBase + 2;
        }

        // If no club is at either level, found stays 0 and the modulo throws ArithmeticException.
        this.players[club].tasks[taskIndex][3] = (short) matches[Math.abs(this.random.nextInt() % found)];
      }
      return;
    }

    if (kind == 1) {
      this.players[club].tasks[taskIndex][2] = (short) Math.abs(this.random.nextInt() % 7);
      this.players[club].tasks[taskIndex][4] = 10;
      this.players[club].tasks[taskIndex][3] = (short) club;

      int amount = 0;

      if ((effect == 4) || (effect == 5)) {
        // The amount is a random 500000..1400000 in steps of 100000. It is stored in tasks[i][5]
        // in units of 10000, narrowed through a byte, so 1400000 is stored as 140 and wraps to
        // -116.
        amount = (Math.abs(this.random.nextInt() % 10) + 5) * 100000;
        this.players[club].budgets[0] = (this.players[club].budgets[0] + amount);
        this.players[club].budgets[3] = (this.players[club].budgets[3] + amount);
        this.players[club].balance = (this.players[club].balance + amount);
        this.players[club].tasks[taskIndex][5] = (short) (byte) (amount / 10000);
      } else if (effect == 6) {
        amount = 100000;
        this.players[club].budgets[0] = (this.players[club].budgets[0] + amount);
        this.players[club].budgets[3] = (this.players[club].budgets[3] + amount);
        this.players[club].balance = (this.players[club].balance + amount);
        this.players[club].tasks[taskIndex][5] = 10;
      } else if (effect == 8) {
        amount = (Math.abs(this.random.nextInt() % 10) + 10) * 100000;
        this.players[club].budgets[3] = (this.players[club].budgets[3] + amount);
        this.players[club].balance = (this.players[club].balance + amount);
        this.players[club].tasks[taskIndex][5] = (short) (Math.abs(amount) / 10000);
      } else if ((effect == 7) || (effect == 9) || (effect == 11) || (effect == 12) || (effect == 13)) {
        if (effect == 11) {
          amount = -200000;
        } else if (effect == 12) {
          amount = -1000000;
        } else if (effect == 13) {
          amount = -250000;
        } else {
          // Effects 7 and 9 cost a random 500000..900000.
          amount = -(Math.abs(this.random.nextInt() % 5 + 5)) * 100000;
        }
        this.players[club].balance = (this.players[club].balance + amount);
        this.players[club].tasks[taskIndex][5] = (short) (Math.abs(amount) / 10000);
      } else if (effect == 15) {
        this.players[club].setAttributeLow(this.players[club].getAttributeLow() - 1);
      } else if (effect == 19) {
        this.players[club].setAttributeLow(this.players[club].getAttributeLow() + 1);
      } else if (effect == 14) {
        int first = 0;
        int second = 0;
        int third = 0;
        int fourth = 0;

        // An empty club keeps every pick at 0, so member 0 gets the record once.
        if (this.players[club].count != 0) {
          first = this.players[club].pickRandomPlayer();
          second = this.players[club].pickRandomPlayer();
          third = this.players[club].pickRandomPlayer();
          fourth = this.players[club].pickRandomPlayer();
        }

        addRecord2(club, first, 13);

        // The four picks may repeat, so each record is added only for a pick not seen before.
        if (second != first) {
          addRecord2(club, second, 13);
        }

        if ((third != first) && (third != second)) {
          addRecord2(club, third, 13);
        }

        if ((fourth != first) && (fourth != second) && (fourth != third)) {
          addRecord2(club, fourth, 13);
        }
      }

      return;
    }

    if (kind == 2) {
      this.players[club].tasks[taskIndex][2] = (short) Math.abs(this.random.nextInt() % 7);
      this.players[club].tasks[taskIndex][4] = (short) this.players[club].pickRandomPlayer();

      // A pick of -1 means the club has no member to choose; member 0 is used instead.
      if (this.players[club].tasks[taskIndex][4] == -1) this.players[club].tasks[taskIndex][4] = 0;

      if (effect == 0) {
        addRecord2(club, this.players[club].tasks[taskIndex][4], 2);
      } else if (effect == 1) {
        addRecord2(club, this.players[club].tasks[taskIndex][4], 24);
      } else if (effect == 2) {
        addRecord2(club, this.players[club].tasks[taskIndex][4], 7);
      } else if ((effect == 3) || (effect == 16)) {
        addToProperty(this.players[club].tasks[taskIndex][4], 12, 1);
        addToProperty(this.players[club].tasks[taskIndex][4], 13, 1);
        addToProperty(this.players[club].tasks[taskIndex][4], 14, 1);
      }

      return;
    }

    if (kind == 11) {
      if (effect == 12) {
        // Effect 12 toggles the state in tasks[i][2] between 1 and 2; any other state is left
        // unchanged.
        if (this.players[club].tasks[taskIndex][2] == 2) {
          this.players[club].tasks[taskIndex][2] = 1;
        } else if (this.players[club].tasks[taskIndex][2] == 1) {
          this.players[club].tasks[taskIndex][2] = 2;
        }
      }

      return;
    }
  }

  public final int costFor(int level)
  {
    // Linear cost: level 3 costs 40.
    return level * 5 + 25;
  }

  /**
   * The groups are checked in the order A, B, C, D, but their codes are 0, 2, 1, 3; findRecord and
   * getPlayerSlot rely on this mapping.
   */
  public final int findSlotIndex(int day, int team)
  {
    if (this.groupA.hasMatch(day, team)) {
      return 0;
    }

    if (this.groupB.hasMatch(day, team)) {
      return 2;
    }

    if (this.groupC.hasMatch(day, team)) {
      return 1;
    }

    if (this.groupD.hasMatch(day, team)) {
      return 3;
    }

    return -1;
  }

  public final int findSlot(int day)
  {
    if (this.groupA.hasDay(day)) {
      return 0;
    }

    if (this.groupB.hasDay(day)) {
      return 2;
    }

    if (this.groupC.hasDay(day)) {
      return 1;
    }

    if (this.groupD.hasDay(day)) {
      return 3;
    }

    return -1;
  }

  /**
   * Returns [group code, day index, fixture index, day, round]. A field stays -1 when nothing is
   * found, except the round, which falls back to 0.
   */
  public final int[] findRecord(int startDay, int team, boolean forward)
  {
    int[] result = new int[5];

    result[0] = -1;
    result[1] = -1;
    result[2] = -1;
    result[3] = -1;
    result[4] = -1;

    int day = startDay;
    boolean searching;
    do
    {
      searching = true;

      if (findSlotIndex(day, team) != -1) {
        searching = false;
      } else if (forward) {
        day++;
      } else {
        day--;
      }

      // The walk stops outside days 0..365. The day reached there is still passed to findSlot,
      // which then normally finds no group.
      if ((day > 365) || (day < 0)) searching = false;
    }
    while (searching);

    Player group;

    if (findSlot(day) == 0) {
      group = this.groupA;
      result[0] = 0;
    } else if (findSlot(day) == 2) {
      group = this.groupB;
      result[0] = 2;
    } else if (findSlot(day) == 1) {
      group = this.groupC;
      result[0] = 1;
    } else if (findSlot(day) == 3) {
      group = this.groupD;
      result[0] = 3;
    } else {
      return result;
    }

    for (int dayIndex = 0; dayIndex < group.days.length; dayIndex++)
      if (group.days[dayIndex] == day) {
        result[1] = dayIndex;
        result[3] = day;

        for (int fixture = 0; fixture < group.fixtures[dayIndex].length; fixture++) {
          if ((group.fixtures[dayIndex][fixture][0] == team) || (group.fixtures[dayIndex][fixture][1] == team)) {
            result[2] = fixture;
          }
        }
      }

    for (int k = 0; k < group.rounds.length - 1; k++) {
      // A day index matches round k when it is the round's first day or the day just before round
      // k+1. Setting k to 999 stops at the first match.
      if ((group.roundStart(k) == result[1]) || (group.roundStart(k + 1) - 1 == result[1])) {
        result[4] = k;
        k = 999;
      }
    }

    if (result[4] == -1) result[4] = 0;

    return result;
  }

  public final int countMatches(int owner)
  {
    int count = 0;

    for (int i = 0; i < this.capacity; i++) {
      if (this.eventLog[i][0] == owner) {
        count++;
      }
    }

    return count;
  }

  /**
   * Returns the index of an existing owner/item record, or appends a new one and announces it
   * through dispatchEvent.
   */
  public final int registerRecord(int owner, int item, int value1, int value2)
  {
    int i = 0;

    for (i = 0; i < this.capacity; i++) {
      if ((this.eventLog[i][1] == item) && (this.eventLog[i][0] == owner)) {
        return i;
      }
    }

    // Only the player's own club may make room when the log is full; other clubs still take the
    // plain append branch.
    if ((this.eventCount >= this.capacity) && (owner == this.playerIndex)) {
      // Full: make room by dropping the first record owned by another club
      for (i = 0; i < this.capacity; i++) {
        if (this.eventLog[i][0] == this.playerIndex) {
          continue;
        }

        // The pending order tied to the other club's record is cancelled, but the entry itself
        // stays, and the new record goes to position eventCount, which is at or past capacity.
        removePendingOrder(this.eventLog[i][0], this.eventLog[i][1]);

        this.eventLog[this.eventCount][0] = (short) owner;
        this.eventLog[this.eventCount][1] = (short) item;
        this.eventLog[this.eventCount][2] = (short) value1;
        this.eventLog[this.eventCount][3] = (short) value2;

        dispatchEvent(this.eventLog[this.eventCount][1], 35, 4, 1);
        ++this.eventCount;
        i = this.capacity + 2;
      }
    } else {
      this.eventLog[this.eventCount][0] = (short) owner;
      this.eventLog[this.eventCount][1] = (short) item;
      this.eventLog[this.eventCount][2] = (short) value1;
      this.eventLog[this.eventCount][3] = (short) value2;

      dispatchEvent(this.eventLog[this.eventCount][1], 35, 4, 1);
      ++this.eventCount;
    }

    return this.eventCount - 1;
  }

  /**
   * Amounts below 10000 are taken as units of 10000, so 50 becomes 500000. Returns the history
   * index used, or -1 if the club lacks budget or the log is full.
   */
  public final int reserve(int club, int item, int slot, int amount, int limit)
  {
    if (amount < 10000) amount *= 10000;

    int i = 0;

    if ((this.players[club].budgets[0] < amount) && (club < this.cellBase)) {
      // Only the player's own club gets a task noting the shortfall.
      if (club == this.playerIndex) {
        this.players[this.playerIndex].addTask(5, 7, slot, club, item, amount / 10000);
      }

      return -1;
    }

    // If any existing entry for this item holds a limit other than 9999, the last such limit
    // replaces the given one.
    for (i = 0; i < 50; i++) {
      if (this.historyLog[i][1] == item) {
        if (this.historyLog[i][4] != 9999) {
          limit = this.historyLog[i][4];
        }
      }
    }

    for (i = 0; i < 50; i++) {
      // An existing entry for the same club, item and slot is updated in place rather than added
      // again.
      if ((this.historyLog[i][1] == item) && (this.historyLog[i][0] == club) && (this.historyLog[i][2] == slot)) {
        this.historyLog[i][4] = limit;
        this.historyLog[i][3] = amount;
        return i;
      }
    }

    if (this.historyCount >= this.capacity) {
      return -1;
    }

    this.historyLog[this.historyCount][0] = club;
    this.historyLog[this.historyCount][1] = item;
    this.historyLog[this.historyCount][2] = slot;
    this.historyLog[this.historyCount][3] = amount;
    this.historyLog[this.historyCount][4] = limit;

    dispatchEvent(this.historyLog[this.historyCount][1], 35, 2, 1);

    ++this.historyCount;

    return this.historyCount - 1;
  }
}
