public final class GameBoard {
   int[] cache = null;
   short primaryValue;
   short secondaryValue;
   byte cellBase = 20;
   byte alertLevel = 23;
   short lastIndex = -1;
   short[] slots;
   Player groupA;
   Player groupB;
   Player groupC;
   Player groupD;
   Property[] actors;
   Team[] races;
   boolean primaryFlag;
   boolean extraFlag;
   short totalHP;
   short playerCount;
   byte[][][] mapTop;
   byte parityToggle;
   short dy;
   byte faction;
   byte[] groupIds;
   String[] labels;
   byte[][] bitMatrix;
   byte rowCount;
   boolean toggleFlag;
   byte groupCount;
   CMMIDlet midlet;
   int totalCount;
   int cyclePointer;
   int modeCode;
   byte stepCode;
   byte[] turnOrder;
   public int[][] scoreTable;
   short movesLeft;
   short[][] eventLog;
   short slotVal1;
   public short[][] chain;
   short slotVal2;
   short lastValue;
   short slotSum;
   short[][] cellGrid;
   byte cellMode;
   short[][] pathGrid;
   byte pathMode;
   byte[][] groups;
   int groupTotal;
   short[][] linkGrid;
   int linkTotal;
   short[] buffer;
   byte bufferMode;
   short[][] costGrid;
   byte[][] stateGrid;
   String blankText;
   byte firstLevel;
   byte secondLevel;
   byte thirdLevel;
   byte roundCode;
   short[][] rankGrid;
   byte rankMode;
   short[] posX;
   short[] extraX;
   short[] extraY;
   short[][][] layers;
   Property[] characters;
   String[][] labelGrid;
   byte[][] byteGrid;
   String endMarker;
   boolean dirty;

