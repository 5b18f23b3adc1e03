import java.io.*;
import java.util.*;

/**
 * Writes the plain generic data files the game reads from /res/.
 * Usage: javac -d /tmp/g tools/GenRes.java && java -cp /tmp/g GenRes src/main/resources/res
 * UTF files are written with DataOutputStream.writeUTF, the exact counterpart of readUTF.
 */
public class GenRes {
    static File dir;
    // configuration (init)
    static final int CELL_BASE = 20, ADULT = 49, EXTRA = 18, SQUAD = 23;      // 20 main teams, 67 others, 23 players each
    /**
     * 20 + 49 + 18 = 87 teams.
     */
    static final int TEAMS = CELL_BASE + ADULT + EXTRA;                         // 87
    static final int N0 = CELL_BASE * SQUAD;                                    // 460 = bestScore2 (ids 1..460, p0)
    static final int N1 = ADULT * SQUAD;                                        // 1127 = appendLog/countC (ids 461..1587, p1)
    static final int N2 = EXTRA * SQUAD;                                        // 414  = depth (ids 1588..2001, p2)
    // position code of squad slot (id-1)%23: 2 keepers (0), defenders 1..6, midfield 7..12, forwards 13..14
    static final int[] POS = {0,1,2,2,3,7,8,8,9,14,14,0,2,7,11,14,14,5,1,3,8,9,13};
    // nationality codes used by buildCandidates (formationWeights, GameBoard.java:141)
    static final int[] NAT = {0,2,30,88,5,1,3,57,25,26,6,55};
    static final String FORMATION = "0|1|2|2|3|7|8|8|9|14|14|";                 // 11 slot positions (4-4-2)

