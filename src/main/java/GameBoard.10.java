import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

public final class GameBoard {

    int[] scores = null;
    short offsetX;
    short offsetY;
    short scrollOffset;
    byte cellBase = 20;
    byte cellsLimit = 30;
    byte countG = 25;
    byte adultCount = 49;
    byte countI = 18;
    byte alertLevel = 23;
    short nextSlot = 0;
    short cacheSize = 100;
    int pendingIndex = -1;
    byte[] thresholds = {
    	0, 5, 8, 10
    };
    short[] palette;
    Player groupA;
    Player groupB;
    Team[] players;
    MatchEngine state;
    Random rng;
    boolean lastKeyPressed;
    int lastScanIndex;
    byte counter;
    short frozenAt;
    byte playerIndex;
    InputStream inputStream;
    DataInputStream dataStream;
    String[] labels;
    String[][] strings;
    String[][] altStrings;
    int[][][] entryKeys;
    String[][] names;
    byte[][] flags;
    byte[] buffer2;
    byte[] bufferB;
    byte[] animData;
    byte cachedIndex;
    byte activeLane;
    CMMIDlet midlet;
    int maxCount;
    int[][] results;
    public int[][] historyLog;
    int dirty;
    String hallFame;

    /**
     * For every team from startTeam up to endTeam, randomly changes the status of squad
     * members. Other teams may act on the change at random; the player's team gets a task.
     */
    public final void processRange(int startTeam, int endTeam) {
    	short unitId;

        for (int team_i = startTeam; team_i < endTeam; team_i++) {
            for (int slot_i = 0; slot_i < (players[team_i]).count; slot_i++) {

            	// Each squad member is checked for both changes in the same pass.
            	unitId = (players[team_i]).getSlotValue(slot_i);

            	if (getIntProperty(unitId, 14) > 1) {
            		if (queryValue(unitId,35,team_i,3) == 1) {
            			// Each random check here passes one time in three.
            			if (Math.abs(rng.nextInt()%3) == 0) {
                        	dispatchEvent(unitId,35,5,0);
                            markReference(unitId);
                            if (team_i != playerIndex && Math.abs(rng.nextInt()%3) == 0) {
                                removeEntry(unitId);
                            }
                            else if (team_i == playerIndex) {
                            	(players[playerIndex]).addTask(11,21,-1,team_i,unitId,0);
                            }
            			}
            		}
            	}

              // Either a value of property 14 below 3 with a one in ten roll, or more than three
              // better teammates with flags 3 and 6 and property 38 clear.
              if (getIntProperty(unitId, 14) < 3 && Math.abs(rng.nextInt()%10) == 0 ||
              		(players[team_i]).countBetterTeammates((players[team_i]).getSlotValue(slot_i)) > 3 &&
              		queryValue((players[team_i]).getSlotValue(slot_i), 35, team_i, 3) == 0 &&
              		queryValue((players[team_i]).getSlotValue(slot_i), 35, team_i, 6) == 0 &&
              		getIntProperty((players[team_i]).getSlotValue(slot_i), 38 ) == 0) {
              	setEffect(unitId,team_i,0);
                if (team_i != playerIndex && Math.abs(rng.nextInt()%3) == 0)
					addEntry(team_i,unitId,true);
				else if (team_i == playerIndex)
                	(players[playerIndex]).addTask(5,25,-1,team_i,unitId,0);
              }
            }
        }
    }

    /**
     * Whether tick has reached the delay computed for the history entry at index.
     */
    public final boolean isExpired(int index, int tick) {
        // Delay is rebuilt from the unit and team stored in columns 1 and 2 of the entry; the tick
        // equal to the delay already counts as expired.
        int i = computeDelay(historyLog[index][1], historyLog[index][2]);
        if (tick >= i) {
                return true;
            }
        return false;
    }

