import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

/**
 * Holds the whole game state and moves it to and from the RMS record stores "saveprofile",
 * "hallfame" and the numbered "sv<n>" stores.
 */
public final class GameBoard {
    int[] workArray = null;
    short cursorX;
    short cursorY;
    byte cellBase = 20;
    byte adultCount = 49;
    byte youthCount = 18;
    byte alertLevel = 23;
    short lastIndex = -1;
    short[] slots;
    Group groupA;
    Group groupB;
    Group groupC;
    Group groupD;
    Actor[] actors;
    Player[] players;
    boolean finished;
    boolean active;
    short baseCost;
    short cellMinY;
    byte[][][] cube;
    int frameCount;
    byte mode;
    short bestValue;
    byte playerIndex;
    byte[] buffer;
    InputStream input;
    DataInputStream dataInput;
    String[] texts;
    byte[][] bitGrid;
    byte lastFlag;
    boolean bonusActive;
    byte activeLane;
    CMMIDlet midlet;
    int baseYear;
    int baseOffset;
    int maxRounds;
    byte actionPoints;
    byte[] turnOrder;
    public int[][] historyLog;
    short historyCount;
    short[][] eventLog;
    short eventCount;
    public short[][] entries;
    short orderCount;
    short favoredIndex;
    short bestScore;
    short[][] actions;
    byte buffCount;
    short[][] debuffs;
    byte debuffCount;
    byte[][] buffTimers;
    int timerCount;
    short[][] cooldowns;
    int cooldownIndex;
    short[] queue;
    byte queueLength;
    short[][] doors;
    byte[][] doorStates;
    String blankText;
    byte phase;
    byte subPhase;
    byte classIndex;
    byte turnState;
    short[][] eventQueue;
    byte eventQueueSize;
    short[] exits;
    short[] enemyRanks;
    short[] allyRanks;
    short[][][] layers;
    Actor[] characters;
    String[][] labels2;
    byte[][] labelCodes;
    int dirty;
    String hallFame;
    String endMarker;
    int goldAmount;
    int lives;
    int level;
    int experience;
    boolean dirty2;
    int kills;
    String lastToken;
    int lastError;