    public static void main(String[] a) throws IOException {
        // The output directory is the first argument; parent directories are created as needed.
        dir = new File(a[0]); dir.mkdirs();
        // ---- init: 29 UTF strings, all decimal integers
        List<String> init = new ArrayList<String>();
        // Six counts, then one line per main team, then three more: 6 + 20 + 3 = 29 lines.
        add(init, N0, N1, N2, 0, 0, CELL_BASE);
        for (int t = 0; t < CELL_BASE; t++) init.add("" + SQUAD);   // cache[team]
        add(init, 30, 25, 23);                                       // cellsLimit, squadSize, alertLevel
        utf("init", init);
        // ---- p0/p1/p2 + b0/b1/b2
        players(0, 1, N0);
        // Ids run on without gaps: kind 1 starts at 461 and kind 2 at 1588.
        players(1, N0 + 1, N1);
        players(2, N0 + N1 + 1, N2);
        // ---- t0: one line per team 0..86, fields 0..15, then "#"
        List<String> t0 = new ArrayList<String>();
        for (int t = 0; t < TEAMS; t++) {
            int n = t + 1;
            // Main teams 0..19 get level t/4, so team 13 gets 3; all others get 3.
            int level = t < CELL_BASE ? t / 4 : 3;                   // 0..4 for main teams
            t0.add("Team " + n + "|T" + n + "|0|1|2|" + (t < CELL_BASE ? 5000 : 1000) + "|Stadium " + n
                   + "|20000|City " + n + "|Club " + n + "|0|0|" + level + "|0|0|0|");
        }
        // The "#" line ends the team list.
        t0.add("#");
        utf("t0", t0);
        // ---- c0: match commentary keys 0..409, then "#"
        List<String> c0 = new ArrayList<String>();
        for (int k = 0; k < 410; k++) c0.add("Line " + k);
        c0.add("#");
        utf("c0", c0);
        // ---- Data0..Data9 (loadResource kind 0, max 30 lines each)
        List<String> d;
        d = new ArrayList<String>();                                 // Data0: UI labels
        for (int r = 0; r < 17; r++) d.add(row("D0." + r + ".", 40));
        utf("Data0", d);
        d = new ArrayList<String>();                                 // Data1
        for (int r = 0; r < 17; r++) {
            StringBuilder s = new StringBuilder();
            for (int c = 0; c < 100; c++) {
                String v;
                switch (r) {
                    case 3:  v = "0000000000000"; break;             // 13 flag chars '0'
                    case 4:  v = "First" + c; break;                 // manager first name
                    case 5:  v = "Last" + c; break;                  // manager last name
                    case 6:  v = "45"; break;                        // manager age (int)
                    // 20000 / 1000 = 20; any value below 128000 keeps the quotient within 127.
                    case 7:  v = "20000"; break;                     // money (int, /1000 must fit a byte)
                    case 8:  v = "70"; break;                        // rating 0..127
                    // 24 values match the 24 Data3 rows.
                    case 9:  v = "" + (c % 24); break;               // formation 0..23 (Data3 row)
                    case 10: v = "" + (c % 8); break;                // style 0..7 (Data2 row 7 field)
                    case 13: v = "FFFFFF"; break;                    // colour, hex
                    default: v = "D1." + r + "." + c;
                }
                s.append(v).append('|');
            }
            d.add(s.toString());
        }
        utf("Data1", d);
        d = new ArrayList<String>();                                 // Data2: labels
        for (int r = 0; r < 11; r++) d.add(row("D2." + r + ".", 40));
        utf("Data2", d);
        d = new ArrayList<String>();                                 // Data3: 24 formations x 11 positions
        // All 24 formations are the same 4-4-2 line.
        for (int r = 0; r < 24; r++) d.add(FORMATION);
        utf("Data3", d);
        d = new ArrayList<String>();                                 // Data4: fit[playerPos 0..15][slotPos 0..15]
        for (int r = 0; r < 16; r++) {
            StringBuilder s = new StringBuilder();
            for (int c = 0; c < 16; c++) s.append(fit(r, c)).append('|');
            d.add(s.toString());
        }
        utf("Data4", d);
        d = new ArrayList<String>();                                 // Data5: 30 rows, row 29 = Data6 row numbers
        for (int r = 0; r < 30; r++) d.add(r == 29 ? rep("5", 40) : row("D5." + r + ".", 40));
        utf("Data5", d);
        d = new ArrayList<String>();                                 // Data6: rows 0..8 ints 0..3, rows 9..26 stand-in players
        for (int r = 0; r < 9; r++) d.add(rep("1", 40));
        // 9 + 18 = 27 lines, under the 30-line limit.
        for (int k = 0; k < 18; k++) d.add("Youth|" + (k + 1) + "|Y" + (k + 1) + "|18|40|");
        utf("Data6", d);
        d = new ArrayList<String>();                                 // Data7: nationality names, code = row*10+col
        // 13 x 10 names give codes 0..129, covering every NAT value (highest 88).
        for (int r = 0; r < 13; r++) { StringBuilder s = new StringBuilder(); for (int c = 0; c < 10; c++) s.append("Nation ").append(r * 10 + c).append('|'); d.add(s.toString()); }
        utf("Data7", d);
        d = new ArrayList<String>();                                 // Data8: 25 injuries name|min|max|
        for (int r = 0; r < 25; r++) d.add("Injury " + r + "|1|8|");
        utf("Data8", d);
        d = new ArrayList<String>();                                 // Data9: [level 0..15][rank 0..19] -> 0..4
        for (int r = 0; r < 16; r++) d.add(rep("2", 20));
        utf("Data9", d);
        // ---- i0, i7 (getString, loadResource kind 3)
        d = new ArrayList<String>();
        for (int r = 0; r < 30; r++) d.add(row("I0." + r + ".", 40));
        utf("i0", d);
        d = new ArrayList<String>();
        // Scores fall by 50, from 1000 down to 500; the hall of fame test depends on the first
        // four.
        for (int k = 0; k < 11; k++) d.add("Name " + (k + 1) + "|Club " + (k + 1) + "|" + (1000 - 50 * k) + "|");
        utf("i7", d);
        // ---- n0..n14 (getCatalogText / getTextIfValid, loadResource kind 1): 30 lines x 5 fields;
        // fields 2 and 3 hold the task type that scheduleValue reads (field 2 for groups 8 and 12)
        for (int t = 0; t < 15; t++) {
            d = new ArrayList<String>();
            // Fields 2 and 3 both hold s, so the task type equals the line index 0..29.
            for (int s = 0; s < 30; s++) d.add("Msg " + t + "." + s + "|A|" + s + "|" + s + "|D|");
            utf("n" + t, d);
        }
    }