    /**
     * Computes a delay from a unit's base value, scaled by two of its properties.
     */
    public final int computeDelay(int localSlot, int localTeam) {
        int baseDelay = queryValue(localSlot, 31, localTeam, -1);
        int stat = getIntProperty(localSlot, 14);
        int delay2     = getIntProperty(localSlot,16) == 0 ? 5 : 6;

        // The first ladder scales by property 14, e.g. a base of 40 with a value of 9 becomes 50,
        // and with 0 becomes 20.
        if (stat < 1)
            baseDelay = baseDelay / 2;
        else if (stat >= 1 && stat < 4)
            baseDelay = (baseDelay * 2) / 3;
        else if (stat >= 4 && stat < 8)
            { // leave as-is
        }
        else if (stat >= 8 && stat < 11)
            baseDelay = (baseDelay * 5) / 4;
        else if (stat >= 11 && stat < 13)
            baseDelay = (baseDelay * 3) / 2;
        else if (stat >= 13)
            baseDelay = baseDelay * 2;

        stat = delay2;
        if (stat <= 2) {
            baseDelay = baseDelay / 2;
        } else if (stat >= 3 && stat < 5) {
            baseDelay = (baseDelay * 2) / 3;
        } else if (stat == 5 || stat == 6) {
            // leave as-is
        } else if (stat == 7) {
            baseDelay = (baseDelay * 5) / 4;
        } else if (stat == 8) {
            baseDelay = (baseDelay * 3) / 2;
        } else if (stat >= 9) {
            baseDelay = baseDelay * 2;
        }

        // Two further 5/4 steps with integer division, e.g. 100 becomes 125, then 156.
        baseDelay = baseDelay * 5 / 4;
        baseDelay = baseDelay * 5 / 4;

        // Units with status 6 or 3 keep their unscaled base value.
        if ((queryValue(localSlot,35,localTeam,6) == 1) ||
            (queryValue(localSlot,35,localTeam,3) == 1))
        	baseDelay = queryValue(localSlot,31,localTeam,-1);

        // Never below one.
        if (baseDelay < 1) baseDelay = 1;

        return baseDelay;
    }

    /**
     * Plays every fixture of the active competition's current round that does not involve
     * the player's team, then the one that does. Returns false when there is no such fixture.
     */
    public final boolean applyTileMoves() {
        boolean heroGen;
        int heroIndex = -1;
        Player src = getPlayerSlot(activeLane);
        // Which fixture row belongs to this round and leg, and how many fixtures it has.
        int moveBuf = src.fixtureBase(src.round) + (src.leg - 1);
        // Row index example: fixtureBase returning 6 with leg 2 selects row 7; each entry of the
        // row is a pair of team ids.
        int moveCount = src.fixtures[moveBuf].length;
        for (int i = 0; i < moveCount; i++) {
            byte destUnit = src.fixtures[moveBuf][i][0];
            byte srcUnit  = src.fixtures[moveBuf][i][1];
            heroGen = true;
            if (destUnit == playerIndex) {
                heroIndex = i; heroGen = false;
            } else if (destUnit >= cellBase && srcUnit != playerIndex) {
                (players[destUnit]).selectLineup(true);
            }
            else {
            	(players[destUnit]).selectLineup(false);
            }

            if (srcUnit == playerIndex) {
                heroIndex = i; heroGen = false;
            } else if (srcUnit >= cellBase && destUnit != playerIndex) {
                (players[srcUnit]).selectLineup(true);
            }
            else {
            	(players[srcUnit]).selectLineup(false);
            }

            // Only fixtures without the player's team are played here, with the last argument
            // false.
            if (heroGen) {
                state.competition = activeLane;
                state.round = src.round;
                state.fixtureRow = (byte) moveBuf;
                state.fixtureIndex = (byte) i;
                state.ruleTwo = 0;
                if (src.hasRule(state.round, 3) && src.hasRule(state.round, 2)	&& src.leg == 2)
                    state.decidingLeg = 1;
                else
                	if (src.hasRule(state.round, 3) && !src.hasRule(state.round, 2)	&& src.leg == 1)
                    state.decidingLeg = 1;
                else
                	state.decidingLeg = 0;

                if (src.hasRule(state.round, 6))
                state.ruleSix = 1;
                else
                	state.ruleSix = 0;

                if (src.hasRule(state.round,2))
                	state.ruleTwo = 1;
                else if (src.hasRule(state.round,2))
                	state.ruleTwo = 1;

                state.playFixture((byte) destUnit, (byte) srcUnit, false);
            }
        }

        // No fixture in this row involves the player's team.
        if (heroIndex == -1) return false;

        byte destUnit = src.fixtures[moveBuf][heroIndex][0];
        byte srcUnit = src.fixtures[moveBuf][heroIndex][1];

	        state.competition = activeLane;
	        state.round = src.round;
	        state.fixtureRow = (byte) moveBuf;
	        state.fixtureIndex = (byte) heroIndex;
	        if (src.hasRule(state.round, 3) && src.hasRule(state.round, 2) && src.leg == 2)
	            state.decidingLeg = 1;
	        else
	            state.decidingLeg = 0;

			state.ruleTwo = 0;
	        if (src.hasRule(state.round,2))
	        	state.ruleTwo = 1;
	        else if (src.hasRule(state.round, 3) && !src.hasRule(state.round, 2) && src.leg == 1)
	            state.decidingLeg = 1;
	        else if(src.hasRule(state.round,2))
	        	state.ruleTwo = 1;

	        if (src.hasRule(state.round, 6))
	        state.ruleSix = 1;
	        else
	        	state.ruleSix = 0;

	        // The player's fixture is played last and is the only one passed true.
	        state.playFixture((byte) destUnit, (byte) srcUnit, true);

        return true;
    }

