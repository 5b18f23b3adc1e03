import java.util.Random;

public final class GameBoard {
  CMMIDlet midlet;
  boolean finished;
  byte playerIndex;
  Team[] players;
  MatchEngine state;

  byte cellBase = 20;
  byte cellsLimit = 30;
  short nextSlot;
  int selectedIndex = -1;
  short lastIndex = -1;
  byte groupLimit = 25;
  byte adultCount = 49;
  byte minimumCount = 18;
  byte phase = 0;
  short bestValue;
  short bestScore2;
  short spare;
  short tickCount = 0;
  byte alertLevel = 23;
  int[] cache = null;
  short cacheSize = 100;
  String[] labels;
  String[][] strings;
  boolean[][] slotFlags;
  byte[] loadedFlags;
  int baseOffset;
  int maxRounds;
  String blankText;
  Random random;
  short[] bonuses;

  /** Format and store the detail lines of a user-visible task record */
  public final void describeRecord(int toNumber, int taskIdx) {
    if (players[toNumber].tasks[taskIdx][3] != -1
        && players[toNumber].tasks[taskIdx][0] != 5
        && (players[toNumber].tasks[taskIdx][1] != 14 || players[toNumber].tasks[taskIdx][1] != 15)
        && players[toNumber].tasks[taskIdx][0] != 14
        && players[toNumber].tasks[taskIdx][1] != 5) {
      if (players[toNumber].tasks[taskIdx][0] != 5
          || (players[toNumber].tasks[taskIdx][1] != 3
              && players[toNumber].tasks[taskIdx][1] != 4
              && players[toNumber].tasks[taskIdx][1] != 10
              && players[toNumber].tasks[taskIdx][1] != 11)) {
        // Field 3 of the task is used as an index into players, so it must be a valid team number
        // whenever it is not -1 and the outer test passes.
        if (players[players[toNumber].tasks[taskIdx][3]].teamId < cellBase
            && players[toNumber].tasks[taskIdx][1] != 11
            && players[toNumber].tasks[taskIdx][1] != 12) {
          labels[4] = getNameText(players[toNumber].tasks[taskIdx][3], 9);
        } else {
          labels[4] = " ";
        }
      }
      labels[2] = blankText;
      if (players[toNumber].tasks[taskIdx][1] != 11
          && players[toNumber].tasks[taskIdx][1] != 12) labels[3] =
          getNameText(players[toNumber].tasks[taskIdx][3], 0);
    }
    if (players[toNumber].tasks[taskIdx][4] > 0
        && players[toNumber].tasks[taskIdx][0] != 14
        && players[toNumber].tasks[taskIdx][1] != 13) {
      labels[5] = getFullName(players[toNumber].tasks[taskIdx][4]);
    }
    if ((players[toNumber].tasks[taskIdx][0] > 0 && players[toNumber].tasks[taskIdx][0] < 6
            || players[toNumber].tasks[taskIdx][0] == 7)
        && players[toNumber].tasks[taskIdx][5] != -1) {
      if (players[toNumber].tasks[taskIdx][0] != 7) {
        labels[8] =
            new StringBuffer()
                .append(midlet.canvas.getLevel())
                .append("")
                .append(midlet.canvas.formatAmount(players[toNumber].tasks[taskIdx][5], 0))
                .toString();
      } else {
        labels[9] =
            new StringBuffer()
                .append(midlet.canvas.getLevel())
                .append("")
                .append(midlet.canvas.formatAmount(players[toNumber].tasks[taskIdx][5], 0))
                .toString();
      }
    }
    if (players[toNumber].tasks[taskIdx][0] == 0
        && players[toNumber].tasks[taskIdx][2] != 99
        && players[toNumber].tasks[taskIdx][1] != 16
        && players[toNumber].tasks[taskIdx][1] != 15) {
      // Negative category values are clamped to 0 in the stored task itself, so the record stays
      // changed after display and index 0 of text group 4 is shown.
      if (players[toNumber].tasks[taskIdx][2] < 0) {
        players[toNumber].tasks[taskIdx][2] = 0;
      }
      labels[0] = getTextAt(0, 4, players[toNumber].tasks[taskIdx][2]);
    }
    if (players[toNumber].tasks[taskIdx][0] == 6) {
      labels[7] = getTextAt(0, 5, players[toNumber].tasks[taskIdx][2]);
      if (players[toNumber].tasks[taskIdx][4] != -1) {
        labels[9] = getTextAt(0, 6, players[toNumber].tasks[taskIdx][4]);
      }
      if (players[toNumber].tasks[taskIdx][5] > 0) {
        labels[8] = new StringBuffer().append("+").append(players[toNumber].tasks[taskIdx][5]).toString();
      } else if (players[toNumber].tasks[taskIdx][5] == 0) {
        labels[8] = getTextAt(0, 6, 4);
      } else {
        labels[8] = new StringBuffer().append("").append(players[toNumber].tasks[taskIdx][5]).toString();
      }
    } else if (players[toNumber].tasks[taskIdx][0] == 5) {
      if (players[toNumber].tasks[taskIdx][1] == 6) {
        labels[2] = getNameText(players[toNumber].tasks[taskIdx][3], 0);
        labels[5] = getFullName(players[toNumber].tasks[taskIdx][4]);
      } else if (players[toNumber].tasks[taskIdx][1] == 14
          || players[toNumber].tasks[taskIdx][1] == 15) {
        labels[0] = getNameText(players[toNumber].tasks[taskIdx][2], 0);
        labels[1] = getNameText(players[toNumber].tasks[taskIdx][3], 0);
        labels[2] = getNameText(players[toNumber].tasks[taskIdx][4], 0);
      } else if (players[toNumber].tasks[taskIdx][1] == 13) {
        labels[9] = new StringBuffer().append("").append(players[toNumber].tasks[taskIdx][2]).toString();
      } else if (players[toNumber].tasks[taskIdx][1] == 0) {
        labels[1] = blankText;
        labels[2] = getNameText(players[toNumber].tasks[taskIdx][3], 0);
        labels[3] = getNameText(players[toNumber].tasks[taskIdx][3], 9);
      } else if (players[toNumber].tasks[taskIdx][1] == 3
          || players[toNumber].tasks[taskIdx][1] == 7) {
        labels[6] = getNameText(players[toNumber].tasks[taskIdx][2], 0);
        labels[2] = getNameText(players[toNumber].tasks[taskIdx][3], 0);
        labels[5] =
            getFullName(players[toNumber].tasks[taskIdx][4]);
      } else if (players[toNumber].tasks[taskIdx][1] == 10 || players[toNumber].tasks[taskIdx][1] == 11) {
        labels[6] = getTextAt(8, players[toNumber].tasks[taskIdx][2], 0);
        labels[9] = midlet.canvas.formatAmount(players[toNumber].tasks[taskIdx][5]);
      } else if (players[toNumber].tasks[taskIdx][1] == 12) {
        labels[2] = getTextAt(2, 10, players[toNumber].tasks[taskIdx][3]);
      } else if (players[toNumber].tasks[taskIdx][1] == 18
          || players[toNumber].tasks[taskIdx][1] == 23) {
        labels[9] = getTextAt(0, 8, players[toNumber].tasks[taskIdx][2]);
        labels[6] = getTextAt(0, 9, players[toNumber].tasks[taskIdx][5]);
        // Rating lines are filled only for another team; for the current player the rating labels
        // keep whatever they held before.
        if (players[toNumber].tasks[taskIdx][3] != playerIndex) {
          describeRating(players[toNumber].tasks[taskIdx][3], players[toNumber].tasks[taskIdx][4]);
        }
      } else if (players[toNumber].tasks[taskIdx][1] == 24
          || players[toNumber].tasks[taskIdx][1] == 25) {
        labels[6] = getTextAt(0, 12, players[toNumber].tasks[taskIdx][5]);
      } else if (players[toNumber].tasks[taskIdx][1] == 26
          || players[toNumber].tasks[taskIdx][1] == 28
          || players[toNumber].tasks[taskIdx][1] == 27) {
        labels[6] = getTextAt(0, 13, players[toNumber].tasks[taskIdx][5]);
      } else if (players[toNumber].tasks[taskIdx][1] == 4) {
        labels[9] = formatDate(players[toNumber].tasks[taskIdx][2]);
        labels[6] = getNameText(players[toNumber].tasks[taskIdx][3], 0);
      } else if (players[toNumber].tasks[taskIdx][1] == 17) {
        labels[5] = getFullName(players[toNumber].tasks[taskIdx][3]);
      }
    } else if (players[toNumber].tasks[taskIdx][0] == 0) {
      labels[7] = getTextAt(0, 6, 5);
      if (players[toNumber].tasks[taskIdx][1] == 10
          || players[toNumber].tasks[taskIdx][1] == 11
          || players[toNumber].tasks[taskIdx][1] == 12
          || players[toNumber].tasks[taskIdx][1] == 13
          || players[toNumber].tasks[taskIdx][1] == 14) {
        labels[3] = getNameText(players[toNumber].tasks[taskIdx][3], 0);
      } else if (players[toNumber].tasks[taskIdx][1] == 16
          || players[toNumber].tasks[taskIdx][1] == 15) {
        labels[3] = getNameText(players[toNumber].tasks[taskIdx][2], 0);
        labels[6] = getNameText(players[toNumber].tasks[taskIdx][5], 0);
        // Field 4 is added to 28 without a range check here, so it must already keep the index
        // inside the string row read by getString.
        labels[7] = getString(0, 20, 28 + players[toNumber].tasks[taskIdx][4]);
      } else if (players[toNumber].tasks[taskIdx][1] == 17) labels[0] =
          new StringBuffer().append("").append(players[toNumber].tasks[taskIdx][2]).toString();
      else if (players[toNumber].tasks[taskIdx][1] >= 2 && players[toNumber].tasks[taskIdx][1] <= 6) {
        labels[3] = getNameText(players[toNumber].tasks[taskIdx][3], 0);
        labels[2] =
            getText(players[players[toNumber].tasks[taskIdx][3]].flags, 0, players[toNumber].tasks[taskIdx][3]);
      }
    } else if (players[toNumber].tasks[taskIdx][0] == 7) {
      if (players[toNumber].tasks[taskIdx][1] == 4) {
        labels[2] = getNameText(players[toNumber].tasks[taskIdx][2], 0);
        labels[1] = getText(players[playerIndex].flags, 0, playerIndex);
      } else if (players[toNumber].tasks[taskIdx][1] == 5
          || players[toNumber].tasks[taskIdx][1] == 0
          || players[toNumber].tasks[taskIdx][1] == 2
          || players[toNumber].tasks[taskIdx][1] == 1) {
        labels[6] = getNameText(players[toNumber].tasks[taskIdx][2], 0);
        labels[2] = getNameText(players[toNumber].tasks[taskIdx][3], 0);
        labels[1] = getText(players[playerIndex].flags, 0, playerIndex);
      } else if (players[toNumber].tasks[taskIdx][1] == 8
          || players[toNumber].tasks[taskIdx][1] == 1) {
        if (players[players[toNumber].tasks[taskIdx][2]].teamId < cellBase) {
          labels[4] = getNameText(players[toNumber].tasks[taskIdx][2], 9);
        } else labels[4] = " ";
        labels[2] =
            getNameText(players[toNumber].tasks[taskIdx][3], 0);
      } else if (players[toNumber].tasks[taskIdx][1] == 10
          || players[toNumber].tasks[taskIdx][1] == 9
          || players[toNumber].tasks[taskIdx][1] == 11) {
          labels[6] = getNameText(players[toNumber].tasks[taskIdx][2], 0);
      }

      if (players[toNumber].tasks[taskIdx][1] == 9) {
        labels[8] =
            new StringBuffer()
                .append(midlet.canvas.getLevel())
                .append("")
                .append(midlet.canvas.formatAmount(players[toNumber].tasks[taskIdx][5], 0))
                .toString();
      }
      if (players[toNumber].tasks[taskIdx][1] == 2
          || players[toNumber].tasks[taskIdx][1] == 0
          || players[toNumber].tasks[taskIdx][1] == 10
          || players[toNumber].tasks[taskIdx][1] == 4
          || players[toNumber].tasks[taskIdx][1] == 5) {
        labels[8] =
            new StringBuffer()
                .append(midlet.canvas.getLevel())
                .append("")
                .append(midlet.canvas.formatAmount(players[toNumber].tasks[taskIdx][5], 0))
                .toString();
      }
      if (players[toNumber].tasks[taskIdx][1] == 12) {
        labels[6] = getNameText(players[toNumber].tasks[taskIdx][3], 0);
        labels[5] = getFullName(players[toNumber].tasks[taskIdx][2]);
      }
      if (players[toNumber].tasks[taskIdx][1] == 4
          || players[toNumber].tasks[taskIdx][1] == 5) {
        labels[1] = blankText;
      }
    } else if (players[toNumber].tasks[taskIdx][0] == 11) {
      if (players[toNumber].tasks[taskIdx][1] == 13) {
        labels[5] = getFullName(players[toNumber].tasks[taskIdx][4]);
        labels[9] = new StringBuffer().append("").append(players[toNumber].tasks[taskIdx][2]).toString();
      } else if (players[toNumber].tasks[taskIdx][1] == 27) {
        labels[0] = getNameText(players[toNumber].tasks[taskIdx][2], 0);
        labels[1] = getNameText(players[toNumber].tasks[taskIdx][3], 0);
        labels[2] = getNameText(players[toNumber].tasks[taskIdx][4], 0);
        labels[3] = getNameText(players[toNumber].tasks[taskIdx][5], 0);
      } else if (players[toNumber].tasks[taskIdx][1] == 12) {
        // Unset references (-1) in a type 11, kind 12 task are rewritten to 0 in place, and field
        // 2 is forced into 0 to 3, so getString receives an index from 28 to 31.
        if (players[toNumber].tasks[taskIdx][4] == -1) players[toNumber].tasks[taskIdx][4] = 0;
        if (players[toNumber].tasks[taskIdx][3] == -1) players[toNumber].tasks[taskIdx][3] = 0;
        if (players[toNumber].tasks[taskIdx][2] < 0
            || players[toNumber].tasks[taskIdx][2] > 3) players[toNumber].tasks[taskIdx][2] = 2;
        labels[4] = getNameText(players[toNumber].tasks[taskIdx][4], 0);
        labels[2] = getNameText(players[toNumber].tasks[taskIdx][3], 0);
        labels[9] =
            getString(0, 20, 28 + players[toNumber].tasks[taskIdx][2]);
      } else if (players[toNumber].tasks[taskIdx][1] == 12) {
        labels[5] = getNameText(players[toNumber].tasks[taskIdx][4], 0);
      } else if (players[toNumber].tasks[taskIdx][1] == 14) {
        labels[5] = getFullName(players[toNumber].tasks[taskIdx][4]);
      }
    } else if (players[toNumber].tasks[taskIdx][0] == 9
        && players[toNumber].tasks[taskIdx][1] >= 0
        && players[toNumber].tasks[taskIdx][1] <= 29) {
        if (players[toNumber].tasks[taskIdx][2] != -1) labels[0] = getTextAt(0, 14, players[toNumber].tasks[taskIdx][2]);
        if (players[toNumber].tasks[taskIdx][3] != -1) labels[1] = getTextAt(0, 14, players[toNumber].tasks[taskIdx][3]);
        if (players[toNumber].tasks[taskIdx][4] != -1) labels[2] = getTextAt(0, 14, players[toNumber].tasks[taskIdx][4]);
        if (players[toNumber].tasks[taskIdx][5] != -1) labels[3] = getTextAt(0, 14, players[toNumber].tasks[taskIdx][5]);
    } else if (players[toNumber].tasks[taskIdx][0] == 14) {
      if (players[toNumber].tasks[taskIdx][1] == 0
          || players[toNumber].tasks[taskIdx][1] == 1
          || players[toNumber].tasks[taskIdx][1] == 2
          || players[toNumber].tasks[taskIdx][1] == 3) {
        labels[0] = getNameText(players[toNumber].tasks[taskIdx][2], 0);
      }
      if (players[toNumber].tasks[taskIdx][1] == 0
          || players[toNumber].tasks[taskIdx][1] == 1) {
        labels[1] = getNameText(players[toNumber].tasks[taskIdx][3], 0);
        labels[2] = getNameText(players[toNumber].tasks[taskIdx][4], 0);
      }
      if (players[toNumber].tasks[taskIdx][1] == 0) {
        labels[3] = getNameText(players[toNumber].tasks[taskIdx][5], 0);
      }
      if (players[toNumber].tasks[taskIdx][1] == 12
          || players[toNumber].tasks[taskIdx][1] == 14) {
        labels[2] = getNameText(players[toNumber].tasks[taskIdx][2], 0);
        labels[5] = getFullName(players[toNumber].tasks[taskIdx][4]);
      }
      if (players[toNumber].tasks[taskIdx][1] == 15) {
        labels[2] = getNameText(players[toNumber].tasks[taskIdx][2], 0);
        labels[3] = getNameText(players[toNumber].tasks[taskIdx][3], 0);
        labels[5] = getFullName(players[toNumber].tasks[taskIdx][4]);
      }
      if (players[toNumber].tasks[taskIdx][1] == 13) {
        labels[5] = getFullName(players[toNumber].tasks[taskIdx][2]);
        labels[7] = getTextAt(1, 16, players[toNumber].tasks[taskIdx][3]);
        labels[9] = getTextAt(1, 16, players[toNumber].tasks[taskIdx][4] + 2);
      }
      if (players[toNumber].tasks[taskIdx][1] == 2
          || players[toNumber].tasks[taskIdx][1] == 3) {
        labels[7] = getString(0, 20, 28 + players[toNumber].tasks[taskIdx][3]);
        labels[8] =
            labels[8] =
                new StringBuffer()
                    .append(midlet.canvas.getLevel())
                    .append("")
                    .append(midlet.canvas.formatAmount(players[toNumber].tasks[taskIdx][4], 0))
                    .toString();
      }
      if (players[toNumber].tasks[taskIdx][1] == 4) {
        labels[7] = getTextAt(2, 0, players[toNumber].tasks[taskIdx][2]);
      } else if (players[toNumber].tasks[taskIdx][1] == 5) {
        labels[2] = getNameText(players[toNumber].tasks[taskIdx][2], 0);
        labels[1] = getText(players[toNumber].tasks[taskIdx][3], 0, -1);
        labels[6] = getText(players[toNumber].tasks[taskIdx][4], 0, -1);
      }
      if (players[toNumber].tasks[taskIdx][1] == 11) {
        labels[5] = getFullName(players[toNumber].tasks[taskIdx][3]);
      }
      if (players[toNumber].tasks[taskIdx][1] == 10) {
        labels[5] = getFullName(players[toNumber].tasks[taskIdx][4]);
      }
    } else {
      if (players[toNumber].tasks[taskIdx][2] >= 0
          && players[toNumber].tasks[taskIdx][2] < 7) {
        labels[0] = getTextAt(0, 4, players[toNumber].tasks[taskIdx][2]);
      }
    }

  }

