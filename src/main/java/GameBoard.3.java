import java.util.Random;

public final class GameBoard {
    int[] cache = null;
    short bestScore2;
    short bestScore1;
    short depth;
    byte cellBase = 20;
    byte countG = 25;
    byte adultCount = 49;
    byte countI = 18;
    byte countJ = 6;
    byte alertLevel = 23;
    byte phase = 0;
    int pendingIndex = -1;
    short[] slots;
    short[] bonuses;
    Player groupD;
    Team players[];
    Random random;
    boolean finished;
    short baseCost;
    short bestValue;
    byte playerIndex;
    byte[] buffer;
    int[][][] entryKeys;
    byte[] animData;
    byte[] turnOrder;
    short[][][] lineups;
    byte[] formationWeights;

    /**
     * Bumps per-index counters in buffer from this game's stats. When flag is true, it awards each
     * flag whose counter reached its threshold, then clears counters 0-11. Counters persist across
     * calls while flag is false.
     */
    public final void applyRules (int game, int index, boolean flag)
    {
        int n = 0;
        if (getInt (game, 13, index) > 7 && getInt (game, 14, index) > 8)
            buffer[8]++;

        if (players[index].computeMoodLevel () >= 6)
            buffer[0]++;

        if (getInt (game, 16, index) > 8)
            buffer[5]++;

        if (getInt (game, 13, index) > 6)
            buffer[3]++;

        // Each flag is awarded at most once per game: isFlagSet2 guards against setting it again.
        // Tasks are queued only when index is the human player.
        if (flag)
        {
            // award every flag whose counter has reached its threshold
            if (buffer[3] >= 26 && !isFlagSet2 (game, 3))
            {
                setFlag (players[index].flags, 3, true);
                if (index == playerIndex)
                    players[index].addTask (14, 4, 3, -1, -1, -1);
                n++;
            }

            if (buffer[8] >= 26 && !isFlagSet2 (game, 8))
            {
                setFlag (players[index].flags, 8, true);
                if (index == playerIndex)
                    players[index].addTask (14, 4, 8, -1, -1, -1);
                n++;
            }

            if (buffer[5] >= 26 && !isFlagSet2 (game, 5))
            {
                setFlag (players[index].flags, 5, true);
                if (index == playerIndex)
                    players[index].addTask (14, 4, 5, -1, -1, -1);
                n++;
            }

            if (buffer[0] >= 39 && !isFlagSet2 (game, 0))
            {
                setFlag (players[index].flags, 0, true);
                if (index == playerIndex)
                    players[index].addTask (14, 4, 0, -1, -1, -1);
                n++;
            }

            if (buffer[10] >= 6 && !isFlagSet2 (game, 10))
            {
                setFlag (players[index].flags, 10, true);
                if (index == playerIndex)
                    players[index].addTask (14, 4, 10, -1, -1, -1);
                n++;
            }

            if (buffer[2] >= 40 && !isFlagSet2 (game, 2))
            {
                setFlag (players[index].flags, 2, true);
                if (index == playerIndex)
                    players[index].addTask (14, 4, 2, -1, -1, -1);
            }

            if (buffer[6] >= 10 && !isFlagSet2 (game, 6))
            {
                setFlag (players[index].flags, 6, true);
                if (index == playerIndex)
                    players[index].addTask (14, 4, 6, -1, -1, -1);
                n++;
            }

            if (buffer[11] >= 4 && !isFlagSet2 (game, 11))
            {
                setFlag (players[index].flags, 11, true);
                if (index == playerIndex)
                    players[index].addTask (14, 4, 11, -1, -1, -1);
                n++;
            }

            if (buffer[9] >= 10 && !isFlagSet2 (game, 9))
            {
                setFlag (players[index].flags, 9, true);
                if (index == playerIndex)
                    players[index].addTask (14, 4, 9, -1, -1, -1);
                n++;
            }

            if (buffer[1] >= 10 && !isFlagSet2 (game, 1))
            {
                setFlag (players[index].flags, 1, true);
                if (index == playerIndex)
                    players[index].addTask (14, 4, 1, -1, -1, -1);
                n++;
            }

            if (buffer[4] >= 6 && !isFlagSet2 (game, 4))
            {
                setFlag (players[index].flags, 4, true);
                if (index == playerIndex)
                    players[index].addTask (14, 4, 4, -1, -1, -1);
                n++;
            }

            // Counts slots with property 14 above 10. Category 0 and the categories 2, 88 and 63
            // are skipped. This counter builds up only on calls where flag is true.
            for (int i = 0; i < players[index].count; i++)
            {
                short s = players[index].getSlotValue (i);
                int d;
                if ((d = getIntProperty (s, 10)) == 0)
                    continue;
                if (d == 2 || d == 88 || d == 63)
                    continue;
                if (getIntProperty (s, 14) > 10)
                    buffer[7]++;
            }

            if (buffer[7] >= 8 && !isFlagSet2 (game, 7))
            {
                setFlag (players[index].flags, 7, true);
                players[index].addTask (14, 4, 7, -1, -1, -1);
                n++;
            }

            // When no flag was awarded and index is the human player, task 6 is queued instead.
            if (n == 0)
            {
                if (playerIndex == index)
                    players[playerIndex].addTask (14, 6, -1, -1, -1, -1);
            }

            // Resetting all 12 counters after awarding means the next round starts from zero.
            for (int i = 0; i < 12; i++)
                buffer[i] = 0;
        }
    }

