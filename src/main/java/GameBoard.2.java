import java.io.InputStream;
import java.util.Random;

public final class GameBoard {
    int[] tempValues = null;
    short viewStart;
    short viewEnd;
    byte cellBase = 20;
    byte maxSquad = 30;
    byte defaultSquad = 25;
    byte adultCount = 49;
    byte countI = 18;
    byte levelCount = 6;
    byte reserveCount = 23;
    short transferCount = 0;
    byte pickIndex = 0;
    short scoreLimit = 100;
    int selectedIndex = -1;
    int pendingIndex = -1;
    short[] primaryCodes;
    short[] secondaryCodes;
    Competition groupA;
    Competition groupB;
    Competition groupC;
    Competition groupD;
    Fixture[] fixtures;
    Team[] players;
    LeagueState state;
    Random random;
    boolean finished;
    boolean active;
    short rangeFrom;
    short rangeTo;
    byte[][][] cube;
    int actionCounter;
    byte mode;
    short bestValue;
    byte playerIndex;
    InputStream dataStream;
    String[][] textTable;
    int[][][] valueTable;
    boolean[][] flagTable;
    byte[] byteData;
    byte lastFlag;
    boolean bonusActive;
    byte activeLane;
    CMMIDlet midlet;
    int baseOffset;
    byte[] turnOrder;
    short[][] eventLog;
    public short[][] entries;
    short orderCount;
    short favoredIndex;
    short bestScore;
    byte codeAS;

    public final int[] pickThreeDistinct()
    {
        int[] n;
        int i;
        int x;
        boolean y;
        n = new int[3];
        n[2] = n[1] = n[0] = -1;
        // The upper bound depends on baseOffset: 0 gives 78, 1 gives 83, anything else 87, so the
        // draw range is 69..77, 69..82 or 69..86.
        int max = baseOffset == 0 ? 78 : baseOffset == 1 ? 83 : 87;
        // three distinct values between 69 and max - 1
        for (i=0;i<3;i++)
        {
            do
            {
                y = false;
                // Math.abs of the remainder keeps x in 69..max-1; the remainder's magnitude is
                // always below max-69, so the overflow case of Math.abs cannot arise here.
                x = Math.abs(random.nextInt()%(max-69)) + 69;
                // Comparing against all three slots works because unfilled slots hold -1, which
                // can never equal a drawn value; a repeat redraws, so the loop needs at least
                // three values in range, which every branch of max gives.
                if (x == n[0] || x == n[1] || x == n[2]) y = true;
                else n[i]=x;
            } while (y);
        }
        return n;
    }