  /** Fills the rating text lines for the given team entry */
  public final void describeRating(int playerNumber, int teamNumber) {
    // The current player's overall average is the reference point: an entry more than 10 above it
    // gets band 3, above it band 2, more than 10 below it band 0, and anything else band 1.
    int wins = players[playerIndex].averageOverall();

    int currentWin = getIntProperty(teamNumber, 11);
    if (currentWin > wins + 10) {
      labels[2] = getTextAt(0, 11, 3);
    } else if (currentWin > wins) {
      labels[2] = getTextAt(0, 11, 2);
    } else if (currentWin < wins - 10) {
      labels[2] = getTextAt(0, 11, 0);
    } else {
      labels[2] = getTextAt(0, 11, 1);
    }

    int faceVal = getIntProperty(teamNumber, 2);
    // Values from 22 to 33 pick a band from the entry's property 11, and below 22 gives index 6.
    // Exactly 34 matches no branch and leaves labels[0] unchanged.
    if (faceVal >= 22 && faceVal <= 33) {
      if (currentWin > 90) {
        labels[0] = getTextAt(0, 10, 5);
      } else if (currentWin > 80) {
        labels[0] = getTextAt(0, 10, 4);
      } else if (currentWin >= 70 && currentWin <= 80) {
        labels[0] = getTextAt(0, 10, 3);
      } else if (currentWin >= 65) {
        labels[0] = getTextAt(0, 10, 2);
      } else if (currentWin >= 55) {
        labels[0] = getTextAt(0, 10, 1);
      } else if (currentWin < 55) {
        labels[0] = getTextAt(0, 10, 0);
      }
    } else if (faceVal < 22) {
      labels[0] = getTextAt(0, 10, 6);
    } else if (faceVal > 34) {
        labels[0] = getTextAt(0, 10, 7);
    }
  }