    /**
     * The default ",,,,," gives empty fields when the store or record is missing.
     */
    public final void loadSaveProfile() {
        String stored = ",,,,,";
        try {
            RecordStore store = RecordStore.openRecordStore("saveprofile", true);
            stored = new String(store.getRecord(1));
            store.closeRecordStore();
        } catch (Exception e) {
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
        this.level = 1;
        this.experience = 0;
        this.dirty = 0;
        this.endMarker = "";
        this.lastToken = "";
        this.lastError = 0;
        this.serialize();
        this.endMarker = "";
        this.level = 1;
        this.experience = 0;
        this.dirty2 = false;
    }

    /**
     * Run-length and width-prefix encoder. A token is written only when the following, different
     * token arrives, so the last token is still held in lastToken after the final call.
     */
    public final void appendToken(String token) {
        boolean wrapped = false;
        if (token.compareTo(this.lastToken) == 0) {
            ++this.lastError;
        } else {
            // The first token is only held back, because it may turn out to repeat. Nothing is
            // emitted until a different token arrives.
            if (this.lastToken.compareTo("") == 0) {
                this.lastToken = token;
                return;
            }

            String previous = this.lastToken;
            this.lastToken = token;
            String chunk = previous;
            // a repeated token is written once as {token|repeats}
            if (this.lastError != 0) {
                chunk = "{" + previous + "|" + Integer.toString(this.lastError, 36) + "}";
                // After a group the current width is the token's own length, which is also the
                // value readToken sets, so writer and reader agree on kills.
                this.kills = previous.length();
                wrapped = true;
            }

            this.lastError = 0;
            // a change of token length is announced as #length
            if (!wrapped) {
                int len = chunk.length();
                if (len != this.kills) {
                    chunk = "#" + Integer.toString(len, 36) + chunk;
                    this.kills = len;
                }
            }

            // Chunks are packed into endMarker until the next one would reach goldAmount
            // characters, or until dirty2 forces a flush. Only then is the buffer written as one
            // record.
            if (chunk.length() + this.endMarker.length() < this.goldAmount && !this.dirty2) {
                this.endMarker += chunk;
            } else {
                // The store "sv"+experience is checked first, because adding to a new store must
                // create it, while an existing store takes setRecord or addRecord.
                boolean exists = this.saveExists();
                if (exists) {
                    boolean written = false;
                    RecordStore store = null;

                    try {
                        store = RecordStore.openRecordStore(
                                "sv" + this.experience, false);
                        store.setRecord(this.level, this.endMarker.getBytes(), 0, this.endMarker.getBytes().length);
                        store.closeRecordStore();
                        written = true;
                    } catch (Exception e) {
                        try {
                            store.closeRecordStore();
                        } catch (Exception ignored) {
                        }
                    }

                    // setRecord fails when record number level does not exist yet, so the record
                    // is appended instead. This relies on records being added in order.
                    if (!written) {
                        try {
                            store = RecordStore.openRecordStore(
                                    "sv" + this.experience, false);
                            String data = this.endMarker;
                            store.addRecord(data.getBytes(), 0,
                                    data.getBytes().length);
                            store.closeRecordStore();
                        } catch (Exception e) {
                        }
                    }

                    // move on to the next record, and to the next store when this one is full
                    ++this.level;
                    // Each store holds at most lives records. After that, writing goes on at
                    // record 1 of store experience+1.
                    if (this.level > this.lives) {
                        this.level = 1;
                        ++this.experience;
                    }
                } else {
                    try {
                        RecordStore store = RecordStore.openRecordStore(
                                "sv" + this.experience, true);
                        store.addRecord(this.endMarker.getBytes(), 0, this.endMarker.getBytes().length);
                        store.closeRecordStore();
                    } catch (Exception e) {
                    }

                    // Creating a store adds record 1, so the next flush goes to record 2.
                    this.level = 2;
                }

                // The buffer restarts with the chunk that did not fit, so no token is lost across
                // records.
                this.endMarker = chunk;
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
                    "sv" + this.experience, false);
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
        this.endMarker = "";
        this.level = 1;
        this.dirty = 0;
        this.loadGameState();
        this.dirty = 0;
        this.endMarker = "";
        this.level = 1;
        this.lastToken = "";
        this.purgeRecords();
    }

    /**
     * Comma-separated field reader that uses dirty as its cursor. An empty field or a missing
     * comma yields "", and the cursor still moves past one character.
     */
    public final String nextField(String data) {
        int index = data.indexOf(',', this.dirty);
        String field = "";
        if (index != -1 && index > this.dirty) {
            field = data.substring(this.dirty, index);
            this.dirty = index;
        }

        ++this.dirty;
        return field;
    }

    public final String readToken() {
        String s;
        // A pending repeat count is served before anything else, so each call returns the token of
        // the last {token|count} group again until the count reaches zero.
        if (this.lastError != 0) {
            --this.lastError;
            s = this.lastToken;
        } else {
            // load the next saved record once the current one is used up
            if (this.endMarker.compareTo("") == 0
                    || this.dirty >= this.endMarker.length()) {
                RecordStore store = null;

                try {
                    // The next store is entered once level passes lives, which mirrors the
                    // rollover used when the tokens are written.
                    if (this.lives < this.level) {
                        this.level = 1;
                        ++this.experience;
                    }

                    store = RecordStore.openRecordStore(
                            "sv" + this.experience, false);
                    this.endMarker = new String(
                            store.getRecord(this.level));
                    store.closeRecordStore();
                } catch (Exception e) {
                    try {
                        store.closeRecordStore();
                    } catch (Exception ignored) {
                    }
                }

                // level advances even when the open or read failed. In that case endMarker keeps
                // its old text and dirty restarts at 0, so the old record is read again.
                ++this.level;
                this.dirty = 0;
            }

            // A '#' prefix carries the new token width as one base-36 digit, which allows widths 0
            // to 35. Writing a longer token would desynchronise every read that follows it.
            if (this.endMarker.charAt(this.dirty) == '#') {
                this.kills = Integer.parseInt(""
                        + this.endMarker.charAt(this.dirty + 1), 36);
                this.dirty += 2;
            } else if (this.endMarker.charAt(this.dirty) == '{') {
                int index = this.endMarker.indexOf('|', this.dirty);
                this.lastToken = this.endMarker.substring(
                        this.dirty + 1, index);
                this.lastError = Integer.parseInt(this.endMarker
                        .substring(index + 1, this.endMarker.indexOf('}',
                                index)), 36);
                this.kills = this.lastToken.length();
                this.dirty = this.endMarker.indexOf('}', this.dirty) + 1;
                return this.lastToken;
            }

            // A plain token is exactly kills characters wide, taken from the last '#' or '{'
            // group. A fixed-width run therefore needs no separators.
            s = this.endMarker.substring(this.dirty,
                    this.dirty + this.kills);
            this.dirty += this.kills;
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

        return (short[][]) null;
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
            return (byte[][][]) null;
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
            return (byte[][][]) null;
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
            return (short[][][]) null;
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
        this.groupA.members = this.readIntArray(this.groupA.members);
        this.groupA.scores = this.readIntArray(this.groupA.scores);
        this.groupA.wins = this.readIntArray(this.groupA.wins);
        this.groupA.losses = this.readIntArray(this.groupA.losses);
        this.groupA.draws = this.readIntArray(this.groupA.draws);
        this.groupA.rank = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupA.round = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupA.size = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupA.leader = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupA.state = (byte) Integer.parseInt(this.readToken(), 36);
        // The canvas flag values appear to mark loading progress between sections.
        this.midlet.canvas.setFlag(20, false);
        this.groupB.members = this.readIntArray(this.groupB.members);
        this.groupB.scores = this.readIntArray(this.groupB.scores);
        this.groupB.wins = this.readIntArray(this.groupB.wins);
        this.groupB.losses = this.readIntArray(this.groupB.losses);
        this.groupB.draws = this.readIntArray(this.groupB.draws);
        this.groupB.rank = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupB.round = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupB.size = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupB.leader = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupB.state = (byte) Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.setFlag(30, false);
        this.groupC.members = this.readIntArray(this.groupC.members);
        this.groupC.scores = this.readIntArray(this.groupC.scores);
        this.groupC.wins = this.readIntArray(this.groupC.wins);
        this.groupC.losses = this.readIntArray(this.groupC.losses);
        this.groupC.draws = this.readIntArray(this.groupC.draws);
        this.groupC.rank = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupC.round = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupC.size = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupC.leader = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupC.state = (byte) Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.setFlag(40, false);
        this.groupD.members = this.readIntArray(this.groupD.members);
        this.groupD.scores = this.readIntArray(this.groupD.scores);
        this.groupD.wins = this.readIntArray(this.groupD.wins);
        this.groupD.losses = this.readIntArray(this.groupD.losses);
        this.groupD.draws = this.readIntArray(this.groupD.draws);
        this.groupD.rank = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupD.round = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupD.size = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupD.leader = (byte) Integer.parseInt(this.readToken(), 36);
        this.groupD.state = (byte) Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.setFlag(50, false);

        int i;
        String starTok;
        // "*" marks an empty slot
        for (i = 0; i < this.actors.length; ++i) {
            if ((starTok = this.readToken()).compareTo("*") != 0) {
                this.actors[i].typeId = (short) Integer.parseInt(starTok, 36);
                this.actors[i].posX = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.actors[i].posY = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.actors[i].hp = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.actors[i].maxHp = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.actors[i].attack = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.actors[i].defense = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.actors[i].speed = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.actors[i].items = this.readByteArray(this.actors[i].items);
                this.actors[i].level = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.actors[i].morale = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.actors[i].team = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.actors[i].direction = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.actors[i].state = (byte) Integer
                        .parseInt(this.readToken(), 36);
            } else {
                this.actors[i] = null;
            }
        }

        for (i = 0; i < this.characters.length; ++i) {
            if ((starTok = this.readToken()).compareTo("*") != 0) {
                this.characters[i].typeId = (short) Integer.parseInt(starTok, 36);
                this.characters[i].posX = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.characters[i].posY = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.characters[i].hp = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.characters[i].maxHp = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.characters[i].attack = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.characters[i].defense = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.characters[i].speed = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.characters[i].items = this.readByteArray(
                        this.characters[i].items);
                this.characters[i].level = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.characters[i].morale = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.characters[i].team = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.characters[i].direction = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.characters[i].state = (byte) Integer
                        .parseInt(this.readToken(), 36);
            } else {
                this.characters[i] = null;
            }
        }

        this.labels2 = this.readStringMatrix(this.labels2);
        this.labelCodes = this.readByteMatrix(this.labelCodes);
        this.midlet.canvas.setFlag(60, false);

        // The first cellBase players carry extra fields (goals, assists, matches, points,
        // ratings), and the rest do not. The writer must use the same split.
        for (i = 0; i < this.players.length; ++i) {
            if (i < this.cellBase) {
                starTok = this.readToken();
                this.players[i].id = (short) Integer.parseInt(starTok, 36);
                this.players[i].stats = this
                        .readIntArray(this.players[i].stats);
                this.players[i].skills = this
                        .readIntArray(this.players[i].skills);
                this.players[i].money = Integer.parseInt(this.readToken(), 36);
                this.players[i].age = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].mood = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].energy = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].form = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].role = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].status = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].salary = (short) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].teamIndex = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].history = this
                        .readIntArray(this.players[i].history);
                this.players[i].records = this
                        .readIntArray(this.players[i].records);
                this.players[i].contractYears = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].injury = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].goals = this.readIntArray(
                        this.players[i].goals);
                this.players[i].assists = this.readIntArray(
                        this.players[i].assists);
                this.players[i].matches = this.readIntArray(
                        this.players[i].matches);
                this.players[i].points = Integer.parseInt(this.readToken(), 36);
                this.players[i].ratings = this
                        .readIntArray(this.players[i].ratings);
            } else {
                this.players[i].id = (short) Integer.parseInt(this.readToken(), 36);
                this.players[i].stats = this
                        .readIntArray(this.players[i].stats);
                this.players[i].skills = this
                        .readIntArray(this.players[i].skills);
                this.players[i].money = Integer.parseInt(this.readToken(), 36);
                this.players[i].age = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].mood = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].energy = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].form = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].role = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].status = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].salary = (short) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].teamIndex = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].history = this
                        .readIntArray(this.players[i].history);
                this.players[i].records = this
                        .readIntArray(this.players[i].records);
                this.players[i].contractYears = (byte) Integer
                        .parseInt(this.readToken(), 36);
                this.players[i].injury = (byte) Integer
                        .parseInt(this.readToken(), 36);
            }
        }

        this.midlet.canvas.setFlag(85, false);
        if ((starTok = this.readToken()).compareTo("true") == 0) {
            this.finished = true;
        } else {
            this.finished = false;
        }

        this.baseCost = (short) Integer.parseInt(this.readToken(), 36);
        this.cellMinY = (short) Integer.parseInt(this.readToken(), 36);
        this.mode = (byte) Integer.parseInt(this.readToken(), 36);
        this.bestValue = (short) Integer.parseInt(this.readToken(), 36);
        // This value is narrowed through byte, so only -128 to 127 survives.
        this.baseOffset = (byte) Integer.parseInt(this.readToken(), 36);
        this.playerIndex = (byte) Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.selectedPlayer = this.playerIndex;
        this.bitGrid = this.readByteMatrix(this.bitGrid);
        this.lastFlag = (byte) Integer.parseInt(this.readToken(), 36);
        if ((starTok = this.readToken()).compareTo("true") == 0) {
            this.bonusActive = true;
        } else {
            this.bonusActive = false;
        }

        this.activeLane = (byte) Integer.parseInt(this.readToken(), 36);
        this.baseYear = (short) Integer.parseInt(this.readToken(), 36);
        this.turnOrder = this.readByteArray(this.turnOrder);
        this.buffer = this.readByteArray(this.buffer);
        this.historyLog = this.readIntMatrix(this.historyLog);
        this.historyCount = (short) Integer.parseInt(this.readToken(), 36);
        this.eventLog = this.readShortMatrix(this.eventLog);
        this.eventCount = (short) Integer.parseInt(this.readToken(), 36);
        this.entries = this.readShortMatrix(this.entries);
        this.orderCount = (short) Integer.parseInt(this.readToken(), 36);
        this.exits = this.readShortArray(this.exits);
        this.favoredIndex = (short) Integer.parseInt(this.readToken(), 36);
        this.bestScore = (short) Integer.parseInt(this.readToken(), 36);
        this.actions = this.readShortMatrix(this.actions);
        this.buffCount = (byte) Integer.parseInt(this.readToken(), 36);
        this.debuffs = this.readShortMatrix(this.debuffs);
        this.debuffCount = (byte) Integer.parseInt(this.readToken(), 36);
        this.buffTimers = this.readByteMatrix(this.buffTimers);
        this.timerCount = Integer.parseInt(this.readToken(), 36);
        this.cooldowns = this.readShortMatrix(this.cooldowns);
        this.cooldownIndex = Integer.parseInt(this.readToken(), 36);
        this.doors = this.readShortMatrix(this.doors);
        this.doorStates = this.readByteMatrix(this.doorStates);
        this.phase = (byte) Integer.parseInt(this.readToken(), 36);
        this.subPhase = (byte) Integer.parseInt(this.readToken(), 36);
        this.classIndex = (byte) Integer.parseInt(this.readToken(), 36);
        this.eventQueue = this.readShortMatrix(this.eventQueue);
        this.eventQueueSize = (byte) Integer.parseInt(this.readToken(), 36);
        this.enemyRanks = this.readShortArray(this.enemyRanks);
        this.allyRanks = this.readShortArray(this.allyRanks);
        this.lastIndex = (short) Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.score = Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.stage = (byte) Integer
                .parseInt(this.readToken(), 36);
        this.queue = this.readShortArray(this.queue);
        this.queueLength = (byte) Integer.parseInt(this.readToken(), 36);
        this.cube = this.readByteCube(this.cube);
        if ((starTok = this.readToken()).compareTo("true") == 0) {
            this.active = true;
        } else {
            this.active = false;
        }

        this.midlet.canvas.settings = this
                .readByteArray(this.midlet.canvas.settings);
        this.layers = this.readShortCube(this.layers);
        this.maxRounds = Integer.parseInt(this.readToken(), 36);
        this.actionPoints = (byte) Integer.parseInt(this.readToken(), 36);
        this.turnState = (byte) Integer.parseInt(this.readToken(), 36);
        this.midlet.canvas.speed = (byte) Integer.parseInt(this.readToken(), 36);
        this.blankText = this.readToken();
        this.midlet.canvas.setFlag(90, false);

        // Sorting covers cellBase+adultCount+youthCount players, 87 with the initial values.
        // players must be at least that long.
        for (i = 0; i < this.cellBase + this.adultCount + this.youthCount; ++i) {
            this.players[i].sortPlayers();
        }

    }
}
