import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.rms.RecordStore;

/**
 * Central game state. The constructor sizes every table and fills the slot arrays with -1, which
 * marks an empty slot; loadConfig must run before setupUnits, because setupUnits relies on
 * clubs, footballers and leagueSquadSizes existing.
 */
public final class GameBoard {
    int[] leagueSquadSizes = null;
   short firstRangeSize;
   short secondRangeSize;
   short thirdRangeSize;
   byte leagueClubCount = 20;
   byte leagueSquadLimit = 30;
   byte otherSquadLimit = 25;
   byte foreignClubCount = 49;
   byte lowerClubCount = 18;
   byte tableCount = 6;
   byte otherSquadSize = 23;
   short nextSlot = 0;
   byte phase = 0;
   short cacheSize = 100;
   int selectedIndex = -1;
   int pendingIndex = -1;
   short lastIndex = -1;
   byte[] qualifiedClubs = new byte[]{0, 5, 8, 10};
   short[] rivals = new short[]{16, 15,  3,  2, 18,  7,  8,  5, 10, 10,  9, 12, 11, 18, 17,  1,  0, 14,  4,  3};
   short[] bonuses = new short[]{16, 15,  3,  2, 18,  7,  8,  5, 10, 10,  9, 12, 11, 18, 17,  1,  0, 14,  4,  3};
   Player groupA;
   Player groupB;
   Player groupC;
   Player groupD;
   Property[] footballers;
   Team[] clubs;
   MatchEngine matchEngine;
   Random random = new Random();
   boolean finished = true;
   boolean active = true;
   short nextRecordId = 1;
   short nextFootballerSlot = 461;
   short nextExtraPlayerId = 2002;
   byte[][][] honours = new byte[4][10][2];
   int actionCounter = 0;
   byte mode = 0;
   short seasonDay = 0;
   byte userClub = 0;
   byte[] awardCounters = new byte[12];
   InputStream input = null;
   DataInputStream dataReader = null;
   String[] labels = new String[10];
   String[][] strings;
   String[][] textGrid = new String[6][30];
   int[][][] entryKeys;
   boolean[][] flagGrid;
   String[][] names;
   byte[][] flags;
   byte[] primaryRecordData;
   byte[] secondaryRecordData;
   byte[] extraRecordData;
   byte[] loadedFlags = new byte[6];
   int[] primaryOffsets;
   int[] secondaryOffsets;
   int[] extraOffsets;
   String[] slotNames = new String[6];
   byte cachedIndex = -1;
   byte[][] trainingPlan = new byte[4][6];
   byte lastFlag = 0;
   boolean dayEventActive = false;
   byte currentCompetition;
   CMMIDlet midlet;
   int calendarYear = 2006;
   int seasonIndex = 0;
   int calendarMonth = 6;
   byte calendarDay = 15;
   byte[] leagueStandings;
   int[][] rankingTable;
   int[][] rankedIds;
   int maxResults = 100;
   /**
    * The row counts of these tables are read from maxResults and capacity at construction, so
    * changing either field later does not resize the tables.
    */
   int[][] results = new int[this.maxResults][5];
   short capacity = 50;
   public int[][] transferMoves = new int[this.capacity][5];
   short transferMoveCount;
   short[][] transferOrders = new short[this.capacity][4];
   short transferOrderCount;
   public short[][] transferList = new short[this.capacity][2];
   short transferListCount;
   short favoredIndex;
   short bestScore;
   short[][] injuries = new short[this.capacity][3];
   byte injuryCount;
   short[][] suspensions = new short[this.capacity][3];
   byte suspensionCount = 0;
   byte[][] taskTimers = new byte[this.capacity][3];
   int taskTimerCount;
   short[][] cooldowns = new short[this.capacity][3];
   int cooldownIndex;
   short[] queue = new short[30];
   byte queueLength;
   short[][] managerRecords = new short[100][4];
   byte[][] managerFlagBits = new byte[100][2];
   String managerName = "";
   byte stepState;
   byte pageState;
   byte classIndex;
   byte trophyCount;
   short[][] eventQueue;
   byte eventQueueCount;
   short[] penaltyTakers;
   short[] enemyRanks;
   short[] setPieceTakers;
   short[][][] nationalSquads;
   byte[] nationCodes;
   Property[] extraPlayers;
   String[][] extraPlayerNames;
   byte[][] extraPlayerColumns;
   int recordCapacity;
   int recordsPerStore;
   int readPos;
   String hallFame;
   String recordBuffer;
   int recordNumber;
   int storeNumber;
   boolean forceFlush;
   int tokenWidth;
   String lastToken;
   int repeatCount;

   GameBoard(CMMIDlet midlet) {
      this.eventQueue = new short[8][9];
      this.eventQueueCount = 0;
      this.enemyRanks = new short[3];
      this.setPieceTakers = new short[3];
      this.penaltyTakers = new short[10];
      this.nationalSquads = new short[12][23][2];
      this.nationCodes = new byte[]{0, 2, 30, 88, 5, 1, 3, 57, 25, 26, 6, 55};
      this.extraPlayers = new Property[18];
      this.extraPlayerNames = new String[18][3];
      this.extraPlayerColumns = new byte[18][4];
      this.readPos = 0;
      this.hallFame = "";
      this.recordBuffer = "";
      this.recordCapacity = 5000;
      this.recordsPerStore = 5;
      this.recordNumber = 1;
      this.storeNumber = 0;
      this.forceFlush = false;
      this.tokenWidth = 0;
      this.lastToken = "";
      this.repeatCount = 0;

      for(int index = 0; index < 18; ++index) {
         this.extraPlayers[index] = new Property(this, index);
      }

      for(int index = 0; index < 6; ++index) {
         this.slotNames[index] = "";
         this.loadedFlags[index] = 0;
      }

      // The loop runs over the widest table (5 columns) and writes the narrower tables only while
      // column is inside their width. queue has 30 entries, so it is filled only on the first 30
      // rows; with capacity set below 30, the upper queue entries would stay at 0 instead of -1.
      for(int row = 0; row < this.capacity; ++row) {
         for(int column = 0; column < 5; ++column) {
            if (column < 4) {
               this.transferOrders[row][column] = -1;
            }

            this.transferMoves[row][column] = -1;
            if (column < 3) {
               this.injuries[row][column] = this.suspensions[row][column] = this.taskTimers[row][column] = -1;
            }

            if (column < 2) {
               this.transferList[row][column] = -1;
            }

            if (row < 30) {
               this.queue[row] = -1;
            }
         }
      }

      for(int row = 0; row < 8; ++row) {
         for(int column = 0; column < 9; ++column) {
            this.eventQueue[row][column] = -1;
         }
      }

      for(int group = 0; group < 4; ++group) {
         for(int round = 0; round < 10; ++round) {
            this.honours[group][round][1] = this.honours[group][round][0] = -1;
         }
      }

      this.rankingTable = new int[5][32];
      this.rankedIds = new int[2][32];
      // These sizes use tableCount and cacheSize as they stand in the constructor. A later change
      // to either field leaves the existing arrays at their old size.
      this.strings = new String[this.tableCount][this.cacheSize];
      // There is one more table here than tableCount, and table 5 is swapped for a cacheSize-row
      // table on the next lines. That is why the -1 fill loop below uses <= and reads each table's
      // own length.
      this.entryKeys = new int[this.tableCount + 1][10][3];
      this.flagGrid = new boolean[this.tableCount][this.cacheSize];
      this.flags = new byte[this.cacheSize][9];
      this.names = new String[this.cacheSize][2];
      // leagueStandings is sized from the default leagueClubCount. loadConfig can later change leagueClubCount without
      // resizing this array, while processTurn indexes it from leagueClubCount - 1 down to leagueClubCount - 3.
      this.leagueStandings = new byte[this.leagueClubCount];
      this.entryKeys[5] = new int[this.cacheSize][3];
      // initGroups runs before matchEngine is created and before midlet is set, so nothing reached from
      // initGroups may use either one yet.
      this.initGroups();
      this.matchEngine = new MatchEngine(this);
      this.midlet = midlet;

      int table;
      for(table = 0; table < this.tableCount; ++table) {
         for(int entry = 0; entry < this.cacheSize; ++entry) {
            this.strings[table][entry] = "";
            this.flagGrid[table][entry] = true;
         }
      }

      for(table = 0; table <= this.tableCount; ++table) {
         for(int entry = 0; entry < this.entryKeys[table].length; ++entry) {
            for(int key = 0; key < 3; ++key) {
               this.entryKeys[table][entry][key] = -1;
            }
         }
      }

      // Only the first four leagueStandings entries are set to -1; the rest stay at 0, which is a valid
      // team index.
      for(table = 0; table < 4; ++table) {
         this.leagueStandings[table] = -1;
      }

   }

   /**
    * Row index + 9 of text table 6 supplies the three labels and two numeric columns. Column 3
    * becomes stat 0 and column 4 becomes stat 3, which initExtraPlayers copies into rating. parseInt
    * throws on a non-number, and the (byte) cast wraps values outside -128..127.
    */
   public final void initExtraPlayer(int index, int slot) {
      this.extraPlayerNames[index][0] = this.getTextAt(6, index + 9, 0);
      this.extraPlayerNames[index][1] = this.getTextAt(6, index + 9, 1);
      this.extraPlayerNames[index][2] = this.getTextAt(6, index + 9, 2);
      this.extraPlayerColumns[index][0] = (byte)Integer.parseInt(this.getTextAt(6, index + 9, 3));
      this.extraPlayerColumns[index][1] = (byte)slot;
      this.extraPlayerColumns[index][2] = -1;
      this.extraPlayerColumns[index][3] = (byte)Integer.parseInt(this.getTextAt(6, index + 9, 4));
   }

   /**
    * Extra players 0 to 15 get a slot equal to their own index, while extra players 16 and 17 are given
    * slots 2 and 8. Every extra player adds one to nextExtraPlayerId, 18 in total per call.
    */
   public final void initExtraPlayers() {
      for(int index = 0; index < 16; ++index) {
         this.initExtraPlayer(index, index);
         this.extraPlayers[index].rating = this.extraPlayerColumns[index][3];
         this.extraPlayers[index].randomize();
         ++this.nextExtraPlayerId;
      }

      this.initExtraPlayer(16, 2);
      this.extraPlayers[16].rating = this.extraPlayerColumns[16][3];
      this.extraPlayers[16].randomize();
      ++this.nextExtraPlayerId;
      this.initExtraPlayer(17, 8);
      this.extraPlayers[17].rating = this.extraPlayerColumns[17][3];
      this.extraPlayers[17].randomize();
      ++this.nextExtraPlayerId;
   }

   /**
    * The days 14, 308 and 154 map straight to 0, 2 and 1. Any other day above 30 with a
    * remainder of 5 mod 7 returns 3 only if a pair in groupA's current group involves userClub
    * and the two sides are linked through slots or share a managerId. Every other case returns
    * -1.
    */
   public final int dayEventType(int day) {
      if (day == 14) {
         return 0;
      } else if (day == 308) {
         return 2;
      } else if (day == 154) {
         return 1;
      } else {
         byte group = this.groupA.matchesPlayed;
         // group must be a real index below 38. initGroupOffsets fills 38 matchDays for groupA, and
         // fixtures is indexed the same way.
         if (day > 30 && day % 7 == 5 && group != -1 && group < 38) {
            for(int pair = 0; pair < this.groupA.fixtures[group].length; ++pair) {
               if (this.groupA.fixtures[group][pair][0] == this.userClub || this.groupA.fixtures[group][pair][1] == this.userClub) {
                  if (this.rivals[this.groupA.fixtures[group][pair][0]] == this.groupA.fixtures[group][pair][1] || this.rivals[this.groupA.fixtures[group][pair][1]] == this.groupA.fixtures[group][pair][0]) {
                     return 3;
                  }

                  if (this.clubs[this.groupA.fixtures[group][pair][0]].managerId == this.clubs[this.groupA.fixtures[group][pair][1]].managerId) {
                     return 3;
                  }
               }
            }
         }

         return -1;
      }
   }

   public final void initGroups() {
      // A single-byte pattern for group 0 matches the count of 1 that buildGroupMasks gives group
      // 0. Groups 1 to 3 use five bytes to match their five mask rows.
      byte[] bits = new byte[]{-20};
      this.groupA = new Player(this, bits, this.buildGroupMasks(0), 0);
      this.groupA.init();
      bits = new byte[]{32, 16, 8, 4, 2};
      this.groupB = new Player(this, bits, this.buildGroupMasks(1), 1);
      bits = new byte[]{32, 16, 8, 4, 2};
      this.groupC = new Player(this, bits, this.buildGroupMasks(2), 2);
      bits = new byte[]{-32, 16, 8, 4, 2};
      this.groupD = new Player(this, bits, this.buildGroupMasks(3), 3);
      this.initGroupOffsets();
   }

   /**
    * Builds one 8-flag row per entry and packs each row into a byte with packBits. Group 0 gets a
    * single all-zero row, and any group outside 0..3 gives an empty array.
    */
   public final byte[] buildGroupMasks(int group) {
      int count = 0;
      if (group == 0) {
         count = 1;
      } else if (group == 1) {
         count = 5;
      } else if (group == 2) {
         count = 5;
      } else if (group == 3) {
         count = 5;
      }

      int[][] masks = new int[count][8];
      byte[] packed = new byte[count];

      int row;
      for(row = 0; row < count; ++row) {
         for(int bit = 0; bit < 8; ++bit) {
            masks[row][bit] = 0;
         }
      }

      if (group == 0) {
         ;
      } else if (group == 1) {
         for(row = 0; row < count - 1; ++row) {
            masks[row][3] = 1;
         }

         masks[count - 1][3] = 1;
         masks[count - 1][7] = 1;
         masks[count - 1][6] = 1;
      } else if (group == 2) {
         for(row = 0; row < count; ++row) {
            masks[row][3] = 1;
         }

         // Clearing column 2 here does nothing, because every column was already zeroed above.
         // Only rows count-2 and count-1 get extra flags.
         masks[count - 4][2] = 0;
         masks[count - 3][2] = 0;
         masks[count - 2][2] = 1;
         masks[count - 1][7] = 1;
         masks[count - 1][6] = 1;
      } else if (group == 3) {
         // With count 5, these offsets run over rows 0 to 4. Any change to count for group 3
         // shifts which rows get which flags.
         masks[count - 5][0] = 1;
         masks[count - 4][2] = 1;
         masks[count - 4][3] = 1;
         masks[count - 4][5] = 1;
         masks[count - 3][2] = 1;
         masks[count - 3][3] = 1;
         masks[count - 3][5] = 1;
         masks[count - 2][2] = 1;
         masks[count - 2][3] = 1;
         masks[count - 2][5] = 1;
         masks[count - 1][3] = 1;
         masks[count - 1][7] = 1;
         masks[count - 1][6] = 1;
      }

      for(row = 0; row < count; ++row) {
         packed[row] = this.packBits(masks[row], 0);
      }

      return packed;
   }

   /**
    * groupA gets 38 multiples of 7. Index 0 gives (0+4)*7 = 28, index 18 gives 22*7 = 154, and
    * index 19 jumps to 25*7 = 175, so 161 and 168 are skipped. The fixed tables for B, C and D sit
    * alongside these values, and several of them (308, 154) equal the special codes in dayEventType.
    */
   public final void initGroupOffsets() {
      for(int index = 0; index < 38; ++index) {
         if (index < 19) {
            this.groupA.matchDays[index] = (short)((index + 4) * 7);
         } else {
            this.groupA.matchDays[index] = (short)((index + 6) * 7);
         }
      }

      this.groupB.matchDays[0] = 172;
      this.groupB.matchDays[1] = 207;
      this.groupB.matchDays[2] = 235;
      this.groupB.matchDays[3] = 263;
      this.groupB.matchDays[4] = 308;
      this.groupC.matchDays[0] = 89;
      this.groupC.matchDays[1] = 103;
      this.groupC.matchDays[2] = 131;
      this.groupC.matchDays[3] = 145;
      this.groupC.matchDays[4] = 152;
      this.groupC.matchDays[5] = 187;
      this.groupD.matchDays[0] = 39;
      this.groupD.matchDays[1] = 53;
      this.groupD.matchDays[2] = 67;
      this.groupD.matchDays[3] = 81;
      this.groupD.matchDays[4] = 95;
      this.groupD.matchDays[5] = 109;
      this.groupD.matchDays[6] = 200;
      this.groupD.matchDays[7] = 214;
      this.groupD.matchDays[8] = 228;
      this.groupD.matchDays[9] = 249;
      this.groupD.matchDays[10] = 256;
      this.groupD.matchDays[11] = 270;
      this.groupD.matchDays[12] = 306;
   }

   public final void applyGroupData() {
      Player group = null;
      byte[] bits = null;

      // Group slots 1 and 2 swap their kind when a task is queued. Only a group whose current
      // pattern starts with something other than -1 is recorded.
      for(int slot = 0; slot < 4; ++slot) {
         group = this.getCompetition(slot);
         if ((bits = group.currentBits())[0] != -1) {
            int kind = slot;
            if (slot == 1) {
               kind = 2;
            } else if (slot == 2) {
               kind = 1;
            }

            // This stores the array reference itself, so honours[slot][seasonIndex] shares its data
            // with the group's current bits. seasonIndex must stay below 10, the second dimension
            // of honours.
            this.honours[slot][this.seasonIndex] = bits;
            if (kind == 0) {
               // Kind 0 is queued with task code 15 and a single value. The other kinds use code
               // 16 and also pass the second byte, which must exist for them.
               this.clubs[this.userClub].addTask(0, 15, bits[0], -1, kind, -1);
            } else {
               this.clubs[this.userClub].addTask(0, 16, bits[0], -1, kind, bits[1]);
            }
         }
      }

   }

   /**
    * Reads /res/init as a sequence of UTF strings parsed as integers: three header values, two
    * ignored ones, leagueClubCount, one squad size per team, and then leagueSquadLimit, otherSquadLimit and
    * otherSquadSize. Any failure is swallowed, and the defaults already in the fields stay in place.
    */
   public final void loadConfig() {
      try {
         this.input = this.getClass().getResourceAsStream("/res/init");
         this.dataReader = new DataInputStream(this.input);
         this.firstRangeSize = (short)Integer.parseInt(this.dataReader.readUTF());
         this.secondRangeSize = (short)Integer.parseInt(this.dataReader.readUTF());
         this.thirdRangeSize = (short)Integer.parseInt(this.dataReader.readUTF());
         // two header values that are read but not kept
         Integer.parseInt(this.dataReader.readUTF());
         Integer.parseInt(this.dataReader.readUTF());
         this.leagueClubCount = (byte)Integer.parseInt(this.dataReader.readUTF());
         // leagueSquadSizes is allocated only here. If reading fails before this line, leagueSquadSizes stays null and
         // the squad lookups below throw for the first team.
         this.leagueSquadSizes = new int[this.leagueClubCount];

         for(int index = 0; index < this.leagueClubCount; ++index) {
            this.leagueSquadSizes[index] = Integer.parseInt(this.dataReader.readUTF());
         }

         this.leagueSquadLimit = (byte)Integer.parseInt(this.dataReader.readUTF());
         this.otherSquadLimit = (byte)Integer.parseInt(this.dataReader.readUTF());
         this.otherSquadSize = (byte)Integer.parseInt(this.dataReader.readUTF());
         this.dataReader.close();
         this.dataReader = null;
         this.input = null;
      } catch (Exception ignored) {
      }

      this.loadResourceArrays();
      this.loadedFlags[5] = 1;
      this.loadResourceSet(5);
      // Teams are laid out as leagueClubCount main teams, then the adult and extra teams. Only indices
      // below leagueClubCount have a squad size in leagueSquadSizes, a level and attributes.
      this.clubs = new Team[this.leagueClubCount + this.foreignClubCount + this.lowerClubCount];
      // An extra 140 entries are reserved beyond leagueClubCount*leagueSquadLimit, but only the first
      // leagueClubCount*leagueSquadLimit entries are filled with objects here.
      this.footballers = new Property[this.leagueClubCount * this.leagueSquadLimit + 140];

      for(int index = 0; index < this.leagueClubCount * this.leagueSquadLimit; ++index) {
         this.footballers[index] = new Property(this);
      }

      // playerNumber starts at 1 and runs across all teams in order. setupUnits must go through
      // the same team and slot order so that the numbers line up.
      int playerNumber = 1;

      for(int team = 0; team < this.leagueClubCount + this.lowerClubCount + this.foreignClubCount; ++team) {
         this.clubs[team] = new Team(this, team);
         this.clubs[team].category = (byte)this.getCategory(team);
         if (team < this.leagueClubCount) {
            this.clubs[team].setLevel(Integer.parseInt(this.getNameText(team, 12)));
         }

         int squad = team < this.leagueClubCount ? this.leagueSquadSizes[team] : this.otherSquadSize;
         // The stored value is in thousands, so 12 becomes a balance of 12000.
         this.clubs[team].balance = Integer.parseInt(this.getNameText(team, 5)) * 1000;
         if (team < this.leagueClubCount) {
            this.clubs[team].setAttribute(3, Integer.parseInt(this.getTextAt(1, 7, team)) / 1000);
            if (team != this.userClub) {
               this.clubs[team].setAttribute(4, Integer.parseInt(this.getTextAt(1, 8, team)));
            } else {
               // The controlled team gets a fixed attribute 4 of 40 instead of the table value.
               this.clubs[team].setAttribute(4, 40);
            }

            // Java's % keeps the sign of a negative operand, so abs(x % 5) falls in 0..4, and
            // these four stats land in 2..6.
            this.clubs[team].setAttributeLow(Math.abs(this.random.nextInt() % 5) + 2);
            this.clubs[team].setAttributeHigh(Math.abs(this.random.nextInt() % 5) + 2);
            this.clubs[team].setSkillHigh(Math.abs(this.random.nextInt() % 5) + 2);
            this.clubs[team].setSkillLow(Math.abs(this.random.nextInt() % 5) + 2);
            this.clubs[team].formation = (byte)Integer.parseInt(this.getTextAt(1, 9, team));
            this.clubs[team].tactic = (byte)Integer.parseInt(this.getTextAt(1, 10, team));
            this.midlet.canvas.setProgress(3, true);
         }

         for(int slot = 0; slot < squad; ++slot) {
            // Only player numbers up to firstRangeSize get their own number as the last argument; any
            // player past that gets -1.
            if (playerNumber <= this.firstRangeSize) {
               this.clubs[team].addPlayer((short)playerNumber, slot, -1, playerNumber);
            } else {
               this.clubs[team].addPlayer((short)playerNumber, slot, -1, -1);
            }

            ++playerNumber;
         }
      }

   }

   public final void setupUnits() {
      int playerNumber = 1;

      int team;
      // The controlled team gets 8 task rows and every other team gets 4. Only teams other than
      // the controlled one have their 12 flags rewritten.
      for(team = 0; team < this.leagueClubCount + this.lowerClubCount + this.foreignClubCount; ++team) {
         if (team == this.userClub) {
            this.clubs[team].tasks = new short[8][9];
            this.clubs[team].resetTasks();
         } else {
            this.clubs[team].tasks = new short[4][9];
            this.clubs[team].resetTasks();

            for(int flag = 0; flag < 12; ++flag) {
               this.setFlag(team, flag, this.isFlagSet(team, flag));
            }
         }

         int squad = team < this.leagueClubCount ? this.leagueSquadSizes[team] : this.otherSquadSize;

         for(int slot = 0; slot < squad; ++slot) {
            if (team < this.leagueClubCount) {
               // For main teams the numbering must match loadConfig. footballers has
               // leagueClubCount*leagueSquadLimit filled entries, and playerNumber starts at 1.
               this.footballers[playerNumber].load(team, slot, playerNumber);
            } else {
               this.clubs[team].setPlayerPosition(slot, Integer.parseInt(this.getProperty(playerNumber, 3)));
            }

            ++playerNumber;
         }

         if (team < this.leagueClubCount) {
            this.addWealth(team);
         }

         if (team != this.userClub) {
            this.clubs[team].managerId = (byte)team;
         } else {
            // The value 99 marks the controlled team, while every other team stores its own index,
            // so team indices have to stay below 99.
            this.clubs[team].managerId = 99;
         }

         if (team % 5 == 0) {
            this.midlet.canvas.setProgress(1, true);
         }
      }

      this.midlet.canvas.setProgress(35, false);
      this.pickNationalSquads((byte)1);
      this.midlet.canvas.setProgress(55, false);
      this.penaltyTakers = this.pickCandidates(this.userClub, 0);
      this.setPieceTakers = this.pickCandidates(this.userClub, 1);
      this.midlet.canvas.setProgress(60, false);
      this.enemyRanks = this.pickCandidates(this.userClub, 2);
      this.midlet.canvas.setProgress(70, false);
      this.initExtraPlayers();

      for(team = 0; team < this.leagueClubCount; ++team) {
         // Computer teams at level 0 get stats 10..14, and at level 1 they get 8..11; any other
         // level keeps the 2..6 values from loadConfig.
         if (this.clubs[team].getLevel() == 0 && team != this.userClub) {
            this.clubs[team].setSkillLow(10 + Math.abs(this.random.nextInt() % 5));
            this.clubs[team].setAttributeHigh(10 + Math.abs(this.random.nextInt() % 5));
            this.clubs[team].setAttributeLow(10 + Math.abs(this.random.nextInt() % 5));
            this.clubs[team].setSkillHigh(10 + Math.abs(this.random.nextInt() % 5));
         }

         if (this.clubs[team].getLevel() == 1 && team != this.userClub) {
            this.clubs[team].setSkillLow(8 + Math.abs(this.random.nextInt() % 4));
            this.clubs[team].setAttributeHigh(8 + Math.abs(this.random.nextInt() % 4));
            this.clubs[team].setAttributeLow(8 + Math.abs(this.random.nextInt() % 4));
            this.clubs[team].setSkillHigh(8 + Math.abs(this.random.nextInt() % 4));
         }
      }

      for(team = 0; team < this.entryKeys[5].length; ++team) {
         this.entryKeys[5][team][0] = -1;
      }

   }

   public final void clearProperties(int team) {
      this.setProperty(team, 16, 0);
      this.setProperty(team, 17, 0);
      this.setProperty(team, 18, 0);
      this.setProperty(team, 19, 0);
      this.setProperty(team, 20, 0);
      this.setProperty(team, 21, 0);
      this.setProperty(team, 22, 0);
      this.setProperty(team, 23, 0);
      this.setProperty(team, 24, 0);
      this.setProperty(team, 25, 0);
      this.setProperty(team, 26, 0);
   }

   /**
    * An end-of-round step. Once seasonIndex reaches 8, only the final task is queued and no
    * rebuilding happens. Otherwise the last three entries of leagueStandings trade all of their team
    * data with three picked replacements.
    */
   public final void processTurn() {
      this.applyRules(99, this.userClub, true);
      if (this.submitScore(this.getText(99, 0, this.userClub), this.getNameText(this.userClub, 0), "" + this.calendarYear, "" + this.hallOfFameScore(this.userClub, 99))) {
         this.clubs[this.userClub].addTask(14, 7, -1, -1, -1, -1);
      }

      this.adjustUnitRanks();
      ++this.seasonIndex;
      if (this.seasonIndex == 8) {
         this.clubs[this.userClub].addTask(11, 28, 99, -1, -1, -1);
      } else {
         this.buildPattern(0, 0);

         int index;
         for(index = 0; index < 4; ++index) {
            // The first four teams in leagueStandings are copied into qualifiedClubs before initGroups
            // rebuilds the groups.
            this.qualifiedClubs[index] = this.leagueStandings[index];
         }

         this.initGroups();

         for(index = 0; index < 20; ++index) {
            // Exactly 20 entries are read, so leagueStandings must hold at least 20 valid team indices
            // here.
            this.clubs[this.leagueStandings[index]].clearPlayers();
         }

         this.clubs[this.userClub].addTask(5, 14, this.leagueStandings[this.leagueClubCount - 3], this.leagueStandings[this.leagueClubCount - 2], this.leagueStandings[this.leagueClubCount - 1], -1);
         int[] replacements = this.pickThreeDistinct();
         this.clubs[this.userClub].addTask(5, 15, replacements[0], replacements[1], replacements[2], -1);

         int savedInt;
         int swap;
         byte savedByte;
         int slot;
         short savedShort;
         for(swap = 0; swap < 3; ++swap) {
            // The team at leagueStandings[leagueClubCount-(swap+1)] swaps each of these fields one by one with
            // replacements[swap], so the two teams end up with each other's identity and stats.
            savedShort = this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].teamId;
            this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].teamId = this.clubs[replacements[swap]].teamId;
            this.clubs[replacements[swap]].teamId = savedShort;
            savedInt = this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].balance;
            this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].balance = this.clubs[replacements[swap]].balance;
            this.clubs[replacements[swap]].balance = savedInt;
            savedByte = this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].formation;
            this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].formation = this.clubs[replacements[swap]].formation;
            this.clubs[replacements[swap]].formation = savedByte;
            savedByte = this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].tactic;
            this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].tactic = this.clubs[replacements[swap]].tactic;
            this.clubs[replacements[swap]].tactic = savedByte;
            savedByte = this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].grade;
            this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].grade = this.clubs[replacements[swap]].grade;
            this.clubs[replacements[swap]].grade = savedByte;
            savedByte = this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].tier;
            this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].tier = this.clubs[replacements[swap]].tier;
            this.clubs[replacements[swap]].tier = savedByte;
            savedByte = this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].managerId;
            this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].managerId = this.clubs[replacements[swap]].managerId;
            this.clubs[replacements[swap]].managerId = savedByte;
            savedByte = this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].category;
            this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].category = this.clubs[replacements[swap]].category;
            this.clubs[replacements[swap]].category = savedByte;

            for(slot = 0; slot < this.otherSquadLimit; ++slot) {
               if (this.leagueStandings[this.leagueClubCount - (swap + 1)] == this.userClub) {
                  this.clubs[this.userClub].addTask(5, 16, 99, -1, -1, -1);
               }

               savedShort = this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].squad[slot];
               // A slot is copied across only when its decoded value is positive, so empty slots
               // never overwrite filled ones.
               if (this.clubs[replacements[swap]].getPlayerId(slot) > 0) {
                  this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].squad[slot] = this.clubs[replacements[swap]].squad[slot];
               }

               if (this.decodeSlot(savedShort) > 0) {
                  this.clubs[replacements[swap]].squad[slot] = savedShort;
               }

               this.footballers[this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].slotIndices[slot]].recordId = this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].getPlayerId(slot);
               if (this.hasEntry(this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].getPlayerId(slot))) {
                  this.removeEntry(this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].getPlayerId(slot));
               }

               this.footballers[this.clubs[this.leagueStandings[this.leagueClubCount - (swap + 1)]].slotIndices[slot]].reset();
            }

            // Pending events that point at the outgoing team are redirected to its replacement.
            for(slot = 0; slot < this.transferOrderCount; ++slot) {
               if (this.transferOrders[slot][2] == this.leagueStandings[this.leagueClubCount - (swap + 1)]) {
                  this.transferOrders[slot][2] = (short)replacements[swap];
               }
            }
         }

         for(swap = 0; swap < this.leagueClubCount; ++swap) {
            this.clubs[swap].attendance = 0;
         }

         this.seasonDay = 0;
         --this.calendarDay;
         this.clubs[this.userClub].addTask(0, 13, -1, -1, -1, -1);
         this.pruneOrders();
         this.pruneLinks();
         this.wrapTransferDates();
      }
   }

   public final void wrapTransferDates() {
      for(int index = 0; index < this.transferListCount; ++index) {
         // Dates are kept within one year, so 400 becomes 35. transferMoves is walked up to
         // transferListCount rather than transferMoveCount.
         this.transferMoves[index][4] %= 365;
      }

      for(int index = 0; index < this.transferOrderCount; ++index) {
         this.transferOrders[index][3] = (short)(this.transferOrders[index][3] % 365);
      }

   }

   /**
    * Of the 16 bits, bits 4..7 fill the upper half of high (0..3 stay zero) and bits 8..15 fill
    * low; the two arrays are then combined with packShorts.
    */
   public final short decodeSlot(short packed) {
      int[] bits = this.toBitArray(packed);
      int[] high = new int[8];
      int[] low = new int[8];

      int index;
      for(index = 4; index < 8; ++index) {
         high[index] = bits[index];
      }

      for(index = 8; index < 16; ++index) {
         low[index - 8] = bits[index];
      }

      return this.packShorts(high, low);
   }



    public final int[] pickThreeDistinct()
    {
        int[] picks;
        int i;
        int drawn;
        boolean repeat;
        picks = new int[3];
        picks[2] = picks[1] = picks[0] = -1;
        // The upper bound depends on seasonIndex: 0 gives 78, 1 gives 83, anything else 87, so the
        // draw range is 69..77, 69..82 or 69..86.
        int max = seasonIndex == 0 ? 78 : seasonIndex == 1 ? 83 : 87;
        // three distinct values between 69 and max - 1
        for (i=0;i<3;i++)
        {
            do
            {
                repeat = false;
                // Math.abs of the remainder keeps drawn in 69..max-1; the remainder's magnitude is
                // always below max-69, so the overflow case of Math.abs cannot arise here.
                drawn = Math.abs(random.nextInt()%(max-69)) + 69;
                // Comparing against all three slots works because unfilled slots hold -1, which
                // can never equal a drawn value; a repeat redraws, so the loop needs at least
                // three values in range, which every branch of max gives.
                if (drawn == picks[0] || drawn == picks[1] || drawn == picks[2]) repeat = true;
                else picks[i]=drawn;
            } while (repeat);
        }
        return picks;
    }

    public final int getRankBonus(int rank)
    {
        // Linear in rank: rank 0 earns leagueClubCount*500000, e.g. 10000000 with leagueClubCount 20, and each
        // later rank 500000 less, so the last rank earns 500000.
        return ((leagueClubCount-rank)*500000);
    }
    public final void adjustUnitRanks()
    {
        int team;
        int place;
        int position;
        int oldLevel;
        int newLevel;
        // leagueStandings must be rebuilt before reading positions; the loop below maps each team to
        // its finishing place.
        buildPattern(0,0);
        position = 0;
        for (team=0;team<leagueClubCount;team++)
        {
            for (place=0;place<leagueClubCount;place++)
            {
                // If team never appears in leagueStandings, position keeps the previous unit's value rather
                // than resetting.
                if (leagueStandings[place] == team) position = place;
            }
            newLevel = 0;
            if (position < 4) newLevel = 1;
            else if (position >= 4 && position <= 7) newLevel = 2;
            else if (position >= 8 && position <= 10) newLevel = 3;
            else if (position >= 11 && position <= 13) newLevel = 4;
            else if (position >= 14 && position <= 17) newLevel = 5;
            else if (position >= 18 && position <= 20) newLevel = 6;
            oldLevel = clubs[team].getLevel();
            // Lower old levels push newLevel up and higher ones down, so movement depends on both
            // finish and current level.
            if (oldLevel == 0) newLevel+=2;
            else if (oldLevel == 1) newLevel++;
            else if (oldLevel == 3) newLevel--;
            else if (oldLevel == 4) newLevel--;
            else if (oldLevel == 5) newLevel-=2;
            // These overrides run after the level shift, so an old level of 0 with position 0, 1
            // or 3 ends at a fixed value instead of the shifted one.
            if (oldLevel == 0 && position < 2) newLevel = 1;
            if (oldLevel == 0 && position == 3) newLevel = 2;
            if (newLevel > 5) newLevel = 5;
            if (newLevel < 1) newLevel = 1;
            // A 50% draw, taken only when flag 4 is set, lowers newLevel by one after clamping,
            // so it can reach 0 here.
            if (Math.abs(random.nextInt()%2) == 0) if (isFlagSet2(clubs[team].managerId, 4)) newLevel--;
            // newLevel only picks a direction: below 3 drops the stored level by one, above 3
            // raises it by one, exactly 3 leaves it; the result is then clamped to 0..5.
            if (newLevel < 3) clubs[team].setLevel(oldLevel-1);
            if (newLevel > 3) clubs[team].setLevel(oldLevel+1);
            if (clubs[team].getLevel() < 0) clubs[team].setLevel(0);
            if (clubs[team].getLevel() > 5) clubs[team].setLevel(5);
        }
    }
    public final void applyRoundRewards()
    {
        int place;
        int bonus;
        buildPattern(0,0);
        // buildPattern must refresh leagueStandings first; the player topping it counts toward trophyCount.
        if (leagueStandings[0] == userClub) trophyCount++;
        for (place=0;place<leagueClubCount;place++)
        {
            bonus = getRankBonus(place);
            clubs[leagueStandings[place]].balance+=bonus;
            clubs[leagueStandings[place]].budgets[1]+=bonus;
            if (clubs[leagueStandings[place]].teamId == userClub)
            {
                // The last three ranks get a different task with no amount; the others report the
                // bonus in units of 10000, e.g. 9500000 becomes 950.
                if (place < leagueClubCount-3) clubs[userClub].addTask(5,13,place+1,-1,-1,bonus/10000);
                else clubs[userClub].addTask(5,16,99,-1,-1,-1);
            }
        }
        clubs[userClub].addTask(14,0,leagueStandings[0],leagueStandings[1],leagueStandings[2],leagueStandings[3]);
        // honours[k][seasonIndex][0] and [1] are read as first and second place of three separate
        // rankings; each ranking's payouts follow.
        clubs[userClub].addTask(14,1,honours[1][seasonIndex][0],honours[2][seasonIndex][0],honours[3][seasonIndex][0],-1);
        if (honours[2][seasonIndex][0] == userClub)
        {
            clubs[userClub].addTask(14,2,userClub,1,200,-1);
            trophyCount++;
        }
        if (honours[2][seasonIndex][1] == userClub)
        {
            clubs[userClub].addTask(14,3,userClub,1,100,-1);
        }
        if (honours[1][seasonIndex][0] == userClub)
        {
            clubs[userClub].addTask(14,2,userClub,2,200,-1);
            trophyCount++;
        }
        if (honours[1][seasonIndex][1] == userClub)
        {
            clubs[userClub].addTask(14,3,userClub,2,100,-1);
        }
        if (honours[3][seasonIndex][0] == userClub)
        {
            clubs[userClub].addTask(14,2,userClub,3,600,-1);
            trophyCount++;
        }
        if (honours[3][seasonIndex][1] == userClub)
        {
            clubs[userClub].addTask(14,3,userClub,3,400,-1);
        }
        // Balance is credited for any index, but budgets[1] only for indices below 20, matching
        // the first leagueClubCount units that take part in rank rewards.
        clubs[honours[1][seasonIndex][0]].balance+=2000000;
        if (honours[1][seasonIndex][0] < 20) clubs[honours[1][seasonIndex][0]].budgets[1]+=2000000;
        clubs[honours[1][seasonIndex][1]].balance+=1000000;
        if (honours[1][seasonIndex][1] < 20) clubs[honours[1][seasonIndex][1]].budgets[1]+=1000000;
        clubs[honours[2][seasonIndex][0]].balance+=2000000;
        if (honours[2][seasonIndex][0] < 20) clubs[honours[2][seasonIndex][0]].budgets[1]+=2000000;
        clubs[honours[2][seasonIndex][1]].balance+=1000000;
        if (honours[2][seasonIndex][1] < 20) clubs[honours[2][seasonIndex][1]].budgets[1]+=1000000;
        clubs[honours[3][seasonIndex][0]].balance+=6000000;
        if (honours[3][seasonIndex][0] < 20) clubs[honours[3][seasonIndex][0]].budgets[1]+=6000000;
        clubs[honours[3][seasonIndex][1]].balance+=4000000;
        if (honours[3][seasonIndex][1] < 20) clubs[honours[3][seasonIndex][1]].budgets[1]+=4000000;
        // Runs after all payouts so removals cannot affect who was credited.
        retirePlayers();
        return;
    }
    public final int getCategory(int team)
    {
        // Ranges are checked in order; 36 and any value in the gap fall through to -1.
        if (team < leagueClubCount) return 0;
        if (team > leagueClubCount+foreignClubCount) return 1;
        if (team >= 20 && team <= 26) return 8;
        if (team >= 27 && team <= 31) return 2;
        if (team >= 32 && team <= 35) return 6;
        if (team >= 37 && team <= 40) return 5;
        if (team >= 41 && team <= 44) return 4;
        if (team >= 45 && team <= 49) return 3;
        if (team >= 50 && team <= 53) return 7;
        if (team >= 54 && team <= 70) return 9;

        return -1;
    }

    public final String getFormattedValue(int playerId)
    {
        int index = Integer.parseInt(getProperty(playerId,10));
        // Out-of-range values fall back to 1; the text table is addressed as tens row and units
        // column, e.g. 57 reads row 5 column 5.
        if (index < 0 || index > 128) index = 1;
        return getTextAt(7, index/10, index%10);
    }
    public final int marketValue(int team, int playerId)
    {
        int teamLevel = 0;
        if (team != -1) teamLevel = clubs[team].getLevel();
        // Lower levels give more: level 0 multiplies by 6, level 5 by 1; e.g. level 2 and property
        // 5 of 10 gives 4*10*15000 = 600000.
        int value = (6-teamLevel)*(getIntProperty(playerId,5))*15000;
        int age;
        int position;
        // Property 2 above 31 cuts the value: to 80%, 60% above 33, half above 35.
        if ((age=getIntProperty(playerId,2)) > 35) value/=2;
        else if (age > 33) value = value*6/10;
        else if (age > 31) value=value*8/10;
        position=0;
        // team of -1 skips the lookup, so position stays 0 and the value is halved.
        if (team != -1) position = clubs[team].getPlayerPosition(indexOfCell(team,playerId));
        if (position == 0) value/=2;
        else if (position >= 1 && position <= 6) value = value*2/3;
        else if (position >= 10 && position <= 12) value = value*4/3;
        else if (position >= 13) value = value*3/2;
        return value;
    }
    public final String getGroupString(int value)
    {
        int labelIndex=0;
        // Every three consecutive numbers share one label; 21 and above, and negatives, all use
        // label 7.
        if (value >= 0 && value < 3) labelIndex=0;
        else if (value >= 3 && value < 6) labelIndex = 1;
        else if (value >= 6 && value < 9) labelIndex = 2;
        else if (value >= 9 && value < 12) labelIndex = 3;
        else if (value >= 12 && value < 15) labelIndex = 4;
        else if (value >= 15 && value < 18) labelIndex = 5;
        else if (value >= 18 && value < 21) labelIndex = 6;
        else labelIndex = 7;
        return getTextAt(2,2,labelIndex);
    }
    public final void retirePlayers()
    {
        int team;
        int slot;
        int result;
        int band;
        int val;
        for (team=0;team<leagueClubCount;team++)
        {
            for (slot=0;slot<clubs[team].count;slot++)
            {
                result=0;
                // Higher property 2 raises removal odds: 1 in 2 above 38, 1 in 8, 1 in 15, 1 in
                // 250 down to above 30; 30 or less never.
                if ((val=getIntProperty(clubs[team].getPlayerId(slot),2)) > 38 && Math.abs(random.nextInt()%2) == 0) result = 1;
                else if (val > 36 && val <= 38 && Math.abs(random.nextInt()%8) == 0) result = 1;
                else if (val > 34 && val <= 36 && Math.abs(random.nextInt()%15) == 0) result = 1;
                else if (val > 30 && val <= 34 && Math.abs(random.nextInt()%250) == 0) result = 1;
                if ((val=clubs[team].getPlayerPosition(slot)) == 0) band=0;
                else if (val >= 1 && val < 7) band = 1;
                else if (val >= 7 && val < 14) band = 2;
                else band = 3;
                // Removal happens only while groupSize for that band exceeds 1, so a side never
                // drops below that need this way.
                if (result == 1 && clubs[team].groupSize(band) > 1) {
                    if (team == userClub)
                        clubs[team].addTask(5, 17, -1, clubs[team].getPlayerId(slot), -1, -1);
                    clearReferences(clubs[team].getPlayerId(slot), team, true, -1);
                    // Removing a slot shifts later slots down while slot still advances, so the next
                    // slot is skipped this pass.
                    clubs[team].removePlayer(clubs[team].getPlayerId(slot));
                }
            }
        }
        return;
    }


    public final int indexOfTeamId(int id)
    {
        int team;
        // Searches every unit, including the adult and lowerClubCount groups beyond the first leagueClubCount.
        for (team=0;team<leagueClubCount+foreignClubCount+lowerClubCount;team++)
        {
            if (clubs[team].teamId == id) return team;
        }
        return -1;
    }

    public final void advanceTurn()
    {
        // Day 365 and day 320 trigger full turn processing and round rewards before the day's
        // normal work.
        if (seasonDay == 365) processTurn();
        if (seasonDay == 320) applyRoundRewards();
        int i;
        int tn;
        int n;
        n=0;
        for (i=0;i<transferListCount;i++)
        {
            // Entries whose cell no longer exists are dropped; a pending order on that target is
            // moved to the new owner or deleted if there is none.
            if (indexOfCell(transferList[i][0],transferList[i][1]) == -1)
            {
                if ((tn = indexOfPendingTarget(transferList[i][1])) != -1)
                    if ((n = findOwner(transferList[i][1])) != -1) transferOrders[tn][2] = (short)n;
                    else deletePendingOrder(tn);
                // Removing while iterating forward may shift the following entry into slot i, so
                // it is not checked this pass.
                removeEntry(transferList[i][1]);
            }
        }
        lastFlag = 0;
        currentCompetition = -1;
        if (finished && seasonIndex == 0)
        {
            if (seasonDay == 5) clubs[userClub].addTask(10,0,-1,-1,-1,-1);
            else if (seasonDay == 18) clubs[userClub].addTask(10,1,-1,-1,-1,-1);
            else if (seasonDay == 10) clubs[userClub].addTask(10,2,-1,-1,-1,-1);
            else if (seasonDay == 18) clubs[userClub].addTask(10,3,-1,-1,-1,-1);
            else if (seasonDay == 8) clubs[userClub].addTask(10,4,-1,-1,-1,-1);
            else if (seasonDay == 40) clubs[userClub].addTask(10,5,-1,-1,-1,-1);
            else if (seasonDay == 25) clubs[userClub].addTask(10,6,-1,-1,-1,-1);
        }
        int bb;
        boolean dayEvent = false;
        // A day event is raised only while active; its level comes from a weighted mean where
        // the high attribute counts three times, over a divisor of 6.
        if (!((bb=dayEventType(seasonDay)) == -1) && active)
        {
            dayEvent = true;
            midlet.canvas.eventType = (byte)bb;
            bb=(3*costFor(clubs[userClub].getAttributeHigh())+costFor(clubs[userClub].getAttributeLow())+costFor(clubs[userClub].getSkillLow())+costFor(clubs[userClub].getSkillHigh()))/6;
            if (bb < 40) midlet.canvas.eventLevel = 9;
            else if (bb < 80) midlet.canvas.eventLevel = 7;
            else if (bb < 120) midlet.canvas.eventLevel = 5;
            else midlet.canvas.eventLevel = 2;
        }
        else dayEvent = false;
        dayEventActive = dayEvent;
        mode=0;
        boolean newMonth = advanceDate();
        // advanceDate may set mode; the day counter only advances when mode stays 0.
        if (mode == 0)
        {
            seasonDay++;
        }
        runTurnEvents(newMonth);

        if (!(groupB.stageStart(groupB.round+1) == -1))
        {
            // Each later competition prepares its next round six days before that round's day; -1
            // means no round is scheduled.
            if (groupB.matchDays[groupB.stageStart(groupB.round+1)] == seasonDay+6) groupB.prepareNextRound();
        }
        if (!(groupC.stageStart(groupC.round+1) == -1))
        {
            if (groupC.matchDays[groupC.stageStart(groupC.round+1)] == seasonDay+6) groupC.prepareNextRound();
        }
        if (!(groupD.stageStart(groupD.round+1) == -1))
        {
            if (groupD.matchDays[groupD.stageStart(groupD.round+1)] == seasonDay+6) groupD.prepareNextRound();
        }
        int competition=-1;
        boolean userPlays=false;
        // At most one competition plays per day, checked in order A to D.
        if (groupA.isMatchDay())
        {
            competition=0;
            groupA.matchesPlayed++;
            userPlays=groupA.playMatch(seasonDay,userClub);
            currentCompetition = 0;
        }
        else if (groupB.isMatchDay())
        {
            competition=1;
            groupB.matchesPlayed++;
            userPlays=groupB.playMatch(seasonDay,userClub);
            currentCompetition = 1;
        }
        else if (groupC.isMatchDay())
        {
            competition=2;
            groupC.matchesPlayed++;
            userPlays=groupC.playMatch(seasonDay,userClub);
            currentCompetition = 2;
        }
        else if (groupD.isMatchDay())
        {
            competition=3;
            groupD.matchesPlayed++;
            userPlays=groupD.playMatch(seasonDay,userClub);
            currentCompetition = 3;
        }
        // lastFlag 1 or 2 records the match outcome; with no match, currentCompetition returns to -1.
        if (!(competition == -1) && userPlays)
        {
            lastFlag = 1;
        }
        else if (!(competition == -1) && !userPlays)
        {
            lastFlag = 2;
        }
        else currentCompetition = -1;
        for (tn=0;tn<20;tn++)
        {
            clubs[tn].averageAttendance();
        }
    }
    public final void runTurnEvents(boolean newMonth)
    {
        int team;
        purgeInjuries();
        if (seasonDay == 47 || seasonDay == 75 || seasonDay == 145 || seasonDay == 194 || seasonDay == 245 || seasonDay == 322) pickNationalSquads((byte)0);
        midlet.canvas.activeTeam = -1;
        // From day 27 to 299, actionCounter resets on days where seasonDay mod 30 is 1, e.g. 31,
        // 61, 91.
        if (seasonDay > 26 && seasonDay < 300 && seasonDay%30==1) actionCounter=0;
        System.currentTimeMillis();

        updateInjuriesAndFitness();
        for (team=0;team<leagueClubCount;team++) rollInjuries(team);
        if (seasonDay == 308)
        {
            short bestId;
            if ((bestId=findBest(0,1)) > 0)
            {
                clubs[userClub].addTask(14,13,bestId,0,1,-1);
                addToProperty(bestId,11,1);
            }
            if ((bestId=findBest(1,1)) > 0)
            {
                clubs[userClub].addTask(14,13,bestId,1,1,-1);
                addToProperty(bestId,11,1);
            }
        }
        // Weekly jobs are keyed by seasonDay mod 7, so each runs once every seven days on a fixed
        // weekday.
        if (seasonDay % 7 == 5) applyRules(99,userClub,false);
        if (seasonDay > 50 && seasonDay < 300 && newMonth)
        {
            short bestId;
            if ((bestId=findBest(0,0)) > 0)
            {
                clubs[userClub].addTask(14,13,bestId,0,0,-1);
                addToProperty(bestId,11,1);
            }
            if ((bestId=findBest(1,0)) > 0)
            {
                clubs[userClub].addTask(14,13,bestId,1,0,-1);
                addToProperty(bestId,11,1);
            }

            for (team=0;team<leagueClubCount;team++) adjustStats((short)team);
        }
        selectedIndex=-1;
        if (seasonDay % 64 == 1) assignTopThree();
        if (seasonDay % 7 == 1)
        {
            for (team=0;team<leagueClubCount;team++)
                adjustScore(team);
        }

        System.currentTimeMillis();
        if (seasonDay % 7 == 4)
        {
            trainSquad();
        }
        if (seasonDay%14 == 2) processPendingEffects();
        if (seasonDay%14 == 3) ageTimers();
        if (seasonDay%7 == 6) applyGroupData();
        runAiTurn();
        processOrders();
        processMoves();
        // Budgets refresh on day 180, and also on day 2 when seasonIndex is above 0.
        if (seasonDay == 180 || ((seasonIndex > 0 && seasonDay == 2)))
        {
            for (team=0;team<leagueClubCount;team++)
            {
                clubs[team].updateBudget();
                if (team == userClub) clubs[userClub].addTask(5,2,-1,-1,-1,clubs[userClub].budgets[0]/10000);
            }
        }
        // Every 21 days one quarter of the 20 units is processed, cycling through 0-5, 5-10, 10-15
        // and 15-20 by week number mod 4.
        if (seasonDay % 21 == 3 && seasonDay > -1)
        {
            if ((seasonDay/7)%4==0) processRange(0,5);
            else if ((seasonDay/7)%4==1) processRange(5,10);
            else if ((seasonDay/7)%4==2) processRange(10,15);
            else if ((seasonDay/7)%4==3) processRange(15,20);
        }
    }
    public final void processPendingEffects()
    {
        int team;
        int slot;
        for (team=0;team<leagueClubCount;team++)
        {
            for (slot=0;slot<clubs[team].count;slot++) {
                // Counts down property 38 by one every 14 days, stopping at 0.
                if (getIntProperty(clubs[team].getPlayerId(slot), 38) > 0)
                    addToProperty(clubs[team].getPlayerId(slot), 38, -1);
            }
        }
    }
    public final void updateAllUnits()
    {
        int team;

        for (team=0;team<leagueClubCount;team++)
        {
            assignRandomSlot(team);
            if (team != userClub) clubs[team].resetTasks();
        }
        return;
    }

    // Negative results flag a lineup problem; a positive one is the number of empty slots.
    public final int checkFormation(int team, boolean markMissing)
    {
        int i;
        int ff=0,fff=0;
        byte x=0;
        boolean f=false;
        boolean tooFew=false;
        byte emptySlots=0;
        for (i=0;i<clubs[team].count;i++)
        {
            if (injuryIndex(clubs[team].getPlayerId(i)) != -1) x++;
            else if (suspensionLeft(clubs[team].getPlayerId(i)) != -1) x++;
        }
        // tooFew is set when fewer units are available than slots, after excluding those listed in
        // records or schedule.
        if (clubs[team].count-x < matchEngine.slotLimit) tooFew=true;
        for (i=0;i<matchEngine.slotLimit;i++)
        {
            if (clubs[team].lineup[i] == -1) emptySlots++;
            if (clubs[team].getPlayerPosition(indexOfCell(team,clubs[team].lineup[i])) == 0 && !(clubs[team].lineup[i] == -1)) f = true;
        }
        // Empty slots that could not be filled anyway are subtracted so they are not reported as
        // missing.
        if (tooFew) emptySlots-=(matchEngine.slotLimit-(clubs[team].count-x));
        for (i=0;i<matchEngine.slotLimit;i++)
        {
            // Any listed unit in the lineup is an error: -1 for a record, -2 for a schedule entry.
            if (!(injuryIndex(clubs[team].lineup[i]) == -1)) return -1;
            if (!(suspensionLeft(clubs[team].lineup[i]) == -1)) return -2;
        }
        for (i=0;i<11;i++)
        {
            if (favoredIndex == clubs[team].lineup[i]) ff = 1;
            if (bestScore == clubs[team].lineup[i]) fff = 1;
        }
        // Returns -3 when neither favoredIndex nor bestScore is among the first 11 slots and no
        // slot is open.
        if (ff == 0 && fff == 0 && emptySlots <= 0) return -3;
        if (emptySlots > 0) return emptySlots;
        x=(byte)(matchEngine.slotLimit-(clubs[team].count-x));
        if (markMissing && tooFew)
        {
            if (f == false && clubs[team].lineup[0] == -1)
            {
                // -5 and -4 are marker values for slots left open because too few units exist;
                // slot 0 always gets -5.
                clubs[team].lineup[0] = -5;
            }
            if (x != 0)
            {
                for (i=0;i<matchEngine.slotLimit;i++)
                {
                    if (clubs[team].lineup[i] == -1) clubs[team].lineup[i] = -4;
                    if (clubs[team].lineup[0] == -4) clubs[team].lineup[0] = -5;
                }
                return -4;
            }
        }
        return 0;
    }
    public final short chooseBestTarget(short team, short fromMatch, short side)
    {
        short i;
        short best = -1;
        short bestWeight = 0;
        byte xp,att,wi;
        byte position=0;
        int base=0;
        short limit=0;
        // Field units consider matchEngine.slotLimit entries, lineup units the first 11.
        if (fromMatch == 1) limit=matchEngine.slotLimit;
        else limit = 11;
        for (i=0;i<limit;i++)
        {
            if (fromMatch == 0) position = (byte)clubs[team].getPlayerPosition(indexOfCell(team,clubs[team].lineup[i]));
            else position = (byte)clubs[team].getPlayerPosition(indexOfCell(team,matchEngine.playerCodes[side][i]));
            // Position sets a base of 10 to 30; each later stage adds to the previous one, so the
            // final score is base plus 10 or 20, plus 5 to 30, plus 5 to 20.
            if (position == 0) base = 15;
            else if (position == 2)  base=20;
            else if (position == 5 || position == 8) base=30;
            else if (position == 11 || position == 14) base=20;
            else base = 10;
            if (fromMatch == 0) {
                // An empty property uses a default: 26 for property 2, 30 for the costs.
                if (getProperty(clubs[team].lineup[i],2).compareTo("") == 0) att=26;
                else att = (byte)getIntProperty(clubs[team].lineup[i],2);
                if (getProperty(clubs[team].lineup[i],14).compareTo("") == 0) xp=30;
                else xp = (byte)costFor(getIntProperty(clubs[team].lineup[i],14));
                if (getProperty(clubs[team].lineup[i],13).compareTo("") == 0) wi=30;
                else wi = (byte)costFor(getIntProperty(clubs[team].lineup[i], 13));
            }
            else {
                if (getProperty(matchEngine.playerCodes[side][i],2).compareTo("") == 0) att=26;
                else att = (byte)getIntProperty(matchEngine.playerCodes[side][i],2);
                if (getProperty(matchEngine.playerCodes[side][i],14).compareTo("") == 0) xp=30;
                else xp = (byte)costFor(getIntProperty(matchEngine.playerCodes[side][i],14));
                if (getProperty(matchEngine.playerCodes[side][i],13).compareTo("") == 0) wi=30;
                else wi = (byte)costFor(getIntProperty(matchEngine.playerCodes[side][i], 13));
            }
            if (att >= 24 && att <= 35) att = (byte)(base+20);
            else att = (byte)(base+10);
            if (xp >= 80) xp = (byte)(att+30);
            else if (xp >= 40) xp = (byte)(att+15);
            else xp = (byte)(att+5);
            if (wi >= 80) wi = (byte)(xp+20);
            else if (wi >= 40) wi = (byte)(xp+10);
            else wi = (byte)(xp+5);
            if (wi > bestWeight)
            {
                if (fromMatch == 0) {
                    best = clubs[team].lineup[i];
                    bestWeight = wi;
                }
                else if (matchEngine.playerState[side][i][1] == 0) {
                    best = i;
                    bestWeight = wi;
                }
            }
        }
        return best;
    }
    public final int getTypeValue(int m)
    {
        int mapped;
        mapped=m;
        // remap the type index before looking up its weight
        if (m == 0) mapped = 1;
        else if (m == 1) mapped = 3;
        else if (m == 2) mapped = 11;
        else if (m == 3) mapped = 4;
        else if (m == 4) mapped = 6;
        else if (m == 5) mapped = 7;
        else if (m == 6) mapped = 0;
        else if (m == 7) mapped = 9;
        else if (m == 8) mapped = 10;
        else if (m == 9) mapped = 2;
        else if (m == 10) mapped = 5;
        else if (m == 11) mapped = 8;
        // Each type index is first remapped, then given a weight; any index above 11 keeps its
        // value and gets weight 1.
        if (mapped == 8) return 8;
        else if (mapped == 5 || mapped == 3) return 4;
        else if (mapped == 4 || mapped == 7) return 20;
        else if (mapped == 1 || mapped == 9 || mapped == 2 || mapped == 6) return 10;
        else if (mapped == 10) return 16;
        else if (mapped == 0) return 2;
        else if (mapped == 11) return 25;
        else return 1;

    }



    /**
     * Bumps per-index counters in awardCounters from this game's stats. When flag is true, it awards each
     * flag whose counter reached its threshold, then clears counters 0-11. Counters persist across
     * calls while flag is false.
     */
    public final void applyRules (int game, int index, boolean flag)
    {
        int n = 0;
        if (getInt (game, 13, index) > 7 && getInt (game, 14, index) > 8)
            awardCounters[8]++;

        if (clubs[index].computeMoodLevel () >= 6)
            awardCounters[0]++;

        if (getInt (game, 16, index) > 8)
            awardCounters[5]++;

        if (getInt (game, 13, index) > 6)
            awardCounters[3]++;

        // Each flag is awarded at most once per game: isFlagSet2 guards against setting it again.
        // Tasks are queued only when index is the human player.
        if (flag)
        {
            // award every flag whose counter has reached its threshold
            if (awardCounters[3] >= 26 && !isFlagSet2 (game, 3))
            {
                setFlag (clubs[index].managerId, 3, true);
                if (index == userClub)
                    clubs[index].addTask (14, 4, 3, -1, -1, -1);
                n++;
            }

            if (awardCounters[8] >= 26 && !isFlagSet2 (game, 8))
            {
                setFlag (clubs[index].managerId, 8, true);
                if (index == userClub)
                    clubs[index].addTask (14, 4, 8, -1, -1, -1);
                n++;
            }

            if (awardCounters[5] >= 26 && !isFlagSet2 (game, 5))
            {
                setFlag (clubs[index].managerId, 5, true);
                if (index == userClub)
                    clubs[index].addTask (14, 4, 5, -1, -1, -1);
                n++;
            }

            if (awardCounters[0] >= 39 && !isFlagSet2 (game, 0))
            {
                setFlag (clubs[index].managerId, 0, true);
                if (index == userClub)
                    clubs[index].addTask (14, 4, 0, -1, -1, -1);
                n++;
            }

            if (awardCounters[10] >= 6 && !isFlagSet2 (game, 10))
            {
                setFlag (clubs[index].managerId, 10, true);
                if (index == userClub)
                    clubs[index].addTask (14, 4, 10, -1, -1, -1);
                n++;
            }

            if (awardCounters[2] >= 40 && !isFlagSet2 (game, 2))
            {
                setFlag (clubs[index].managerId, 2, true);
                if (index == userClub)
                    clubs[index].addTask (14, 4, 2, -1, -1, -1);
                n++;
            }

            if (awardCounters[6] >= 10 && !isFlagSet2 (game, 6))
            {
                setFlag (clubs[index].managerId, 6, true);
                if (index == userClub)
                    clubs[index].addTask (14, 4, 6, -1, -1, -1);
                n++;
            }

            if (awardCounters[11] >= 4 && !isFlagSet2 (game, 11))
            {
                setFlag (clubs[index].managerId, 11, true);
                if (index == userClub)
                    clubs[index].addTask (14, 4, 11, -1, -1, -1);
                n++;
            }

            if (awardCounters[9] >= 10 && !isFlagSet2 (game, 9))
            {
                setFlag (clubs[index].managerId, 9, true);
                if (index == userClub)
                    clubs[index].addTask (14, 4, 9, -1, -1, -1);
                n++;
            }

            if (awardCounters[1] >= 10 && !isFlagSet2 (game, 1))
            {
                setFlag (clubs[index].managerId, 1, true);
                if (index == userClub)
                    clubs[index].addTask (14, 4, 1, -1, -1, -1);
                n++;
            }

            if (awardCounters[4] >= 6 && !isFlagSet2 (game, 4))
            {
                setFlag (clubs[index].managerId, 4, true);
                if (index == userClub)
                    clubs[index].addTask (14, 4, 4, -1, -1, -1);
                n++;
            }

            // Counts slots with property 14 above 10. Category 0 and the categories 2, 88 and 63
            // are skipped. This counter builds up only on calls where flag is true.
            for (int i = 0; i < clubs[index].count; i++)
            {
                short s = clubs[index].getPlayerId (i);
                int d;
                if ((d = getIntProperty (s, 10)) == 0)
                    continue;
                if (d == 2 || d == 88 || d == 63)
                    continue;
                if (getIntProperty (s, 14) > 10)
                    awardCounters[7]++;
            }

            if (awardCounters[7] >= 8 && !isFlagSet2 (game, 7))
            {
                setFlag (clubs[index].managerId, 7, true);
                if (index == userClub)
                    clubs[index].addTask (14, 4, 7, -1, -1, -1);
                n++;
            }

            // When no flag was awarded and index is the human player, task 6 is queued instead.
            if (n == 0)
            {
                if (userClub == index)
                    clubs[userClub].addTask (14, 6, -1, -1, -1, -1);
            }

            // Resetting all 12 counters after awarding means the next round starts from zero.
            for (int i = 0; i < 12; i++)
                awardCounters[i] = 0;
        }
    }

    /**
     * r is the sum of properties 14 and 23. For type 1, r picks one of five outcome tasks and
     * nudges property 14 by +2..-2. For example, r = 22 gives task 8 and +1. Any other type uses
     * three bands: above 28 gives -1, 21-28 gives no change, 1-20 gives +1.
     */
    public final void chooseAction (short slot, short type)
    {
        if (type == 1)
        {
            short r;
            if ((r = (short) ((short) getIntProperty (slot, 14) + (short) getIntProperty (slot, 23))) > 28)
            {
                clubs[userClub].addTask (11, 15, -1, -1, slot, -1);
                addToProperty (slot, 14, 2);
            }
            else if (r > 20)
            {
                clubs[userClub].addTask (11, 8, -1, -1, slot, -1);
                addToProperty (slot, 14, 1);
            }
            else if (r > 15)
            {
                clubs[userClub].addTask (11, 9, -1, -1, slot, -1);
            }
            else if (r > 10)
            {
                clubs[userClub].addTask (11, 10, -1, -1, slot, -1);
                addToProperty (slot, 14, -1);
            }
            else if (r > 0)
            {
                clubs[userClub].addTask (11, 11, -1, -1, slot, -1);
                addToProperty (slot, 14, -2);
            }
            return;
        }
        else
        {
            short r;
            if ((r = (short) ((short) getIntProperty (slot, 14) + (short) getIntProperty (slot, 23))) > 28)
            {
                clubs[userClub].addTask (11, 16, -1, -1, slot, -1);
                addToProperty (slot, 14, -1);
                return;
            }
            if (r > 20)
            {
                clubs[userClub].addTask (11, 17, -1, -1, slot, -1);
                return;
            }
            if (r > 0)
            {
                clubs[userClub].addTask (11, 18, -1, -1, slot, -1);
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
            short k;
            if ((k = scoreMove (slot, userClub, slot2)) > 85)
            {
                clubs[userClub].addTask (11, 2, -1, -1, slot, -1);
                addToProperty (slot, 14, -2);
            }
            else if (k > 70)
            {
                clubs[userClub].addTask (11, 3, -1, -1, slot, -1);
            }
            else if (k > 55)
            {
                clubs[userClub].addTask (11, 4, -1, -1, slot, -1);
            }
            else if (k > 40)
            {
                clubs[userClub].addTask (11, 5, -1, -1, slot, -1);
            }
            else if (k > 25)
            {
                clubs[userClub].addTask (11, 6, -1, -1, slot, -1);
                addToProperty (slot, 14, 1);
            }
            else if (k >= 0)
            {
                clubs[userClub].addTask (11, 7, -1, -1, slot, -1);
                addToProperty (slot, 14, 2);
            }
            return;
        }
        else
        {
            short k;
            if ((k = scoreMove (slot, userClub, slot2)) > 85)
            {
                clubs[userClub].addTask (11, 8, -1, -1, slot, -1);
                addToProperty (slot, 14, 1);
                return;
            }
            if (k > 55)
            {
                clubs[userClub].addTask (11, 9, -1, -1, slot, -1);
                return;
            }
            if (k > 35)
            {
                clubs[userClub].addTask (11, 10, -1, -1, slot, -1);
                addToProperty (slot, 14, -1);
                return;
            }
            if (k >= 0)
            {
                clubs[userClub].addTask (11, 11, -1, -1, slot, -1);
                addToProperty (slot, 14, -2);
            }
            return;
        }
    }

    /**
     * Rates a team from three parts and may shift its attributes. The parts are a table value from
     * getTextAt, a form band and a mood band. A low total raises two different attributes; a total
     * of 10 or more either removes/renews the team or lowers two attributes.
     */
    public final void adjustStats (short team)
    {
        byte leaguePlace = -1;
        byte formSum = -1;
        int moodRating = 0;
        int roomrating = 0;
        int goalT = 0;
        int differ = 0;
        byte picks[] = new byte[2];
        buildPattern(0, 0);
        byte level = (byte) clubs[team].getLevel ();
        // leaguePlace stays -1 when team is not in the first leagueClubCount entries of leagueStandings.
        for (byte i = 0; i < leagueClubCount; i++)
            if (team == leagueStandings[i])
                leaguePlace = i;
        byte moodLevel;
        byte result = moodLevel = (byte) Integer.parseInt (getTextAt (9, level, leaguePlace));
        // formSum starts at -1, so the five form values sum to one less than their total. A
        // negative sum is clamped to 0.
        for (byte attribute = 0; attribute < 5; attribute++)
            formSum += clubs[team].form[attribute];
        if (formSum < 0)
            formSum = 0;
        // Higher form gives a lower rating: 12 or more gives 0, 9-11 gives 1, 6-8 gives 2, 3-5
        // gives 3, 0-2 gives 4. Low ratings give the human player a coin-flip chance of +1 to
        // attribute 4.
        if (formSum >= 12)
        {
            moodRating = 0;
            roomrating = 0;
        }
        else if (formSum >= 9 && formSum <= 11)
        {
            moodRating = 1;
            roomrating = 1;
        }
        else if (formSum >= 6 && formSum <= 8)
        {
            moodRating = 2;
            roomrating = 2;
        }
        else if (formSum >= 3 && formSum <= 5)
        {
            moodRating = 3;
            roomrating = 3;
        }
        else if (formSum >= 0 && formSum <= 2)
        {
            moodRating = 4;
            roomrating = 4;
        }
        else
        {
            moodRating = 2;
            roomrating = 2;
        }
        if (roomrating <= 1 && Math.abs (random.nextInt () % 2) == 0 && team == userClub)
            clubs[userClub].setAttribute (4, clubs[userClub].getAttribute (4) + 1);
        // Mood above 6 rates 0 and mood 2 or less rates 4, the same low-is-good scale as the form
        // rating.
        byte result2;
        if ((result2 = (byte) clubs[team].computeMoodLevel ()) > 6)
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
        if (goalT <= 1 && Math.abs (random.nextInt () % 2) == 0 && team == userClub)
            clubs[userClub].setAttribute (4, clubs[userClub].getAttribute (4) + 1);
        if (team == userClub)
        {
            clubs[team].addTask (5, 26, -1, -1, -1, result);
            clubs[team].addTask (5, 27, -1, -1, -1, moodRating);
            clubs[team].addTask (5, 28, -1, -1, -1, goalT);
        }
        // result2 is reused here as the combined score. For example, table value 1 plus form
        // rating 0 plus mood rating 2 gives 3, which is below 4 and counts as a reward.
        if ((result2 = (byte) (result + roomrating + differ)) < 4)
        {
            // pick two different attributes out of three
            picks[1] = -1;
            picks[0] = -1;
            // Draws values 0-2 until the two picks differ. Each attribute can change at most once
            // per call.
            do
            {
                if (picks[0] == -1)
                    picks[0] = (byte) Math.abs (random.nextInt () % 3);
                if (picks[1] == picks[0] || picks[1] == -1)
                    picks[1] = (byte) Math.abs (random.nextInt () % 3);
            }
            while (picks[0] == picks[1]);
            if (picks[0] == 0 || picks[1] == 0)
                clubs[team].setAttributeLow (clubs[team].getAttributeLow () + 1);
            if (picks[0] == 1 || picks[1] == 1)
                clubs[team].setSkillLow (clubs[team].getSkillLow () + 1);
            if (picks[0] == 2 || picks[1] == 2)
                clubs[team].setSkillHigh (clubs[team].getSkillHigh () + 1);
            if (team == userClub)
                if ((picks[0] == 0 && picks[1] == 1) || (picks[0] == 1 && picks[1] == 0))
                {
                    clubs[team].addTask (11, 22, -1, -1, -1, -1);
                    return;
                }
            else if ((picks[0] == 0 && picks[1] == 2) || (picks[0] == 2 && picks[1] == 0))
            {
                clubs[team].addTask (11, 23, -1, -1, -1, -1);
                return;
            }
            else if ((picks[0] == 1 && picks[1] == 2) || (picks[0] == 2 && picks[1] == 1))
            {
                clubs[team].addTask (11, 24, -1, -1, -1, -1);
                return;
            }
            return;
        }
        if (result2 >= 10)
        {
            picks[1] = -1;
            picks[0] = -1;
            do
            {
                if (picks[0] == -1)
                    picks[0] = (byte) Math.abs (random.nextInt () % 3);
                if (picks[1] == picks[0] || picks[1] == -1)
                    picks[1] = (byte) Math.abs (random.nextInt () % 3);
            }
            while (picks[0] == picks[1]);
            // The chance of the drastic outcome rises with the score: 10 gives 1 in 3, 12 gives 1
            // in 1. Non-player teams are renewed; the player instead gets task 0 with 99.
            if (Math.abs (random.nextInt () % (13 - result2)) == 0)
            {
                if (team != userClub)
                {
                    replaceManager (team);
                    return;
                }
                else if (team == userClub)
                {
                    clubs[team].addTask (11, 0, 99, -1, -1, -1);
                    return;
                }
                return;
            }
            else
            {
                // Otherwise the same two distinct picks lower the chosen attributes by 1 each.
                if (picks[0] == 0 || picks[1] == 0)
                    clubs[team].setAttributeLow (clubs[team].getAttributeLow () - 1);
                if (picks[0] == 1 || picks[1] == 1)
                    clubs[team].setSkillLow (clubs[team].getSkillLow () - 1);
                if (picks[0] == 2 || picks[1] == 2)
                    clubs[team].setSkillHigh (clubs[team].getSkillHigh () - 1);
                if (team == userClub)
                    if ((picks[0] == 0 && picks[1] == 1) || (picks[0] == 1 && picks[1] == 0))
                    {
                        clubs[team].addTask (11, 1, -1, -1, -1, -1);
                        return;
                    }
                else if ((picks[0] == 0 && picks[1] == 2) || (picks[0] == 2 && picks[1] == 0))
                {
                    clubs[team].addTask (11, 25, -1, -1, -1, -1);
                    return;
                }
                else if ((picks[0] == 1 && picks[1] == 2) || (picks[0] == 2 && picks[1] == 1))
                {
                    clubs[team].addTask (11, 26, -1, -1, -1, -1);
                    return;
                }
                return;
            }
        }
    }

    public final int findFreeSlot (int group)
    {
        // compact the row by shifting entries over empty (-1) places
        boolean shifted = false;
        // Compacts row group of nationalSquads so occupied places come first, then returns the first free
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
            if (nationalSquads[group][i][0] != -1)
                continue;
            byte start = (byte) i;
            while (start < 23)
            {
                // A hole in the last place has nothing after it to pull forward. It is marked -2
                // and the outer loop is ended by pushing i past 23.
                if (start == 22)
                {
                    nationalSquads[group][22][1] = -2;
                    nationalSquads[group][22][0] = -2;
                    i = 30;
                    break;
                }
                // Moves every entry after the hole one place toward the front. The tail place is
                // then marked -2 so the next pass does not treat it as a fresh hole.
                for (byte pos = start; pos < 22; pos++)
                {
                    nationalSquads[group][pos][0] = nationalSquads[group][pos + 1][0];
                    nationalSquads[group][pos][1] = nationalSquads[group][pos + 1][1];
                    nationalSquads[group][22][0] = -2;
                    nationalSquads[group][22][1] = -2;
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
            if (nationalSquads[group][j][0] == -2)
            {
                nationalSquads[group][j][0] = -1;
                nationalSquads[group][j][1] = -1;
            }
        }
        for (int k = 0; k < 23; k++)
        {
            if (nationalSquads[group][k][0] == -1)
                return k;
        }
        return 23;
    }

    /**
     * Collects, for each category, the best-rated slot values in four position groups. The groups
     * are rows 0-2 for position 0, rows 3-9 for positions 1-3 and 5, rows 10-16 for positions 4-12
     * except 5, and rows 17-22 for positions 13-15. The result is copied into nationalSquads for each of
     * the 12 entries of nationCodes.
     */
    public final void pickNationalSquads (byte mode)
    {
        // set once the last row of a group has been filled; never reset
        int firstFull = 0;
        int secondFull = 0;
        int thirdFull = 0;
        int fourthFull = 0;
        short[][] candidates = new short[23][210];
        short[][] ratings = new short[23][210];
        // Covers the first leagueClubCount + foreignClubCount + lowerClubCount teams, which is 87 with the initial
        // field values.
        for (short team = 0; team < leagueClubCount + foreignClubCount + lowerClubCount; team++)
        {
            for (short member = 0; member < clubs[team].count; member++)
            {
                int placed = 0;
                int skipped = 0;
                short slotValue = clubs[team].getPlayerId (member);
                short playerPosition = clubs[team].getPlayerPosition (indexOfCell (team, slotValue));
                short category = (short) getIntProperty (slotValue, 10);
                short rating;
                // Only teams below leagueClubCount use property 11, adjusted by property 26, and can be
                // skipped through queryValue. Other teams use property 5 unchanged.
                if (team < leagueClubCount)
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
                if (category < 0 || category >= 210 || skipped != 0)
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
        // firstRangeSize.
        if (mode == 0)
        {
            for (short category = 0; category < 210; category++)
            {
                int row;
                if ((row = Math.abs (random.nextInt ()) % 26) < 23)
                    if (candidates[row][category] < firstRangeSize && (candidates[row][category] != 0))
                        addInjury (findOwner (candidates[row][category]), candidates[row][category], -1);
            }
        }
        for (short group = 0; group < 12; group++)
        {
            for (short row = 0; row < 23; row++)
            {
                // Owner lookup happens for every row, even empty ones; its result is only stored
                // when the candidate is nonzero.
                int owner = findOwner (candidates[row][nationCodes[group]]);
                if (mode == 0)
                {
                    byte present = 0;
                    if (candidates[row][nationCodes[group]] >= 1)
                        present = 1;
                    // Task 5/12 is only queued for candidates owned by the human player's index.
                    if (present == 1 && owner == userClub)
                        clubs[userClub].addTask (5, 12, -1, group, candidates[row][nationCodes[group]], -1);
                }
                // An empty candidate is stored as value -1 with owner -2. This is how findFreeSlot
                // tells free places apart from occupied ones.
                if (row < 3)
                {
                    if (candidates[row][nationCodes[group]] == 0)
                    {
                        nationalSquads[group][row][0] = -1;
                        nationalSquads[group][row][1] = -2;
                    }
                    else
                    {
                        nationalSquads[group][row][0] = candidates[row][nationCodes[group]];
                        nationalSquads[group][row][1] = (short) owner;
                    }
                }
                if (row >= 3 && row < 10)
                {
                    if (candidates[row][nationCodes[group]] == 0)
                    {
                        nationalSquads[group][row][0] = -1;
                        nationalSquads[group][row][1] = -2;
                    }
                    else
                    {
                        nationalSquads[group][row][0] = candidates[row][nationCodes[group]];
                        nationalSquads[group][row][1] = (short) owner;
                    }
                }
                if (row >= 10 && row < 17)
                {
                    if (candidates[row][nationCodes[group]] == 0)
                    {
                        nationalSquads[group][row][0] = -1;
                        nationalSquads[group][row][1] = -2;
                    }
                    else
                    {
                        nationalSquads[group][row][0] = candidates[row][nationCodes[group]];
                        nationalSquads[group][row][1] = (short) owner;
                    }
                }
                if (row >= 17 && row < 23)
                {
                    if (candidates[row][nationCodes[group]] == 0)
                    {
                        nationalSquads[group][row][0] = -1;
                        nationalSquads[group][row][1] = -2;
                    }
                    else
                    {
                        nationalSquads[group][row][0] = candidates[row][nationCodes[group]];
                        nationalSquads[group][row][1] = (short) owner;
                    }
                }
            }
        }
    }


   // Moves a slot to the next (direction 1) or previous (direction 0) player of the own team
   // that is not already placed in one of the slots of the same group.
   public final short cycleSlot(int slot, int direction, int group) {
    if (group == 0) {
     short[] positions = new short[10];
     short[] taken = new short[10];
     short result = -1;
     boolean done = false;
     int total = this.clubs[this.userClub].countPlayers();

     for(int i = 0; i < 10; ++i) {
      positions[i] = (short)this.indexOfCell(this.userClub, this.penaltyTakers[i]);
      taken[i] = (short)this.indexOfCell(this.userClub, this.penaltyTakers[i]);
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

      result = this.clubs[this.userClub].getPlayerId(positions[slot]);
      this.penaltyTakers[slot] = result;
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

      result = this.clubs[this.userClub].getPlayerId(positions[slot]);
      this.penaltyTakers[slot] = result;
     }

     // Returns -1 only when direction is neither 0 nor 1, in which case no slot changes.
     return result;
    }

    // Slots 0 to 2 address setPieceTakers and slots 3 to 5 address enemyRanks; only the three entries
    // of the chosen group count as taken.
    short[] positions = new short[3];
    short[] taken = new short[3];
    short result = -1;
    boolean done = false;
    int total = this.clubs[this.userClub].countPlayers();
    if (slot < 3) {
     for(int i = 0; i < 3; ++i) {
      positions[i] = (short)this.indexOfCell(this.userClub, this.setPieceTakers[i]);
      taken[i] = (short)this.indexOfCell(this.userClub, this.setPieceTakers[i]);
     }
    } else {
     for(int i = 0; i < 3; ++i) {
      positions[i] = (short)this.indexOfCell(this.userClub, this.enemyRanks[i]);
      taken[i] = (short)this.indexOfCell(this.userClub, this.enemyRanks[i]);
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

     result = this.clubs[this.userClub].getPlayerId(positions[slot]);
     this.setPieceTakers[slot] = result;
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

     result = this.clubs[this.userClub].getPlayerId(positions[slot]);
     this.setPieceTakers[slot] = result;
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

     result = this.clubs[this.userClub].getPlayerId(positions[slot]);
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

     result = this.clubs[this.userClub].getPlayerId(positions[slot]);
     this.enemyRanks[slot] = result;
    }

    return result;
   }

   /**
    * Drops slot entries whose player is no longer on the team and refills them from the ordering
    * arrange leaves in rankedIds[1].
    */
   public final void refreshSlots(int team) {
    short[] exitList = this.penaltyTakers;
    short[] allyList = this.setPieceTakers;
    short[] enemyList = this.enemyRanks;
    short missing = 0;
    // Each arrange call below sorts the team into rankedIds[1] by different criteria before the
    // matching group is refilled.
    this.arrange(100 + team, 47, 45, 43, 0, 0, 0, 0, -1, -1, -1);

    for(short i = 0; i < 10; ++i) {
     boolean found = false;

     for(short j = 0; j < this.clubs[team].count; ++j) {
      if (exitList[i] == this.clubs[team].getPlayerId(j)) {
       found = true;
      }
     }

     if (!found) {
      exitList[i] = -1;
     }
    }

    for (missing = 0; missing < 10; ++missing) if (exitList[missing] == -1) {
     short next = 0;

     // Walks down rankedIds[1] until it finds a player not already in another slot; next grows
     // by one for each clash found.
     do {
      exitList[missing] = (short)this.rankedIds[1][next];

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

    for(short i = 0; i < 3; ++i) {
     boolean found = false;

     for(short j = 0; j < this.clubs[team].count; ++j) {
      if (allyList[i] == this.clubs[team].getPlayerId(j)) {
       found = true;
      }
     }

     if (!found) {
      allyList[i] = -1;
     }
    }

    for (missing = 0; missing < 3; ++missing) if (allyList[missing] == -1) {
     short next = 0;

     do {
      allyList[missing] = (short)this.rankedIds[1][next];

      for(short j = 0; j < 3; ++j) {
       if (j != missing && allyList[missing] == allyList[j]) {
        ++next;
        allyList[missing] = -1;
       }
      }
     } while(allyList[missing] == -1);
    }

    this.arrange(100 + team, 42, 45, -1, 0, 0, 0, 0, -1, -1, -1);

    for(short i = 0; i < 3; ++i) {
     boolean found = false;

     for(short j = 0; j < this.clubs[team].count; ++j) {
      if (enemyList[i] == this.clubs[team].getPlayerId(j)) {
       found = true;
      }
     }

     if (!found) {
      enemyList[i] = -1;
     }
    }

    for (missing = 0; missing < 3; ++missing) if (enemyList[missing] == -1) {
     short next = 0;

     do {
      enemyList[missing] = (short)this.rankedIds[1][next];

      for(short j = 0; j < 3; ++j) {
       if (j != missing && enemyList[missing] == enemyList[j]) {
        ++next;
        enemyList[missing] = -1;
       }
      }
     } while(enemyList[missing] == -1);
    }

    this.penaltyTakers = exitList;
    this.setPieceTakers = allyList;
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
      all[i] = (short)this.rankedIds[1][i];
     }

     return all;
    } else if (mode == 1) {
     this.arrange(100 + team, 43, 42, -1, 0, 0, 0, 0, -1, -1, -1);

     for(int i = 0; i < 3; ++i) {
      chosen[i] = (short)this.rankedIds[1][i];
     }

     this.arrange(100 + team, 45, 42, -1, 0, 0, 0, 0, -1, -1, -1);

     for(int i = 0; i < 3; ++i) {
      alternates[i] = (short)this.rankedIds[1][i];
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
        if (this.getIntProperty(this.rankedIds[1][next], 3) != 0) {
         if (chosen[0] != this.rankedIds[1][next] && chosen[1] != this.rankedIds[1][next] && chosen[2] != this.rankedIds[1][next]) {
          chosen[i] = (short)this.rankedIds[1][next];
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
      chosen[i] = (short)this.rankedIds[1][i];
     }

     this.arrange(100 + team, 43, 45, -1, 0, 0, 0, 0, -1, -1, -1);

     for(int i = 0; i < 3; ++i) {
      alternates[i] = (short)this.rankedIds[1][i];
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
        if (this.getIntProperty(this.rankedIds[1][next], 3) != 0 && chosen[0] != this.rankedIds[1][next] && chosen[1] != this.rankedIds[1][next] && chosen[2] != this.rankedIds[1][next]) {
         chosen[i] = (short)this.rankedIds[1][next];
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
    return (short)this.rankedIds[1][0];
   }

   public final short pickBest(int team) {
    short best = 0;
    int bestShare = 0;
    int share = 0;

    for(short i = 0; i < this.clubs[team].count; ++i) {
     short candidate = this.clubs[team].getPlayerId(i);
     if (this.clubs[team].countAllMatches(this.groupA, 0) != 0) {
      // The share of the team's matches played, in percent: 7 of 20 gives 35.
      bestShare = this.getIntProperty(best, 16) * 100 / this.clubs[team].countAllMatches(this.groupA, 0);
      share = this.getIntProperty(candidate, 16) * 100 / this.clubs[team].countAllMatches(this.groupA, 0);
     }

     int bestCost = this.costFor(this.getIntProperty(best, 14));
     int cost = this.costFor(this.getIntProperty(candidate, 14));
     // Both scores subtract 30 from the cost, so that offset cancels when they are compared.
     int bestPoints = bestShare + (bestCost - 30);
     int points = share + (cost - 30);
     // The favored player on the own team gets 20 extra points.
     if (team == this.userClub && candidate == this.favoredIndex) {
      points += 20;
     }

     // best starts at id 0, so player 0 is the baseline every candidate must beat.
     if (points > bestPoints) {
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

    // Runs over leagueClubCount teams, so clubs must hold at least leagueClubCount entries.
    for(short team = 0; team < this.leagueClubCount; ++team) {
     for(short i = 0; i < this.clubs[team].count; ++i) {
      short candidate = this.clubs[team].getPlayerId(i);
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
    for(short team = 0; team < this.leagueClubCount; ++team) {
     short[] top = new short[]{0, 0, 0};

     for(short i = 0; i < this.clubs[team].count; ++i) {
      short candidate = this.clubs[team].getPlayerId(i);
      // The score is property 11 plus a third of property 23, so 60 and 31 give 60 + 10 = 70.
      short score = (short)(this.getIntProperty(candidate, 11) + this.getIntProperty(candidate, 23) / 3);
      short firstScore = (short)(this.getIntProperty(top[0], 11) + this.getIntProperty(top[0], 23) / 3);
      short secondScore = (short)(this.getIntProperty(top[1], 11) + this.getIntProperty(top[1], 23) / 3);
      short thirdScore = (short)(this.getIntProperty(top[2], 11) + this.getIntProperty(top[2], 23) / 3);
      // A candidate takes the first slot it beats and the players below it move down one slot.
      if (score > firstScore) {
       top[2] = top[1];
       top[1] = top[0];
       top[0] = candidate;
      } else if (score > secondScore) {
       top[2] = top[1];
       top[1] = candidate;
      } else if (score > thirdScore) {
       top[2] = candidate;
      }
     }

     this.clubs[team].topPlayers[0] = top[0];
     this.clubs[team].topPlayers[1] = top[1];
     this.clubs[team].topPlayers[2] = top[2];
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

    for(team = 0; team < this.leagueClubCount; ++team) {
     for(slot = 0; slot < 11; ++slot) {
      short playerId = this.clubs[team].lineup[slot];
      short position = this.clubs[team].getPlayerPosition(this.indexOfCell(team, playerId));
      // Only lineup players for whom queryValue with 35 returns 0 are considered.
      if (this.queryValue(playerId, 35, team, 1) == 0) {
       short category = this.mapCategory(position);

       // Visiting all 16 codes means a group reached by several codes is processed once per code,
       // so a player can be tried more than once for the same group.
       for(byte code = 0; code < 16; ++code) {
        if (category == this.mapCategory(code)) {
         boolean placed = false;
         // An id of 0 marks an empty entry, so player id 0 can never hold a place.
         if (firsts[this.mapCategory(code)][0] == 0) {
          placed = true;
          firsts[this.mapCategory(code)][0] = playerId;
          firsts[this.mapCategory(code)][1] = team;
         }

         if (!placed && seconds[this.mapCategory(code)][0] == 0) {
          placed = true;
          if (playerId != firsts[this.mapCategory(code)][0]) {
           seconds[this.mapCategory(code)][0] = playerId;
           seconds[this.mapCategory(code)][1] = team;
           // Keeps the entry with the higher property 23 in firsts once both entries are filled.
           if (this.getIntProperty(firsts[this.mapCategory(code)][0], 23) < this.getIntProperty(seconds[this.mapCategory(code)][0], 23)) {
            short swapId = firsts[this.mapCategory(code)][0];
            short swapTeam = firsts[this.mapCategory(code)][1];
            firsts[this.mapCategory(code)][0] = seconds[this.mapCategory(code)][0];
            firsts[this.mapCategory(code)][1] = seconds[this.mapCategory(code)][1];
            seconds[this.mapCategory(code)][0] = swapId;
            seconds[this.mapCategory(code)][1] = swapTeam;
           }
          }
         }

         if (!placed && playerId != firsts[this.mapCategory(code)][0] && playerId != seconds[this.mapCategory(code)][0]) {
          if (this.getIntProperty(playerId, 23) > this.getIntProperty(firsts[this.mapCategory(code)][0], 23)) {
           firsts[this.mapCategory(code)][0] = playerId;
           firsts[this.mapCategory(code)][1] = team;
          } else if (this.getIntProperty(playerId, 23) > this.getIntProperty(seconds[this.mapCategory(code)][0], 23)) {
           seconds[this.mapCategory(code)][0] = playerId;
           seconds[this.mapCategory(code)][1] = team;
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
    this.clubs[this.userClub].addTask(5, 9, -1, -1, -1, -1);
    return result;
   }

   public final void clearReferences(int playerId, int team, boolean flag, int extra) {
    if (this.hasEntry(playerId)) {
     this.removeEntry(playerId);
    }

    int i;
    // deletePendingOrder and deleteMove shift the log down, so i steps back to check the entry
    // that moved into place.
    for(i = 0; i < this.transferOrderCount; ++i) {
     if (this.transferOrders[i][1] == playerId) {
      this.deletePendingOrder(i--);
     }
    }

    for(i = 0; i < this.transferMoveCount; ++i) {
     if (this.transferMoves[i][1] == playerId) {
      this.deleteMove(i--);
     }
    }

    for(i = 0; i < this.clubs[team].lineup.length; ++i) {
     if (this.clubs[team].lineup[i] == playerId) {
      this.clubs[team].lineup[i] = -1;
     }
    }

    for(i = 0; i < this.cooldownIndex; ++i) {
     if (this.cooldowns[i][0] == playerId) {
      this.removeCooldowns(playerId);
     }
    }

    for(i = 0; i < this.penaltyTakers.length; ++i) {
     if (this.penaltyTakers[i] == playerId) {
      this.penaltyTakers[i] = -1;
     }
    }

    for(i = 0; i < this.enemyRanks.length; ++i) {
     if (this.enemyRanks[i] == playerId) {
      this.enemyRanks[i] = -1;
     }
    }

    for(i = 0; i < this.setPieceTakers.length; ++i) {
     if (this.setPieceTakers[i] == playerId) {
      this.setPieceTakers[i] = -1;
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
    short fromLevel = (short)this.clubs[fromTeam].getLevel();
    short toLevel = (short)this.clubs[toTeam].getLevel();
    // A negative gap means the destination team is lower in level than the source, which earns the
    // larger bonus.
    short levelGap = (short)(toLevel - fromLevel);
    short betterCount = (short)this.clubs[fromTeam].countBetterTeammates(playerId);
    short cost = (short)this.costFor(this.getIntProperty(playerId, 14));
    // share stays -1 when the owner has no matches, which counts as below 40.
    if (this.clubs[owner].countAllMatches(this.groupA, 0) != 0) {
     share = (short)(this.getIntProperty(playerId, 16) * 100 / this.clubs[owner].countAllMatches(this.groupA, 0));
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
    } else if (this.clubs[team].tasks[slot][0] != -1) {
     // describeRecord is called before the text is built.
     this.describeRecord(team, slot);
     return this.expandTokens(this.getCatalogText(this.clubs[team].tasks[slot][0], this.clubs[team].tasks[slot][1]), false);
    } else {
     return "N";
    }
   }

   public final void pruneLinks() {
    for(int i = 0; i < this.transferOrderCount; ++i) {
     int index = this.indexOfCell(this.transferOrders[i][2], this.transferOrders[i][1]);
     if (index == -1) {
      this.deletePendingOrder(i);
      // Stepping i back re-checks the entry that moved into the deleted position.
      --i;
     }
    }
   }

   public final void pruneOrders() {
    for(int i = 0; i < this.transferListCount; ++i) {
     int index = this.indexOfCell(this.transferList[i][0], this.transferList[i][1]);
     if (index == -1) {
      this.removeEntry(this.transferList[i][1]);
      // Same re-check as above; removeEntry is keyed by player id rather than by index.
      --i;
     }
    }
   }


  /** Format and store the detail lines of a user-visible task record */
  public final void describeRecord(int team, int task) {
    if (clubs[team].tasks[task][3] != -1
        && clubs[team].tasks[task][0] != 5
        && (clubs[team].tasks[task][1] != 14 && clubs[team].tasks[task][1] != 15)
        && clubs[team].tasks[task][0] != 14
        && clubs[team].tasks[task][1] != 5) {
      if (clubs[team].tasks[task][0] != 5
          || (clubs[team].tasks[task][1] != 3
              && clubs[team].tasks[task][1] != 4
              && clubs[team].tasks[task][1] != 10
              && clubs[team].tasks[task][1] != 11)) {
        // Field 3 of the task is used as an index into clubs, so it must be a valid team number
        // whenever it is not -1 and the outer test passes.
        if (clubs[clubs[team].tasks[task][3]].teamId < leagueClubCount
            && clubs[team].tasks[task][1] != 11
            && clubs[team].tasks[task][1] != 12) {
          labels[4] = getNameText(clubs[team].tasks[task][3], 9);
        } else {
          labels[4] = " ";
        }
      }
      labels[2] = managerName;
      if (clubs[team].tasks[task][1] != 11
          && clubs[team].tasks[task][1] != 12) labels[3] =
          getNameText(clubs[team].tasks[task][3], 0);
    }
    if (clubs[team].tasks[task][4] > 0
        && clubs[team].tasks[task][0] != 14
        && clubs[team].tasks[task][1] != 13) {
      labels[5] = getFullName(clubs[team].tasks[task][4]);
    }
    if ((clubs[team].tasks[task][0] > 0 && clubs[team].tasks[task][0] < 6
            || clubs[team].tasks[task][0] == 7)
        && clubs[team].tasks[task][5] != -1) {
      if (clubs[team].tasks[task][0] != 7) {
        labels[8] =
            new StringBuffer()
                .append(midlet.canvas.getLevel())
                .append("")
                .append(midlet.canvas.formatAmount(clubs[team].tasks[task][5], false))
                .toString();
      } else {
        labels[9] =
            new StringBuffer()
                .append(midlet.canvas.getLevel())
                .append("")
                .append(midlet.canvas.formatAmount(clubs[team].tasks[task][5], false))
                .toString();
      }
    }
    if (clubs[team].tasks[task][0] == 0
        && clubs[team].tasks[task][2] != 99
        && clubs[team].tasks[task][1] != 16
        && clubs[team].tasks[task][1] != 15) {
      // Negative category values are clamped to 0 in the stored task itself, so the record stays
      // changed after display and index 0 of text group 4 is shown.
      if (clubs[team].tasks[task][2] < 0) {
        clubs[team].tasks[task][2] = 0;
      }
      labels[0] = getTextAt(0, 4, clubs[team].tasks[task][2]);
    }
    if (clubs[team].tasks[task][0] == 6) {
      labels[7] = getTextAt(0, 5, clubs[team].tasks[task][2]);
      if (clubs[team].tasks[task][4] != -1) {
        labels[9] = getTextAt(0, 6, clubs[team].tasks[task][4]);
      }
      if (clubs[team].tasks[task][5] > 0) {
        labels[8] = new StringBuffer().append("+").append(clubs[team].tasks[task][5]).toString();
      } else if (clubs[team].tasks[task][5] == 0) {
        labels[8] = getTextAt(0, 6, 4);
      } else {
        labels[8] = new StringBuffer().append("").append(clubs[team].tasks[task][5]).toString();
      }
    } else if (clubs[team].tasks[task][0] == 5) {
      if (clubs[team].tasks[task][1] == 6) {
        labels[2] = getNameText(clubs[team].tasks[task][3], 0);
        labels[5] = getFullName(clubs[team].tasks[task][4]);
      } else if (clubs[team].tasks[task][1] == 14
          || clubs[team].tasks[task][1] == 15) {
        labels[0] = getNameText(clubs[team].tasks[task][2], 0);
        labels[1] = getNameText(clubs[team].tasks[task][3], 0);
        labels[2] = getNameText(clubs[team].tasks[task][4], 0);
      } else if (clubs[team].tasks[task][1] == 13) {
        labels[9] = new StringBuffer().append("").append(clubs[team].tasks[task][2]).toString();
      } else if (clubs[team].tasks[task][1] == 0) {
        labels[1] = managerName;
        labels[2] = getNameText(clubs[team].tasks[task][3], 0);
        labels[3] = getNameText(clubs[team].tasks[task][3], 9);
      } else if (clubs[team].tasks[task][1] == 3
          || clubs[team].tasks[task][1] == 7) {
        labels[6] = getNameText(clubs[team].tasks[task][2], 0);
        labels[2] = getNameText(clubs[team].tasks[task][3], 0);
        labels[5] =
            getFullName(clubs[team].tasks[task][4]);
      } else if (clubs[team].tasks[task][1] == 10 || clubs[team].tasks[task][1] == 11) {
        labels[6] = getTextAt(8, clubs[team].tasks[task][2], 0);
        labels[9] = midlet.canvas.formatAmount(clubs[team].tasks[task][5], false);
      } else if (clubs[team].tasks[task][1] == 12) {
        labels[2] = getTextAt(2, 10, clubs[team].tasks[task][3]);
      } else if (clubs[team].tasks[task][1] == 18
          || clubs[team].tasks[task][1] == 23) {
        labels[9] = getTextAt(0, 8, clubs[team].tasks[task][2]);
        labels[6] = getTextAt(0, 9, clubs[team].tasks[task][5]);
        // Rating lines are filled only for another team; for the current player the rating labels
        // keep whatever they held before.
        if (clubs[team].tasks[task][3] != userClub) {
          describeRating(clubs[team].tasks[task][3], clubs[team].tasks[task][4]);
        }
      } else if (clubs[team].tasks[task][1] == 24
          || clubs[team].tasks[task][1] == 25) {
        labels[6] = getTextAt(0, 12, clubs[team].tasks[task][5]);
      } else if (clubs[team].tasks[task][1] == 26
          || clubs[team].tasks[task][1] == 28
          || clubs[team].tasks[task][1] == 27) {
        labels[6] = getTextAt(0, 13, clubs[team].tasks[task][5]);
      } else if (clubs[team].tasks[task][1] == 4) {
        labels[9] = formatDate(clubs[team].tasks[task][2]);
        labels[6] = getNameText(clubs[team].tasks[task][3], 0);
      } else if (clubs[team].tasks[task][1] == 17) {
        labels[5] = getFullName(clubs[team].tasks[task][3]);
      }
    } else if (clubs[team].tasks[task][0] == 0) {
      labels[7] = getTextAt(0, 6, 5);
      if (clubs[team].tasks[task][1] == 10
          || clubs[team].tasks[task][1] == 11
          || clubs[team].tasks[task][1] == 12
          || clubs[team].tasks[task][1] == 13
          || clubs[team].tasks[task][1] == 14) {
        labels[3] = getNameText(clubs[team].tasks[task][3], 0);
      } else if (clubs[team].tasks[task][1] == 16
          || clubs[team].tasks[task][1] == 15) {
        labels[3] = getNameText(clubs[team].tasks[task][2], 0);
        labels[6] = getNameText(clubs[team].tasks[task][5], 0);
        // Field 4 is added to 28 without a range check here, so it must already keep the index
        // inside the string row read by getString.
        labels[7] = getString(0, 20, 28 + clubs[team].tasks[task][4]);
      } else if (clubs[team].tasks[task][1] == 17) labels[0] =
          new StringBuffer().append("").append(clubs[team].tasks[task][2]).toString();
      else if (clubs[team].tasks[task][1] >= 2 && clubs[team].tasks[task][1] <= 6) {
        labels[3] = getNameText(clubs[team].tasks[task][3], 0);
        labels[2] =
            getText(clubs[clubs[team].tasks[task][3]].managerId, 0, clubs[team].tasks[task][3]);
      }
    } else if (clubs[team].tasks[task][0] == 7) {
      if (clubs[team].tasks[task][1] == 4) {
        labels[2] = getNameText(clubs[team].tasks[task][2], 0);
        labels[1] = getText(clubs[userClub].managerId, 0, userClub);
      } else if (clubs[team].tasks[task][1] == 5
          || clubs[team].tasks[task][1] == 0
          || clubs[team].tasks[task][1] == 2
          || clubs[team].tasks[task][1] == 1) {
        labels[6] = getNameText(clubs[team].tasks[task][2], 0);
        labels[2] = getNameText(clubs[team].tasks[task][3], 0);
        labels[1] = getText(clubs[userClub].managerId, 0, userClub);
      } else if (clubs[team].tasks[task][1] == 8
          || clubs[team].tasks[task][1] == 1) {
        if (clubs[clubs[team].tasks[task][2]].teamId < leagueClubCount) {
          labels[4] = getNameText(clubs[team].tasks[task][2], 9);
        } else labels[4] = " ";
        labels[2] =
            getNameText(clubs[team].tasks[task][3], 0);
      } else if (clubs[team].tasks[task][1] == 10
          || clubs[team].tasks[task][1] == 9
          || clubs[team].tasks[task][1] == 11) {
          labels[6] = getNameText(clubs[team].tasks[task][2], 0);
      }

      if (clubs[team].tasks[task][1] == 9) {
        labels[8] =
            new StringBuffer()
                .append(midlet.canvas.getLevel())
                .append("")
                .append(midlet.canvas.formatAmount(clubs[team].tasks[task][5], false))
                .toString();
      }
      if (clubs[team].tasks[task][1] == 2
          || clubs[team].tasks[task][1] == 0
          || clubs[team].tasks[task][1] == 10
          || clubs[team].tasks[task][1] == 4
          || clubs[team].tasks[task][1] == 5) {
        labels[8] =
            new StringBuffer()
                .append(midlet.canvas.getLevel())
                .append("")
                .append(midlet.canvas.formatAmount(clubs[team].tasks[task][5], false))
                .toString();
      }
      if (clubs[team].tasks[task][1] == 12) {
        labels[6] = getNameText(clubs[team].tasks[task][3], 0);
        labels[5] = getFullName(clubs[team].tasks[task][2]);
      }
      if (clubs[team].tasks[task][1] == 4
          || clubs[team].tasks[task][1] == 5) {
        labels[1] = managerName;
      }
    } else if (clubs[team].tasks[task][0] == 11) {
      if (clubs[team].tasks[task][1] == 13) {
        labels[5] = getFullName(clubs[team].tasks[task][4]);
        labels[9] = new StringBuffer().append("").append(clubs[team].tasks[task][2]).toString();
      } else if (clubs[team].tasks[task][1] == 27) {
        labels[0] = getNameText(clubs[team].tasks[task][2], 0);
        labels[1] = getNameText(clubs[team].tasks[task][3], 0);
        labels[2] = getNameText(clubs[team].tasks[task][4], 0);
        labels[3] = getNameText(clubs[team].tasks[task][5], 0);
      } else if (clubs[team].tasks[task][1] == 12) {
        // Unset references (-1) in a type 11, kind 12 task are rewritten to 0 in place, and field
        // 2 is forced into 0 to 3, so getString receives an index from 28 to 31.
        if (clubs[team].tasks[task][4] == -1) clubs[team].tasks[task][4] = 0;
        if (clubs[team].tasks[task][3] == -1) clubs[team].tasks[task][3] = 0;
        if (clubs[team].tasks[task][2] < 0
            || clubs[team].tasks[task][2] > 3) clubs[team].tasks[task][2] = 2;
        labels[4] = getNameText(clubs[team].tasks[task][4], 0);
        labels[2] = getNameText(clubs[team].tasks[task][3], 0);
        labels[9] =
            getString(0, 20, 28 + clubs[team].tasks[task][2]);
      } else if (clubs[team].tasks[task][1] == 12) {
        labels[5] = getNameText(clubs[team].tasks[task][4], 0);
      } else if (clubs[team].tasks[task][1] == 14) {
        labels[5] = getFullName(clubs[team].tasks[task][4]);
      }
    } else if (clubs[team].tasks[task][0] == 9
        && clubs[team].tasks[task][1] >= 0
        && clubs[team].tasks[task][1] <= 29) {
        if (clubs[team].tasks[task][2] != -1) labels[0] = getTextAt(0, 14, clubs[team].tasks[task][2]);
        if (clubs[team].tasks[task][3] != -1) labels[1] = getTextAt(0, 14, clubs[team].tasks[task][3]);
        if (clubs[team].tasks[task][4] != -1) labels[2] = getTextAt(0, 14, clubs[team].tasks[task][4]);
        if (clubs[team].tasks[task][5] != -1) labels[3] = getTextAt(0, 14, clubs[team].tasks[task][5]);
    } else if (clubs[team].tasks[task][0] == 14) {
      if (clubs[team].tasks[task][1] == 0
          || clubs[team].tasks[task][1] == 1
          || clubs[team].tasks[task][1] == 2
          || clubs[team].tasks[task][1] == 3) {
        labels[0] = getNameText(clubs[team].tasks[task][2], 0);
      }
      if (clubs[team].tasks[task][1] == 0
          || clubs[team].tasks[task][1] == 1) {
        labels[1] = getNameText(clubs[team].tasks[task][3], 0);
        labels[2] = getNameText(clubs[team].tasks[task][4], 0);
      }
      if (clubs[team].tasks[task][1] == 0) {
        labels[3] = getNameText(clubs[team].tasks[task][5], 0);
      }
      if (clubs[team].tasks[task][1] == 12
          || clubs[team].tasks[task][1] == 14) {
        labels[2] = getNameText(clubs[team].tasks[task][2], 0);
        labels[5] = getFullName(clubs[team].tasks[task][4]);
      }
      if (clubs[team].tasks[task][1] == 15) {
        labels[2] = getNameText(clubs[team].tasks[task][2], 0);
        labels[3] = getNameText(clubs[team].tasks[task][3], 0);
        labels[5] = getFullName(clubs[team].tasks[task][4]);
      }
      if (clubs[team].tasks[task][1] == 13) {
        labels[5] = getFullName(clubs[team].tasks[task][2]);
        labels[7] = getTextAt(1, 16, clubs[team].tasks[task][3]);
        labels[9] = getTextAt(1, 16, clubs[team].tasks[task][4] + 2);
      }
      if (clubs[team].tasks[task][1] == 2
          || clubs[team].tasks[task][1] == 3) {
        labels[7] = getString(0, 20, 28 + clubs[team].tasks[task][3]);
        labels[8] =
            labels[8] =
                new StringBuffer()
                    .append(midlet.canvas.getLevel())
                    .append("")
                    .append(midlet.canvas.formatAmount(clubs[team].tasks[task][4], false))
                    .toString();
      }
      if (clubs[team].tasks[task][1] == 4) {
        labels[7] = getTextAt(2, 0, clubs[team].tasks[task][2]);
      } else if (clubs[team].tasks[task][1] == 5) {
        labels[2] = getNameText(clubs[team].tasks[task][2], 0);
        labels[1] = getText(clubs[team].tasks[task][3], 0, -1);
        labels[6] = getText(clubs[team].tasks[task][4], 0, -1);
      }
      if (clubs[team].tasks[task][1] == 11) {
        labels[5] = getFullName(clubs[team].tasks[task][3]);
      }
      if (clubs[team].tasks[task][1] == 10) {
        labels[5] = getFullName(clubs[team].tasks[task][4]);
      }
    } else {
      if (clubs[team].tasks[task][2] >= 0
          && clubs[team].tasks[task][2] < 7) {
        labels[0] = getTextAt(0, 4, clubs[team].tasks[task][2]);
      }
    }

  }

  /** Fills the rating text lines for the given team entry */
  public final void describeRating(int team, int playerId) {
    // The current player's overall average is the reference point: an entry more than 10 above it
    // gets band 3, above it band 2, more than 10 below it band 0, and anything else band 1.
    int squadAverage = clubs[userClub].averageOverall();

    int rating = getIntProperty(playerId, 11);
    if (rating > squadAverage + 10) {
      labels[2] = getTextAt(0, 11, 3);
    } else if (rating > squadAverage) {
      labels[2] = getTextAt(0, 11, 2);
    } else if (rating < squadAverage - 10) {
      labels[2] = getTextAt(0, 11, 0);
    } else {
      labels[2] = getTextAt(0, 11, 1);
    }

    int age = getIntProperty(playerId, 2);
    // Values from 22 to 33 pick a band from the entry's property 11, and below 22 gives index 6.
    // Exactly 34 matches no branch and leaves labels[0] unchanged.
    if (age >= 22 && age <= 33) {
      if (rating > 90) {
        labels[0] = getTextAt(0, 10, 5);
      } else if (rating > 80) {
        labels[0] = getTextAt(0, 10, 4);
      } else if (rating >= 70 && rating <= 80) {
        labels[0] = getTextAt(0, 10, 3);
      } else if (rating >= 65) {
        labels[0] = getTextAt(0, 10, 2);
      } else if (rating >= 55) {
        labels[0] = getTextAt(0, 10, 1);
      } else if (rating < 55) {
        labels[0] = getTextAt(0, 10, 0);
      }
    } else if (age < 22) {
      labels[0] = getTextAt(0, 10, 6);
    } else if (age > 34) {
        labels[0] = getTextAt(0, 10, 7);
    }
  }

  /** Retreive text data from both types of stored records */
  public final String getRecordText(int team, int task, int location) {
    if (clubs[team].tasks[task][0] != -1) {
      return getTextIfValid(clubs[team].tasks[task][0], clubs[team].tasks[task][1], location);
    } else {
      return "X";
    }
  }

  /** Adds a randomly chosen task to the given team */
  public final void assignRandomSlot(int team) {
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
    if (team == userClub) {
      if (randomSlot != -1 && timerValue(slotAsgn, randomSlot) == -1) {
        addTimer(slotAsgn, randomSlot, 10);
        clubs[team].addTask(slotAsgn, randomSlot, -1, -1, -1, -1);
      }
    } else {
      if (randomSlot != -1)
        clubs[team].addTask(slotAsgn, randomSlot, -1, -1, -1, -1);
    }
  }

  /** Replace attribute tokens within a bodystring */
  public final String expandTokens(String body, boolean twoEffects) {
    String front = null;

    String back = null;
    int replacements = 0;
    boolean expanding = true;
    String text = body;
    do {
      replacements++;
      // Tokens are replaced from the last '~' backwards; each is '~' followed by one digit, which
      // indexes labels directly. Example: "a~5b" becomes "a" + labels[5] + "b".
      int tildePos = text.lastIndexOf('~');
      // A '~' at position 256 or later is not treated as a token and stops expansion. A '~' as the
      // last character makes charAt(tildePos + 1) throw, and a non-digit after it makes parseInt
      // throw.
      if (tildePos != -1 && tildePos < 256) {
        front = text.substring(0, tildePos);
        back = text.substring(tildePos + 2);
        int labelIndex =
            Integer.parseInt(new StringBuffer().append("").append(text.charAt(tildePos + 1)).toString());
        // When twoEffects is false no label is refreshed, and tokens expand to whatever labels
        // already hold. Digit 7 never refreshes labels[7] either way.
        if (twoEffects) {
          if (labelIndex == 0) {
            labels[0] = getNameText(matchEngine.teams[matchEngine.otherSide(matchEngine.side)], 0);
          } else if (labelIndex == 1) {
            // A one-in-three random choice shows property 1 of the acting entry instead of its
            // full name, so repeated calls can give different text.
            if (Math.abs(random.nextInt() % 3) == 0) {
              labels[1] = getProperty(matchEngine.playerCodes[matchEngine.side][matchEngine.currentSlot], 1);
            } else {
              labels[1] = getFullName(matchEngine.playerCodes[matchEngine.side][matchEngine.currentSlot]);
            }
          } else if (labelIndex == 2) {
            labels[2] = getFullName(matchEngine.playerCodes[matchEngine.otherSide][matchEngine.targetSlot]);
          } else if (labelIndex == 3) {
            labels[3] = getFullName(matchEngine.playerCodes[matchEngine.side][matchEngine.teammateSlot]);
          } else if (labelIndex == 4) {
            labels[4] = getNameText(matchEngine.teams[matchEngine.side], 6);
          } else if (labelIndex == 5) {
            labels[5] = getNameText(matchEngine.teams[matchEngine.side], 0);
          } else if (labelIndex == 6) {
            labels[6] = getText(clubs[matchEngine.teams[matchEngine.side]].managerId, 0, matchEngine.teams[matchEngine.side]);
          } else if (labelIndex == 8) {
            if (matchEngine.teams[matchEngine.side] < leagueClubCount) {
              labels[8] = getNameText(matchEngine.teams[matchEngine.side], 9);
            } else {
              labels[8] = getString(0, 20, 1);
            }
          } else if (labelIndex == 9) {
            labels[9] = getTextAt(8, matchEngine.injuryType, 0);
          }
        }

        text =
            new StringBuffer().append(front).append(labels[labelIndex]).append(back).toString();
        // Expansion stops after 11 replacements, which ends the loop if a label itself contains
        // '~'. Any tokens left after that are returned as they stand.
        if (replacements > 10) expanding = false;
      } else {
        return text;
      }
    } while (expanding);
    return text;
  }

  public final String getDateText() {
    return formatDate(seasonDay);
  }

  public final String formatDate(int day) {
    int[] monthDays = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    String[] text = new String[2];
    boolean leapYear = false;
    int dayCount = 0;
    int monthStart = 0;

    // The weekday is taken from the raw day number before the season offset is added, so it is day
    // mod 7 of the value as passed in.
    String weekday = getTextAt(0, 0, day % 7);
    // Each seasonIndex value from 0 to 7 shifts the day number into the calendar year. Offsets 1
    // and 5 also switch to a 366-day year for days past 228 and 234; any other offset adds
    // nothing.
    if (seasonIndex == 0) {
      day += 195;
    } else if (seasonIndex == 1) {
      if (day > 228) {
        leapYear = true;
        day += 195;
      } else day += 194;
    } else if (seasonIndex == 2) {
      day += 192;
    } else if (seasonIndex == 3) {
      day += 191;
    } else if (seasonIndex == 4) {
      day += 190;
    } else if (seasonIndex == 5) {
      if (day > 234) {
        leapYear = true;
        day += 190;
      } else day += 189;
    } else if (seasonIndex == 6) {
      day += 187;
    } else if (seasonIndex == 7) {
      day += 186;
    }

    // Example: with no leap year, day + offset = 400 gives dayCount 35, which falls in the second
    // month as day 5.
    if (leapYear == false) {
      // 365 days
      dayCount = day % 365;
    } else {
      // 366 days
      dayCount = day % 366;
    }

    int month = 0;
    int dayOfMonth = 0;
    // The loop runs through all 12 months and remembers the one whose range holds dayCount.
    // Because dayCount is below the year length, text[1] is always set.
    for (int u = 0; u < 12; u++) {
      int monthLength = monthDays[u];
      if (leapYear && u == 1) {
        monthLength++;
      }
      if (dayCount >= monthStart && dayCount < monthStart + monthLength) {
        text[0] = getTextAt(0, 1, u);
        month = u;

        dayOfMonth = dayCount - monthStart + 1;
        text[1] = new StringBuffer().append("").append(dayOfMonth).toString();
      }
      monthStart += monthLength;
    }
    // This method also sets phase as a side effect from the month found, calendarMonth and seasonDay.
    // A seasonDay of exactly 250 reaches neither of the first two branches that test it.
    if (month < 5 && calendarMonth > 5 && seasonDay < 250) {
      phase = 1;
    } else if (month > 5 && calendarMonth < 6) {
      phase = -1;
    } else if (calendarMonth > 5 && month > 5 && seasonDay > 250) {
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
          .append(weekday)
          .append(" ")
          .append(text[0])
          .append(" ")
          .append(text[1])
          .append("st")
          .toString();
    } else if (text[1].compareTo("2") == 0 || text[1].compareTo("22") == 0) {
      return new StringBuffer()
          .append(weekday)
          .append(" ")
          .append(text[0])
          .append(" ")
          .append(text[1])
          .append("nd")
          .toString();
    } else if (text[1].compareTo("3") == 0 || text[1].compareTo("23") == 0) {
      return new StringBuffer()
          .append(weekday)
          .append(" ")
          .append(text[0])
          .append(" ")
          .append(text[1])
          .append("rd")
          .toString();
    } else {
      return new StringBuffer()
          .append(weekday)
          .append(" ")
          .append(text[0])
          .append(" ")
          .append(text[1])
          .append("th")
          .toString();
    }
  }

  /** Packs eight bit values of the array, starting at the given index, into a byte */
  public static final byte packBits(final int[] bits, final int start) {
    // Elements are read from bits[start] to bits[start + 7], and the first one ends up as the
    // high bit. Each element should be 0 or 1, because larger values carry into neighbouring bits.
    byte packed = new Integer(bits[start]).byteValue();
    byte shifted;
    for (int i = start + 1; i < 8 + start; i++) {
      shifted = new Integer(packed << 1).byteValue();
      packed = (byte) (shifted + new Integer(bits[i]).byteValue());
    }
    return packed;
  }

  /** Unpacks a byte into 8 integers for use in packBits */
  public static final int[] unpackBits(final byte value) {
    int[] bits = new int[8];
    int mask = 128;
    // The output runs from the high bit to the low bit, so bits[0] is bit 7. This is the reverse of
    // packBits: packBits(unpackBits(b), 0) == b.
    for (int out = 0; out < 8; out++) {
      if ((mask & value) != 0) bits[out] = 1;
      else bits[out] = 0;
      mask >>= 1;
    }
    return bits;
  }

  /** Retreives text data from a resource string array */
  public final String getCatalogText(int group, int line) {
    // loadedFlags[n] == 0 means the whole resource block is available and an entry is read as a
    // field of a line. Otherwise expandTexts fills strings[n] with single entries that are read by
    // index.
    if (loadedFlags[1] == 0) {
      int start = loadResource(group, 1);
      return fieldAt(strings[1][start + line], 0);
    } else {
      int index = expandTexts(group, 1, 2, line);
      return strings[1][index];
    }
  }

  /** Retrieves text data from a resource string array, or "X" when the entry is not valid. */
  public final String getTextIfValid(int group, int line, int field) {
    // Apart from groups 8 and 12, field 0 of a line is skipped, so a field one higher is read
    // from the line.
    if (group != 8 && group != 12) field++;
    if (loadedFlags[1] == 0) {
      int start = loadResource(group, 1);
      if (hasTwoFields(strings[1][start + line]))
        return fieldAt(strings[1][start + line], field);
      else return "X";
    } else {

      expandTexts(group, 1, 1, line);
      // In the expanded path the entry at field is returned as a whole, and the index from
      // expandTexts is not used to pick it.
      if (hasTwoFields(strings[1][field])) return strings[1][field];
      else return "X";
    }
  }

  /** Retreives text data from a resource string array */
  public final String getTextAt(int group, int line, int field) {
    if (loadedFlags[0] == 0) {
      int start = loadResource(group, 0);
      return fieldAt(strings[0][start + line], field);
    } else {
      expandTexts(group, 0, 1, line);
      return strings[0][field];
    }
  }


  /** Looks up a text field for the given team's entry */
  public final String getNameText(int team, int column) {
    // A negative team number is shifted up by 20, so -1 reaches entry 19. Any value below -20
    // still fails as an array index.
    if (team < 0) team += 20;

    short textId = clubs[team].teamId;
    if (loadedFlags[2] == 0) {
      // Team ids are grouped into blocks of cacheSize (100). Id 245 loads block 2 and reads line
      // 45 of it.
      loadTextBlock(textId / cacheSize, 2);
      return fieldAt(strings[2][textId % cacheSize], column);
    } else {
      expandTexts(textId, 2, 0, 0);
      return strings[2][column];
    }
  }



    public final void dispatchEvent(int id, int code, int param, int value) {
        if (id > this.firstRangeSize + this.secondRangeSize + this.thirdRangeSize) {
            return;
        }
        // Ids in the second and third ranges are only accepted for code 35 and must be translated
        // through the owning club's slotIndices before use; if no owner or cell is found the event is
        // dropped.
        if (id > this.firstRangeSize) {
            if (code != 35) {
                return;
            }
            int owner = this.findOwner(id);
            if (owner == -1) {
                return;
            }
            int cell = this.indexOfCell(owner, id);
            if (cell == -1) {
                return;
            }
            id = this.clubs[owner].slotIndices[cell];
        } else if (code != 35 && code != 37) {
            if (param != -1) {
                int cell = this.indexOfCell(param, id);
                if (cell != -1) {
                    id = this.clubs[param].slotIndices[cell];
                } else {
                    id = -1;
                }
            } else {
                id = -1;
            }
        }
        // Only four codes act here: 32 advances a slot, 33 retreats one, 35 sets a flag and 37
        // sets a level flag, each taking value 1 as true and anything else as false.
        if (id != -1) {
            if (code == 32) {
                this.footballers[id].advanceSlot(value);
                return;
            }
            if (code == 33) {
                this.footballers[id].retreatSlot(value);
                return;
            }
            if (code == 35) {
                if (value == 1) {
                    this.footballers[id].setFlag(param, true);
                    return;
                }
                this.footballers[id].setFlag(param, false);
                return;
            }
            if (code == 37) {
                if (value == 1) {
                    this.footballers[id].setLevelFlag(param, true);
                    return;
                }
                this.footballers[id].setLevelFlag(param, false);
            }
        }
    }

    /**
     * Returns a number for an id and code, or 0 when the code is unhandled or the id cannot be
     * resolved.
     */
    public final int queryValue(int id, int code, int param, int value) {
        // Ids above firstRangeSize + secondRangeSize + thirdRangeSize are outside the three id ranges; this method
        // ignores them entirely, unlike queryValue, which maps them into footballers by subtracting
        // 2002.
        if (id > this.firstRangeSize + this.secondRangeSize + this.thirdRangeSize) {
            // ids past the three ranges are offset by 2002
            id -= 2002;
            if (code == 32) {
                return this.footballers[id].computeWage(param);
            }
            if (code == 31) {
                return this.footballers[id].computeTransferValue(param);
            }
            if (code == 33) {
                return this.footballers[id].getSlot(value);
            }
            if (code == 34) {
                if (param != -1) {
                    return this.footballers[id].getProbabilityWith(value, param);
                }
                return this.footballers[id].getProbability(value);
            }
            if (code == 35) {
                if (this.footballers[id].isFlag(value)) {
                    return 1;
                }
                return 0;
            }
            if (code == 37) {
                if (this.footballers[id].isLevelFlag(value)) {
                    return 1;
                }
                return 0;
            }
        } else if (id <= this.firstRangeSize) {
            // For first-range ids, codes 34 and 31 with param at or above leagueClubCount are answered by
            // the card chance and reward helpers instead of by a footballer.
            if (code == 34 && param >= this.leagueClubCount) {
                return this.computeCardChance(param, id, value);
            }
            if (code == 31 && param >= this.leagueClubCount) {
                return this.marketValue(param, id);
            }
        } else {
            // Middle-range ids always use the card chance helper for code 34, whatever param is;
            // other codes need param to name the team that holds the id.
            if (code == 34) {
                return this.computeCardChance(param, id, value);
            }
            if (code == 31 && param >= this.leagueClubCount) {
                return this.marketValue(param, id);
            }
            if (param != -1) {
                int cell = this.indexOfCell(param, id);
                if (cell != -1) {
                    id = this.clubs[param].slotIndices[cell];
                } else {
                    id = -1;
                }
            } else {
                id = -1;
            }
        }
        // The test is id > 0, not id != -1, so footballer 0 is never read here; this differs from
        // dispatchEvent, addToProperty and setProperty, which accept id 0.
        if (id > 0) {
            if (code == 32) {
                return this.footballers[id].computeWage(param);
            }
            if (code == 31) {
                return this.footballers[id].computeTransferValue(param);
            }
            if (code == 33) {
                return this.footballers[id].getSlot(value);
            }
            if (code == 34) {
                if (param != -1) {
                    return this.footballers[id].getProbabilityWith(value, param);
                }
                return this.footballers[id].getProbability(value);
            }
            if (code == 35) {
                if (this.footballers[id].isFlag(value)) {
                    return 1;
                }
                return 0;
            }
            if (code == 37) {
                if (this.footballers[id].isLevelFlag(value)) {
                    return 1;
                }
                return 0;
            }
        }
        return 0;
    }

    /**
     * Adds value to the field chosen by code; codes below 11 and ids beyond the three ranges are
     * ignored.
     */
    public final void addToProperty(int id, int code, int value) {
        if (code < 11) {
            return;
        }
        if (id > this.firstRangeSize + this.secondRangeSize + this.thirdRangeSize) {
            return;
        }
        // Ids above firstRangeSize are mapped to a footballer through the team that owns them; no owner or
        // cell gives -1 and the update is skipped.
        if (id > this.firstRangeSize) {
            int owner = this.findOwner(id);
            if (owner != -1) {
                int cell = this.indexOfCell(owner, id);
                if (cell != -1) {
                    id = this.clubs[owner].slotIndices[cell];
                } else {
                    id = -1;
                }
            } else {
                id = -1;
            }
        }
        if (id != -1) {
            // Codes 11 to 26 and 38 map to fields in the same order as setProperty and
            // getProperty; code 22 has no writer, so it can only be read.
            if (code == 11) {
                // status is a byte, so += wraps silently, for example 120 + 10 stores -126.
                this.footballers[id].rating += value;
                return;
            }
            if (code == 12) {
                this.footballers[id].setCount(this.footballers[id].getCount() + value);
                return;
            }
            if (code == 13) {
                this.footballers[id].setPower(this.footballers[id].getPower() + value);
                return;
            }
            if (code == 14) {
                this.footballers[id].setPowerClamped(this.footballers[id].getPowerLevel() + value);
                return;
            }
            if (code == 15) {
                this.footballers[id].setFitness(this.footballers[id].getFitness() + value);
                return;
            }
            if (code == 16) {
                this.footballers[id].setAppearances(this.footballers[id].getAppearances() + value);
                return;
            }
            if (code == 17) {
                this.footballers[id].setManOfMatchAwards(this.footballers[id].getManOfMatchAwards() + value);
                return;
            }
            if (code == 18) {
                this.footballers[id].setRedCards(this.footballers[id].getRedCards() + value);
                return;
            }
            if (code == 19) {
                this.footballers[id].setYellowCards(this.footballers[id].getYellowCards() + value);
                return;
            }
            if (code == 20) {
                this.footballers[id].assists += value;
                return;
            }
            if (code == 21) {
                this.footballers[id].goals += value;
                return;
            }
            if (code == 23) {
                this.footballers[id].matchRatings[0] += value;
                return;
            }
            if (code == 24) {
                this.footballers[id].matchRatings[1] += value;
                return;
            }
            if (code == 25) {
                this.footballers[id].matchRatings[2] += value;
                return;
            }
            if (code == 26) {
                this.footballers[id].matchRatings[3] += value;
                return;
            }
            if (code == 38) {
                this.footballers[id].setLevel(this.footballers[id].getLevel() + value);
            }
        }
    }

    /**
     * Same code and id mapping as addToProperty, but it assigns value instead of adding it.
     */
    public final void setProperty(int id, int code, int value) {
        if (code < 11) {
            return;
        }
        if (id > this.firstRangeSize + this.secondRangeSize + this.thirdRangeSize) {
            return;
        }
        if (id > this.firstRangeSize) {
            int owner = this.findOwner(id);
            if (owner != -1) {
                int cell = this.indexOfCell(owner, id);
                if (cell != -1) {
                    id = this.clubs[owner].slotIndices[cell];
                } else {
                    id = -1;
                }
            } else {
                id = -1;
            }
        }
        if (id != -1) {
            if (code == 11) {
                // The byte and short casts here keep only the low bits, so 300 stored as a byte
                // becomes 44.
                this.footballers[id].rating = (byte) value;
                return;
            }
            if (code == 12) {
                this.footballers[id].setCount(value);
                return;
            }
            if (code == 13) {
                this.footballers[id].setPower(value);
                return;
            }
            if (code == 14) {
                this.footballers[id].setPowerClamped(value);
                return;
            }
            if (code == 15) {
                this.footballers[id].setFitness(value);
                return;
            }
            if (code == 16) {
                this.footballers[id].setAppearances(value);
                return;
            }
            if (code == 17) {
                this.footballers[id].setManOfMatchAwards(value);
                return;
            }
            if (code == 18) {
                this.footballers[id].setRedCards(value);
                return;
            }
            if (code == 19) {
                this.footballers[id].setYellowCards(value);
                return;
            }
            if (code == 20) {
                this.footballers[id].assists = (byte) value;
                return;
            }
            if (code == 21) {
                this.footballers[id].goals = (byte) value;
                return;
            }
            if (code == 23) {
                this.footballers[id].matchRatings[0] = (short) value;
                return;
            }
            if (code == 24) {
                this.footballers[id].matchRatings[1] = (short) value;
                return;
            }
            if (code == 25) {
                this.footballers[id].matchRatings[2] = (short) value;
                return;
            }
            if (code == 26) {
                this.footballers[id].matchRatings[3] = (short) value;
                return;
            }
            if (code == 38) {
                this.footballers[id].setLevel(value);
            }
        }
    }

    /**
     * Searches leagueClubCount + foreignClubCount + lowerClubCount teams (20 + 49 + 18 = 87 with the initial values);
     * clubs must hold at least that many entries or this throws.
     */
    public final int indexOfKey(int key) {
        for (int index = 0; index < this.leagueClubCount + this.foreignClubCount + this.lowerClubCount; ++index) {
            if (this.clubs[index].managerId == key) {
                return index;
            }
        }
        return -1;
    }

    public final int getInt(int id, int column, int index) {
        return Integer.parseInt(this.getText(id, column, index));
    }

    /**
     * The flag string is row entry 3 of group 1; a row outside 0..12 is treated as unset, and any
     * character other than '0' counts as set.
     */
    public final boolean isFlagSet(int row, int position) {
        if (row < 0 || row > 12) {
            return false;
        }
        if (this.getTextAt(1, 3, row).charAt(position) == '0') {
            return false;
        }
        return true;
    }

    /**
     * Returns display text for column of a team; index -1 means look the team up by key. The
     * player's own team answers columns 0 to 6 and 8 from live fields instead of the text tables.
     */
    public final String getText(int id, int column, int index) {
        int teamIndex;
        if (index != -1) {
            teamIndex = index;
        } else {
            teamIndex = this.indexOfKey(id);
        }
        if ((column == 0 || column == 1) && teamIndex == this.userClub) {
            return this.managerName;
        }
        if (column == 2 && teamIndex == this.userClub) {
            return new StringBuffer().append("").append(this.stepState + this.seasonIndex).toString();
        }
        if (column == 3 && teamIndex == this.userClub) {
            // Attribute 3 is stored in thousands, so 7 is formatted as 7000.
            return this.midlet.canvas.formatAmount(this.clubs[this.userClub].getAttribute(3) * 1000, false);
        }
        if (column == 8 && teamIndex == this.userClub) {
            // Ratings become tiers: above 95 is 5, above 90 is 4, above 80 is 3, above 75 is 2,
            // above 65 is 1, else 0. For example 78 gives tier 2.
            byte rating = this.clubs[this.userClub].getAttribute(4);
            int tier = 0;
            if (rating > 95) {
                tier = 5;
            } else if (rating > 90) {
                tier = 4;
            } else if (rating > 80) {
                tier = 3;
            } else if (rating > 75) {
                tier = 2;
            } else if (rating > 65) {
                tier = 1;
            }
            return new StringBuffer().append("").append(this.getTextAt(1, 15, tier)).toString();
        }
        if (column == 4 && teamIndex == this.userClub) {
            return new StringBuffer().append("").append(this.clubs[this.userClub].getAttribute(4)).toString();
        }
        if (column == 5 && teamIndex == this.userClub) {
            return new StringBuffer().append("").append(this.getGroupString(this.pageState)).toString();
        }
        if (column == 6 && teamIndex == this.userClub) {
            return new StringBuffer().append("").append(this.getTextAt(2, 7, this.classIndex)).toString();
        }
        // For other teams, text columns start at entry 4 of group 1: column c reads entry 4 + c,
        // so column 3 reads entry 7.
        if (column < 2) {
            return new StringBuffer().append(this.getTextAt(1, 4, id)).append(" ").append(this.getTextAt(1, 5, id)).toString();
        }
        if (column == 2) {
            return new StringBuffer().append("").append(Integer.parseInt(this.getTextAt(1, 4 + column, id)) + this.seasonIndex).toString();
        }
        if (column == 3) {
            return this.midlet.canvas.formatAmount(Integer.parseInt(this.getTextAt(1, 4 + column, id)), false);
        }
        if (column == 4) {
            return this.getTextAt(1, 4 + column, id);
        }
        if (column == 5) {
            return this.getGroupString(Integer.parseInt(this.getTextAt(1, 4 + column, id)));
        }
        if (column == 6) {
            return this.getTextAt(2, 7, Integer.parseInt(this.getTextAt(1, 4 + column, id)));
        }
        if (column == 7) {
            return this.getTextAt(1, 4 + column, id);
        }
        if (column == 8) {
            byte rating;
            if (teamIndex >= 0) {
                rating = this.clubs[teamIndex].getAttribute(4);
            } else {
                // When the team is not found, a rating of 50 is assumed, which gives tier 0.
                rating = 50;
            }
            int tier = 0;
            if (rating > 95) {
                tier = 5;
            } else if (rating > 90) {
                tier = 4;
            } else if (rating > 80) {
                tier = 3;
            } else if (rating > 75) {
                tier = 2;
            } else if (rating > 65) {
                tier = 1;
            }
            return new StringBuffer().append("").append(this.getTextAt(1, 15, tier)).toString();
        }
        // Columns 9 to 12 map directly to managerRecords[id][0..3].
        if (column >= 9 && column < 13) {
            return new StringBuffer().append("").append(this.managerRecords[id][column - 9]).toString();
        }
        if (column == 13) {
            if (teamIndex >= 0) {
                return new StringBuffer().append("").append(this.clubs[teamIndex].getAttributeHigh()).toString();
            }
            return "0";
        }
        if (column == 14) {
            if (teamIndex >= 0) {
                return new StringBuffer().append("").append(this.clubs[teamIndex].getAttributeLow()).toString();
            }
            return "0";
        }
        if (column == 15) {
            if (teamIndex >= 0) {
                return new StringBuffer().append("").append(this.clubs[teamIndex].getSkillLow()).toString();
            }
            return "0";
        }
        if (column == 16) {
            if (teamIndex >= 0) {
                return new StringBuffer().append("").append(this.clubs[teamIndex].getSkillHigh()).toString();
            }
            return "0";
        }
        return "";
    }

    public final int getIntProperty(int id, int column) {
        String text = this.getProperty(id, column);
        if (text == null || text.length() == 0) {
            return 0;
        }
        return Integer.parseInt(text);
    }

    /**
     * Returns null when an id in the ranges cannot be resolved to a footballer, and "0" for negative
     * input; getIntProperty treats both null and empty text as 0.
     */
    public final String getProperty(int id, int column) {
        int originalId = id;
        if (id < 0 || column < 0) {
            return "0";
        }
        // Column 11 with a ranged id above firstRangeSize goes to the else branch below, where it is
        // rewritten to column 5 and served from the cached table; all other columns of 11 and
        // above go to footballer or extra player fields.
        if (column >= 11 && (column != 11 || id < this.firstRangeSize || id > this.firstRangeSize + this.secondRangeSize + this.thirdRangeSize)) {
            if (id > this.firstRangeSize + this.secondRangeSize + this.thirdRangeSize) {
                // Extra ids are offset by 2002 into extraPlayers; only columns 11, 30 and 36 have
                // values there, and the rest return "0".
                id -= 2002;
                if (column == 11) {
                    return new StringBuffer().append("").append(this.extraPlayers[id].rating).toString();
                }
                if (column == 30) {
                    return this.extraPlayers[id].getNationality();
                }
                if (column == 36) {
                    return new StringBuffer().append("").append(this.extraPlayers[id].category).toString();
                }
                return "0";
            }
            if (id > this.firstRangeSize) {
                int owner = this.findOwner(id);
                if (owner != -1) {
                    int cell = this.indexOfCell(owner, id);
                    if (cell != -1) {
                        id = this.clubs[owner].slotIndices[cell];
                    } else {
                        id = -1;
                    }
                } else {
                    id = -1;
                }
            }
            if (id == -1) {
                return null;
            }
            if (column == 11) {
                return new StringBuffer().append("").append(this.footballers[id].rating).toString();
            }
            if (column == 12) {
                return new StringBuffer().append("").append(this.footballers[id].getCount()).toString();
            }
            if (column == 13) {
                return new StringBuffer().append("").append(this.footballers[id].getPower()).toString();
            }
            if (column == 14) {
                return new StringBuffer().append("").append(this.footballers[id].getPowerLevel()).toString();
            }
            if (column == 15) {
                return new StringBuffer().append("").append(this.footballers[id].getFitness()).toString();
            }
            if (column == 16) {
                return new StringBuffer().append("").append(this.footballers[id].getAppearances()).toString();
            }
            if (column == 17) {
                return new StringBuffer().append("").append(this.footballers[id].getManOfMatchAwards()).toString();
            }
            if (column == 18) {
                return new StringBuffer().append("").append(this.footballers[id].getRedCards()).toString();
            }
            if (column == 19) {
                return new StringBuffer().append("").append(this.footballers[id].getYellowCards()).toString();
            }
            if (column == 20) {
                return new StringBuffer().append("").append(this.footballers[id].assists).toString();
            }
            if (column == 21) {
                return new StringBuffer().append("").append(this.footballers[id].goals).toString();
            }
            if (column == 22) {
                return new StringBuffer().append("").append(this.footballers[id].getAverageRating()).toString();
            }
            if (column == 23) {
                return new StringBuffer().append("").append(this.footballers[id].matchRatings[0]).toString();
            }
            if (column == 24) {
                return new StringBuffer().append("").append(this.footballers[id].matchRatings[1]).toString();
            }
            if (column == 25) {
                return new StringBuffer().append("").append(this.footballers[id].matchRatings[2]).toString();
            }
            if (column == 26) {
                return new StringBuffer().append("").append(this.footballers[id].matchRatings[3]).toString();
            }
            if (column == 29) {
                return new StringBuffer().append("").append(this.footballers[id].getLabel()).toString();
            }
            if (column == 30) {
                return this.footballers[id].getNationality();
            }
            if (column == 36) {
                return new StringBuffer().append("").append(this.footballers[id].category).toString();
            }
            if (column == 38) {
                return new StringBuffer().append("").append(this.footballers[id].getLevel()).toString();
            }
        } else {
            if (id > this.firstRangeSize + this.secondRangeSize + this.thirdRangeSize) {
                // ids past the three ranges are offset by 2002
                int extraIndex = id - 2002;
                if (column < 2) {
                    return this.extraPlayerNames[extraIndex][column];
                }
                if (column == 10) {
                    return this.extraPlayerNames[extraIndex][3];
                }
                if (column == 2) {
                    return new StringBuffer().append("").append(this.extraPlayerColumns[extraIndex][0]).toString();
                }
                if (column == 3) {
                    return new StringBuffer().append("").append(this.extraPlayerColumns[extraIndex][1]).toString();
                }
                if (column == 4) {
                    return new StringBuffer().append("").append(this.extraPlayerColumns[extraIndex][2]).toString();
                }
                if (column == 5) {
                    return new StringBuffer().append("").append(this.extraPlayerColumns[extraIndex][3]).toString();
                }
                return null;
            }
            if (column == 11 && column == 11 && id >= this.firstRangeSize && id <= this.firstRangeSize + this.secondRangeSize + this.thirdRangeSize) {
                column = 5;
            }
            int kind = 0;
            int slot = 0;
            if (id <= this.firstRangeSize) {
                kind = 0;
            } else if (id >= this.firstRangeSize && id <= this.firstRangeSize + this.secondRangeSize) {
                kind = 1;
            } else {
                kind = 2;
            }
            // When table 5 is not fully loaded, a cache miss loads a window of nearby entries,
            // then searches again. If the second search still misses, the -1 makes formatValue
            // return "0".
            if (this.loadedFlags[5] != 1) {
                if (kind == 0) {
                    slot = this.findSlotIndex2(this.primaryOffsets[id], 5);
                } else if (kind == 1) {
                    slot = this.findSlotIndex2(this.secondaryOffsets[id - this.firstRangeSize], 5);
                } else if (kind == 2) {
                    slot = this.findSlotIndex2(this.extraOffsets[id - this.firstRangeSize - this.secondRangeSize], 5);
                }
                if (slot == -1) {
                    slot = this.loadSlot(id, kind, true);
                    if (kind == 0) {
                        slot = this.findSlotIndex2(this.primaryOffsets[id], 5);
                    } else if (kind == 1) {
                        slot = this.findSlotIndex2(this.secondaryOffsets[id - this.firstRangeSize], 5);
                    } else if (kind == 2) {
                        slot = this.findSlotIndex2(this.extraOffsets[id - this.firstRangeSize - this.secondRangeSize], 5);
                    }
                }
                return this.formatValue(column, slot);
            }
            // In the loaded mode the cache is keyed by the raw id, and the record is written at
            // nextSlot, which wraps modulo cacheSize, so the oldest entry is overwritten.
            int cached = this.findSlotIndex2(id, 5);
            if (cached != -1) {
                return this.formatValue(column, cached);
            }
            if (kind == 0) {
                this.readRecord(kind, this.primaryOffsets[id]);
            } else if (kind == 1) {
                id -= this.firstRangeSize;
                this.readRecord(kind, this.secondaryOffsets[id]);
            } else if (kind == 2) {
                id -= this.firstRangeSize + this.secondRangeSize;
                this.readRecord(kind, this.extraOffsets[id]);
            }
            // The original id is recorded because id was rebased into a range-local index above.
            this.entryKeys[5][this.nextSlot][0] = originalId;
            slot = this.nextSlot;
            ++this.nextSlot;
            this.nextSlot %= this.cacheSize;
            return this.formatValue(column, slot);
        }
        return null;
    }

    public final String formatValue(int column, int slot) {
        // Only columns 0 to 11 are served: 0 and 1 are names, and 2 onward read flags[slot][column
        // - 2], with seasonIndex added to column 2 only.
        if (column < 0 || slot < 0 || column > 11) {
            return "0";
        }
        if (column < 2) {
            return this.names[slot][column];
        }
        if (column == 2) {
            return new StringBuffer().append("").append(this.flags[slot][column - 2] + this.seasonIndex).toString();
        }
        return new StringBuffer().append("").append(this.flags[slot][column - 2]).toString();
    }

    public final String getFullName(int id) {
        String first;
        // A first name of "*" means only the second name is shown.
        if ((first = this.getProperty(id, 0)).compareTo("*") == 0) {
            return this.getProperty(id, 1);
        }
        return new StringBuffer().append(first).append(" ").append(this.getProperty(id, 1)).toString();
    }

    public final String getString(int group, int line, int field) {
        // A negative argument gives the text "-1" instead of throwing.
        if (group < 0 || line < 0 || field < 0) {
            return "-1";
        }
        if (this.loadedFlags[3] == 0) {
            group = this.loadResource(group, 3);
            return this.fieldAt(this.strings[3][group + line], field);
        }
        this.expandTexts(group, 3, 1, line);
        return this.strings[3][field];
    }

    public final String getStringAt(int index) {
        if (this.loadedFlags[4] == 0) {
            // Text is stored in blocks of cacheSize entries: with 100, index 234 loads block 2 and
            // reads entry 34.
            this.loadTextBlock(index / this.cacheSize, 4);
            return this.expandTokens(this.strings[4][index % this.cacheSize], true);
        }
        this.expandTexts(0, 4, 2, index);
        return this.expandTokens(this.strings[4][0], true);
    }

    /**
     * Returns the slot holding the strings for a resource file, reusing a cached slot when
     * findSlotValue finds one; kind picks the file prefix.
     */
    public final int loadResource(int id, int kind) {
        int slot = 0;
        slot = this.findSlotValue(id, kind);
        String path = "";
        if (kind == 0) {
            path = new StringBuffer().append("/res/Data").append(id).toString();
        } else if (kind == 1) {
            path = new StringBuffer().append("/res/n").append(id).toString();
        } else if (kind == 2) {
            path = new StringBuffer().append("/res/t").append(id).toString();
        } else if (kind == 3) {
            path = new StringBuffer().append("/res/i").append(id).toString();
        }
        if (slot != -1) {
            return slot;
        }
        for (slot = 0; slot < 30; ++slot) {
            this.textGrid[kind][slot] = "";
        }
        // Read or open errors are swallowed, so a missing file still allocates a range of count
        // entries, padded with empty strings.
        this.input = this.getClass().getResourceAsStream(path);
        this.dataReader = new DataInputStream(this.input);
        int count = 0;
        try {
            String line;
            // read entries until the "#" terminator or 30 lines
            do {
                this.textGrid[kind][count] = line = this.dataReader.readUTF();
            } while (++count < 30 && line.compareTo("#") != 0);
            for (slot = count; slot < 30; ++slot) {
                this.textGrid[kind][slot] = "";
            }
            this.dataReader.close();
            this.input = null;
            this.dataReader = null;
        }
        catch (Exception ex) {
        }
        int freeRange = this.allocateFreeRange(count, kind);
        this.storeTexts(freeRange, count, this.textGrid, id, kind);
        return freeRange;
    }

    public final int loadSlot(int id, int kind, boolean deferred) {
        int cached = 0;
        if (kind == 0) {
            cached = this.findSlotIndex2(this.primaryOffsets[id], 5);
        } else if (kind == 1) {
            cached = this.findSlotIndex2(this.secondaryOffsets[id - this.firstRangeSize], 5);
        } else if (kind == 2) {
            cached = this.findSlotIndex2(this.extraOffsets[id - this.firstRangeSize - this.secondRangeSize], 5);
        }
        new StringBuffer().append("/res/p").append(kind).toString();
        if (cached != -1) {
            return cached;
        }
        // selected defaults to position 14, the requested id's place in the window, and is reduced
        // when the window is shifted at the start of the table.
        int selected = 14;
        int[] ids = new int[this.leagueSquadLimit];
        int start = 0;
        // window of entries around the requested id
        if (kind == 1) {
            start = id - this.firstRangeSize - 14;
        } else if (kind == 2) {
            start = id - this.firstRangeSize - this.secondRangeSize - 14;
        } else {
            start = id - 14;
        }
        // A window that would start before index 1 is clamped to start at 1, so index 0 is never
        // loaded here.
        if (start < 0) {
            selected += start - 1;
            start = 1;
        }
        int count = 0;
        for (int index = start; index < start + this.leagueSquadLimit; ++index) {
            if (kind == 0) {
                // Entries already in the cache are skipped, so ids holds only the missing ones,
                // packed from position 0.
                if (index > this.firstRangeSize || this.findSlotIndex2(this.primaryOffsets[index], 5) != -1) continue;
                ids[count] = this.primaryOffsets[index];
                if (index == id) {
                    selected = count;
                }
                ++count;
                continue;
            }
            if (kind == 1) {
                if (index > this.secondRangeSize || this.findSlotIndex2(this.secondaryOffsets[index], 5) != -1) continue;
                ids[count] = this.secondaryOffsets[index];
                if (index == id) {
                    selected = count;
                }
                ++count;
                continue;
            }
            if (kind != 2 || index > this.thirdRangeSize || this.findSlotIndex2(this.extraOffsets[index], 5) != -1) continue;
            ids[count] = this.extraOffsets[index];
            if (index == id) {
                selected = count;
            }
            ++count;
        }
        short result = 0;
        if (!deferred) {
            String[] loaded = this.readResourceStrings(kind, ids);
            for (int entry = 0; entry < loaded.length; ++entry) {
                // nextSlot is advanced before writing, so the slot it held on entry is left
                // untouched and each entry goes to the following slot modulo cacheSize.
                ++this.nextSlot;
                this.nextSlot %= this.cacheSize;
                this.strings[5][this.nextSlot] = loaded[entry];
                this.entryKeys[5][this.nextSlot][0] = ids[entry];
                if (entry != selected) continue;
                result = this.nextSlot;
            }
        } else {
            this.loadResourceEntries(kind, ids);
        }
        // With deferred set, loading happens in loadResourceEntries and 0 is returned; callers
        // then search the cache again.
        return result;
    }


	public final int loadTextBlock(int block, int table) {
		// The cache key is the block number modulo cacheSize. With cacheSize 100, blocks 3 and 103
		// share key 3.
		int key = block % cacheSize;
		int start = findSlotValue(key, table);
		String path = "";

		if (table == 0) {
			path = "/res/Data";
		} else if (table == 1) {
			path = "/res/n";
		} else if (table == 2) {
			path = "/res/t0";
		} else if (table == 3) {
			path = "/res/i";
		} else if (table == 4) {
			path = "/res/c0";
		} else if (table == 5) {
			path = "/res/p0";
		}
		// A cached block returns the start index recorded for it. The resource is read only when
		// findSlotValue reports -1.
		if (start != -1) {
			return start;
		}
		Object obj = getClass().getResourceAsStream(path);
		DataInputStream datainputstream = new DataInputStream(((InputStream) (obj)));
		int entry = 0;

		// The text row for this kind is blanked first, so slots the file does not fill read as
		// empty strings.
		for (int i2 = 0; i2 < cacheSize; i2++) {
			strings[table][i2] = "";
		}

		try {
			do {
				// Only entries from cacheSize*block up to before cacheSize*(block+1) are kept, wrapped
				// into 0..cacheSize-1. Earlier entries are read and dropped to move through the
				// stream.
				if (entry >= cacheSize * block && block < cacheSize * (block + 1)) {
					strings[table][entry % cacheSize] = datainputstream.readUTF();
				} else {
					datainputstream.readUTF();
				}
				boolean flag;
				if (strings[table][entry % cacheSize].compareTo("#") != 0) {
					flag = true;
				} else {
					flag = false;
				}
				entry++;
				// Reading stops at the end of the block or at a "#" entry, whichever comes first.
				if (entry >= cacheSize * (block + 1) || !flag) {
					break;
				}
			} while (true);
			datainputstream.close();

			System.gc();
			// The loaded block is always recorded in entry 0 with start 0 and length cacheSize,
			// replacing whatever entry 0 held.
			entryKeys[table][0][0] = key;
			entryKeys[table][0][1] = 0;
			entryKeys[table][0][2] = cacheSize;
			return 0;
		} catch (Exception _ex) {
		}
		return 0;
	}

	/**
	 * Copies count strings into slots start..start+count-1 of row table and marks those slots as
	 * taken (flagGrid false). It then records key with start and length count.
	 */
	public final void storeTexts(int start, int count, String texts[][], int key, int table) {
		int slot = start;
		for (int index = 0; slot < start + count; index++) {
			strings[table][slot] = texts[table][index];
			flagGrid[table][slot] = false;
			slot++;
		}

		// Only the first 10 entries are used as a directory. When all are taken, entry 0 is
		// released and reused.
		for (int k1 = 0; k1 < 10; k1++) {
			if (entryKeys[table][k1][0] == -1) {
				entryKeys[table][k1][0] = key;
				entryKeys[table][k1][1] = start;
				entryKeys[table][k1][2] = count;
				return;
			}
		}

		releaseSlot(0, table);
		entryKeys[table][0][0] = key;
		entryKeys[table][0][1] = start;
		entryKeys[table][0][2] = count;
	}

	/**
	 * Returns the start slot stored for key, or -1 when none of the 10 entries holds it.
	 */
	public final int findSlotValue(int key, int table) {
		for (int k = 0; k < 10; k++) {
			if (entryKeys[table][k][0] == key) {
				return entryKeys[table][k][1];
			}
		}

		return -1;
	}

	/**
	 * Unlike findSlotValue, this scans cacheSize entries and returns the entry index rather than
	 * the start slot.
	 */
	public final int findSlotIndex2(int key, int table) {
		for (int k = 0; k < cacheSize; k++) {
			if (entryKeys[table][k][0] == key) {
				return k;
			}
		}

		return -1;
	}

	/**
	 * Finds length consecutive free slots in row table, where flagGrid true means free. The first fitting
	 * start found is used.
	 */
	public final int allocateFreeRange(int length, int table) {
		for (int start = 0; start < cacheSize - length; start++) {
			if (!flagGrid[table][start]) {
				continue;
			}
			boolean flag = true;
			for (int slot = start; slot < start + length; slot++) {
				if (!flagGrid[table][slot]) {
					flag = false;
				}
			}

			if (flag) {
				return start;
			}
		}

		// With no free run, the first entry whose length is at least length is released, and its start
		// is reused.
		for (int entry = 0; entry < 10; entry++) {
			if (entryKeys[table][entry][2] >= length) {
				int freedStart = entryKeys[table][entry][1];
				releaseSlot(entry, table);
				return freedStart;
			}
		}

		// As a last resort every entry is released and slot 0 is returned.
		for (int i2 = 0; i2 < 10; i2++) {
			if (entryKeys[table][i2][0] != -1) {
				releaseSlot(i2, table);
			}
		}

		return 0;
	}

	/**
	 * Blanks the slots of entry and marks them free, then sets all three fields of the entry to
	 * -1 so it counts as unused.
	 */
	public final void releaseSlot(int entry, int table) {
		for (int slot = entryKeys[table][entry][1]; slot < entryKeys[table][entry][1]
				+ entryKeys[table][entry][2]; slot++) {
			strings[table][slot] = "";
			flagGrid[table][slot] = true;
		}

		for (int field = 0; field < 3; field++) {
			entryKeys[table][entry][field] = -1;
		}

	}

	/**
	 * Each of the 20 letter codes is offset by 65, so code 0 becomes 'A' and code 25 becomes 'Z'.
	 * Spaces around the result are trimmed.
	 */
	public final String buildName() {
		String s = "";

		for (int i = 0; i < 20; i++) {
			s = s + (char) (midlet.canvas.nameLetters[i] + 65);
		}

		s = s.trim();
		// An empty name falls back to a stored text.
		if (s.length() < 1) {
			s = getTextAt(0, 6, 6);
		}
		return s;
	}

	/**
	 * kind values 0..3 read property 7 and kind values 4..7 read property 8. An empty property counts
	 * as 0. Each pair of kind values (0/4, 1/5, 2/6, 3/7) picks one pair of bits, which encodePair turns
	 * into 0..3.
	 */
	public final int computeCardChance(int team, int playerId, int kind) {

		String text = null;
		byte pairCode;
		if (kind < 4) {
			text = getProperty(playerId, 7);
			if (text.length() == 0) {
				pairCode = 0;
			} else {
				pairCode = Byte.parseByte(text);
			}
		} else {
			text = getProperty(playerId, 8);
			if (text.length() == 0) {
				pairCode = 0;
			} else {
				pairCode = Byte.parseByte(text);
			}
		}
		int bits[] = unpackBits(pairCode);
		pairCode = 0;
		if (kind == 0 || kind == 4) {
			pairCode = (byte) encodePair(bits[0], bits[1]);
		}
		if (kind == 1 || kind == 5) {
			pairCode = (byte) encodePair(bits[2], bits[3]);
		}
		if (kind == 2 || kind == 6) {
			pairCode = (byte) encodePair(bits[4], bits[5]);
		}
		if (kind == 3 || kind == 7) {
			pairCode = (byte) encodePair(bits[6], bits[7]);
		}
		int chance = getIntProperty(playerId, 5);
		int band = 0;
		if (team != -1) {
			band = clubs[team].getPlayerPosition(indexOfCell(team, playerId));
		}
		// The position is bucketed as 0, 1..6, 7..12 or 13 and up. The bucket and kind then shift the
		// base value from property 5.
		if (band >= 1 && band <= 6) {
			band = 1;
		} else if (band >= 7 && band <= 12) {
			band = 2;
		} else if (band >= 13) {
			band = 3;
		}
		if (band == 0) {
			if (kind == 6 || kind == 3) {
				chance -= 2;
			} else if (kind == 7 || kind == 5) {
				chance--;
			} else if (kind == 1 || kind == 2) {
			} else if (kind == 4 || kind == 0) {
				chance++;
			}
		} else if (band == 1) {
			if (kind == 7 || kind == 3) {
				chance -= 5;
			} else if (kind == 5 || kind == 6) {
				chance -= 3;
			} else if (kind == 1 || kind == 2) {
			} else if (kind == 4 || kind == 0) {
				chance += 3;
			}
		} else if (band == 2) {
			if (kind == 7 || kind == 0) {
				chance -= 5;
			} else if (kind == 3 || kind == 1) {
				chance -= 3;
			} else if (kind == 4 || kind == 5) {
			} else if (kind == 6 || kind == 2) {
				chance += 3;
			}
		} else if (band == 3) {
			if (kind == 4 || kind == 2) {
				chance -= 5;
			} else if (kind == 6 || kind == 1) {
				chance -= 3;
			} else if (kind == 0 || kind == 5) {
			} else if (kind == 3 || kind == 7) {
				chance += 3;
			}
		}
		// Example: base 50, bucket 1 with kind 0 gives 53. Bit code 3 adds 10, giving 63.
		if (pairCode == 0) {
			chance += -5;
		} else if (pairCode == 1) {
			chance += 0;
		} else if (pairCode == 2) {
			chance += 5;
		} else if (pairCode == 3) {
			chance += 10;
		}
		// The result is always clamped to 0..99.
		if (chance >= 100) {
			chance = 99;
		} else if (chance < 0) {
			chance = 0;
		}
		return chance;
	}

	/**
	 * Maps a bit pair to 0..3: (0,0) gives 0, (0,1) gives 1, (1,0) gives 2, and any other pair
	 * gives 3.
	 */
	public final int encodePair(int first, int second) {
		if (first == 0 && second == 0) {
			return 0;
		}
		if (first == 0 && second == 1) {
			return 1;
		}
		if (first == 1 && second == 0) {
			return 2;
		}
		return 3;
	}

	public final int expandTexts(int i, int table, int mode, int l) {
		for (int i1 = 0; i1 < 30; i1++) {
			strings[table][i1] = "";
		}

		if (mode == 2) {
			strings[table][0] = splitField(
					splitField(slotNames[table], i, 2, table), l, 0, table);
		} else if (mode == 1) {
			splitField(
					splitField(
							splitField(slotNames[table], i, 2,
									table), l, 0, table),
					35, 1, table);
		} else {
			splitField(
					splitField(slotNames[table], i, 0, table), 30, 1, table);
		}
		return 0;
	}

	/**
	 * The separator depends on mode: '|' for 1, '#' for 2, '+' otherwise. For mode other than 1, the
	 * text after fieldIndex separators up to the next separator is returned.
	 */
	public final String splitField(String text, int fieldIndex, int mode, int table) {
		boolean flag = true;
		int end = 0;
		int field = 0;
		int start = 0;
		do {
			if (mode == 1) {
				end = text.indexOf('|', start);
			} else if (mode == 2) {
				end = text.indexOf('#', start);
			} else {
				end = text.indexOf('+', start);
			}
			if (end == -1 || field >= fieldIndex) {
				flag = false;
				break;
			}
			// In '|' mode each field is stored in row table instead, stopping at a "#" field, and the
			// call returns "".
			if (mode == 1) {
				strings[table][field] = text.substring(start, end);
				if (strings[table][field].compareTo("#") == 0) {
					flag = false;
				}
			}
			start = end + 1;
			field++;
		} while (flag);
		if (mode == 1) {
			return "";
		}
		return text.substring(start, end);
	}

	/**
	 * Each of b0, b1 and b2 holds decimal numbers, one per line. Carriage returns are ignored and
	 * "#" lines are skipped. The last number read sizes the matching byte buffer; for example,
	 * lines "4", "9", "15" give a 15-byte buffer.
	 */
	public final void loadResourceArrays() {
		primaryOffsets = new int[firstRangeSize + 10];
		secondaryOffsets = new int[secondRangeSize + 10];
		extraOffsets = new int[thirdRangeSize + 10];
		input = getClass().getResourceAsStream("/res/b0");
		dataReader = new DataInputStream(input);
		int ch = 0;
		int primaryCount = 0;
		String s = "";
		try {
			do {
				if ((ch = input.read()) == -1) {
					break;
				}
				if (ch == 10) {
					String s1 = s;
					s = "";
					if (s1.compareTo("#") == 0) {
						continue;
					}
					primaryOffsets[primaryCount] = Integer.parseInt(s1);
					primaryCount++;
					continue;
				}
				if (ch != 13) {
					s += (char) ch;
				}
			} while (true);
			// Needs at least one number in the file, because k - 1 must be a valid index.
			primaryRecordData = new byte[primaryOffsets[primaryCount - 1]];
			dataReader.close();
			dataReader = null;
			input = null;
			input = getClass().getResourceAsStream("/res/b1");
			dataReader = new DataInputStream(input);
			int secondaryCount = 0;
			String s2 = "";
			do {
				if ((ch = input.read()) == -1) {
					break;
				}
				if (ch == 10) {
					String s3 = s2;
					s2 = "";
					if (s3.compareTo("#") == 0) {
						continue;
					}
					secondaryOffsets[secondaryCount] = Integer.parseInt(s3);
					secondaryCount++;
					continue;
				}
				if (ch != 13) {
					s2 += (char) ch;
				}
			} while (true);
			secondaryRecordData = new byte[secondaryOffsets[secondaryCount - 1]];
			dataReader.close();
			dataReader = null;
			input = null;
			input = getClass().getResourceAsStream("/res/b2");
			dataReader = new DataInputStream(input);
			int extraCount = 0;
			String s4 = "";
			do {
				if ((ch = input.read()) == -1) {
					break;
				}
				if (ch == 10) {
					String s5 = s4;
					s4 = "";
					if (s5.compareTo("#") == 0) {
						continue;
					}
					extraOffsets[extraCount] = Integer.parseInt(s5);
					extraCount++;
					continue;
				}
				if (ch != 13) {
					s4 += (char) ch;
				}
			} while (true);
			extraRecordData = new byte[extraOffsets[extraCount - 1]];
			dataReader.close();
			dataReader = null;
			input = null;
		} catch (Exception _ex) {
		}
	}

	/**
	 * Kind 5 reads the three raw buffers from p0, p1 and p2. These buffers must already be sized
	 * by loadResourceArrays.
	 */
	public final void loadResourceSet(int kind) {
		String path = "";
		if (kind == 5) {
			path = "/res/p0";
		}
		if (kind == 3) {
			path = "/res/i";
		}
		if (kind == 2) {
			path = "/res/t0";
		}
		if (kind == 1) {
			path = "/res/n";
		}
		if (kind == 0) {
			path = "/res/l";
		}
		if (kind == 4) {
			path = "/res/c0";
		}
		try {
			input = getClass().getResourceAsStream(path);
			dataReader = new DataInputStream(input);
			boolean more = true;
			String entry = null;
			if (kind == 5) {
				dataReader.readFully(primaryRecordData);
				dataReader.close();
				input = getClass().getResourceAsStream("/res/p1");
				dataReader = new DataInputStream(input);
				dataReader.readFully(secondaryRecordData);
				dataReader.close();
				input = getClass().getResourceAsStream("/res/p2");
				dataReader = new DataInputStream(input);
				dataReader.readFully(extraRecordData);
			} else {
				do {
					// The other kinds append each string to slotNames followed by '+'. A "#" entry
					// appends a lone '#'. "@" appends "#,:" and ends the list.
					if ((entry = dataReader.readUTF()).compareTo("#") == 0) {
						slotNames[kind] += "#";
						continue;
					}
					if (entry.compareTo("@") == 0) {
						slotNames[kind] += "#,:";
						more = false;
					} else {
						slotNames[kind] += entry + '+';
					}
					if (!more) {
						break;
					}
				} while (true);
			}
			dataReader.close();
			dataReader = null;
			input = null;
		} catch (Exception _ex) {
		}
	}

	public final boolean isTaskEnabled(int club, int task) {
		if (getTextIfValid(clubs[club].tasks[task][0],
				clubs[club].tasks[task][1], 1).compareTo("X") == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The type of a task: the number after its enable flag in the task's catalog line. It picks
	 * the outcome table (text table 5 row 29) and the message of the result.
	 */
	public final int taskType(int kind, int code) {
		return Integer.parseInt(getTextIfValid(kind, code, 2));
	}

	/**
	 * True once two '|'-terminated fields are found. Reaching a "#" field or running out of '|'
	 * first gives false.
	 */
	public final boolean hasTwoFields(String s) {
		int count = 0;
		int end = 0;
		int start = 0;
		boolean flag = true;
		do {
			end = s.indexOf('|', start);
			if (end == -1) {
				flag = false;
				break;
			}
			count++;
			String field = s.substring(start, end);
			if (field.compareTo("#") == 0) {
				flag = false;
			}
			start = end + 1;
			if (count == 2) {
				return true;
			}
		} while (flag);
		return false;
	}

	/**
	 * Null or empty input yields "". Otherwise the result is the field after index '|' separators.
	 */
	public final String fieldAt(String s, int index) {
		if (s == null) {
			return "";
		}
		if (s.length() == 0) {
			return "";
		}
		int count = 0;
		int end = 0;
		int start = 0;
		boolean flag = true;
		do {
			end = s.indexOf('|', start);
			if (count >= index) {
				flag = false;
				break;
			}
			String field = s.substring(start, end);
			if (field.compareTo("#") == 0) {
				flag = false;
			}
			start = end + 1;
			count++;
		} while (flag);
		return s.substring(start, end);
	}

	public final byte getBit(int positionGroup, int entry) {
		return trainingPlan[positionGroup][entry];
	}

	public final void setRank(int positionGroup, int entry, int value) {
		trainingPlan[positionGroup][entry] = (byte) value;
	}

	/**
	 * For each member, odds starts at 12 and the event fires with chance 1/odds. Example: age 36
	 * adds 2, l1 6 subtracts 2, and byte1 1 adds 1. That gives odds 13, a 1-in-13 chance.
	 */
	public final void trainSquad() {
		byte byte0 = -1;
		int odds = 0;
		int positionGroup = 0;
		int i2 = 0;
		byte byte1 = 0;
		int k2 = 0;
		// draws one value from the generator without using it
		Math.abs(random.nextInt() % 2);
		for (int slot = 0; slot < clubs[userClub].count; slot++) {
			odds = 12;
			int l1 = 6;
			byte1 = (byte) Math.abs(random.nextInt() % 2);
			int age = getIntProperty(clubs[userClub].getPlayerId(slot), 2);
			short position;
			if ((position = clubs[userClub].getPlayerPosition(slot)) == 0) {
				positionGroup = 0;
			} else if (position >= 1 && position <= 4 || position == 6) {
				positionGroup = 1;
			} else if (position >= 7 && position <= 12 || position == 5) {
				positionGroup = 2;
			} else {
				positionGroup = 3;
			}
			// l1 counts the row entries of this group that are not 5. Fewer such entries raise odds
			// and make the chance lower.
			for (k2 = 0; k2 < 6; k2++) {
				if (trainingPlan[positionGroup][k2] == 5) {
					l1--;
				}
			}

			if (age < 25) {
				odds--;
			} else if (age > 35) {
				odds += 2;
			} else if (age > 31) {
				odds++;
			}

			if (l1 == 6) {
				odds -= 2;
			} else if (l1 == 5 && Math.abs(random.nextInt() % 2) == 0) {
				odds--;
			} else if (l1 == 4 && Math.abs(random.nextInt() % 4) == 0) {
				odds--;
			} else if (l1 == 2 && Math.abs(random.nextInt() % 3) == 0) {
				odds++;
			} else if (l1 == 1 && Math.abs(random.nextInt() % 2) == 0) {
				odds++;
			} else if (l1 == 0) {
				odds += 2;
			}

			if (byte1 == 0) {
				odds--;
			} else if (byte1 == 1) {
				odds++;
			}

			if (l1 < 2) {
				if (Math.abs(random.nextInt() % 4) == 0) {
					int i4 = Math.abs(random.nextInt() % 8);

					if (queryValue(clubs[userClub].getPlayerId(slot), 33, userClub, 5) < 3) {
						dispatchEvent(clubs[userClub].getPlayerId(slot), 32, userClub, i4);
					}
				}
			} else if (l1 < 4 && Math.abs(random.nextInt() % 10) == 0) {
				int j4 = Math.abs(random.nextInt() % 8);

				if (queryValue(clubs[userClub].getPlayerId(slot), 33, userClub, 5) < 3) {
					dispatchEvent(clubs[userClub].getPlayerId(slot), 32, userClub, j4);
				}
			}

			if (l1 == 6 && Math.abs(random.nextInt() % 40) == 0) {
				i2 = addInjury(userClub, clubs[userClub].getPlayerId(slot), -3);

				clubs[userClub].addTask(5, 10, injuries[i2][1], -1, clubs[userClub].getPlayerId(slot), injuries[i2][2]);
			}
			if (l1 == 5 && Math.abs(random.nextInt() % 65) == 0) {
				i2 = addInjury(userClub, clubs[userClub].getPlayerId(slot), -3);

				clubs[userClub].addTask(5, 10, injuries[i2][1], -1, clubs[userClub].getPlayerId(slot), injuries[i2][2]);
			}
			// odds must stay positive because it is used as a modulus.
			if (odds > 0 && Math.abs(random.nextInt() % odds) == 0) {
				// Random 0..9 picks row entry 0 for 0..2 and entry 1 for 3..5. Values 6..9 pick
				// entries 2..5.
				if ((i2 = Math.abs(random.nextInt() % 10)) < 3) {
					byte0 = trainingPlan[positionGroup][0];
				} else if (i2 >= 3 && i2 < 6) {
					byte0 = trainingPlan[positionGroup][1];
				} else if (i2 == 6) {
					byte0 = trainingPlan[positionGroup][2];
				} else if (i2 == 7) {
					byte0 = trainingPlan[positionGroup][3];
				} else if (i2 == 8) {
					byte0 = trainingPlan[positionGroup][4];
				} else if (i2 == 9) {
					byte0 = trainingPlan[positionGroup][5];
				}

				if ((i2 = Math.abs(random.nextInt() % 10)) == 0) {
					if (queryValue(clubs[userClub].getPlayerId(slot), 33, userClub, 5) < 3) {
						dispatchEvent(clubs[userClub].getPlayerId(slot), 33, userClub, 5);
					}
				}

				awardCounters[2]++;
				if (queryValue(clubs[userClub].getPlayerId(slot), 33, userClub, byte0) < 3) {
					dispatchEvent(clubs[userClub].getPlayerId(slot), 33, userClub, byte0);
				}
			}
		}

	}

	/**
	 * Example with lowBits = 3: the first 5 unpacked bits move to positions 3..7 for the true
	 * result. The false result keeps only the last 3 bits in place.
	 */
	public static final byte extractBits(int lowBits, byte packed, boolean high) {
		int highPart[] = new int[8];
		int lowPart[] = new int[8];
		int bits[] = unpackBits(packed);
		for (int i1 = 0; i1 < 8 - lowBits; i1++) {
			highPart[i1 + lowBits] = bits[i1];
		}

		for (int j1 = 0; j1 < lowBits; j1++) {
			lowPart[j1 + (8 - lowBits)] = bits[j1 + (8 - lowBits)];
		}

		byte highValue = packBits(highPart, 0);
		byte lowValue = packBits(lowPart, 0);
		if (high) {
			return highValue;
		} else {
			return lowValue;
		}
	}

	public final byte mergeBits(int lowBits, byte packed, boolean high, byte value) {
		int highBits = 8 - lowBits;
		int bits[] = unpackBits(packed);
		int valueBits[] = unpackBits(value);
		int l = 7;
		for (int i1 = highBits - 1; l >= 8 - highBits;) {
			if (high) {
				bits[i1] = valueBits[l];
			} else {
				bits[l] = valueBits[l];
			}
			l--;
			i1--;
		}
		return packBits(bits, 0);
	}

	public final int[] getCardInfo(int club, int playerId) {
		int ai[] = new int[2];
		ai[0] = clubs[club].countBetterTeammates(playerId);
		if (ai[0] != 0) {
			ai[0]--;
		}
		int averageRating = getIntProperty(playerId, 22);
		if (averageRating == 0) {
			ai[1] = 2;
		} else if (averageRating > 0 && averageRating < 50) {
			ai[1] = 0;
		} else if (averageRating >= 50 && averageRating < 70) {
			ai[1] = 1;
		} else if (averageRating >= 70 && averageRating < 80) {
			ai[1] = 2;
		} else if (averageRating >= 80 && averageRating < 90) {
			ai[1] = 3;
		} else {
			ai[1] = 4;
		}
		return ai;
	}

	public final int leaguePlace(int club) {
		for (int place = 0; place < leagueClubCount; place++) {
			if (leagueStandings[place] == club) {
				return place;
			}
		}

		return -1;
	}

	/**
	 * Returns the cached pendingIndex when club is the selected index.
	 */
	public final int titleOdds(int club, boolean rebuild) {
		if (selectedIndex == club) {
			return pendingIndex;
		}
		if (rebuild) {
			buildPattern(0, 0);
		}
		// roundsLeft is the remaining rounds, at least 2. Example: round 30 gives 8.
		int roundsLeft = 38 - groupA.matchesPlayed;
		if (roundsLeft <= 1) {
			roundsLeft = 2;
		}
		int odds = 0;
		int pointsGap = 0;
		int place;
		if (groupA.matchesPlayed > 0 && groupA.matchesPlayed != -1 && groupA.matchesPlayed <= 37) {
			if ((place = leaguePlace(club)) == 0) {
				pointsGap = clubs[club].getLevel() + 1;
			} else {
				pointsGap = clubs[leagueStandings[0]].computePoints(
						getCompetition(0), 0)
						- clubs[leagueStandings[place]].computePoints(
								getCompetition(0), 0);
				// A gap to the leader greater than 3 points per remaining round returns the cap,
				// 999.
				if (pointsGap > 3 * (38 - groupA.matchesPlayed)) {
					return 999;
				}
			}
		} else {
			place = -1;
		}
		// Outside rounds 1..37 the price comes only from the level: 3, 10, 20, 50, 100 or 350 for
		// levels 0..5. Any other level gives -1.
		if (place == -1) {
			if (clubs[club].getLevel() == 0) {
				return 3;
			}
			if (clubs[club].getLevel() == 1) {
				return 10;
			}
			if (clubs[club].getLevel() == 2) {
				return 20;
			}
			if (clubs[club].getLevel() == 3) {
				return 50;
			}
			if (clubs[club].getLevel() == 4) {
				return 100;
			}
			if (clubs[club].getLevel() == 5) {
				return 350;
			}
			return -1;
		}
		// Example: level 1, rank 2, gap 4, roundsLeft 8. That gives 1 + (4 + 2*2)*2/4 = 5, and 6 is
		// returned.
		odds = 1 + (pointsGap + (clubs[club].getLevel() + 1) * place)
				* (clubs[club].getLevel() + 1) / (roundsLeft / 2);
		if (odds > 999) {
			return 999;
		}
		return odds + 1;
	}

	public final Player getCompetition(int i) {
		if (i == 0) {
			return groupA;
		}
		if (i == 1) {
			return groupB;
		}
		if (i == 2) {
			return groupC;
		}
		if (i == 3) {
			return groupD;
		} else {
			return null;
		}
	}


  // Game board state: per-club flag bits, the sorted ranking table and its
  // collection passes, event and history records, and the effects applied
  // when a club's task is triggered.

  public final void setFlag(int row, int bit, boolean value)
  {
    // Bits 0-7 live in managerFlagBits[row][0] and bits 8-12 in managerFlagBits[row][1]; any bit outside 0..12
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
    int[] bits = unpackBits(this.managerFlagBits[row][half]);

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

    this.managerFlagBits[row][half] = packBits(bits, 0);
  }

  /**
   * Mirrors setFlag's layout; a bit outside 0..12 reads as clear instead of throwing.
   */
  public final boolean isFlagSet2(int row, int bit)
  {
    if (bit < 0 || bit > 12) {
      return false;
    }

    int half = 0;

    if (bit > 7) {
      half = 1;
    }

    int[] bits = unpackBits(this.managerFlagBits[row][half]);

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
   * Fills the ranking table rankingTable and copies its club and member columns into rankedIds. Row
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

    // Clear rankedIds
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 32; j++) {
        this.rankedIds[i][j] = -1;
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
        if (this.rankingTable[3][i] == -1 || keys[k] == -1) continue;

        // A member row of -1 means the slot was never filled, so nothing is looked up for it.
        if (mode == 0 && this.rankingTable[4][i] != -1) {
          // Keys below 40 are plain member properties; keys from 40 up are passed to queryValue
          // with the offset removed, so key 43 becomes query 3.
          if (keys[k] < 40) {
            this.rankingTable[k][i] = getIntProperty(
                this.clubs[this.rankingTable[3][i]].getPlayerId(indexOfCell(this.rankingTable[3][i], this.rankingTable[4][i])),
                keys[k]);
          } else {
            this.rankingTable[k][i] = queryValue(
                this.clubs[this.rankingTable[3][i]].getPlayerId(indexOfCell(this.rankingTable[3][i], this.rankingTable[4][i])),
                34, this.rankingTable[3][i], keys[k] - 40);
          }
        } else if (mode == 2) {
          // In mode 2, keys 0-3 are left holding whatever is already in those rows; only keys
          // above 3 are recomputed for display.
          if (keys[k] > 3) {
            this.rankingTable[k][i] = evaluate(keys[k], this.rankingTable[3][i], null, roundIndex);
            if (keys[k] == 7) {
              // Key 7 is evaluated as funds / 1000, so multiplying by 1000 shows it again at
              // roughly its full amount, losing the remainder.
              this.rankingTable[k][i] = this.rankingTable[k][i] * 1000;
            }
          }
        } else if (mode == 1) {
          this.rankingTable[k][i] = statValue(keys[k], this.rankingTable[3][i]);
        }
      }

      this.rankedIds[0][i] = this.rankingTable[3][i];
      if (mode == 0) {
        this.rankedIds[1][i] = this.rankingTable[4][i];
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
        if (this.rankingTable[0][i] != -1 &&
            this.rankingTable[0][i] == this.rankingTable[0][i + 1]) {
          if (isGreater(this.rankingTable[3][i], this.rankingTable[3][i + 1])) {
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
      int temp = this.rankingTable[i][first];
      this.rankingTable[i][first] = this.rankingTable[i][second];
      this.rankingTable[i][second] = temp;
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
      this.rankingTable[4][i] = -1;
      this.rankingTable[3][i] = -1;
      this.rankingTable[0][i] = -999999999;
    }

    byte clubCount = this.leagueClubCount;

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
        insertRow(index, score, club, this.clubs[club].getPlayerId(0), 30);
      }
    }
  }

  public final int statValue(int stat, int club)
  {
    int value = 0;

    if (stat == 0) {
      value = this.clubs[club].getSkillLow();
    } else if (stat == 1) {
      value = this.clubs[club].getAttributeLow();
    } else if (stat == 2) {
      value = this.clubs[club].getSkillHigh();
    } else if (stat == 3) {
      value = this.clubs[club].getAttributeHigh();
    } else if (stat == 4) {
      value = this.clubs[club].countResults(3, this.groupA, 0);
    } else if (stat == 5) {
      value = this.clubs[club].countResults(1, this.groupA, 0);
    } else if (stat == 6) {
      value = this.clubs[club].countResults(0, this.groupA, 0);
    } else if (stat == 7) {
      value = this.clubs[club].goalDifference(this.groupA, 0);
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
      this.rankingTable[3][i] = -1;
      this.rankingTable[0][i] = -999999999;
    }

    Player group = getCompetition(groupIndex);

    int candidateCount;

    if (groupIndex != -1) {
      if (subIndex != -1) {
        candidateCount = 4;
      } else {
        // Math.abs is taken because a round's entry in rounds may be stored negative.
        candidateCount = Math.abs(group.rounds[roundIndex]);
      }
    } else {
      candidateCount = this.leagueClubCount;
    }

    int[] candidates = new int[candidateCount];

    if (groupIndex != -1) {
      if (subIndex != -1) {
        candidates = group.teamsFor(roundIndex, subIndex);
      } else {
        candidates = group.teamsFor(roundIndex);
      }
    } else {
      for (int i = 0; i < this.leagueClubCount; i++) {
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
      this.rankingTable[2][rowCount] = 0;
      this.rankingTable[3][rowCount] = (short) candidates[c];
      this.rankingTable[4][rowCount] = 0;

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
      value = this.clubs[club].computePoints(group, round);
    } else if (stat == 1) {
      value = this.clubs[club].sumScored(group, round);
    } else if (stat == 2) {
      value = this.clubs[club].sumConceded(group, round);
    } else if (stat == 3) {
      value = this.clubs[club].goalDifference(group, round);
    } else if (stat == 4) {
      value = this.clubs[club].averageOverall();
    } else if (stat == 5) {
      value = this.titleOdds(club, false);
    } else if (stat == 6) {
      value = this.clubs[club].score;
    } else if (stat == 7) {
      value = this.clubs[club].getBudget(0) / 1000;
    } else if (stat == 8) {
      value = this.clubs[club].category;
    } else if (stat == 9) {
      value = this.clubs[club].grade;
    } else if (stat == 10) {
      value = this.clubs[club].count;
    } else if (stat == 11) {
      value = this.clubs[club].computeWageBill(club) / 10000;
    } else if (stat == 12) {
      value = this.clubs[club].sumValues() / 1000000;
    } else if (stat == 13) {
      value = this.clubs[club].balance / 1000000;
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
      this.rankingTable[4][i] = -1;
      this.rankingTable[0][i] = -999999999;
    }

    int firstClub = 0;
    int endClub = this.leagueClubCount;

    // Filters of 100 and above select only club (filter - 100), unfiltered
    if (filter >= 100) {
      firstClub = filter - 100;
      endClub = filter - 99;
      filter = 0;
    }

    for (int club = firstClub; club < endClub; club++) {
      for (int slot = 0; slot < this.clubs[club].count; slot++) {
        int selected = 0;
        short role = this.clubs[club].getPlayerPosition(slot);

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
        if (filter == 1 && this.getIntProperty(this.clubs[club].getPlayerId(slot), 16) <= this.clubs[club].countAllMatches(this.groupA, 0) / 3) {
          selected = 0;
        }

        if (selected != 1) continue;

        int skip = 0;
        int score = 0;

        for (int k = 0; k < 3; k++) {
          if (keys[k] == -1) continue;

          int value;
          if (keys[k] < 40) {
            value = this.getIntProperty(this.clubs[club].getPlayerId(slot), keys[k]);
          } else {
            value = this.queryValue(this.clubs[club].getPlayerId(slot), 34, club, keys[k] - 40);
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
          insertRow(index, score, club, this.clubs[club].getPlayerId(slot), 30);
        }
      }
    }
  }

  /**
   * Returns where score belongs in the descending list rankingTable[0][0..size-1], or -1 if it is
   * below the last entry. Equal scores go after existing ones, so earlier inserts win ties.
   */
  public final int findInsertIndex(int score, int size)
  {
    // A score equal to the last entry is refused too, since it would go after it.
    if (score <= this.rankingTable[0][size - 1]) {
      return -1;
    }

    if (score >= this.rankingTable[0][0]) {
      return 0;
    }

    for (int i = size - 1; i >= 0; i--) {
      if (score <= this.rankingTable[0][i]) {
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
      this.rankingTable[0][i + 1] = this.rankingTable[0][i];
      this.rankingTable[3][i + 1] = this.rankingTable[3][i];
      this.rankingTable[4][i + 1] = this.rankingTable[4][i];
    }

    this.rankingTable[0][index] = score;
    this.rankingTable[3][index] = club;
    this.rankingTable[4][index] = member;
  }

  public final void adjustScore(int club) {
    // Balance grows by income minus the value attributed to the club's own team.
    this.clubs[club].balance += this.clubs[club].getIncome() - this.clubs[club].computeWageBill(this.clubs[club].teamId);
  }

  /**
   * Mode 3 ranks the four teams of one fixture and mode 0 ranks all clubs. In both, the first key
   * is 0 and the second is 3, both descending, and the resulting club order becomes leagueStandings.
   */
  public final void buildPattern(int subIndex, int mode)
  {
    if (mode == 3) {
      arrange(0, 0, 3, -1, 0, 0, 0, 2, 3, 0, subIndex);
      for (int i = 0; i < 4; ++i) {
        this.leagueStandings[i] = (byte) this.rankedIds[0][i];
      }
      return;
    }

    if (mode == 0) {
      arrange(0, 0, 3, -1, 0, 0, 0, 2, 0, 0, -1);
      for (int i = 0; i < this.leagueClubCount; ++i) {
        this.leagueStandings[i] = (byte) this.rankedIds[0][i];
      }
    }
  }

  /**
   * Applies the effect of a task: tasks[i][0] is its kind and tasks[i][1] its effect code. Kinds
   * 0, 1, 2 and 11 are handled; any other kind changes nothing.
   */
  public final void applyEffect(int club, int taskIndex)
  {
    short kind = this.clubs[club].tasks[taskIndex][0];
    short effect = this.clubs[club].tasks[taskIndex][1];

    if (kind == 0) {
      if (effect >= 2 && effect <= 5 && effect != 4 || effect == 9 || effect == 12) {
        this.clubs[club].setAttributeHigh(this.clubs[club].getAttributeHigh() + 1);
      } else if (effect == 4) {
        this.clubs[club].setAttributeHigh(this.clubs[club].getAttributeHigh() - 1);
      } else if (effect == 6) {
        this.clubs[club].setSkillHigh(this.clubs[club].getSkillHigh() - 1);
      }

      int firstLevel = -1;
      int secondLevel = -1;

      // Effects 2, 3, 5 and 4 choose a target among up to five clubs at one of two levels; any
      // other effect targets the club itself.
      if (this.clubs[club].tasks[taskIndex][1] == 2) {
        firstLevel = 0;
        secondLevel = 1;
      } else if (this.clubs[club].tasks[taskIndex][1] == 3 || this.clubs[club].tasks[taskIndex][1] == 5) {
        firstLevel = 1;
        secondLevel = 2;
      } else if (this.clubs[club].tasks[taskIndex][1] == 4) {
        firstLevel = 4;
        secondLevel = 5;
      } else {
        this.clubs[club].tasks[taskIndex][3] = (short) club;
      }

      if (firstLevel != -1) {
        int found = 0;
        int[] matches = new int[5];

        for (int other = 0; other < this.leagueClubCount; ++other) {
          if ((this.clubs[other].getLevel() == firstLevel) || (this.clubs[other].getLevel() == secondLevel)) {
            matches[found] = other;
            ++found;
          }
          // Moving the loop index past the end stops the search once five matches are held, since
          // matches has room for only five.
          if (found == 5) other = this.leagueClubCount + 2;
        }

        // If no club is at either level, the club itself is the target.
        this.clubs[club].tasks[taskIndex][3] = (short) (found == 0 ? club : matches[Math.abs(this.random.nextInt() % found)]);
      }
      return;
    }

    if (kind == 1) {
      this.clubs[club].tasks[taskIndex][2] = (short) Math.abs(this.random.nextInt() % 7);
      this.clubs[club].tasks[taskIndex][4] = 10;
      this.clubs[club].tasks[taskIndex][3] = (short) club;

      int amount = 0;

      if ((effect == 4) || (effect == 5)) {
        // The amount is a random 500000..1400000 in steps of 100000. It is stored in tasks[i][5]
        // in units of 10000, so 1400000 is stored as 140.
        amount = (Math.abs(this.random.nextInt() % 10) + 5) * 100000;
        this.clubs[club].budgets[0] = (this.clubs[club].budgets[0] + amount);
        this.clubs[club].budgets[3] = (this.clubs[club].budgets[3] + amount);
        this.clubs[club].balance = (this.clubs[club].balance + amount);
        this.clubs[club].tasks[taskIndex][5] = (short) (amount / 10000);
      } else if (effect == 6) {
        amount = 100000;
        this.clubs[club].budgets[0] = (this.clubs[club].budgets[0] + amount);
        this.clubs[club].budgets[3] = (this.clubs[club].budgets[3] + amount);
        this.clubs[club].balance = (this.clubs[club].balance + amount);
        this.clubs[club].tasks[taskIndex][5] = 10;
      } else if (effect == 8) {
        amount = (Math.abs(this.random.nextInt() % 10) + 10) * 100000;
        this.clubs[club].budgets[3] = (this.clubs[club].budgets[3] + amount);
        this.clubs[club].balance = (this.clubs[club].balance + amount);
        this.clubs[club].tasks[taskIndex][5] = (short) (Math.abs(amount) / 10000);
      } else if ((effect == 7) || (effect == 9) || (effect == 11) || (effect == 12) || (effect == 13)) {
        if (effect == 11) {
          amount = -200000;
        } else if (effect == 12) {
          amount = -1000000;
        } else if (effect == 13) {
          amount = -250000;
        } else {
          // Effects 7 and 9 cost a random 500000..900000.
          amount = -(Math.abs(this.random.nextInt() % 5) + 5) * 100000;
        }
        this.clubs[club].balance = (this.clubs[club].balance + amount);
        this.clubs[club].tasks[taskIndex][5] = (short) (Math.abs(amount) / 10000);
      } else if (effect == 15) {
        this.clubs[club].setAttributeLow(this.clubs[club].getAttributeLow() - 1);
      } else if (effect == 19) {
        this.clubs[club].setAttributeLow(this.clubs[club].getAttributeLow() + 1);
      } else if (effect == 14) {
        int first = 0;
        int second = 0;
        int third = 0;
        int fourth = 0;

        // An empty club keeps every pick at 0, so member 0 gets the record once.
        if (this.clubs[club].count != 0) {
          first = this.clubs[club].pickRandomPlayer();
          second = this.clubs[club].pickRandomPlayer();
          third = this.clubs[club].pickRandomPlayer();
          fourth = this.clubs[club].pickRandomPlayer();
        }

        addInjury(club, first, 13);

        // The four picks may repeat, so each record is added only for a pick not seen before.
        if (second != first) {
          addInjury(club, second, 13);
        }

        if ((third != first) && (third != second)) {
          addInjury(club, third, 13);
        }

        if ((fourth != first) && (fourth != second) && (fourth != third)) {
          addInjury(club, fourth, 13);
        }
      }

      return;
    }

    if (kind == 2) {
      this.clubs[club].tasks[taskIndex][2] = (short) Math.abs(this.random.nextInt() % 7);
      this.clubs[club].tasks[taskIndex][4] = (short) this.clubs[club].pickRandomPlayer();

      // A pick of -1 means the club has no member to choose; member 0 is used instead.
      if (this.clubs[club].tasks[taskIndex][4] == -1) this.clubs[club].tasks[taskIndex][4] = 0;

      if (effect == 0) {
        addInjury(club, this.clubs[club].tasks[taskIndex][4], 2);
      } else if (effect == 1) {
        addInjury(club, this.clubs[club].tasks[taskIndex][4], 24);
      } else if (effect == 2) {
        addInjury(club, this.clubs[club].tasks[taskIndex][4], 7);
      } else if ((effect == 3) || (effect == 16)) {
        addToProperty(this.clubs[club].tasks[taskIndex][4], 12, 1);
        addToProperty(this.clubs[club].tasks[taskIndex][4], 13, 1);
        addToProperty(this.clubs[club].tasks[taskIndex][4], 14, 1);
      }

      return;
    }

    if (kind == 11) {
      if (effect == 12) {
        // Effect 12 toggles the state in tasks[i][2] between 1 and 2; any other state is left
        // unchanged.
        if (this.clubs[club].tasks[taskIndex][2] == 2) {
          this.clubs[club].tasks[taskIndex][2] = 1;
        } else if (this.clubs[club].tasks[taskIndex][2] == 1) {
          this.clubs[club].tasks[taskIndex][2] = 2;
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
   * getCompetition rely on this mapping.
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

    for (int dayIndex = 0; dayIndex < group.matchDays.length; dayIndex++)
      if (group.matchDays[dayIndex] == day) {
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
      if ((group.stageStart(k) == result[1]) || (group.stageStart(k + 1) - 1 == result[1])) {
        result[4] = k;
        k = 999;
      }
    }

    if (result[4] == -1) result[4] = 0;

    return result;
  }

  public final int countMatches(int buyer)
  {
    int count = 0;

    for (int i = 0; i < this.capacity; i++) {
      if (this.transferOrders[i][0] == buyer) {
        count++;
      }
    }

    return count;
  }

  /**
   * Returns the index of an existing buyer/player record, or appends a new one and announces it
   * through dispatchEvent.
   */
  public final int registerRecord(int buyer, int playerId, int seller, int dueDay)
  {
    int i = 0;

    for (i = 0; i < this.capacity; i++) {
      if ((this.transferOrders[i][1] == playerId) && (this.transferOrders[i][0] == buyer)) {
        return i;
      }
    }

    // Only the player's own club may make room when the log is full; another club's record is
    // then not added.
    if ((this.transferOrderCount >= this.capacity) && (buyer == this.userClub)) {
      // Full: make room by dropping the first record owned by another club
      for (i = 0; i < this.capacity; i++) {
        if (this.transferOrders[i][0] == this.userClub) {
          continue;
        }

        // The pending order tied to the other club's record is cancelled, which frees its entry,
        // and the new record goes to the last position.
        removePendingOrder(this.transferOrders[i][0], this.transferOrders[i][1]);

        this.transferOrders[this.transferOrderCount][0] = (short) buyer;
        this.transferOrders[this.transferOrderCount][1] = (short) playerId;
        this.transferOrders[this.transferOrderCount][2] = (short) seller;
        this.transferOrders[this.transferOrderCount][3] = (short) dueDay;

        dispatchEvent(this.transferOrders[this.transferOrderCount][1], 35, 4, 1);
        ++this.transferOrderCount;
        i = this.capacity + 2;
      }
    } else if (this.transferOrderCount < this.capacity) {
      this.transferOrders[this.transferOrderCount][0] = (short) buyer;
      this.transferOrders[this.transferOrderCount][1] = (short) playerId;
      this.transferOrders[this.transferOrderCount][2] = (short) seller;
      this.transferOrders[this.transferOrderCount][3] = (short) dueDay;

      dispatchEvent(this.transferOrders[this.transferOrderCount][1], 35, 4, 1);
      ++this.transferOrderCount;
    }

    return this.transferOrderCount - 1;
  }

  /**
   * Amounts below 10000 are taken as units of 10000, so 50 becomes 500000. Returns the history
   * index used, or -1 if the club lacks budget or the log is full.
   */
  public final int reserve(int buyer, int playerId, int seller, int price, int dueDay)
  {
    if (price < 10000) price *= 10000;

    int i = 0;

    if ((this.clubs[buyer].budgets[0] < price) && (buyer < this.leagueClubCount)) {
      // Only the player's own club gets a task noting the shortfall.
      if (buyer == this.userClub) {
        this.clubs[this.userClub].addTask(5, 7, seller, buyer, playerId, price / 10000);
      }

      return -1;
    }

    // If any existing entry for this player holds a due day other than 9999, the last such day
    // replaces the given one.
    for (i = 0; i < this.capacity; i++) {
      if (this.transferMoves[i][1] == playerId) {
        if (this.transferMoves[i][4] != 9999) {
          dueDay = this.transferMoves[i][4];
        }
      }
    }

    for (i = 0; i < this.capacity; i++) {
      // An existing entry for the same buyer, player and seller is updated in place rather than added
      // again.
      if ((this.transferMoves[i][1] == playerId) && (this.transferMoves[i][0] == buyer) && (this.transferMoves[i][2] == seller)) {
        this.transferMoves[i][4] = dueDay;
        this.transferMoves[i][3] = price;
        return i;
      }
    }

    if (this.transferMoveCount >= this.capacity) {
      return -1;
    }

    this.transferMoves[this.transferMoveCount][0] = buyer;
    this.transferMoves[this.transferMoveCount][1] = playerId;
    this.transferMoves[this.transferMoveCount][2] = seller;
    this.transferMoves[this.transferMoveCount][3] = price;
    this.transferMoves[this.transferMoveCount][4] = dueDay;

    dispatchEvent(this.transferMoves[this.transferMoveCount][1], 35, 2, 1);

    ++this.transferMoveCount;

    return this.transferMoveCount - 1;
  }


	
	/**
	 * Classifies a move before it runs. 3 means the buyer (column 0) already holds its limit for
	 * the unit's position group or has a full squad. 2 means the seller (column 2) would keep at
	 * most one player of that group. The seller check runs last, so 2 wins over 3. -1 lets the
	 * move go ahead.
	 */
	public final int evaluateMove(int moveIndex) {
		int slot = this.indexOfCell(transferMoves[moveIndex][2], transferMoves[moveIndex][1]);
		short position = clubs[transferMoves[moveIndex][2]].getPlayerPosition(slot);
		int kind = -1;
		if (position == 0) {
		   	if (clubs[transferMoves[moveIndex][0]].groupSize(0) >= 5) {
		  		kind = 3;
		    	}
		}
		if (position >= 1 && position <= 3) {
		       	if (clubs[transferMoves[moveIndex][0]].groupSize(1) >= 9) {
		 		kind = 3;
		    		}
		}
		else if (position >= 4 && position <= 12) {
		        if (clubs[transferMoves[moveIndex][0]].groupSize(2) >= 9) {
		   	 	kind = 3;
		        }

		} 
		else if (position >= 3) {
			if (clubs[transferMoves[moveIndex][0]].groupSize(3) >= 7) {
				kind = 3;
			}
		} 
		// A buyer at leagueSquadLimit is refused whatever the unit's position group.
		if (clubs[transferMoves[moveIndex][0]].countPlayers() == this.leagueSquadLimit) {
			kind = 3;
		}
		if (position == 0) {
			if (clubs[transferMoves[moveIndex][2]].groupSize(0) <= 1) {
				kind = 2;
			}
		}
		if (position >= 1 && position <= 3) {
			if (clubs[transferMoves[moveIndex][2]].groupSize(1) <= 1) {
				kind = 2;
			}

		} else if (position >= 4 && position <= 12) {
			if (clubs[transferMoves[moveIndex][2]].groupSize(2) <= 1) {
				kind = 2;
			}

		} else if (position >= 3) {
			if (clubs[transferMoves[moveIndex][2]].groupSize(3) <= 1) {
				kind = 2;
			}
		} 
		return kind;
	}

	/**
	 * Settles the moves due this round, where column 4 must equal seasonDay. Moves that are
	 * overdue, incomplete, no longer valid or unaffordable are dropped, and the player may be
	 * told.
	 */
	public final void processMoves() {
		for (int i = 0; i < this.capacity; i++) {
			if (transferMoves[i][4] == -1) {
				continue;
			}
			if (transferMoves[i][4] < seasonDay) {
				clubs[userClub].addTask(7, 11, transferMoves[i][0], transferMoves[i][2], transferMoves[i][1], -1);
				this.deleteMove(i--);
				continue;
			}
			if (transferMoves[i][4] != seasonDay) {
				continue;
			}
			if ((transferMoves[i][1] == -1) || (transferMoves[i][2] == -1)) {
				// deleteMove shifts the later rows down one place, so the index steps back to
				// check the row that moved into this slot.
				this.deleteMove(i--);
				continue;
			}
			if(hasUnit(transferMoves[i][1],transferMoves[i][2])==false)
			{
				clubs[userClub].addTask(7, 11, transferMoves[i][0], transferMoves[i][2], transferMoves[i][1], -1);
				this.deleteMove(i--);
				continue;
			}
			else
			{
				if (clubs[transferMoves[i][0]].budgets[0] < transferMoves[i][3]) {

					// Failures of rival teams are reported only one time in five, unless the human
					// team or a team ranked 1 or better is involved. Prices are shown in units of
					// 10000.
					if ((Math.abs(random.nextInt() % 5) == 0) || (transferMoves[i][2] == userClub) || (transferMoves[i][0] == userClub)|| clubs[transferMoves[i][0]].getLevel() <= 1) {
						clubs[userClub].addTask(5, 7, transferMoves[i][2], transferMoves[i][0], transferMoves[i][1], transferMoves[i][3] / 10000);
					}
					this.deleteMove(i--);
					continue;
				}

				int kind;
				if ((kind = this.evaluateMove(i)) > 0) {
					this.reportRefusedMove(kind, i);
					this.deleteMove(i--);
					continue;
				}
				// executeMove also deletes this row, so the index steps back here as well.
				this.executeMove(i--);
			}
		}
		// Clears rows whose owner, unit and seller are all -1, such as rows that executeMove
		// blanked out.
		for (int i = 0; i < transferMoveCount; ++i) {
			if ((transferMoves[i][0] == -1) && (transferMoves[i][1] == -1) && (transferMoves[i][2] == -1)) {
				this.deleteMove(i--);
			}
		}
	}

	/**
	 * Carries out one move. Every later move for the same unit is blanked with -1. The unit moves
	 * from the seller to the buyer, cash and finances are updated, and the grid, messages and
	 * references follow. The row is deleted last because every step before reads it.
	 */
	public final void executeMove(int moveIndex) {
		short best = this.scoreMove((short) transferMoves[moveIndex][1], (short) transferMoves[moveIndex][0], (short) transferMoves[moveIndex][2]);
		for (int j = moveIndex + 1; j < this.capacity; ++j) {
			if (transferMoves[j][1] == transferMoves[moveIndex][1]) {
				if (this.scoreMove((short) transferMoves[j][1], (short) transferMoves[j][0], (short) transferMoves[j][2]) > best) {
					transferMoves[moveIndex][0] = transferMoves[j][0];
					transferMoves[moveIndex][1] = transferMoves[j][1];
					transferMoves[moveIndex][2] = transferMoves[j][2];
					transferMoves[moveIndex][3] = transferMoves[j][3];
					transferMoves[moveIndex][4] = transferMoves[j][4];
					best = this.scoreMove((short) transferMoves[moveIndex][1], (short) transferMoves[moveIndex][0], (short) transferMoves[moveIndex][2]);
				}
				transferMoves[j][4] = -1;
				transferMoves[j][3] = -1;
				transferMoves[j][2] = -1;
				transferMoves[j][1] = -1;
				transferMoves[j][0] = -1;
			}
		}
		int slot = this.indexOfCell(transferMoves[moveIndex][2], transferMoves[moveIndex][1]);
		int playerId = transferMoves[moveIndex][1];
		int seller = transferMoves[moveIndex][2];
		int buyer = transferMoves[moveIndex][0];
		// Only sellers below leagueClubCount have a slotValues entry to pass on. Other sellers pass -1.
		if (transferMoves[moveIndex][2] < this.leagueClubCount) {
			clubs[transferMoves[moveIndex][0]].addPlayer((short) transferMoves[moveIndex][1], clubs[transferMoves[moveIndex][0]].count, clubs[transferMoves[moveIndex][2]].getPlayerPosition(slot), clubs[transferMoves[moveIndex][2]].slotIndices[slot]);
		} else {
			clubs[transferMoves[moveIndex][0]].addPlayer((short) transferMoves[moveIndex][1], clubs[transferMoves[moveIndex][0]].count, clubs[transferMoves[moveIndex][2]].getPlayerPosition(slot), -1);
		}
		clubs[transferMoves[moveIndex][2]].removePlayer((short) transferMoves[moveIndex][1]);
		clubs[transferMoves[moveIndex][2]].sortPlayers();
		clubs[transferMoves[moveIndex][0]].sortPlayers();
		clubs[transferMoves[moveIndex][0]].balance -= transferMoves[moveIndex][3];
		clubs[transferMoves[moveIndex][2]].balance += transferMoves[moveIndex][3];
		int[] buyerFinances = clubs[transferMoves[moveIndex][0]].budgets;
		// finances[0] is the buyer's spending budget and is lowered by the price. Slot 5 counts
		// spending and slot 2 counts income, but only for teams below 20.
		buyerFinances[0] = buyerFinances[0] - transferMoves[moveIndex][3];

		if (transferMoves[moveIndex][0] < 20) {
			int[] spentFinances = clubs[transferMoves[moveIndex][0]].budgets;
			spentFinances[5] = spentFinances[5] + transferMoves[moveIndex][3];
		}
		if (transferMoves[moveIndex][2] < 20) {
			int[] earnedFinances = clubs[transferMoves[moveIndex][2]].budgets;
			earnedFinances[2] = earnedFinances[2] + transferMoves[moveIndex][3];
		}
		// Units below 20 * 23 = 460 have their pending flags 2 to 6 cleared by event 35, and
		// property 38 set to 15.
		if (transferMoves[moveIndex][1] < 20 * 23) {
			this.dispatchEvent(transferMoves[moveIndex][1], 35, 2, 0);
			this.dispatchEvent(transferMoves[moveIndex][1], 35, 4, 0);
			this.dispatchEvent(transferMoves[moveIndex][1], 35, 3, 0);
			this.dispatchEvent(transferMoves[moveIndex][1], 35, 5, 0);
			this.dispatchEvent(transferMoves[moveIndex][1], 35, 6, 0);
			this.setProperty(transferMoves[moveIndex][1], 38, 15);
		}
		this.clubs[userClub].addTask(5, 3, transferMoves[moveIndex][2], transferMoves[moveIndex][0], transferMoves[moveIndex][1], transferMoves[moveIndex][3] / 10000);
		if (userClub == transferMoves[moveIndex][0]) {

			this.clubs[userClub].addTask(5, 8, -1, -1, -1, clubs[transferMoves[moveIndex][0]].budgets[0] / 10000);
		}
		// When the human team sells the unit in favoredSlot or bestScoreSlot, the other marker is
		// looked up again. The two slots are kept as 0 and 1, in either order.
		if (transferMoves[moveIndex][2] == userClub && (favoredIndex == transferMoves[moveIndex][1] || bestScore == transferMoves[moveIndex][1])) {
			if (favoredIndex == transferMoves[moveIndex][1]) {
				this.midlet.canvas.bestScoreSlot = this.indexOfCell(userClub, bestScore);
				if (this.midlet.canvas.bestScoreSlot == 0) {
					this.midlet.canvas.favoredSlot = 1;
				} else {
					this.midlet.canvas.favoredSlot = 0;
				}
			} else if (bestScore == transferMoves[moveIndex][1]) {
				this.midlet.canvas.favoredSlot = this.indexOfCell(userClub, favoredIndex);
				if (this.midlet.canvas.favoredSlot == 0) {
					this.midlet.canvas.bestScoreSlot = 1;
				} else {
					this.midlet.canvas.bestScoreSlot = 0;
				}
			}
			this.clubs[userClub].addTask(0, 14, -1, -1, -1, -1);
		}
		if ((userClub == transferMoves[moveIndex][0]) || (userClub == transferMoves[moveIndex][2])) {
			awardCounters[10]=(byte)(awardCounters[10]+1) ;
		}
		if (transferMoves[moveIndex][2] == userClub) {
			this.refreshSlots(userClub);
		}
		// Every grid cell holding the moved unit is given the buyer as its new team.
		for (int i = 0; i < 12; ++i) {
			for (int j = 0; j < 23; ++j) {
				if (nationalSquads[i][j][0] != transferMoves[moveIndex][1]) {
					continue;
				}
				nationalSquads[i][j][1] = (short) transferMoves[moveIndex][0];
			}
		}
		this.deleteMove(moveIndex);
		// Uses the copies taken above, because transferMoves[moveIndex] already holds the next row
		// once deleteMove has run.
		this.clearReferences(playerId, seller, false, buyer);
	}

	/**
	 * Reports a refused move. For kind 3, rival buyers are reported only one time in three and
	 * only when ranked 1 or better.
	 */
	public final void reportRefusedMove(int kind, int move) {
		if (kind == 3) {
			if (transferMoves[move][0] == userClub) {
				this.clubs[userClub].addTask(5, 5, transferMoves[move][2], transferMoves[move][0], transferMoves[move][1], transferMoves[move][3] / 10000);
			} else {
				if ((Math.abs(random.nextInt() % 3) == 0) && clubs[transferMoves[move][0]].getLevel() <= 1) {
					this.clubs[userClub].addTask(5, 6, transferMoves[move][2], transferMoves[move][0], transferMoves[move][1], transferMoves[move][3] / 10000);
				}
			}
		} else if (kind == 2) {
			this.clubs[userClub].addTask(14, 12, transferMoves[move][2], transferMoves[move][0], transferMoves[move][1], transferMoves[move][3] / 10000);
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
	 * below the team's budget. Setting i beyond transferListCount ends the loop after the first offer.
	 */
	public final void planOffers(int teamIndex) {
		int budget = clubs[teamIndex].budgets[0];
		for (int i = 0; i < this.transferListCount; i++) {
			if (this.transferList[i][0] == teamIndex)
				continue;
			if (this.indexOfMove(this.transferList[i][1], teamIndex) == -1) {
				if (this.queryValue(this.transferList[i][1], 31, this.transferList[i][0], -1) / 2 < budget) {
					if (Math.abs(random.nextInt() % 3) == 0) {
						if (this.transferList[i][0] == userClub) {
							this.clubs[userClub].addTask(7, 0, teamIndex, -1, this.transferList[i][1], this.queryValue(this.transferList[i][1], 31, this.transferList[i][0], -1) / 20000);
							// Offers to the human team get due round 9999, so they stay open until
							// they are answered.
							this.reserve(teamIndex, this.transferList[i][1], this.transferList[i][0], this.queryValue(this.transferList[i][1], 31, this.transferList[i][0], -1) / 20000, 9999);
							i = this.transferListCount + 2;
							continue;
						}
						int rating = clubs[teamIndex].averageOverall();
						if (this.getIntProperty(this.transferList[i][1], 11) > rating + 10) {
							this.reserve(teamIndex, this.transferList[i][1], this.transferList[i][0], this.queryValue(this.transferList[i][1], 31, this.transferList[i][0], -1) / 20000, this.seasonDay + 10);
							i = this.transferListCount + 2;
						}
					}
				}
			}
		} // end for
	}

	/**
	 * Takes one AI team's turn. A team number from 0 to 149 is drawn. When it falls between
	 * leagueClubCount and 100, three times in four it is drawn again from below leagueClubCount. Teams from
	 * leagueClubCount + foreignClubCount + lowerClubCount (87 with the defaults) upward make no offers.
	 */
	public final void runAiTurn() {
		short playerId;
		int team;
		int minRating = 0;
		int rangeStart = 0;
		int budget = 0;
		int rangeEnd = 0;
		int firstSeller = 0;
		int offers = 0;
		team = Math.abs(random.nextInt() % 150);
		if (team > this.leagueClubCount
				&& (team < 100) && (Math.abs(random.nextInt() % 4) != 0)) {
			team = Math.abs(random.nextInt() % this.leagueClubCount);
		}
		if (team < leagueClubCount + foreignClubCount + lowerClubCount) {
			if (clubs[team].budgets[0] <= 10000)
				return;
			if ((team < leagueClubCount && clubs[team].count >= firstRangeSize)
					|| (team >= leagueClubCount && clubs[team].count >= otherSquadLimit)) {
				return;
			}

			if ((team < leagueClubCount) && (Math.abs(random.nextInt() % 3) == 0)
					&& (team != userClub)) {

				this.planOffers(team);
			}
		}
		budget = rangeEnd = 0;
		if (team != userClub && team < leagueClubCount + foreignClubCount + lowerClubCount) {
			budget = clubs[team].budgets[0];
			minRating = clubs[team].averageOverall();
			firstSeller = Math.abs(random.nextInt() % (leagueClubCount + foreignClubCount + lowerClubCount - 5));
			if (Math.abs(random.nextInt() % 2) == 0) {
				firstSeller = userClub;
			} else {
				if (Math.abs(random.nextInt() % 4) != 0) {
					// The % binds before the - 5, so this can be negative.
					firstSeller = Math.abs(random.nextInt() % this.leagueClubCount - 5);
				}
			}
			// A team with a better (lower) rank asks for a higher rating, e.g. rank 2 adds 5.
			minRating = minRating + (7 - clubs[team].getLevel());
			 int neededPosition = clubs[team].chooseTrainingFocus();
			 
			for (int seller = firstSeller; seller < firstSeller + 5; seller++) {
				if (team == seller)
					continue;
				// Chooses the slot range of the seller's squad that holds the needed position
				// group. A missing group boundary (-1) ends the whole turn.
				if (neededPosition == 0) {
					rangeStart = 0;
					rangeEnd = clubs[seller].findFirstRoleA();
				}
				else if ((neededPosition >= 1)
						&& (neededPosition <= 6)
						&& (neededPosition != 5)) {
					rangeStart = clubs[seller].findFirstRoleA();
					rangeEnd = clubs[seller].findFirstRoleB();
				}
				else if (((neededPosition >= 7) && (neededPosition <= 12)) || (neededPosition == 5)) {
					rangeStart = clubs[seller].findFirstRoleB();
					rangeEnd = clubs[seller].findFirstRoleC();
				} 
				else if (neededPosition > 12) {
					rangeStart = clubs[seller].findFirstRoleC();
					rangeEnd = clubs[seller].count;
				}
				if ((rangeStart == -1) || (rangeEnd == -1)) {
					return;
				}
				int slotIndex = rangeStart;
				while (slotIndex < rangeEnd) {
					if ((playerId = clubs[seller].getPlayerId(slotIndex)) == 0) {
						slotIndex++;
						continue;
					}

					if (hasQueued(playerId)) {
						slotIndex++;
						continue;
					}
					if (this.getIntProperty(playerId, 38) != 0) {
						slotIndex++;
						continue;
					}

					// A unit matches if its slot position, or its property 4 read as text, equals
					// the needed position.
					if ((clubs[seller].getPlayerPosition(slotIndex) == neededPosition)
							|| (this.getProperty(playerId, 4)
									.compareTo(
											new StringBuffer().append("")
													.append(neededPosition).toString()) == 0)) {
						if (this.getIntProperty(playerId, 11) >= minRating) {
							if (this.getIntProperty(playerId, 11) < minRating + 15) {
								if (Math.abs(random.nextInt() % 2) == 0) {
									if (this.indexOfPendingOrder(playerId, team) == -1) {
										if (this.queryValue(playerId, 31, seller, -1) <= budget) {
											// At most 2 offers per turn, each made only one time
											// in five. The budget goes down by each value offered.
											if ((offers < 2)
													&& ((Math.abs(random
															.nextInt() % 5) == 0))) {
												if (this.indexOfPendingOrder(
														playerId, team) != -1) {
													slotIndex++;
													continue;
												}
												if (this.queryValue(playerId, 31,
														seller, -1) <= budget) {
													this.registerRecord(team,
															playerId, seller, seasonDay
																	+ Math
																			.abs(random
																					.nextInt() % 5)
																	+ 2);
													budget -= this.queryValue(playerId,
															31, seller, -1);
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
			if (this.transferOrders[i][3] == -1) {
				continue;
			}
			if (this.transferOrders[i][3] < this.seasonDay) {
				this.deletePendingOrder(i--);
				continue;
			}
			if (this.transferOrders[i][3] != this.seasonDay) {
				continue;
			}
			if (!this.hasUnit(this.transferOrders[i][1], this.transferOrders[i][2]) || !this.isOrderReady(i, false)) continue;
			int offer = this.estimateValue(-1, this.transferOrders[i][1], this.transferOrders[i][2]);
			if ((moveIndex = this.reserve(this.transferOrders[i][0], this.transferOrders[i][1], this.transferOrders[i][2], offer, 9999)) == -1) continue;
			if (this.transferOrders[i][2] == userClub) {
				if (this.clubs[userClub].addTask(7, 0, this.transferOrders[i][0], -1, this.transferOrders[i][1], offer / 10000) == 0) continue;
				this.deleteMove(moveIndex);
				continue;
			}
			int attempts = 0;
			int bid = offer;
			boolean accepted;
			do {
				bid = this.estimateValue(bid, this.transferMoves[moveIndex][1], this.transferMoves[moveIndex][2]);
				if (accepted = this.isBidAccepted(moveIndex, bid)) {
					this.deletePendingOrder(i--);
					this.transferMoves[moveIndex][3] = bid;
					this.transferMoves[moveIndex][4] = this.seasonDay + 5;
					// Setting attempts to 7 ends the do-while. The continue jumps to the loop
					// test.
					attempts = 7;
					continue;
				}
				attempts++;
			} while (attempts < 6);
			if (accepted) continue;
			this.deletePendingOrder(i--);
			this.deleteMove(moveIndex);
		}
	}

	/**
	 * With originalValue -1 this gives an opening price that grows with property 14: below 4 it is
	 * half the value, below 6 it is 4/5, otherwise 3/2. For example 100000 becomes 50000, 80000 or
	 * 150000. Teams below leagueClubCount are priced by queryValue, others by marketValue.
	 */
	public final int estimateValue(int originalValue, int playerId, int seller) {
		if (originalValue == -1) {
			if (seller < this.leagueClubCount) {
				int n;
				if ((n = this.getIntProperty(playerId, 14)) < 4) {
					return this.queryValue(playerId, 31, seller, -1) / 2;
				}
				if (n < 6) {
					return this.queryValue(playerId, 31, seller, -1) * 4 / 5;
				}
				return this.queryValue(playerId, 31, seller, -1) * 3 / 2;
			}
			int n;
			if ((n = this.getIntProperty(playerId, 14)) < 4) {
				return this.marketValue(seller, playerId) / 2;
			}
			if (n < 6) {
				return this.marketValue(seller, playerId) * 4 / 5;
			}
			return this.marketValue(seller, playerId) * 3 / 2;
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
		int slot = this.indexOfCell(this.transferOrders[orderIndex][2], this.transferOrders[orderIndex][1]);
		int result = -1;
		if (slot == -1) {
			return false;
		}
		if ((position = this.clubs[this.transferOrders[orderIndex][2]].getPlayerPosition(slot)) == 0) {
			group = 0;
			if (this.clubs[this.transferOrders[orderIndex][0]].groupSize(0) >= 5) {
				result = 0;
			}
		}
		if (position >= 1 && position <= 3) {
			group = 1;
			if (this.clubs[this.transferOrders[orderIndex][0]].groupSize(1) >= 9) {
				result = 0;
			}
		} else if (position >= 4 && position <= 12) {
			group = 2;
			if (this.clubs[this.transferOrders[orderIndex][0]].groupSize(2) >= 9) {
				result = 0;
			}
		} else if (position >= 3) {
			group = 3;
			if (this.clubs[this.transferOrders[orderIndex][0]].groupSize(3) >= 7) {
				result = 0;
			}
		}
		if (this.clubs[this.transferOrders[orderIndex][0]].countPlayers() == this.leagueSquadLimit) {
			result = 0;
		}
		// The seller minimums here are wider than in evaluateMove: at most 3 for groups 1 and 2,
		// and at most 2 for group 3.
		if (group == 0 && this.clubs[this.transferOrders[orderIndex][2]].groupSize(group) <= 1) {
			result = 1;
		} else if (group == 1 && this.clubs[this.transferOrders[orderIndex][2]].groupSize(group) <= 3) {
			result = 1;
		} else if (group == 2 && this.clubs[this.transferOrders[orderIndex][2]].groupSize(group) <= 3) {
			result = 1;
		} else if (group == 3 && this.clubs[this.transferOrders[orderIndex][2]].groupSize(group) <= 2) {
			result = 1;
		}
		int moveIndex;
		if ((moveIndex = this.indexOfMoveTarget(this.transferOrders[orderIndex][1])) != -1 && this.transferMoves[moveIndex][4] <= this.seasonDay + 1 && this.transferMoves[moveIndex][4] != 9999) {
			result = 4;
		}

		if (result == -1) {
			return true;
		}
		if (selectMsg && (this.transferOrders[orderIndex][0] == userClub || this.transferOrders[orderIndex][2] == userClub) && result == 0) {

			this.queueEvent(5, 6, this.transferOrders[orderIndex][2], this.transferOrders[orderIndex][0], this.transferOrders[orderIndex][1], -1);
		} else if (selectMsg && (this.transferOrders[orderIndex][2] == userClub || this.transferOrders[orderIndex][0] == userClub) && result == 1) {
			this.queueEvent(14, 12, this.transferOrders[orderIndex][2], this.transferOrders[orderIndex][0], this.transferOrders[orderIndex][1], -1);
		} else if (selectMsg && (this.transferOrders[orderIndex][2] == userClub || this.transferOrders[orderIndex][0] == userClub) && result == 4) {

			this.queueEvent(14, 14, this.transferOrders[orderIndex][2], this.transferOrders[orderIndex][0], this.transferOrders[orderIndex][1], -1);
		}
		this.removeMove(this.transferOrders[orderIndex][0], this.transferOrders[orderIndex][1]);
		return false;
	}

	/**
	 * Weighted record counts plus 9500 for each honours entry naming the club. The honours column stops
	 * at 7. The total is capped at 99999, e.g. 40 * 2100 + 2 * 9500 = 103000 becomes 99999.
	 */
	public final int hallOfFameScore(int club, int group) {
		int total = this.clubs[club].countResults(3, this.groupA, 0) * 2100;
		int partial = total + this.clubs[club].countResults(1, this.groupA, 0) * 880;
		total = partial + this.clubs[club].countResults(3, this.groupD, 0) * 1515;
		for (int i = 0; i < 4; ++i) {
			if (this.seasonIndex > 7) {
				if (this.honours[i][7][0] == club) {
					total += 9500;
				}
			} else if (this.honours[i][this.seasonIndex][0] == club) {
				total += 9500;
			}
		}
		if (total > 99999) {
			total = 99999;
		}
		return total;
	}

	public final int indexOfPendingTarget(int playerId) {
		for (int i = 0; i < this.capacity; ++i) {
			if (this.transferOrders[i][1] != playerId) {
				continue;
			}
			return i;
		}
		return -1;
	}

	public final int indexOfPendingOrder(int playerId, int buyer) {
		for (int i = 0; i < this.capacity; ++i) {
			if (this.transferOrders[i][1] != playerId || this.transferOrders[i][0] != buyer) {
				continue;
			}

			return i;
		}

		return -1;
	}

	public final int indexOfMove(int playerId, int buyer) {
		for (int i = 0; i < this.capacity; ++i) {
			if (this.transferMoves[i][1] != playerId || this.transferMoves[i][0] != buyer) {
				continue;
			}

			return i;
		}
		return -1;
	}

	public final int indexOfMoveTarget(int playerId) {
		for (int i = 0; i < this.capacity; ++i) {
			if (this.transferMoves[i][1] != playerId) {
				continue;
			}
			return i;
		}
		return -1;
	}

	public final boolean hasUnit(int playerId, int team) {
		// A team of -1 or an unknown player returns false before the array is read. Only the first
		// leagueSquadLimit slots are searched.
		if (team == -1 || playerId == -1 || team > clubs.length) {
			return false;
		}
		for (int i = 0; i < this.leagueSquadLimit; i++) {
			if (this.clubs[team].getPlayerId(i) == playerId) {
				return true;
			}

		}
		return false;
	}

	/**
	 * n counts from 0. Returns -1 when the buyer has n or fewer orders.
	 */
	public final short findNthPendingOrder(int buyer, int n) {
		int found = 0;
		for (short index = 0; index < this.capacity; index++) {
			if (this.transferOrders[index][0] == buyer) {
				if (found == n) {
					return index;
				}
				found++;
			}
		}
		return (short) (-1);
	}

	public final boolean isTargeted(int playerId, boolean inOrders) {
		if (inOrders) {
			for (int i = 0; i < this.capacity; ++i) {
				if (this.transferOrders[i][1] == playerId) {
					return true;
				}

			}
		} else {
			for (int i = 0; i < this.capacity; ++i) {
				if (this.transferMoves[i][1] == playerId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first three buyers found, with -1 for any unused place.
	 */
	public final int[] pendingOrdersFor(int playerId) {
		int[] buyers = new int[]{-1, -1, -1};
		int count = 0;
		for (int i = 0; i < this.capacity; i++) {
			if (this.transferOrders[i][1] == playerId) {
				buyers[count] = this.transferOrders[i][0];
				if (++count == 3) {
					return buyers;
				}
			}
		}
		return buyers;
	}

	public final int[] movesFor(int playerId) {
		int[] buyers = new int[]{-1, -1, -1};
		int count = 0;
		for (int i = 0; i < this.capacity; i++) {
			if (this.transferMoves[i][1] == playerId) {
				buyers[count] = this.transferMoves[i][0];
				if (++count == 3) {
					return buyers;
				}
			}
		}
		return buyers;
	}

	/**
	 * Keeps removing orders for the player while one is still found, then clears flag 4 of the
	 * player.
	 */
	public final void cancelPendingFor(int playerId) {
		int orderIndex = 0;
		int attempts = 0;
		do {
			if ((orderIndex = this.indexOfPendingTarget(playerId)) != -1) {
				this.deletePendingOrder(orderIndex);
			}
			attempts++;
		} while (orderIndex != -1 && attempts < this.capacity);
		this.dispatchEvent(playerId, 35, 4, 0);
	}

	public final void removePendingOrder(int buyer, int playerId) {
		int index;
		if ((index = this.indexOfPendingOrder(playerId, buyer)) != -1) {
			this.deletePendingOrder(index);
		}
	}

	public final void removeMove(int buyer, int playerId) {
		int index;
		if ((index = this.indexOfMove(playerId, buyer)) != -1) {
			this.deleteMove(index);
		}
	}

	/**
	 * Rows stay packed from index 0. The last used row is reset to -1 and transferMoveCount goes down
	 * by one. Flag 2 is cleared only when no other move still names the player.
	 */
	public final void deleteMove(int moveIndex) {
		int playerId = this.transferMoves[moveIndex][1];
		for (int i = moveIndex; i < this.transferMoveCount - 1; i++) {
			this.transferMoves[i][0] = this.transferMoves[i + 1][0];
			this.transferMoves[i][1] = this.transferMoves[i + 1][1];
			this.transferMoves[i][2] = this.transferMoves[i + 1][2];
			this.transferMoves[i][3] = this.transferMoves[i + 1][3];
			this.transferMoves[i][4] = this.transferMoves[i + 1][4];
		}
		this.transferMoves[this.transferMoveCount - 1][0] = -1;
		this.transferMoves[this.transferMoveCount - 1][1] = -1;
		this.transferMoves[this.transferMoveCount - 1][2] = -1;
		this.transferMoves[this.transferMoveCount - 1][3] = -1;
		this.transferMoves[this.transferMoveCount - 1][4] = -1;
		this.transferMoveCount = (short) (this.transferMoveCount - 1);
		if (!this.isTargeted(playerId, false)) {
			this.dispatchEvent(playerId, 35, 2, 0);
		}
	}

	/**
	 * A row already empty (-1) is left alone, so transferOrderCount is not lowered twice.
	 */
	public final void deletePendingOrder(int orderIndex) {
		if (this.transferOrders[orderIndex][1] == -1) {
			return;
		}
		short playerId = this.transferOrders[orderIndex][1];
		for (int i = orderIndex; i < this.capacity - 1; i++) {
			this.transferOrders[i][0] = this.transferOrders[i + 1][0];
			this.transferOrders[i][1] = this.transferOrders[i + 1][1];
			this.transferOrders[i][2] = this.transferOrders[i + 1][2];
			this.transferOrders[i][3] = this.transferOrders[i + 1][3];
		}
		this.transferOrders[this.capacity - 1][0] = -1;
		this.transferOrders[this.capacity - 1][1] = -1;
		this.transferOrders[this.capacity - 1][2] = -1;
		this.transferOrders[this.capacity - 1][3] = -1;
		this.transferOrderCount = (short) (this.transferOrderCount - 1);
		if (!this.isTargeted(playerId, true)) {
			this.dispatchEvent(playerId, 35, 4, 0);
		}
	}

	/**
	 * calendarDay is the day (from 1), calendarMonth the month (0 to 11) and calendarYear the year.
	 * February has 29 days when seasonIndex % 4 == 1. Returns true when a new month starts, e.g.
	 * day 32 of month 0 becomes day 1 of month 1.
	 */
	public final boolean advanceDate() {
		int[] daysInMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		this.calendarDay = (byte)(this.calendarDay + 1);

		if (this.seasonIndex % 4 == 1) {
			daysInMonth[1] = 29;
		}
		if (this.calendarDay > daysInMonth[this.calendarMonth]) {
			this.calendarDay = 1;
			calendarMonth++;
			if (calendarMonth == 12) {
				calendarMonth = 0;
				calendarYear++;
			}
			return true;
		}
		return false;
	}


    /**
     * For every team from startTeam up to endTeam, randomly changes the status of squad
     * members. Other teams may act on the change at random; the player's team gets a task.
     */
    public final void processRange(int startTeam, int endTeam) {
    	short playerId;

        for (int team = startTeam; team < endTeam; team++) {
            for (int slot = 0; slot < (clubs[team]).count; slot++) {

            	// Each squad member is checked for both changes in the same pass.
            	playerId = (clubs[team]).getPlayerId(slot);

            	if (getIntProperty(playerId, 14) > 1) {
            		if (queryValue(playerId,35,team,3) == 1) {
            			// Each random check here passes one time in three.
            			if (Math.abs(random.nextInt()%3) == 0) {
                        	dispatchEvent(playerId,35,5,0);
                            removeCooldowns(playerId);
                            if (team != userClub && Math.abs(random.nextInt()%3) == 0) {
                                removeEntry(playerId);
                            }
                            else if (team == userClub) {
                            	(clubs[userClub]).addTask(11,21,-1,team,playerId,0);
                            }
            			}
            		}
            	}

              // Either a value of property 14 below 3 with a one in ten roll, or more than three
              // better teammates with flags 3 and 6 and property 38 clear.
              if (getIntProperty(playerId, 14) < 3 && Math.abs(random.nextInt()%10) == 0 ||
              		(clubs[team]).countBetterTeammates((clubs[team]).getPlayerId(slot)) > 3 &&
              		queryValue((clubs[team]).getPlayerId(slot), 35, team, 3) == 0 &&
              		queryValue((clubs[team]).getPlayerId(slot), 35, team, 6) == 0 &&
              		getIntProperty((clubs[team]).getPlayerId(slot), 38 ) == 0) {
              	setEffect(playerId,team,0);
                if (team != userClub && Math.abs(random.nextInt()%3) == 0)
					addEntry(team,playerId,true);
				else if (team == userClub)
                	(clubs[userClub]).addTask(5,25,-1,team,playerId,0);
              }
            }
        }
    }

    /**
     * Whether bid has reached the asking price computed for the history entry at moveIndex.
     */
    public final boolean isBidAccepted(int moveIndex, int bid) {
        // The asking price is rebuilt from the player and seller stored in columns 1 and 2 of the
        // entry; a bid equal to the asking price already counts.
        int askingPrice = computeAskingPrice(transferMoves[moveIndex][1], transferMoves[moveIndex][2]);
        if (bid >= askingPrice) {
                return true;
            }
        return false;
    }

    /**
     * Computes an asking price from a player's base value, scaled by two of its properties.
     */
    public final int computeAskingPrice(int playerId, int seller) {
        int price = queryValue(playerId, 31, seller, -1);
        int stat = getIntProperty(playerId, 14);
        int secondStat     = getIntProperty(playerId,16) == 0 ? 5 : 6;

        // The first ladder scales by property 14, e.g. a base of 40 with a value of 9 becomes 50,
        // and with 0 becomes 20.
        if (stat < 1)
            price = price / 2;
        else if (stat >= 1 && stat < 4)
            price = (price * 2) / 3;
        else if (stat >= 4 && stat < 8)
            { // leave as-is
        }
        else if (stat >= 8 && stat < 11)
            price = (price * 5) / 4;
        else if (stat >= 11 && stat < 13)
            price = (price * 3) / 2;
        else if (stat >= 13)
            price = price * 2;

        stat = secondStat;
        if (stat <= 2) {
            price = price / 2;
        } else if (stat >= 3 && stat < 5) {
            price = (price * 2) / 3;
        } else if (stat == 5 || stat == 6) {
            // leave as-is
        } else if (stat == 7) {
            price = (price * 5) / 4;
        } else if (stat == 8) {
            price = (price * 3) / 2;
        } else if (stat >= 9) {
            price = price * 2;
        }

        // Two further 5/4 steps with integer division, e.g. 100 becomes 125, then 156.
        price = price * 5 / 4;
        price = price * 5 / 4;

        // Units with status 6 or 3 keep their unscaled base value.
        if ((queryValue(playerId,35,seller,6) == 1) ||
            (queryValue(playerId,35,seller,3) == 1))
        	price = queryValue(playerId,31,seller,-1);

        // Never below one.
        if (price < 1) price = 1;

        return price;
    }

    /**
     * Plays every fixture of the active competition's current round that does not involve
     * the player's team, then the one that does. Returns false when there is no such fixture.
     */
    public final boolean playFixtures() {
        boolean playHere;
        int userFixture = -1;
        Player competition = getCompetition(currentCompetition);
        // Which fixture row belongs to this round and leg, and how many fixtures it has.
        int fixtureRow = competition.stageStart(competition.round) + (competition.leg - 1);
        // Row index example: stageStart returning 6 with leg 2 selects row 7; each entry of the
        // row is a pair of team ids.
        int fixtureCount = competition.fixtures[fixtureRow].length;
        for (int i = 0; i < fixtureCount; i++) {
            byte home = competition.fixtures[fixtureRow][i][0];
            byte away  = competition.fixtures[fixtureRow][i][1];
            playHere = true;
            if (home == userClub) {
                userFixture = i; playHere = false;
            } else if (home >= leagueClubCount && away != userClub) {
                (clubs[home]).selectLineup(true);
            }
            else {
            	(clubs[home]).selectLineup(false);
            }

            if (away == userClub) {
                userFixture = i; playHere = false;
            } else if (away >= leagueClubCount && home != userClub) {
                (clubs[away]).selectLineup(true);
            }
            else {
            	(clubs[away]).selectLineup(false);
            }

            // Only fixtures without the player's team are played here, with the last argument
            // false.
            if (playHere) {
                matchEngine.competitionIndex = currentCompetition;
                matchEngine.round = competition.round;
                matchEngine.fixtureRow = (byte) fixtureRow;
                matchEngine.fixtureColumn = (byte) i;
                matchEngine.twoLegged = 0;
                if (competition.hasRule(matchEngine.round, 3) && competition.hasRule(matchEngine.round, 2)	&& competition.leg == 2)
                    matchEngine.decidingLeg = 1;
                else
                	if (competition.hasRule(matchEngine.round, 3) && !competition.hasRule(matchEngine.round, 2)	&& competition.leg == 1)
                    matchEngine.decidingLeg = 1;
                else
                	matchEngine.decidingLeg = 0;

                if (competition.hasRule(matchEngine.round, 6))
                matchEngine.neutralVenue = 1;
                else
                	matchEngine.neutralVenue = 0;

                if (competition.hasRule(matchEngine.round,2))
                	matchEngine.twoLegged = 1;
                else if (competition.hasRule(matchEngine.round,2))
                	matchEngine.twoLegged = 1;

                matchEngine.setupMatch(home, away, false);
            }
        }

        // No fixture in this row involves the player's team.
        if (userFixture == -1) return false;

        byte home = competition.fixtures[fixtureRow][userFixture][0];
        byte away = competition.fixtures[fixtureRow][userFixture][1];

	        matchEngine.competitionIndex = currentCompetition;
	        matchEngine.round = competition.round;
	        matchEngine.fixtureRow = (byte) fixtureRow;
	        matchEngine.fixtureColumn = (byte) userFixture;
	        if (competition.hasRule(matchEngine.round, 3) && competition.hasRule(matchEngine.round, 2) && competition.leg == 2)
	            matchEngine.decidingLeg = 1;
	        else
	            matchEngine.decidingLeg = 0;

			matchEngine.twoLegged = 0;
	        if (competition.hasRule(matchEngine.round,2))
	        	matchEngine.twoLegged = 1;
	        else if (competition.hasRule(matchEngine.round, 3) && !competition.hasRule(matchEngine.round, 2) && competition.leg == 1)
	            matchEngine.decidingLeg = 1;
	        else if(competition.hasRule(matchEngine.round,2))
	        	matchEngine.twoLegged = 1;

	        if (competition.hasRule(matchEngine.round, 6))
	        matchEngine.neutralVenue = 1;
	        else
	        	matchEngine.neutralVenue = 0;

	        // The player's fixture is played last and is the only one passed true.
	        matchEngine.setupMatch(home, away, true);

        return true;
    }

    /**
     * Rolls two random goal chances whose odds fall as ownStyle grows (capped at 5), plus one
     * extra goal when both values are equal and home is set.
     */
    public final int rollGoals(int ownStyle, int otherStyle, boolean home) {
        int ownOdds = ownStyle > 5 ? 5 : ownStyle;
        int otherOdds = otherStyle > 5 ? 5 : otherStyle;

        int goals = 0;
        for (int shot = 0; shot < 2; shot++) {
            // Each shot scores with odds 1 in (2 + ownOdds): 1 in 2 for style 0, 1 in 7 for five or
            // more.
            if (Math.abs(random.nextInt() % (2 + ownOdds)) == 0) goals++;
        }
        // The bonus goal needs both capped values equal, so 7 against 9 counts as equal.
        if (ownOdds == otherOdds && home) goals++;
        if (goals < 0) goals = 0;
        return goals;
	 }

    /**
     * Fills the team list of competition according to mode:
     * 0 takes the first leagueClubCount teams and marks the rest unused;
     * 1 and 2 take the first leagueClubCount teams, then distinct random teams from the last
     * lowerClubCount teams up to rounds[0];
     * 3 starts with the teams in qualifiedClubs, then adds distinct random teams.
     */
    public final void fillMapping(int mode, Player competition) {
        int i;
        int k;
        int randomCount;
        int team;

        if (mode == 0) {
            for (i = 0; i < leagueClubCount; i++) competition.teams[i] = (byte) i;
            for (i = leagueClubCount; i < competition.teams.length; i++) competition.teams[i] = -1;
        } else if (mode == 1 || mode == 2) {
            randomCount = competition.rounds[0] - leagueClubCount;

            for (i = 0; i < leagueClubCount; i++) competition.teams[i] = (byte) i;
            for (i = 0; i < randomCount; i++) {
                do {
                    // With the default sizes this draws from teams 69 to 86; the loop only ends if
                    // enough unused ids remain in that range.
                    team = Math.abs(random.nextInt() % lowerClubCount) + (leagueClubCount + foreignClubCount);
                } while (containsByte(team, competition.teams));
                competition.teams[leagueClubCount + i] = (byte) team;
            }
        } else if (mode == 3) {
            // In this mode rounds[0] holds a negative total, e.g. -10 gives 6 random teams after
            // the four fixed ones.
            randomCount = -competition.rounds[0] - 4;
            for (k = 0; k < 4; k++) competition.teams[k] = qualifiedClubs[k];
            for (i = 0; i < randomCount; i++) {
                do {
                    // With the default sizes this draws from teams 20 to 68.
                    team = Math.abs(random.nextInt() % foreignClubCount) + leagueClubCount;
                } while (containsByte(team, competition.teams));
                competition.teams[4 + i] = (byte) team;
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
    public final boolean submitScore(String manager, String club, String year, String score) {

        manager = midlet.canvas.fitText((midlet.canvas.textWidth/11)*4, manager);
        score = midlet.canvas.fitText((midlet.canvas.textWidth/11)*3, score);
        // The last two characters of year are appended after an apostrophe; year needs at least
        // two characters.
        club = midlet.canvas.fitText((midlet.canvas.textWidth/11)*3, club) +"'"+midlet.canvas.fitText((midlet.canvas.textWidth/11)*1, year.substring(year.length()-2,year.length()));

        boolean newScore = false;

       loadHallFame();

       // The new entry is put in front of the stored list before the table is rebuilt.
       hallFame = manager+ "," + club + "," + score + "," + hallFame ;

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
                if (manager.compareTo(strTmps[0]) == 0 && club.compareTo(strTmps[1]) == 0 && score.compareTo(strTmps[2]) == 0) newScore =true;
            }
            else {
            	hallFame2 += "0,0,0,";
            }
            i++;
        }
       hallFame = hallFame2;

       if (newScore) saveHallFame();

	   return newScore;
    }

    /**
     * Returns entry i of the ranking that merges the built-in table with the entries
     * stored in hallFame; entries taken from hallFame are marked "HM" in the last field.
     */
    public final String[] getRankEntry(int i) {
    	String[] entry = {"","","",""};
    	String[] managers = {"","","","","","","","","","","",};
    	String[] clubs = {"","","","","","","","","","","",};
    	int[] scores = {0,0,0,0,0,0,0,0,0,0,0,};

    	readPos = 0;

    	int best;
    	int i3;

    	int hi;

    	for(i3 = 0; i3 < 11; i3++) {
    		// The ",0,0,0,0" tail gives decodeField zero fields once the stored list runs out.
    		managers[i3] = nextField(hallFame+",0,0,0,0");
    		clubs[i3] = nextField(hallFame+",0,0,0,0");
    		scores[i3] = Integer.parseInt(nextField(hallFame+",0,0,0,0"));
    	}

    	best = -1;
    	int builtInRow = 0;

    	for (i3 = 0; i3 < 11; i3++) {
    		// Built-in row builtInRow is compared with the stored scores; the highest stored score
    		// above it takes this position.
    		int builtInScore = Integer.parseInt(getString(7,builtInRow,2));

    		for (hi = 0; hi < 11; hi++) {
        		if (builtInScore < scores[hi]) {
        			if (best != -1) {
        				if (scores[best] < scores[hi]) {
        					best = hi;
        				}
        			}
        			else
        				best = hi;
    			}
        	}
    		if (i3 == i) {
    			if (best == -1) {
    				entry[0] = getString(7,builtInRow,0);
    				entry[1] = getString(7,builtInRow,1);
    				entry[2] = getString(7,builtInRow,2);
    				return entry;
    			}
    			else {
    				entry[0] = managers[best];
    				entry[1] = clubs[best];

    				entry[2] = ""+scores[best];
    				entry[3] = "HM";
    				return entry;
    			}
    		}

    		if (best != -1) {
    			// A stored entry that was placed is zeroed so it cannot be picked again; otherwise
    			// the built-in row is used and the next one is taken.
    			scores[best] = 0;
    			best = -1;
    		}
    		else {
        		builtInRow++;
    		}
    	}

		return entry;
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
    	if (mode == 0) inTmp = new ByteArrayInputStream(primaryRecordData);
    	else if (mode == 1) inTmp = new ByteArrayInputStream(secondaryRecordData);
    	else if (mode == 2) inTmp = new ByteArrayInputStream(extraRecordData);

    	ByteArrayInputStream inp = (ByteArrayInputStream) inTmp;
		dataReader = new DataInputStream(inp);

		try {
			dataReader.skipBytes(index);
			names[nextSlot][0] = dataReader.readUTF();
			names[nextSlot][1] = dataReader.readUTF();

			for (int kk = 0; kk < 9; kk++) {
				flags[nextSlot][kk] = dataReader.readByte();
			}
			dataReader.close();
			dataReader = null;
		}
	    catch (Exception e) {
	    }

		return "";
    }

    public final void loadResourceEntries(int ind, int[] position) {

	    InputStream inputStream = getClass().getResourceAsStream("/res/p"+ind);
		DataInputStream dataStream = new DataInputStream(inputStream);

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
    	InputStream inputStream = getClass().getResourceAsStream("/res/p"+ind);
		DataInputStream dataStream = new DataInputStream(inputStream);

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
    	byte i1 = packBits(bytes1,0);
    	// Masking the low byte keeps its sign from spreading into the high byte.
    	int i2 = packBits(bytes2,0) & 0xff;

    	return (short)((i1 << 8) | i2);
    }

    /**
     * Splits a short into its 16 bit values, high byte first.
     */
    public final int[] toBitArray(short value) {
    	// Bits of the high byte fill indices 0 to 7, the low byte 8 to 15.
    	byte[] bytes = new byte[2];

    	bytes[0] = (byte) (0xff & (value >> 8));
         bytes[1] = (byte) (0xff & value);

         int[] bits = new int[16];

         int[] highBits = unpackBits(bytes[0]);
         int[] lowBits = unpackBits(bytes[1]);

         for (int k= 0; k < 8; k++) {
        	bits[k] = highBits[k];
            bits[k+8] = lowBits[k];
         }
         return bits;
    }

    /**
     * Returns the team that holds player playerId, or -1.
     */
    public final int findOwner(int playerId) {

    	// A set cachedIndex is returned for any unit id without searching.
    	if (cachedIndex != -1) return cachedIndex;

       	int team = 0;

       	// Try the team the id normally belongs to first.
       	if ((team = playerId/23) >= 0) {
       		if (team < 87) {
           		for (int k1 = 0; k1 <(clubs[team]).count; k1++) {
           			if ((clubs[team]).getPlayerId(k1) == playerId) {
           				return team;
           			}
           		}
       		}
       	}

		// The first leagueClubCount teams are searched over leagueSquadLimit slots, the rest over otherSquadLimit slots.
		for(int k1 = 0; k1 < leagueClubCount; k1++) {
    		for(int k2 = 0; k2 < leagueSquadLimit; k2++) {
    			if ((clubs[k1]).getPlayerId(k2) == playerId) {
    				return k1;
    			}
    		}
    	}

		for(int k1 = leagueClubCount; k1 < leagueClubCount+foreignClubCount+lowerClubCount; k1++) {
    		for(int k2 = 0; k2 < otherSquadLimit; k2++) {
    			if ((clubs[k1]).getPlayerId(k2) == playerId) {
    				return k1;
    			}
    		}
    	}
		return -1;
    }

    public final int indexOfCell(int team, int playerId) {

    	int slotCount = (clubs[team]).squad.length;
    	for (int i = 0; i < slotCount; i++) {
    		if ((clubs[team]).getPlayerId(i) == playerId) return i;
    	}
    	return -1;
    }

    /**
     * Encodes a string as modified UTF-8; returns null for an empty string.
     */
    public static final byte[] encodeUtf8(String s)
    {
    	// An empty string gives an empty array, so callers may take its length.
    	if (s.length() == 0) return new byte[0];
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
     * Collects into results the team and unit of every unit in the team group category
     * (other than the player's team) that passes the filters; returns how many were found.
     */
    public final int countMatches(int position, int state, int minValue, int maxValue, int minAge, int maxAge, int minRating, int maxRating, int category, int flagIndex) {
    	int resultCount = 0;
    	// All maxResults rows are reset to -1 in five columns, so unused rows read as empty.
    	for (int i = 0; i < maxResults; i++) {
    		for (int j = 0; j < 5; j++) {
    			results[i][j] = -1;
    		}
    	}
    	int firstTeam = 0;
    	int lastTeam = 0;
    	if (category == 0) {
    		lastTeam = 0+leagueClubCount-1;
    	}
    	else if (category == 1) {
    		firstTeam = leagueClubCount+foreignClubCount-1;
    		lastTeam   = leagueClubCount+foreignClubCount+lowerClubCount-1;
    	}
    	else if (category == 2) { firstTeam = 27; lastTeam = 31; }
    	else if (category == 3) { firstTeam = 45; lastTeam = 49; }
    	else if (category == 4) { firstTeam = 41; lastTeam = 44; }
    	else if (category == 5) { firstTeam = 37; lastTeam = 40; }
    	else if (category == 6) { firstTeam = 32; lastTeam = 35; }
    	else if (category == 7) { firstTeam = 50; lastTeam = 53; }
    	else if (category == 8) { firstTeam = 20; lastTeam = 26; }
		else if (category == 9)	{ firstTeam = 54; lastTeam = 69; }

    	// The upper team of each group is not scanned, since the bound is exclusive.
    	for (int team = firstTeam; team < lastTeam; team++) {
    		// The player's team is never collected.
    		if (team == userClub) continue;
    		byte squadCount = (clubs[team]).count;
    		for (int k = 0; k < squadCount; k++) {
    			if (matchesCell(team,(clubs[team]).getPlayerId(k),position,state,minValue, maxValue, minAge,maxAge,minRating,maxRating,resultCount,flagIndex, category)) {
    				results[resultCount][0] = team;
    				results[resultCount][1] = (clubs[team]).getPlayerId(k);
    				resultCount++;
    				if (resultCount > maxResults-1) {
    					// Results are full: leave both loops.
    					k = squadCount;
    					team = lastTeam;
    				}
    			}
    		}
    	}

    	return resultCount;
    }

    public final boolean matchesCell(int club, int playerId, int position, int endKeyTally, int minValue, int maxValue, int minAge, int maxAge, int minRating, int maxRating, int resultCount, int flagIndex, int category) {

			Team p = clubs[club];

			// Units of a team outside the requested group never match.
			if (p.category != category) return false;

			if (getIntProperty(playerId,3) != position) return false;
			if (endKeyTally != -1) {
				if (getIntProperty(playerId,6) != endKeyTally) return false;
			}

			if (minValue != -1) {
				// Property 31 must lie between minValue and maxValue inclusive.
				if ((queryValue(playerId,31,club,-1) < minValue || queryValue(playerId,31,club,-1) > maxValue))
					return false;
			}
			if (minAge != -1) {
				if (getIntProperty(playerId,2) < minAge || getIntProperty(playerId,2) > maxAge)
					return false;
			}
			if (minRating != -1) {
				if (getIntProperty(playerId,11) < minRating || getIntProperty(playerId,11) > maxRating)
					return false;
			}
			if (flagIndex != -1) {
				if (queryValue(playerId,35,club,flagIndex) == 0) return false;
			}
			return true;
    }

    /**
     * Like countMatches, with the extra filters passed on to the matching test.
     */
    public final int countMatchesExt(int position, int state, int minValue, int maxValue, int minAge, int maxAge, int minRating, int maxRating, int category, int att0Min,
    		int att0Max, int att1Min, int att1Max, int att2Min, int att2Max, int att3Min, int att3Max, int att4Min,
    		 int att4Max, int att5Min, int att5Max, int att6Min, int att6Max, int att7Min, int att7Max,
    		 int flagIndex
    		) {
    	int resultCount = 0;
    	for (int i = 0; i < maxResults; i++) {
    		for (int j = 0; j < 5; j++) {
    			results[i][j] = -1;
    		}
    	}
    	int firstTeam = 0;
    	int lastTeam = 0;
    	if (category == 0) {
    		lastTeam = 0+leagueClubCount-1;
    	}
    	else if (category == 1) {
    		firstTeam = leagueClubCount+foreignClubCount-1;
    		lastTeam   = leagueClubCount+foreignClubCount+lowerClubCount-1;
    	}
    	else if (category == 2) { firstTeam = 27; lastTeam = 31; }
    	else if (category == 3) { firstTeam = 45; lastTeam = 49; }
    	else if (category == 4) { firstTeam = 41; lastTeam = 44; }
    	else if (category == 5) { firstTeam = 37; lastTeam = 40; }
    	else if (category == 6) { firstTeam = 32; lastTeam = 35; }
    	else if (category == 7) { firstTeam = 50; lastTeam = 53; }
    	else if (category == 8) { firstTeam = 20; lastTeam = 26; }
		else if (category == 9)	{ firstTeam = 54; lastTeam = 69; }

    	for (int team = firstTeam; team < lastTeam; team++) {
    		if (team == userClub) continue;
    		byte squadCount = (clubs[team]).count;
    		for (int k = 0; k < squadCount; k++) {
    			if (matchesCriteria(team,(clubs[team]).getPlayerId(k),position,state,minValue, maxValue, minAge,maxAge,minRating,maxRating,resultCount,att0Min,
    					att0Max, att1Min, att1Max, att2Min, att2Max, att3Min, att3Max, att4Min,
    					att4Max, att5Min, att5Max, att6Min, att6Max, att7Min, att7Max,
    					flagIndex
    			)) {
    				results[resultCount][0] = team;
    				results[resultCount][1] = (clubs[team]).getPlayerId(k);
    				resultCount++;
    				if (resultCount > maxResults-1) {
    					// Results are full: leave both loops.
    					k = squadCount;
    					team = lastTeam;
    				}
    			}
    		}
    	}

    	return resultCount;
    }


    // Each range check is skipped when its lower bound is -1
    public final boolean matchesCriteria(
                                       final int club, final int playerId, final int position,
                                       final int id,
                                       final int minValue, final int maxValue,
                                       final int minAge, final int maxAge,
                                       final int minRating, final int maxRating,
                                       final int unusedParam,
                                       final int att0_min, final int att0_max,
                                       final int att1_min, final int att1_max,
                                       final int att2_min, final int att2_max,
                                       final int att3_min, final int att3_max,
                                       final int att4_min, final int att4_max,
                                       final int att5_min, final int att5_max,
                                       final int att6_min, final int att6_max,
                                       final int att7_min, final int att7_max,
                                       final int flagIndex)
    {


        if (this.getIntProperty(playerId, 3) != position)
            return false;

            if (id != -1 && this.getIntProperty(playerId, 6) != id)
            return false;

            if (minValue!=-1 && (this.queryValue(playerId, 31, club, -1) < minValue || this.queryValue(playerId, 31, club, -1) > maxValue))
            return false;

        if (minAge != -1 && (this.getIntProperty(playerId, 2) < minAge || this.getIntProperty(playerId, 2) > maxAge))
            return false;

        if (minRating != -1 && (this.getIntProperty(playerId, 11) < minRating || this.getIntProperty(playerId, 11) > maxRating))
            return false;

            if (att0_min != -1 && (this.queryValue(playerId, 34, club, 0) < att0_min || this.queryValue(playerId, 34, club, 0) > att0_max))
            return false;
          if (att1_min != -1 && (this.queryValue(playerId, 34, club, 1) < att1_min || this.queryValue(playerId, 34, club, 1) > att1_max))
            return false;
        if (att2_min != -1 && (this.queryValue(playerId, 34, club, 2) < att2_min || this.queryValue(playerId, 34, club, 2) > att2_max))
            return false;
        if (att3_min != -1 && (this.queryValue(playerId, 34, club, 3) < att3_min || this.queryValue(playerId, 34, club, 3) > att3_max))
            return false;
          if (att4_min != -1 && (this.queryValue(playerId, 34, club, 4) < att4_min || this.queryValue(playerId, 34, club, 4) > att4_max))
            return false;
          if (att5_min != -1 && (this.queryValue(playerId, 34, club, 5) < att5_min || this.queryValue(playerId, 34, club, 5) > att5_max))
            return false;
          if (att6_min != -1 && (this.queryValue(playerId, 34, club, 6) < att6_min || this.queryValue(playerId, 34, club, 6) > att6_max))
            return false;
          if (att7_min != -1 && (this.queryValue(playerId, 34, club, 7) < att7_min || this.queryValue(playerId, 34, club, 7) > att7_max))
            return false;

      if (flagIndex !=-1 && this.queryValue(playerId, 35, club, flagIndex)==0)
          return false;

  		return true;
	}





      /**
       * Returns an injury type from 0 to 24; when ignore is set the loop repeats until the id is not 0,
       * 13 or 19.
       */
      public final int randomInjuryType(boolean ignore)
        {
            int injuryType;
            do
            {
            // The 365 draws split 273 / 77 / 14 / 1, so ids 0-4 come about 75% of the time, 5-8
            // about 21%, 9-18 about 4%, and 19-24 only when num is exactly 364.
            int num = Math.abs(this.random.nextInt()%365);

                if (num<273)
                injuryType = Math.abs(this.random.nextInt()%5);
                else if (num<350)
                injuryType = Math.abs(this.random.nextInt()%4)+5;
                else if (num<364)
                injuryType = Math.abs(this.random.nextInt()%10)+9;
                else if (num == 364)
                injuryType = Math.abs(this.random.nextInt()%6)+19;
            else
                injuryType = 0;
            }
            while(ignore && (injuryType == 0 || injuryType == 13 || injuryType == 19));
        return injuryType;
    }

  public final int randomInjuryTypeFiltered(boolean ignore)
  {
      int injuryType;
      do
      {
      // Same weighting as randomInjuryType; with ignore set the loop redraws until the id is outside the
      // longer excluded list, so only 1-6, 8, 9, 11, 14, 16-18 and 20 can be returned.
      int num = Math.abs(this.random.nextInt()%365);

          if (num<273)
          injuryType = Math.abs(this.random.nextInt()%5);
          else if (num<350)
          injuryType = Math.abs(this.random.nextInt()%4)+5;
          else if (num<364)
          injuryType = Math.abs(this.random.nextInt()%10)+9;
          else if (num == 364)
          injuryType = Math.abs(this.random.nextInt()%6)+19;
      else
          injuryType = 0;
      }
      while(ignore && (injuryType == 0 || injuryType == 13 || injuryType == 19 || injuryType==7 || injuryType == 10 || injuryType == 12 || injuryType==15 || injuryType == 21 || injuryType == 22 || injuryType == 23 || injuryType == 24));
      return injuryType;
  }

public final int addInjury(final int club, final int playerId, final int requestedType)
    {
      // Rejects the call when the table is full, the player id is below 1, the club index is
      // negative, or the player already has a record; each case returns 0.
      if (this.injuryCount >= this.capacity)
        {
        return 0;
        }

    if (playerId < 1 || club < 0)
        {
        return 0;
        }

        if (this.injuryIndex(playerId) != -1)
        {
        return 0;
        }

    int minDays = 0;
    int maxDays = 0;
        short injuryType;

        // -1 and -3 draw an unfiltered injury type, -2 draws from the filtered set, and any other value
        // is used directly as the injury type.
        if (requestedType == -1 || requestedType == -3)
        injuryType = (short)this.randomInjuryType(false);
        else if (requestedType == -2)
        injuryType = (short)this.randomInjuryTypeFiltered(true);
        else
        injuryType = (short)requestedType;

        this.dispatchEvent(playerId, 35, 0, 1);

        this.injuries[this.injuryCount][0] = (short)playerId;             //PLAYER ID

    this.injuries[this.injuryCount][1] = injuryType; //INJURY TYPE

        minDays = Integer.parseInt(this.getTextAt(8, injuryType, 1)); //MIN DAYS
        maxDays = Integer.parseInt(this.getTextAt(8, injuryType, 2)); //MAX DAYS


    // The offset is taken modulo (maxDays-minDays), so the result lies in [minDays, maxDays-1] and
    // maxDays itself is never drawn; equal bounds give a zero divisor and throw
    // ArithmeticException. Example: min 10, max 15 yields 10 to 14.
    this.injuries[this.injuryCount][2] = (short)(minDays + Math.abs(this.random.nextInt()%(maxDays-minDays))); //DAYS OUT


        // Another club's record gets a task only when its drawn value exceeds 90; the selected
        // club gets one only when the injury type came from the filtered draw (-2).
        if (this.injuries[this.injuryCount][2]>90 && club != this.userClub)
        {
            this.clubs[club].addTask(5, 11, injuryType, -1, playerId, this.injuries[this.injuryCount][2]);
        }

    if (club == this.userClub && requestedType == -2)
        {
          this.clubs[club].addTask(5, 11, injuryType, -1, playerId, this.injuries[this.injuryCount][2]);
        }


        // The band written to property 15 follows the drawn value: below 7 gives 5, 7 to 20 gives
        // 4, 21 to 34 gives 3, 35 to 48 gives 2, 49 to 62 gives 1 and 63 or more gives 0.
        if (this.injuries[this.injuryCount][2]<7)
        {
         	this.setProperty(playerId, 15 ,5);
        }
        else if (this.injuries[this.injuryCount][2]>=7 && this.injuries[this.injuryCount][2]<21)
        {
         	this.setProperty(playerId, 15 ,4);
        }
        else if (this.injuries[this.injuryCount][2]>=21 && this.injuries[this.injuryCount][2]<35)
        {
       		this.setProperty(playerId, 15 ,3);
        }
        else if (this.injuries[this.injuryCount][2]>=35 && this.injuries[this.injuryCount][2]<49)
        {
          	this.setProperty(playerId, 15 ,2);
        }
        else if (this.injuries[this.injuryCount][2]>=49 && this.injuries[this.injuryCount][2]<63)
        {
         	this.setProperty(playerId, 15 ,1);
        }
        else if (this.injuries[this.injuryCount][2]>=63)
        {
 		    	this.setProperty(playerId, 15 ,0);
        }

  // The count grows only after every column of the new row is filled, so injuryIndex never sees a
  // partly written row.
  this.injuryCount++;

        // -3 asks for the record's index instead of its injury type
    if (requestedType != -3)
            return this.injuries[this.injuryCount-1][1];
        else
        return this.injuryCount-1;
    }



  public final void rollInjuries(int club)
    {
        // Stops on a negative index or one above leagueClubCount + foreignClubCount + lowerClubCount; that upper
        // bound is itself accepted.
        if (club > this.leagueClubCount + this.foreignClubCount + this.lowerClubCount || club < 0) { return; }

        int minDays = 0;
        int maxDays = 0;
        for (int slot = 0; slot<this.clubs[club].count; slot++)
        {
        // Each slot has a 1 in 512 chance per call to start a record, and slots that already hold
        // one are skipped.
        if (Math.abs(this.random.nextInt()%512)==0)
            {
                if (this.injuryIndex(this.clubs[club].getPlayerId(slot)) == -1)
                {

                    final short injuryType = (short)this.randomInjuryType(false);

                    // A full table or an injury type outside 0-24 ends the whole scan, not just this
                    // slot.
                    if (this.injuryCount >= this.capacity || injuryType <0 || injuryType > 24)
                        return;

                    this.dispatchEvent(this.clubs[club].getPlayerId(slot), 35, 0, 1);


                    this.injuries[this.injuryCount][0] = this.clubs[club].getPlayerId(slot);              //PLAYER ID

                    this.injuries[this.injuryCount][1] = injuryType; //INJURY TYPE

                    minDays = Integer.parseInt(this.getTextAt(8, injuryType, 1)); //MIN DAYS
                    maxDays = Integer.parseInt(this.getTextAt(8, injuryType, 2)); //MAX DAYS


          this.injuries[this.injuryCount][2] = (short)(minDays + Math.abs(this.random.nextInt()%(maxDays-minDays))); //DAYS OUT


                    // Same banding as addInjury: below 7 sets 5, 7 to 20 sets 4, 21 to 34 sets 3,
                    // 35 to 48 sets 2, 49 to 62 sets 1 and 63 or more sets 0.
                    if (this.injuries[this.injuryCount][2]<7)
                    {
                         this.setProperty(this.injuries[this.injuryCount][0], 15 ,5);
                    }
                    else if (this.injuries[this.injuryCount][2]>=7 && this.injuries[this.injuryCount][2]<21)
                    {
                          this.setProperty(this.injuries[this.injuryCount][0], 15 ,4);
                    }
                    else if (this.injuries[this.injuryCount][2]>=21 && this.injuries[this.injuryCount][2]<35)
                    {
                          this.setProperty(this.injuries[this.injuryCount][0], 15 ,3);
                    }
                    else if (this.injuries[this.injuryCount][2]>=35 && this.injuries[this.injuryCount][2]<49)
                    {
                           this.setProperty(this.injuries[this.injuryCount][0], 15 ,2);
                    }
                    else if (this.injuries[this.injuryCount][2]>=49 && this.injuries[this.injuryCount][2]<63)
                    {
                           this.setProperty(this.injuries[this.injuryCount][0], 15 ,1);
                    }
                    else if (this.injuries[this.injuryCount][2]>=63)
                    {
                          this.setProperty(this.injuries[this.injuryCount][0], 15 ,0);
                    }




                    // The task is always added to the selected club, even when the record
                    // belongs to another club whose drawn value exceeds 90.
                    if (club == this.userClub || this.injuries[this.injuryCount][2]>90)
                    {
                        this.clubs[this.userClub].addTask(5, 11, injuryType, -1, this.clubs[club].getPlayerId(slot), this.injuries[this.injuryCount][2]);
                    }

                    this.injuryCount++;
                }
            }
        }
    }


  public final boolean hasQueued(final int playerId)
	{
    	for (int x=0; x<30; x++)
			if (this.queue[x]==playerId)
        		return true;

        return false;
    }

	public final void enqueue(final int playerId)
	{
    	// The scan covers all 30 positions, including unused ones, so a duplicate anywhere is
    	// refused; a full queue silently drops the new id.
    	for (int x=0; x<30; x++)
			if (this.queue[x]==playerId)
        		return;

    	if (this.queueLength<30)
		{
        	this.queue[this.queueLength]=(short)playerId;
      		this.queueLength++;
    	}
    }

	public final void dequeue(final int playerId)
	{
    	int i;
    	for (int x=0; x<30; x++)
		{
        	if (this.queue[x]==playerId)
			{
            	// Later ids shift down one place and the last position becomes -1. The count drops
            	// once per matching position.
            	for (i=x; i<29; i++)
            		this.queue[i]=this.queue[i+1];
                this.queue[29]=-1;
            	this.queueLength--;
            }
     	}
    }

	public final void ageTimers()
	{
    	int x, i;
    	// All timers count down first; a second pass then removes the ones at zero or below.
    	for (x=0; x<this.taskTimerCount; x++)
        	this.taskTimers[x][2]--;

    	for (x=0; x<this.taskTimerCount; x++)
		{
        	if (this.taskTimers[x][2]<=0)
            {
            	// Removing an entry moves the next one into position x, so x is stepped back to
            	// check that moved entry too.
            	for (i=x; i<this.taskTimerCount-1; i++)
                {
                	this.taskTimers[i][0]=this.taskTimers[i+1][0];
                	this.taskTimers[i][1]=this.taskTimers[i+1][1];
                	this.taskTimers[i][2]=this.taskTimers[i+1][2];
                }
                this.taskTimers[this.taskTimerCount-1][0]=-1;
                this.taskTimers[this.taskTimerCount-1][1]=-1;
                this.taskTimers[this.taskTimerCount-1][2]=-1;
                x--;
                this.taskTimerCount--;
            }
        }
    }

	public final void addTimer(final int type, final int id, final int value)
	{
    	if (this.taskTimerCount<this.capacity)
    	{
        	this.taskTimers[this.taskTimerCount][0]=(byte)type;
            this.taskTimers[this.taskTimerCount][1]=(byte)id;
            // Each field is stored as a byte, so type, id and value must fit in -128..127.
            this.taskTimers[this.taskTimerCount][2]=(byte)value;
        	this.taskTimerCount++;
     	}
    }

	public final int timerValue(final int type, final int id)
	{
    	int x;
    	for (x=0; x<this.taskTimerCount; x++)
			if (this.taskTimers[x][0] == type && this.taskTimers[x][1] == id)
            	return this.taskTimers[x][2];
     	return -1;
    }

	public final void tickSuspensions(final int club)
	{
	int i, x;

    	// Only schedules of the given owner count down; a schedule ends only when its counter is
    	// exactly 0, so one that starts at 0 or below is never removed.
    	for (x=0; x<this.suspensionCount; x++)
        	if (this.suspensions[x][1]==club)
        	this.suspensions[x][2]--;

    	for (x=0; x<this.suspensionCount; x++)
		{
        	if (this.suspensions[x][2]==0)
			{
        		this.dispatchEvent(this.suspensions[x][0], 35, 1, 0);
            	// The shift runs to capacity-1, copying rows beyond suspensionCount too, and the
            	// last row keeps its values. Stepping x back rechecks the row that moved into
            	// place.
            	for (i=x; i<this.capacity-1; i++)
                {
                	this.suspensions[i][0]=this.suspensions[i+1][0];
                	this.suspensions[i][1]=this.suspensions[i+1][1];
               		this.suspensions[i][2]=this.suspensions[i+1][2];
                }

                x--;
                this.suspensionCount--;
            }
        }
    }

	public final void addSuspension(final int playerId, final int club, final int matches)
	{
    	if (this.suspensionCount < this.capacity)
    	{
        	this.suspensions[this.suspensionCount][0]=(short)playerId;
        	this.suspensions[this.suspensionCount][1]=(short)club;
                this.suspensions[this.suspensionCount][2] = (short)matches;

        this.dispatchEvent(playerId, 35, 1, 1);


    		if (club==this.userClub)
        	{
                	this.clubs[this.userClub].addTask(11, 13, matches, -1, playerId, -1);
                }


        	this.suspensionCount++;
    	}
    }

	public final int suspensionLeft(final int playerId)
	{
    	int x;
    	for (x=0; x<this.suspensionCount; x++)
			if (this.suspensions[x][0]==playerId)
            	return this.suspensions[x][2];

        return -1;
    }

	public final void removeCooldowns(final int playerId)
	{
    	int x, i;

    	// The scan runs over the whole capacity, not only cooldownIndex, and every matching entry
    	// is removed after its event is sent.
    	for (x=0; x<this.capacity; x++)
		{
        	if (this.cooldowns[x][0] == playerId)
			{
            	this.dispatchEvent(playerId, 35, 5, 0);
            	for (i=x; i<this.cooldownIndex-1; i++)
                {
                	this.cooldowns[i][0]=this.cooldowns[i+1][0];
                	this.cooldowns[i][1]=this.cooldowns[i+1][1];
               		this.cooldowns[i][2]=this.cooldowns[i+1][2];
                }
                this.cooldowns[this.cooldownIndex-1][0]=-1;
                this.cooldowns[this.cooldownIndex-1][1]=-1;
                this.cooldowns[this.cooldownIndex-1][2]=-1;
                this.cooldownIndex--;
            }
  		}
    }

	public final void setEffect(final int playerId, final int club, final int value)
	{
    	int x;
    	// An existing entry only gets its value replaced
    	for (x=0; x<this.cooldownIndex; x++)
			if (this.cooldowns[x][0]==playerId)
        {
        	this.cooldowns[x][2]=(short)value;
        	return;
        }

    	// A new entry is added only when space remains; a full table drops it without an event.
    	if (this.cooldownIndex < this.capacity)
    	{
        	this.cooldowns[this.cooldownIndex][0]=(short)playerId;
        	this.cooldowns[this.cooldownIndex][1] = (short)club;
                this.cooldowns[this.cooldownIndex][2] = (short)value;

        this.dispatchEvent(playerId, 35, 5, 1);

        	this.cooldownIndex++;
      	}
    }

	public final int effectValue(final int playerId)
	{
    	int x;
    	for (x=0; x<this.cooldownIndex; x++)
			if (this.cooldowns[x][0]==playerId)
            	return this.cooldowns[x][2];

        return -1;
	}

  public final int injuryIndex(final int playerId)
    {
        for (int x = 0; x<this.injuryCount; x++)
            if (this.injuries[x][0] == playerId)
                return x;

        return -1;
    }


  // A value of -1 clears the matching slots, any other value is stored in them
  public final void updateSlotsById(int playerId, int newClub)
    {
        // Covers a 12 by 22 table and clears only column 0 of matching cells, which stops them
        // from matching later calls.
        for (int y = 0; y<12; y++)
            for (int x = 0; x<22; x++)
                if (this.nationalSquads[y][x][0]==playerId)
                    if (newClub==-1) this.nationalSquads[y][x][0] = -1;
                    else
                this.nationalSquads[y][x][1] = (short)newClub;
    }


  public final void setSlotValue(int playerId, int club, boolean replace, int newClub)
    {
        // The outer loop over x never indexes anything, so each matching userLabel row is handled
        // 12 times. A redrawn owner of -1 is replaced with 0.
        for (int x = 0; x<12; x++)
            for (int y = 0; y<11; y++)
                if (this.midlet.canvas.userLabel[y][0] == playerId)
                {
                    if (replace || newClub == -1) { this.midlet.canvas.userLabel[y][0] = (short)this.clubs[club].pickRandomPlayer(); if (this.midlet.canvas.userLabel[y][0]==-1) this.midlet.canvas.userLabel[y][0] = 0; }
                    else this.midlet.canvas.userLabel[y][1] = (short)newClub;
                }
    }


    public final void purgeInjuries()
    {
        for (int x = 0; x<this.injuryCount; x++)
        {
            // Records with an id below 1 are removed; stepping x back rechecks the record that
            // shifted into position x.
            if (this.injuries[x][0] < 1)
            {
                for (int i = x; i<this.injuryCount-1; i++)
                {
                    this.injuries[i][0] = this.injuries[i+1][0];
                    this.injuries[i][1] = this.injuries[i+1][1];
                    this.injuries[i][2] = this.injuries[i+1][2];
                }
                this.injuries[this.injuryCount-1][0] = -1;
                this.injuries[this.injuryCount-1][1] = -1;
                this.injuries[this.injuryCount-1][2] = -1;
                this.injuryCount--;
                x--;
            }
        }
    }


  public final void updateInjuriesAndFitness()
    {

        for (int x = 0; x<this.injuryCount; x++)
        {
            // A record expires when its counter reaches exactly 0; it then sends its event,
            // notifies the selected player if it holds the cell, and is removed with x stepped
            // back.
            this.injuries[x][2]--;

            if (this.injuries[x][2] == 0)
            {
                this.dispatchEvent(this.injuries[x][0], 35, 0, 0);


                if (this.indexOfCell(this.userClub, this.injuries[x][0]) != -1)
                {

                        this.clubs[this.userClub].addTask(11, 14, -1, -1, this.injuries[x][0], this.injuries[x][1]);
                }

                for (int i = x; i<this.injuryCount-1; i++)
                {
                    this.injuries[i][0] = this.injuries[i+1][0];
                    this.injuries[i][1] = this.injuries[i+1][1];
                    this.injuries[i][2] = this.injuries[i+1][2];
                }
                this.injuries[this.injuryCount-1][0] = -1;
                this.injuries[this.injuryCount-1][1] = -1;
                this.injuries[this.injuryCount-1][2] = -1;
                this.injuryCount--;
                x--;
            }
        }



        final int ownerId = this.userClub;

        final int[] activeCounts = new int[4];
        final int[] ranges = new int[4];
        int change = 0;
        int num2;
        int num3;

        // The fewer cells of a row differ from 5, the wider the random range of that group
        for (num2 = 0; num2<4; num2++)
        {
            for (num3 = 0; num3<6; num3++)
                if (this.trainingPlan[num2][num3] != 5)
                    activeCounts[num2]++;
            // Six cells differing from 5 give a range of 1, and none gives 7. The change drawn
            // later is range-1-k for k in 0..range-1, so a range of 7 yields -0..6 in effect
            // values 6 down to 0.
            if (activeCounts[num2] == 0)
                ranges[num2] = 7;
            else if (activeCounts[num2] == 1)
                ranges[num2] = 6;
            else if (activeCounts[num2] == 2)
                ranges[num2] = 5;
            else if (activeCounts[num2] == 3)
                ranges[num2] = 4;
            else if (activeCounts[num2] == 4)
                ranges[num2] = 3;
            else if (activeCounts[num2] == 5)
                ranges[num2] = 2;
            else if (activeCounts[num2] == 6)
                ranges[num2] = 1;
        }

        for (num2 = 0; num2<this.clubs[ownerId].count; num2++)
        {
              // Only slots whose value under property 35 is 0 are adjusted.
              if (this.queryValue(this.clubs[ownerId].getPlayerId(num2),35,ownerId,0)==0)
              {
            num3 = this.positionGroupOf(this.clubs[ownerId].getPlayerPosition(num2));
            change = ranges[num3]-Math.abs(this.random.nextInt()%ranges[num3])-1;

            this.addToProperty(this.clubs[ownerId].getPlayerId(num2),  15 ,change);

            // Property 15 below 6 raises event 37 with state 1; otherwise it clears it.
            if (this.getIntProperty(this.clubs[ownerId].getPlayerId(num2),15)< 6)
              this.dispatchEvent(this.clubs[ownerId].getPlayerId(num2),37, 1, 1);
            else this.dispatchEvent(this.clubs[ownerId].getPlayerId(num2),37, 1, 0);

        }
    }
  }

  public final int positionGroupOf(int position)
        {
            int positionGroup = 0;

            // Position 6 belongs to group 1 and position 5 to group 2; 0 and negative positions give group 0.
            if (position >= 1 && position <= 4 || position == 6) positionGroup = 1;
            else if (position >= 7 && position <= 12 || position == 5) positionGroup = 2;
            else if (position >= 13) positionGroup = 3;

        return positionGroup;
    }


 public final boolean hasEntry(final int playerId)
    {
         for (int x = 0; x<this.transferListCount; x++)
              if (this.transferList[x][1] == playerId)
      return true;

      return false;
  }

  // When the table is full, the first entry not owned by the selected player makes room
  public final void addEntry(final int club, final int playerId, final boolean money)
    {
        // One row is always kept free, so transferListCount stays below capacity-1 on this branch.
        if (this.transferListCount < this.capacity-1)
        {
            this.transferList[this.transferListCount][0] = (short)club;
            this.transferList[this.transferListCount][1] = (short)playerId;

            if (!money) this.dispatchEvent(this.transferList[this.transferListCount][1],35, 6, 1);
            else
            {
                this.dispatchEvent(this.transferList[this.transferListCount][1],35, 3, 1);
                this.dispatchEvent(this.transferList[this.transferListCount][1],35, 6, 1);
            }

            this.transferListCount++;
        }
        else
         for (int x = 0; x<this.capacity; x++)
          if (this.transferList[x][0] != this.userClub)
              {
                  this.removeEntry(this.transferList[x][1]);

                  this.transferList[this.transferListCount][0] = (short)club;
                  this.transferList[this.transferListCount][1] = (short)playerId;

                  if (!money) this.dispatchEvent(this.transferList[this.transferListCount][1],35, 6, 1);
                    else
                    {
                      this.dispatchEvent(this.transferList[this.transferListCount][1],35, 3, 1);
                      this.dispatchEvent(this.transferList[this.transferListCount][1],35, 6, 1);
                    }

                this.transferListCount++;
                x = this.capacity + 2;
              }
      }



 public final void removeEntry(final int playerId)
    {
       for (int x = 0; x<this.transferListCount; x++)
       {
        if (this.transferList[x][1] == playerId)
            {
             // Both events are cleared for every removed entry, whether or not it was added with
             // money.
             this.dispatchEvent(this.transferList[x][1],35, 6, 0);
                this.dispatchEvent(this.transferList[x][1],35, 3, 0);

                for (int i = x; i<this.transferListCount-1; i++)
                {
                    this.transferList[i][0] = this.transferList[i+1][0];
                    this.transferList[i][1] = this.transferList[i+1][1];
                }
                this.transferList[this.transferListCount-1][0] = -1;
                this.transferList[this.transferListCount-1][1] = -1;
                this.transferListCount--;
            }
        }
    }

  public final void addWealth(final int club)
  {

		// With level L the amount is (random 0..7-L-1 plus 8-L) million; for L = 5 it is 3 to 5
		// million. A level of 8 or more makes the divisor zero or negative.
		final int amount = (Math.abs(this.random.nextInt()%(8 - this.clubs[club].getLevel())) + (8 - this.clubs[club].getLevel())) * 1000000;

        this.clubs[club].budgets[3] += amount;
        this.clubs[club].balance += amount;

      	// The score is stored in units of 10000, so 3000000 becomes 300.
      	this.clubs[club].score = (short)(amount/10000);


if (club == this.userClub) this.clubs[club].addTask(1, 19, -1, club, -1, amount/10000);


    }


  public final void replaceManager(final int club)
  {

// The selected club is never renewed.
if (club==this.userClub)
    	return;

		final byte oldManager = this.clubs[club].managerId;

    	final int newManager = this.freeManagerId();

       this.clubs[club].managerId = (byte)newManager;

      this.clubs[club].setAttributeHigh(5);

      this.clubs[club].setSkillLow(7);

      this.clubs[club].setSkillHigh(6);

      this.clubs[club].setAttributeLow(6);

     // The task records the old manager id and the new one drawn by freeManagerId.
     this.clubs[this.userClub].addTask(14, 5, club, oldManager, newManager, -1);
	}

    public final int freeManagerId()
    {
        final boolean[] free = new boolean[100];
        for (int x = 0; x<100; x++)
            free[x] = true;
        // Every player's flag must be between 0 and 99, because it marks that index as taken.
        for (int y = 0; y<this.leagueClubCount + this.foreignClubCount + this.lowerClubCount; y++)
            free[this.clubs[y].managerId] = false;
        final int[] candidates = new int[20];
        int count = 0;
        // Only ids 0 to 97 are candidates, and at most 20 free ids fit; more than 20 overflow the
        // array, and none leaves count at 0, which makes the modulo divide by zero.
        for (int z = 0; z<98; z++)
            if (free[z])
            {
                candidates[count] = z;
                count++;
            }
        return candidates[Math.abs(this.random.nextInt()%count)];

    }

    // Every slot copies its fields from the stored profile; the slot at nameIndex writes this board's own data instead
    public final String encodeState(final boolean empty)
    {
      	// The read position is reset whenever state is encoded.
      	this.readPos = 0;

        String text = "";

        for (int x = 0; x<6; x++)
        {
            // nextField is still called for the board's own slot so that every slot reads the
            // same number of fields, keeping the other slots in step.
            if (x == this.midlet.canvas.nameIndex) { text += this.managerName + ","; this.nextField(this.midlet.canvas.profileText); }
            else text += this.nextField(this.midlet.canvas.profileText) + ",";
        }

        for (int x = 0; x<6; x++)
        {
            if (x == this.midlet.canvas.nameIndex) { text += this.stepState + ","; this.nextField(this.midlet.canvas.profileText); }
            else text += this.nextField(this.midlet.canvas.profileText) + ",";
        }

        for (int x = 0; x<6; x++)
        {
            // This board contributes two fields from row 99, matching the two bonus fields written
            // for every other slot.
            if (x == this.midlet.canvas.nameIndex) { text += this.managerFlagBits[99][0] + ","; text += this.managerFlagBits[99][1] + ","; this.nextField(this.midlet.canvas.profileText); this.nextField(this.midlet.canvas.profileText); }
            else { text += this.nextField(this.midlet.canvas.profileText) + ","; text += this.nextField(this.midlet.canvas.profileText) + ","; }
        }


        for (int i = 0; i<6; i++)
        {
            if (i == this.midlet.canvas.nameIndex)
            {
                // Fields inside the board's own record use ~ so that the commas only separate
                // slots; the honours text has its commas replaced for the same reason.
                text += this.userClub + "~" + this.managerRecords[99][0] + "~" + this.managerRecords[99][1] + "~" + this.managerRecords[99][2] + "~";

                text += this.byteCubeToString(this.honours).replace( ',', '~' ) + ",";

                // An empty board writes five empty fields but still reads six, matching the
                // non-empty branch, which writes five and discards one.
                if (empty)
                {
                    text += "," + "," + "," + "," + ",";

                                this.nextField(this.midlet.canvas.profileText);
                                this.nextField(this.midlet.canvas.profileText);
                         this.nextField(this.midlet.canvas.profileText);
                                this.nextField(this.midlet.canvas.profileText);
                                this.nextField(this.midlet.canvas.profileText);
                                this.nextField(this.midlet.canvas.profileText);
                }
                else
                {
            text += this.nextField(this.midlet.canvas.profileText) + ",";
                text += this.nextField(this.midlet.canvas.profileText) + ",";
                text += this.nextField(this.midlet.canvas.profileText) + ",";
                text += this.nextField(this.midlet.canvas.profileText) + ",";
                text += this.nextField(this.midlet.canvas.profileText) + ",";

                         this.nextField(this.midlet.canvas.profileText);
                }
            }
            else
            {
                text += this.nextField(this.midlet.canvas.profileText) + ",";
                text += this.nextField(this.midlet.canvas.profileText) + ",";
                text += this.nextField(this.midlet.canvas.profileText) + ",";
                text += this.nextField(this.midlet.canvas.profileText) + ",";
                text += this.nextField(this.midlet.canvas.profileText) + ",";
                text += this.nextField(this.midlet.canvas.profileText) + ",";
            }
        }

        return text;
    }


    /**
     * Holds the whole game state and moves it to and from the RMS record stores "saveprofile",
     * "hallfame" and the numbered "sv<n>" stores.
     */

    /**
     * The default ",,,,," gives empty fields when the store or record is missing.
     */
    public final void loadSaveProfile() {
        String stored = ",,,,,";
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("saveprofile", true);
            stored = new String(store.getRecord(1));
            store.closeRecordStore();
        } catch (Exception e) {
            try {
                store.closeRecordStore();
            } catch (Exception ignored) {
            }
        }
        this.midlet.canvas.profileText = stored;
    }

    /**
     * An update is tried first. If record 1 is missing, the second pass creates the store if
     * needed and adds it. If the store is missing, store stays null and close throws, which is
     * swallowed.
     */
    public final void saveProfile(boolean fullSave) {
        boolean saved = false;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("saveprofile", false);
            String data = this.encodeState(fullSave);
            store.setRecord(1, data.getBytes(), 0, data.getBytes().length);
            store.closeRecordStore();
            saved = true;
        } catch (Exception e) {
            try {
                store.closeRecordStore();
            } catch (Exception ignored) {
            }
        }

        // the record does not exist yet, so add it instead
        if (!saved) {
            try {
                store = RecordStore.openRecordStore("saveprofile", true);
                String retryData = this.encodeState(fullSave);
                store.addRecord(retryData.getBytes(), 0, retryData.getBytes().length);
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public final void loadHallFame() {
        // The default is a comma-terminated row of zeros, used when no hall-of-fame record exists.
        String stored = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,";
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("hallfame", false);
            stored = new String(store.getRecord(1));
            store.closeRecordStore();
        } catch (Exception e) {
            try {
                store.closeRecordStore();
            } catch (Exception ignored) {
            }
        }

        this.hallFame = stored;
    }

    public final void saveHallFame() {
        boolean saved = false;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("hallfame", false);
            String data = this.hallFame;
            store.setRecord(1, data.getBytes(), 0, data.getBytes().length);
            store.closeRecordStore();
            saved = true;
        } catch (Exception e) {
            try {
                store.closeRecordStore();
            } catch (Exception ignored) {
            }
        }

        // the record does not exist yet, so add it instead
        if (!saved) {
            try {
                store = RecordStore.openRecordStore("hallfame", true);
                String retryData = this.hallFame;
                store.addRecord(retryData.getBytes(), 0, retryData.getBytes().length);
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resets the write cursor to store 0, record 1, and then serializes. The fields are reset
     * again afterwards so that a later read starts from the beginning.
     */
    public final void resetState() {
        this.recordNumber = 1;
        this.storeNumber = 0;
        this.readPos = 0;
        this.recordBuffer = "";
        this.lastToken = "";
        this.repeatCount = 0;
        this.tokenWidth = 0;
        this.serialize();
        this.recordBuffer = "";
        this.recordNumber = 1;
        this.storeNumber = 0;
        this.forceFlush = false;
    }

    /**
     * Run-length and width-prefix encoder. A token is written only when the following, different
     * token arrives, so the last token is still held in lastToken after the final call.
     */
    public final void appendToken(String token) {
        boolean wrapped = false;
        if (token.compareTo(this.lastToken) == 0) {
            ++this.repeatCount;
        } else {
            // The first token is only held back, because it may turn out to repeat. Nothing is
            // emitted until a different token arrives. Later empty tokens are written as "#0".
            if (this.lastToken.compareTo("") == 0 && this.recordBuffer.length() == 0) {
                this.lastToken = token;
                return;
            }

            String previous = this.lastToken;
            this.lastToken = token;
            String chunk = previous;
            // a repeated token is written once as {token|repeats}
            if (this.repeatCount != 0) {
                chunk = "{" + previous + "|" + Integer.toString(this.repeatCount, 36) + "}";
                // After a group the current width is the token's own length, which is also the
                // value readToken sets, so writer and reader agree on tokenWidth.
                this.tokenWidth = previous.length();
                wrapped = true;
            }

            this.repeatCount = 0;
            // a change of token length is announced as #length
            if (!wrapped) {
                int len = chunk.length();
                // a token too wide for one width digit goes as a group of no repeats
                if (len > 35) {
                    chunk = "{" + chunk + "|0}";
                    this.tokenWidth = len;
                } else if (len != this.tokenWidth) {
                    chunk = "#" + Integer.toString(len, 36) + chunk;
                    this.tokenWidth = len;
                }
            }

            // Chunks are packed into recordBuffer until the next one would reach recordCapacity
            // characters, or until forceFlush forces a flush. Only then is the buffer written as one
            // record.
            if (chunk.length() + this.recordBuffer.length() < this.recordCapacity && !this.forceFlush) {
                this.recordBuffer += chunk;
            } else {
                // The store "sv"+storeNumber is checked first, because adding to a new store must
                // create it, while an existing store takes setRecord or addRecord.
                boolean exists = this.saveExists();
                if (exists) {
                    boolean written = false;
                    RecordStore store = null;

                    try {
                        store = RecordStore.openRecordStore(
                                "sv" + this.storeNumber, false);
                        store.setRecord(this.recordNumber, this.recordBuffer.getBytes(), 0, this.recordBuffer.getBytes().length);
                        store.closeRecordStore();
                        written = true;
                    } catch (Exception e) {
                        try {
                            store.closeRecordStore();
                        } catch (Exception ignored) {
                        }
                    }

                    // setRecord fails when record recordNumber does not exist yet, so the record
                    // is appended instead. This relies on records being added in order.
                    if (!written) {
                        try {
                            store = RecordStore.openRecordStore(
                                    "sv" + this.storeNumber, false);
                            String data = this.recordBuffer;
                            store.addRecord(data.getBytes(), 0,
                                    data.getBytes().length);
                            store.closeRecordStore();
                        } catch (Exception e) {
                        }
                    }

                    // move on to the next record, and to the next store when this one is full
                    ++this.recordNumber;
                    // Each store holds at most recordsPerStore records. After that, writing goes on at
                    // record 1 of store storeNumber+1.
                    if (this.recordNumber > this.recordsPerStore) {
                        this.recordNumber = 1;
                        ++this.storeNumber;
                    }
                } else {
                    try {
                        RecordStore store = RecordStore.openRecordStore(
                                "sv" + this.storeNumber, true);
                        store.addRecord(this.recordBuffer.getBytes(), 0, this.recordBuffer.getBytes().length);
                        store.closeRecordStore();
                    } catch (Exception e) {
                    }

                    // Creating a store adds record 1, so the next flush goes to record 2.
                    this.recordNumber = 2;
                }

                // The buffer restarts with the chunk that did not fit, so no token is lost across
                // records.
                this.recordBuffer = chunk;
            }
        }
    }

    /**
     * Opens the store without creating it. An open failure means no store, and the null close that
     * follows is swallowed.
     */
    public final boolean saveExists() {
        boolean exists = false;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(
                    "sv" + this.storeNumber, false);
            store.closeRecordStore();
            exists = true;
        } catch (Exception e) {
            try {
                store.closeRecordStore();
            } catch (Exception ignored) {
            }
        }

        return exists;
    }

    /**
     * Rewinds to store 0, record 1 and reloads the state from there. Then the records are purged.
     */
    public final void resetSaves() {
        this.recordBuffer = "";
        this.recordNumber = 1;
        this.storeNumber = 0;
        this.readPos = 0;
        this.repeatCount = 0;
        this.loadGameState();
        this.readPos = 0;
        this.recordBuffer = "";
        this.recordNumber = 1;
        this.lastToken = "";
        this.purgeInjuries();
    }

    /**
     * Comma-separated field reader that uses readPos as its cursor. An empty field or a missing
     * comma yields "", and the cursor still moves past one character.
     */
    public final String nextField(String data) {
        int index = data.indexOf(',', this.readPos);
        String field = "";
        if (index != -1 && index > this.readPos) {
            field = data.substring(this.readPos, index);
            this.readPos = index;
        }

        ++this.readPos;
        return field;
    }

    public final String readToken() {
        String s;
        // A pending repeat count is served before anything else, so each call returns the token of
        // the last {token|count} group again until the count reaches zero.
        if (this.repeatCount != 0) {
            --this.repeatCount;
            s = this.lastToken;
        } else {
            // load the next saved record once the current one is used up
            if (this.recordBuffer.compareTo("") == 0
                    || this.readPos >= this.recordBuffer.length()) {
                RecordStore store = null;

                try {
                    // The next store is entered once recordNumber passes recordsPerStore, which mirrors the
                    // rollover used when the tokens are written.
                    if (this.recordsPerStore < this.recordNumber) {
                        this.recordNumber = 1;
                        ++this.storeNumber;
                    }

                    store = RecordStore.openRecordStore(
                            "sv" + this.storeNumber, false);
                    this.recordBuffer = new String(
                            store.getRecord(this.recordNumber));
                    store.closeRecordStore();
                } catch (Exception e) {
                    try {
                        store.closeRecordStore();
                    } catch (Exception ignored) {
                    }
                }

                // recordNumber advances even when the open or read failed. In that case recordBuffer keeps
                // its old text and readPos restarts at 0, so the old record is read again.
                ++this.recordNumber;
                this.readPos = 0;
            }

            // A '#' prefix carries the new token width as one base-36 digit, which allows widths 0
            // to 35; a longer token is written as a group.
            if (this.recordBuffer.charAt(this.readPos) == '#') {
                this.tokenWidth = Integer.parseInt(""
                        + this.recordBuffer.charAt(this.readPos + 1), 36);
                this.readPos += 2;
            } else if (this.recordBuffer.charAt(this.readPos) == '{') {
                int index = this.recordBuffer.indexOf('|', this.readPos);
                this.lastToken = this.recordBuffer.substring(
                        this.readPos + 1, index);
                this.repeatCount = Integer.parseInt(this.recordBuffer
                        .substring(index + 1, this.recordBuffer.indexOf('}',
                                index)), 36);
                this.tokenWidth = this.lastToken.length();
                this.readPos = this.recordBuffer.indexOf('}', this.readPos) + 1;
                return this.lastToken;
            }

            // A plain token is exactly tokenWidth characters wide, taken from the last '#' or '{'
            // group. A fixed-width run therefore needs no separators.
            s = this.recordBuffer.substring(this.readPos,
                    this.readPos + this.tokenWidth);
            this.readPos += this.tokenWidth;
        }
        return s;
    }

    /**
     * A base-36 count is followed by that many values. out must hold at least count entries,
     * because its size is not checked.
     */
    public final byte[] readByteArray(byte[] out) {
        int count = Integer.parseInt(this.readToken(), 36);
        for (int i = 0; i < count; ++i) {
            out[i] = (byte) Integer.parseInt(this.readToken(), 36);
        }
        return out;
    }

    /**
     * Dimensions are read before the values, and out must be at least rows by cols.
     */
    public final byte[][] readByteMatrix(byte[][] out) {
        int rows = Integer.parseInt(this.readToken(), 36);
        int cols = Integer.parseInt(this.readToken(), 36);

        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                out[r][c] = (byte) Integer.parseInt(this.readToken(), 36);
            }
        }

        return out;
    }

    public final int[][] readIntMatrix(int[][] out) {
        int rows = Integer.parseInt(this.readToken(), 36);
        int cols = Integer.parseInt(this.readToken(), 36);

        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                out[r][c] = Integer.parseInt(this.readToken(), 36);
            }
        }

        return out;
    }

    public final String[][] readStringMatrix(String[][] out) {
        int rows = Integer.parseInt(this.readToken(), 36);
        int cols = Integer.parseInt(this.readToken(), 36);

        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                out[r][c] = this.readToken();
            }
        }

        return out;
    }

    public final short[] readShortArray(short[] out) {
        int count = Integer.parseInt(this.readToken(), 36);

        for (int i = 0; i < count; ++i) {
            out[i] = (short) Integer.parseInt(this.readToken(), 36);
        }

        return out;
    }

    /**
     * If the stored length differs from out.length, null is returned and the values are not
     * consumed. That leaves the token stream misaligned for every read after it.
     */
    public final int[] readIntArray(int[] out) {
        int rows = Integer.parseInt(this.readToken(), 36);
        int[] result;

        if (out.length == rows) {
            result = out;

            for (int i = 0; i < rows; ++i) {
                out[i] = Integer.parseInt(this.readToken(), 36);
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * A null out is allocated to the stored size. A mismatched out returns null, its values are
     * left unread, and the stream is misaligned.
     */
    public final short[][] readShortMatrix(short[][] out) {
        int rows = Integer.parseInt(this.readToken(), 36);
        int cols = Integer.parseInt(this.readToken(), 36);
        if (out == null) {
            out = new short[rows][cols];
        }

        // out[0] is inspected, so an out with zero rows throws there.
        if (out.length == rows && out[0].length == cols) {
            for (int r = 0; r < rows; ++r) {
                for (int c = 0; c < cols; ++c) {
                    out[r][c] = (short) Integer.parseInt(this.readToken(), 36);
                }
            }
            return out;
        }

        return null;
    }

    /**
     * Layout: a count, then count pairs of (rows, cols), then the values slice by slice. A count
     * of -1 stands for a null cube.
     */
    public final byte[][][] readByteCube(byte[][][] out) {
        int[] dim1 = null;
        int[] dim2 = null;
        int count = Integer.parseInt(this.readToken(), 36);
        if (count == -1) {
            return null;
        } else {
            dim1 = new int[count];
            dim2 = new int[count];

            int c;
            for (c = 0; c < count; ++c) {
                dim1[c] = Integer.parseInt(this.readToken(), 36);
                dim2[c] = Integer.parseInt(this.readToken(), 36);
            }

            // A null out still has its dimensions consumed but not its values, so the stream only
            // stays aligned when the cube was empty.
            if (out != null) {
                for (c = 0; c < count; ++c) {
                    for (int r = 0; r < dim1[c]; ++r) {
                        for (int cc = 0; cc < dim2[c]; ++cc) {
                            String tok = this.readToken();
                            out[c][r][cc] = (byte) Integer.parseInt(tok, 36);
                        }
                    }
                }
            }

            return out;
        }
    }

    /**
     * This is the same layout in decimal and comma-separated, read through nextField instead of
     * readToken.
     */
    public final byte[][][] readByteCubeFrom(byte[][][] out,
            String serialized) {
        int[] dim1 = null;
        int[] dim2 = null;
        int count = Integer.parseInt(this.nextField(serialized));
        if (count == -1) {
            return null;
        } else {
            dim1 = new int[count];
            dim2 = new int[count];

            int c;
            for (c = 0; c < count; ++c) {
                dim1[c] = Integer.parseInt(this.nextField(serialized));
                dim2[c] = Integer.parseInt(this.nextField(serialized));
            }

            if (out != null) {
                for (c = 0; c < count; ++c) {
                    for (int r = 0; r < dim1[c]; ++r) {
                        for (int cc = 0; cc < dim2[c]; ++cc) {
                            String t = this.nextField(serialized);
                            out[c][r][cc] = (byte) Integer.parseInt(t);
                        }
                    }
                }
            }

            return out;
        }
    }

    public final short[][][] readShortCube(short[][][] out) {
        int[] dim1 = null;
        int[] dim2 = null;
        int count = Integer.parseInt(this.readToken(), 36);
        if (count == -1) {
            return null;
        } else {
            dim1 = new int[count];
            dim2 = new int[count];

            int c;
            for (c = 0; c < count; ++c) {
                dim1[c] = Integer.parseInt(this.readToken(), 36);
                dim2[c] = Integer.parseInt(this.readToken(), 36);
            }

            if (out != null) {
                for (c = 0; c < count; ++c) {
                    for (int r = 0; r < dim1[c]; ++r) {
                        for (int cc = 0; cc < dim2[c]; ++cc) {
                            String tok = this.readToken();
                            out[c][r][cc] = (short) Integer.parseInt(tok, 36);
                        }
                    }
                }
            }

            return out;
        }
    }

    /**
     * Fields must be read in exactly the order the serializer writes them, because the stream has
     * no names or markers and any shift corrupts everything that follows.
     */
    public final void loadGameState() {
        this.groupA.rules = this.readByteArray(this.groupA.rules);
        this.groupA.rounds = this.readByteArray(this.groupA.rounds);
        this.groupA.fixtures = this.readByteCube(this.groupA.fixtures);
        this.groupA.matchDays = this.readShortArray(this.groupA.matchDays);
        this.groupA.teams = this.readByteArray(this.groupA.teams);
        this.groupA.round = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupA.leg = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupA.matchesPlayed = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupA.index = (byte) Integer.parseInt(this.readToken(), 36);
        // The canvas progress values mark loading progress between sections.
        this.midlet.canvas.setProgress(20, false);
        this.groupB.rules = this.readByteArray(this.groupB.rules);
        this.groupB.rounds = this.readByteArray(this.groupB.rounds);
        this.groupB.fixtures = this.readByteCube(this.groupB.fixtures);
        this.groupB.matchDays = this.readShortArray(this.groupB.matchDays);
        this.groupB.teams = this.readByteArray(this.groupB.teams);
        this.groupB.round = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupB.leg = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupB.matchesPlayed = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupB.index = (byte) Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.setProgress(30, false);
        this.groupC.rules = this.readByteArray(this.groupC.rules);
        this.groupC.rounds = this.readByteArray(this.groupC.rounds);
        this.groupC.fixtures = this.readByteCube(this.groupC.fixtures);
        this.groupC.matchDays = this.readShortArray(this.groupC.matchDays);
        this.groupC.teams = this.readByteArray(this.groupC.teams);
        this.groupC.round = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupC.leg = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupC.matchesPlayed = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupC.index = (byte) Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.setProgress(40, false);
        this.groupD.rules = this.readByteArray(this.groupD.rules);
        this.groupD.rounds = this.readByteArray(this.groupD.rounds);
        this.groupD.fixtures = this.readByteCube(this.groupD.fixtures);
        this.groupD.matchDays = this.readShortArray(this.groupD.matchDays);
        this.groupD.teams = this.readByteArray(this.groupD.teams);
        this.groupD.round = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupD.leg = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupD.matchesPlayed = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupD.index = (byte) Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.setProgress(50, false);

        int i;
        String starTok;
        // "*" marks an empty slot
        for (i = 0; i < this.footballers.length; ++i) {
            if ((starTok = this.readToken()).compareTo("*") != 0) {
                if (this.footballers[i] == null)
                    this.footballers[i] = new Property(this);
                this.footballers[i].recordId = (short) Integer.parseInt(starTok, 36);
                this.footballers[i].rating = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.footballers[i].packedCounts = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.footballers[i].packedFitness = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.footballers[i].appearances = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.footballers[i].manOfMatchAwards = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.footballers[i].packedCards = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.footballers[i].assists = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.footballers[i].matchRatings = this.readShortArray(this.footballers[i].matchRatings);
                this.footballers[i].goals = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.footballers[i].lowPairs = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.footballers[i].highPairs = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.footballers[i].flags = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.footballers[i].levelFlags = (byte) Integer
                        .parseInt(this.readToken(), 36);
            } else {
                this.footballers[i] = null;
            }
        }

        for (i = 0; i < this.extraPlayers.length; ++i) {
            if ((starTok = this.readToken()).compareTo("*") != 0) {
                if (this.extraPlayers[i] == null)
                    this.extraPlayers[i] = new Property(this, i);
                this.extraPlayers[i].recordId = (short) Integer.parseInt(starTok, 36);
                this.extraPlayers[i].rating = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.extraPlayers[i].packedCounts = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.extraPlayers[i].packedFitness = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.extraPlayers[i].appearances = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.extraPlayers[i].manOfMatchAwards = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.extraPlayers[i].packedCards = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.extraPlayers[i].assists = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.extraPlayers[i].matchRatings = this.readShortArray(
                        this.extraPlayers[i].matchRatings);
                this.extraPlayers[i].goals = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.extraPlayers[i].lowPairs = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.extraPlayers[i].highPairs = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.extraPlayers[i].flags = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.extraPlayers[i].levelFlags = (byte) Integer
                        .parseInt(this.readToken(), 36);
            } else {
                this.extraPlayers[i] = null;
            }
        }

        this.extraPlayerNames = this.readStringMatrix(this.extraPlayerNames);
        this.extraPlayerColumns = this.readByteMatrix(this.extraPlayerColumns);
        this.midlet.canvas.setProgress(60, false);

        // The first leagueClubCount teams carry extra fields (topPlayers, budgets, form, attendance,
        // attributes), and the rest do not. The writer must use the same split.
        for (i = 0; i < this.clubs.length; ++i) {
            if (i < this.leagueClubCount) {
                starTok = this.readToken();
                this.clubs[i].teamId = (short) Integer.parseInt(starTok, 36);
                this.clubs[i].squad = this
                        .readShortArray(this.clubs[i].squad);
                this.clubs[i].slotIndices = this
                        .readShortArray(this.clubs[i].slotIndices);
                this.clubs[i].balance = Integer.parseInt(this.readToken(), 36);
                this.clubs[i].attributeBits = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].formation = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].tactic = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].tier = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].grade = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].managerId = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].score = (short) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].category = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].lineup = this
                        .readShortArray(this.clubs[i].lineup);
                this.clubs[i].tasks = this
                        .readShortMatrix(null);
                this.clubs[i].bitmask = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].count = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].topPlayers = this.readShortArray(
                        this.clubs[i].topPlayers);
                this.clubs[i].budgets = this.readIntArray(
                        this.clubs[i].budgets);
                this.clubs[i].form = this.readByteArray(
                        this.clubs[i].form);
                this.clubs[i].attendance = Integer.parseInt(this.readToken(), 36);
                this.clubs[i].attributes = this
                        .readByteArray(this.clubs[i].attributes);
            } else {
                this.clubs[i].teamId = (short) Integer.parseInt(this.readToken(), 36);
                this.clubs[i].squad = this
                        .readShortArray(this.clubs[i].squad);
                this.clubs[i].slotIndices = this
                        .readShortArray(this.clubs[i].slotIndices);
                this.clubs[i].balance = Integer.parseInt(this.readToken(), 36);
                this.clubs[i].attributeBits = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].formation = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].tactic = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].tier = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].grade = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].managerId = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].score = (short) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].category = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].lineup = this
                        .readShortArray(this.clubs[i].lineup);
                this.clubs[i].tasks = this
                        .readShortMatrix(null);
                this.clubs[i].bitmask = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.clubs[i].count = (byte) Integer
                        .parseInt(this.readToken(), 36);
            }
        }

        this.midlet.canvas.setProgress(85, false);
        if ((starTok = this.readToken()).compareTo("true") == 0) {
            this.finished = true;
        } else {
            this.finished = false;
        }

        this.nextRecordId = (short) Integer.parseInt(this.readToken(), 36);
        this.nextFootballerSlot = (short) Integer.parseInt(this.readToken(), 36);
        this.mode = (byte) Integer.parseInt(this.readToken(), 36);
        this.seasonDay = (short) Integer.parseInt(this.readToken(), 36);
        this.seasonIndex = Integer.parseInt(this.readToken(), 36);
        this.userClub = (byte) Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.selectedPlayer = this.userClub;
        this.trainingPlan = this.readByteMatrix(this.trainingPlan);
        this.lastFlag = (byte) Integer.parseInt(this.readToken(), 36);
        if ((starTok = this.readToken()).compareTo("true") == 0) {
            this.dayEventActive = true;
        } else {
            this.dayEventActive = false;
        }

        this.currentCompetition = (byte) Integer.parseInt(this.readToken(), 36);
        this.calendarYear = Integer.parseInt(this.readToken(), 36);
        this.leagueStandings = this.readByteArray(this.leagueStandings);
        this.awardCounters = this.readByteArray(this.awardCounters);
        this.transferMoves = this.readIntMatrix(this.transferMoves);
        this.transferMoveCount = (short) Integer.parseInt(this.readToken(), 36);
        this.transferOrders = this.readShortMatrix(this.transferOrders);
        this.transferOrderCount = (short) Integer.parseInt(this.readToken(), 36);
        this.transferList = this.readShortMatrix(this.transferList);
        this.transferListCount = (short) Integer.parseInt(this.readToken(), 36);
        this.penaltyTakers = this.readShortArray(this.penaltyTakers);
        this.favoredIndex = (short) Integer.parseInt(this.readToken(), 36);
        this.bestScore = (short) Integer.parseInt(this.readToken(), 36);
        this.injuries = this.readShortMatrix(this.injuries);
        this.injuryCount = (byte) Integer.parseInt(this.readToken(), 36);
        this.suspensions = this.readShortMatrix(this.suspensions);
        this.suspensionCount = (byte) Integer.parseInt(this.readToken(), 36);
        this.taskTimers = this.readByteMatrix(this.taskTimers);
        this.taskTimerCount = Integer.parseInt(this.readToken(), 36);
        this.cooldowns = this.readShortMatrix(this.cooldowns);
        this.cooldownIndex = Integer.parseInt(this.readToken(), 36);
        this.managerRecords = this.readShortMatrix(this.managerRecords);
        this.managerFlagBits = this.readByteMatrix(this.managerFlagBits);
        this.stepState = (byte) Integer.parseInt(this.readToken(), 36);
        this.pageState = (byte) Integer.parseInt(this.readToken(), 36);
        this.classIndex = (byte) Integer.parseInt(this.readToken(), 36);
        this.eventQueue = this.readShortMatrix(this.eventQueue);
        this.eventQueueCount = (byte) Integer.parseInt(this.readToken(), 36);
        this.enemyRanks = this.readShortArray(this.enemyRanks);
        this.setPieceTakers = this.readShortArray(this.setPieceTakers);
        this.lastIndex = (short) Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.score = Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.stage = (byte) Integer
                .parseInt(this.readToken(), 36);
        this.queue = this.readShortArray(this.queue);
        this.queueLength = (byte) Integer.parseInt(this.readToken(), 36);
        this.honours = this.readByteCube(this.honours);
        if ((starTok = this.readToken()).compareTo("true") == 0) {
            this.active = true;
        } else {
            this.active = false;
        }

        this.midlet.canvas.userLabel = this
                .readShortMatrix(this.midlet.canvas.userLabel);
        this.nationalSquads = this.readShortCube(this.nationalSquads);
        this.calendarMonth = Integer.parseInt(this.readToken(), 36);
        this.calendarDay = (byte) Integer.parseInt(this.readToken(), 36);
        this.trophyCount = (byte) Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.speedLevel = Integer.parseInt(this.readToken(), 36);
        this.managerName = this.readToken();
        this.midlet.canvas.setProgress(90, false);

        // Sorting covers leagueClubCount+foreignClubCount+lowerClubCount teams, 87 with the initial values.
        // clubs must be at least that long.
        for (i = 0; i < this.leagueClubCount + this.foreignClubCount + this.lowerClubCount; ++i) {
            this.clubs[i].sortPlayers();
        }

    }


   // Writes the whole game state as base-36 tokens, reporting progress to the canvas along the way.
   public final String serialize() {
      // The four competitions are written in the same order with the same layout: rules, rounds,
      // the fixtures cube, match days, teams, then four scalars.
      this.writeMixedArrays(null, this.groupA.rules, null, null);
      this.writeMixedArrays(null, this.groupA.rounds, null, null);
      this.writeByteCube(this.groupA.fixtures);
      this.writeMixedArrays(null, null, this.groupA.matchDays, null);
      this.writeMixedArrays(null, this.groupA.teams, null, null);
      // Scalars are written in base 36. For example, 35 becomes "z", 36 becomes "10" and -1
      // becomes "-1".
      this.appendToken(Integer.toString(this.groupA.round, 36));
      this.appendToken(Integer.toString(this.groupA.leg, 36));
      this.appendToken(Integer.toString(this.groupA.matchesPlayed, 36));
      this.appendToken(Integer.toString(this.groupA.index, 36));
      // The progress values report coarse steps to the canvas and do not affect the written
      // tokens.
      this.midlet.canvas.setProgress(20, false);
      this.writeMixedArrays(null, this.groupB.rules, null, null);
      this.writeMixedArrays(null, this.groupB.rounds, null, null);
      this.writeByteCube(this.groupB.fixtures);
      this.writeMixedArrays(null, null, this.groupB.matchDays, null);
      this.writeMixedArrays(null, this.groupB.teams, null, null);
      this.appendToken(Integer.toString(this.groupB.round, 36));
      this.appendToken(Integer.toString(this.groupB.leg, 36));
      this.appendToken(Integer.toString(this.groupB.matchesPlayed, 36));
      this.appendToken(Integer.toString(this.groupB.index, 36));
      this.midlet.canvas.setProgress(25, false);
      this.writeMixedArrays(null, this.groupC.rules, null, null);
      this.writeMixedArrays(null, this.groupC.rounds, null, null);
      this.writeByteCube(this.groupC.fixtures);
      this.writeMixedArrays(null, null, this.groupC.matchDays, null);
      this.writeMixedArrays(null, this.groupC.teams, null, null);
      this.appendToken(Integer.toString(this.groupC.round, 36));
      this.appendToken(Integer.toString(this.groupC.leg, 36));
      this.appendToken(Integer.toString(this.groupC.matchesPlayed, 36));
      this.appendToken(Integer.toString(this.groupC.index, 36));
      this.midlet.canvas.setProgress(30, false);
      this.writeMixedArrays(null, this.groupD.rules, null, null);
      this.writeMixedArrays(null, this.groupD.rounds, null, null);
      this.writeByteCube(this.groupD.fixtures);
      this.writeMixedArrays(null, null, this.groupD.matchDays, null);
      this.writeMixedArrays(null, this.groupD.teams, null, null);
      this.appendToken(Integer.toString(this.groupD.round, 36));
      this.appendToken(Integer.toString(this.groupD.leg, 36));
      this.appendToken(Integer.toString(this.groupD.matchesPlayed, 36));
      this.appendToken(Integer.toString(this.groupD.index, 36));
      this.midlet.canvas.setProgress(35, false);

      // Both the footballers and extraPlayers loops write one record per array slot, including empty slots.
      // The token count therefore follows the array length, not the number of live entries.
      int i;
      for(i = 0; i < this.footballers.length; ++i) {
         if (this.footballers[i] != null) {
            this.appendToken(Integer.toString(this.footballers[i].recordId, 36));
            this.appendToken(Integer.toString(this.footballers[i].rating, 36));
            this.appendToken(Integer.toString(this.footballers[i].packedCounts, 36));
            this.appendToken(Integer.toString(this.footballers[i].packedFitness, 36));
            this.appendToken(Integer.toString(this.footballers[i].appearances, 36));
            this.appendToken(Integer.toString(this.footballers[i].manOfMatchAwards, 36));
            this.appendToken(Integer.toString(this.footballers[i].packedCards, 36));
            this.appendToken(Integer.toString(this.footballers[i].assists, 36));
            // The history array is preceded by its own length, so records can differ in size while
            // still being read in sequence.
            this.writeMixedArrays(null, null, this.footballers[i].matchRatings, null);
            this.appendToken(Integer.toString(this.footballers[i].goals, 36));
            this.appendToken(Integer.toString(this.footballers[i].lowPairs, 36));
            this.appendToken(Integer.toString(this.footballers[i].highPairs, 36));
            this.appendToken(Integer.toString(this.footballers[i].flags, 36));
            this.appendToken(Integer.toString(this.footballers[i].levelFlags, 36));
         } else {
            // A null slot becomes the single token "*" in place of the whole record. A reader can
            // tell an empty slot from a filled one only by this first token.
            this.appendToken("*");
         }
      }

      for(i = 0; i < this.extraPlayers.length; ++i) {
         if (this.extraPlayers[i] != null) {
            this.appendToken(Integer.toString(this.extraPlayers[i].recordId, 36));
            this.appendToken(Integer.toString(this.extraPlayers[i].rating, 36));
            this.appendToken(Integer.toString(this.extraPlayers[i].packedCounts, 36));
            this.appendToken(Integer.toString(this.extraPlayers[i].packedFitness, 36));
            this.appendToken(Integer.toString(this.extraPlayers[i].appearances, 36));
            this.appendToken(Integer.toString(this.extraPlayers[i].manOfMatchAwards, 36));
            this.appendToken(Integer.toString(this.extraPlayers[i].packedCards, 36));
            this.appendToken(Integer.toString(this.extraPlayers[i].assists, 36));
            this.writeMixedArrays(null, null, this.extraPlayers[i].matchRatings, null);
            this.appendToken(Integer.toString(this.extraPlayers[i].goals, 36));
            this.appendToken(Integer.toString(this.extraPlayers[i].lowPairs, 36));
            this.appendToken(Integer.toString(this.extraPlayers[i].highPairs, 36));
            this.appendToken(Integer.toString(this.extraPlayers[i].flags, 36));
            this.appendToken(Integer.toString(this.extraPlayers[i].levelFlags, 36));
         } else {
            this.appendToken("*");
         }
      }

      this.writeGrids(this.extraPlayerNames, null, null, null);
      this.writeGrids(null, this.extraPlayerColumns, null, null);
      this.midlet.canvas.setProgress(40, false);

      // Every team is written, but only those with an index below leagueClubCount (20 unless changed) get
      // the extra trailing fields: topPlayers, budgets, form, attendance and attributes. The other teams
      // stop after count.
      for(i = 0; i < this.clubs.length; ++i) {
         if (i < this.leagueClubCount) {
            this.appendToken(Integer.toString(this.clubs[i].teamId, 36));
            this.writeMixedArrays(null, null, this.clubs[i].squad, null);
            this.writeMixedArrays(null, null, this.clubs[i].slotIndices, null);
            this.appendToken(Integer.toString(this.clubs[i].balance, 36));
            this.appendToken(Integer.toString(this.clubs[i].attributeBits, 36));
            this.appendToken(Integer.toString(this.clubs[i].formation, 36));
            this.appendToken(Integer.toString(this.clubs[i].tactic, 36));
            this.appendToken(Integer.toString(this.clubs[i].tier, 36));
            this.appendToken(Integer.toString(this.clubs[i].grade, 36));
            this.appendToken(Integer.toString(this.clubs[i].managerId, 36));
            this.appendToken(Integer.toString(this.clubs[i].score, 36));
            this.appendToken(Integer.toString(this.clubs[i].category, 36));
            this.writeMixedArrays(null, null, this.clubs[i].lineup, null);
            this.writeGrids(null, null, null, this.clubs[i].tasks);
            this.appendToken(Integer.toString(this.clubs[i].bitmask, 36));
            this.appendToken(Integer.toString(this.clubs[i].count, 36));
            this.writeMixedArrays(null, null, this.clubs[i].topPlayers, null);
            // This is the only int-array field in the team record. It goes through the ints slot
            // of writeMixedArrays and is written after the byte and short parts would have been.
            this.writeMixedArrays(null, null, null, this.clubs[i].budgets);
            this.writeMixedArrays(null, this.clubs[i].form, null, null);
            this.appendToken(Integer.toString(this.clubs[i].attendance, 36));
            this.writeMixedArrays(null, this.clubs[i].attributes, null, null);
         } else {
            this.appendToken(Integer.toString(this.clubs[i].teamId, 36));
            this.writeMixedArrays(null, null, this.clubs[i].squad, null);
            this.writeMixedArrays(null, null, this.clubs[i].slotIndices, null);
            this.appendToken(Integer.toString(this.clubs[i].balance, 36));
            this.appendToken(Integer.toString(this.clubs[i].attributeBits, 36));
            this.appendToken(Integer.toString(this.clubs[i].formation, 36));
            this.appendToken(Integer.toString(this.clubs[i].tactic, 36));
            this.appendToken(Integer.toString(this.clubs[i].tier, 36));
            this.appendToken(Integer.toString(this.clubs[i].grade, 36));
            this.appendToken(Integer.toString(this.clubs[i].managerId, 36));
            this.appendToken(Integer.toString(this.clubs[i].score, 36));
            this.appendToken(Integer.toString(this.clubs[i].category, 36));
            this.writeMixedArrays(null, null, this.clubs[i].lineup, null);
            this.writeGrids(null, null, null, this.clubs[i].tasks);
            this.appendToken(Integer.toString(this.clubs[i].bitmask, 36));
            this.appendToken(Integer.toString(this.clubs[i].count, 36));
         }
      }

      // Booleans are written as the text "true" or "false", not in base 36.
      this.appendToken((new StringBuffer()).append("").append(this.finished).toString());
      this.appendToken(Integer.toString(this.nextRecordId, 36));
      this.appendToken(Integer.toString(this.nextFootballerSlot, 36));
      this.appendToken(Integer.toString(this.mode, 36));
      this.appendToken(Integer.toString(this.seasonDay, 36));
      this.appendToken(Integer.toString(this.seasonIndex, 36));
      this.appendToken(Integer.toString(this.userClub, 36));
      this.midlet.canvas.setProgress(60, false);
      this.writeGrids(null, this.trainingPlan, null, null);
      this.appendToken(Integer.toString(this.lastFlag, 36));
      this.appendToken((new StringBuffer()).append("").append(this.dayEventActive).toString());
      this.appendToken(Integer.toString(this.currentCompetition, 36));
      this.midlet.canvas.setProgress(65, false);
      this.appendToken(Integer.toString(this.calendarYear, 36));
      this.writeMixedArrays(null, this.leagueStandings, null, null);
      this.midlet.canvas.setProgress(1, true);
      this.writeMixedArrays(null, this.awardCounters, null, null);
      this.writeGrids(null, null, this.transferMoves, null);
      this.appendToken(Integer.toString(this.transferMoveCount, 36));
      this.writeGrids(null, null, null, this.transferOrders);
      this.appendToken(Integer.toString(this.transferOrderCount, 36));
      this.writeGrids(null, null, null, this.transferList);
      this.appendToken(Integer.toString(this.transferListCount, 36));
      this.writeMixedArrays(null, null, this.penaltyTakers, null);
      this.appendToken(Integer.toString(this.favoredIndex, 36));
      this.appendToken(Integer.toString(this.bestScore, 36));
      this.writeGrids(null, null, null, this.injuries);
      this.appendToken(Integer.toString(this.injuryCount, 36));
      this.writeGrids(null, null, null, this.suspensions);
      this.appendToken(Integer.toString(this.suspensionCount, 36));
      this.midlet.canvas.setProgress(1, true);
      this.writeGrids(null, this.taskTimers, null, null);
      this.appendToken(Integer.toString(this.taskTimerCount, 36));
      this.writeGrids(null, null, null, this.cooldowns);
      this.appendToken(Integer.toString(this.cooldownIndex, 36));
      this.midlet.canvas.setProgress(75, false);
      this.writeGrids(null, null, null, this.managerRecords);
      this.writeGrids(null, this.managerFlagBits, null, null);
      this.appendToken(Integer.toString(this.stepState, 36));
      this.appendToken(Integer.toString(this.pageState, 36));
      this.appendToken(Integer.toString(this.classIndex, 36));
      this.writeGrids(null, null, null, this.eventQueue);
      this.appendToken(Integer.toString(this.eventQueueCount, 36));
      this.writeMixedArrays(null, null, this.enemyRanks, null);
      this.writeMixedArrays(null, null, this.setPieceTakers, null);
      this.appendToken(Integer.toString(this.lastIndex, 36));
      // The canvas score, stage, speed level and user label table are stored here alongside the
      // board's own fields. Their positions are fixed relative to those fields.
      this.appendToken(Integer.toString(this.midlet.canvas.score, 36));
      this.appendToken(Integer.toString(this.midlet.canvas.stage, 36));
      this.writeMixedArrays(null, null, this.queue, null);
      this.appendToken(Integer.toString(this.queueLength, 36));
      this.writeByteCube(this.honours);
      this.appendToken((new StringBuffer()).append("").append(this.active).toString());
      this.writeGrids(null, null, null, this.midlet.canvas.userLabel);
      this.writeShortCube(this.nationalSquads);
      this.appendToken(Integer.toString(this.calendarMonth, 36));
      this.appendToken(Integer.toString(this.calendarDay, 36));
      this.appendToken(Integer.toString(this.trophyCount, 36));
      this.appendToken(Integer.toString(this.midlet.canvas.speedLevel, 36));
      this.appendToken(this.managerName);
      // The literal "end" follows managerName, which is appended unencoded as the token before it.
      this.appendToken("end");
      // The tokens carry no field names, so their position is the only key. Any reordering,
      // insertion or removal in this method changes how every later token lines up.
      if (this.recordBuffer != "") {
         this.forceFlush = true;
         this.appendToken("");
      }

      this.midlet.canvas.setProgress(90, false);
      return "";
   }

   /**
    * Each non-null array is written as its length followed by its elements. A null array writes
    * nothing at all, not even a zero length, so the tokens after it move up by one whole block.
    * The blocks always come out in the order strings, bytes, shorts, ints, whatever order the
    * arguments are passed in. Every call in serialize passes exactly one non-null array.
    */
   public final void writeMixedArrays(String[] strings, byte[] bytes, short[] shorts, int[] ints) {
      int i;
      if (strings != null) {
         // Strings are written as they are, without base-36 encoding.
         this.appendToken(Integer.toString(strings.length, 36));

         for(i = 0; i < strings.length; ++i) {
            this.appendToken(strings[i]);
         }
      }

      if (bytes != null) {
         this.appendToken(Integer.toString(bytes.length, 36));

         for(i = 0; i < bytes.length; ++i) {
            this.appendToken(Integer.toString(bytes[i], 36));
         }
      }

      if (shorts != null) {
         this.appendToken(Integer.toString(shorts.length, 36));

         for(i = 0; i < shorts.length; ++i) {
            this.appendToken(Integer.toString(shorts[i], 36));
         }
      }

      if (ints != null) {
         this.appendToken(Integer.toString(ints.length, 36));

         for(i = 0; i < ints.length; ++i) {
            this.appendToken(Integer.toString(ints[i], 36));
         }
      }

   }

   // Each grid is written as its row count, the first row's length, then every cell.
   public final void writeGrids(String[][] strings, byte[][] bytes, int[][] ints, short[][] shorts) {
      int row;
      int col;
      // Output order is bytes, shorts, ints, strings. This differs from the parameter order
      // (strings, bytes, ints, shorts).
      if (bytes != null) {
         this.appendToken(Integer.toString(bytes.length, 36));
         this.appendToken(Integer.toString(bytes[0].length, 36));

         for(row = 0; row < bytes.length; ++row) {
            // Cells are written using each row's own length, while the header records only row 0's
            // length. For a 2x3 byte grid, the output is "2", "3" and then six cells.
            for(col = 0; col < bytes[row].length; ++col) {
               this.appendToken(Integer.toString(bytes[row][col], 36));
            }
         }
      }

      if (shorts != null) {
         this.appendToken(Integer.toString(shorts.length, 36));
         this.appendToken(Integer.toString(shorts[0].length, 36));

         for(row = 0; row < shorts.length; ++row) {
            for(col = 0; col < shorts[row].length; ++col) {
               this.appendToken(Integer.toString(shorts[row][col], 36));
            }
         }
      }

      if (ints != null) {
         this.appendToken(Integer.toString(ints.length, 36));
         this.appendToken(Integer.toString(ints[0].length, 36));

         for(row = 0; row < ints.length; ++row) {
            for(col = 0; col < ints[row].length; ++col) {
               this.appendToken(Integer.toString(ints[row][col], 36));
            }
         }
      }

      if (strings != null) {
         this.appendToken(Integer.toString(strings.length, 36));
         this.appendToken(Integer.toString(strings[0].length, 36));

         for(row = 0; row < strings.length; ++row) {
            for(col = 0; col < strings[row].length; ++col) {
               this.appendToken(strings[row][col]);
            }
         }
      }

   }

   /**
    * All layer shapes are written up front, before any cells. A 2-layer cube of 3x4 layers writes
    * "2", "3", "4", "3", "4" and then 24 cells, layer by layer and row by row.
    */
   public final void writeByteCube(byte[][][] cube) {
      int layer;
      int row;
      int col;
      // A null cube writes nothing, so the tokens that follow move up.
      if (cube != null) {
         this.appendToken(Integer.toString(cube.length, 36));

         for(layer = 0; layer < cube.length; ++layer) {
            this.appendToken(Integer.toString(cube[layer].length, 36));
            // Each layer must have at least one row, because row 0's length is used as that
            // layer's width.
            this.appendToken(Integer.toString(cube[layer][0].length, 36));
         }

         for(layer = 0; layer < cube.length; ++layer) {
            for(row = 0; row < cube[layer].length; ++row) {
               for(col = 0; col < cube[layer][row].length; ++col) {
                  this.appendToken(Integer.toString(cube[layer][row][col], 36));
               }
            }
         }
      }

   }

   // Same layout as writeByteCube, but as one comma-separated decimal string.
   public final String byteCubeToString(byte[][][] cube) {
      if (cube != null) {
         String text = (new StringBuffer()).append("").append(",").append(cube.length).toString();

         int layer;
         int row;
         int col;
         for(layer = 0; layer < cube.length; ++layer) {
            // As in writeByteCube, only row 0's length is recorded for each layer.
            text = (new StringBuffer()).append(text).append(",").append(cube[layer].length).append(",").append(cube[layer][0].length).toString();
         }

         for(layer = 0; layer < cube.length; ++layer) {
            for(row = 0; row < cube[layer].length; ++row) {
               for(col = 0; col < cube[layer][row].length; ++col) {
                  text = (new StringBuffer()).append(text).append(",").append(cube[layer][row][col]).toString();
               }
            }
         }

         return (new StringBuffer()).append(text).append("").toString();
      } else {
         // A null cube yields an empty string rather than null.
         return "";
      }
   }

   /**
    * This uses the same layout and the same preconditions as writeByteCube, with short cells. Each
    * layer needs at least one row.
    */
   public final void writeShortCube(short[][][] cube) {
      int layer;
      int row;
      int col;
      if (cube != null) {
         this.appendToken(Integer.toString(cube.length, 36));

         for(layer = 0; layer < cube.length; ++layer) {
            this.appendToken(Integer.toString(cube[layer].length, 36));
            this.appendToken(Integer.toString(cube[layer][0].length, 36));
         }

         for(layer = 0; layer < cube.length; ++layer) {
            for(row = 0; row < cube[layer].length; ++row) {
               for(col = 0; col < cube[layer][row].length; ++col) {
                  this.appendToken(Integer.toString(cube[layer][row][col], 36));
               }
            }
         }
      }

   }
}
