import java.io.DataInputStream;
import java.io.InputStream;

public final class GameBoard {

    int[] cache = null;

    short bestScore2;
    short countC;
    short depth;

    byte cellBase = 20;
    byte cellsLimit = 30;
    byte countG = 25;
    byte adultCount = 49;
    byte countI = 18;
    byte countJ = 6;

    byte alertLevel = 23;
    short nextSlot = 0;
    byte phase = 0;

    short cacheSize = 100;
    int selectedIndex = -1;
    int pendingIndex = -1;
    short lastIndex = -1;
    byte[] thresholds = {0, 5, 8, 10};

    short[] slots;

    Property[] actors;
    Team[] players;

    short bestValue;
    byte playerIndex;

    InputStream input;
    DataInputStream dataReader;

    String[][] strings;
    String[][] loadedStrings;
    int[][][] entryKeys;
    String[][] names;
    byte[][] flags;
    byte[] loadedFlags;

    int[] firstIds;
    int[] lengthsB;
    int[] costValues;

    CMMIDlet midlet;
    int baseOffset;

    short[][] doors;
    String blankText;

    byte playerCode;
    byte playerGroup;
    byte classIndex;

    Property[] characters;
    String[][] labels2;
    byte[][] extraStats;

    public final void dispatchEvent(int id, int code, int param, int value) {
        if (id > this.bestScore2 + this.countC + this.depth) {
            return;
        }
        // Ids in the second and third ranges are only accepted for code 35 and must be translated
        // through the owning team's actorIds before use; if no owner or cell is found the event is
        // dropped.
        if (id > this.bestScore2) {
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
            id = this.players[owner].actorIds[cell];
        } else if (code != 35 && code != 37) {
            int owner = 0;
            if (param != -1) {
                int cell = this.indexOfCell(param, id);
                if (cell != -1) {
                    id = this.players[param].actorIds[cell];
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
                this.actors[id].advanceSlot(value);
                return;
            }
            if (code == 33) {
                this.actors[id].retreatSlot(value);
                return;
            }
            if (code == 35) {
                if (value == 1) {
                    this.actors[id].setFlag(param, true);
                    return;
                }
                this.actors[id].setFlag(param, false);
                return;
            }
            if (code == 37) {
                if (value == 1) {
                    this.actors[id].setLevelFlag(param, true);
                    return;
                }
                this.actors[id].setLevelFlag(param, false);
            }
        }
    }

    /**
     * Returns a number for an id and code, or 0 when the code is unhandled or the id cannot be
     * resolved.
     */
    public final int queryValue(int id, int code, int param, int value) {
        // Ids above bestScore2 + countC + depth are outside the three id ranges; this method
        // ignores them entirely, unlike queryValue, which maps them into actors by subtracting
        // 2002.
        if (id > this.bestScore2 + this.countC + this.depth) {
            // ids past the three ranges are offset by 2002
            id -= 2002;
            if (code == 32) {
                return this.actors[id].computePrice(param);
            }
            if (code == 31) {
                return this.actors[id].computeUpgradeCost(param);
            }
            if (code == 33) {
                return this.actors[id].getSlot(value);
            }
            if (code == 34) {
                if (param != -1) {
                    return this.actors[id].getProbabilityWith(value, param);
                }
                return this.actors[id].getProbability(value);
            }
            if (code == 35) {
                if (this.actors[id].isFlag(value)) {
                    return 1;
                }
                return 0;
            }
            if (code == 37) {
                if (this.actors[id].isLevelFlag(value)) {
                    return 1;
                }
                return 0;
            }
        } else if (id <= this.bestScore2) {
            // For first-range ids, codes 34 and 31 with param at or above cellBase are answered by
            // the card chance and reward helpers instead of by an actor.
            if (code == 34 && param >= this.cellBase) {
                return this.computeCardChance(param, id, value);
            }
            if (code == 31 && param >= this.cellBase) {
                return this.calcReward(param, id);
            }
        } else {
            // Middle-range ids always use the card chance helper for code 34, whatever param is;
            // other codes need param to name the team that holds the id.
            if (code == 34) {
                return this.computeCardChance(param, id, value);
            }
            if (code == 31 && param >= this.cellBase) {
                return this.calcReward(param, id);
            }
            int owner = 0;
            if (param != -1) {
                int cell = this.indexOfCell(param, id);
                if (cell != -1) {
                    id = this.players[param].actorIds[cell];
                } else {
                    id = -1;
                }
            } else {
                id = -1;
            }
        }
        // The test is id > 0, not id != -1, so actor 0 is never read here; this differs from
        // dispatchEvent, addToProperty and setProperty, which accept id 0.
        if (id > 0) {
            if (code == 32) {
                return this.actors[id].computePrice(param);
            }
            if (code == 31) {
                return this.actors[id].computeUpgradeCost(param);
            }
            if (code == 33) {
                return this.actors[id].getSlot(value);
            }
            if (code == 34) {
                if (param != -1) {
                    return this.actors[id].getProbabilityWith(value, param);
                }
                return this.actors[id].getProbability(value);
            }
            if (code == 35) {
                if (this.actors[id].isFlag(value)) {
                    return 1;
                }
                return 0;
            }
            if (code == 37) {
                if (this.actors[id].isLevelFlag(value)) {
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
        if (id > this.bestScore2 + this.countC + this.depth) {
            return;
        }
        // Ids above bestScore2 are mapped to an actor through the team that owns them; no owner or
        // cell gives -1 and the update is skipped.
        if (id > this.bestScore2) {
            int owner = this.findOwner(id);
            int position = 0;
            if (owner != -1) {
                int cell = this.indexOfCell(owner, id);
                if (cell != -1) {
                    id = this.players[owner].actorIds[cell];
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
                this.actors[id].status += value;
                return;
            }
            if (code == 12) {
                this.actors[id].setCount(this.actors[id].getCount() + value);
                return;
            }
            if (code == 13) {
                this.actors[id].setPower(this.actors[id].getPower() + value);
                return;
            }
            if (code == 14) {
                this.actors[id].setPowerClamped(this.actors[id].getPowerLevel() + value);
                return;
            }
            if (code == 15) {
                this.actors[id].setRange(this.actors[id].getRange() + value);
                return;
            }
            if (code == 16) {
                this.actors[id].setSampleCount(this.actors[id].getSampleCount() + value);
                return;
            }
            if (code == 17) {
                this.actors[id].setVariant(this.actors[id].getVariant() + value);
                return;
            }
            if (code == 18) {
                this.actors[id].setBonus(this.actors[id].getBonus() + value);
                return;
            }
            if (code == 19) {
                this.actors[id].setBonusCap(this.actors[id].getBonusCap() + value);
                return;
            }
            if (code == 20) {
                this.actors[id].firstMark += value;
                return;
            }
            if (code == 21) {
                this.actors[id].secondMark += value;
                return;
            }
            if (code == 23) {
                this.actors[id].tallies[0] += value;
                return;
            }
            if (code == 24) {
                this.actors[id].tallies[1] += value;
                return;
            }
            if (code == 25) {
                this.actors[id].tallies[2] += value;
                return;
            }
            if (code == 26) {
                this.actors[id].tallies[3] += value;
                return;
            }
            if (code == 38) {
                this.actors[id].setLevel(this.actors[id].getLevel() + value);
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
        if (id > this.bestScore2 + this.countC + this.depth) {
            return;
        }
        if (id > this.bestScore2) {
            int owner = this.findOwner(id);
            int position = 0;
            if (owner != -1) {
                int cell = this.indexOfCell(owner, id);
                if (cell != -1) {
                    id = this.players[owner].actorIds[cell];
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
                this.actors[id].status = (byte) value;
                return;
            }
            if (code == 12) {
                this.actors[id].setCount(value);
                return;
            }
            if (code == 13) {
                this.actors[id].setPower(value);
                return;
            }
            if (code == 14) {
                this.actors[id].setPowerClamped(value);
                return;
            }
            if (code == 15) {
                this.actors[id].setRange(value);
                return;
            }
            if (code == 16) {
                this.actors[id].setSampleCount(value);
                return;
            }
            if (code == 17) {
                this.actors[id].setVariant(value);
                return;
            }
            if (code == 18) {
                this.actors[id].setBonus(value);
                return;
            }
            if (code == 19) {
                this.actors[id].setBonusCap(value);
                return;
            }
            if (code == 20) {
                this.actors[id].firstMark = (byte) value;
                return;
            }
            if (code == 21) {
                this.actors[id].secondMark = (byte) value;
                return;
            }
            if (code == 23) {
                this.actors[id].tallies[0] = (short) value;
                return;
            }
            if (code == 24) {
                this.actors[id].tallies[1] = (short) value;
                return;
            }
            if (code == 25) {
                this.actors[id].tallies[2] = (short) value;
                return;
            }
            if (code == 26) {
                this.actors[id].tallies[3] = (short) value;
                return;
            }
            if (code == 38) {
                this.actors[id].setLevel(value);
            }
        }
    }

    /**
     * Searches cellBase + adultCount + countI teams (20 + 49 + 18 = 87 with the initial values);
     * players must hold at least that many entries or this throws.
     */
    public final int indexOfKey(int key) {
        for (int index = 0; index < this.cellBase + this.adultCount + this.countI; ++index) {
            if (this.players[index].key == key) {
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
        int slot = 0;
        int teamIndex;
        if (index != -1) {
            teamIndex = index;
        } else {
            teamIndex = this.indexOfKey(id);
        }
        if ((column == 0 || column == 1) && teamIndex == this.playerIndex) {
            return this.blankText;
        }
        if (column == 2 && teamIndex == this.playerIndex) {
            return new StringBuffer().append("").append(this.playerCode + this.baseOffset).toString();
        }
        if (column == 3 && teamIndex == this.playerIndex) {
            // Attribute 3 is stored in thousands, so 7 is formatted as 7000.
            return this.midlet.formatter.formatAmount(this.players[this.playerIndex].getAttribute(3) * 1000, false);
        }
        if (column == 8 && teamIndex == this.playerIndex) {
            // Ratings become tiers: above 95 is 5, above 90 is 4, above 80 is 3, above 75 is 2,
            // above 65 is 1, else 0. For example 78 gives tier 2.
            byte rating = this.players[this.playerIndex].getAttribute(4);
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
        if (column == 4 && teamIndex == this.playerIndex) {
            return new StringBuffer().append("").append(this.players[this.playerIndex].getAttribute(4)).toString();
        }
        if (column == 5 && teamIndex == this.playerIndex) {
            return new StringBuffer().append("").append(this.getGroupString(this.playerGroup)).toString();
        }
        if (column == 6 && teamIndex == this.playerIndex) {
            return new StringBuffer().append("").append(this.getTextAt(2, 7, this.classIndex)).toString();
        }
        // For other teams, text columns start at entry 4 of group 1: column c reads entry 4 + c,
        // so column 3 reads entry 7.
        if (column < 2) {
            return new StringBuffer().append(this.getTextAt(1, 4, id)).append(" ").append(this.getTextAt(1, 5, id)).toString();
        }
        if (column == 2) {
            return new StringBuffer().append("").append(Integer.parseInt(this.getTextAt(1, 4 + column, id)) + this.baseOffset).toString();
        }
        if (column == 3) {
            return this.midlet.formatter.formatAmount(Integer.parseInt(this.getTextAt(1, 4 + column, id)), false);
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
            int step = 0;
            byte rating;
            if (teamIndex >= 0) {
                rating = this.players[teamIndex].getAttribute(4);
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
        // Columns 9 to 12 map directly to doors[id][0..3].
        if (column >= 9 && column < 13) {
            return new StringBuffer().append("").append(this.doors[id][column - 9]).toString();
        }
        if (column == 13) {
            if (teamIndex >= 0) {
                return new StringBuffer().append("").append(this.players[teamIndex].getAttributeHigh()).toString();
            }
            return "0";
        }
        if (column == 14) {
            if (teamIndex >= 0) {
                return new StringBuffer().append("").append(this.players[teamIndex].getAttributeLow()).toString();
            }
            return "0";
        }
        if (column == 15) {
            if (teamIndex >= 0) {
                return new StringBuffer().append("").append(this.players[teamIndex].getSkillLow()).toString();
            }
            return "0";
        }
        if (column == 16) {
            if (teamIndex >= 0) {
                return new StringBuffer().append("").append(this.players[teamIndex].getSkillHigh()).toString();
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
     * Returns null when an id in the ranges cannot be resolved to an actor, and "0" for negative
     * input; getIntProperty treats both null and empty text as 0.
     */
    public final String getProperty(int id, int column) {
        int originalId = id;
        if (id < 0 || column < 0) {
            return "0";
        }
        // Column 11 with a ranged id above bestScore2 goes to the else branch below, where it is
        // rewritten to column 5 and served from the cached table; all other columns of 11 and
        // above go to actor or character fields.
        if (column >= 11 && (column != 11 || id < this.bestScore2 || id > this.bestScore2 + this.countC + this.depth)) {
            if (id > this.bestScore2 + this.countC + this.depth) {
                // Extra ids are offset by 2002 into characters; only columns 11, 30 and 36 have
                // values there, and the rest return "0".
                id -= 2002;
                if (column == 11) {
                    return new StringBuffer().append("").append(this.characters[id].status).toString();
                }
                if (column == 30) {
                    return this.characters[id].getDescription();
                }
                if (column == 36) {
                    return new StringBuffer().append("").append(this.characters[id].category).toString();
                }
                return "0";
            }
            if (id > this.bestScore2) {
                int owner = 0;
                owner = this.findOwner(id);
                int position = 0;
                if (owner != -1) {
                    int cell = this.indexOfCell(owner, id);
                    if (cell != -1) {
                        id = this.players[owner].actorIds[cell];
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
                return new StringBuffer().append("").append(this.actors[id].status).toString();
            }
            if (column == 12) {
                return new StringBuffer().append("").append(this.actors[id].getCount()).toString();
            }
            if (column == 13) {
                return new StringBuffer().append("").append(this.actors[id].getPower()).toString();
            }
            if (column == 14) {
                return new StringBuffer().append("").append(this.actors[id].getPowerLevel()).toString();
            }
            if (column == 15) {
                return new StringBuffer().append("").append(this.actors[id].getRange()).toString();
            }
            if (column == 16) {
                return new StringBuffer().append("").append(this.actors[id].getSampleCount()).toString();
            }
            if (column == 17) {
                return new StringBuffer().append("").append(this.actors[id].getVariant()).toString();
            }
            if (column == 18) {
                return new StringBuffer().append("").append(this.actors[id].getBonus()).toString();
            }
            if (column == 19) {
                return new StringBuffer().append("").append(this.actors[id].getBonusCap()).toString();
            }
            if (column == 20) {
                return new StringBuffer().append("").append(this.actors[id].firstMark).toString();
            }
            if (column == 21) {
                return new StringBuffer().append("").append(this.actors[id].secondMark).toString();
            }
            if (column == 22) {
                return new StringBuffer().append("").append(this.actors[id].getAverageTime()).toString();
            }
            if (column == 23) {
                return new StringBuffer().append("").append(this.actors[id].tallies[0]).toString();
            }
            if (column == 24) {
                return new StringBuffer().append("").append(this.actors[id].tallies[1]).toString();
            }
            if (column == 25) {
                return new StringBuffer().append("").append(this.actors[id].tallies[2]).toString();
            }
            if (column == 26) {
                return new StringBuffer().append("").append(this.actors[id].tallies[3]).toString();
            }
            if (column == 29) {
                return new StringBuffer().append("").append(this.actors[id].getLabel()).toString();
            }
            if (column == 30) {
                return this.actors[id].getDescription();
            }
            if (column == 36) {
                return new StringBuffer().append("").append(this.actors[id].category).toString();
            }
            if (column == 38) {
                return new StringBuffer().append("").append(this.actors[id].getLevel()).toString();
            }
        } else {
            if (id > this.bestScore2 + this.countC + this.depth) {
                // ids past the three ranges are offset by 2002
                int extraIndex = id - 2002;
                if (column < 2) {
                    return this.labels2[extraIndex][column];
                }
                if (column == 10) {
                    return this.labels2[extraIndex][3];
                }
                if (column == 2) {
                    return new StringBuffer().append("").append(this.extraStats[extraIndex][0]).toString();
                }
                if (column == 3) {
                    return new StringBuffer().append("").append(this.extraStats[extraIndex][1]).toString();
                }
                if (column == 4) {
                    return new StringBuffer().append("").append(this.extraStats[extraIndex][2]).toString();
                }
                if (column == 5) {
                    return new StringBuffer().append("").append(this.extraStats[extraIndex][3]).toString();
                }
                return null;
            }
            if (column == 11 && column == 11 && id >= this.bestScore2 && id <= this.bestScore2 + this.countC + this.depth) {
                column = 5;
            }
            int kind = 0;
            int slot = 0;
            if (id <= this.bestScore2) {
                kind = 0;
            } else if (id >= this.bestScore2 && id <= this.bestScore2 + this.countC) {
                kind = 1;
            } else {
                kind = 2;
            }
            // When table 5 is not fully loaded, a cache miss loads a window of nearby entries,
            // then searches again. If the second search still misses, the -1 makes formatValue
            // return "0".
            if (this.loadedFlags[5] != 1) {
                if (kind == 0) {
                    slot = this.findSlotIndex2(this.firstIds[id], 5);
                } else if (kind == 1) {
                    slot = this.findSlotIndex2(this.lengthsB[id - this.bestScore2], 5);
                } else if (kind == 2) {
                    slot = this.findSlotIndex2(this.costValues[id - this.bestScore2 - this.countC], 5);
                }
                if (slot == -1) {
                    slot = this.loadSlot(id, kind, true);
                    if (kind == 0) {
                        slot = this.findSlotIndex2(this.firstIds[id], 5);
                    } else if (kind == 1) {
                        slot = this.findSlotIndex2(this.lengthsB[id - this.bestScore2], 5);
                    } else if (kind == 2) {
                        slot = this.findSlotIndex2(this.costValues[id - this.bestScore2 - this.countC], 5);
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
                this.storeRecord(kind, this.firstIds[id]);
            } else if (kind == 1) {
                id -= this.bestScore2;
                this.storeRecord(kind, this.lengthsB[id]);
            } else if (kind == 2) {
                id -= this.bestScore2 + this.countC;
                this.storeRecord(kind, this.costValues[id]);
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
        // - 2], with baseOffset added to column 2 only.
        if (column < 0 || slot < 0 || column > 11) {
            return "0";
        }
        if (column < 2) {
            return this.names[slot][column];
        }
        if (column == 2) {
            return new StringBuffer().append("").append(this.flags[slot][column - 2] + this.baseOffset).toString();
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
        int offset = 0;
        int count = 0;
        if (this.loadedFlags[3] == 0) {
            group = this.loadResource(group, 3);
            return this.fieldAt(this.strings[3][group + line], field);
        }
        this.expandTexts(group, 3, 1, line);
        return this.strings[3][field];
    }

    public final String getStringAt(int index) {
        int offset = 0;
        int count = 0;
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
            this.loadedStrings[kind][slot] = "";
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
                this.loadedStrings[kind][count] = line = this.dataReader.readUTF();
            } while (++count < 30 && line.compareTo("#") != 0);
            for (slot = count; slot < 30; ++slot) {
                this.loadedStrings[kind][slot] = "";
            }
            this.dataReader.close();
            this.input = null;
            this.dataReader = null;
        }
        catch (Exception ex) {
        }
        int freeRange = this.allocateFreeRange(count, kind);
        this.storeTexts(freeRange, count, this.loadedStrings, id, kind);
        return freeRange;
    }

    public final int loadSlot(int id, int kind, boolean deferred) {
        int base = 0;
        int cached = 0;
        if (kind == 0) {
            cached = this.findSlotIndex2(this.firstIds[id], 5);
        } else if (kind == 1) {
            cached = this.findSlotIndex2(this.lengthsB[id - this.bestScore2], 5);
        } else if (kind == 2) {
            cached = this.findSlotIndex2(this.costValues[id - this.bestScore2 - this.countC], 5);
        }
        new StringBuffer().append("/res/p").append(kind).toString();
        if (cached != -1) {
            return cached;
        }
        // selected defaults to position 14, the requested id's place in the window, and is reduced
        // when the window is shifted at the start of the table.
        int selected = 14;
        int[] ids = new int[this.cellsLimit];
        int step = 0;
        int start = 0;
        // window of entries around the requested id
        if (kind == 1) {
            start = id - this.bestScore2 - 14;
        } else if (kind == 2) {
            start = id - this.bestScore2 - this.countC - 14;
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
        int found = 0;
        for (int index = start; index < start + this.cellsLimit; ++index) {
            if (kind == 0) {
                // Entries already in the cache are skipped, so ids holds only the missing ones,
                // packed from position 0.
                if (index > this.bestScore2 || this.findSlotIndex2(this.firstIds[index], 5) != -1) continue;
                ids[count] = this.firstIds[index];
                if (index == id) {
                    selected = count;
                }
                ++count;
                continue;
            }
            if (kind == 1) {
                if (index > this.countC || this.findSlotIndex2(this.lengthsB[index], 5) != -1) continue;
                ids[count] = this.lengthsB[index];
                if (index == id) {
                    selected = count;
                }
                ++count;
                continue;
            }
            if (kind != 2 || index > this.depth || this.findSlotIndex2(this.costValues[index], 5) != -1) continue;
            ids[count] = this.costValues[index];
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
}