    public final int getRankBonus(int ri)
    {
        // Linear in rank: rank 0 earns cellBase*500000, e.g. 10000000 with cellBase 20, and each
        // later rank 500000 less, so the last rank earns 500000.
        return ((cellBase-ri)*500000);
    }
    public final void adjustUnitRanks()
    {
        int i;
        int h;
        int position;
        int old_level;
        int new_level;
        // turnOrder must be rebuilt before reading positions; the loop below maps each unit i to
        // its finishing position h.
        buildPattern(0,0);
        position = 0;
        for (i=0;i<cellBase;i++)
        {
            for (h=0;h<cellBase;h++)
            {
                // If i never appears in turnOrder, position keeps the previous unit's value rather
                // than resetting.
                if (turnOrder[h] == i) position = h;
            }
            new_level = 0;
            if (position < 4) new_level = 1;
            else if (position >= 4 && position <= 7) new_level = 2;
            else if (position >= 8 && position <= 10) new_level = 3;
            else if (position >= 11 && position <= 13) new_level = 4;
            else if (position >= 14 && position <= 17) new_level = 5;
            else if (position >= 18 && position <= 20) new_level = 6;
            old_level = players[i].getLevel();
            // Lower old levels push new_level up and higher ones down, so movement depends on both
            // finish and current level.
            if (old_level == 0) new_level+=2;
            else if (old_level == 1) new_level++;
            else if (old_level == 3) new_level--;
            else if (old_level == 4) new_level--;
            else if (old_level == 5) new_level-=2;
            // These overrides run after the level shift, so an old level of 0 with position 0, 1
            // or 3 ends at a fixed value instead of the shifted one.
            if (old_level == 0 && position < 2) new_level = 1;
            if (old_level == 0 && position == 3) new_level = 2;
            if (new_level > 5) new_level = 5;
            if (new_level < 1) new_level = 1;
            // A 50% draw, taken only when flag 4 is set, lowers new_level by one after clamping,
            // so it can reach 0 here.
            if (Math.abs(random.nextInt()%2) == 0) if (isFlagSet2(players[i].flags, 4)) new_level--;
            // new_level only picks a direction: below 3 drops the stored level by one, above 3
            // raises it by one, exactly 3 leaves it; the result is then clamped to 0..5.
            if (new_level < 3) players[i].setLevel(old_level-1);
            if (new_level > 3) players[i].setLevel(old_level+1);
            if (players[i].getLevel() < 0) players[i].setLevel(0);
            if (players[i].getLevel() > 5) players[i].setLevel(5);
        }
    }
    public final void applyRoundRewards()
    {
        int tn;
        int card;
        buildPattern(0,0);
        // buildPattern must refresh turnOrder first; the player topping it counts toward codeAS.
        if (turnOrder[0] == playerIndex) codeAS++;
        for (tn=0;tn<cellBase;tn++)
        {
            card = getRankBonus(tn);
            players[turnOrder[tn]].balance+=card;
            players[turnOrder[tn]].budgets[1]+=card;
            if (players[turnOrder[tn]].teamId == playerIndex)
            {
                // The last three ranks get a different task with no amount; the others report the
                // bonus in units of 10000, e.g. 9500000 becomes 950.
                if (tn < cellBase-3) players[playerIndex].addTask(5,13,tn+1,-1,-1,card/10000);
                else players[playerIndex].addTask(5,16,99,-1,-1,-1);
            }
        }
        players[playerIndex].addTask(14,0,turnOrder[0],turnOrder[1],turnOrder[2],turnOrder[3]);
        // cube[k][baseOffset][0] and [1] are read as first and second place of three separate
        // rankings; each ranking's payouts follow.
        players[playerIndex].addTask(14,1,cube[1][baseOffset][0],cube[2][baseOffset][0],cube[3][baseOffset][0],-1);
        if (cube[2][baseOffset][0] == playerIndex)
        {
            players[playerIndex].addTask(14,2,playerIndex,1,200,-1);
            codeAS++;
        }
        if (cube[2][baseOffset][1] == playerIndex)
        {
            players[playerIndex].addTask(14,3,playerIndex,1,100,-1);
        }
        if (cube[1][baseOffset][0] == playerIndex)
        {
            players[playerIndex].addTask(14,2,playerIndex,2,200,-1);
            codeAS++;
        }
        if (cube[1][baseOffset][1] == playerIndex)
        {
            players[playerIndex].addTask(14,3,playerIndex,2,100,-1);
        }
        if (cube[3][baseOffset][0] == playerIndex)
        {
            players[playerIndex].addTask(14,2,playerIndex,3,600,-1);
            codeAS++;
        }
        if (cube[3][baseOffset][1] == playerIndex)
        {
            players[playerIndex].addTask(14,3,playerIndex,3,400,-1);
        }
        // Balance is credited for any index, but budgets[1] only for indices below 20, matching
        // the first cellBase units that take part in rank rewards.
        players[cube[1][baseOffset][0]].balance+=2000000;
        if (cube[1][baseOffset][0] < 20) players[cube[1][baseOffset][0]].budgets[1]+=2000000;
        players[cube[1][baseOffset][1]].balance+=1000000;
        if (cube[1][baseOffset][1] < 20) players[cube[1][baseOffset][1]].budgets[1]+=1000000;
        players[cube[2][baseOffset][0]].balance+=2000000;
        if (cube[2][baseOffset][0] < 20) players[cube[2][baseOffset][0]].budgets[1]+=2000000;
        players[cube[2][baseOffset][1]].balance+=1000000;
        if (cube[2][baseOffset][1] < 20) players[cube[2][baseOffset][1]].budgets[1]+=1000000;
        players[cube[3][baseOffset][0]].balance+=6000000;
        if (cube[3][baseOffset][0] < 20) players[cube[3][baseOffset][0]].budgets[1]+=6000000;
        players[cube[3][baseOffset][1]].balance+=4000000;
        if (cube[3][baseOffset][1] < 20) players[cube[3][baseOffset][1]].budgets[1]+=4000000;
        // Runs after all payouts so removals cannot affect who was credited.
        removeDeadUnits();
        return;
    }
    public final int getCategory(int x)
    {
        // Ranges are checked in order; 36 and any value in the gap fall through to -1.
        if (x < cellBase) return 0;
        if (x > cellBase+adultCount) return 1;
        if (x >= 20 && x <= 26) return 8;
        if (x >= 27 && x <= 31) return 2;
        if (x >= 32 && x <= 35) return 6;
        if (x >= 37 && x <= 40) return 5;
        if (x >= 41 && x <= 44) return 4;
        if (x >= 45 && x <= 49) return 3;
        if (x >= 50 && x <= 53) return 7;
        if (x >= 54 && x <= 70) return 9;

        return -1;
    }

