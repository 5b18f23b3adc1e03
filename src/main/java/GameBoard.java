import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

/**
 * Central game state. The constructor sizes every table and fills the slot arrays with -1, which
 * marks an empty slot; loadConfig must run before setupUnits, because setupUnits relies on
 * players, actors and cache existing.
 */
public final class GameBoard {
    int[] cache = null;
   short bestScore2;
   short appendLog;
   short depth;
   byte cellBase = 20;
   byte cellsLimit = 30;
   byte squadSize = 25;
   byte adultCount = 49;
   byte extraTeamCount = 18;
   byte tableCount = 6;
   byte alertLevel = 23;
   short nextSlot = 0;
   byte phase = 0;
   short cacheSize = 100;
   int selectedIndex = -1;
   int pendingIndex = -1;
   short lastIndex = -1;
   byte[] thresholds = new byte[]{0, 5, 8, 10};
   short[] slots = new short[]{16, 15,  3,  2, 18,  7,  8,  5, 10, 10,  9, 12, 11, 18, 17,  1,  0, 14,  4,  3};
   short[] bonuses = new short[]{16, 15,  3,  2, 18,  7,  8,  5, 10, 10,  9, 12, 11, 18, 17,  1,  0, 14,  4,  3};
   Player groupA;
   Player groupB;
   Player groupC;
   Player groupD;
   Property[] actors;
   Team[] players;
   MatchEngine state;
   Random random = new Random();
   boolean finished = true;
   boolean active = true;
   short baseCost = 1;
   short cellMinY = 461;
   short cellMaxX = 2002;
   byte[][][] cube = new byte[4][10][2];
   int actionCounter = 0;
   byte mode = 0;
   short bestValue = 0;
   byte playerIndex = 0;
   byte[] buffer = new byte[12];
   InputStream input = null;
   DataInputStream dataReader = null;
   String[] labels = new String[10];
   String[][] strings;
   String[][] textGrid = new String[6][30];
   int[][][] entryKeys;
   boolean[][] flagGrid;
   String[][] names;
   byte[][] flags;
   byte[] spareFlags;
   byte[] pendingFlags;
   byte[] stateFlags;
   byte[] loadedFlags = new byte[6];
   int[] primaryValues;
   int[] secondaryValues;
   int[] extraValues;
   String[] slotNames = new String[6];
   byte cachedIndex = -1;
   byte[][] bitGrid = new byte[4][6];
   byte lastFlag = 0;
   boolean bonusActive = false;
   byte activeLane;
   CMMIDlet midlet;
   int baseYear = 2006;
   int baseOffset = 0;
   int maxRounds = 6;
   byte actionPoints = 15;
   byte[] turnOrder;
   int[][] moveCosts;
   int[][] attackTable;
   int maxResults = 100;
   /**
    * The row counts of these tables are read from maxResults and capacity at construction, so
    * changing either field later does not resize the tables.
    */
   int[][] results = new int[this.maxResults][5];
   short capacity = 50;
   public int[][] historyLog = new int[this.capacity][5];
   short historyCount;
   short[][] eventLog = new short[this.capacity][4];
   short eventCount;
   public short[][] entries = new short[this.capacity][2];
   short orderCount;
   short favoredIndex;
   short bestScore;
   short[][] actions = new short[this.capacity][3];
   byte buffCount;
   short[][] debuffs = new short[this.capacity][3];
   byte debuffCount = 0;
   byte[][] buffTimers = new byte[this.capacity][3];
   int buffTimerCount;
   short[][] cooldowns = new short[this.capacity][3];
   int cooldownIndex;
   short[] queue = new short[30];
   byte queueLength;
   short[][] doors = new short[100][4];
   byte[][] doorFlags = new byte[100][2];
   String blankText = "";
   byte stepState;
   byte pageState;
   byte classIndex;
   byte viewState;
   short[][] eventQueue;
   byte eventQueueCount;
   short[] exits;
   short[] enemyRanks;
   short[] allyRanks;
   short[][][] scheduleGrid;
   byte[] formationWeights;
   Property[] characters;
   String[][] labels2;
   byte[][] characterStats;
   int goldAmount;
   int lives;
   int dirty;
   String hallFame;
   String endMarker;
   int level;
   int experience;
   boolean dirty2;
   int kills;
   String lastToken;
   int lastError;