    /**
     * r is the sum of properties 14 and 23. For type 1, r picks one of five outcome tasks and
     * nudges property 14 by +2..-2. For example, r = 22 gives task 8 and +1. Any other type uses
     * three bands: above 28 gives -1, 21-28 gives no change, 1-20 gives +1.
     */
    public final void chooseAction (short slot, short type)
    {
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        if (type == 1)
        {
            short r;
            if ((r = (short) ((short) getIntProperty (slot, 14) + (short) getIntProperty (slot, 23))) > 28)
            {
                players[playerIndex].addTask (11, 15, -1, -1, slot, -1);
                addToProperty (slot, 14, 2);
            }
            else if (r > 20)
            {
                players[playerIndex].addTask (11, 8, -1, -1, slot, -1);
                addToProperty (slot, 14, 1);
            }
            else if (r > 15)
            {
                players[playerIndex].addTask (11, 9, -1, -1, slot, -1);
            }
            else if (r > 10)
            {
                players[playerIndex].addTask (11, 10, -1, -1, slot, -1);
                addToProperty (slot, 14, -1);
            }
            else if (r > 0)
            {
                players[playerIndex].addTask (11, 11, -1, -1, slot, -1);
                addToProperty (slot, 14, -2);
            }
            return;
        }
        else
        {
            short r;
            if ((r = (short) ((short) getIntProperty (slot, 14) + (short) getIntProperty (slot, 23))) > 28)
            {
                players[playerIndex].addTask (11, 16, -1, -1, slot, -1);
                addToProperty (slot, 14, -1);
                return;
            }
            if (r > 20)
            {
                players[playerIndex].addTask (11, 17, -1, -1, slot, -1);
                return;
            }
            if (r > 0)
            {
                players[playerIndex].addTask (11, 18, -1, -1, slot, -1);
                addToProperty (slot, 14, 1);
            }
            return;
        }
    }

    /**
     * Same shape as chooseAction, but driven by scoreMove. For type 0, a high score lowers
     * property 14 and a low score raises it: above 85 gives -2, 26-40 gives +1, 0-25 gives +2. A
     * negative score does nothing.
     */
    public final void chooseBranch (short slot, short slot2, byte type)
    {
        if (type == 0)
        {
            int n = 0;
            short k;
            if ((k = scoreMove (slot, (short) playerIndex, slot2)) > 85)
            {
                players[playerIndex].addTask (11, 2, -1, -1, slot, -1);
                addToProperty (slot, 14, -2);
            }
            else if (k > 70)
            {
                players[playerIndex].addTask (11, 3, -1, -1, slot, -1);
            }
            else if (k > 55)
            {
                players[playerIndex].addTask (11, 4, -1, -1, slot, -1);
            }
            else if (k > 40)
            {
                players[playerIndex].addTask (11, 5, -1, -1, slot, -1);
            }
            else if (k > 25)
            {
                players[playerIndex].addTask (11, 6, -1, -1, slot, -1);
                addToProperty (slot, 14, 1);
            }
            else if (k >= 0)
            {
                players[playerIndex].addTask (11, 7, -1, -1, slot, -1);
                addToProperty (slot, 14, 2);
            }
            return;
        }
        else
        {
            int n2 = 0;
            short k;
            if ((k = scoreMove (slot, (short) playerIndex, slot2)) > 85)
            {
                players[playerIndex].addTask (11, 8, -1, -1, slot, -1);
                addToProperty (slot, 14, 1);
                return;
            }
            if (k > 55)
            {
                players[playerIndex].addTask (11, 9, -1, -1, slot, -1);
                return;
            }
            if (k > 35)
            {
                players[playerIndex].addTask (11, 10, -1, -1, slot, -1);
                addToProperty (slot, 14, -1);
                return;
            }
            if (k >= 0)
            {
                players[playerIndex].addTask (11, 11, -1, -1, slot, -1);
                addToProperty (slot, 14, -2);
            }
            return;
        }
    }