    public final String getFormattedValue(int x)
    {
        int index = Integer.parseInt(getProperty(x,10));
        // Out-of-range values fall back to 1; the text table is addressed as tens row and units
        // column, e.g. 57 reads row 5 column 5.
        if (index < 0 || index > 128) index = 1;
        return getTextAt(7, index/10, index%10);
    }
    public final int calcReward(int tn, int index)
    {
        int var = players[tn].getLevel();
        // Lower levels give more: level 0 multiplies by 6, level 5 by 1; e.g. level 2 and property
        // 5 of 10 gives 4*10*15000 = 600000.
        int val = (6-var)*(getIntProperty(index,5))*15000;
        int ti;
        int tt;
        // Property 2 above 31 cuts the value: to 80%, 60% above 33, half above 35.
        if ((ti=getIntProperty(index,2)) > 35) val/=2;
        else if (ti > 33) val = val*6/10;
        else if (ti > 31) val=val*8/10;
        tt=0;
        // tn of -1 skips the lookup, so tt stays 0 and the value is halved.
        if (tn != -1) tt = players[tn].getPlayerPosition(indexOfCell(tn,index));
        if (tt == 0) val/=2;
        else if (tt >= 1 && tt <= 6) val = val*2/3;
        else if (tt >= 10 && tt <= 12) val = val*4/3;
        else if (tt >= 13) val = val*3/2;
        return val;
    }
    public final String getGroupString(int gn)
    {
        String ss = "";
        int aa=0;
        // Every three consecutive numbers share one label; 21 and above, and negatives, all use
        // label 7.
        if (gn >= 0 && gn < 3) aa=0;
        else if (gn >= 3 && gn < 6) aa = 1;
        else if (gn >= 6 && gn < 9) aa = 2;
        else if (gn >= 9 && gn < 12) aa = 3;
        else if (gn >= 12 && gn < 15) aa = 4;
        else if (gn >= 15 && gn < 18) aa = 5;
        else if (gn >= 18 && gn < 21) aa = 6;
        else aa = 7;
        ss = getTextAt(2,2,aa);
        return ss;
    }
    public final void removeDeadUnits()
    {
        int tn;
        int h;
        int result;
        int niv;
        int val;
        for (tn=0;tn<cellBase;tn++)
        {
            for (h=0;h<players[tn].count;h++)
            {
                result=0;
                // Higher property 2 raises removal odds: 1 in 2 above 38, 1 in 8, 1 in 15, 1 in
                // 250 down to above 30; 30 or less never.
                if ((val=getIntProperty(players[tn].getSlotValue(h),2)) > 38 && Math.abs(random.nextInt()%2) == 0) result = 1;
                else if (val > 36 && val <= 38 && Math.abs(random.nextInt()%8) == 0) result = 1;
                else if (val > 34 && val <= 36 && Math.abs(random.nextInt()%15) == 0) result = 1;
                else if (val > 30 && val <= 34 && Math.abs(random.nextInt()%250) == 0) result = 1;
                // This reads the position from playerIndex's unit, not from unit tn.
                if ((val=players[playerIndex].getPlayerPosition(h)) == 0) niv=0;
                else if (val >= 1 && val < 7) niv = 1;
                else if (val >= 7 && val < 14) niv = 2;
                else niv = 3;
                // Removal happens only while computeNeed for that band exceeds 1, so a side never
                // drops below that need this way.
                if (result == 1 && players[tn].computeNeed(niv) > 1) {
                    if (tn == playerIndex)
                        players[tn].addTask(5, 17, -1, players[tn].getSlotValue(h), -1, -1);
                    clearReferences(players[tn].getSlotValue(h), tn, true, -1);
                    // Removing a slot shifts later slots down while h still advances, so the next
                    // slot is skipped this pass.
                    players[tn].removePlayer(players[tn].getSlotValue(h));
                }
            }
        }
        return;
    }