   GameBoard(CMMIDlet midlet) {
      this.eventQueue = new short[8][9];
      this.eventQueueCount = 0;
      this.enemyRanks = new short[3];
      this.allyRanks = new short[3];
      this.exits = new short[10];
      this.scheduleGrid = new short[12][23][2];
      this.formationWeights = new byte[]{0, 2, 30, 88, 5, 1, 3, 57, 25, 26, 6, 55};
      this.characters = new Property[18];
      this.labels2 = new String[18][3];
      this.characterStats = new byte[18][4];
      this.dirty = 0;
      this.hallFame = "";
      this.endMarker = "";
      this.goldAmount = 5000;
      this.lives = 5;
      this.level = 1;
      this.experience = 0;
      this.dirty2 = false;
      this.kills = 0;
      this.lastToken = "";
      this.lastError = 0;

      for(int index = 0; index < 18; ++index) {
         this.characters[index] = new Property(this, index);
      }

      byte[] unusedWeights = new byte[]{1, 2, 5, 3, 6, 3};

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
               this.eventLog[row][column] = -1;
            }

            this.historyLog[row][column] = -1;
            if (column < 3) {
               this.actions[row][column] = this.debuffs[row][column] = this.buffTimers[row][column] = -1;
            }

            if (column < 2) {
               this.entries[row][column] = -1;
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
            this.cube[group][round][1] = this.cube[group][round][0] = -1;
         }
      }

      this.moveCosts = new int[5][32];
      this.attackTable = new int[2][32];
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
      // turnOrder is sized from the default cellBase. loadConfig can later change cellBase without
      // resizing this array, while processTurn indexes it from cellBase - 1 down to cellBase - 3.
      this.turnOrder = new byte[this.cellBase];
      this.entryKeys[5] = new int[this.cacheSize][3];
      // initGroups runs before state is created and before midlet is set, so nothing reached from
      // initGroups may use either one yet.
      this.initGroups();
      this.state = new MatchEngine(this);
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

      // Only the first four turnOrder entries are set to -1; the rest stay at 0, which is a valid
      // team index.
      for(table = 0; table < 4; ++table) {
         this.turnOrder[table] = -1;
      }

   }

   /**
    * Row index + 9 of text table 6 supplies the three labels and two numeric columns. Column 3
    * becomes stat 0 and column 4 becomes stat 3, which initCharacters copies into rate. parseInt
    * throws on a non-number, and the (byte) cast wraps values outside -128..127.
    */
   public final void initCharacter(int index, int slot) {
      this.labels2[index][0] = this.getTextAt(6, index + 9, 0);
      this.labels2[index][1] = this.getTextAt(6, index + 9, 1);
      this.labels2[index][2] = this.getTextAt(6, index + 9, 2);
      this.characterStats[index][0] = (byte)Integer.parseInt(this.getTextAt(6, index + 9, 3));
      this.characterStats[index][1] = (byte)slot;
      this.characterStats[index][2] = -1;
      this.characterStats[index][3] = (byte)Integer.parseInt(this.getTextAt(6, index + 9, 4));
   }

   /**
    * Characters 0 to 15 get a slot equal to their own index, while characters 16 and 17 are given
    * slots 2 and 8. Every character adds one to cellMaxX, 18 in total per call.
    */
   public final void initCharacters() {
      for(int index = 0; index < 16; ++index) {
         this.initCharacter(index, index);
         this.characters[index].rate = this.characterStats[index][3];
         this.characters[index].randomize();
         ++this.cellMaxX;
      }

      this.initCharacter(16, 2);
      this.characters[16].rate = this.characterStats[16][3];
      this.characters[16].randomize();
      ++this.cellMaxX;
      this.initCharacter(17, 8);
      this.characters[17].rate = this.characterStats[17][3];
      this.characters[17].randomize();
      ++this.cellMaxX;
   }

   /**
    * The codes 14, 308 and 154 map straight to 0, 2 and 1. Any other code above 30 with a
    * remainder of 5 mod 7 returns 3 only if a pair in groupA's current group involves playerIndex
    * and the two sides are linked through slots or share a flagsValue. Every other case returns
    * -1.
    */
   public final int checkTrade(int value) {
      if (value == 14) {
         return 0;
      } else if (value == 308) {
         return 2;
      } else if (value == 154) {
         return 1;
      } else {
         byte group = this.groupA.group;
         // group must be a real index below 38. initGroupOffsets fills 38 ranges for groupA, and
         // pairs is indexed the same way.
         if (value > 30 && value % 7 == 5 && group != -1 && group < 38) {
            for(int pair = 0; pair < this.groupA.pairs[group].length; ++pair) {
               if (this.groupA.pairs[group][pair][0] == this.playerIndex || this.groupA.pairs[group][pair][1] == this.playerIndex) {
                  if (this.slots[this.groupA.pairs[group][pair][0]] == this.groupA.pairs[group][pair][1] || this.slots[this.groupA.pairs[group][pair][1]] == this.groupA.pairs[group][pair][0]) {
                     return 3;
                  }

                  if (this.players[this.groupA.pairs[group][pair][0]].flagsValue == this.players[this.groupA.pairs[group][pair][1]].flagsValue) {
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
      Object unusedRef = null;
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

      int spareCount = 0;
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
    * alongside these values, and several of them (308, 154) equal the special codes in checkTrade.
    */
   public final void initGroupOffsets() {
      for(int index = 0; index < 38; ++index) {
         if (index < 19) {
            this.groupA.ranges[index] = (short)((index + 4) * 7);
         } else {
            this.groupA.ranges[index] = (short)((index + 6) * 7);
         }
      }

      this.groupB.ranges[0] = 172;
      this.groupB.ranges[1] = 207;
      this.groupB.ranges[2] = 235;
      this.groupB.ranges[3] = 263;
      this.groupB.ranges[4] = 308;
      this.groupC.ranges[0] = 89;
      this.groupC.ranges[1] = 103;
      this.groupC.ranges[2] = 131;
      this.groupC.ranges[3] = 145;
      this.groupC.ranges[4] = 152;
      this.groupC.ranges[5] = 187;
      this.groupD.ranges[0] = 39;
      this.groupD.ranges[1] = 53;
      this.groupD.ranges[2] = 67;
      this.groupD.ranges[3] = 81;
      this.groupD.ranges[4] = 95;
      this.groupD.ranges[5] = 109;
      this.groupD.ranges[6] = 200;
      this.groupD.ranges[7] = 214;
      this.groupD.ranges[8] = 228;
      this.groupD.ranges[9] = 249;
      this.groupD.ranges[10] = 256;
      this.groupD.ranges[11] = 270;
      this.groupD.ranges[12] = 306;
   }

   public final void applyGroupData() {
      Player group = null;
      byte[] bits = null;
      int spareCount = 0;

      // Group slots 1 and 2 swap their kind when a task is queued. Only a group whose current
      // pattern starts with something other than -1 is recorded.
      for(int slot = 0; slot < 4; ++slot) {
         group = this.getPlayerSlot(slot);
         if ((bits = group.currentBits())[0] != -1) {
            int kind = slot;
            if (slot == 1) {
               kind = 2;
            } else if (slot == 2) {
               kind = 1;
            }

            // This stores the array reference itself, so cube[slot][baseOffset] shares its data
            // with the group's current bits. baseOffset must stay below 10, the second dimension
            // of cube.
            this.cube[slot][this.baseOffset] = bits;
            if (kind == 0) {
               // Kind 0 is queued with task code 15 and a single value. The other kinds use code
               // 16 and also pass the second byte, which must exist for them.
               this.players[this.playerIndex].addTask(0, 15, bits[0], -1, kind, -1);
            } else {
               this.players[this.playerIndex].addTask(0, 16, bits[0], -1, kind, bits[1]);
            }
         }
      }

   }

   /**
    * Reads /res/init as a sequence of UTF strings parsed as integers: three header values, two
    * ignored ones, cellBase, one squad size per team, and then cellsLimit, squadSize and
    * alertLevel. Any failure is swallowed, and the defaults already in the fields stay in place.
    */
   public final void loadConfig() {
      try {
         this.input = this.getClass().getResourceAsStream("/res/init");
         this.dataReader = new DataInputStream(this.input);
         this.bestScore2 = (short)Integer.parseInt(this.dataReader.readUTF());
         this.appendLog = (short)Integer.parseInt(this.dataReader.readUTF());
         this.depth = (short)Integer.parseInt(this.dataReader.readUTF());
         // two header values that are read but not kept
         Integer.parseInt(this.dataReader.readUTF());
         Integer.parseInt(this.dataReader.readUTF());
         this.cellBase = (byte)Integer.parseInt(this.dataReader.readUTF());
         // cache is allocated only here. If reading fails before this line, cache stays null and
         // the squad lookups below throw for the first team.
         this.cache = new int[this.cellBase];

         for(int index = 0; index < this.cellBase; ++index) {
            this.cache[index] = Integer.parseInt(this.dataReader.readUTF());
         }

         this.cellsLimit = (byte)Integer.parseInt(this.dataReader.readUTF());
         this.squadSize = (byte)Integer.parseInt(this.dataReader.readUTF());
         this.alertLevel = (byte)Integer.parseInt(this.dataReader.readUTF());
         this.dataReader.close();
         this.dataReader = null;
         this.input = null;
      } catch (Exception ignored) {
      }

      this.initLimits();
      this.loadedFlags[5] = 1;
      this.loadResourceSet(5);
      // Teams are laid out as cellBase main teams, then the adult and extra teams. Only indices
      // below cellBase have a cache squad size, a level and attributes.
      this.players = new Team[this.cellBase + this.adultCount + this.extraTeamCount];
      // An extra 140 entries are reserved beyond cellBase*cellsLimit, but only the first
      // cellBase*cellsLimit entries are filled with objects here.
      this.actors = new Property[this.cellBase * this.cellsLimit + 140];

      for(int index = 0; index < this.cellBase * this.cellsLimit; ++index) {
         this.actors[index] = new Property(this);
      }

      // playerNumber starts at 1 and runs across all teams in order. setupUnits must go through
      // the same team and slot order so that the numbers line up.
      int playerNumber = 1;
      int spareIndex = 0;
      int spareOffset = 0;

      for(int team = 0; team < this.cellBase + this.extraTeamCount + this.adultCount; ++team) {
         this.players[team] = new Team(this, team);
         this.players[team].capacity = (byte)this.getCategory(team);
         if (team < this.cellBase) {
            this.players[team].setLevel(Integer.parseInt(this.getNameText(team, 12)));
         }

         int squad = team < this.cellBase ? this.cache[team] : this.alertLevel;
         // The stored value is in thousands, so 12 becomes a balance of 12000.
         this.players[team].balance = Integer.parseInt(this.getNameText(team, 5)) * 1000;
         if (team < this.cellBase) {
            this.players[team].setAttribute(3, Integer.parseInt(this.getTextAt(1, 7, team)) / 1000);
            if (team != this.playerIndex) {
               this.players[team].setAttribute(4, Integer.parseInt(this.getTextAt(1, 8, team)));
            } else {
               // The controlled team gets a fixed attribute 4 of 40 instead of the table value.
               this.players[team].setAttribute(4, 40);
            }

            // Java's % keeps the sign of a negative operand, so abs(x % 5) falls in 0..4, and
            // these four stats land in 2..6.
            this.players[team].setAttributeLow(Math.abs(this.random.nextInt() % 5) + 2);
            this.players[team].setAttributeHigh(Math.abs(this.random.nextInt() % 5) + 2);
            this.players[team].setSkillHigh(Math.abs(this.random.nextInt() % 5) + 2);
            this.players[team].setSkillLow(Math.abs(this.random.nextInt() % 5) + 2);
            this.players[team].age = (byte)Integer.parseInt(this.getTextAt(1, 9, team));
            this.players[team].bodyType = (byte)Integer.parseInt(this.getTextAt(1, 10, team));
            this.midlet.canvas.setStage(3);
         }

         for(int slot = 0; slot < squad; ++slot) {
            // Only player numbers up to bestScore2 get their own number as the last argument; any
            // player past that gets -1.
            if (playerNumber <= this.bestScore2) {
               this.players[team].addPlayer((short)playerNumber, slot, -1, playerNumber);
            } else {
               this.players[team].addPlayer((short)playerNumber, slot, -1, -1);
            }

            ++playerNumber;
         }
      }

   }

   public final void setupUnits() {
      int playerNumber = 1;
      int spareCount = 0;
      int spareIndex = 0;
      int spareOffset = 0;

      int team;
      // The controlled team gets 8 task rows and every other team gets 4. Only teams other than
      // the controlled one have their 12 flags rewritten.
      for(team = 0; team < this.cellBase + this.extraTeamCount + this.adultCount; ++team) {
         if (team == this.playerIndex) {
            this.players[team].tasks = new short[8][9];
            this.players[team].resetTasks();
         } else {
            this.players[team].tasks = new short[4][9];
            this.players[team].resetTasks();

            for(int flag = 0; flag < 12; ++flag) {
               this.setFlag(team, flag, this.isFlagSet(team, flag));
            }
         }

         int squad = team < this.cellBase ? this.cache[team] : this.alertLevel;

         for(int slot = 0; slot < squad; ++slot) {
            if (team < this.cellBase) {
               // For main teams the numbering must match loadConfig. actors has
               // cellBase*cellsLimit filled entries, and playerNumber starts at 1.
               this.actors[playerNumber].load(team, slot, playerNumber);
            } else {
               this.players[team].setPlayerSlot(slot, Integer.parseInt(this.getProperty(playerNumber, 3)));
            }

            ++playerNumber;
         }

         if (team < this.cellBase) {
            this.addWealth(team);
         }

         if (team != this.playerIndex) {
            this.players[team].flags = (byte)team;
         } else {
            // The value 99 marks the controlled team, while every other team stores its own index,
            // so team indices have to stay below 99.
            this.players[team].flags = 99;
         }

         if (team % 5 == 0) {
            this.midlet.canvas.showStage(1, true);
         }
      }

      this.midlet.canvas.showStage(35, false);
      this.buildCandidates((byte)1);
      this.midlet.canvas.showStage(55, false);
      this.exits = this.pickCandidates(this.playerIndex, 0);
      this.allyRanks = this.pickCandidates(this.playerIndex, 1);
      this.midlet.canvas.showStage(60, false);
      this.enemyRanks = this.pickCandidates(this.playerIndex, 2);
      this.midlet.canvas.showStage(70, false);
      this.initCharacters();

      for(team = 0; team < this.cellBase; ++team) {
         // Computer teams at level 0 get stats 10..14, and at level 1 they get 8..11; any other
         // level keeps the 2..6 values from loadConfig.
         if (this.players[team].getLevel() == 0 && team != this.playerIndex) {
            this.players[team].setSkillLow(10 + Math.abs(this.random.nextInt() % 5));
            this.players[team].setAttributeHigh(10 + Math.abs(this.random.nextInt() % 5));
            this.players[team].setAttributeLow(10 + Math.abs(this.random.nextInt() % 5));
            this.players[team].setSkillHigh(10 + Math.abs(this.random.nextInt() % 5));
         }

         if (this.players[team].getLevel() == 1 && team != this.playerIndex) {
            this.players[team].setSkillLow(8 + Math.abs(this.random.nextInt() % 4));
            this.players[team].setAttributeHigh(8 + Math.abs(this.random.nextInt() % 4));
            this.players[team].setAttributeLow(8 + Math.abs(this.random.nextInt() % 4));
            this.players[team].setSkillHigh(8 + Math.abs(this.random.nextInt() % 4));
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
    * An end-of-round step. Once baseOffset reaches 8, only the final task is queued and no
    * rebuilding happens. Otherwise the last three entries of turnOrder trade all of their team
    * data with three picked replacements.
    */
   public final void processTurn() {
      this.applyRules(99, this.playerIndex, true);
      if (this.submitScore(this.getText(99, 0, this.playerIndex), this.getNameText(this.playerIndex, 0), "" + this.baseYear, "" + this.computeStrength(this.playerIndex, 99))) {
         this.players[this.playerIndex].addTask(14, 7, -1, -1, -1, -1);
      }

      this.adjustUnitRanks();
      ++this.baseOffset;
      if (this.baseOffset == 8) {
         this.players[this.playerIndex].addTask(11, 28, 99, -1, -1, -1);
      } else {
         this.buildPattern(0, 0);

         int index;
         for(index = 0; index < 4; ++index) {
            // The first four teams in turnOrder are copied into thresholds before initGroups
            // rebuilds the groups.
            this.thresholds[index] = this.turnOrder[index];
         }

         this.initGroups();

         for(index = 0; index < 20; ++index) {
            // Exactly 20 entries are read, so turnOrder must hold at least 20 valid team indices
            // here.
            this.players[this.turnOrder[index]].clearPlayers();
         }

         this.players[this.playerIndex].addTask(5, 14, this.turnOrder[this.cellBase - 3], this.turnOrder[this.cellBase - 2], this.turnOrder[this.cellBase - 1], -1);
         int[] replacements = this.pickThreeDistinct();
         this.players[this.playerIndex].addTask(5, 15, replacements[0], replacements[1], replacements[2], -1);
         int spareCount = 0;
         int spareIndex = 0;

         int savedInt;
         int swap;
         byte savedByte;
         int slot;
         short savedShort;
         for(swap = 0; swap < 3; ++swap) {
            // The team at turnOrder[cellBase-(swap+1)] swaps each of these fields one by one with
            // replacements[swap], so the two teams end up with each other's identity and stats.
            savedShort = this.players[this.turnOrder[this.cellBase - (swap + 1)]].teamId;
            this.players[this.turnOrder[this.cellBase - (swap + 1)]].teamId = this.players[replacements[swap]].teamId;
            this.players[replacements[swap]].teamId = (short)savedShort;
            savedInt = this.players[this.turnOrder[this.cellBase - (swap + 1)]].balance;
            this.players[this.turnOrder[this.cellBase - (swap + 1)]].balance = this.players[replacements[swap]].balance;
            this.players[replacements[swap]].balance = savedInt;
            savedByte = this.players[this.turnOrder[this.cellBase - (swap + 1)]].age;
            this.players[this.turnOrder[this.cellBase - (swap + 1)]].age = this.players[replacements[swap]].age;
            this.players[replacements[swap]].age = savedByte;
            savedByte = this.players[this.turnOrder[this.cellBase - (swap + 1)]].bodyType;
            this.players[this.turnOrder[this.cellBase - (swap + 1)]].bodyType = this.players[replacements[swap]].bodyType;
            this.players[replacements[swap]].bodyType = savedByte;
            savedByte = this.players[this.turnOrder[this.cellBase - (swap + 1)]].grade;
            this.players[this.turnOrder[this.cellBase - (swap + 1)]].grade = this.players[replacements[swap]].grade;
            this.players[replacements[swap]].grade = savedByte;
            savedByte = this.players[this.turnOrder[this.cellBase - (swap + 1)]].tier;
            this.players[this.turnOrder[this.cellBase - (swap + 1)]].tier = this.players[replacements[swap]].tier;
            this.players[replacements[swap]].tier = savedByte;
            savedByte = this.players[this.turnOrder[this.cellBase - (swap + 1)]].flags;
            this.players[this.turnOrder[this.cellBase - (swap + 1)]].flags = this.players[replacements[swap]].flags;
            this.players[replacements[swap]].flags = savedByte;
            savedByte = this.players[this.turnOrder[this.cellBase - (swap + 1)]].capacity;
            this.players[this.turnOrder[this.cellBase - (swap + 1)]].capacity = this.players[replacements[swap]].capacity;
            this.players[replacements[swap]].capacity = savedByte;

            for(slot = 0; slot < this.squadSize; ++slot) {
               if (this.turnOrder[this.cellBase - (swap + 1)] == this.playerIndex) {
                  this.players[this.playerIndex].addTask(5, 16, 99, -1, -1, -1);
               }

               savedShort = this.players[this.turnOrder[this.cellBase - (swap + 1)]].packedStats[slot];
               // A slot is copied across only when its decoded value is positive, so empty slots
               // never overwrite filled ones.
               if (this.players[replacements[swap]].getSlotValue(slot) > 0) {
                  this.players[this.turnOrder[this.cellBase - (swap + 1)]].packedStats[slot] = this.players[replacements[swap]].packedStats[slot];
               }

               if (this.decodeSlot((short)savedShort) > 0) {
                  this.players[replacements[swap]].packedStats[slot] = savedShort;
               }

               this.actors[this.players[this.turnOrder[this.cellBase - (swap + 1)]].slotIndices[slot]].recordId = this.players[this.turnOrder[this.cellBase - (swap + 1)]].getSlotValue(slot);
               if (this.hasEntry(this.players[this.turnOrder[this.cellBase - (swap + 1)]].getSlotValue(slot))) {
                  this.removeEntry(this.players[this.turnOrder[this.cellBase - (swap + 1)]].getSlotValue(slot));
               }

               this.actors[this.players[this.turnOrder[this.cellBase - (swap + 1)]].slotIndices[slot]].reset();
            }

            // Pending events that point at the outgoing team are redirected to its replacement.
            for(slot = 0; slot < this.eventCount; ++slot) {
               if (this.eventLog[slot][2] == this.turnOrder[this.cellBase - (swap + 1)]) {
                  this.eventLog[slot][2] = (short)replacements[swap];
               }
            }
         }

         for(swap = 0; swap < this.cellBase; ++swap) {
            this.players[swap].points = 0;
         }

         this.bestValue = 0;
         --this.actionPoints;
         this.players[this.playerIndex].addTask(0, 13, -1, -1, -1, -1);
         this.pruneOrders();
         this.pruneLinks();
         this.wrapHistoryDates();
      }
   }

   public final void wrapHistoryDates() {
      for(int index = 0; index < this.orderCount; ++index) {
         // Dates are kept within one year, so 400 becomes 35. historyLog is walked up to
         // orderCount rather than historyCount.
         this.historyLog[index][4] %= 365;
      }

      for(int index = 0; index < this.eventCount; ++index) {
         // The (byte) cast limits the result to -128..127, so a remainder of 200 is stored as -56.
         this.eventLog[index][3] = (short)((byte)(this.eventLog[index][3] % 365));
      }

   }

   /**
    * Of the 16 bits, bits 4..7 fill the upper half of high (0..3 stay zero) and bits 8..15 fill
    * low; the two arrays are then combined with packShorts.
    */
   public final short decodeSlot(short packed) {
      int[] bits = this.toBitArray(packed);
      Object unusedRef = null;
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

}
