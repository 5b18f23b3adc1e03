import static org.junit.Assert.*;

import org.junit.Test;

public class PlayerTest {

   /** The four calendars share no day, the league pairs meet once at each home, and the day's row is the one played. */
   @Test
   public void calendar() {
      GameBoard game = new GameBoard(null);
      // Indexed by day, up to 365.
      boolean[] taken = new boolean[366];
      for (int c = 0; c < 4; c++) {
         for (int i = 0; i < game.getCompetition(c).matchDays.length; i++) {
            assertFalse(taken[game.getCompetition(c).matchDays[i]]);
            taken[game.getCompetition(c).matchDays[i]] = true;
         }
      }
      int[][] met = new int[20][20];
      for (short day = 1; day < 365; day++) {
         game.seasonDay = day;
         if (game.groupA.isMatchDay()) {
            game.groupA.matchesPlayed++;
            assertTrue(game.groupA.playMatch(day, 7));
            int row = game.groupA.stageStart(game.groupA.round) + game.groupA.leg - 1;
            // League rows are played in order, one per match day.
            assertEquals(game.groupA.matchesPlayed - 1, row);
            assertEquals(day, game.groupA.matchDays[row]);
            for (byte[] f : game.groupA.fixtures[row]) met[f[0]][f[1]]++;
         }
      }
      // A double round robin meets every ordered pair once, so each pair meets once at each home.
      for (int i = 0; i < 20; i++) for (int j = 0; j < 20; j++) assertEquals(i == j ? 0 : 1, met[i][j]);
   }

   /**
    * A season in which the lower team index always wins: 1-0 in a round robin, on penalties (stored
    * negated after a level score) in a tie. Every stage must be drawn from those winners, a second
    * leg must mirror the first, playMatch must find club 5's fixtures, and each competition must
    * report its winner and runner-up once.
    */
   @Test
   public void stagesDrawnFromResults() {
      GameBoard game = new GameBoard(null);
      game.clubs = new Team[87];
      for (int i = 0; i < 87; i++) game.clubs[i] = new Team(game, i);
      int[] reported = new int[4];
      for (short day = 1; day < 365; day++) {
         game.seasonDay = day;
         for (int c = 0; c < 4; c++) {
            Player p = game.getCompetition(c);
            int next = p.stageStart(p.round + 1);
            // Each cup stage is drawn six days before its first match day. The league was drawn
            // when it was made.
            if (c > 0 && next != -1 && p.matchDays[next] == day + 6) {
               p.prepareNextRound();
               if (p.round > 0) assertDrawnFromWinners(p);
            }
            if (p.isMatchDay()) {
               p.matchesPlayed++;
               boolean plays = p.playMatch(day, 5), found = false;
               int row = p.stageStart(p.round) + p.leg - 1;
               for (int m = 0; m < p.fixtures[row].length; m++) {
                  byte[] f = p.fixtures[row][m];
                  if (p.leg == 2 && p.hasRule(p.round, 2)) assertEquals(f[0], p.fixtures[row - 1][m][1]);
                  found |= f[0] == 5 || f[1] == 5;
                  boolean home = f[0] < f[1], tie = p.rounds[p.round] > 0;
                  // A tie ends 1-1 and goes to penalties. The shoot-out stored as -5 and -4 puts
                  // the lower index through, 5-4.
                  f[2] = (byte) (tie || home ? 1 : 0);
                  f[3] = (byte) (tie || !home ? 1 : 0);
                  f[4] = (byte) (home ? -5 : -4);
                  f[5] = (byte) (home ? -4 : -5);
               }
               assertEquals(found, plays);
            }
            byte[] bits = p.currentBits();
            // This is sampled once a week and a report lasts seven days, so each title adds 1000
            // once. 1001 means winner 0 and runner-up 1.
            if (day % 7 == 6 && bits[0] != -1) reported[c] += 1000 + bits[0] * 100 + bits[1];
         }
      }
      assertEquals(1001, reported[0]);
      for (int c = 1; c < 4; c++) {
         byte[] f = game.getCompetition(c).fixtures[game.getCompetition(c).matchDays.length - 1][0];
         assertEquals(1000 + Math.min(f[0], f[1]) * 100 + Math.max(f[0], f[1]), reported[c]);
      }
   }

   /** The stage holds distinct teams, each of which won its tie or was in the best two of its group. */
   private static void assertDrawnFromWinners(Player p) {
      boolean[] seen = new boolean[128];
      int[] drawn = p.teamsFor(p.round);
      for (int i = 0; i < drawn.length; i++) {
         assertFalse(seen[drawn[i]]);
         seen[drawn[i]] = true;
         boolean won = false;
         if (p.rounds[p.round - 1] < 0) {
            // Once sorted, the two lowest indexes are the group's top two, having won all their
            // matches.
            for (int g = 0; g < 8; g++) {
               int[] q = p.teamsFor(0, g);
               java.util.Arrays.sort(q);
               won |= q[0] == drawn[i] || q[1] == drawn[i];
            }
         } else {
            for (byte[] f : p.fixtures[p.stageStart(p.round) - 1]) won |= Math.min(f[0], f[1]) == drawn[i];
         }
         assertTrue(won);
      }
   }
}