   // Writes the whole game state as base-36 tokens, reporting progress to the canvas along the way.
   public final String serialize() {
      // The four player groups are written in the same order with the same layout: flags, levels,
      // the adjustStats step, values, marks, then five scalars.
      this.writeMixedArrays((String[])null, this.groupA.flags, (short[])null, (int[])null);
      this.writeMixedArrays((String[])null, this.groupA.levels, (short[])null, (int[])null);
      // adjustStats runs between the levels and values blocks, so whatever it appends lands at
      // exactly that point in each group's sequence.
      this.adjustStats(this.groupA.state);
      this.writeMixedArrays((String[])null, (byte[])null, this.groupA.values, (int[])null);
      this.writeMixedArrays((String[])null, this.groupA.marks, (short[])null, (int[])null);
      // Scalars are written in base 36. For example, 35 becomes "z", 36 becomes "10" and -1
      // becomes "-1".
      this.appendLog(Integer.toString(this.groupA.score, 36));
      this.appendLog(Integer.toString(this.groupA.money, 36));
      this.appendLog(Integer.toString(this.groupA.health, 36));
      this.appendLog(Integer.toString(this.groupA.energy, 36));
      this.appendLog(Integer.toString(this.groupA.rank, 36));
      // The progress values report coarse steps to the canvas and do not affect the written
      // tokens.
      this.midlet.canvas.setProgress(20, false);
      this.writeMixedArrays((String[])null, this.groupB.flags, (short[])null, (int[])null);
      this.writeMixedArrays((String[])null, this.groupB.levels, (short[])null, (int[])null);
      this.adjustStats(this.groupB.state);
      this.writeMixedArrays((String[])null, (byte[])null, this.groupB.values, (int[])null);
      this.writeMixedArrays((String[])null, this.groupB.marks, (short[])null, (int[])null);
      this.appendLog(Integer.toString(this.groupB.score, 36));
      this.appendLog(Integer.toString(this.groupB.money, 36));
      this.appendLog(Integer.toString(this.groupB.health, 36));
      this.appendLog(Integer.toString(this.groupB.energy, 36));
      this.appendLog(Integer.toString(this.groupB.rank, 36));
      this.midlet.canvas.setProgress(25, false);
      this.writeMixedArrays((String[])null, this.groupC.flags, (short[])null, (int[])null);
      this.writeMixedArrays((String[])null, this.groupC.levels, (short[])null, (int[])null);
      this.adjustStats(this.groupC.state);
      this.writeMixedArrays((String[])null, (byte[])null, this.groupC.values, (int[])null);
      this.writeMixedArrays((String[])null, this.groupC.marks, (short[])null, (int[])null);
      this.appendLog(Integer.toString(this.groupC.score, 36));
      this.appendLog(Integer.toString(this.groupC.money, 36));
      this.appendLog(Integer.toString(this.groupC.health, 36));
      this.appendLog(Integer.toString(this.groupC.energy, 36));
      this.appendLog(Integer.toString(this.groupC.rank, 36));
      this.midlet.canvas.setProgress(30, false);
      this.writeMixedArrays((String[])null, this.groupD.flags, (short[])null, (int[])null);
      this.writeMixedArrays((String[])null, this.groupD.levels, (short[])null, (int[])null);
      this.adjustStats(this.groupD.state);
      this.writeMixedArrays((String[])null, (byte[])null, this.groupD.values, (int[])null);
      this.writeMixedArrays((String[])null, this.groupD.marks, (short[])null, (int[])null);
      this.appendLog(Integer.toString(this.groupD.score, 36));
      this.appendLog(Integer.toString(this.groupD.money, 36));
      this.appendLog(Integer.toString(this.groupD.health, 36));
      this.appendLog(Integer.toString(this.groupD.energy, 36));
      this.appendLog(Integer.toString(this.groupD.rank, 36));
      this.midlet.canvas.setProgress(35, false);

      // Both the actor and character loops write one record per array slot, including empty slots.
      // The token count therefore follows the array length, not the number of live entries.
      int i;
      for(i = 0; i < this.actors.length; ++i) {
         if (this.actors[i] != null) {
            this.appendLog(Integer.toString(this.actors[i].id, 36));
            this.appendLog(Integer.toString(this.actors[i].kind, 36));
            this.appendLog(Integer.toString(this.actors[i].x, 36));
            this.appendLog(Integer.toString(this.actors[i].y, 36));
            this.appendLog(Integer.toString(this.actors[i].level, 36));
            this.appendLog(Integer.toString(this.actors[i].price, 36));
            this.appendLog(Integer.toString(this.actors[i].rent, 36));
            this.appendLog(Integer.toString(this.actors[i].owner, 36));
            // The history array is preceded by its own length, so records can differ in size while
            // still being read in sequence.
            this.writeMixedArrays((String[])null, (byte[])null, this.actors[i].history, (int[])null);
            this.appendLog(Integer.toString(this.actors[i].state, 36));
            this.appendLog(Integer.toString(this.actors[i].timer, 36));
            this.appendLog(Integer.toString(this.actors[i].bonus, 36));
            this.appendLog(Integer.toString(this.actors[i].penalty, 36));
            this.appendLog(Integer.toString(this.actors[i].value, 36));
         } else {
            // A null slot becomes the single token "*" in place of the whole record. A reader can
            // tell an empty slot from a filled one only by this first token.
            this.appendLog("*");
         }
      }

      for(i = 0; i < this.characters.length; ++i) {
         if (this.characters[i] != null) {
            this.appendLog(Integer.toString(this.characters[i].id, 36));
            this.appendLog(Integer.toString(this.characters[i].kind, 36));
            this.appendLog(Integer.toString(this.characters[i].x, 36));
            this.appendLog(Integer.toString(this.characters[i].y, 36));
            this.appendLog(Integer.toString(this.characters[i].level, 36));
            this.appendLog(Integer.toString(this.characters[i].price, 36));
            this.appendLog(Integer.toString(this.characters[i].rent, 36));
            this.appendLog(Integer.toString(this.characters[i].owner, 36));
            this.writeMixedArrays((String[])null, (byte[])null, this.characters[i].history, (int[])null);
            this.appendLog(Integer.toString(this.characters[i].state, 36));
            this.appendLog(Integer.toString(this.characters[i].timer, 36));
            this.appendLog(Integer.toString(this.characters[i].bonus, 36));
            this.appendLog(Integer.toString(this.characters[i].penalty, 36));
            this.appendLog(Integer.toString(this.characters[i].value, 36));
         } else {
            this.appendLog("*");
         }
      }

      this.writeGrids(this.labelGrid, (byte[][])null, (int[][])null, (short[][])null);
      this.writeGrids((String[][])null, this.byteGrid, (int[][])null, (short[][])null);
      this.midlet.canvas.setProgress(40, false);

      // Every race is written, but only those with an index below cellBase (20 unless changed) get
      // the extra trailing fields: reserves, income, tactics, division and formation. With 25
      // races, indices 0 to 19 carry the longer record and indices 20 to 24 stop after rating.
      for(i = 0; i < this.races.length; ++i) {
         if (i < this.cellBase) {
            this.appendLog(Integer.toString(this.races[i].id, 36));
            this.writeMixedArrays((String[])null, (byte[])null, this.races[i].members, (int[])null);
            this.writeMixedArrays((String[])null, (byte[])null, this.races[i].scores, (int[])null);
            this.appendLog(Integer.toString(this.races[i].wins, 36));
            this.appendLog(Integer.toString(this.races[i].draws, 36));
            this.appendLog(Integer.toString(this.races[i].losses, 36));
            this.appendLog(Integer.toString(this.races[i].goalsFor, 36));
            this.appendLog(Integer.toString(this.races[i].goalsAgainst, 36));
            this.appendLog(Integer.toString(this.races[i].points, 36));
            this.appendLog(Integer.toString(this.races[i].rank, 36));
            this.appendLog(Integer.toString(this.races[i].morale, 36));
            this.appendLog(Integer.toString(this.races[i].form, 36));
            this.writeMixedArrays((String[])null, (byte[])null, this.races[i].lineup, (int[])null);
            this.writeGrids((String[][])null, (byte[][])null, (int[][])null, this.races[i].fixtures);
            this.appendLog(Integer.toString(this.races[i].budget, 36));
            this.appendLog(Integer.toString(this.races[i].rating, 36));
            this.writeMixedArrays((String[])null, (byte[])null, this.races[i].reserves, (int[])null);
            // This is the only int-array field in the race record. It goes through the ints slot
            // of writeMixedArrays and is written after the byte and short parts would have been.
            this.writeMixedArrays((String[])null, (byte[])null, (short[])null, this.races[i].income);
            this.writeMixedArrays((String[])null, this.races[i].tactics, (short[])null, (int[])null);
            this.appendLog(Integer.toString(this.races[i].division, 36));
            this.writeMixedArrays((String[])null, this.races[i].formation, (short[])null, (int[])null);
         } else {
            this.appendLog(Integer.toString(this.races[i].id, 36));
            this.writeMixedArrays((String[])null, (byte[])null, this.races[i].members, (int[])null);
            this.writeMixedArrays((String[])null, (byte[])null, this.races[i].scores, (int[])null);
            this.appendLog(Integer.toString(this.races[i].wins, 36));
            this.appendLog(Integer.toString(this.races[i].draws, 36));
            this.appendLog(Integer.toString(this.races[i].losses, 36));
            this.appendLog(Integer.toString(this.races[i].goalsFor, 36));
            this.appendLog(Integer.toString(this.races[i].goalsAgainst, 36));
            this.appendLog(Integer.toString(this.races[i].points, 36));
            this.appendLog(Integer.toString(this.races[i].rank, 36));
            this.appendLog(Integer.toString(this.races[i].morale, 36));
            this.appendLog(Integer.toString(this.races[i].form, 36));
            this.writeMixedArrays((String[])null, (byte[])null, this.races[i].lineup, (int[])null);
            this.writeGrids((String[][])null, (byte[][])null, (int[][])null, this.races[i].fixtures);
            this.appendLog(Integer.toString(this.races[i].budget, 36));
            this.appendLog(Integer.toString(this.races[i].rating, 36));
         }
      }

      // Booleans are written as the text "true" or "false", not in base 36.
      this.appendLog((new StringBuffer()).append("").append(this.primaryFlag).toString());
      this.appendLog(Integer.toString(this.totalHP, 36));
      this.appendLog(Integer.toString(this.playerCount, 36));
      this.appendLog(Integer.toString(this.parityToggle, 36));
      this.appendLog(Integer.toString(this.dy, 36));
      this.appendLog(Integer.toString(this.cyclePointer, 36));
      this.appendLog(Integer.toString(this.faction, 36));
      this.midlet.canvas.setProgress(60, false);
      this.writeGrids((String[][])null, this.bitMatrix, (int[][])null, (short[][])null);
      this.appendLog(Integer.toString(this.rowCount, 36));
      this.appendLog((new StringBuffer()).append("").append(this.toggleFlag).toString());
      this.appendLog(Integer.toString(this.groupCount, 36));
      this.midlet.canvas.setProgress(65, false);
      this.appendLog(Integer.toString(this.totalCount, 36));
      this.writeMixedArrays((String[])null, this.turnOrder, (short[])null, (int[])null);
      this.midlet.canvas.setProgress(1, true);
      this.writeMixedArrays((String[])null, this.groupIds, (short[])null, (int[])null);
      this.writeGrids((String[][])null, (byte[][])null, this.scoreTable, (short[][])null);
      this.appendLog(Integer.toString(this.movesLeft, 36));
      this.writeGrids((String[][])null, (byte[][])null, (int[][])null, this.eventLog);
      this.appendLog(Integer.toString(this.slotVal1, 36));
      this.writeGrids((String[][])null, (byte[][])null, (int[][])null, this.chain);
      this.appendLog(Integer.toString(this.slotVal2, 36));
      this.writeMixedArrays((String[])null, (byte[])null, this.posX, (int[])null);
      this.appendLog(Integer.toString(this.lastValue, 36));
      this.appendLog(Integer.toString(this.slotSum, 36));
      this.writeGrids((String[][])null, (byte[][])null, (int[][])null, this.cellGrid);
      this.appendLog(Integer.toString(this.cellMode, 36));
      this.writeGrids((String[][])null, (byte[][])null, (int[][])null, this.pathGrid);
      this.appendLog(Integer.toString(this.pathMode, 36));
      this.midlet.canvas.setProgress(1, true);
      this.writeGrids((String[][])null, this.groups, (int[][])null, (short[][])null);
      this.appendLog(Integer.toString(this.groupTotal, 36));
      this.writeGrids((String[][])null, (byte[][])null, (int[][])null, this.linkGrid);
      this.appendLog(Integer.toString(this.linkTotal, 36));
      this.midlet.canvas.setProgress(75, false);
      this.writeGrids((String[][])null, (byte[][])null, (int[][])null, this.costGrid);
      this.writeGrids((String[][])null, this.stateGrid, (int[][])null, (short[][])null);
      this.appendLog(Integer.toString(this.firstLevel, 36));
      this.appendLog(Integer.toString(this.secondLevel, 36));
      this.appendLog(Integer.toString(this.thirdLevel, 36));
      this.writeGrids((String[][])null, (byte[][])null, (int[][])null, this.rankGrid);
      this.appendLog(Integer.toString(this.rankMode, 36));
      this.writeMixedArrays((String[])null, (byte[])null, this.extraX, (int[])null);
      this.writeMixedArrays((String[])null, (byte[])null, this.extraY, (int[])null);
      this.appendLog(Integer.toString(this.lastIndex, 36));
      // The canvas cursor, screen id, display mode and tile grid are stored here alongside the
      // board's own fields. Their positions are fixed relative to those fields.
      this.appendLog(Integer.toString(this.midlet.canvas.cursorPos, 36));
      this.appendLog(Integer.toString(this.midlet.canvas.screenId, 36));
      this.writeMixedArrays((String[])null, (byte[])null, this.buffer, (int[])null);
      this.appendLog(Integer.toString(this.bufferMode, 36));
      this.writeByteCube(this.mapTop);
      this.appendLog((new StringBuffer()).append("").append(this.extraFlag).toString());
      this.writeGrids((String[][])null, (byte[][])null, (int[][])null, this.midlet.canvas.tileGrid);
      this.writeShortCube(this.layers);
      this.appendLog(Integer.toString(this.modeCode, 36));
      this.appendLog(Integer.toString(this.stepCode, 36));
      this.appendLog(Integer.toString(this.roundCode, 36));
      this.appendLog(Integer.toString(this.midlet.canvas.displayMode, 36));
      this.appendLog(this.blankText);
      // The literal "end" follows blankText, which is appended unencoded as the token before it.
      this.appendLog("end");
      // The tokens carry no field names, so their position is the only key. Any reordering,
      // insertion or removal in this method changes how every later token lines up.
      if (this.endMarker != "") {
         this.dirty = true;
         this.appendLog("");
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
         this.appendLog(Integer.toString(strings.length, 36));

         for(i = 0; i < strings.length; ++i) {
            this.appendLog(strings[i]);
         }
      }

      if (bytes != null) {
         this.appendLog(Integer.toString(bytes.length, 36));

         for(i = 0; i < bytes.length; ++i) {
            this.appendLog(Integer.toString(bytes[i], 36));
         }
      }

      if (shorts != null) {
         this.appendLog(Integer.toString(shorts.length, 36));

         for(i = 0; i < shorts.length; ++i) {
            this.appendLog(Integer.toString(shorts[i], 36));
         }
      }

      if (ints != null) {
         this.appendLog(Integer.toString(ints.length, 36));

         for(i = 0; i < ints.length; ++i) {
            this.appendLog(Integer.toString(ints[i], 36));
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
         this.appendLog(Integer.toString(bytes.length, 36));
         this.appendLog(Integer.toString(bytes[0].length, 36));

         for(row = 0; row < bytes.length; ++row) {
            // Cells are written using each row's own length, while the header records only row 0's
            // length. For a 2x3 byte grid, the output is "2", "3" and then six cells.
            for(col = 0; col < bytes[row].length; ++col) {
               this.appendLog(Integer.toString(bytes[row][col], 36));
            }
         }
      }

      if (shorts != null) {
         this.appendLog(Integer.toString(shorts.length, 36));
         this.appendLog(Integer.toString(shorts[0].length, 36));

         for(row = 0; row < shorts.length; ++row) {
            for(col = 0; col < shorts[row].length; ++col) {
               this.appendLog(Integer.toString(shorts[row][col], 36));
            }
         }
      }

      if (ints != null) {
         this.appendLog(Integer.toString(ints.length, 36));
         this.appendLog(Integer.toString(ints[0].length, 36));

         for(row = 0; row < ints.length; ++row) {
            for(col = 0; col < ints[row].length; ++col) {
               this.appendLog(Integer.toString(ints[row][col], 36));
            }
         }
      }

      if (strings != null) {
         this.appendLog(Integer.toString(strings.length, 36));
         this.appendLog(Integer.toString(strings[0].length, 36));

         for(row = 0; row < strings.length; ++row) {
            for(col = 0; col < strings[row].length; ++col) {
               this.appendLog(strings[row][col]);
            }
         }
      }

   }

   /**
    * All layer shapes are written up front, before any cells. A 2-layer cube of 3x4 layers writes
    * "2", "3", "4", "3", "4" and then 24 cells, layer by layer and row by row.
    */
   public final void writeByteCube(byte[][][] cube) {
      int index = 0;
      int layer;
      int row;
      int col;
      // A null cube writes nothing, so the tokens that follow move up.
      if (cube != null) {
         this.appendLog(Integer.toString(cube.length, 36));

         for(layer = 0; layer < cube.length; ++layer) {
            this.appendLog(Integer.toString(cube[layer].length, 36));
            // Each layer must have at least one row, because row 0's length is used as that
            // layer's width.
            this.appendLog(Integer.toString(cube[layer][0].length, 36));
         }

         for(layer = 0; layer < cube.length; ++layer) {
            for(row = 0; row < cube[layer].length; ++row) {
               for(col = 0; col < cube[layer][row].length; ++col) {
                  this.appendLog(Integer.toString(cube[layer][row][col], 36));
               }
            }
         }
      }

   }

   // Same layout as writeByteCube, but as one comma-separated decimal string.
   public final String byteCubeToString(byte[][][] cube) {
      int index = 0;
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
      int index = 0;
      int layer;
      int row;
      int col;
      if (cube != null) {
         this.appendLog(Integer.toString(cube.length, 36));

         for(layer = 0; layer < cube.length; ++layer) {
            this.appendLog(Integer.toString(cube[layer].length, 36));
            this.appendLog(Integer.toString(cube[layer][0].length, 36));
         }

         for(layer = 0; layer < cube.length; ++layer) {
            for(row = 0; row < cube[layer].length; ++row) {
               for(col = 0; col < cube[layer][row].length; ++col) {
                  this.appendLog(Integer.toString(cube[layer][row][col], 36));
               }
            }
         }
      }

   }
}