    public final int findUnitIndex(int var)
    {
        int tn;
        // Searches every unit, including the adult and countI groups beyond the first cellBase.
        for (tn=0;tn<cellBase+adultCount+countI;tn++)
        {
            if (players[tn].teamId == var) return tn;
        }
        return -1;
    }

    public final void advanceTurn()
    {
        // Day 365 and day 320 trigger full turn processing and round rewards before the day's
        // normal work.
        if (bestValue == 365) processTurn();
        if (bestValue == 320) applyRoundRewards();
        int i;
        int tn;
        int n;
        n=0;
        for (i=0;i<orderCount;i++)
        {
            // Entries whose cell no longer exists are dropped; a pending order on that target is
            // moved to the new owner or deleted if there is none.
            if (indexOfCell(entries[i][0],entries[i][1]) == -1)
            {
                if ((tn = indexOfPendingTarget(entries[i][1])) != -1)
                    if ((n = findOwner(entries[i][1])) != -1) eventLog[tn][2] = (short)n;
                    else deletePendingOrder(tn);
                // Removing while iterating forward may shift the following entry into slot i, so
                // it is not checked this pass.
                removeEntry(entries[i][1]);
            }
        }
        lastFlag = 0;
        activeLane = -1;
        if (finished && baseOffset == 0)
        {
            if (bestValue == 5) players[playerIndex].addTask(10,0,-1,-1,-1,-1);
            else if (bestValue == 18) players[playerIndex].addTask(10,1,-1,-1,-1,-1);
            else if (bestValue == 10) players[playerIndex].addTask(10,2,-1,-1,-1,-1);
            else if (bestValue == 18) players[playerIndex].addTask(10,3,-1,-1,-1,-1);
            else if (bestValue == 8) players[playerIndex].addTask(10,4,-1,-1,-1,-1);
            else if (bestValue == 40) players[playerIndex].addTask(10,5,-1,-1,-1,-1);
            else if (bestValue == 25) players[playerIndex].addTask(10,6,-1,-1,-1,-1);
        }
        int bb;
        boolean clr = false;
        // A trade event is raised only while active; its level comes from a weighted mean where
        // the high attribute counts three times, over a divisor of 6.
        if (!((bb=checkTrade((int)bestValue)) == -1) && active)
        {
            clr = true;
            midlet.canvas.eventType = (byte)bb;
            bb=(3*costFor(players[playerIndex].getAttributeHigh())+costFor(players[playerIndex].getAttributeLow())+costFor(players[playerIndex].getSkillLow())+costFor(players[playerIndex].getSkillHigh()))/6;
            if (bb < 40) midlet.canvas.eventLevel = 9;
            else if (bb < 80) midlet.canvas.eventLevel = 7;
            else if (bb < 120) midlet.canvas.eventLevel = 5;
            else midlet.canvas.eventLevel = 2;
        }
        else clr = false;
        bonusActive = clr;
        mode=0;
        boolean ok = advanceDate();
        // advanceDate may set mode; the day counter only advances when mode stays 0.
        if (mode == 0)
        {
            bestValue++;
        }
        runTurnEvents(ok);

        if (!(groupB.scheduleIndex(groupB.round+1) == -1))
        {
            // Each later competition prepares its next round six days before that round's day; -1
            // means no round is scheduled.
            if (groupB.matchDays[groupB.scheduleIndex(groupB.round+1)] == bestValue+6) groupB.prepareNextRound();
        }
        if (!(groupC.scheduleIndex(groupC.round+1) == -1))
        {
            if (groupC.matchDays[groupC.scheduleIndex(groupC.round+1)] == bestValue+6) groupC.prepareNextRound();
        }
        if (!(groupD.scheduleIndex(groupD.round+1) == -1))
        {
            if (groupD.matchDays[groupD.scheduleIndex(groupD.round+1)] == bestValue+6) groupD.prepareNextRound();
        }
        int nn=-1;
        boolean fi=false;
        // At most one competition plays per day, checked in order A to D.
        if (groupA.isMatchDay())
        {
            nn=0;
            groupA.matchesPlayed++;
            fi=groupA.playMatch(bestValue,playerIndex);
            activeLane = 0;
        }
        else if (groupB.isMatchDay())
        {
            nn=1;
            groupB.matchesPlayed++;
            fi=groupB.playMatch(bestValue,playerIndex);
            activeLane = 1;
        }
        else if (groupC.isMatchDay())
        {
            nn=2;
            groupC.matchesPlayed++;
            fi=groupC.playMatch(bestValue,playerIndex);
            activeLane = 2;
        }
        else if (groupD.isMatchDay())
        {
            nn=3;
            groupD.matchesPlayed++;
            fi=groupD.playMatch(bestValue,playerIndex);
            activeLane = 3;
        }
        // lastFlag 1 or 2 records the match outcome; with no match, activeLane returns to -1.
        if (!(nn == -1) && fi)
        {
            lastFlag = 1;
        }
        else if (!(nn == -1) && !fi)
        {
            lastFlag = 2;
        }
        else activeLane = -1;
        for (tn=0;tn<20;tn++)
        {
            players[tn].averagePoints();
        }
    }
    public final void runTurnEvents(boolean x)
    {
        int tn;
        purgeRecords();
        if (bestValue == 47 || bestValue == 75 || bestValue == 145 || bestValue == 194 || bestValue == 245 || bestValue == 322) buildCandidates((byte)0);
        midlet.canvas.activeTeam = -1;
        // From day 27 to 299, actionCounter resets on days where bestValue mod 30 is 1, e.g. 31,
        // 61, 91.
        if (bestValue > 26 && bestValue < 300 && bestValue%30==1) actionCounter=0;
        System.currentTimeMillis();

        updateRecords();
        for (tn=0;tn<cellBase;tn++) rollSpawns(tn);
        if (bestValue == 308)
        {
            short v;
            if ((v=findBest(0,1)) > 0)
            {
                players[playerIndex].addTask(14,13,v,0,1,-1);
                addToProperty(v,11,1);
            }
            if ((v=findBest(1,1)) > 0)
            {
                players[playerIndex].addTask(14,13,v,1,1,-1);
                addToProperty(v,11,1);
            }
        }
        // Weekly jobs are keyed by bestValue mod 7, so each runs once every seven days on a fixed
        // weekday.
        if (bestValue % 7 == 5) applyRules(99,(int)playerIndex,false);
        if (bestValue > 50 && bestValue < 300 && x)
        {
            short v;
            if ((v=findBest(0,0)) > 0)
            {
                players[playerIndex].addTask(14,13,v,0,0,-1);
                addToProperty(v,11,1);
            }
            if ((v=findBest(1,0)) > 0)
            {
                players[playerIndex].addTask(14,13,v,1,0,-1);
                addToProperty(v,11,1);
            }

            for (tn=0;tn<cellBase;tn++) adjustStats((short)tn);
        }
        selectedIndex=-1;
        if (bestValue % 64 == 1) assignTopThree();
        if (bestValue % 7 == 1)
        {
            for (tn=0;tn<cellBase;tn++)
                adjustScore(tn);
        }

        System.currentTimeMillis();
        if (bestValue % 7 == 4)
        {
            updateCards();
        }
        if (bestValue%14 == 2) processPendingEffects();
        if (bestValue%14 == 3) ageTimers();
        if (bestValue%7 == 6) applyGroupData();
        runAiTurn();
        processOrders();
        processMoves();
        // Budgets refresh on day 180, and also on day 2 when baseOffset is above 0.
        if (bestValue == 180 || ((baseOffset > 0 && bestValue == 2)))
        {
            for (tn=0;tn<cellBase;tn++)
            {
                players[tn].updateBudget();
                if (tn == playerIndex) players[playerIndex].addTask(5,2,-1,-1,-1,players[playerIndex].budgets[0]/10000);
            }
        }
        // Every 21 days one quarter of the 20 units is processed, cycling through 0-5, 5-10, 10-15
        // and 15-20 by week number mod 4.
        if (bestValue % 21 == 3 && bestValue > -1)
        {
            if ((bestValue/7)%4==0) processRange(0,5);
            else if ((bestValue/7)%4==1) processRange(5,10);
            else if ((bestValue/7)%4==2) processRange(10,15);
            else if ((bestValue/7)%4==3) processRange(15,20);
        }
    }
    public final void processPendingEffects()
    {
        int tn;
        int h;
        for (tn=0;tn<cellBase;tn++)
        {
            for (h=0;h<players[tn].count;h++) {
                // Counts down property 38 by one every 14 days, stopping at 0.
                if (getIntProperty(players[tn].getSlotValue(h), 38) > 0)
                    addToProperty(players[tn].getSlotValue(h), 38, -1);
            }
        }
    }
    public final void updateAllUnits()
    {
        int tn;

        for (tn=0;tn<cellBase;tn++)
        {
            assignRandomSlot(tn);
            if (tn != playerIndex) players[tn].resetTasks();
        }
        return;
    }