    /**
     * Rolls two random hits whose odds fall as attackerCrew grows (capped at 5), plus one
     * extra hit when both values are equal and ignoreBonus is set.
     */
    public final int rollHits(int attackerCrew, int defenderCrew, boolean ignoreBonus) {
        int attOdds = attackerCrew > 5 ? 5 : attackerCrew;
        int defOdds = defenderCrew > 5 ? 5 : defenderCrew;

        int hits = 0;
        for (int shot = 0; shot < 2; shot++) {
            // Each shot hits with odds 1 in (2 + attOdds): 1 in 2 for no crew, 1 in 7 for five or
            // more.
            if (Math.abs(rng.nextInt() % (2 + attOdds)) == 0) hits++;
        }
        // The bonus hit needs both capped values equal, so 7 against 9 counts as equal.
        if (attOdds == defOdds && ignoreBonus) hits++;
        if (hits < 0) hits = 0;
        return hits;
	 }

    /**
     * Fills the team list of t according to mode:
     * 0 takes the first cellBase teams and marks the rest unused;
     * 1 and 2 take the first cellBase teams, then distinct random teams from the last
     * countI teams up to sizes[0];
     * 3 starts with the teams in thresholds, then adds distinct random teams.
     */
    public final void fillMapping(int mode, Player t) {
        int i;
        int k;
        int n;
        int j;

        if (mode == 0) {
            for (i = 0; i < cellBase; i++) t.teams[i] = (byte) i;
            for (i = cellBase; i < t.teams.length; i++) t.teams[i] = -1;
        } else if (mode == 1 || mode == 2) {
            n = t.sizes[0] - cellBase;

            for (i = 0; i < cellBase; i++) t.teams[i] = (byte) i;
            for (i = 0; i < n; i++) {
                do {
                    // With the default sizes this draws from teams 69 to 86; the loop only ends if
                    // enough unused ids remain in that range.
                    j = Math.abs(rng.nextInt() % countI) + (cellBase + adultCount);
                } while (containsByte(j, t.teams));
                t.teams[cellBase + i] = (byte) j;
            }
        } else if (mode == 3) {
            // In this mode sizes[0] holds a negative total, e.g. -10 gives 6 random teams after
            // the four fixed ones.
            n = -t.sizes[0] - 4;
            for (k = 0; k < 4; k++) t.teams[k] = thresholds[k];
            for (i = 0; i < n; i++) {
                do {
                    // With the default sizes this draws from teams 20 to 68.
                    j = Math.abs(rng.nextInt() % adultCount) + cellBase;
                } while (containsByte(j, t.teams));
                t.teams[4 + i] = (byte) j;
            }
        }
    }