    /**
     * Rates a slot from three parts and may shift its attributes. The parts are a table value from
     * getTextAt, a form band and a mood band. A low total raises two different attributes; a total
     * of 10 or more either removes/renews the slot or lowers two attributes.
     */
    public final void adjustStats (short slot)
    {
        int n = 0;
        byte token = -1;
        byte teamCo = -1;
        int moodRating = 0;
        int skillRating = 0;
        int roomrating = 0;
        int workT = 0;
        int goalT = 0;
        int stroke = 0;
        int differ = 0;
        int n2 = 0;
        byte songs[] = new byte[2];
        setAnim (0, 0);
        byte level = (byte) players[slot].getLevel ();
        // token stays -1 when slot is not in the first cellBase entries of turnOrder.
        for (byte i = 0; i < cellBase; i++)
            if (slot == turnOrder[i])
                token = i;
        byte moodLevel;
        byte result = moodLevel = (byte) Integer.parseInt (getTextAt (9, level, token));
        // teamCo starts at -1, so the five form values sum to one less than their total. A
        // negative sum is clamped to 0.
        for (byte attribute = 0; attribute < 5; attribute++)
            teamCo += players[slot].form[attribute];
        if (teamCo < 0)
            teamCo = 0;
        // Higher form gives a lower rating: 12 or more gives 0, 9-11 gives 1, 6-8 gives 2, 3-5
        // gives 3, 0-2 gives 4. Low ratings give the human player a coin-flip chance of +1 to
        // attribute 4.
        if (teamCo >= 12)
        {
            moodRating = 0;
            roomrating = 0;
        }
        else if (teamCo >= 9 && teamCo <= 11)
        {
            moodRating = 1;
            roomrating = 1;
        }
        else if (teamCo >= 6 && teamCo <= 8)
        {
            moodRating = 2;
            roomrating = 2;
        }
        else if (teamCo >= 3 && teamCo <= 5)
        {
            moodRating = 3;
            roomrating = 3;
        }
        else if (teamCo >= 0 && teamCo <= 2)
        {
            moodRating = 4;
            roomrating = 4;
        }
        else
        {
            moodRating = 2;
            roomrating = 2;
        }
        if (roomrating <= 1 && Math.abs (random.nextInt () % 2) == 0 && slot == playerIndex)
            players[playerIndex].setAttribute (4, players[playerIndex].getAttribute (4) + 1);
        // Mood above 6 rates 0 and mood 2 or less rates 4, the same low-is-good scale as the form
        // rating.
        byte result2;
        if ((result2 = (byte) players[slot].computeMoodLevel ()) > 6)
        {
            goalT = 0;
            differ = 0;
        }
        else if (result2 > 5)
        {
            goalT = 1;
            differ = 1;
        }
        else if (result2 > 4)
        {
            goalT = 2;
            differ = 2;
        }
        else if (result2 > 2)
        {
            goalT = 3;
            differ = 3;
        }
        else
        {
            goalT = 4;
            differ = 4;
        }
        if (goalT <= 1 && Math.abs (random.nextInt () % 2) == 0 && slot == playerIndex)
            players[playerIndex].setAttribute (4, players[playerIndex].getAttribute (4) + 1);
        if (slot == playerIndex)
        {
            players[slot].addTask (5, 26, -1, -1, -1, result);
            players[slot].addTask (5, 27, -1, -1, -1, moodRating);
            players[slot].addTask (5, 28, -1, -1, -1, goalT);
        }
        // result2 is reused here as the combined score. For example, table value 1 plus form
        // rating 0 plus mood rating 2 gives 3, which is below 4 and counts as a reward.
        if ((result2 = (byte) (result + roomrating + differ)) < 4)
        {
            // pick two different attributes out of three
            songs[1] = -1;
            songs[0] = -1;
            // Draws values 0-2 until the two picks differ. Each attribute can change at most once
            // per call.
            do
            {
                if (songs[0] == -1)
                    songs[0] = (byte) Math.abs (random.nextInt () % 3);
                if (songs[1] == songs[0] || songs[1] == -1)
                    songs[1] = (byte) Math.abs (random.nextInt () % 3);
            }
            while (songs[0] == songs[1]);
            if (songs[0] == 0 || songs[1] == 0)
                players[slot].setAttributeLow (players[slot].getAttributeLow () + 1);
            if (songs[0] == 1 || songs[1] == 1)
                players[slot].setSkillLow (players[slot].getSkillLow () + 1);
            if (songs[0] == 2 || songs[1] == 2)
                players[slot].setSkillHigh (players[slot].getSkillHigh () + 1);
            if (slot == playerIndex)
                if ((songs[0] == 0 && songs[1] == 1) || (songs[0] == 1 && songs[1] == 0))
                {
                    players[slot].addTask (11, 22, -1, -1, -1, -1);
                    return;
                }
            else if ((songs[0] == 0 && songs[1] == 2) || (songs[0] == 2 && songs[1] == 0))
            {
                players[slot].addTask (11, 23, -1, -1, -1, -1);
                return;
            }
            else if ((songs[0] == 1 && songs[1] == 2) || (songs[0] == 2 && songs[1] == 1))
            {
                players[slot].addTask (11, 24, -1, -1, -1, -1);
                return;
            }
            return;
        }
        if (result2 >= 10)
        {
            songs[1] = -1;
            songs[0] = -1;
            do
            {
                if (songs[0] == -1)
                    songs[0] = (byte) Math.abs (random.nextInt () % 3);
                if (songs[1] == songs[0] || songs[1] == -1)
                    songs[1] = (byte) Math.abs (random.nextInt () % 3);
            }
            while (songs[0] == songs[1]);
            // The chance of the drastic outcome rises with the score: 10 gives 1 in 3, 12 gives 1
            // in 1. Non-player slots are renewed; the player instead gets task 0 with 99.
            if (Math.abs (random.nextInt () % (13 - result2)) == 0)
            {
                if (slot != playerIndex)
                {
                    renewCitizen (slot);
                    return;
                }
                else if (slot == playerIndex)
                {
                    players[slot].addTask (11, 0, 99, -1, -1, -1);
                    return;
                }
                return;
            }
            else
            {
                // Otherwise the same two distinct picks lower the chosen attributes by 1 each.
                if (songs[0] == 0 || songs[1] == 0)
                    players[slot].setAttributeLow (players[slot].getAttributeLow () - 1);
                if (songs[0] == 1 || songs[1] == 1)
                    players[slot].setSkillLow (players[slot].getSkillLow () - 1);
                if (songs[0] == 2 || songs[1] == 2)
                    players[slot].setSkillHigh (players[slot].getSkillHigh () - 1);
                if (slot == playerIndex)
                    if ((songs[0] == 0 && songs[1] == 1) || (songs[0] == 1 && songs[1] == 0))
                    {
                        players[slot].addTask (11, 1, -1, -1, -1, -1);
                        return;
                    }
                else if ((songs[0] == 0 && songs[1] == 2) || (songs[0] == 2 && songs[1] == 0))
                {
                    players[slot].addTask (11, 25, -1, -1, -1, -1);
                    return;
                }
                else if ((songs[0] == 1 && songs[1] == 2) || (songs[0] == 2 && songs[1] == 1))
                {
                    players[slot].addTask (11, 26, -1, -1, -1, -1);
                    return;
                }
                return;
            }
        }
    }