    // Negative results flag a lineup problem; a positive one is the number of empty slots.
    public final int checkFormation(int tn, boolean aah)
    {
        int i;
        int ff=0,fff=0;
        byte x=0;
        boolean f=false;
        boolean f3=false;
        byte bb=0;
        for (i=0;i<players[tn].count;i++)
        {
            if (recordIndex(players[tn].getSlotValue(i)) != -1) x++;
            else if (scheduleValue(players[tn].getSlotValue(i)) != -1) x++;
        }
        // f3 is set when fewer units are available than slots, after excluding those listed in
        // records or schedule.
        if (players[tn].count-x < state.slotLimit) f3=true;
        for (i=0;i<state.slotLimit;i++)
        {
            if (players[tn].lineup[i] == -1) bb++;
            if (players[tn].getPlayerPosition(indexOfCell(tn,players[tn].lineup[i])) == 0 && !(players[tn].lineup[i] == -1)) f = true;
        }
        // Empty slots that could not be filled anyway are subtracted so they are not reported as
        // missing.
        if (f3) bb-=(state.slotLimit-(players[tn].count-x));
        for (i=0;i<state.slotLimit;i++)
        {
            // Any listed unit in the lineup is an error: -1 for a record, -2 for a schedule entry.
            if (!(recordIndex(players[tn].lineup[i]) == -1)) return -1;
            if (!(scheduleValue(players[tn].lineup[i]) == -1)) return -2;
        }
        for (i=0;i<11;i++)
        {
            if (favoredIndex == players[tn].lineup[i]) ff = 1;
            if (bestScore == players[tn].lineup[i]) fff = 1;
        }
        // Returns -3 when neither favoredIndex nor bestScore is among the first 11 slots and no
        // slot is open.
        if (ff == 0 && fff == 0 && bb <= 0) return -3;
        if (bb > 0) return bb;
        x=(byte)(state.slotLimit-(players[tn].count-x));
        if (aah && f3)
        {
            if (f == false && players[tn].lineup[0] == -1)
            {
                // -5 and -4 are marker values for slots left open because too few units exist;
                // slot 0 always gets -5.
                players[tn].lineup[0] = -5;
            }
            if (x != 0)
            {
                for (i=0;i<state.slotLimit;i++)
                {
                    if (players[tn].lineup[i] == -1) players[tn].lineup[i] = -4;
                    if (players[tn].lineup[0] == -4) players[tn].lineup[0] = -5;
                }
                return -4;
            }
        }
        return 0;
    }
    public final short chooseBestTarget(short tn, short player, short pppg)
    {
        short i;
        short pt = -1;
        short h = 0;
        byte xp,att,wi;
        byte bb=0;
        int n=0;
        short blim=0;
        // Field units consider state.slotLimit entries, lineup units the first 11.
        if (player == 1) blim=(short)state.slotLimit;
        else blim = (short)11;
        for (i=0;i<blim;i++)
        {
            if (player == 0) bb = (byte)players[tn].getPlayerPosition(indexOfCell(tn,players[tn].lineup[i]));
            else bb = (byte)players[tn].getPlayerPosition(indexOfCell(tn,state.playerCodes[pppg][i]));
            // Position sets a base of 10 to 30; each later stage adds to the previous one, so the
            // final score is base plus 10 or 20, plus 5 to 30, plus 5 to 20.
            if (bb == 0) n = 15;
            else if (bb == 2)  n=20;
            else if (bb == 5 || bb == 8) n=30;
            else if (bb == 11 || bb == 14) n=20;
            else n = 10;
            if (player == 0) {
                // An empty property uses a default: 26 for property 2, 30 for the costs.
                if (getProperty(players[tn].lineup[i],2).compareTo("") == 0) att=26;
                else att = (byte)getIntProperty(players[tn].lineup[i],2);
                if (getProperty(players[tn].lineup[i],14).compareTo("") == 0) xp=30;
                else xp = (byte)costFor(getIntProperty(players[tn].lineup[i],14));
                if (getProperty(players[tn].lineup[i],13).compareTo("") == 0) wi=30;
                else wi = (byte)costFor(getIntProperty(players[tn].lineup[i], 13));
            }
            else {
                if (getProperty(state.playerCodes[pppg][i],2).compareTo("") == 0) att=26;
                else att = (byte)getIntProperty(state.playerCodes[pppg][i],2);
                if (getProperty(state.playerCodes[pppg][i],14).compareTo("") == 0) xp=30;
                else xp = (byte)costFor(getIntProperty(state.playerCodes[pppg][i],14));
                if (getProperty(state.playerCodes[pppg][i],13).compareTo("") == 0) wi=30;
                else wi = (byte)costFor(getIntProperty(state.playerCodes[pppg][i], 13));
            }
            if (att >= 24 && att <= 35) att = (byte)(n+20);
            else att = (byte)(n+10);
            if (xp >= 80) xp = (byte)(att+30);
            else if (xp >= 40) xp = (byte)(att+15);
            else xp = (byte)(att+5);
            if (wi >= 80) wi = (byte)(xp+20);
            else if (wi >= 40) wi = (byte)(xp+10);
            else wi = (byte)(xp+5);
            if (wi > h)
            {
                if (player == 0) {
                    pt = players[tn].lineup[i];
                    h = wi;
                }
                else if (state.playerState[pppg][i][1] == 0) {
                    pt = i;
                    h = wi;
                }
            }
        }
        return pt;
    }
    public final int getTypeValue(int m)
    {
        int vv;
        vv=m;
        // remap the type index before looking up its weight
        if (m == 0) vv = 1;
        else if (m == 1) vv = 3;
        else if (m == 2) vv = 11;
        else if (m == 3) vv = 4;
        else if (m == 4) vv = 6;
        else if (m == 5) vv = 7;
        else if (m == 6) vv = 0;
        else if (m == 7) vv = 9;
        else if (m == 8) vv = 10;
        else if (m == 9) vv = 2;
        else if (m == 10) vv = 5;
        else if (m == 11) vv = 8;
        // Each type index is first remapped, then given a weight; any index above 11 keeps its
        // value and gets weight 1.
        if (vv == 8) return 8;
        else if (vv == 5 || vv == 3) return 4;
        else if (vv == 4 || vv == 7) return 20;
        else if (vv == 1 || vv == 9 || vv == 2 || vv == 6) return 10;
        else if (vv == 10) return 16;
        else if (vv == 0) return 2;
        else if (vv == 11) return 25;
        else return 1;

    }

}