    /**
     * Whether value is 54 or 55, or already appears in a.
     */
    public final boolean containsByte(int value, byte[] a) {
		// 54 and 55 always count as present, so fillMapping never picks them.
		if (value == 54 || value == 55) return true;
        for (int i = 0; i < a.length; i++) {
            if (a[i] == value) return true;
        }
        return false;
    }

    /**
     * High Score Recording.
     */
    public final boolean submitScore(String rank, String name, String score, String lv) {

        rank = midlet.canvas.fitText((midlet.canvas.textWidth/11)*4, rank);
        lv = midlet.canvas.fitText((midlet.canvas.textWidth/11)*3, lv);
        // The last two characters of score are appended after an apostrophe; score needs at least
        // two characters.
        name = midlet.canvas.fitText((midlet.canvas.textWidth/11)*3, name) +"'"+midlet.canvas.fitText((midlet.canvas.textWidth/11)*1, score.substring(score.length()-2,score.length()));

        boolean newScore = false;

       deleteRanking();

       // The new entry is put in front of the stored list before the table is rebuilt.
       hallFame = rank+ "," + name + "," + lv + "," + hallFame ;

       String hallFame2 = "";

       int i = 0;
       String[] strTmps;
       // Only the top ten are kept; entries from the built-in table become 0,0,0 placeholders.
       while (i < 10) {

    	   	strTmps = getRankEntry(i);
            if(strTmps[3] == "HM") {
            	hallFame2 = hallFame2+ strTmps[0] + "," + strTmps[1] + "," + strTmps[2] + "," ;
                // newScore is set only when the new entry survived into the top ten, and only then
                // is the ranking written.
                if (rank.compareTo(strTmps[0]) == 0 && name.compareTo(strTmps[1]) == 0 && lv.compareTo(strTmps[2]) == 0) newScore =true;
            }
            else {
            	hallFame2 += "0,0,0,";
            }
            i++;
        }
       hallFame = hallFame2;

       if (newScore) writeRanking();

	   return newScore;
    }

    /**
     * Returns entry i of the ranking that merges the built-in table with the entries
     * stored in hallFame; entries taken from hallFame are marked "HM" in the last field.
     */
    public final String[] getRankEntry(int i) {
    	String[] rank = {"","","",""};
    	String[] names = {"","","","","","","","","","","",};
    	String[] scores = {"","","","","","","","","","","",};
    	int[] ranksInt = {0,0,0,0,0,0,0,0,0,0,0,};

    	dirty = 0;

    	int i2;
    	int i3;

    	int hi;

    	for(i3 = 0; i3 < 11; i3++) {
    		// The ",0,0,0,0" tail gives decodeField zero fields once the stored list runs out.
    		names[i3] = decodeField(hallFame+",0,0,0,0");
    		scores[i3] = decodeField(hallFame+",0,0,0,0");
    		ranksInt[i3] = Integer.parseInt(decodeField(hallFame+",0,0,0,0"));
    	}

    	i2 = -1;
    	int k = 0;

    	for (i3 = 0; i3 < 11; i3++) {
    		// Built-in row k is compared with the stored ranks; the highest stored rank above it
    		// takes this position.
    		int rankVal = Integer.parseInt(getString(7,k,2));

    		for (hi = 0; hi < 11; hi++) {
        		if (rankVal < ranksInt[hi]) {
        			if (i2 != -1) {
        				if (ranksInt[i2] < ranksInt[hi]) {
        					i2 = hi;
        				}
        			}
        			else
        				i2 = hi;
    			}
        	}
    		if (i3 == i) {
    			if (i2 == -1) {
    				rank[0] = getString(7,k,0);
    				rank[1] = getString(7,k,1);
    				rank[2] = getString(7,k,2);
    				return rank;
    			}
    			else {
    				rank[0] = names[i2];
    				rank[1] = scores[i2];

    				rank[2] = ""+ranksInt[i2];
    				rank[3] = "HM";
    				return rank;
    			}
    		}

    		if (i2 != -1) {
    			// A stored entry that was placed is zeroed so it cannot be picked again; otherwise
    			// the built-in row is used and the next one is taken.
    			ranksInt[i2] = 0;
    			i2 = -1;
    		}
    		else {
        		k++;
    		}
    	}

		return rank;
    }