  /** Retreive text data from both types of stored records */
  public final String getRecordText(int toNumber, int taskIdx, int location) {
    if (players[toNumber].tasks[taskIdx][0] != -1) {
      return getTextIfValid(players[toNumber].tasks[taskIdx][0], players[toNumber].tasks[taskIdx][1], location);
    } else {
      return "X";
    }
  }

  /** Adds a randomly chosen task to the given team */
  public final void assignRandomSlot(int toNumber) {
    // Math.abs of a remainder keeps slotAsgn in 0 to 35, but only 0, 1 and 2 choose a slot, so
    // about 33 of 36 calls add nothing.
    int slotAsgn = Math.abs(random.nextInt() % 36);
    int randomSlot = -1;
    if (slotAsgn == 0) {
      randomSlot = Math.abs(random.nextInt() % 13);
    } else if (slotAsgn == 1) {
      randomSlot = Math.abs(random.nextInt() % 19);
    } else if (slotAsgn == 2) {
      randomSlot = Math.abs(random.nextInt() % 14);
    }
    // For the current player a task is added only when no timer is running for that pair, and a
    // 10-unit timer is started first, so the same random task cannot be queued twice while its
    // timer runs.
    if (toNumber == playerIndex) {
      if (randomSlot != -1 && timerValue(slotAsgn, randomSlot) == -1) {
        addTimer(slotAsgn, randomSlot, 10);
        players[toNumber].addTask(slotAsgn, randomSlot, -1, -1, -1, -1);
      }
    } else {
      if (randomSlot != -1)
        players[toNumber].addTask(slotAsgn, randomSlot, -1, -1, -1, -1);
    }
  }

