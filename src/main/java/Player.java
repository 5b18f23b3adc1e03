/**
 * One competition: the league (index 0), the two cups (1 and 2) or the groups with their knockout
 * rounds (3). Each row of matchDays and fixtures is one match day, and a stage's rows follow each
 * other, the second leg of a tie in the row after the first, in the same column.
 */
public final class Player {
   GameBoard game;
   byte index;
   /** Teams per stage, negative for a round robin. */
   byte[] rounds;
   /** One packed rule byte per stage, column 0 in the high bit. */
   byte[] rules;
   short[] matchDays;
   /**
    * [row][fixture][home, away, home goals (-1 until played), away goals, score after extra time or
    * the negated shoot-out score]. A second leg holds the aggregate, as MatchEngine stores it.
    */
   byte[][][] fixtures;
   byte[] teams;
   /** The stage drawn last. */
   byte round = -1;
   /** Match day within the current stage, from 1. */
   byte leg;
   byte matchesPlayed;

   Player(GameBoard game, byte[] rounds, byte[] rules, int index) {
      this.game = game;
      this.rounds = rounds;
      this.rules = rules;
      this.index = (byte)index;
      // rounds and rules must be set first, as stageStart and stageDays read them. There is one
      // row per match day of all stages: a single 20-team round robin without column 0 gives 2 *
      // 19 = 38 rows.
      this.matchDays = new short[this.stageStart(rounds.length - 1) + this.stageDays(rounds.length - 1)];
      this.fixtures = new byte[this.matchDays.length][][];
      int row = 0;

      for(int stage = 0; stage < rounds.length; ++stage) {
         for(int day = 0; day < this.stageDays(stage); ++day, ++row) {
            // A row holds one fixture per pair of the stage's teams. All six bytes start at -1,
            // which isMatchDay reads as not yet drawn.
            this.fixtures[row] = new byte[Math.abs(rounds[stage]) / 2][6];
            for(int fixture = 0; fixture < this.fixtures[row].length; ++fixture) {
               for(int k = 0; k < 6; ++k) {
                  this.fixtures[row][fixture][k] = -1;
               }
            }
         }
      }

      this.teams = new byte[Math.abs(rounds[0])];
      // Runs once every array above exists.
      game.fillMapping(index, this);
   }

   /** The league is drawn whole when it is made. */
   public final void init() {
      this.prepareNextRound();
   }

   /**
    * Draws the next stage, from the entrants for stage 0 and from the previous stage's results
    * after it. A round robin is played in groups of four with column 0, else as one group; the first
    * pot of entries (the seeds) gives one team to each group. Knockout ties are drawn at random.
    */
   public final void prepareNextRound() {
      // round starts at -1, so the first call draws stage 0.
      ++this.round;
      // Stage 0 shuffles the entrants array itself.
      byte[] t = this.round == 0 ? this.teams : this.winners(this.round - 1);
      int row = this.stageStart(this.round);
      if (this.rounds[this.round] < 0) {
         int size = this.hasRule(this.round, 0) ? 4 : t.length;
         // Pot one is t[0..groups) and the rest are the other pots. Each is shuffled on its own,
         // so no group gets two seeds. With 32 teams in 8 groups, group 3 is t[3], t[11], t[19]
         // and t[27].
         int groups = t.length / size;
         this.shuffle(t, 0, groups);
         this.shuffle(t, groups, t.length);
         for(int group = 0; group < groups; ++group) {
            // Group g fills columns 2g and 2g+1 of each of its rows, as teamsFor(stage, group)
            // expects.
            this.roundRobin(t, group, groups, size, row, group * size / 2);
         }
      } else {
         this.shuffle(t, 0, t.length);
         for(int fixture = 0; fixture < t.length / 2; ++fixture) {
            this.setFixture(row, fixture, t[2 * fixture], t[2 * fixture + 1]);
            if (this.hasRule(this.round, 2)) {
               // The second leg swaps sides one row below, in the same column.
               this.setFixture(row + 1, fixture, t[2 * fixture + 1], t[2 * fixture]);
            }
         }
      }
   }

   /**
    * Circle method over the n teams t[first + stride * p]: position 0 stays and the others turn one
    * place a day, position i meeting position n-1-i, home and away changing sides every day. The
    * second half repeats the first with home and away swapped.
    */
   private void roundRobin(byte[] t, int first, int stride, int n, int row, int column) {
      // n must be even. For n = 4, day 0 pairs positions 0-3 and 1-2, and day 1 gives 1-0 and 3-2
      // after the swap.
      for(int day = 0; day < n - 1; ++day) {
         for(int i = 0; i < n / 2; ++i) {
            byte home = t[first + stride * (i == 0 ? 0 : (i - 1 + day) % (n - 1) + 1)];
            byte away = t[first + stride * ((n - 2 - i + day) % (n - 1) + 1)];
            if (day % 2 == 1) {
               byte swap = home;
               home = away;
               away = swap;
            }
            this.setFixture(row + day, column + i, home, away);
            // The return match sits n-1 rows later.
            this.setFixture(row + day + n - 1, column + i, away, home);
         }
      }
   }

   private void setFixture(int row, int fixture, byte home, byte away) {
      this.fixtures[row][fixture][0] = home;
      this.fixtures[row][fixture][1] = away;
   }

   private void shuffle(byte[] t, int from, int to) {
      for(int i = to - 1; i > from; --i) {
         // The remainder is taken before Math.abs, so even Integer.MIN_VALUE gives an index from 0
         // to i - from.
         int j = from + Math.abs(this.game.random.nextInt() % (i - from + 1));
         byte swap = t[i];
         t[i] = t[j];
         t[j] = swap;
      }
   }

