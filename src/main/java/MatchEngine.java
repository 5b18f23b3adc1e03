/**
 * Simulates one football match between two sides and records its outcome. setupMatch resets the
 * per-match state, loads both squads into the side-indexed arrays, picks a strategy and computes
 * skill values with updateSkills; it calls playMatch itself only for an unwatched match. playMatch
 * plays each half through playPhase, which calls playMinute once per minute. playMinute hands a
 * random player to resolve, which chains duels, passes, set pieces and shots through attack. Every
 * event key passes through emit, which first applies the key's effect with applyEvent and then,
 * for a watched match, shows its text and paces the screen. Both emit and applyEvent read the
 * shared cursor (side, otherSide, currentSlot, targetSlot, teammateSlot), so the order in which
 * callers set it decides which players each effect and line refers to.
 */
public final class MatchEngine {
	/**
	 * Shared game object: clubs, player properties, text tables, the random source and the canvas
	 * all go through it. Only the one-argument constructor sets it, and reset and setupMatch use
	 * it at once.
	 */
	GameBoard game;

	/**
	 * Current minute. It stays below 120 during normal and extra time, and playMatch sets it to
	 * 120 before any shootout. applyEvent uses this to tell shootout kicks apart, because its log,
	 * rating and goal-count updates all check clock<120.
	 */
	int clock=0;
	/**
	 * Added to clock when a minute is written to the logs and subtracted in playPhase's minute
	 * checks; playPhase sets it to 0 at the start of each half.
	 */
	int clockOffset=0;
	/**
	 * playPhase reads it to choose the half-start and half-end keys.
	 */
	boolean firstHalf=true;
	
	/**
	 * Per side, up to three changes stored as [incoming code, outgoing code]; reset fills every
	 * entry with -1, and substitute appends while substitutionCount is below 3.
	 */
	int[][][] substitutions=new int[2][3][2];
	int[] substitutionCount=new int[2];

	/**
	 * Goals per side for the current period of play. The shootout reuses it, and playMatch puts
	 * the pre-shootout score back afterwards.
	 */
	byte[] scores=new byte[2];
	/**
	 * Team index per side, 0 home and 1 away, with -1 until setupMatch sets them; userPlays,
	 * sideOf and the result updates compare against these.
	 */
	byte[] teams=new byte[2];
	
	/**
	 * Row of text table 3, whose columns give the position code of each of the eleven starters.
	 * changeFormation keeps it within 0..23, and updateSkills uses formations%3 for its row
	 * bonuses.
	 */
	byte[] formations=new byte[2];
	/**
	 * Tactic per side, read by chemistry, tacticBonus and strategyBonus; each gives values for
	 * 0..9 and 0 for anything else.
	 */
	byte[] tactics=new byte[2];
	/**
	 * Passed to rollEvent as its severity; chemistry also checks it together with defense.
	 */
	byte[] aggression=new byte[2];
	byte[] defense=new byte[2];
	/**
	 * Holds the captain's player code until a squad loader finds that code in a slot and replaces
	 * it with the slot index, which computeStrength then reads.
	 */
	short[] captains=new short[2];
	
	/**
	 * Club level per side. winsContest scales a rating by 3/2, 5/4 or 7/6 for styles 0, 1 or 2 and
	 * leaves other styles unscaled, so style 0 gets the largest boost; tempoDelta and the
	 * pre-match lines also compare these values.
	 */
	byte[] styles=new byte[2];

	/**
	 * Two colour values per side; setupMatch swaps the away pair when its first colour equals the
	 * home team's first colour.
	 */
	int[][] kitColours=new int[2][2];
	/**
	 * [side][column][row] flags for grid positions 1..15, where position x sits at column (x-1)%3
	 * and row (x-1)/3; for example, position 8 is column 1, row 2. updateSkills rebuilds the grid,
	 * and findSlotLeft and findSlotRight search it.
	 */
	boolean[][][] positionFilled=new boolean[2][3][5];
	
	String[] teamNames=new String[2];
	
	/**
	 * Counts every attack call that found a keeper, penalties included.
	 */
	int shotCount=0;
	
	/**
	 * Strategy 0..7 set by pickStrategy; strategyBonus adds +5 or -5 to every skill when a side's
	 * tactic matches or clashes with it.
	 */
	byte strategy=0;
	String strategyLabel;
	
	/**
	 * -1 for an unwatched match, otherwise the side index of the user's club. Display, pauses,
	 * queued lines and waiting for input all require it to be set.
	 */
	byte userSide=-1;

	/**
	 * The player arrays below are sized from this value at construction, so changing it later
	 * would not resize them. Slots 0..10 start on the pitch and 11..17 start on the bench.
	 */
	byte slotLimit=18;
	/**
	 * Player code per side and slot. loadSquads fills negative entries with generated codes
	 * 2002..2019, and applyEvent treats codes from 2002 up as generated players.
	 */
	short[][] playerCodes=new short[2][slotLimit];
	
	//0-match rating,1-status,2-goals,3-assists,4-cards,5-position,6-skill,
	//7-kind,8-order,9-energy,10-form
	byte[][][] playerState=new byte[2][slotLimit][11];
	
	//1-main position, 2-second position, 3-kind
	byte[][][] playerAttr=new byte[2][slotLimit][4];

	/**
	 * When true, the watched match shows only the rated keys for the user's club and does not stop
	 * for input. playMatch sets it back to false at full time.
	 */
	boolean skipCommentary=false;
	/**
	 * Text that the canvas draws. emit, showLines, setupMatch and playPhase overwrite it.
	 */
	String message="";
	
	/**
	 * Code of the player with the highest match rating found in playMatch, with ties going to more
	 * goals; only competition 0 credits this player with property 17.
	 */
	short manOfTheMatch=-1;
	/**
	 * Shared cursor read by applyEvent and the text lookup. side attacks and otherSide defends,
	 * currentSlot is the acting player, targetSlot the opponent, and teammateSlot the receiver or
	 * the incoming substitute. Each emit uses whatever values are set at that moment.
	 */
	int currentSlot=0;
	int targetSlot=0;
	int teammateSlot=0;
	int side=0;
	int otherSide=0;
	/**
	 * Grid position of the player on the ball, set by resolve; attack sets it to 16.
	 */
	int phase=0;
	/**
	 * Target grid position chosen by setActionSlot, which resolve then replaces with the filled
	 * position that findSlotLeft returns.
	 */
	int action=0;
	/**
	 * Slot of the last acting player whose key was a pass key. playMinute clears it every minute,
	 * and a goal credits an assist to it when it differs from the scorer.
	 */
	byte lastPasser=-1;
	
	/**
	 * Starts at 50 and moves up for each home pass and down for each away pass in resolve;
	 * playPhase clamps it to 0..99 after every minute.
	 */
	int homeMeter=50;
	/**
	 * Starts at 50; home events push it up and away events push it down, with a goal moving it by
	 * 8. emitCommentary reads it after minute 70.
	 */
	int momentum=50;
	
	/**
	 * Goals and saves from attack, plus random minutes, add to these counters.
	 */
	int homeStat;
	int awayStat=0;
	/**
	 * Missed shots from attack, plus random minutes, add to these counters.
	 */
	int homeFouls;
	int awayFouls=0;
	/**
	 * Stoppages from rollEvent results in resolve, plus random minutes, add to these counters.
	 */
	int homeBlocks;
	int awayBlocks=0;
	/**
	 * Set by applyEvent: 0 for no card, 1 after a card is added to the count, 2 after a direct
	 * send-off.
	 */
	int lastCard=0;
	/**
	 * Competition 0 enables attendance totals, man-of-the-match credit, candidate collection and
	 * commentary. Competition 3 enables the skill floor and seven venue texts.
	 */
	byte competitionIndex;
	
	/**
	 * fixtureRow and fixtureColumn locate this match in the competition's fixture table. Entries 2
	 * and 3 take the score and entries 4 and 5 the deciding values; a second leg reads the
	 * previous row at the same column.
	 */
	byte rowIndex, fixtureRow, fixtureColumn;
	/**
	 * These flags are only compared with 1. decidingLeg forces extra time and a shootout on a
	 * level result, twoLegged with leg 2 adds the first leg's score, and neutralVenue uses the
	 * venue text instead of the ground text.
	 */
	byte decidingLeg;
	byte twoLegged, neutralVenue;
	/**
	 * Event list per side, with each entry written as ",<type><player text>|<minute>". Type 1 is
	 * written for goals, 2 for send-offs, 3 for injuries and 4 for penalties that are not scored.
	 */
	String homeLog,awayLog;
	/**
	 * Lines to show after the user resumes. A leading "|" marks a comma-separated list that
	 * showLines shows one part at a time.
	 */
	String pendingText="";
	/**
	 * Serves several purposes. resolve sets 143 just before a penalty so the goal's log entry adds
	 * " - pen". A watched goal sets 50, which makes emit pause for 14 steps of 200 ms. An injury
	 * to the user's player sets 66 together with injuryChangePending.
	 */
	int pendingDelay=0;
	/**
	 * computeAttendance result for the home team; it also chooses the pre-match crowd line.
	 */
	int attendance=0;
	/**
	 * Half-time score text, set only when the match is watched.
	 */
	String scoreText="";
	/**
	 * 0 during play. playMatch sets it to 1 after full time, so the final lines are shown without
	 * the per-line sleep.
	 */
	int round=0;
	
	/**
	 * Set when the user's player is injured and a change is still allowed; waitForInput clears it.
	 * stopForIncident makes emit wait for the user after the current line, and inShootout is true
	 * only while the shootout runs.
	 */
	boolean injuryChangePending=false;
	boolean stopForIncident=false;
	boolean inShootout=false;
	
	/**
	 * Up to five follow-up lines, each stored as [key, side, slot, second slot]. queueEvent drops
	 * any beyond five, and emit shows and clears them.
	 */
	short[][] queuedEvents=new short[5][4];
	int queuedCount=0;
	/**
	 * Holds the value returned by addInjury for a real player, or 2 or 3 at random for a generated
	 * one.
	 */
	byte injuryType=0;

	String venueText="";
	
	MatchEngine()
	{
		teams[0]=-1;
		teams[1]=-1;
	}
	
	MatchEngine(GameBoard g)
	{
		this.game=g;
		teams[0]=-1;
		teams[1]=-1;
	}
	
	/**
	 * Clears the per-match counters, logs, substitutions and flags, and sets the canvas busy flag.
	 * Player arrays, formations and userSide are left as they are; setupMatch and the squad
	 * loaders overwrite them afterwards.
	 */
	public void reset() {
		for (int x=0;x<2;x++){
			for (int a=0;a<3;a++){
				for(int b=0;b<2;b++){
					substitutions[x][a][b]=-1;
				}
			}
			substitutionCount[x]=0;
		}
		game.midlet.canvas.busy=true;
		shotCount=0;
		
		teams[0]=-1;
		teams[1]=-1;
		
		scores[0]=0;
		scores[1]=0;
		
		venueText="";
		
		homeMeter=50;
		momentum=50;
		
		awayStat=0;
		homeStat=0;
		
		awayFouls=0;
		homeFouls=0;
		
		awayBlocks=0;
		homeBlocks=0;
		
		clock=0;
		
		firstHalf=true;
		
		homeLog="";awayLog="";
		round=0;
		skipCommentary=false;
		
		pendingText="";
		injuryChangePending=false;
		stopForIncident=false;
	}