	/**
	 * Maps a player level and a difficulty value to 0, 1 or 2; levels other than 1 always get 0.
	 */
	public final int getDifficulty(int playerLv, int difficulty) {
		  if (playerLv == 1) {
		  	if (difficulty < 3)
		  		return 2;
		  	else if (difficulty >= 16 && difficulty <18)
		  		return 0;
		  	else
		  		return 1;
		  }
		  else if (playerLv == 2) {
				if (difficulty >=5 && difficulty < 14)
					return 0;
			}

		  return 0;
	}

    /**
     * Always returns an empty string; the record read at byte index of the chosen buffer is stored
     * in names and flags at nextSlot, and any read error leaves them partly filled.
     */
    public final String readRecord(int mode, int index) {
    	InputStream inTmp = null;
    	if (mode == 0) inTmp = new ByteArrayInputStream(buffer2);
    	else if (mode == 1) inTmp = new ByteArrayInputStream(bufferB);
    	else if (mode == 2) inTmp = new ByteArrayInputStream(animData);

    	ByteArrayInputStream inp = (ByteArrayInputStream) inTmp;
		dataStream = new DataInputStream(inp);

		String reVal = "";

		try {
			dataStream.skipBytes(index);
			names[nextSlot][0] = dataStream.readUTF();
			names[nextSlot][1] = dataStream.readUTF();

			for (int kk = 0; kk < 9; kk++) {
				flags[nextSlot][kk] = dataStream.readByte();
			}
			dataStream.close();
			dataStream = null;
		}
	    catch (Exception e) {
	    }

		return reVal;
    }

    public final void loadResourceEntries(int ind, int[] position) {

	    InputStream inputStream = null;
		inputStream = getClass().getResourceAsStream("/res/p"+ind);
		DataInputStream dataStream;
		dataStream = new DataInputStream(inputStream);

    	try {
    		// Offsets are absolute in the file; the stream starts at the first one and later moves
    		// by the gap to the next.
    		dataStream.skipBytes(position[0]);
    		for(int k1 = 0; k1 < position.length; k1++) {
    			{
        			names[nextSlot][0] = dataStream.readUTF();
        			names[nextSlot][1] = dataStream.readUTF();
        			for (int kk = 0; kk < 9; kk++) {
        				flags[nextSlot][kk] = dataStream.readByte();
        			}
    			}

    			byte[] bs = encodeUtf8(names[nextSlot][0]);
    			byte[] bs2 = encodeUtf8(names[nextSlot][1]);

        		{
        			// Remembers the file offset the cached entry came from.
        			entryKeys[5][nextSlot][0] = position[k1];
        		}

        		// nextSlot wraps at cacheSize, so the names, flags and entryKeys slots are reused
        		// in a ring.
        		nextSlot++;
        		nextSlot %= cacheSize;
        		if (k1 != position.length -1) {
        			// Two UTF length prefixes plus nine flag bytes.
        			int ab = bs.length + bs2.length + 4 + 9;

        			int adjust = position[k1+1]-(position[k1]+ab);

        			dataStream.skipBytes(adjust);
        		}

        		// A zero offset ends the list.
        		if (k1 < position.length - 1 && position[k1+1] == 0)
    					k1 = position.length + 10;
    		}
        	dataStream.close();
    	}
        catch (Exception e) {
        }
    }