   /** The teams through from a stage: the top two of each group, or the winner of each tie. */
   private byte[] winners(int stage) {
      byte[] through = new byte[Math.abs(this.rounds[stage + 1])];
      // This is the last row of the stage, which holds a tie's aggregate after a second leg.
      int row = this.stageStart(stage + 1) - 1;
      for(int i = 0; i < through.length; ++i) {
         // Group places go in pairs: group 0 first, group 0 second, group 1 first, and so on.
         through[i] = this.rounds[stage] < 0 ? this.groupPlace(i / 2, i % 2) : winner(this.fixtures[row][i]);
      }

      return through;
   }

   /**
    * The team in place (0 = first) of a group of four, in the group table that buildPattern ranks
    * (points, then goal difference). The only group stage is the first of groupD, which it ranks.
    */
   private byte groupPlace(int group, int place) {
      this.game.buildPattern(group, 3);
      return this.game.leagueStandings[place];
   }

   /** The higher score wins; when level, the lower of the negated shoot-out scores. */
   private static byte winner(byte[] fixture) {
      // A shoot-out won 5-4 is stored as -5, -4, so the home side's lower value wins.
      return fixture[2] > fixture[3] || fixture[2] == fixture[3] && fixture[4] < fixture[5] ? fixture[0] : fixture[1];
   }

   /** Days of a stage: a double round robin in its groups, or one or two legs (column 2). */
   private int stageDays(int stage) {
      if (this.rounds[stage] < 0) {
         // A group of four plays 2 * 3 = 6 days, and a 20-team league plays 38.
         return 2 * ((this.hasRule(stage, 0) ? 4 : -this.rounds[stage]) - 1);
      }

      return this.hasRule(stage, 2) ? 2 : 1;
   }

   /** First row of a stage; -1 past the last stage. */
   public final int stageStart(int stage) {
      // Lets a caller ask for the stage after the last one.
      if (stage >= this.rounds.length) {
         return -1;
      }

      int row = 0;
      for(int s = 0; s < stage; ++s) {
         row += this.stageDays(s);
      }

      return row;
   }

   public final boolean hasRule(int stage, int column) {
      // Column 0 tests 0x80 and column 2 tests 0x20.
      return (this.rules[stage] & (0x80 >> column)) != 0;
   }

   private int rowOf(int day) {
      // Only the first row with that day is found; -1 when no row has it.
      for(int row = 0; row < this.matchDays.length; ++row) {
         if (this.matchDays[row] == day) {
            return row;
         }
      }

      return -1;
   }

   public final boolean hasDay(int day) {
      return this.rowOf(day) != -1;
   }

   public final boolean hasMatch(int day, int team) {
      int row = this.rowOf(day);
      for(int fixture = 0; row != -1 && fixture < this.fixtures[row].length; ++fixture) {
         if (this.fixtures[row][fixture][0] == team || this.fixtures[row][fixture][1] == team) {
            return true;
         }
      }

      return false;
   }

   /** Today is one of this competition's days and its fixtures are drawn. */
   public final boolean isMatchDay() {
      int row = this.rowOf(this.game.seasonDay);
      // Column 0 of a drawn row holds a team, so -1 there means the stage is not drawn yet.
      return row != -1 && this.fixtures[row][0][0] != -1;
   }

   /**
    * Sets leg to day's place in the current stage, for playFixtures to play that row, and
    * returns whether team has a fixture that day.
    */
   public final boolean playMatch(int day, int team) {
      // Assumes day falls in the current stage. Leg 1 is its first row.
      this.leg = (byte)(this.rowOf(day) - this.stageStart(this.round) + 1);
      return this.hasMatch(day, team);
   }

   /** All teams of a stage, from its first row. */
   public final int[] teamsFor(int stage) {
      // Every team of a stage plays on its first day, so that row lists them all.
      byte[][] row = this.fixtures[this.stageStart(stage)];
      int[] t = new int[row.length * 2];
      for(int fixture = 0; fixture < row.length; ++fixture) {
         t[2 * fixture] = row[fixture][0];
         t[2 * fixture + 1] = row[fixture][1];
      }

      return t;
   }

   /** The four teams of a group, whose fixtures sit in columns 2*group and 2*group+1. */
   public final int[] teamsFor(int stage, int group) {
      byte[][] row = this.fixtures[this.stageStart(stage)];
      return new int[]{row[2 * group][0], row[2 * group][1], row[2 * group + 1][0], row[2 * group + 1][1]};
   }

   /**
    * {winner, runner-up} during the week after the last match day has been played, else {-1, -1},
    * so applyGroupData records a title once. A league's order is its table (buildPattern).
    */
   public final byte[] currentBits() {
      int last = this.matchDays.length - 1;
      byte[] fixture = this.fixtures[last][0];
      // Nothing is reported until column 0 of the last row has a score, nor from the seventh day
      // after that row's day.
      if (fixture[2] == -1 || this.game.seasonDay >= this.matchDays[last] + 7) {
         return new byte[]{-1, -1};
      } else if (this.rounds[this.rounds.length - 1] < 0) {
         this.game.buildPattern(0, 0);
         return new byte[]{this.game.leagueStandings[0], this.game.leagueStandings[1]};
      } else {
         byte first = winner(fixture);
         return new byte[]{first, first == fixture[0] ? fixture[1] : fixture[0]};
      }
   }
}