  /** Replace attribute tokens within a bodystring */
  public final String expandTokens(String body, boolean twoEffects) {
    String frontStr = null;

    String backStr = null;
    int newAttr = 0;
    int timeCheck = 0;
    boolean advancedATR = true;
    String strX = body;
    do {
      newAttr++;
      // Tokens are replaced from the last '~' backwards; each is '~' followed by one digit, which
      // indexes labels directly. Example: "a~5b" becomes "a" + labels[5] + "b".
      int atPos = strX.lastIndexOf('~');
      int strLen = strX.length();
      // A '~' at position 256 or later is not treated as a token and stops expansion. A '~' as the
      // last character makes charAt(atPos + 1) throw, and a non-digit after it makes parseInt
      // throw.
      if (atPos != -1 && atPos < 256) {
        frontStr = strX.substring(0, atPos);
        backStr = strX.substring(atPos + 2);
        int atLval =
            Integer.parseInt(new StringBuffer().append("").append(strX.charAt(atPos + 1)).toString());
        // When twoEffects is false no label is refreshed, and tokens expand to whatever labels
        // already hold. Digit 7 never refreshes labels[7] either way.
        if (twoEffects) {
          if (atLval == 0) {
            labels[0] = getNameText(state.playerIds[state.otherSide(state.side)], 0);
          } else if (atLval == 1) {
            // A one-in-three random choice shows property 1 of the acting entry instead of its
            // full name, so repeated calls can give different text.
            if (Math.abs(random.nextInt() % 3) == 0) {
              labels[1] = getProperty(state.playerCodes[state.side][state.currentSlot], 1);
            } else {
              labels[1] = getFullName(state.playerCodes[state.side][state.currentSlot]);
            }
          } else if (atLval == 2) {
            labels[2] = getFullName(state.playerCodes[state.opponentSide][state.targetSlot]);
          } else if (atLval == 3) {
            labels[3] = getFullName(state.playerCodes[state.side][state.targetRef]);
          } else if (atLval == 4) {
            labels[4] = getNameText(state.playerIds[state.side], 6);
          } else if (atLval == 5) {
            labels[5] = getNameText(state.playerIds[state.side], 0);
          } else if (atLval == 6) {
            labels[6] = getText(players[state.playerIds[state.side]].flags, 0, state.playerIds[state.side]);
          } else if (atLval == 8) {
            if (state.playerIds[state.side] < cellBase) {
              labels[8] = getNameText(state.playerIds[state.side], 9);
            } else {
              labels[8] = getString(0, 20, 1);
            }
          } else if (atLval == 9) {
            labels[9] = getTextAt(8, state.effect, 0);
          }
        }

        strX =
            new StringBuffer().append(frontStr).append(labels[atLval]).append(backStr).toString();
        // Expansion stops after 11 replacements, which ends the loop if a label itself contains
        // '~'. Any tokens left after that are returned as they stand.
        if (newAttr > 10) advancedATR = false;
      } else {
        return strX;
      }
    } while (advancedATR);
    return strX;
  }