    public final String[] readResourceStrings(int ind, int[] position) {
    	InputStream inputStream = null;
		inputStream = getClass().getResourceAsStream("/res/p"+ind);
		DataInputStream dataStream;
		dataStream = new DataInputStream(inputStream);

	    String[] col = new String[position.length];

    	try {
    		dataStream.skipBytes(position[0]);
    		for(int k1 = 0; k1 < position.length; k1++) {
    			// A zero offset leaves that column null and does not move the stream.
    			if (position[k1] == 0) continue;
        			col[k1] = dataStream.readUTF();

        			if (k1 != position.length -1) {
            			byte bs[] = encodeUtf8(col[k1]);
        				// Two bytes for the UTF length prefix plus the encoded text.
        				int ab = bs.length + 2;
        				int adjust = position[k1+1]-(position[k1]+ab);

                		dataStream.skipBytes(adjust);
        			}
    		}
        	dataStream.close();
    	}
        catch (Exception e) {
        }

        return col;
    }

    public final short packShorts(int[] bytes1, int[] bytes2) {
    	byte i1 = containsByteValue(bytes1,0);
    	// Masking the low byte keeps its sign from spreading into the high byte.
    	int i2 = containsByteValue(bytes2,0) & 0xff;

    	 	short s = (short)((i1 << 8) | i2);

    	return s;
    }

    /**
     * Splits a short into its 16 bit values, high byte first.
     */
    public final int[] toBitArray(short i1) {
    	// Bits of the high byte fill indices 0 to 7, the low byte 8 to 15.
    	byte[] bytes = new byte[2];

    	bytes[0] = (byte) (0xff & (i1 >> 8));
         bytes[1] = (byte) (0xff & i1);

         int[] injib = new int[16];

         int[] cx = encodeBits(bytes[0]);
         int[] cy = encodeBits(bytes[1]);

         for (int k= 0; k < 8; k++) {
        	injib[k] = cx[k];
            injib[k+8] = cy[k];
         }
         return injib;
    }

    /**
     * Returns the team that holds unit s, or -1.
     */
    public final int findOwner(int s) {

    	// A set cachedIndex is returned for any unit id without searching.
    	if (cachedIndex != -1) return cachedIndex;

       	int k = 0;

       	// Try the team the id normally belongs to first.
       	if ((k = s/23) >= 0) {
       		if (k < 87) {
           		for (int k1 = 0; k1 <(players[k]).count; k1++) {
           			if ((players[k]).getSlotValue(k1) == s) {
           				return k;
           			}
           		}
       		}
       	}

		// The first cellBase teams are searched over cellsLimit slots, the rest over countG slots.
		for(int k1 = 0; k1 < cellBase; k1++) {
    		for(int k2 = 0; k2 < cellsLimit; k2++) {
    			if ((players[k1]).getSlotValue(k2) == s) {
    				return k1;
    			}
    		}
    	}

		for(int k1 = cellBase; k1 < cellBase+adultCount+countI; k1++) {
    		for(int k2 = 0; k2 < countG; k2++) {
    			if ((players[k1]).getSlotValue(k2) == s) {
    				return k1;
    			}
    		}
    	}
		return -1;
    }

    public final int indexOfCell(int player_id, int s) {

    	int var = (players[player_id]).packedStats.length;
    	for (int i = 0; i < var; i++) {
    		if ((players[player_id]).getSlotValue(i) == s) return i;
    	}
    	return -1;
    }

    /**
     * Encodes a string as modified UTF-8; returns null for an empty string.
     */
    public static final byte[] encodeUtf8(String s)
    {
    	// Callers taking the length of the result need a non-empty string.
    	if (s.length() == 0) return null;
        char[] a = s.toCharArray();
        byte[] b = new byte[utf8LengthAll(a)];
        writeUtf8(a, 0, b, 0, a.length);
        return b;
    }