    public final int findFreeSlot (int n)
    {
        // compact the row by shifting entries over empty (-1) places
        boolean shifted = false;
        // Compacts row n of lineups so occupied places come first, then returns the first free
        // (-1) index, or 23 when every place is taken.
        for (int i = 0; i < 23; i++)
        {
            // After a shift, the entry that moved into place i has not been checked yet, so i
            // steps back once to test it again.
            if (shifted)
            {
                i--;
                shifted = false;
            }
            if (lineups[n][i][0] != -1)
                continue;
            byte start = (byte) i;
            while (start < 23)
            {
                // A hole in the last place has nothing after it to pull forward. It is marked -2
                // and the outer loop is ended by pushing i past 23.
                if (start == 22)
                {
                    lineups[n][22][1] = -2;
                    lineups[n][22][0] = -2;
                    i = 30;
                    break;
                }
                // Moves every entry after the hole one place toward the front. The tail place is
                // then marked -2 so the next pass does not treat it as a fresh hole.
                for (byte pos = start; pos < 22; pos++)
                {
                    lineups[n][pos][0] = lineups[n][pos + 1][0];
                    lineups[n][pos][1] = lineups[n][pos + 1][1];
                    lineups[n][22][0] = -2;
                    lineups[n][22][1] = -2;
                }
                shifted = true;
                // 31 is past the 23-place bound, so the while loop runs one shift per hole found.
                start = 31;
            }
        }
        // The -2 tail markers become ordinary free places (-1) only after compaction, so the
        // shifting pass never stops on them.
        for (int j = 0; j < 23; j++)
        {
            if (lineups[n][j][0] == -2)
            {
                lineups[n][j][0] = -1;
                lineups[n][j][1] = -1;
            }
        }
        for (int k = 0; k < 23; k++)
        {
            if (lineups[n][k][0] == -1)
                return k;
        }
        return 23;
    }