	/**
	 * Plays the whole match, or rolls its score, and then settles it. A level deciding match gets
	 * extra time and possibly a shootout. Afterwards the fixture entries, player properties,
	 * cards, suspensions, club results and manager records are written. It must follow setupMatch,
	 * which loads the squads and skills it reads.
	 */
	public void playMatch(){
		boolean quickResult=false;
		Player competition=game.getCompetition(competitionIndex);
		// A row with more than 10 fixtures in an unwatched match makes it a quick result. The
		// score is then rolled without any match events.
		if (competition.fixtures[fixtureRow].length>10 && userSide==-1){
			quickResult=true;
		}
		
		// Only a watched match builds the canvas pattern and shows the pre-match talk, which is
		// emitCommentary called with minute -1.
		if(userSide!=-1){
			game.buildPattern(0,0);
			emitCommentary(-1);
		}
		
		if (!quickResult){
			// Each half is a playPhase call over a range of minutes. Between the halves, a watched
			// match without skipCommentary stops so the user can act before the second half.
			playPhase(0,45);
			firstHalf=false;
			clock=45;
			if(userSide!=-1){
				scoreText=scores[0]+"-"+scores[1];
				if(!skipCommentary){
					game.midlet.canvas.waiting=true;
					waitForInput();
				}
			}
			
			playPhase(45,90);
			// This wait happens only if something in the second half set waiting again.
			if(userSide!=-1 && game.midlet.canvas.waiting && !skipCommentary){
				waitForInput();
			}
		}
		else {
			//result is rolled directly, without events
			scores[0]=(byte) game.rollGoals(styles[0],styles[1],true);
			scores[1]=(byte) game.rollGoals(styles[1],styles[0],false);
		}
		
		int homeTotal=-1; int awayTotal=-2;
		// For a second leg the first-leg result is added, with the columns swapped because home
		// and away are reversed. homeTotal and awayTotal start at -1 and -2 so they are never equal
		// unless they are set.
		if(twoLegged==1 && competition.leg==2){
			//second leg: add the first leg result
			homeTotal=scores[0]+competition.fixtures[fixtureRow-1][fixtureColumn][3];
			awayTotal=scores[1]+competition.fixtures[fixtureRow-1][fixtureColumn][2];
		}
		else if(decidingLeg==1){
			homeTotal=scores[0];
			awayTotal=scores[1];
		}
		
		// Level result in a deciding match. A quick result skips extra time and goes straight to
		// the totals, with clock set to 120.
		if(decidingLeg==1 && awayTotal==homeTotal){
			if(!quickResult){
				//extra time
				emit(320);
				// Extra time reuses playPhase as two 15-minute halves. There is no added time,
				// because playPhase adds it only at minutes 44 and 89.
				firstHalf=true;
				clock=90;
				playPhase(90,105);
				firstHalf=false;
				clock=105;
				if(userSide!=-1){
					scoreText=scores[0]+"-"+scores[1];
					if(!skipCommentary){
						game.midlet.canvas.waiting=true;
						waitForInput();
					}
				}
				playPhase(105,120);
				if(userSide!=-1 && game.midlet.canvas.waiting && !skipCommentary){
					waitForInput();
				}
			}
			// From here clock is 120, so shootout goals change scores but not player goal counts,
			// ratings or logs.
			clock=120;
			
			if(twoLegged==1 && competition.leg==2){
				homeTotal=scores[0]+competition.fixtures[fixtureRow-1][fixtureColumn][3];
				awayTotal=scores[1]+competition.fixtures[fixtureRow-1][fixtureColumn][2];
			}
			else if(decidingLeg==1){
				homeTotal=scores[0];
				awayTotal=scores[1];
			}
			
			// Both pairs of entries get the totals. If a shootout follows, entries 4 and 5 are
			// then overwritten with the negated shootout scores; for example, a 4-3 shootout
			// stores -4 and -3.
			competition.fixtures[fixtureRow][fixtureColumn][4]=(byte)homeTotal;
			competition.fixtures[fixtureRow][fixtureColumn][5]=(byte)awayTotal;
			competition.fixtures[fixtureRow][fixtureColumn][2]=(byte)homeTotal;
			competition.fixtures[fixtureRow][fixtureColumn][3]=(byte)awayTotal;
			
			if(homeTotal==awayTotal){
				//goes to penalties
				inShootout=true;
				emit(321);
				// played keeps the score from open play, because penaltyShootout resets scores and
				// counts the kicks into it.
				byte[] played={scores[0],scores[1]};
				penaltyShootout();
				
				competition.fixtures[fixtureRow][fixtureColumn][4]=(byte)-scores[0];
				competition.fixtures[fixtureRow][fixtureColumn][5]=(byte)-scores[1];
				
				// The shootout only ends on unequal scores, so side is always the winner that the
				// 323 line refers to.
				if(scores[0]>scores[1]){
					side=0;
				}
				else{
					side=1;
				}
				emit(323);
				inShootout=false;
				// The score of play is put back, so the shootout counts in no result or goal
				// difference below.
				scores[0]=played[0];
				scores[1]=played[1];
			}
			else{
				// side names the team ahead on totals for the 322 line.
				if(homeTotal>awayTotal){
					side=0;
				}
				else{
					side=1;
				}
				emit(322);
			}
			
			// round 1 stops the per-line sleeps in emit for the lines that follow, and
			// skipCommentary is cleared for the next match.
			round=1;
			skipCommentary=false;
		}
		else{
			round=1;
			skipCommentary=false;
			
			// The canvas stays paused until the end of playMatch.
			game.midlet.canvas.paused=true;
			
			// For a second leg, entries 2 and 3 hold the aggregate rather than this leg's score,
			// and side is 0 only when the home side leads on aggregate.
			if(twoLegged==1 && competition.leg==2){
				competition.fixtures[fixtureRow][fixtureColumn][2]=(byte)homeTotal;
				competition.fixtures[fixtureRow][fixtureColumn][3]=(byte)awayTotal;
				
				if(homeTotal>awayTotal){
					side=0;
				}
				else{
					side=1;
				}
				emit(324);
			}
			else if(decidingLeg==1){
				competition.fixtures[fixtureRow][fixtureColumn][2]=(byte)homeTotal;
				competition.fixtures[fixtureRow][fixtureColumn][3]=(byte)awayTotal;
			}
			else{
				competition.fixtures[fixtureRow][fixtureColumn][2]=scores[0];
				competition.fixtures[fixtureRow][fixtureColumn][3]=scores[1];
				
				// A draw emits one line without choosing a side. A win picks one of the two keys
				// 326 and 327 for the winner.
				if(scores[1]==scores[0]){
					Math.abs(game.random.nextInt()%2);
					emit(329);
				}
				else if(scores[1]>scores[0]){
					side=1;
					emit(326+Math.abs(game.random.nextInt()%2));
				}
				else if(scores[0]>scores[1]){
					side=0;
					emit(326+Math.abs(game.random.nextInt()%2));
				}
			}
		}

		if(game.midlet.canvas.showScore){
			// After a shootout (clock 120 with homeTotal and awayTotal level) the aggregate
			// homeTotal-awayTotal is shown instead.
			if(clock==120 && homeTotal==awayTotal){
				game.midlet.canvas.scoreLine=game.getNameText(teams[0],0)+" "+homeTotal+" - "+game.getNameText(teams[1],0)+" "+awayTotal;
			}
			else{
				game.midlet.canvas.scoreLine=game.getNameText(teams[0],0)+" "+scores[0]+" - "+game.getNameText(teams[1],0)+" "+scores[1];
			}
			game.midlet.canvas.repaint();
			game.midlet.canvas.serviceRepaints();
		}
		
		// Suspensions are ticked only for league clubs, whose index is below leagueClubCount.
		if(teams[0]<game.leagueClubCount){
			game.tickSuspensions(teams[0]);
		}
		if(teams[1]<game.leagueClubCount){
			game.tickSuspensions(teams[1]);
		}
		
		// Man of the match is searched across both sides. Because mot starts at 0, a player must
		// rate above 0 to be picked. A tied rating goes to more goals, and the earlier player
		// keeps it on a full tie.
		byte mot=0;
		byte motTeam=0;
		byte motSlot=0;
		
		for(int x=0;x<2;x++){
			if(teams[x]<game.leagueClubCount){
				int secondYellows=0;
				int straightReds=0;
				int cardPoints=0;
				
				// cachedIndex points at this team while its players' properties are read and
				// written, and it is set back to -1 after the loop.
				game.cachedIndex=teams[x];
				for(int a=0;a<slotLimit;a++){
					// A status of 0 or more means the player took part: on the pitch, sent off or
					// taken off. Bench players have status -1.
					if(playerState[x][a][1]>=0){
						//man of the match: best rating, then most goals
						if(playerState[x][a][0]>mot){
							mot=playerState[x][a][0];
							manOfTheMatch=playerCodes[x][a];
							motTeam=(byte)x;
							motSlot=(byte)a;
						}
						else if(playerState[x][a][0]==mot && playerState[x][a][2]>playerState[motTeam][motSlot][2]){
							mot=playerState[x][a][0];
							manOfTheMatch=playerCodes[x][a];
							motTeam=(byte)x;
							motSlot=(byte)a;
						}
						
						// Properties 25, 24 and 23 form a three-value history: each value moves up
						// one place, and 23 gets the match rating rounded down to tens, so 67
						// becomes 60. Property 26 then has the new property 23 added to it.
						game.setProperty(playerCodes[x][a], 25,game.getIntProperty(playerCodes[x][a], 24));
						game.setProperty(playerCodes[x][a], 24,game.getIntProperty(playerCodes[x][a], 23));
						game.setProperty(playerCodes[x][a], 23,playerState[x][a][0]/10*10);
						game.setProperty(playerCodes[x][a], 26,game.getIntProperty(playerCodes[x][a], 23)+game.getIntProperty(playerCodes[x][a], 26));
						game.setProperty(playerCodes[x][a], 16,game.getIntProperty(playerCodes[x][a], 16)+1);
						game.setProperty(playerCodes[x][a], 15,(playerState[x][a][9]-20)/5);
						
						// A card count of 1 or 2 adds to property 19 and to the club's card
						// points. A player sent off with two cards adds 2 here, and a direct
						// send-off (count 3) adds 2 in the branch below instead.
						if(playerState[x][a][4]==1 || playerState[x][a][4]==2){
							game.addToProperty(playerCodes[x][a], 19, playerState[x][a][4]);
							cardPoints+=playerState[x][a][4];
						}
						
						// Status 1 is a send-off. Count 3 calls addSuspension with 1 and is
						// counted as a straight red; any other count calls it with 3 and is
						// counted as a second yellow.
						if (playerState[x][a][1]==1){
							game.addToProperty(playerCodes[x][a], 18, 1);
							if(playerState[x][a][4]==3){
								game.addSuspension(playerCodes[x][a], teams[x],1);
								straightReds++;
								cardPoints+=2;
							}
							else{
								game.addSuspension(playerCodes[x][a], teams[x],3);
								secondYellows++;
							}
						}
						
						if(playerState[x][a][2]>0){
							game.addToProperty(playerCodes[x][a], 21, playerState[x][a][2]);
						}
						if(playerState[x][a][3]>0){
							game.addToProperty(playerCodes[x][a], 20, playerState[x][a][3]);
						}
					}
				}
				
				game.clubs[teams[x]].setCardPoints(game.clubs[teams[x]].getCardPoints()+cardPoints);
				game.clubs[teams[x]].setSecondYellows(game.clubs[teams[x]].getSecondYellows()+secondYellows);
				game.clubs[teams[x]].setStraightReds(game.clubs[teams[x]].getStraightReds()+straightReds);
			}
		}
		
		// Only competition 0 credits the man of the match with property 17.
		if(competitionIndex==0){
			game.addToProperty(manOfTheMatch, 17, 1);
		}
		// Results and manager records are updated only when at least one team is a league club.
		if(teams[0]<game.leagueClubCount || teams[1]<game.leagueClubCount){
			if(scores[0]>scores[1]){
				// Only team indices below 20 have result history and table rows (managerRecords). A win
				// pays 3, a draw 1 and a loss 0.
				if(teams[0]<20){
					game.clubs[teams[0]].pushResult(3);
					game.managerRecords[game.clubs[teams[0]].managerId][0]++;
					// Beating a team two or more levels higher counts toward awardCounters slot 4, and
					// only for the user's own team.
					if (teams[0]==game.userClub && game.clubs[teams[0]].getLevel()-game.clubs[teams[1]].getLevel()>=2){
						game.awardCounters[4]++;
					}
				}
				
				if(teams[1]<20){
					game.clubs[teams[1]].pushResult(0);
					game.managerRecords[game.clubs[teams[1]].managerId][2]++;
				}
			}else if(scores[1]>scores[0]){
				if(teams[0]<20){
					game.clubs[teams[0]].pushResult(0);
					game.managerRecords[game.clubs[teams[0]].managerId][2]++;
				}
				if(teams[1]<20){
					game.clubs[teams[1]].pushResult(3);
					game.managerRecords[game.clubs[teams[1]].managerId][0]++;
					if (teams[1]==game.userClub && game.clubs[teams[1]].getLevel()-game.clubs[teams[0]].getLevel()>=2){
						game.awardCounters[4]++;
					}
				}
			}else{
				if(teams[0]<20)
					game.clubs[teams[0]].pushResult(1);
				if(teams[1]<20)
					game.clubs[teams[1]].pushResult(1);

				if(teams[0]<20)
					game.managerRecords[game.clubs[teams[0]].managerId][1]++;
				if(teams[1]<20)
					game.managerRecords[game.clubs[teams[1]].managerId][1]++;
			}
		}
		//goal difference
		game.managerRecords[game.clubs[teams[0]].managerId][3]+=scores[0]-scores[1];
		game.managerRecords[game.clubs[teams[1]].managerId][3]+=scores[1]-scores[0];
		
		game.cachedIndex=-1;
		
		// For the user's club, competition 0 fills the canvas label with collectCandidates, and
		// invalid lineup entries are cleared after every match.
		if(userPlays()){
			if(competitionIndex==0){
				game.midlet.canvas.userLabel=game.collectCandidates();
			}
			game.clubs[game.userClub].clearInvalidLineup();
		}
		
		if(userSide!=-1){
			game.midlet.canvas.repaint();
			game.midlet.canvas.serviceRepaints();
		}
		game.midlet.canvas.paused=false;
	}
	