    /**
     * Writes len chars of a, starting at ao, into b at bo as modified UTF-8.
     */
    public static final void writeUtf8(char[] a, int ao, byte[] b, int bo, int len)
    {
        int to = ao + len;
        for (int i = ao; i < to; i++)
        {
            char c = a[i];
            // Char 0 is written as two bytes, so encoded text never holds a zero byte.
            if (c >= 0x01 && c <= 0x7f)
            {
                b[bo++] = (byte) c;
            }
            else if (c > 0x07ff)
            {
                b[bo++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                b[bo++] = (byte) (0x80 | ((c >> 6)  & 0x3F));
                b[bo++] = (byte) (0x80 | ((c >> 0)  & 0x3F));
            }
            else
            {
                b[bo++] = (byte) (0xC0 | ((c >> 6)  & 0x1F));
                b[bo++] = (byte) (0x80 | ((c >> 0)  & 0x3F));
            }
        }
    }

    /**
     * Number of bytes writeUtf8 produces for len chars of a, starting at ao.
     */
    public static final int utf8Length(char[] a, int ao, int len)
    {
        int length = 0;
        int to = ao + len;
        for (int i = ao; i < to; i++)
        {
            char c = a[i];
            if (c >= 0x01 && c <= 0x7f)
            {
                length++;
            }
            else if (c > 0x07ff)
            {
                length += 3;
            }
            else
            {
                length += 2;
            }
        }
        return length;
    }

    /**
     * Number of bytes writeUtf8 produces for all of a.
     */
    public static final int utf8LengthAll(char[] a)
    {
        return utf8Length(a, 0, a.length);
    }

    /**
     * Collects into results the team and unit of every unit in the team group boxId
     * (other than the player's team) that passes the filters; returns how many were found.
     */
    public final int countMatches(int playerId, int state, int endKeyTally, int avgKeys, int minKeys, int maxKeys, int minKeyIndex, int maxKeyIndex, int boxId, int walkerId) {
    	int creaturecount = 0;
    	// All maxCount rows are reset to -1 in five columns, so unused rows read as empty.
    	for (int i = 0; i < maxCount; i++) {
    		for (int j = 0; j < 5; j++) {
    			results[i][j] = -1;
    		}
    	}
    	int plane1Slot = 0;
    	int maxSlot = 0;
    	if (boxId == 0) {
    		maxSlot = 0+cellBase-1;
    	}
    	else if (boxId == 1) {
    		plane1Slot = cellBase+adultCount-1;
    		maxSlot   = cellBase+adultCount+countI-1;
    	}
    	else if (boxId == 2) { plane1Slot = 27; maxSlot = 31; }
    	else if (boxId == 3) { plane1Slot = 45; maxSlot = 49; }
    	else if (boxId == 4) { plane1Slot = 41; maxSlot = 44; }
    	else if (boxId == 5) { plane1Slot = 37; maxSlot = 40; }
    	else if (boxId == 6) { plane1Slot = 32; maxSlot = 35; }
    	else if (boxId == 7) { plane1Slot = 50; maxSlot = 53; }
    	else if (boxId == 8) { plane1Slot = 20; maxSlot = 26; }
		else if (boxId == 9)	{ plane1Slot = 54; maxSlot = 69; }

    	// The upper team of each group is not scanned, since the bound is exclusive.
    	for (int p_id = plane1Slot; p_id < maxSlot; p_id++) {
    		// The player's team is never collected.
    		if (p_id == playerIndex) continue;
    		byte cc = (players[p_id]).count;
    		for (int k = 0; k < cc; k++) {
    			if (matchesCell(p_id,(players[p_id]).getSlotValue(k),playerId,state,endKeyTally, avgKeys, minKeys,maxKeys,minKeyIndex,maxKeyIndex,creaturecount,walkerId, boxId)) {
    				results[creaturecount][0] = p_id;
    				results[creaturecount][1] = (players[p_id]).getSlotValue(k);
    				creaturecount++;
    				if (creaturecount > maxCount-1) {
    					// Results are full: leave both loops.
    					k = cc;
    					p_id = maxSlot;
    				}
    			}
    		}
    	}

    	return creaturecount;
    }

    public final boolean matchesCell(int i, int s, int flagType, int endKeyTally, int avgKeys, int minleishly, int minSlotin, int maxleishly, int maxSlotin, int inStarCreatureCount, int inIsTirediampCount, int boxId, int walkerId) {

			Team p = players[i];

			// Units of a team outside the requested group never match.
			if (p.group != walkerId) return false;

			getIntProperty(s,3);
			if (getIntProperty(s,3) != flagType) return false;
			if (endKeyTally != -1) {
				if (getIntProperty(s,6) != endKeyTally) return false;
			}

			if (avgKeys != -1) {
				// Property 31 must lie between avgKeys and minleishly inclusive.
				if ((queryValue(s,31,i,-1) < avgKeys || queryValue(s,31,i,-1) > minleishly))
					return false;
			}
			if (minSlotin != -1) {
				if (getIntProperty(s,2) < minSlotin || getIntProperty(s,2) > maxleishly)
					return false;
			}
			if (maxSlotin != -1) {
				if (getIntProperty(s,11) < maxSlotin || getIntProperty(s,11) > inStarCreatureCount)
					return false;
			}
			if (boxId != -1) {
				if (queryValue(s,35,i,boxId) == 0) return false;
			}
			return true;
    }

    /**
     * Like countMatches, with the extra filters passed on to the matching test.
     */
    public final int countMatchesExt(int playerId, int state, int endKeyTally, int avgKeys, int minKeys, int maxKeys, int minKeyIndex, int maxKeyIndex, int boxId, int walkerId,
    		int minComparison1, int maxComparison1, int minkey1, int maxkey1, int minval1, int maxval1, int leaderPosition, int positionRepeatCount,
    		 int posibleLeader, int inStarCreature3Count, int inStarCreature4Count, int inStarCreature5Count, int inStarCreature6Count, int inStarCreatureTagCount, int notTagCount,
    		 int extraFilter
    		) {
    	int creaturecount = 0;
    	for (int i = 0; i < maxCount; i++) {
    		for (int j = 0; j < 5; j++) {
    			results[i][j] = -1;
    		}
    	}
    	int plane1Slot = 0;
    	int maxSlot = 0;
    	if (boxId == 0) {
    		maxSlot = 0+cellBase-1;
    	}
    	else if (boxId == 1) {
    		plane1Slot = cellBase+adultCount-1;
    		maxSlot   = cellBase+adultCount+countI-1;
    	}
    	else if (boxId == 2) { plane1Slot = 27; maxSlot = 31; }
    	else if (boxId == 3) { plane1Slot = 45; maxSlot = 49; }
    	else if (boxId == 4) { plane1Slot = 41; maxSlot = 44; }
    	else if (boxId == 5) { plane1Slot = 37; maxSlot = 40; }
    	else if (boxId == 6) { plane1Slot = 32; maxSlot = 35; }
    	else if (boxId == 7) { plane1Slot = 50; maxSlot = 53; }
    	else if (boxId == 8) { plane1Slot = 20; maxSlot = 26; }
		else if (boxId == 9)	{ plane1Slot = 54; maxSlot = 69; }

    	for (int p_id = plane1Slot; p_id < maxSlot; p_id++) {
    		if (p_id == playerIndex) continue;
    		byte cc = (players[p_id]).count;
    		for (int k = 0; k < cc; k++) {
    			if (matchesCell(p_id,(players[p_id]).getSlotValue(k),playerId,state,endKeyTally, avgKeys, minKeys,maxKeys,minKeyIndex,maxKeyIndex,creaturecount,walkerId,
    					minComparison1, maxComparison1, minkey1, maxkey1, minval1, maxval1, leaderPosition, positionRepeatCount,
    					posibleLeader, inStarCreature3Count, inStarCreature4Count, inStarCreature5Count, inStarCreature6Count, inStarCreatureTagCount, notTagCount,
    					extraFilter
    			)) {
    				results[creaturecount][0] = p_id;
    				results[creaturecount][1] = (players[p_id]).getSlotValue(k);
    				creaturecount++;
    				if (creaturecount > maxCount-1) {
    					// Results are full: leave both loops.
    					k = cc;
    					p_id = maxSlot;
    				}
    			}
    		}
    	}

    	return creaturecount;
    }
}