    /**
     * 0 is its own group; 1..4 and 6 form group 1; 5 and 7..12 form group 2; 13 and above form
     * group 3.
     */
    static int group(int p) { return p == 0 ? 0 : (p >= 1 && p <= 4 || p == 6) ? 1 : (p >= 7 && p <= 12 || p == 5) ? 2 : 3; }
    /**
     * fit(2,2) = 100, fit(2,6) = 80, fit(2,7) = 40, and a keeper paired with any other position
     * gives 0.
     */
    static int fit(int player, int slot) {
        if (player == slot) return 100;
        if (player == 0 || slot == 0) return 0;
        return group(player) == group(slot) ? 80 : 40;
    }

    static void players(int kind, int firstId, int count) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        StringBuilder idx = new StringBuilder();
        // Line k of the index is the start offset of record k, and the last line is the file
        // length, so record k spans lines k and k+1.
        idx.append(0).append('\n');                                  // index 0: empty record at offset 0
        // The empty record takes 2 + 2 + 9 = 13 bytes, so the first player starts at offset 13.
        record(o, "", "", new int[9]);
        for (int i = 0; i < count; i++) {
            int id = firstId + i;
            idx.append(o.size()).append('\n');
            int[] f = new int[9];
            // Ages 18..30.
            f[0] = 18 + id % 13;                 // col 2: age
            // Every kind starts on a multiple of 23 plus 1, so (id-1)%23 is the player's slot
            // within its team.
            f[1] = POS[(id - 1) % 23];           // col 3: main position 0..14
            f[2] = -1;                           // col 4: second position (-1 = none)
            f[3] = 50 + id % 30;                 // col 5: rating 50..79
            f[4] = 0;                            // col 6: kind
            f[5] = 0; f[6] = 0;                  // col 7, 8: packed 2-bit pairs
            f[7] = 0;                            // col 9
            f[8] = NAT[id % 12];                 // col 10: nationality code
            record(o, "Player", "" + id, f);
        }
        idx.append(o.size()).append('\n');                           // last line = file length
        o.flush();
        write("p" + kind, bo.toByteArray());
        write("b" + kind, idx.toString().getBytes("US-ASCII"));
    }
    static void record(DataOutputStream o, String first, String last, int[] f) throws IOException {
        o.writeUTF(first); o.writeUTF(last);
        // writeByte keeps the low 8 bits, so -1 is stored as 0xFF and every field must fit a byte.
        for (int k = 0; k < 9; k++) o.writeByte(f[k]);
    }
    static String row(String prefix, int n) { StringBuilder s = new StringBuilder(); for (int c = 0; c < n; c++) s.append(prefix).append(c).append('|'); return s.toString(); }
    static String rep(String v, int n) { StringBuilder s = new StringBuilder(); for (int c = 0; c < n; c++) s.append(v).append('|'); return s.toString(); }
    static void add(List<String> l, int... v) { for (int x : v) l.add("" + x); }
    static void utf(String name, List<String> lines) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        // Each line gets a 2-byte length prefix, so the reader takes one readUTF per line; a line
        // over 65535 encoded bytes throws UTFDataFormatException.
        for (String s : lines) o.writeUTF(s);
        o.flush();
        write(name, bo.toByteArray());
    }
    static void write(String name, byte[] b) throws IOException {
        FileOutputStream f = new FileOutputStream(new File(dir, name)); f.write(b); f.close();
    }
}