	/**
	 * Looks for the code among the five entries of game.penaltyTakers.
	 */
	public boolean isPenaltyTaker(int code){
		for (int a=0;a<5;a++){
			if(game.penaltyTakers[a]==code){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The penalty takers in penaltyTakers come first in slot order, then the other players on the pitch from the
	 * last slot back. The array holds 11 entries, so more than 11 players on the pitch would
	 * overflow it.
	 */
	public int[] kickOrder(int side){
		int[] order=new int[11];
		int p=0;
		
		for (int c=0;c<slotLimit;c++){
			if(playerState[side][c][1]==0 && isPenaltyTaker(playerCodes[side][c])){
				order[p]=c;
				p++;
			}
		}
		
		// The second pass adds the remaining players on the pitch, walking from the last slot
		// back.
		for (int c=slotLimit-1;c>=0;c--){
			if(playerState[side][c][1]==0 && !isPenaltyTaker(playerCodes[side][c])){
				order[p]=c;
				p++;
			}
		}
		
		return order;
	}
	
	//penalty shootout
	public void penaltyShootout(){
		scores[0]=0;
		scores[1]=0;
		
		int[] keepers=new int[2];
		int[][] kickers=new int[2][11];
		for(int x=0;x<2;x++){
			int p=0;
			// Default kick order: players on the pitch from the last slot back, at most 11 of
			// them.
			for (int a=slotLimit-1;a>=0;a--){
				if(playerState[x][a][1]==0 && p<11){
					kickers[x][p]=a;
					p++;
				}
			}
		}
		
		if(userSide!=-1){
			// The user's order puts the penalty takers in penaltyTakers first, then the other players on the
			// pitch from the back of the squad.
			kickers[userSide]=kickOrder(userSide);
		}
		
		int[] kicksLeft={5,5};
		scores[1]=0;
		scores[0]=0;
		
		// Each keeper is a random player on the pitch at position 0, or slot 0 when none is found.
		keepers[0]=pickSlot(0, 0, -1);
		keepers[1]=pickSlot(1, 0, -1);
		
		if(keepers[0]==-1){
			keepers[0]=0;
		}
		if(keepers[1]==-1){
			keepers[1]=0;
		}
		
		for (int a=0;a<5;a++){
			for(int b=0;b<2;b++){
				// targetSlot is set only for the line text; the contest reads the keeper slot
				// directly with count 4. A kicker rated 60 against a keeper rated 60, both with
				// style 3, wins on rolls 0..59 out of 301.
				currentSlot=kickers[b][a];
				side=b;
				otherSide=otherSide(b);
				targetSlot=keepers[otherSide];
				emit(145+Math.abs(game.random.nextInt()%4));
				
				if(winsContest(playerState[b][currentSlot][6],playerState[otherSide(b)][keepers[otherSide(b)]][6],4,styles[b],styles[otherSide(b)])){
					emit(203+Math.abs(game.random.nextInt()%3));
				}
				else if(Math.abs(game.random.nextInt()%2)==0){
					emit(209+Math.abs(game.random.nextInt()%3));
				}
				else{
					emit(217+Math.abs(game.random.nextInt()%2));
				}
				// Each side's remaining kicks drop by one after its own kick.
				kicksLeft[b]--;
				
				//stop once one side can no longer catch up
				if(!canWin(kicksLeft[0],kicksLeft[1],true)){
					a=99;
					b=99;
				}
				if(!canWin(kicksLeft[0],kicksLeft[1],false)){
					a=99;
					b=99;
				}
			}
		}
		
		//sudden death
		int kick=0;
		if(scores[0]==scores[1]){
			do{
				for(int b=0;b<2;b++){
					side=b;
					// kick rises after each kicker, so both sides of a pair use list index
					// kick/2+5: 5 and 5, then 6 and 6, wrapping to 0 after index 10. With count 1,
					// these kicks are easier to score than the first five.
					currentSlot=kickers[b][(kick/2+5)%11];
					emit(145+Math.abs(game.random.nextInt()%4));
					if(winsContest(playerState[b][currentSlot][6],playerState[otherSide(b)][keepers[otherSide(b)]][6],1,styles[b],styles[otherSide(b)])){
						emit(203+Math.abs(game.random.nextInt()%3));
					}
					else if(Math.abs(game.random.nextInt()%2)==0){
						emit(209+Math.abs(game.random.nextInt()%3));
					}
					else{
						emit(217+Math.abs(game.random.nextInt()%2));
					}
					kick++;
				}
			}while(scores[1]==scores[0]);
		}
	}

	/**
	 * Returns false when the leading side's lead is larger than the trailing side's remaining
	 * kicks, so the trailing side can no longer draw level. kicksHome is checked when the away
	 * side leads.
	 */
	public boolean canWin(int kicksHome, int kicksAway, boolean first){
		int lead=scores[0]-scores[1];
		
		if(first){
			if(lead>0){
				if(lead>kicksAway){
					return false;
				}
			}
			else if(lead<0 && Math.abs(lead)>kicksHome){
				return false;
			}
		}
		else if(lead>0){
			if(lead>kicksAway){
				return false;
			}
		}
		else if(lead<0 && Math.abs(lead)>kicksHome){
			return false;
		}
		return true;
	}
	
	public boolean winsContest(int attackRating, int defenseRating, int count, int attackStyle, int defenseStyle){
		if(attackStyle==0){
			attackRating=3*attackRating/2;
		}
		else if(attackStyle==1){
			attackRating=5*attackRating/4;
		}
		else if(attackStyle==2){
			attackRating=7*attackRating/6;
		}
		
		if(defenseStyle==0){
			defenseRating=3*defenseRating/2;
		}
		else if(defenseStyle==1){
			defenseRating=5*defenseRating/4;
		}
		else if(defenseStyle==2){
			defenseRating=7*defenseRating/6;
		}

		// Ratings below 1 are raised to 1, so the dice range is at least count+2 and the modulo
		// never divides by zero.
		if(attackRating<1){
			attackRating=1;
		}
		if(defenseRating<1){
			defenseRating=1;
		}
		
		boolean won=false;
		boolean again;
		
		// The roll range covers the attacker's weight, then count times the defender's weight,
		// plus one spare value. Example: ratings 60 and 50 with count 4 gives range 261,
		// so 0..59 wins, 60..259 loses and 260 rolls again. A larger count makes the same defender
		// harder to beat.
		int diceRange=attackRating+count*defenseRating+1;
		int counter=0;
		do{
			counter+=1;

			int s=Math.abs(game.random.nextInt()%diceRange);

			if(s<attackRating){
				won=true;
				again=false;
			}
			else if((s>=attackRating) && (s<attackRating+count*defenseRating)){
				won=false;
				again=false;
			}
			else{
				//out of range, roll again
				again=true;
			}
			
			// A fourth roll counts as a loss whatever it shows, so the loop runs at most four
			// times.
			if(counter==4){
				again=false;
				won=false;
			}
		}
		while(again==true);
		
		return won;
	}
	
	/**
	 * Maps one roll in 0..199 to an event code. Rolls 0..11 give fixed codes, and the bands above
	 * 12 widen with severity and rating. For example, severity 2 and rating 3 give down 39, up 46,
	 * bad 62, miss 64 and pen 76. Rolls 12..38 then give 1, 39..45 give 2, 46..61 give 3, 62..63
	 * give 4 one time in three, 64..75 give 11, and anything else gives -1.
	 */
	public int rollEvent(int severity, int rating){
		int roll=Math.abs(game.random.nextInt()%200);
		
		int down=18+severity*3+15;
		int up=down+severity*3+1;
		int bad=up+severity*5+6;
		int miss=bad+severity;
		int pen=miss+rating*4;
		
		if(roll>=0 && roll<6){
			return 8;
		}
		if(roll>=6 && roll<8){
			return 9;
		}
		if(roll==8){
			return 10;
		}
		if(roll==9){
			return 5;
		}
		if(roll==10){
			return 6;
		}
		if(roll==11){
			return 7;
		}
		if(roll>=12 && roll<down){
			return 1;
		}
		if(roll>=down && roll<up){
			return 2;
		}
		if(roll>=up && roll<bad){
			return 3;
		}
		if(roll>=bad && roll<miss && Math.abs(game.random.nextInt()%3)==0){
			return 4;
		}
		if(roll>=miss && roll<pen){
			return 11;
		}
		return -1;
	}
	
	/**
	 * Applies the effect of an emitted key before its text is shown: cards, send-offs, injuries,
	 * goals, assists and pass tracking. It works on the shared cursor, so the caller decides which
	 * players each key affects. lastCard is reset on every call.
	 */
	public void applyEvent(int key){
		lastCard=0;
		// These keys add a card to the defending player at targetSlot and cost 5 rating. A second
		// card sets status 1 and position -1, which takes the player off the pitch.
		if (key==271 || key==272 || key==241){
			playerState[otherSide][targetSlot][4]++;
			
			if(playerState[otherSide][targetSlot][4]==2){
				playerState[otherSide][targetSlot][1]=1;
				playerState[otherSide][targetSlot][5]=-1;
			}
			
			adjustMatchRating(otherSide,targetSlot,-5);
			lastCard=1;
		}
		else if(key==290){
			playerState[side][currentSlot][4]++;
			
			if(playerState[side][currentSlot][4]==2){
				playerState[side][currentSlot][1]=1;
				playerState[side][currentSlot][5]=-1;
			}
			
			adjustMatchRating(side,currentSlot,-5);
			lastCard=1;
		}
		else if(key==278 || key==279){
			playerState[otherSide][targetSlot][1]=1;
			playerState[otherSide][targetSlot][4]=3;
			adjustMatchRating(otherSide,targetSlot,-15);
			
			if (playerState[otherSide][targetSlot][0]>50){
				playerState[otherSide][targetSlot][0]=50;
			}
			lastCard=2;
			
			if(clock<120){
				if(otherSide==0){
					homeLog=homeLog+",2"+game.midlet.canvas.describePlayer(0, teams[otherSide], playerCodes[otherSide][targetSlot], game.midlet.canvas.viewWidth/5, false)+" - s/o"+"|"+(clock+clockOffset);
				}
				else{
					awayLog=awayLog+",2"+game.midlet.canvas.describePlayer(0, teams[otherSide], playerCodes[otherSide][targetSlot], game.midlet.canvas.viewWidth/5, false)+" - s/o"+"|"+(clock+clockOffset);
				}
			}
			// Only the user's own players stop the match for input.
			if(otherSide==userSide && !skipCommentary){
				stopForIncident=true;
			}
		}
		else if(key==288 || key==289){
			playerState[side][currentSlot][1]=1;
			adjustMatchRating(side,currentSlot,-15);
			
			playerState[side][currentSlot][4]=3;
			if (playerState[side][currentSlot][0]>50){
				playerState[side][currentSlot][0]=50;
			}
			
			lastCard=2;
			if(clock<120){
				if(side==0){
					homeLog=homeLog+",2"+game.midlet.canvas.describePlayer(0, teams[side], playerCodes[side][currentSlot], game.midlet.canvas.viewWidth/5, false)+" - s/o"+"|"+(clock+clockOffset);
				}
				else{
					awayLog=awayLog+",2"+game.midlet.canvas.describePlayer(0, teams[side], playerCodes[side][currentSlot], game.midlet.canvas.viewWidth/5, false)+" - s/o"+"|"+(clock+clockOffset);
				}
			}
			if(side==userSide && !skipCommentary){
				stopForIncident=true;
			}
		}else if(key>=305 && key<=308){
			//injury
			if (playerCodes[side][currentSlot]<2002){
				injuryType=(byte) game.addInjury(teams[side],playerCodes[side][currentSlot],-2);
			}
			else{
				//generated players get a fixed value
				injuryType=(byte) (Math.abs(game.random.nextInt()%2)+2);
			}
			
			if(clock<120){
				if(side==0){
					homeLog=homeLog+",3"+game.midlet.canvas.describePlayer(0, teams[side], playerCodes[side][currentSlot], game.midlet.canvas.viewWidth/5, false)+" - inj"+"|"+(clock+clockOffset);
				}
				else{
					awayLog=awayLog+",3"+game.midlet.canvas.describePlayer(0, teams[side], playerCodes[side][currentSlot], game.midlet.canvas.viewWidth/5, false)+" - inj"+"|"+(clock+clockOffset);
				}
			}
			
			// For the user's side, while fewer than three players are off, the match waits with
			// injuryChangePending set and the injured player keeps status 0; with no changes left,
			// the player is marked 3. For the other side, the player is marked 2 and substitute
			// picks a replacement at once.
			if(side==userSide && !skipCommentary){
				if(countTakenOff(side)<3){
					pendingDelay=66;
					injuryChangePending=true;
				}
				else{
					playerState[side][currentSlot][1]=3;
				}
				stopForIncident=true;
			}
			else{
				playerState[side][currentSlot][1]=2;
				substitute(side,currentSlot,true);
			}
		}
		else if(key>=200 && key<=206){
			//goal
			int scorerSlot=currentSlot;
			
			// Goal counts and ratings change only before clock 120, so shootout goals touch scores
			// alone. The scorer gets 12 plus the 4 that every player on the pitch gets; for
			// example, 60 becomes 76.
			if(clock<120){
				playerState[side][currentSlot][2]++;
				adjustMatchRating(side,currentSlot,12);
			}
			
			if(clock<120){
				for (int a=0;a<slotLimit;a++){
					if(playerState[side][a][1]==0){
						adjustMatchRating(side,a,4);
					}
				}
			}
			scores[side]++;
			
			// Follow-up lines depend on the score after the goal. The 1-0 check runs on its own,
			// so a goal making it 1-0 queues 309 and then 316. A 3-0 lead has margin 3 and queues
			// 313.
			if(clock<120){
				if(scores[otherSide(side)]==0 && scores[side]==1){
					queueEvent(309, side, currentSlot, -1);
				}
				if(scores[side]-scores[otherSide(side)]>4){
					queueEvent(311, side, currentSlot, -1);
				}
				else if(scores[side]-scores[otherSide(side)]>3){
					queueEvent(312, side, currentSlot, -1);
				}
				else if(scores[side]-scores[otherSide(side)]>2){
					queueEvent(313, side, currentSlot, -1);
				}
				else if(scores[side]==scores[otherSide(side)]){
					queueEvent(314, side, currentSlot, -1);
				}
				else if(scores[side]-scores[otherSide(side)]==1){
					queueEvent(316, side, currentSlot, -1);
				}
				else if(scores[side]<scores[otherSide(side)]){
					queueEvent(315, side, currentSlot, -1);
				}
				else{
					queueEvent(316, side, currentSlot, -1);
				}
			}
			
			// Momentum moves 8 toward the scoring side and stays within 1..99.
			if(side==0){
				if(momentum+8>99){
					momentum=99;
				}
				else
					momentum+=8;
			}
			else{
				if(momentum-8<1){
					momentum=1;
				}
				else
					momentum-=8;
			}

			if(clock<120){
				// 143 was set by resolve just before a penalty. It tags this log entry and is then
				// cleared, so later goals are logged normally.
				if(pendingDelay==143){
					if(side==0){
						homeLog=homeLog+",1"+game.midlet.canvas.describePlayer(0, teams[side], playerCodes[side][currentSlot], game.midlet.canvas.viewWidth/5, false)+" - pen"+"|"+(clock+clockOffset);
					}
					else{
						awayLog=awayLog+",1"+game.midlet.canvas.describePlayer(0, teams[side], playerCodes[side][currentSlot], game.midlet.canvas.viewWidth/5, false)+" - pen"+"|"+(clock+clockOffset);
					}
					pendingDelay=0;
				}
				else{
					if(side==0){
						homeLog=homeLog+",1"+game.midlet.canvas.describePlayer(0, teams[side], playerCodes[side][currentSlot], game.midlet.canvas.viewWidth/5, false)+"|"+(clock+clockOffset);
					}
					else{
						awayLog=awayLog+",1"+game.midlet.canvas.describePlayer(0, teams[side], playerCodes[side][currentSlot], game.midlet.canvas.viewWidth/5, false)+"|"+(clock+clockOffset);
					}
				}
			}
			
			//assist
			if (lastPasser!=-1 && lastPasser!=currentSlot && clock<120){
				playerState[side][lastPasser][3]++;
				adjustMatchRating(side,lastPasser,10);
				currentSlot=lastPasser;
				queueEvent(317, side, lastPasser, -1);
			}
			if (clock<120){
				if (playerState[side][currentSlot][2]==2){
					queueEvent(319, side, currentSlot, -1);
				}
				else if (playerState[side][currentSlot][2]==3){
					queueEvent(318, side, currentSlot, -1);
				}
			}
			
			int keeperSlot;
			if ((keeperSlot=pickSlot(otherSide(side), 0, -1))!=-1){
				playerState[otherSide(side)][keeperSlot][3]++;
			}
			
			// In a watched match, this makes emit pause for 14 steps of 200 ms right after this
			// goal key.
			if(userSide!=-1){
				pendingDelay=50;
			}
			currentSlot=scorerSlot;
		}
		
		// These keys record the acting player as the last passer for the assist check.
		if((key>=122 && key<=125) || (key>=74 && key<=77) || (key>=81 && key<=83) || (key>=20 && key<=22)){
			lastPasser=(byte) currentSlot;
		}
		
		// These keys add 10 rating and one count in field 3 to the defender at targetSlot.
		if(key==112 || key==113){
			playerState[otherSide][targetSlot][3]++;
			adjustMatchRating(otherSide,targetSlot,10);
		}
	}
	
	//queues follow-up events to show after the current one
	public void queueEvent(int kind, int side, int currentSlot, int opposed){
		// Lines are queued only in a watched match, five at most; emit shows and clears them after
		// its own line.
		if(queuedCount!=5 && userSide!=-1){
			queuedEvents[queuedCount][0]=(short)kind;
			queuedEvents[queuedCount][1]=(short) side;
			queuedEvents[queuedCount][2]=(short) currentSlot;
			queuedEvents[queuedCount][3]=(short) opposed;
			
			queuedCount++;
		}
	}
	
	/**
	 * Turns the player's grid phase and the chosen action type into a target grid position, stored
	 * in action, or -1 when none fits. Phase 0 allows only type 1, which targets position 2. For
	 * example, phase 3 with type 0 gives 9, phase 8 with type 3 gives 7, 8 or 9 at random, and
	 * phase 13 or more with type 4 gives 11.
	 */
	public void setActionSlot(int actionType){
		action=-1;
		
		if(phase==0){
			if (actionType==1)
				action=2;
		}
		else if (phase>=1 && phase<=6){
			if(actionType==0)
				action=phase+6;
			else if (actionType==1)
				action=14;
			else if (actionType==2)
				action=8;
			else if (actionType==3){
				if(phase==2){
					action=1+Math.abs(game.random.nextInt()%3);
				}
				else
					action=2;
			}
			else if (actionType==4)
				action=0;
		}
		else if (phase>=7 && phase<=12){
			if(actionType==0)
				action=14;
			else if (actionType==1)
				action=14;
			else if (actionType==2)
				action=14;
			else if (actionType==3){
				if(phase==8){
					action=7+Math.abs(game.random.nextInt()%3);
				}
				else
					action=5;
			}
			else if (actionType==4)
				action=2;
		}
		else if (phase>=13){
			if(actionType<=2)
				action=14;
			else if (actionType==3)
				action=10+Math.abs(game.random.nextInt()%3);
			else if (actionType==4)
				action=11;
		}
	}
	
	/**
	 * Counts players by position code per row. Row 0 is position 0, row 1 is 1..4 and 6, row 2 is
	 * 5, 7..9 and 11, and row 3 is 10 and 12 upward. Position -1 is never counted, and any other
	 * row number gives 0.
	 */
	public int countInRow(int side,int row){
		int counter=0;

		if(row==0){
			for(int b=0;b<slotLimit;b++){
				if(playerState[side][b][5]==0){
					counter++;
				}
			}
		}
		else if(row==1){
			for(int b=0;b<slotLimit;b++){
				if((playerState[side][b][5]>=1 && playerState[side][b][5]<=4) || playerState[side][b][5]==6){
					counter++;
				}
			}
		}
		else if(row==2){
			for(int b=0;b<slotLimit;b++){
				if((playerState[side][b][5]>=7 && playerState[side][b][5]<=9) || playerState[side][b][5]==11 || playerState[side][b][5]==5){
					counter++;
				}
			}
		}
		else if(row==3){
			for(int b=0;b<slotLimit;b++){
				if(playerState[side][b][5]==10 || playerState[side][b][5]>=12){
					counter++;
				}
			}
		}
		
		return counter;
	}
	
	public int countAtPosition(int side,int position){
		int count=0;
		for(int c=0;c<slotLimit;c++){
			if(playerState[side][c][5]==position){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Recomputes field 6 for every player on the pitch of side a. It starts from property 11, then
	 * adds condition, captain strength, strategy and chemistry, a penalty for poor position fit,
	 * and row bonuses from formation, line counts and tactic. The line counts read the opponent's
	 * positions, so both sides must be loaded before either side is updated.
	 */
	public void updateSkills(int a){
		game.cachedIndex=teams[a];
		
		int strategyEffect=strategyBonus(tactics[a]);
		// Line counts compare this side's defenders with the opponent's attackers, midfield with
		// midfield, and this side's attackers with the opponent's defenders.
		int defenseEffect=defenseBonus(countInRow(a,1),countInRow(otherSide(a),3));
		int midfieldEffect=midfieldBonus(countInRow(a,2),countInRow(otherSide(a),2));
		int attackEffect=attackBonus(countInRow(a,3),countInRow(otherSide(a),1));
		int defenseTactic=tacticBonus(tactics[a], 1);
		int midfieldTactic=tacticBonus(tactics[a], 2);
		int attackTactic=tacticBonus(tactics[a], 3);
		int connect=chemistry(a,tactics[a]);
		// The captain's strength is computed once and added to every player.
		int strengthBonus=computeStrength(a,captains[a]);
		
		for(int b=0;b<slotLimit;b++){
			if(playerState[a][b][1]==0){
				playerState[a][b][6]=(byte)game.getIntProperty(playerCodes[a][b],11);
				
				//how well the player fits the position
				int fit=Integer.parseInt(game.getTextAt(4, game.clubs[teams[a]].getPlayerPosition(game.indexOfCell(teams[a], playerCodes[a][b])),playerState[a][b][5]));
				
				addRating(a,b,conditionBonus(a,b));
				addRating(a,b,strengthBonus);
				addRating(a,b,strategyEffect);
				addRating(a,b,connect);
				
				// Fit values from table 4 map to fixed penalties, and any other value gives none.
				// For example, skill 70 with fit 60 drops to 50 before the row bonuses are added.
				if(fit==80){
					addRating(a,b,-10);
				}
				else if(fit==60){
					addRating(a,b,-20);
				}
				else if(fit==50){
					addRating(a,b,-25);
				}
				else if(fit==40){
					addRating(a,b,-33);
				}
				else if(fit==1){
					addRating(a,b,-35);
				}
				else if(fit==0){
					addRating(a,b,-120);
				}
				
				// formations%3 picks a shape bonus for each row. Shape 0 helps keeper and midfield
				// and costs attack 10. Shape 1 helps keeper and defence and costs attack 5. Shape
				// 2 costs keeper and defence 10 and adds 15 to attack.
				if(playerState[a][b][5]==0){
					if(formations[a]%3==0){
						addRating(a,b,5);
					}
					else if(formations[a]%3==1){
						addRating(a,b,10);
					}
					else if(formations[a]%3==2){
						addRating(a,b,-10);
					}
					
					addRating(a,b,keeperBonus(countInRow(otherSide(a),3)));
					addRating(a,b,tacticBonus(tactics[a], 0));
				}
				else if((playerState[a][b][5]>=1 && playerState[a][b][5]<=4) || playerState[a][b][5]==6){
					if(formations[a]%3==1){
						playerState[a][b][6]+=10;
					}
					else if(formations[a]%3==2){
						playerState[a][b][6]-=10;
					}
					
					playerState[a][b][6]+=defenseEffect;
					playerState[a][b][6]+=defenseTactic;
				}
				else if((playerState[a][b][5]>=7 && playerState[a][b][5]<=9) || playerState[a][b][5]==5){
					if(formations[a]%3==0){
						addRating(a,b,5);
					}
					addRating(a,b,midfieldEffect);
					addRating(a,b,midfieldTactic);
				}
				else if(playerState[a][b][5]>=10){
					if(formations[a]%3==1){
						addRating(a,b,-5);
					}
					else if(formations[a]%3==0){
						addRating(a,b,-10);
					}
					else if(formations[a]%3==2){
						addRating(a,b,15);
					}
					
					addRating(a,b,attackEffect);
					addRating(a,b,attackTactic);
				}
				
				//free game keeps a minimum rating for the other teams
				if(competitionIndex==3 && teams[a]>game.leagueClubCount && playerState[a][b][6]<50){
					playerState[a][b][6]=50;
				}
			}
		}
		
		if(teams[a]==game.userClub){
			// One bonus is counted twice on purpose of the formula shown. If the total is above
			// 20, the user's team adds one to awardCounters slot 9.
			int defScore=tacticBonus(tactics[a], 3)+tacticBonus(tactics[a], 2)+tacticBonus(tactics[a], 2)+tacticBonus(tactics[a], 0);
			
			if (defScore>20)
				game.awardCounters[9]++;
		}
		
		// Rebuilds positionFilled for positions 1..15 from the current position codes.
		for(int x=1;x<16;x++){
			if(countAtPosition(a, x)>0){
				positionFilled[a][(x-1)%3][(x-1)/3]=true;
			}
			else{
				positionFilled[a][(x-1)%3][(x-1)/3]=false;
			}
		}
		
		game.cachedIndex=-1;
	}
	
	/**
	 * Adds value to field 6 while keeping it within -126..126, so the byte never wraps; for
	 * example, 120 plus 10 gives 126.
	 */
	public void addRating(int side, int currentSlot, int value){
		int maxRating=126;
		
		if(playerState[side][currentSlot][6]+value>maxRating){
			playerState[side][currentSlot][6]=(byte)maxRating;
			return;
		}
		if(playerState[side][currentSlot][6]+value<-maxRating){
			playerState[side][currentSlot][6]=(byte)-maxRating;
			return;
		}
		playerState[side][currentSlot][6]+=value;
	}
	
	/**
	 * Bonus in bands from property 15 and, when it is not 0, from property 26. For example,
	 * property 15 of 3 gives -10 and property 26 of 75 gives +10, for a total of 0. Property 15
	 * values 5..8 and property 26 values 50..60 add nothing.
	 */
	public int conditionBonus(int side, int currentSlot){
		int bonus=0;
		
		if(game.getIntProperty(playerCodes[side][currentSlot],15)<2){
			bonus-=20;
		}
		else if(game.getIntProperty(playerCodes[side][currentSlot],15)<4){
			bonus-=10;
		}
		else if(game.getIntProperty(playerCodes[side][currentSlot],15)<5){
			bonus-=2;
		}
		else if(game.getIntProperty(playerCodes[side][currentSlot],15)>12){
			bonus+=10;
		}
		else if(game.getIntProperty(playerCodes[side][currentSlot],15)>10){
			bonus+=5;
		}
		else if(game.getIntProperty(playerCodes[side][currentSlot],15)>8){
			bonus+=2;
		}
		if(game.getIntProperty(playerCodes[side][currentSlot],26)!=0){
			if(game.getIntProperty(playerCodes[side][currentSlot],26)<20){
				bonus-=10;
			}
			else if(game.getIntProperty(playerCodes[side][currentSlot],26)<40){
				bonus-=5;
			}
			else if(game.getIntProperty(playerCodes[side][currentSlot],26)<50){
				bonus-=2;
			}
			else if(game.getIntProperty(playerCodes[side][currentSlot],26)>80){
				bonus+=20;
			}
			else if(game.getIntProperty(playerCodes[side][currentSlot],26)>70){
				bonus+=10;
			}
			else if(game.getIntProperty(playerCodes[side][currentSlot],26)>60){
				bonus+=5;
			}
		}
		
		return bonus;
	}
	
	public short indexOfPlayer(int side,int code){
		for(short a=0;a<slotLimit;a++){
			if(playerCodes[side][a]==code)
				return a;
		}
		return -1;
	}
	
	/**
	 * Bonus from the captain's slot, added to every player by updateSkills; a negative row or one
	 * above slotLimit gives 0. For example, field 1 below 10 gives +2, property 13 of 33 gives +4
	 * and field 0 of 85 gives +8, making 14.
	 */
	public int computeStrength(int side, int currentRow){
		int value=0;
		
		if(currentRow>=0 && currentRow<=slotLimit){
			if(playerAttr[side][currentRow][1]<10)
				value+=2;
			
			if(game.getIntProperty(playerCodes[side][currentRow],13)>35){
				value+=2;
			}
			else if(game.getIntProperty(playerCodes[side][currentRow],13)>30){
				value+=4;
			}

			if(playerAttr[side][currentRow][0]>=80){
				value+=8;
			}
			else if(playerAttr[side][currentRow][0]>=70){
				value+=4;
			}
			else if(playerAttr[side][currentRow][0]<30){
				value-=10;
			}
			else if(playerAttr[side][currentRow][0]<40){
				value-=5;
			}
			return value;
		}
		
		return 0;
	}

	/**
	 * Bonus from how well the tactic fits the side's settings and the kinds on the pitch. Tactics
	 * 1 and 6 lose 5 when defense is below 3; tactic 2 loses 5 when defense is above 3 and another
	 * 5 when aggression is below 2. Each tactic has one key kind worth +5 when present and -8 when
	 * missing, and other kinds cost 3 each when missing. For example, tactic 3 with kind 15
	 * present and kind 0 missing gives +2.
	 */
	public int chemistry(int a, int tactic){
		int bonus=0;

		if((tactic==6 || tactic==1) && defense[a]<3){
			bonus-=5;
		}
		else if(tactic==2 && defense[a]>3){
			bonus-=5;
		}
		if(tactic==2 && aggression[a]<2){
			bonus-=5;
		}
		
		if(tactic==0){
			if(!hasKind(a,1)){
				bonus-=3;
			}
			if(!hasKind(a,22)){
				bonus-=8;
			}
			else{
				bonus+=5;
			}
			if(!hasKind(a,5)){
				bonus-=3;
			}
			if(!hasKind(a,12)){
				bonus-=3;
			}
		}
		else if(tactic==1){
			if(!hasKind(a,11)){
				bonus-=3;
			}
			if(!hasKind(a,6)){
				bonus-=8;
			}
			else{
				bonus+=5;
			}
			if(!hasKind(a,23)){
				bonus-=3;
			}
		}
		else if(tactic==2){
			if(!hasKind(a,0)){
				bonus-=3;
			}
			if(!hasKind(a,5)){
				bonus-=3;
			}
			if(!hasKind(a,8)){
				bonus-=3;
			}
			if(!hasKind(a,12)){
				bonus-=8;
			}
			else{
				bonus+=5;
			}
			if(!hasKind(a,16)){
				bonus-=3;
			}
		}
		else if(tactic==3){
			if(!hasKind(a,0)){
				bonus-=3;
			}
			if(!hasKind(a,15)){
				bonus-=8;
			}
			else{
				bonus+=5;
			}
		}
		else if(tactic==4){
			if(!hasKind(a,0)){
				bonus-=3;
			}
			if(!hasKind(a,3)){
				bonus-=8;
			}
			else{
				bonus+=5;
			}
			if(!hasKind(a,10)){
				bonus-=3;
			}
			if(!hasKind(a,19)){
				bonus-=3;
			}
			if(!hasKind(a,21)){
				bonus-=3;
			}
			if(!hasKind(a,16)){
				bonus-=3;
			}
			if(!hasKind(a,15)){
				bonus-=3;
			}
			if(!hasKind(a,13)){
				bonus-=3;
			}
			if(!hasKind(a,26)){
				bonus-=3;
			}
		}
		else if(tactic==5){
			if(!hasKind(a,1)){
				bonus-=3;
			}
			if(!hasKind(a,6)){
				bonus-=3;
			}
			if(!hasKind(a,7)){
				bonus-=8;
			}
			else{
				bonus+=5;
			}
			if(!hasKind(a,20)){
				bonus-=3;
			}
		}
		else if(tactic==6){
			if(!hasKind(a,3)){
				bonus-=3;
			}
			if(!hasKind(a,18)){
				bonus-=8;
			}
			else{
				bonus+=5;
			}
			if(!hasKind(a,24)){
				bonus-=3;
			}
		}
		else if(tactic==7){
			if(!hasKind(a,2)){
				bonus-=3;
			}
			if(!hasKind(a,9)){
				bonus-=3;
			}
			if(!hasKind(a,14)){
				bonus-=8;
			}
			else{
				bonus+=5;
			}
			if(!hasKind(a,18)){
				bonus-=3;
			}
			if(!hasKind(a,27)){
				bonus-=3;
			}
		}
		else if(tactic==8){
			if(!hasKind(a,1)){
				bonus-=3;
			}
			if(!hasKind(a,26)){
				bonus-=3;
			}
			if(!hasKind(a,9)){
				bonus-=8;
			}
			else{
				bonus+=5;
			}
			if(!hasKind(a,7)){
				bonus-=3;
			}
			if(!hasKind(a,6)){
				bonus-=3;
			}
		}
		else if(tactic==9){
			if(!hasKind(a,2)){
				bonus-=3;
			}
			if(!hasKind(a,25)){
				bonus-=8;
			}
			else{
				bonus+=5;
			}
			if(!hasKind(a,8)){
				bonus-=3;
			}
		}
		
		return bonus;
	}

	/**
	 * Row bonus for a tactic: row 0 is keeper, 1 defence, 2 midfield and 3 attack, and any
	 * unlisted pair gives 0. For example, tactic 5 gives +10 to keeper and defence and -15 to
	 * attack.
	 */
	public int tacticBonus(int tactic, int row){
		int value=0;
		
		if (tactic==0){
			if(row==2){
				value-=10;
			}
			else if(row==3){
				value+=10;
			}
		}
		else if(tactic==1){
			if(row==1){
				value+=5;
			}
			else if(row==2){
				value+=5;
			}
			else if(row==3){
				value-=5;
			}
		}
		else if(tactic==2){
			if(row==1){
				value+=10;
			}
			else if(row==2){
				value-=5;
			}
		}
		else if(tactic==3){
			if (row==0){
				value-=5;
			}
			else if(row==1){
				value-=5;
			}
			else if(row==2){
				value+=10;
			}
			else if(row==3){
				value+=10;
			}
		}
		else if(tactic==4){
			if (row==0){
				value-=10;
			}
			else if(row==1){
				value-=5;
			}
			else if(row==2){
				value+=10;
			}
			else if(row==3){
				value+=10;
			}
		}
		else if(tactic==5){
			if (row==0){
				value+=10;
			}
			else if(row==1){
				value+=10;
			}
			else if(row==3){
				value-=15;
			}
		}
		else if(tactic==6){
			if(row==1){
				value-=5;
			}
			else if(row==3){
				value+=10;
			}
		}
		else if(tactic==7){
			if (row==0){
				value-=5;
			}
			else if(row==2){
				value+=5;
			}
			else if(row==3){
				value+=5;
			}
		}
		else if(tactic==8){
			if (row==0){
				value+=5;
			}
			else if(row==1){
				value+=5;
			}
			else if(row==3){
				value-=5;
			}
		}
		else if(tactic==9){
			if(row==1){
				value-=5;
			}
			else if(row==2){
				value+=5;
			}
			else if(row==3){
				value+=5;
			}
		}
		
		return value;
	}
	
	//keeper bonus from the number of opposing attackers
	public int keeperBonus(int forwards){
		if(forwards==1){
			return 20;
		}
		if(forwards==2){
			return 5;
		}
		if(forwards==3){
			return -5;
		}
		if(forwards==4){
			return -20;
		}
		return 0;
	}
	
	/**
	 * Own defenders against opposing attackers; defender counts outside 3..5 or attacker counts
	 * outside 1..4 give 0. For example, four defenders against two attackers give +15.
	 */
	public int defenseBonus(int defenders, int forwards){
		if (defenders==3){
			if(forwards==1){
				return 20;
			}
			else if(forwards==2){
				return 5;
			}
			else if(forwards==3){
				return -5;
			}
			else if(forwards==4){
				return -15;
			}
		}
		else if (defenders==4){
			if(forwards==1){
				return 25;
			}
			else if(forwards==2){
				return 15;
			}
			else if(forwards==3){
				return 5;
			}
			else if(forwards==4){
				return -15;
			}
		}
		else if (defenders==5){
			if(forwards==1){
				return 25;
			}
			else if(forwards==2){
				return 20;
			}
			else if(forwards==3){
				return 15;
			}
			else if(forwards==4){
				return 5;
			}
		}
		
		return 0;
	}
	
	/**
	 * Own midfielders against the opponent's, each count in 2..5; other counts give 0. For
	 * example, 4 against 2 gives +15 and 2 against 3 gives -10.
	 */
	public int midfieldBonus(int midfielders, int opposingMidfielders){
		if (midfielders==2){
			if(opposingMidfielders==2){
				return 0;
			}
			else if(opposingMidfielders==3){
				return -10;
			}
			else if(opposingMidfielders==4){
				return -15;
			}
			else if(opposingMidfielders==5){
				return -25;
			}
		}
		else if (midfielders==3){
			if(opposingMidfielders==2){
				return 5;
			}
			else if(opposingMidfielders==3){
				return 0;
			}
			else if(opposingMidfielders==4){
				return -5;
			}
			else if(opposingMidfielders==5){
				return -15;
			}
		}
		else if (midfielders==4){
			if(opposingMidfielders==2){
				return 15;
			}
			else if(opposingMidfielders==3){
				return 5;
			}
			else if(opposingMidfielders==4){
				return 0;
			}
			else if(opposingMidfielders==5){
				return -5;
			}
		}
		else if (midfielders==5){
			if(opposingMidfielders==2){
				return 25;
			}
			else if(opposingMidfielders==3){
				return 15;
			}
			else if(opposingMidfielders==4){
				return 5;
			}
			else if(opposingMidfielders==5){
				return 0;
			}
		}
		
		return 0;
	}
	
	/**
	 * The first argument is this side's attackers and the second the opponent's defenders. For
	 * example, three attackers against four defenders give +25; fewer than three attackers, or
	 * defenders outside 1..4, give 0.
	 */
	public int attackBonus(int forwards, int defenders){
		if(defenders==1){
			if(forwards==3){
				return -10;
			}
			if(forwards==4){
				return -15;
			}
			if(forwards==5){
				return -25;
			}
		}
		else if(defenders==2){
			if(forwards==3){
				return -5;
			}
			if(forwards==4){
				return -10;
			}
			if(forwards==5){
				return -20;
			}
		}
		else if(defenders==3){
			if(forwards==3){
				return 20;
			}
			if(forwards==4){
				return 0;
			}
			if(forwards==5){
				return -5;
			}
		}
		else if(defenders==4){
			if(forwards==3){
				return 25;
			}
			if(forwards==4){
				return 10;
			}
			if(forwards==5){
				return 0;
			}
		}
		return 0;
	}
	
	/**
	 * Each strategy raises one or two tactics by 5 and lowers one or two by 5. Other tactics, and
	 * strategies outside 0..7, give 0.
	 */
	public int strategyBonus(int tactic){
		if(strategy==0){
			if(tactic==0){
				return 5;
			}
			if(tactic==4){
				return -5;
			}
		}
		else if(strategy==1){
			if(tactic==2){
				return 5;
			}
			if(tactic==6 || tactic==9){
				return -5;
			}
		}
		else if(strategy==2){
			if(tactic==3){
				return 5;
			}
			if(tactic==8){
				return -5;
			}
		}
		else if(strategy==3){
			if(tactic==1 || tactic==7){
				return 5;
			}
			if(tactic==0){
				return -5;
			}
		}
		else if(strategy==4){
			if(tactic==9 || tactic==6){
				return 5;
			}
			if(tactic==2 || tactic==5){
				return -5;
			}
		}
		else if(strategy==5){
			if(tactic==4){
				return 5;
			}
			if(tactic==7){
				return -5;
			}
		}
		else if(strategy==6){
			if(tactic==6){
				return 5;
			}
			if(tactic==1){
				return -5;
			}
		}
		else if(strategy==7){
			if(tactic==5){
				return 5;
			}
			if(tactic==3){
				return -5;
			}
		}
		return 0;
	}
	
	/**
	 * True when any player on the pitch has that kind in playerAttr field 3; bench players and
	 * players who have left the pitch are ignored.
	 */
	public boolean hasKind(int side, int kind){
		for(int c=0;c<slotLimit;c++){
			if(playerState[side][c][1]==0 && playerAttr[side][c][3]==kind){
				return true;
			}
		}
		return false;
	}
	
	//finds a filled grid position at or ahead of the given one
	public int findSlotLeft(int side, int key, boolean flag){
		// Key 0 always gives 14. Otherwise key 1..15 gives row (key-1)/3 and column (key-1)%3.
		// flag true searches that column from the row up to row 4, and false searches down to row
		// 0. With no hit it tries the other columns of the same row, and returns -1 if those are
		// empty too. For example, key 8 is row 2, column 1; if only row 3 is filled there, the
		// result is 11.
		if(key==0){
			return 14;
		}
		int row=0;
		if(key>=1 && key<=3){
			row=0;
		}
		else if(key>=4 && key<=6){
			row=1;
		}
		else if(key>=7 && key<=9){
			row=2;
		}
		else if(key>=10 && key<=12){
			row=3;
		}
		else if(key>=13 && key<=15){
			row=4;
		}
		int column;
		if(key%3==1){
			column=0;
		}
		else if(key%3==2){
			column=1;
		}
		else{
			column=2;
		}
		int found=-1;
		if(flag){
			for(int r=row;r<5;r++){
				if(positionFilled[side][column][r]){
					found=r;
					r=99;
				}
			}
		}
		else{
			for(int r=row;r>=0;r--){
				if(positionFilled[side][column][r]){
					found=r;
					r=-99;
				}
			}
		}
		if(found==-1){
			if(column!=0 && column!=2){
				if(positionFilled[side][2][row]){
					return 3+row*3;
				}
				if(positionFilled[side][0][row]){
					return 1+row*3;
				}
			}
			else if(positionFilled[side][1][row]){
				return 2+row*3;
			}
			return -1;
		}
		return 1+column+found*3;
	}
	
	//same search seen from the opposing end of the grid
	public int findSlotRight(int side, int key, boolean flag){
		// Rows and columns are mirrored: keys 1..3 map to row 4 and keys 13..15 to row 0, and
		// columns 0 and 2 swap, so one side's position is looked up on the other side's grid. flag
		// true searches toward row 0. For example, key 4 maps to row 3, column 2.
		if(key==0){
			return 14;
		}
		int row=0;
		if(key>=1 && key<=3){
			row=4;
		}
		else if(key>=4 && key<=6){
			row=3;
		}
		else if(key>=7 && key<=9){
			row=2;
		}
		else if(key>=10 && key<=12){
			row=1;
		}
		else if(key>=13 && key<=15){
			row=0;
		}
		int column;
		if(key%3==1){
			column=2;
		}
		else if(key%3==2){
			column=1;
		}
		else{
			column=0;
		}
		int found=-1;
		if(flag){
			for(int r=row;r>=0;r--){
				if(positionFilled[side][column][r]){
					found=r;
					r=-99;
				}
			}
		}
		else{
			for(int r=row;r<5;r++){
				if(positionFilled[side][column][r]){
					found=r;
					r=99;
				}
			}
		}
		if(found==-1){
			if(column!=0 && column!=2){
				if(positionFilled[side][2][row]){
					return 3+row*3;
				}
				if(positionFilled[side][0][row]){
					return 1+row*3;
				}
			}
			else if(positionFilled[side][1][row]){
				return 2+row*3;
			}
			return -1;
		}
		return 1+column+found*3;
	}
	
	/**
	 * Chooses the size of a change from tempoDelta and a roll of 0..2. Below -3, rolls 1 and 2
	 * give 3 and roll 0 gives -2. At 0, roll 0 gives 1 and roll 1 gives -1. Some pairs change
	 * nothing at all, such as roll 0 with a delta from -3 to -1.
	 */
	public void adjustTempo(int side){
		int delta=tempoDelta(side);
		int roll=Math.abs(game.random.nextInt()%3);
		
		if(delta<-3){
			if(roll!=0){
				applyTempo(side,3);
				return;
			}
			applyTempo(side,-2);
			return;
		}
		if(delta>=-3 && delta<0){
			if(roll!=0){
				applyTempo(side,2);
				return;
			}
		}
		else if(delta==0){
			if(roll==0){
				applyTempo(side,1);
				return;
			}
			if(roll==1){
				applyTempo(side,-1);
				return;
			}
		}
		else if(delta>0 && delta<=3){
			if(roll==0){
				applyTempo(side,-1);
				return;
			}
			if(roll==1){
				applyTempo(side,-2);
				return;
			}
		}
		else if(delta>3){
			if(roll==0){
				applyTempo(side,-1);
				return;
			}
			if(roll==1){
				applyTempo(side,-3);
			}
		}
	}
	
	/**
	 * One time in three the formation moves by -steps; otherwise the weakest player is replaced,
	 * if findWeakest finds one.
	 */
	public void applyTempo(int side, int steps){
		if(Math.abs(game.random.nextInt()%3)==0){
			changeFormation(-steps, side);
			return;
		}
		substitute(side,-1,false);
	}
	
	/**
	 * The formation index moves three entries per step, and the middle part may shift by one on a
	 * coin toss. The result is kept in 0..23. Example: formation 7 with steps 1 gives 10, or 11 on
	 * heads.
	 */
	public void changeFormation(int steps, int side){
		// formations holds the formation index. The index goes up by three positions for each step.
		int formation=formations[side]+steps*3;
		
		if(steps>0 && formation%3<2 && Math.abs(game.random.nextInt()%2)==0){
			formation++;
		}
		else if(steps<0 && formation%3>0 && Math.abs(game.random.nextInt()%2)==0){
			formation--;
		}
		
		if(formation>23)
			formation=23;
		if(formation<0)
			formation=0;
		
		formations[side]=(byte) formation;
		
		// Gathers the players on the pitch with their property 11 and both positions; the arrays
		// hold 13 entries.
		int[] availableSlots=new int[13];
		int count=0;
		int[][] availableStats=new int[13][3];
		
		for(int x=0;x<slotLimit;x++){
			if(playerState[side][x][1]==0){
				availableSlots[count]=x;
				availableStats[count][0]=game.getIntProperty(playerCodes[side][x], 11);
				availableStats[count][1]=playerAttr[side][x][1];
				availableStats[count][2]=playerAttr[side][x][2];
				count++;
			}
		}
		
		boolean[] free=new boolean[11];
		for (int b=0;b<11;b++){
			free[b]=true;
		}
		
		//give every position of the new formation its best free player
		for (int b=0;b<11;b++){
			int id=-1;
			int bestScore=-999;
			
			for (int a=0;a<11;a++){
				int score;
				if((score=scoreForPosition(side, b, availableStats[a], -1))>bestScore && free[a]){
					bestScore=score;
					id=a;
				}
			}
			
			// A best score below 30 sends that player through substitute before the position is
			// assigned.
			if(bestScore<30 && id!=-1){
				substitute(side,availableSlots[id],false);
				// After a change the new position goes to the player who came on.
				if(playerState[side][availableSlots[id]][1]!=0){
					availableSlots[id]=teammateSlot;
				}
			}
			
			if(id!=-1){
				// The position code comes from table 3, at the formation's row and column b.
				playerState[side][availableSlots[id]][5]=(byte)Integer.parseInt(game.getTextAt(3, formations[side], b));
				free[id]=false;
			}
		}
	}
	
	/**
	 * In slot order, gives every player whose position is not -1 the next position code of the
	 * current formation.
	 */
	public void reassignPositions(int side){
		int formationSlot=0;
		
		for (int a=0;a<slotLimit;a++){
			if(playerState[side][a][5]!=-1){
				playerState[side][a][5]=(byte)Integer.parseInt(game.getTextAt(3, formations[side], formationSlot));
				formationSlot++;
			}
		}
	}

	/**
	 * Scores a player for a position as property 11 minus a fit penalty, taking the better of the
	 * main and second positions. The position is the formation entry at formationSlot, or base
	 * when formationSlot is -1. For example, skill 70 with main fit 60 scores 45. A main position
	 * of 0 scores -999 for any other position.
	 */
	public int scoreForPosition(int side,int formationSlot,int[] stats,int base){
		int position;
		if(formationSlot==-1){
			position=base;
		}
		else{
			position=Integer.parseInt(game.getTextAt(3, formations[side], formationSlot));
		}
		
		int mainFit=Integer.parseInt(game.getTextAt(4, stats[1], position));
		
		int mainScore=stats[0];

		if(mainFit==80){
			mainScore-=10;
		}
		else if(mainFit==60){
			mainScore-=25;
		}
		else if(mainFit==50){
			mainScore-=35;
		}
		else if(mainFit==40){
			mainScore-=50;
		}
		else if(mainFit==1){
			mainScore-=40;
		}
		else if(mainFit==0){
			mainScore-=120;
		}
		
		if(stats[1]==0 && position>0){
			mainScore=-999;
		}

		int secondScore=0;
		
		// A second position of -1 means there is none. secondScore then stays 0, so the main score
		// wins unless it is negative.
		if(stats[2]!=-1){
			int secondFit=Integer.parseInt(game.getTextAt(4, stats[2], position));
			
			secondScore=stats[0];
			
			if(secondFit==80){
				secondScore-=10;
			}
			else if(secondFit==60){
				secondScore-=25;
			}
			else if(secondFit==50){
				secondScore-=35;
			}
			else if(secondFit==40){
				secondScore-=50;
			}
			else if(secondFit==0){
				secondScore-=120;
			}
			
			if(stats[2]==0 && position>0){
				secondScore=-999;
			}
		}
		
		if(mainScore>=secondScore){
			return mainScore;
		}
		return secondScore;
	}
	
	/**
	 * Combines the goal margin with the style gap (own style minus the other side's). At a level
	 * score it gives 0 for equal styles, 1 or 3 when own style is lower, and -2 or -3 when it is
	 * higher. A side ahead gets 1..5 and a side behind -1..-5, larger with a margin of two or
	 * more. For example, leading 2-0 with equal styles gives 3.
	 */
	public int tempoDelta(int a){
		byte own=styles[a];
		int other=0;
		if(a==0){
			other=1;
		}
		int styleGap=own-styles[other];
		
		int delta=0;
		
		int goalDiff=scores[0]-scores[1];
		
		int ahead=0;
		
		if(goalDiff>0 && a==0){
			ahead=1;
		}
		else if(goalDiff<0 && a==0){
			ahead=0;
		}
		else if(goalDiff>0 && a==1){
			ahead=0;
		}
		else if(goalDiff<0 && a==1){
			ahead=1;
		}
		
		int margin=Math.abs(goalDiff);
		
		if(goalDiff==0){
			if(styleGap==0){
				delta=0;
			}
			else if(styleGap<0 && styleGap>-3){
				delta=1;
			}
			else if(styleGap<=-3){
				delta=3;
			}
			else if(styleGap>0 && styleGap<3){
				delta=-2;
			}
			else if(styleGap>=3){
				delta=-3;
			}
		}
		else if(ahead==1){
			if(styleGap==0){
				if(margin>=2){
					delta=3;
				}
				else if(margin==1){
					delta=2;
				}
			}
			else if(styleGap>0 && styleGap<3){
				if(margin>=2){
					delta=4;
				}
				else if(margin==1){
					delta=3;
				}
			}
			else if (styleGap>=3){
				if(margin>=2){
					delta=5;
				}
				else if(margin==1){
					delta=4;
				}
			}
			else if(styleGap<0 && styleGap>-3){
				if(margin>=2){
					delta=3;
				}
				else if(margin==1){
					delta=2;
				}
			}
			else if(styleGap<=-3){
				if(margin>=2){
					delta=2;
				}
				else if(margin==1){
					delta=1;
				}
			}
		}
		else if(ahead==0){
			if(styleGap==0){
				if(margin>=2){
					delta=-3;
				}
				else if(margin==1){
					delta=-2;
				}
			}
			else if(styleGap>0 && styleGap<3){
				if(margin>=2){
					delta=-2;
				}
				else if(margin==1){
					delta=-1;
				}
			}
			else if (styleGap>=3){
				if(margin>=2){
					delta=-1;
				}
				else if(margin==1){
					delta=-1;
				}
			}
			else if(styleGap<0 && styleGap>-3){
				if(margin>=2){
					delta=-4;
				}
				else if(margin==1){
					delta=-3;
				}
			}
			else if(styleGap<=-3){
				if(margin>=2){
					delta=-5;
				}
				else if(margin==1){
					delta=-4;
				}
			}
		}
		
		return delta;
	}
	
	/**
	 * Returns the lowest-rated player on the pitch from slot 1 onward, but only when that rating
	 * is 6 or less; otherwise -1. The first slot found wins a tie.
	 */
	public int findWeakest(int a){
		int index=-1;
		int min=999;
		
		for (int c=1;c<slotLimit;c++){
			if(playerState[a][c][1]==0){
				if(playerState[a][c][0]<min){
					min=playerState[a][c][0];
					index=c;
				}
			}
		}
		
		if(index!=-1 && min<=6){
			return index;
		}
		else{
			return -1;
		}
	}
	
	/**
	 * Takes a player off and brings on the best bench player for the same position. Once three
	 * players have left the pitch, no change is made, and a call for an injury queues line 405
	 * instead.
	 */
	public void substitute(int side, int currentRow, boolean injury){
		if(countTakenOff(side)>2){
			if(injury){
				queueEvent(405,this.side,currentSlot,teammateSlot);
			}
			return;
		}
		
		if(currentRow==-1){
			currentRow=findWeakest(side);
		}
		
		if(currentRow==-1){
			return;
		}
		
		// The incoming player takes the outgoing player's position code. The bench arrays hold
		// slotLimit-11 entries, 7 by default, matching the bench slots that have status -1.
		byte position=playerState[side][currentRow][5];
		
		int[] availableSlots=new int[slotLimit-11];
		int benchCount=0;
		int[][] availableStats=new int[slotLimit-11][3];
		
		for(int x=0;x<slotLimit;x++){
			if(playerState[side][x][1]==-1){
				availableSlots[benchCount]=x;
				availableStats[benchCount][0]=game.getIntProperty(playerCodes[side][x], 11);
				availableStats[benchCount][1]=playerAttr[side][x][1];
				availableStats[benchCount][2]=playerAttr[side][x][2];
				benchCount++;
			}
		}
		
		boolean[] free=new boolean[slotLimit-11];
		for(int c=0;c<slotLimit-11;c++){
			free[c]=true;
		}
		
		int id=-1;
		int bestScore=-999;
		
		for(int c=0;c<benchCount;c++){
			int score;
			if((score=scoreForPosition(side, -1, availableStats[c], position))>bestScore && free[c]){
				bestScore=score;
				id=c;
			}
		}
		
		if(id!=-1){
			playerState[side][availableSlots[id]][5]=position;
			playerState[side][availableSlots[id]][1]=0;
			// Status 2 means taken off for injury and status 3 means a tactical change.
			// countTakenOff counts both against the limit.
			if(injury){
				playerState[side][currentRow][1]=2;
			}
			else{
				playerState[side][currentRow][1]=3;
			}
			playerState[side][currentRow][5]=-1;
			
			// Only the first three changes per side are recorded in substitutions.
			if(substitutionCount[side]<3){
				substitutions[side][substitutionCount[side]][0]=playerCodes[side][availableSlots[id]];
				substitutions[side][substitutionCount[side]][1]=playerCodes[side][currentRow];
				substitutionCount[side]++;
			}
			
			// The cursor is set so that the queued 404 line names the outgoing and the incoming
			// players.
			currentSlot=currentRow;
			teammateSlot=availableSlots[id];
			this.side=side;
			
			queueEvent(404,this.side,currentSlot,teammateSlot);
			free[id]=false;
			
			// Swapping the order values lets the new player inherit the rank that findBest uses
			// for shared positions.
			byte order=playerState[side][availableSlots[id]][8];
			playerState[side][availableSlots[id]][8]=playerState[side][currentRow][8];
			playerState[side][currentRow][8]=order;
		}
	}

	/**
	 * Sent-off players (status 1) are not counted.
	 */
	public int countTakenOff(int side){
		int takenOff=0;
		
		for (int x=0;x<slotLimit;x++){
			if(playerState[side][x][1]==3 || playerState[side][x][1]==2){
				takenOff++;
			}
		}
		
		return takenOff;
	}

	final short sideOf(int team){
		if(teams[0]==team){
			return 0;
		}
		return 1;
	}

	/**
	 * The team argument is a team index, turned into 0 or 1 by sideOf. Any other index counts as
	 * the away side.
	 */
	final short findSlot(int team,int code){
		for(short a=0;a<slotLimit;a++){
			if(playerCodes[sideOf(team)][a]==code){
				return a;
			}
		}
		return -1;
	}
	
	//player code in the given position, for shared positions the one at the given rank by order
	final int findBest(int side, int type, int preference){
		int[] options={-1,-1,-1};
		
		// Positions 2, 5, 8, 11 and 14 may hold up to three players. For these, the slots are
		// gathered from the last slot back, sorted by order field 8 with the highest first, and
		// preference picks the rank; it must be below the number found. For example, orders 3 and
		// 9 give the order-9 player for preference 0. Other positions return the code in the last
		// matching slot.
		for(int c=slotLimit-1;c>-1;c--){
			if(playerState[side][c][5]==type){
				if(type!=14 && type!=11 && type!=8 && type!=5 && type!=2){
					return playerCodes[side][c];
				}
				
				options[0]=c;
				int b=1;
				for(int k=c-1;k>-1;k--){
					if(playerState[side][k][5]==type){
						options[b]=k;
						b++;
					}
				}
				
				//bubble sort by order
				for(int k=0;k<2;k++){
					for(int l=0;l<2;l++){
						if(options[l]!=-1 && options[l+1]!=-1 && playerState[side][options[l]][8]<playerState[side][options[l+1]][8]){
							int tempA=options[l];
							options[l]=options[l+1];
							options[l+1]=tempA;
						}
					}
				}
				
				return playerCodes[side][options[preference]];
			}
		}
		
		return -1;
	}
	
	//random active player, of the given position unless position is -1
	public int pickSlot(int side,int position,int excluded){
		// Candidates are on the pitch, not in the excluded slot, and at the given position unless
		// that is -1. One is picked uniformly, or -1 is returned when there are none.
		int[] candidates=new int[slotLimit];
		int b=0;
		
		for(int x=0;x<slotLimit;x++){
			if(position==-1){
				if(playerState[side][x][1]==0 && x!=excluded){
					candidates[b]=x;
					b++;
				}
			}
			else if(playerState[side][x][5]==position && x!=excluded && playerState[side][x][1]==0){
				candidates[b]=x;
				b++;
			}
		}
		
		if(b==0){
			return -1;
		}
		return candidates[Math.abs(game.random.nextInt()%b)];
	}
	
	public boolean userPlays(){
		if(game.userClub!=teams[0] && game.userClub!=teams[1]){
			return false;
		}
		return true;
	}
	
	/**
	 * In a watched match, keys in these ranges get one extra second of pause, and they are the
	 * only keys shown when skipCommentary is set.
	 */
	public boolean isRatedEvent(int key){
		if(key>=143 && key<=148)
			return true;
		if (key>=200 && key<=206)
			return true;
		if (key>=246 && key<=248)
			return true;
		if (key>=276 && key<=309)
			return true;
		if (key>=320 && key<=328)
			return true;
		if (key==404)
			return true;
		
		return false;
	}
	
	/**
	 * The effect is applied whether or not anything is shown, so unwatched matches get the same
	 * results from the same keys.
	 */
	public void emit(int key){
		applyEvent(key);
		
		// Full commentary shows every line for speedLevel seconds, one second more for rated keys,
		// and without any pause once round is 1.
		if(userSide!=-1 && !skipCommentary){
			message=textOf(key);
			
			// A goal sets pendingDelay to 50 in applyEvent. This branch turns it into -14 and
			// counts back up, repainting every 200 ms for about 2.8 seconds and leaving it at 0.
			if(userSide!=-1 && pendingDelay==50){
				pendingDelay=-14;
				while(pendingDelay<0){
					game.midlet.canvas.repaint();
					game.midlet.canvas.serviceRepaints();
					
					game.midlet.canvas.sleepFor(200);
					pendingDelay++;
				}
			}
			else{
				game.midlet.canvas.repaint();
				game.midlet.canvas.serviceRepaints();
				
				if(round!=1){
					if(isRatedEvent(key))
						game.midlet.canvas.sleepFor(1000*(game.midlet.canvas.speedLevel+1));
					else
						game.midlet.canvas.sleepFor(1000*game.midlet.canvas.speedLevel);
				}
			}
		}
		else if(userPlays() && isRatedEvent(key)){
			message=textOf(key);
			
			if(userSide!=-1 && pendingDelay==50){
				pendingDelay=-14;
				while(pendingDelay<0){
					game.midlet.canvas.repaint();
					game.midlet.canvas.serviceRepaints();
					
					game.midlet.canvas.sleepFor(200);
					pendingDelay++;
				}
			}
			else{
				game.midlet.canvas.repaint();
				game.midlet.canvas.serviceRepaints();
				game.midlet.canvas.sleepFor(1000*game.midlet.canvas.speedLevel);
			}
		}
		
		// Follow-up lines queued by queueEvent are shown after the main line. side, currentSlot
		// and teammateSlot are overwritten so that the line text can refer to the queued player.
		if (queuedCount>0 && userSide!=-1){
			for (int i=0;i<queuedCount;i++){
				side=queuedEvents[i][1];
				currentSlot=queuedEvents[i][2];
				teammateSlot=queuedEvents[i][3];
				message=textOf(queuedEvents[i][0]);
				game.midlet.canvas.repaint();
				game.midlet.canvas.serviceRepaints();
				if(isRatedEvent(key))
					game.midlet.canvas.sleepFor(1000*(game.midlet.canvas.speedLevel+1));
				else
					game.midlet.canvas.sleepFor(1000*game.midlet.canvas.speedLevel);
			}
			queuedCount=0;
		}

		// A send-off or injury of the user's player raises stopForIncident. This stops the match here so
		// the user can react before the next line.
		if(stopForIncident){
			stopForIncident=false;
			game.midlet.canvas.waiting=true;
			waitForInput();
		}
	}
	
	/**
	 * The key indexes the game's string table.
	 */
	public String textOf(int key){
		return game.getStringAt(key);
	}
	
	final int otherSide(int a){
		if (a==0)
			return 1;
		return 0;
	}
	
	/**
	 * The player at currentRow shoots against a random keeper on the other side. The result is
	 * emitted as keys that applyEvent turns into a goal, or that only add lines for a miss or a
	 * save. With no keeper on the pitch, it returns before any shot is counted.
	 */
	public void attack(int side, int currentRow,boolean penalty){
		phase=16;
		
		currentSlot=currentRow;
		this.side=side;
		otherSide=otherSide(side);
		targetSlot=pickSlot(otherSide,0,-1);

		if(targetSlot==-1){
			return;
		}
		
		shotCount++;
		
		if(!penalty){
			emit(191+Math.abs(game.random.nextInt()%2));
		}
		
		boolean wins;
		// The user's club outside competition 0 uses count 8 instead of 4. At 60 against 60 with
		// neutral styles, a winning roll then falls in 60 of 541 values instead of 60 of 301.
		if(teams[side]==game.userClub && competitionIndex!=0){
			wins=winsContest(playerState[side][currentRow][6],playerState[otherSide][targetSlot][6],8,styles[side],styles[otherSide]);
		}
		else{
			wins=winsContest(playerState[side][currentRow][6],playerState[otherSide][targetSlot][6],4,styles[side],styles[otherSide]);
		}
		
		int outcome;
		if (wins){
			outcome=0;
		}
		else{
			outcome=1+Math.abs(game.random.nextInt()%2);
		}
		
		// outcome 0 is a goal, 1 a miss and 2 a save. A miss counts as a foul for the shooter, and a
		// goal or save counts as a shot on target.
		if(outcome!=2 && outcome!=0){
			if(outcome==1){
				if(side==0){
					homeFouls++;
					momentum++;
				}
				else{
					momentum--;
					awayFouls++;
				}
			}
		}
		else{
			if(side==0){
				homeStat++;
				momentum+=2;
			}
			else{
				awayStat++;
				momentum-=2;
			}
			
			if(outcome==2){
				adjustMatchRating(otherSide,targetSlot,5);
			}
			else{
				adjustMatchRating(otherSide,targetSlot,-3);
			}
		}
		
		// One non-penalty shot in seven uses a short sequence: key 199, then one fixed key per
		// outcome, where 206 falls in the goal range and scores.
		if (Math.abs(game.random.nextInt()%7)==0 && !penalty){
			emit(199);
			
			if(outcome==0){
				emit(206);
				return;
			}
			if (outcome==1){
				emit(213);
				return;
			}
			if(outcome==2){
				emit(220);
				return;
			}
		}
		else{
			if(!penalty)
				emit(193+Math.abs(game.random.nextInt()%6));
			
			// Penalty goals use keys 200..204 and other goals 200..205, all within applyEvent's
			// goal range. Misses use 207..212 and saves 214..219.
			if(outcome==0 && penalty){
				emit(200+Math.abs(game.random.nextInt()%5));
			}
			else if(outcome==0 && !penalty){
				emit(200+Math.abs(game.random.nextInt()%6));
			}
			else if(outcome==1){
				emit(207+Math.abs(game.random.nextInt()%6));
			}
			else if(outcome==2){
				emit(214+Math.abs(game.random.nextInt()%6));
			}
			// A penalty that is not scored goes in the shooter's log as type 4.
			if(penalty && outcome!=0){
				if(this.side==0){
					homeLog=homeLog+",4"+game.midlet.canvas.describePlayer(0, teams[this.side], playerCodes[this.side][currentSlot], game.midlet.canvas.viewWidth/5, false)+" - m/p"+"|"+(clock+clockOffset);
					return;
				}
				awayLog=awayLog+",4"+game.midlet.canvas.describePlayer(0, teams[this.side], playerCodes[this.side][currentSlot], game.midlet.canvas.viewWidth/5, false)+" - m/p"+"|"+(clock+clockOffset);
			}
		}
	}
	
	/**
	 * Maps kinds 0..27 to an action type 0..4 for chooseAction; any other kind gives 2.
	 */
	public int kindGroup(int kind){
		if(kind==0) return 0;
		if(kind==1) return 1;
		if(kind==2) return 1;
		if(kind==3) return 0;
		if(kind==4) return 2;
		if(kind==5) return 3;
		if(kind==6) return 3;
		if(kind==7) return 2;
		if(kind==8) return 3;
		if(kind==9) return 1;
		if(kind==10) return 0;
		if(kind==11) return 4;
		if(kind==12) return 4;
		if(kind==13) return 3;
		if(kind==14) return 2;
		if(kind==15) return 1;
		if(kind==16) return 1;
		if(kind==17) return 3;
		if(kind==18) return 0;
		if(kind==19) return 0;
		if(kind==20) return 2;
		if(kind==21) return 1;
		if(kind==22) return 4;
		if(kind==23) return 0;
		if(kind==24) return 1;
		if(kind==25) return 3;
		if(kind==26) return 0;
		if(kind==27) return 1;
		return 2;
	}
	
	public int chooseAction(int side, int currentSlot){
		byte skill;
		// Skill 0 is read as 1 so the modulo never divides by zero. A roll below 4 out of skill
		// returns 5, which loses the ball: skill 80 loses it one time in 20, and skill 4 or less
		// always does.
		if(playerState[side][currentSlot][6]==0){
			skill=1;
		}
		else{
			skill=playerState[side][currentSlot][6];
		}
		
		if (Math.abs(game.random.nextInt()%skill)<4)
			return 5;
		
		byte kind=playerState[side][currentSlot][7];
		
		// Out of 30 values, 10 give type 2, 3 give 1, 5 give 0, 1 gives 4, 2 give 3, and the last
		// 9 use the player's kind group.
		int roll=Math.abs(game.random.nextInt()%30);
		if(roll<10){
			return 2;
		}
		if(roll<13){
			return 1;
		}
		if(roll<18){
			return 0;
		}
		if(roll<19){
			return 4;
		}
		if(roll<21){
			return 3;
		}
		return kindGroup(kind);
	}

	/**
	 * Plays one move for the player and may chain further moves. A won duel calls resolve again or
	 * ends in attack, and a lost duel may start a counter for the defender. Every step emits keys
	 * that work on the shared cursor, so the order of cursor updates and emits matters.
	 */
	public void resolve(int side, int currentSlot, int phase){
		this.phase=phase;
		this.side=side;
		this.currentSlot=currentSlot;
		otherSide=otherSide(side);
		
		// The opponent is a random player at the mirrored filled position; with none, the move
		// ends without a line.
		targetSlot=pickSlot(otherSide,findSlotRight(side,phase,true),-1);
		if(targetSlot==-1){
			return;
		}
		
		int value=0;
		
		// value is the key base for the player's third of the pitch: 20 for phases 1..6, 61 for
		// 7..12 and 102 from 13; phase 0 leaves it at 0.
		if (phase>=1 && phase<=6){
			value=20;
		}
		else if(phase>=7 && phase<=12){
			value=61;
		}
		else if(phase>=13){
			value=102;
		}
		
		emit(value+Math.abs(game.random.nextInt()%3));
		
		int actionType=chooseAction(side,currentSlot);
		
		setActionSlot(actionType);
		
		// action is snapped to a filled position of this side before the receiver is picked.
		action=findSlotLeft(side,action,true);
		
		teammateSlot=pickSlot(this.side,action,this.currentSlot);
		
		if(teammateSlot==-1){
			return;
		}
		
		// Type 5 loses the ball: a key from value+3..value+5 is emitted and the player loses 10
		// rating.
		if(actionType==5){
			emit(value+3+Math.abs(game.random.nextInt()%3));
			adjustMatchRating(this.side,this.currentSlot,-10);
			return;
		}
		
		if(this.side==0){
			homeMeter++;
		}
		else{
			homeMeter--;
		}
		
		// base picks the move's block of keys. For example, phase 8 with type 1 gives 61+6+7 = 74:
		// the move shows 74 or 75, a win shows 76 or 77, a loss 78 or 79, and a counter 80.
		value+=6;
		int base=value+actionType*7;
		emit(base+Math.abs(game.random.nextInt()%2));
		
		int play;
		// rollEvent takes this side's aggression and defense. Results 1..4 on a type 0 move
		// outside phase 0 lead to a stoppage and a shot.
		if ((play=rollEvent(aggression[this.side],defense[this.side]))>=1 && play<=4 && phase!=0 && actionType==0){
			if(this.side==0){
				homeBlocks++;
				momentum--;
			}
			else if(this.side==1){
				awayBlocks++;
				momentum++;
			}
			
			// cue picks a block of seven keys. Play 3 gives 266, so keys 266..267, 268..270 and
			// 271..272 follow, and the last two are card keys in applyEvent.
			int cue=252+(play-1)*7;
			
			emit(cue+Math.abs(game.random.nextInt()%2));
			emit(cue+2+Math.abs(game.random.nextInt()%3));
			emit(cue+5+Math.abs(game.random.nextInt()%2));
			
			// Phases 5 and 7 use the key block at 149, and every other phase the block at 179.
			int follow;
			if(phase!=5 && phase!=7){
				follow=179;
			}
			else{
				follow=149;
			}
			
			emit(follow+Math.abs(game.random.nextInt()%2));
			emit(follow+2+Math.abs(game.random.nextInt()%4));
			
			// For the user's side the set-piece taker comes from setPieceTakers. Rank 0 ends the scan
			// at once. Ranks 2 and 1 apply only if no rank-0 player is found later.
			if(this.side==userSide){
				for (int i=0;i<slotLimit;i++){
					if(game.setPieceTakers[0] == playerCodes[this.side][i] && playerState[this.side][i][1]==0){
						this.currentSlot=i;
						i=slotLimit+2;
					}
					else if(game.setPieceTakers[2] == playerCodes[this.side][i] && playerState[this.side][i][1]==0){
						this.currentSlot=i;
					}
					else if(game.setPieceTakers[1] == playerCodes[this.side][i] && playerState[this.side][i][1]==0){
						this.currentSlot=i;
					}
				}
			}
			
			attack(this.side,this.currentSlot,false);
			return;
		}
		// Results 5..7 on a type 0 move from phase 10 up give a penalty half the time. For the
		// user's side, the squad slot holding penaltyTakers[0] takes over the move.
		if(play>=5 && play<=7 && phase>=10 && actionType==0){
			if(this.side==0){
				homeBlocks++;
			}
			else if(this.side==1){
				awayBlocks++;
			}
			
			if(this.side==userSide && game.penaltyTakers[0]>0){
				for (int i=0;i<slotLimit;i++){
					if(playerCodes[this.side][i]==game.penaltyTakers[0]){
						this.currentSlot=i;
					}
				}
			}
			
			emit(242+Math.abs(game.random.nextInt()%2));
			emit(244+Math.abs(game.random.nextInt()%2));

			if (Math.abs(game.random.nextInt()%2)==1){
				//penalty
				emit(246+Math.abs(game.random.nextInt()%3));
				// 143 lets the goal branch of applyEvent log the goal as a penalty.
				pendingDelay=143;
				emit(143+Math.abs(game.random.nextInt()%2));
				emit(145+Math.abs(game.random.nextInt()%4));
				attack(this.side,this.currentSlot,true);
			}
			else if(clock<120){
				emit(249+Math.abs(game.random.nextInt()%3));
			}
			return;
		}
		// Results 8 and 9 emit their keys whatever the phase or type. Result 9 ends in keys
		// 305..308, which applyEvent treats as an injury to the acting player.
		if (play>=8 && play<=9){
			emit(293+Math.abs(game.random.nextInt()%4));
			emit(297+Math.abs(game.random.nextInt()%4));
			
			if (play == 8){
				emit(301+Math.abs(game.random.nextInt()%4));
				return;
			}
			emit(305+Math.abs(game.random.nextInt()%4));
			return;
		}
		// Result 11 picks a block of keys by pitch third. One time in ten a further pair follows,
		// whose keys 288..290 may send the acting player off or add a card in applyEvent.
		if(play==11 && actionType==0 && phase>0){
			int row=0;
			if(phase>=7 && phase<10){
				row=0;
			}
			else if(phase>=10){
				row=1;
			}
			else if(phase>0 && phase<7){
				row=2;
			}
			
			emit(221+row*7+Math.abs(game.random.nextInt()%2));
			
			if(Math.abs(game.random.nextInt()%2)==0){
				emit(221+row*7+4+Math.abs(game.random.nextInt()%3));
			}
			else{
				emit(221+row*7+2+Math.abs(game.random.nextInt()%2));
			}
			
			if(Math.abs(game.random.nextInt()%10)==0){
				emit(280+Math.abs(game.random.nextInt()%2));
				
				int alt;
				if((alt=Math.abs(game.random.nextInt()%2))==0){
					emit(282+Math.abs(game.random.nextInt()%3));
				}
				else{
					emit(285+Math.abs(game.random.nextInt()%3));
				}
				if(alt==0){
					emit(288+Math.abs(game.random.nextInt()%3));
				}
				else if(alt==1){
					emit(290+Math.abs(game.random.nextInt()%3));
				}
			}
			return;
		}
		// A won duel (count 1) adds 5 rating. The move becomes a shot from phase 13 up with types
		// 0..2, or in phases 7..12 with type 1. Type 0 keeps the ball with the same player, other
		// types move it to teammateSlot, and play continues at position action.
		if (winsContest(playerState[this.side][this.currentSlot][6],playerState[otherSide][targetSlot][6],1,styles[this.side],styles[otherSide])){
			adjustMatchRating(this.side,this.currentSlot,5);
			
			emit(base+2+Math.abs(game.random.nextInt()%2));

			if((phase>12 && actionType<3) || (phase>=7 && phase<=12 && actionType==1)){
				if (actionType==0){
					attack(this.side,this.currentSlot,false);
					return;
				}
				attack(this.side,teammateSlot,false);
				return;
			}
			
			if(phase>0){
				if (actionType==0){
					teammateSlot=this.currentSlot;
					resolve(this.side,teammateSlot,action);
					return;
				}
				if (teammateSlot!=-1){
					resolve(this.side,teammateSlot,action);
					return;
				}
			}
		}
		else{
			adjustMatchRating(this.side,this.currentSlot,-2);
			adjustMatchRating(otherSide,targetSlot,3);
			
			// One lost duel in five becomes a counter. The loser drops 6 more match rating, and
			// the defender starts a move at the mirrored position.
			if(Math.abs(game.random.nextInt()%5)==0){
				//counter attack
				adjustMatchRating(this.side,this.currentSlot,-3);
				playerState[this.side][this.currentSlot][0]-=3;

				emit(base+6);

				resolve(otherSide,targetSlot,findSlotRight(side,phase,true));
				return;
			}
			emit(base+4+Math.abs(game.random.nextInt()%2));
		}
	}
	
	/**
	 * Picks the strategy from the part of the season (seasonDay below 48, 48..138, 139..237, or
	 * later) and a roll of 0..99, split into bands of 2, 8, 10, 10, 15, 15, 20 and 20 values. For
	 * example, seasonDay 100 with roll 50 is season 1 in the 45..59 band, which gives strategy 7.
	 */
	public void pickStrategy(){
		int season;
		if(game.seasonDay<48){
			season=0;
		}
		else if(game.seasonDay>=48 && game.seasonDay<139){
			season=1;
		}
		else if(game.seasonDay>=139 && game.seasonDay<238){
			season=2;
		}
		else{
			season=3;
		}
		
		byte roll;
		if((roll=(byte)Math.abs(game.random.nextInt()%100))<2){
			if(season==0){
				strategy=0;
			}
			else if(season==1){
				strategy=6;
			}
			else if(season==2){
				strategy=6;
			}
			else if(season==3){
				strategy=0;
			}
		}
		else if(roll>=2 && roll<10){
			if(season==0){
				strategy=7;
			}
			else if(season==1){
				strategy=5;
			}
			else if(season==2){
				strategy=5;
			}
			else if(season==3){
				strategy=7;
			}
		}
		else if(roll>=10 && roll<20){
			if(season==0){
				strategy=2;
			}
			else if(season==1){
				strategy=0;
			}
			else if(season==2){
				strategy=3;
			}
			else if(season==3){
				strategy=1;
			}
		}
		else if(roll>=20 && roll<30){
			if(season==0){
				strategy=3;
			}
			else if(season==1){
				strategy=1;
			}
			else if(season==2){
				strategy=2;
			}
			else if(season==3){
				strategy=6;
			}
		}
		else if(roll>=30 && roll<45){
			if(season==0){
				strategy=1;
			}
			else if(season==1){
				strategy=4;
			}
			else if(season==2){
				strategy=4;
			}
			else if(season==3){
				strategy=2;
			}
		}
		else if(roll>=45 && roll<60){
			if(season==0){
				strategy=6;
			}
			else if(season==1){
				strategy=7;
			}
			else if(season==2){
				strategy=7;
			}
			else if(season==3){
				strategy=3;
			}
		}
		else if(roll>=60 && roll<80){
			if(season==0){
				strategy=4;
			}
			else if(season==1){
				strategy=2;
			}
			else if(season==2){
				strategy=0;
			}
			else if(season==3){
				strategy=2;
			}
		}
		else if(roll>=80 && roll<100){
			if(season==0){
				strategy=5;
			}
			else if(season==1){
				strategy=3;
			}
			else if(season==2){
				strategy=1;
			}
			else if(season==3){
				strategy=5;
			}
		}
		strategyLabel=strategyText();
	}
	
	/**
	 * Reads text table 0 at row 16, column strategy.
	 */
	public String strategyText(){
		return game.getTextAt(0, 16, strategy);
	}
	
	/**
	 * Competition 3 chooses among seven venue texts; other competitions choose between the first
	 * two.
	 */
	public String pickVenueText(){
		if(competitionIndex==3){
			return game.getTextAt(0, 15, Math.abs(game.random.nextInt()%7));
		}
		return game.getTextAt(0, 15, Math.abs(game.random.nextInt()%2));
	}
	
	/**
	 * Capacity is parsed from name text 7 and, for league clubs, cut by tier: a twentieth for tier
	 * 0, a tenth for tier 1 and a fifth for tier 2. Up to 249 more are then taken off at random.
	 * For example, 20000 at tier 1 gives 18000 minus 0..249.
	 */
	public int computeAttendance(int team){
		int capacity=Integer.parseInt(game.getNameText(team, 7));
		if(team<game.leagueClubCount){
			int tier;
			if((tier=game.clubs[team].tier)==0){
				capacity-=capacity/20;
			}
			else if(tier==1){
				capacity-=capacity/10;
			}
			else if(tier==2){
				capacity-=capacity/5;
			}
		}
		return capacity-Math.abs(game.random.nextInt()%250);
	}
	
	/**
	 * Prepares a match in this order: reset, attendance, teams, watch settings, strategy, squads
	 * and skills; an unwatched match is then played at once. The squads must be loaded before
	 * updateSkills, which reads both sides' positions, and the strategy must be picked first
	 * because strategyBonus reads it.
	 */
	public void setupMatch(byte home, byte away, boolean watched){
		reset();
		attendance=computeAttendance(home);
		if(competitionIndex==0){
			game.clubs[home].attendance+=attendance;
		}
		teams[0]=home;
		teams[1]=away;
		if(!watched){
			userSide=-1;
		}
		else{
			if(neutralVenue==1){
				venueText=pickVenueText();
			}
			// When watched, userSide is 0 if the user's club plays at home and 1 otherwise.
			if(home==game.userClub){
				userSide=0;
			}
			else{
				userSide=1;
			}
			teamNames[0]=game.getNameText(home, 0);
			teamNames[1]=game.getNameText(away, 0);
			// The selected player's code is stored as captain, and the squad loader turns it into
			// a slot.
			captains[userSide]=(short)game.midlet.canvas.selectedPlayer;
			kitColours[0][0]=game.clubs[home].readPackedA(home);
			kitColours[0][1]=game.clubs[home].readPackedB(home);
			kitColours[1][0]=game.clubs[home].readPackedA(away);
			kitColours[1][1]=game.clubs[away].readPackedB(away);
			// When both teams share the same first colour, the away pair is taken in the other
			// order.
			if(kitColours[0][0]==kitColours[1][0]){
				kitColours[1][0]=game.clubs[away].readPackedB(away);
				kitColours[1][1]=game.clubs[away].readPackedA(away);
			}
			if(neutralVenue!=1){
				message=game.getNameText(teams[0], 6);
			}
			else{
				message=venueText;
			}
		}
		pickStrategy();
		// Default squads are used only for an unwatched match between two teams in the
		// leagueClubCount..leagueClubCount+foreignClubCount range. All other matches read the real squads.
		if(!watched && teams[0]>=game.leagueClubCount && teams[0]<game.leagueClubCount+game.foreignClubCount && teams[1]>=game.leagueClubCount && teams[1]<game.leagueClubCount+game.foreignClubCount){
			loadDefaultSquads();
		}
		else{
			loadSquads();
		}
		updateSkills(0);
		updateSkills(1);
		if(!watched){
			playMatch();
		}
	}
	
	/**
	 * Copies each club's lineup into the side arrays. Slots 0..10 start on the pitch with
	 * positions from the formation table, and slots 11..17 go to the bench with position -1 and
	 * status -1. Every player starts with match rating 60 and an order value equal to the slot.
	 */
	public void loadSquads(){
		for(int x=0;x<2;x++){
			game.cachedIndex=teams[x];
			styles[x]=(byte)game.clubs[teams[x]].getLevel();
			for(int a=0;a<slotLimit;a++){
				playerCodes[x][a]=game.clubs[teams[x]].lineup[a];
				playerState[x][a][0]=60;
				if(a<11){
					playerState[x][a][1]=0;
				}
				else{
					playerState[x][a][1]=4;
				}
				playerState[x][a][4]=0;
				playerState[x][a][3]=0;
				playerState[x][a][2]=0;
				if(a<11){
					playerState[x][a][5]=(byte)Integer.parseInt(game.getTextAt(3, game.clubs[teams[x]].formation, a));
					playerState[x][a][1]=0;
					// An empty starter slot gets code 2002 plus its position, so position 7 gives
					// 2009. If an earlier slot already holds that code, 2018 or 2019 is used
					// instead.
					if(playerCodes[x][a]<0){
						//empty slot gets a generated player
						boolean taken=false;
						for(int b=0;b<a;b++){
							if(playerCodes[x][b]==2002+playerState[x][a][5]){
								taken=true;
							}
						}
						if(!taken){
							playerCodes[x][a]=(short)(2002+playerState[x][a][5]);
						}
						else{
							playerCodes[x][a]=(short)(2018+Math.abs(game.random.nextInt()%2));
						}
					}
				}
				else{
					playerState[x][a][5]=-1;
					playerState[x][a][1]=-1;
					// An empty bench slot gets a random code from 2002 to 2019.
					if(playerCodes[x][a]<0){
						playerCodes[x][a]=(short)(2002+Math.abs(game.random.nextInt()%18));
					}
				}
				playerState[x][a][6]=(byte)game.getIntProperty(playerCodes[x][a], 11);
				// The kind from property 6 goes into both field 7 and playerAttr field 3.
				playerState[x][a][7]=playerAttr[x][a][3]=(byte)game.getIntProperty(playerCodes[x][a], 6);
				playerState[x][a][8]=(byte)a;
				// The energy value starts at 5 times property 15 plus 25. playMatch stores it back
				// as (energy-20)/5, so an unchanged player's value goes up by 1. Example: 8 gives
				// 65, and 65 gives 9.
				playerState[x][a][9]=(byte)(game.getIntProperty(playerCodes[x][a], 15)*5+25);
				playerState[x][a][10]=(byte)game.queryValue(playerCodes[x][a], 34, teams[x], 6);
				if(captains[x]==playerCodes[x][a]){
					captains[x]=(short)a;
				}
				playerAttr[x][a][0]=(byte)game.getIntProperty(playerCodes[x][a], 2);
				playerAttr[x][a][1]=(byte)game.getIntProperty(playerCodes[x][a], 3);
				playerAttr[x][a][2]=(byte)game.getIntProperty(playerCodes[x][a], 4);
			}
			formations[x]=game.clubs[teams[x]].formation;
			tactics[x]=game.clubs[teams[x]].tactic;
			aggression[x]=game.clubs[teams[x]].aggression;
			defense[x]=game.clubs[teams[x]].defense;
		}
		game.cachedIndex=-1;
	}
	
	/**
	 * Fills the same layout as loadSquads without reading player properties. The starters'
	 * positions come from the positions array, every player gets skill 75, energy 100, kind 0 and
	 * playerAttr field 0 of 25, and there is no second position. Formation, tactic and settings
	 * still come from the club.
	 */
	public void loadDefaultSquads(){
		int[] positions={0,1,2,2,3,7,8,8,9,14,14,0,2,7,11,14,14,5};
		for(int x=0;x<2;x++){
			styles[x]=(byte)game.clubs[teams[x]].getLevel();
			for(int a=0;a<slotLimit;a++){
				playerCodes[x][a]=game.clubs[teams[x]].lineup[a];
				playerState[x][a][0]=60;
				if(a<11){
					playerState[x][a][1]=0;
				}
				else{
					playerState[x][a][1]=4;
				}
				playerState[x][a][4]=0;
				playerState[x][a][3]=0;
				playerState[x][a][2]=0;
				if(a<11){
					playerState[x][a][5]=(byte)positions[a];
					playerState[x][a][1]=0;
				}
				else{
					playerState[x][a][5]=-1;
					playerState[x][a][1]=-1;
				}
				playerState[x][a][6]=75;
				playerAttr[x][a][3]=0;
				playerState[x][a][7]=0;
				playerState[x][a][8]=(byte)a;
				playerState[x][a][9]=100;
				playerState[x][a][10]=0;
				if(captains[x]==playerCodes[x][a]){
					captains[x]=(short)a;
				}
				playerAttr[x][a][0]=25;
				playerAttr[x][a][1]=(byte)positions[a];
				playerAttr[x][a][2]=-1;
			}
			formations[x]=game.clubs[teams[x]].formation;
			tactics[x]=game.clubs[teams[x]].tactic;
			aggression[x]=game.clubs[teams[x]].aggression;
			defense[x]=game.clubs[teams[x]].defense;
		}
		game.cachedIndex=-1;
	}

	//shows the queued lines in pendingText, separated by commas
	final void showLines(){
		boolean done=false;
		
		do{
			// With a leading "|", each part up to a comma is shown and the rest is kept behind a
			// new "|"; x is set to 1000 to leave the scan. Text without "|" is shown once. Each
			// display lasts speedLevel+1 seconds.
			if(pendingText.substring(0,1).compareTo("|")==0){
				for(int x=0;x<pendingText.length();x++){
					if(pendingText.substring(x,x+1).compareTo(",")==0){
						message=pendingText.substring(1,x);
						pendingText="|"+pendingText.substring(x+1,pendingText.length());
						x=1000;
					}
					else if(x==pendingText.length()-1){
						message=pendingText.substring(1,x);
						done=true;
					}
				}
			}
			else{
				message=pendingText;
				done=true;
			}
			
			game.midlet.canvas.repaint();
			game.midlet.canvas.serviceRepaints();
			
			game.midlet.canvas.sleepFor((game.midlet.canvas.speedLevel+1)*1000);
		}while(!done);
		
		pendingText="";
	}
	
	/**
	 * Switches the canvas to menu variant 19, remembering the previous variant, with menuIndex set
	 * to the number of changes used. It then polls every 50 ms until waiting is cleared from
	 * outside this method. Afterwards the injury flag is cleared and any pending lines are shown.
	 */
	final void waitForInput(){
		game.midlet.canvas.cursorRow=-1;
		game.midlet.canvas.cursorCol=-1;
		
		game.midlet.canvas.menuState=4;
		game.midlet.canvas.prevScreen=game.midlet.canvas.variant;
		game.midlet.canvas.variant=19;
		
		game.midlet.canvas.menuIndex=countTakenOff(userSide);
		game.midlet.canvas.menuSub=-1;
		
		game.midlet.canvas.repaint();
		game.midlet.canvas.serviceRepaints();
		
		while(game.midlet.canvas.waiting){
			try
			{
				Thread.sleep(50);
			}catch(Exception p){
			}
		}
		
		injuryChangePending=false;
		
		if(pendingText.compareTo("")!=0){
			showLines();
		}
	}
	
	/**
	 * Plays the minutes from start up to end, and end can grow with added time. Each minute may
	 * add time, change a computer side's tempo, emit commentary and drain energy; it then plays
	 * the minute and waits for the user if something asked for it.
	 */
	public void playPhase(int start, int end){
		if(userSide!=-1){
			game.labels[5]=game.getNameText(teams[0],8);
		}
		
		if(!firstHalf){
			emit(331);
		}
		else{
			emit(330);
		}
		
		clockOffset=0;
		
		for (clock=start;clock<end;clock++){
			//added time
			if(clock-clockOffset==44 || clock-clockOffset==89){
				int addedTime=Math.abs(game.random.nextInt()%5);
				game.labels[7]=""+addedTime;
				emit(332+Math.abs(game.random.nextInt()%2));
				end+=addedTime;
			}
			
			// After minute 50, every five minutes, the computer's side adjusts its tempo; in an
			// unwatched match both sides do.
			if(clock-clockOffset>50 && (clock-clockOffset)%5==0){
				if(userSide==-1){
					adjustTempo(0);
					adjustTempo(1);
				}
				else if(userSide!=-1){
					adjustTempo(otherSide(userSide));
				}
			}
			
			// Commentary runs on minutes ending in 2 or 7.
			if((clock-clockOffset)%5==2){
				emitCommentary(clock);
			}
			
			//energy drain
			if((clock-clockOffset)%5==0 && clock-clockOffset>15){
				for(int x=0;x<2;x++){
					if(teams[x]<game.leagueClubCount){
						for (int y=0;y<slotLimit;y++){
							if(playerState[x][y][1]==0){
								if(playerState[x][y][10]<60 && Math.abs(game.random.nextInt()%2)==0){
									playerState[x][y][9]-=5;
								}
								else if(playerState[x][y][10]<75 && Math.abs(game.random.nextInt()%2)==0){
									playerState[x][y][9]-=4;
								}
								else if(playerState[x][y][10]<85 && Math.abs(game.random.nextInt()%2)==0){
									playerState[x][y][9]-=3;
								}
								else if(playerState[x][y][10]>=85 && Math.abs(game.random.nextInt()%4)==0){
									playerState[x][y][9]--;
								}
							}
						}
					}
				}
			}
			
			if(userSide!=-1){
				if(neutralVenue!=1){
					message=game.getNameText(teams[0],6);
				}
				else{
					message=venueText;
				}
			}
			
			playMinute();
			
			if(userSide!=-1 && game.midlet.canvas.waiting && !skipCommentary){
				waitForInput();
			}
			
			if(momentum>99)
				momentum=99;
			if(momentum<0)
				momentum=0;
			
			if(homeMeter>99)
				homeMeter=99;
			if(homeMeter<0)
				homeMeter=0;
		}
		
		// side is set to 0 for the half-end line.
		side=0;
		
		if(firstHalf){
			emit(334);
			return;
		}
		emit(336);
	}
	
	/**
	 * A roll of 6 decides the minute. Values 0 and 1 start a move by a random player of that side
	 * from the player's own position, 2 adds one to a random team counter, and 3..5 leave the
	 * minute empty.
	 */
	public void playMinute(){
		lastPasser=-1;
		
		int pickedSide=Math.abs(game.random.nextInt()%6);
		
		if(pickedSide==0 || pickedSide==1){
			side=pickedSide;
			otherSide=otherSide(side);
			
			int pickedSlot;
			if((pickedSlot=pickSlot(pickedSide,-1,-1))!=-1){
				currentSlot=pickedSlot;
				resolve(pickedSide,pickedSlot,playerState[pickedSide][pickedSlot][5]);
			}
		}
		else if(pickedSide==2){
			int play=Math.abs(game.random.nextInt()%6);
			
			if(play==0){
				homeFouls++;
			}
			else if(play==1){
				awayFouls++;
			}
			else if(play==2){
				homeStat++;
			}
			else if(play==3){
				awayStat++;
			}
			else if(play==4){
				homeBlocks++;
			}
			else if(play==5){
				awayBlocks++;
			}
		}
	}
	
	//commentary lines for the watched match; minute -1 is the pre-match talk
	public void emitCommentary(int minute){
		// Pre-match and in-play talk runs only in a watched league match (competitionIndex 0), unless
		// skipCommentary is set, between teams at or below leagueClubCount.
		if(!skipCommentary && userSide!=-1 && teams[0]<=game.leagueClubCount && teams[1]<=game.leagueClubCount && competitionIndex==0){
			if(minute==-1){
				// Crowd line from attendance against capacity in twentieths. For example, capacity
				// 20000 gives step 1000, and attendance 18500 is above 18000, so crowd is 1 and
				// key 338 is shown. Attendance at or below capacity minus 14 steps shows no line.
				int capacity=Integer.parseInt(game.getNameText(teams[0],7));
				int step=capacity/20;
				int crowd=-1;
				side=0;
				if(attendance>capacity-step){
					crowd=0;
				}
				else if(attendance>capacity-2*step){
					crowd=1;
				}
				else if(attendance>capacity-3*step){
					crowd=2;
				}
				else if(attendance>capacity-5*step){
					crowd=3;
				}
				else if(attendance>capacity-6*step){
					crowd=4;
				}
				else if(attendance>capacity-8*step){
					crowd=5;
				}
				else if(attendance>capacity-10*step){
					crowd=6;
				}
				else if(attendance>capacity-12*step){
					crowd=7;
				}
				else if(attendance>capacity-13*step){
					crowd=8;
				}
				else if(attendance>capacity-14*step){
					crowd=9;
				}
				if(crowd!=-1){
					emit(337+crowd);
				}
				
				// An away style of 0 or 1 gives key 347, the home team's rival gives 348, and
				// other away styles 2..5 give 349..352.
				int rivalry=-1;
				if(styles[1]<=1){
					rivalry=0;
				}
				else if(teams[1]!=game.rivals[teams[0]]){
					if(styles[1]==2){
						rivalry=2;
					}
					else if(styles[1]==3){
						rivalry=3;
					}
					else if(styles[1]==4){
						rivalry=4;
					}
					else if(styles[1]==5){
						rivalry=5;
					}
				}
				else{
					rivalry=1;
				}
				if(rivalry!=-1){
					emit(347+rivalry);
				}
				
				// Both styles 0 give key 352, any style 1 gives 353, both styles 5 give 355, and
				// otherwise one time in five gives 354.
				int styleMatch=-1;
				if(styles[0]==0 && styles[1]==0){
					styleMatch=0;
				}
				else if(styles[0]!=1 && styles[1]!=1){
					if(styles[0]==5 && styles[1]==5){
						styleMatch=3;
					}
					else if(Math.abs(game.random.nextInt()%5)==0){
						styleMatch=2;
					}
				}
				else{
					styleMatch=1;
				}
				if(styleMatch!=-1){
					emit(352+styleMatch);
				}
				
				int played=game.clubs[teams[0]].countAllMatches(game.groupA, 0);
				if(game.clubs[teams[0]].countAllMatches(game.groupA, 0)==0){
					emit(356);
				}
				
				// Form and rank lines need the home team to have played; a form above 9 is checked
				// before a form below 3, with the home team first each time.
				if(played>0){
					int form=-1;
					if(game.clubs[teams[0]].getForm()>9){
						form=0;
						side=0;
					}
					else if(game.clubs[teams[1]].getForm()>9){
						form=0;
						side=1;
					}
					else if(game.clubs[teams[0]].getForm()<3){
						form=1;
						side=0;
					}
					else if(game.clubs[teams[1]].getForm()<3){
						form=1;
						side=1;
					}
					if(form!=-1){
						emit(357+form);
					}
					
					int homeRank=0;
					int awayRank=0;
					// Standings are scanned over leagueClubCount entries. A team that is not found keeps
					// rank 0, which falls in no band.
					for(int i=0;i<game.leagueClubCount;i++){
						if(game.leagueStandings[i]==teams[0]){
							homeRank=i;
						}
						if(game.leagueStandings[i]==teams[1]){
							awayRank=i;
						}
					}
					
					// Ranks are 0-based positions in leagueStandings. The bands leave out
					// positions 0, 1, 6 and 12, which show no line.
					side=0;
					int band=-1;
					if(homeRank>=2 && homeRank<6){
						band=0;
					}
					else if(homeRank>=7 && homeRank<12){
						band=1;
					}
					else if(homeRank>=13 && homeRank<17){
						band=2;
					}
					else if(homeRank>=17 && homeRank<20){
						band=3;
					}
					if(band!=-1){
						emit(359+band);
					}
					
					side=1;
					int awayBand=-1;
					if(awayRank>=2 && awayRank<6){
						awayBand=0;
					}
					else if(awayRank>=7 && awayRank<12){
						awayBand=1;
					}
					else if(awayRank>=13 && awayRank<17){
						awayBand=2;
					}
					else if(awayRank>=17 && awayRank<20){
						awayBand=3;
					}
					if(awayBand!=-1){
						emit(359+awayBand);
					}
				}
				
				// When both apply, a low mood line replaces a low fitness line, because mood is
				// checked second.
				int streak=-1;
				if(game.clubs[teams[0]].getFitness()<4){
					streak=0;
					side=0;
				}
				else if(game.clubs[teams[1]].getFitness()<4){
					streak=0;
					side=1;
				}
				if(game.clubs[teams[0]].computeMoodLevel()<4){
					streak=1;
					side=0;
				}
				else if(game.clubs[teams[1]].computeMoodLevel()<4){
					streak=1;
					side=1;
				}
				if(streak!=-1){
					emit(363+streak);
				}
				return;
			}
			
			int mood=-1;
			// After minute 70, one time in four, a line is chosen from momentum or the score, with
			// momentum below 40 taking priority. An away lead of three or more shows nothing.
			if(minute>70 && Math.abs(game.random.nextInt()%4)==0){
				if(momentum<30){
					mood=0;
				}
				else if(momentum<40){
					mood=1;
				}
				else if(scores[0]==scores[1]){
					mood=2;
				}
				else if(scores[0]-scores[1]>2){
					mood=6;
				}
				else if(scores[0]-scores[1]==2){
					mood=5;
				}
				else if(scores[0]-scores[1]==1){
					mood=4;
				}
				else if(scores[1]-scores[0]==1 || scores[1]-scores[0]==2){
					mood=3;
				}
				if(mood!=-1){
					emit(367+mood);
				}
			}
			
			int tempo=-1;
			// One time in nine, both sides get a tempo line from tempoDelta, home first; a delta
			// of 4 or more shares the line for 3.
			if(Math.abs(game.random.nextInt()%9)==0){
				int delta=tempoDelta(0);
				side=0;
				if(delta<-3){
					tempo=0;
				}
				else if(delta<-1){
					tempo=1;
				}
				else if(delta<1){
					tempo=2;
				}
				else if(delta==1){
					tempo=3;
				}
				else if(delta==2){
					tempo=4;
				}
				else if(delta==3){
					tempo=5;
				}
				else if(delta>=4){
					tempo=5;
				}
				if(tempo!=-1){
					emit(374+tempo);
				}
				
				int delta1=tempoDelta(1);
				side=1;
				if(delta1<-3){
					tempo=0;
				}
				else if(delta1<-1){
					tempo=1;
				}
				else if(delta1<1){
					tempo=2;
				}
				else if(delta1==1){
					tempo=3;
				}
				else if(delta1==2){
					tempo=4;
				}
				else if(delta1==3){
					tempo=5;
				}
				else if(delta1>=4){
					tempo=5;
				}
				if(tempo!=-1){
					emit(374+tempo);
				}
			}
			
			int outlook=-1;
			// The same banding applies to the outlook lines after minute 45, and only when both
			// clubs' teamId values are below leagueClubCount.
			if(Math.abs(game.random.nextInt()%9)==0 && minute>45 && game.clubs[teams[0]].teamId<game.leagueClubCount && game.clubs[teams[1]].teamId<game.leagueClubCount){
				int delta=tempoDelta(0);
				side=0;
				if(delta<-3){
					outlook=0;
				}
				else if(delta<-1){
					outlook=1;
				}
				else if(delta<1){
					outlook=2;
				}
				else if(delta==1){
					outlook=3;
				}
				else if(delta==2){
					outlook=4;
				}
				else if(delta==3){
					outlook=5;
				}
				else if(delta>=4){
					outlook=5;
				}
				if(outlook!=-1){
					emit(381+outlook);
				}
				
				int delta1=tempoDelta(1);
				side=1;
				if(delta1<-3){
					outlook=0;
				}
				else if(delta1<-1){
					outlook=1;
				}
				else if(delta1<1){
					outlook=2;
				}
				else if(delta1==1){
					outlook=3;
				}
				else if(delta1==2){
					outlook=4;
				}
				else if(delta1==3){
					outlook=5;
				}
				else if(delta1>=4){
					outlook=5;
				}
				if(outlook!=-1){
					emit(381+outlook);
				}
			}
			
			//rare extra lines
			int roll;
			// One minute in 720 shows one of three three-line sequences, and one other roll value
			// shows one of four single lines.
			if((roll=Math.abs(game.random.nextInt()%720))==0){
				int pick=Math.abs(game.random.nextInt()%3);
				emit(388+pick*3);
				emit(388+pick*3+1);
				emit(388+pick*3+2);
				return;
			}
			if(roll==1){
				emit(400+Math.abs(game.random.nextInt()%4));
			}
		}
	}
	
	/**
	 * Adds value to match rating field 0 and keeps the result within 0..100; for example, 95 plus
	 * 12 stores 100, and 2 minus 15 stores 0.
	 */
	public void adjustMatchRating(int side, int currentSlot, int value){
		playerState[side][currentSlot][0]+=value;
		if(playerState[side][currentSlot][0]>=100){
			playerState[side][currentSlot][0]=100;
			return;
		}
		if(playerState[side][currentSlot][0]<0){
			playerState[side][currentSlot][0]=0;
		}
	}
}