    /**
     * Collects, for each category, the best-rated slot values in four position groups. The groups
     * are rows 0-2 for position 0, rows 3-9 for positions 1-3 and 5, rows 10-16 for positions 4-12
     * except 5, and rows 17-22 for positions 13-15. The result is copied into lineups for each of
     * the 12 entries of formationWeights.
     */
    public final void buildCandidates (byte mode)
    {
        // set once the last row of a group has been filled; never reset
        int firstFull = 0;
        int secondFull = 0;
        int thirdFull = 0;
        int fourthFull = 0;
        short[][] candidates = new short[23][210];
        short[][] ratings = new short[23][210];
        // Covers the first cellBase + adultCount + countI teams, which is 87 with the initial
        // field values.
        for (short team = 0; team < cellBase + adultCount + countI; team++)
        {
            for (short member = 0; member < players[team].count; member++)
            {
                int placed = 0;
                int skipped = 0;
                short slotValue = players[team].getSlotValue (member);
                short playerPosition = players[team].getPlayerPosition (indexOfCell (team, slotValue));
                short category = (short) getIntProperty (slotValue, 10);
                short rating;
                // Only teams below cellBase use property 11, adjusted by property 26, and can be
                // skipped through queryValue. Other teams use property 5 unchanged.
                if (team < cellBase)
                {
                    short modifier = (short) getIntProperty (slotValue, 26);
                    rating = (short) getIntProperty (slotValue, 11);
                    if (queryValue (slotValue, 35, team, 0) == 1)
                        skipped = 1;
                    // With modifier 4 or less, rating drops by 1; 7-9 adds 1; 10 adds 2. For
                    // example, rating 6 with modifier 10 becomes 8, and 5 or 6 leaves it as is.
                    if (modifier <= 4)
                    {
                        --rating;
                    }
                    else if (modifier >= 7 && modifier <= 9)
                    {
                        ++rating;
                    }
                    else if (modifier == 10)
                    {
                        rating += 2;
                    }
                }
                else
                {
                    rating = (short) getIntProperty (slotValue, 5);
                }
                if (category < 0 || category > 210 || skipped != 0)
                    continue;
                // The first empty row of the group takes the value. Once the group's last row has
                // been filled, a later value replaces the first row whose rating it beats.
                if (playerPosition == 0)
                {
                    for (short row = 0; row < 3; row++)
                    {
                        if (candidates[row][category] == 0 && placed == 0)
                        {
                            candidates[row][category] = slotValue;
                            ratings[row][category] = rating;
                            placed = 1;
                            // firstFull stays 1 for the rest of the call, so replacement also
                            // applies to other categories, even where their rows are still empty.
                            if (row == 2)
                                firstFull = 1;
                        }
                    }
                    // When the new value landed in the last row on this same pass, placed is
                    // already 1, so the replacement loop changes nothing.
                    if (firstFull == 1)
                    {
                        for (short row = 0; row < 3; row++)
                        {
                            if (placed == 0 && rating > ratings[row][category])
                            {
                                candidates[row][category] = slotValue;
                                ratings[row][category] = rating;
                                placed = 1;
                            }
                        }
                    }
                }
                if ((playerPosition >= 1 && playerPosition <= 3) || playerPosition == 5)
                {
                    for (short row = 3; row < 10; row++)
                    {
                        if (candidates[row][category] == 0 && placed == 0)
                        {
                            candidates[row][category] = slotValue;
                            ratings[row][category] = rating;
                            placed = 1;
                            if (row == 9)
                                secondFull = 1;
                        }
                    }
                    if (secondFull == 1)
                    {
                        for (short row = 3; row < 10; row++)
                        {
                            if (placed == 0 && rating > ratings[row][category])
                            {
                                candidates[row][category] = slotValue;
                                ratings[row][category] = rating;
                                placed = 1;
                            }
                        }
                    }
                }
                if ((playerPosition >= 4 && playerPosition <= 12) && playerPosition != 5)
                {
                    for (short row = 10; row < 17; row++)
                    {
                        if (candidates[row][category] == 0 && placed == 0)
                        {
                            candidates[row][category] = slotValue;
                            ratings[row][category] = rating;
                            placed = 1;
                            if (row == 16)
                                thirdFull = 1;
                        }
                    }
                    if (thirdFull == 1)
                    {
                        for (short row = 10; row < 17; row++)
                        {
                            if (placed == 0 && rating > ratings[row][category])
                            {
                                candidates[row][category] = slotValue;
                                ratings[row][category] = rating;
                                placed = 1;
                            }
                        }
                    }
                }
                // Position 0 values never reach the last group because that group only accepts
                // positions 13 to 15.
                if (playerPosition < 13 || playerPosition > 15)
                    continue;
                for (short row = 17; row < 23; row++)
                {
                    if (candidates[row][category] == 0 && placed == 0)
                    {
                        candidates[row][category] = slotValue;
                        ratings[row][category] = rating;
                        placed = 1;
                        if (row == 22)
                            fourthFull = 1;
                    }
                }
                if (fourthFull != 1)
                    continue;
                for (short row = 17; row < 23; row++)
                {
                    if (placed == 0 && rating > ratings[row][category])
                    {
                        candidates[row][category] = slotValue;
                        ratings[row][category] = rating;
                        placed = 1;
                    }
                }
            }
        }
        // In mode 0 a random row 0-25 is drawn for each category. Rows 23-25 mean no record, so
        // about 23 in 26 categories are tried. A record is added only for a nonzero value below
        // bestScore2.
        if (mode == 0)
        {
            for (short category = 0; category < 210; category++)
            {
                int row;
                if ((row = Math.abs (random.nextInt ()) % 26) < 23)
                    if (candidates[row][category] < bestScore2 && (candidates[row][category] != 0))
                        addRecord2 (findOwner (candidates[row][category]), candidates[row][category], -1);
            }
        }
        for (short group = 0; group < 12; group++)
        {
            for (short row = 0; row < 23; row++)
            {
                // Owner lookup happens for every row, even empty ones; its result is only stored
                // when the candidate is nonzero.
                int findOwner = findOwner (candidates[row][formationWeights[group]]);
                if (mode == 0)
                {
                    byte present = 0;
                    if (candidates[row][formationWeights[group]] >= 1)
                        present = 1;
                    // Task 5/12 is only queued for candidates owned by the human player's index.
                    if (present == 1 && findOwner == playerIndex)
                        players[playerIndex].addTask (5, 12, -1, group, candidates[row][formationWeights[group]], -1);
                }
                // An empty candidate is stored as value -1 with owner -2. This is how findFreeSlot
                // tells free places apart from occupied ones.
                if (row < 3)
                {
                    if (candidates[row][formationWeights[group]] == 0)
                    {
                        lineups[group][row][0] = -1;
                        lineups[group][row][1] = -2;
                    }
                    else
                    {
                        lineups[group][row][0] = candidates[row][formationWeights[group]];
                        lineups[group][row][1] = (short) findOwner;
                    }
                }
                if (row >= 3 && row < 10)
                {
                    if (candidates[row][formationWeights[group]] == 0)
                    {
                        lineups[group][row][0] = -1;
                        lineups[group][row][1] = -2;
                    }
                    else
                    {
                        lineups[group][row][0] = candidates[row][formationWeights[group]];
                        lineups[group][row][1] = (short) findOwner;
                    }
                }
                if (row >= 10 && row < 17)
                {
                    if (candidates[row][formationWeights[group]] == 0)
                    {
                        lineups[group][row][0] = -1;
                        lineups[group][row][1] = -2;
                    }
                    else
                    {
                        lineups[group][row][0] = candidates[row][formationWeights[group]];
                        lineups[group][row][1] = (short) findOwner;
                    }
                }
                if (row >= 17 && row < 23)
                {
                    if (candidates[row][formationWeights[group]] == 0)
                    {
                        lineups[group][row][0] = -1;
                        lineups[group][row][1] = -2;
                    }
                    else
                    {
                        lineups[group][row][0] = candidates[row][formationWeights[group]];
                        lineups[group][row][1] = (short) findOwner;
                    }
                }
            }
        }
    }
}