  public final String getDateText() {
    return formatDate(bestValue);
  }

  public final String formatDate(int dt) {
    int[] monthDays = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    String[] text = new String[2];
    boolean leapYear = false;
    int dayCount = 0;
    int yeran = 0;

    int day2 = 0;
    // The weekday is taken from the raw day number before the season offset is added, so it is dt
    // mod 7 of the value as passed in.
    String xq = getTextAt(0, 0, dt % 7);
    // Each baseOffset value from 0 to 7 shifts the day number into the calendar year. Offsets 1
    // and 5 also switch to a 366-day year for days past 228 and 234; any other offset adds
    // nothing.
    if (baseOffset == 0) {
      dt += 195;
    } else if (baseOffset == 1) {
      if (dt > 228) {
        leapYear = true;
        dt += 195;
      } else dt += 194;
    } else if (baseOffset == 2) {
      dt += 192;
    } else if (baseOffset == 3) {
      dt += 191;
    } else if (baseOffset == 4) {
      dt += 190;
    } else if (baseOffset == 5) {
      if (dt > 234) {
        leapYear = true;
        dt += 190;
      } else dt += 189;
    } else if (baseOffset == 6) {
      dt += 187;
    } else if (baseOffset == 7) {
      dt += 186;
    }

    // Example: with no leap year, dt + offset = 400 gives dayCount 35, which falls in the second
    // month as day 5.
    if (leapYear == false) {
      // 365 days
      dayCount = dt % 365;
    } else {
      // 366 days
      dayCount = dt % 366;
    }

    int cday = 0;
    int cm = 0;
    // The loop runs through all 12 months and remembers the one whose range holds dayCount.
    // Because dayCount is below the year length, text[1] is always set.
    for (int u = 0; u < 12; u++) {
      int dm = monthDays[u];
      if (leapYear && u == 1) {
        dm++;
      }
      if (dayCount >= yeran && dayCount < yeran + dm) {
        text[0] = getTextAt(0, 1, u);
        cday = u;

        cm = dayCount - yeran + 1;
        text[1] = new StringBuffer().append("").append(cm).toString();
      }
      yeran += dm;
    }
    // This method also sets phase as a side effect from the month found, maxRounds and bestValue.
    // A bestValue of exactly 250 reaches neither of the first two branches that test it.
    if (cday < 5 && maxRounds > 5 && bestValue < 250) {
      phase = 1;
    } else if (cday > 5 && maxRounds < 6) {
      phase = -1;
    } else if (maxRounds > 5 && cday > 5 && bestValue > 250) {
      phase = -1;
    } else {
      phase = 0;
    }
    // English ordinal suffixes are chosen by comparing the day text: 1, 21 and 31 take "st", 2 and
    // 22 take "nd", 3 and 23 take "rd", and all other days take "th".
    if (text[1].compareTo("1") == 0
        || text[1].compareTo("21") == 0
        || text[1].compareTo("31") == 0) {
      return new StringBuffer()
          .append(xq)
          .append(" ")
          .append(text[0])
          .append(" ")
          .append(text[1])
          .append("st")
          .toString();
    } else if (text[1].compareTo("2") == 0 || text[1].compareTo("22") == 0) {
      return new StringBuffer()
          .append(xq)
          .append(" ")
          .append(text[0])
          .append(" ")
          .append(text[1])
          .append("nd")
          .toString();
    } else if (text[1].compareTo("3") == 0 || text[1].compareTo("23") == 0) {
      return new StringBuffer()
          .append(xq)
          .append(" ")
          .append(text[0])
          .append(" ")
          .append(text[1])
          .append("rd")
          .toString();
    } else {
      return new StringBuffer()
          .append(xq)
          .append(" ")
          .append(text[0])
          .append(" ")
          .append(text[1])
          .append("th")
          .toString();
    }
  }

  /** Packs eight bit values of the array, starting at the given index, into a byte */
  public static final byte packBits(final int[] bits, final int bitStrt) {
    // Elements are read from bits[bitStrt] to bits[bitStrt + 7], and the first one ends up as the
    // high bit. Each element should be 0 or 1, because larger values carry into neighbouring bits.
    byte b2 = new Integer(bits[bitStrt]).byteValue();
    byte b1;
    for (int i = bitStrt + 1; i < 8 + bitStrt; i++) {
      b1 = new Integer(b2 << 1).byteValue();
      b2 = (byte) (b1 + new Integer(bits[i]).byteValue());
    }
    return b2;
  }

  /** Unpacks a byte into 8 integers for use in packBits */
  public static final int[] unpackBits(final byte b2) {
    int[] res = new int[8];
    int h = 128;
    // The output runs from the high bit to the low bit, so res[0] is bit 7. This is the reverse of
    // packBits: packBits(unpackBits(b), 0) == b.
    for (int out = 0; out < 8; out++) {
      if ((h & b2) != 0) res[out] = 1;
      else res[out] = 0;
      h >>= 1;
    }
    return res;
  }

  /** Retreives text data from a resource string array */
  public final String getCatalogText(int tcode, int subHeading) {
    int sIndex = 0;
    int eIndex = 0;
    // loadedFlags[n] == 0 means the whole resource block is available and an entry is read as a
    // field of a line. Otherwise expandTexts fills strings[n] with single entries that are read by
    // index.
    if (loadedFlags[1] == 0) {
      sIndex = loadResource(tcode, 1);
      return fieldAt(strings[1][sIndex + subHeading], 0);
    } else {
      eIndex = expandTexts(tcode, 1, 2, subHeading);
      return strings[1][eIndex];
    }
  }

  /** Retrieves text data from a resource string array, or "X" when the entry is not valid. */
  public final String getTextIfValid(int toNumber, int typeWho, int location) {
    // Apart from groups 8 and 12, field 0 of a line is skipped, so a location one higher is read
    // from the line.
    if (toNumber != 8 && toNumber != 12) location++;
    int sIndex = 0;
    int eIndex = 0;
    if (loadedFlags[1] == 0) {
      sIndex = loadResource(toNumber, 1);
      if (hasTwoFields(strings[1][sIndex + typeWho]))
        return fieldAt(strings[1][sIndex + typeWho], location);
      else return "X";
    } else {

      eIndex = expandTexts(toNumber, 1, 1, typeWho);
      // In the expanded path the entry at location is returned as a whole, and the index from
      // expandTexts is not used to pick it.
      if (hasTwoFields(strings[1][location])) return strings[1][location];
      else return "X";
    }
  }

  /** Retreives text data from a resource string array */
  public final String getTextAt(int tcode, int subHeading, int location) {
    int sIndex = 0;
    int eIndex = 0;
    if (loadedFlags[0] == 0) {
      sIndex = loadResource(tcode, 0);
      return fieldAt(strings[0][sIndex + subHeading], location);
    } else {
      eIndex = expandTexts(tcode, 0, 1, subHeading);
      return strings[0][location];
    }
  }


  /** Looks up a text field for the given team's entry */
  public final String getNameText(int toNumber, int typeWho) {
    // A negative team number is shifted up by 20, so -1 reaches entry 19. Any value below -20
    // still fails as an array index.
    if (toNumber < 0) toNumber += 20;

    short newIndex = players[toNumber].teamId;
    int sIndex = 0;
    int eIndex = 0;
    if (loadedFlags[2] == 0) {
      // Team ids are grouped into blocks of cacheSize (100). Id 245 loads block 2 and reads line
      // 45 of it.
      sIndex = loadTextBlock(newIndex / cacheSize, 2);
      return fieldAt(strings[2][newIndex % cacheSize], typeWho);
    } else {
      expandTexts(newIndex, 2, 0, 0);
      return strings[2][typeWho];
    }
  }

}
