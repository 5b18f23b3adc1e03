import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

public final class GameBoard {
	int[] cache = null;

	short bestScore2;
	short appendLog;
	short depth;
	byte lowerBound = 6;
	byte upperBound = 23;
	short counter = 0;
	byte mode = 0;
	short cacheSize = 100;
	int selectedIndex = -1;
	int pendingIndex = -1;
	short markedId = -1;
	byte[] steps = {0, 5, 8, 10};
	short[] primaryTable;
	short[] secondaryTable;
	Player groupA;
	Player groupB;
	Player groupC;
	Player groupD;
	Team[] players;

	Random random;
	boolean active;
	byte playerIndex;

	byte[] buffer;
	InputStream input;
	DataInputStream dataReader;
	String[][] strings;
	int[][][] entryKeys;
	boolean[][] flagGrid;
	byte[] buffer2;
	byte[] bufferB;
	byte[] animData;
	int[] firstIds;
	int[] lengthsB;
	int[] costValues;
	String[] slotNames;
	byte[][] bitGrid;
	CMMIDlet midlet;
	byte[] turnOrder;
	short[][] actions;

	public final int loadTextBlock(int i, int j) {
		// The cache key is the block number modulo cacheSize. With cacheSize 100, blocks 3 and 103
		// share key 3.
		int j1 = i % cacheSize;
		int i1 = findSlotValue(j1, j);
		String s3 = "";

		if (j == 0) {
			s3 = "/res/Data";
		} else if (j == 1) {
			s3 = "/res/n";
		} else if (j == 2) {
			s3 = "/res/t0";
		} else if (j == 3) {
			s3 = "/res/i";
		} else if (j == 4) {
			s3 = "/res/c0";
		} else if (j == 5) {
			s3 = "/res/p0";
		}
		// A cached block returns the start index recorded for it. The resource is read only when
		// findSlotValue reports -1.
		if (i1 != -1) {
			return i1;
		}
		Object obj = getClass().getResourceAsStream(s3);
		DataInputStream datainputstream = new DataInputStream(((InputStream) (obj)));
		int l1 = 0;

		// The text row for this kind is blanked first, so slots the file does not fill read as
		// empty strings.
		for (int i2 = 0; i2 < cacheSize; i2++) {
			strings[j][i2] = "";
		}

		try {
			do {
				// Only entries from cacheSize*i up to before cacheSize*(i+1) are kept, wrapped
				// into 0..cacheSize-1. Earlier entries are read and dropped to move through the
				// stream.
				if (l1 >= cacheSize * i && i < cacheSize * (i + 1)) {
					strings[j][l1 % cacheSize] = datainputstream.readUTF();
				} else {
					datainputstream.readUTF();
				}
				boolean flag;
				if (strings[j][l1 % cacheSize].compareTo("#") != 0) {
					flag = true;
				} else {
					flag = false;
				}
				l1++;
				// Reading stops at the end of the block or at a "#" entry, whichever comes first.
				if (l1 >= cacheSize * (i + 1) || !flag) {
					break;
				}
			} while (true);
			datainputstream.close();

			System.gc();
			// The loaded block is always recorded in entry 0 with start 0 and length cacheSize,
			// replacing whatever entry 0 held.
			entryKeys[j][0][0] = j1;
			entryKeys[j][0][1] = 0;
			entryKeys[j][0][2] = cacheSize;
			return 0;
		} catch (Exception _ex) {
		}
		return 0;
	}

	/**
	 * Copies j strings into slots i..i+j-1 of row l and marks those slots as taken (flagGrid
	 * false). It then records key k with start i and length j.
	 */
	public final void storeTexts(int i, int j, String as[][], int k, int l) {
		int j1 = i;
		for (int i1 = 0; j1 < i + j; i1++) {
			strings[l][j1] = as[l][i1];
			flagGrid[l][j1] = false;
			j1++;
		}

		// Only the first 10 entries are used as a directory. When all are taken, entry 0 is
		// released and reused.
		for (int k1 = 0; k1 < 10; k1++) {
			if (entryKeys[l][k1][0] == -1) {
				entryKeys[l][k1][0] = k;
				entryKeys[l][k1][1] = i;
				entryKeys[l][k1][2] = j;
				return;
			}
		}

		releaseSlot(0, l);
		entryKeys[l][0][0] = k;
		entryKeys[l][0][1] = i;
		entryKeys[l][0][2] = j;
	}

	/**
	 * Returns the start slot stored for key i, or -1 when none of the 10 entries holds it.
	 */
	public final int findSlotValue(int i, int j) {
		for (int k = 0; k < 10; k++) {
			if (entryKeys[j][k][0] == i) {
				return entryKeys[j][k][1];
			}
		}

		return -1;
	}

	/**
	 * Unlike findSlotValue, this scans cacheSize entries and returns the entry index rather than
	 * the start slot.
	 */
	public final int findSlotIndex2(int i, int j) {
		for (int k = 0; k < cacheSize; k++) {
			if (entryKeys[j][k][0] == i) {
				return k;
			}
		}

		return -1;
	}

	/**
	 * Finds i consecutive free slots in row j, where flagGrid true means free. The first fitting
	 * start found is used.
	 */
	public final int allocateFreeRange(int i, int j) {
		for (int k1 = 0; k1 < cacheSize - i; k1++) {
			if (!flagGrid[j][k1]) {
				continue;
			}
			boolean flag = true;
			for (int l = k1; l < k1 + i; l++) {
				if (!flagGrid[j][l]) {
					flag = false;
				}
			}

			if (flag) {
				return k1;
			}
		}

		// With no free run, the first entry whose length is at least i is released, and its start
		// is reused.
		for (int l1 = 0; l1 < 10; l1++) {
			if (entryKeys[j][l1][2] >= i) {
				int i1 = entryKeys[j][l1][1];
				releaseSlot(l1, j);
				return i1;
			}
		}

		// As a last resort every entry is released and slot 0 is returned.
		for (int i2 = 0; i2 < 10; i2++) {
			if (entryKeys[j][i2][0] != -1) {
				releaseSlot(i2, j);
			}
		}

		return 0;
	}

	/**
	 * Blanks the slots of entry i and marks them free, then sets all three fields of the entry to
	 * -1 so it counts as unused.
	 */
	public final void releaseSlot(int i, int j) {
		for (int k = entryKeys[j][i][1]; k < entryKeys[j][i][1]
				+ entryKeys[j][i][2]; k++) {
			strings[j][k] = "";
			flagGrid[j][k] = true;
		}

		for (int l = 0; l < 3; l++) {
			entryKeys[j][i][l] = -1;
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
	 * k values 0..3 read property 7 and k values 4..7 read property 8. An empty property counts as
	 * 0. Each pair of k values (0/4, 1/5, 2/6, 3/7) picks one pair of bits, which encodePair turns
	 * into 0..3.
	 */
	public final int computeCardChance(int i, int j, int k) {

		String s = null;
		byte byte0;
		if (k < 4) {
			s = getProperty(j, 7);
			if (s.length() == 0) {
				byte0 = 0;
			} else {
				byte0 = Byte.parseByte(s);
			}
		} else {
			s = getProperty(j, 8);
			if (s.length() == 0) {
				byte0 = 0;
			} else {
				byte0 = Byte.parseByte(s);
			}
		}
		int ai[] = null;
		ai = unpackBits(byte0);
		byte0 = 0;
		if (k == 0 || k == 4) {
			byte0 = (byte) encodePair(ai[0], ai[1]);
		}
		if (k == 1 || k == 5) {
			byte0 = (byte) encodePair(ai[2], ai[3]);
		}
		if (k == 2 || k == 6) {
			byte0 = (byte) encodePair(ai[4], ai[5]);
		}
		if (k == 3 || k == 7) {
			byte0 = (byte) encodePair(ai[6], ai[7]);
		}
		int l = getIntProperty(j, 5);
		int j1 = 0;
		if (i != -1) {
			j1 = players[i].getPlayerPosition(indexOfCell(i, j));
		}
		// The position is bucketed as 0, 1..6, 7..12 or 13 and up. The bucket and k then shift the
		// base value from property 5.
		if (j1 >= 1 && j1 <= 6) {
			j1 = 1;
		} else if (j1 >= 7 && j1 <= 12) {
			j1 = 2;
		} else if (j1 >= 13) {
			j1 = 3;
		}
		if (j1 == 0) {
			if (k == 6 || k == 3) {
				l -= 2;
			} else if (k == 7 || k == 5) {
				l--;
			} else if (k == 1 || k == 2) {
			} else if (k == 4 || k == 0) {
				l++;
			}
		} else if (j1 == 1) {
			if (k == 7 || k == 3) {
				l -= 5;
			} else if (k == 5 || k == 6) {
				l -= 3;
			} else if (k == 1 || k == 2) {
			} else if (k == 4 || k == 0) {
				l += 3;
			}
		} else if (j1 == 2) {
			if (k == 7 || k == 0) {
				l -= 5;
			} else if (k == 3 || k == 1) {
				l -= 3;
			} else if (k == 4 || k == 5) {
			} else if (k == 6 || k == 2) {
				l += 3;
			}
		} else if (j1 == 3) {
			if (k == 4 || k == 2) {
				l -= 5;
			} else if (k == 6 || k == 1) {
				l -= 3;
			} else if (k == 0 || k == 5) {
			} else if (k == 3 || k == 7) {
				l += 3;
			}
		}
		// Example: base 50, bucket 1 with k 0 gives 53. Bit code 3 adds 10, giving 63.
		if (byte0 == 0) {
			l += -5;
		} else if (byte0 == 1) {
			l += 0;
		} else if (byte0 == 2) {
			l += 5;
		} else if (byte0 == 3) {
			l += 10;
		}
		// The result is always clamped to 0..99.
		if (l >= 100) {
			l = 99;
		} else if (l < 0) {
			l = 0;
		}
		return l;
	}

	/**
	 * Maps a bit pair to 0..3: (0,0) gives 0, (0,1) gives 1, (1,0) gives 2, and any other pair
	 * gives 3.
	 */
	public final int encodePair(int i, int j) {
		if (i == 0 && j == 0) {
			return 0;
		}
		if (i == 0 && j == 1) {
			return 1;
		}
		if (i == 1 && j == 0) {
			return 2;
		}
		return 3;
	}

	public final int expandTexts(int i, int j, int k, int l) {
		for (int i1 = 0; i1 < 30; i1++) {
			strings[j][i1] = "";
		}

		if (k == 2) {
			strings[j][0] = splitField(
					splitField(slotNames[j], i, 2, j), l, 0, j);
		} else if (k == 1) {
			String s1 = splitField(
					splitField(
							splitField(slotNames[j], i, 2,
									j), l, 0, j),
					35, 1, j);
		} else {
			String s2 = splitField(
					splitField(slotNames[j], i, 0, j), 30, 1, j);
		}
		return 0;
	}

	/**
	 * The separator depends on j: '|' for 1, '#' for 2, '+' otherwise. For j other than 1, the
	 * text after i separators up to the next separator is returned.
	 */
	public final String splitField(String s, int i, int j, int k) {
		boolean flag = true;
		int i1 = 0;
		int j1 = 0;
		int k1 = 0;
		do {
			if (j == 1) {
				i1 = s.indexOf('|', k1);
			} else if (j == 2) {
				i1 = s.indexOf('#', k1);
			} else {
				i1 = s.indexOf('+', k1);
			}
			if (i1 == -1 || j1 >= i) {
				flag = false;
				break;
			}
			// In '|' mode each field is stored in row k instead, stopping at a "#" field, and the
			// call returns "".
			if (j == 1) {
				strings[k][j1] = s.substring(k1, i1);
				if (strings[k][j1].compareTo("#") == 0) {
					flag = false;
				}
			}
			k1 = i1 + 1;
			j1++;
		} while (flag);
		if (j == 1) {
			return "";
		}
		return s.substring(k1, i1);
	}

	/**
	 * Each of b0, b1 and b2 holds decimal numbers, one per line. Carriage returns are ignored and
	 * "#" lines are skipped. The last number read sizes the matching byte buffer; for example,
	 * lines "4", "9", "15" give a 15-byte buffer.
	 */
	public final void loadResourceArrays() {
		firstIds = new int[bestScore2 + 10];
		lengthsB = new int[appendLog + 10];
		costValues = new int[depth + 10];
		input = getClass().getResourceAsStream("/res/b0");
		dataReader = new DataInputStream(input);
		int i = 0;
		int k = 0;
		String s = "";
		try {
			do {
				if ((i = input.read()) == -1) {
					break;
				}
				if (i == 10) {
					String s1 = s;
					s = "";
					if (s1.compareTo("#") == 0) {
						continue;
					}
					firstIds[k] = Integer.parseInt(s1);
					k++;
					continue;
				}
				if (i != 13) {
					s += (char) i;
				}
			} while (true);
			// Needs at least one number in the file, because k - 1 must be a valid index.
			buffer2 = new byte[firstIds[k - 1]];
			dataReader.close();
			dataReader = null;
			input = null;
			input = getClass().getResourceAsStream("/res/b1");
			dataReader = new DataInputStream(input);
			int i1 = 0;
			String s2 = "";
			do {
				if ((i = input.read()) == -1) {
					break;
				}
				if (i == 10) {
					String s3 = s2;
					s2 = "";
					if (s3.compareTo("#") == 0) {
						continue;
					}
					lengthsB[i1] = Integer.parseInt(s3);
					i1++;
					continue;
				}
				if (i != 13) {
					s2 += (char) i;
				}
			} while (true);
			bufferB = new byte[lengthsB[i1 - 1]];
			dataReader.close();
			dataReader = null;
			input = null;
			input = getClass().getResourceAsStream("/res/b2");
			dataReader = new DataInputStream(input);
			int j1 = 0;
			String s4 = "";
			do {
				if ((i = input.read()) == -1) {
					break;
				}
				if (i == 10) {
					String s5 = s4;
					s4 = "";
					if (s5.compareTo("#") == 0) {
						continue;
					}
					costValues[j1] = Integer.parseInt(s5);
					j1++;
					continue;
				}
				if (i != 13) {
					s4 += (char) i;
				}
			} while (true);
			animData = new byte[costValues[j1 - 1]];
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
	public final void loadResourceSet(int i) {
		String s = "";
		if (i == 5) {
			s = "/res/p0";
		}
		if (i == 3) {
			s = "/res/i";
		}
		if (i == 2) {
			s = "/res/t0";
		}
		if (i == 1) {
			s = "/res/n";
		}
		if (i == 0) {
			s = "/res/l";
		}
		if (i == 4) {
			s = "/res/c0";
		}
		try {
			input = getClass().getResourceAsStream(s);
			dataReader = new DataInputStream(input);
			boolean flag = true;
			String s1 = null;
			if (i == 5) {
				dataReader.read(buffer2);
				input = getClass().getResourceAsStream("/res/p1");
				dataReader = new DataInputStream(input);
				dataReader.read(bufferB);
				input = getClass().getResourceAsStream("/res/p2");
				dataReader = new DataInputStream(input);
				dataReader.read(animData);
			} else {
				do {
					// The other kinds append each string to slotNames followed by '+'. A "#" entry
					// appends a lone '#'. "@" appends "#,:" and ends the list.
					if ((s1 = dataReader.readUTF()).compareTo("#") == 0) {
						slotNames[i] += "#";
						continue;
					}
					if (s1.compareTo("@") == 0) {
						slotNames[i] += "#,:";
						flag = false;
					} else {
						slotNames[i] += s1 + '+';
					}
					if (!flag) {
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

	public final boolean isCardSet(int i, int j) {
		if (getTextIfValid(players[i].tasks[j][0],
				players[i].tasks[j][1], 1).compareTo("X") == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * True once two '|'-terminated fields are found. Reaching a "#" field or running out of '|'
	 * first gives false.
	 */
	public final boolean hasTwoFields(String s) {
		int i = 0;
		int k = 0;
		int l = 0;
		boolean flag = true;
		do {
			k = s.indexOf('|', l);
			if (k == -1) {
				flag = false;
				break;
			}
			i++;
			String s1 = s.substring(l, k);
			if (s1.compareTo("#") == 0) {
				flag = false;
			}
			l = k + 1;
			if (i == 2) {
				return true;
			}
		} while (flag);
		return false;
	}

	/**
	 * Null or empty input yields "". Otherwise the result is the field after i '|' separators.
	 */
	public final String fieldAt(String s, int i) {
		if (s == null) {
			return "";
		}
		if (s.length() == 0) {
			return "";
		}
		int j = 0;
		int l = 0;
		int i1 = 0;
		boolean flag = true;
		do {
			l = s.indexOf('|', i1);
			if (j >= i) {
				flag = false;
				break;
			}
			String s1 = s.substring(i1, l);
			if (s1.compareTo("#") == 0) {
				flag = false;
			}
			i1 = l + 1;
			j++;
		} while (flag);
		return s.substring(i1, l);
	}

	public final byte getBit(int i, int j) {
		return bitGrid[i][j];
	}

	public final void setRank(int i, int j, int k) {
		bitGrid[i][j] = (byte) k;
	}

	/**
	 * For each member, j starts at 12 and the event fires with chance 1/j. Example: k 36 adds 2,
	 * l1 6 subtracts 2, and byte1 1 adds 1. That gives j 13, a 1-in-13 chance.
	 */
	public final void updateCards() {
		byte byte0 = -1;
		int j = 0;
		int j1 = 0;
		int i2 = 0;
		byte byte1 = 0;
		int k2 = 0;
		// draws one value from the generator without using it
		Math.abs(random.nextInt() % 2);
		for (int i3 = 0; i3 < players[playerIndex].count; i3++) {
			j = 12;
			int l1 = 6;
			byte1 = (byte) Math.abs(random.nextInt() % 2);
			int k = getIntProperty(players[playerIndex].getSlotValue(i3), 2);
			short word0;
			if ((word0 = players[playerIndex].getPlayerPosition(i3)) == 0) {
				j1 = 0;
			} else if (word0 >= 1 && word0 <= 4 || word0 == 6) {
				j1 = 1;
			} else if (word0 >= 7 && word0 <= 12 || word0 == 5) {
				j1 = 2;
			} else {
				j1 = 3;
			}
			// l1 counts the row entries of this group that are not 5. Fewer such entries raise j
			// and make the chance lower.
			for (k2 = 0; k2 < 6; k2++) {
				if (bitGrid[j1][k2] == 5) {
					l1--;
				}
			}

			if (k < 25) {
				j--;
			} else if (k > 35) {
				j += 2;
			} else if (k > 31) {
				j++;
			}

			if (l1 == 6) {
				j -= 2;
			} else if (l1 == 5 && Math.abs(random.nextInt() % 2) == 0) {
				j--;
			} else if (l1 == 4 && Math.abs(random.nextInt() % 4) == 0) {
				j--;
			} else if (l1 == 2 && Math.abs(random.nextInt() % 3) == 0) {
				j++;
			} else if (l1 == 1 && Math.abs(random.nextInt() % 2) == 0) {
				j++;
			} else if (l1 == 0) {
				j += 2;
			}

			if (byte1 == 0) {
				j--;
			} else if (byte1 == 1) {
				j++;
			}

			if (l1 < 2) {
				if (Math.abs(random.nextInt() % 4) == 0) {
					int i4 = Math.abs(random.nextInt() % 8);

					if (queryValue(players[playerIndex].getSlotValue(i3), 33, playerIndex, 5) < 3) {
						dispatchEvent(players[playerIndex].getSlotValue(i3), 32, playerIndex, i4);
					}
				}
			} else if (l1 < 4 && Math.abs(random.nextInt() % 10) == 0) {
				int j4 = Math.abs(random.nextInt() % 8);

				if (queryValue(players[playerIndex].getSlotValue(i3), 33, playerIndex, 5) < 3) {
					dispatchEvent(players[playerIndex].getSlotValue(i3), 32, playerIndex, j4);
				}
			}

			if (l1 == 6 && Math.abs(random.nextInt() % 40) == 0) {
				i2 = addRecord2(playerIndex, players[playerIndex].getSlotValue(i3), -3);

				players[playerIndex].addTask(5, 10, actions[i2][1], -1, players[playerIndex].getSlotValue(i3), actions[i2][2]);
			}
			if (l1 == 5 && Math.abs(random.nextInt() % 65) == 0) {
				i2 = addRecord2(playerIndex, players[playerIndex].getSlotValue(i3), -3);

				players[playerIndex].addTask(5, 10, actions[i2][1], -1, players[playerIndex].getSlotValue(i3), actions[i2][2]);
			}
			// j must stay positive because it is used as a modulus.
			if (j > 0 && Math.abs(random.nextInt() % j) == 0) {
				// Random 0..9 picks row entry 0 for 0..2 and entry 1 for 3..5. Values 6..9 pick
				// entries 2..5.
				if ((i2 = Math.abs(random.nextInt() % 10)) < 3) {
					byte0 = bitGrid[j1][0];
				} else if (i2 >= 3 && i2 < 6) {
					byte0 = bitGrid[j1][1];
				} else if (i2 == 6) {
					byte0 = bitGrid[j1][2];
				} else if (i2 == 7) {
					byte0 = bitGrid[j1][3];
				} else if (i2 == 8) {
					byte0 = bitGrid[j1][4];
				} else if (i2 == 9) {
					byte0 = bitGrid[j1][5];
				}

				if ((i2 = Math.abs(random.nextInt() % 10)) == 0) {
					if (queryValue(players[playerIndex].getSlotValue(i3), 33, playerIndex, 5) < 3) {
						dispatchEvent(players[playerIndex].getSlotValue(i3), 33, playerIndex, 5);
					}
				}

				buffer[2]++;
				if (queryValue(players[playerIndex].getSlotValue(i3), 33, playerIndex, byte0) < 3) {
					dispatchEvent(players[playerIndex].getSlotValue(i3), 33, playerIndex, byte0);
				}
			}
		}

	}

	/**
	 * Example with i = 3: the first 5 unpacked bits move to positions 3..7 for the true result.
	 * The false result keeps only the last 3 bits in place.
	 */
	public static final byte extractBits(int i, byte byte0, boolean flag) {
		int ai[] = new int[8];
		int ai1[] = new int[8];
		int ai2[] = null;
		ai2 = unpackBits(byte0);
		for (int i1 = 0; i1 < 8 - i; i1++) {
			ai[i1 + i] = ai2[i1];
		}

		for (int j1 = 0; j1 < i; j1++) {
			ai1[j1 + (8 - i)] = ai2[j1 + (8 - i)];
		}

		byte byte2 = packBits(ai, 0);
		byte byte3 = packBits(ai1, 0);
		if (flag) {
			return byte2;
		} else {
			return byte3;
		}
	}

	public final byte mergeBits(int i, byte byte0, boolean flag, byte byte1) {
		int j = 8 - i;
		int ai[] = null;
		byte byte2 = byte0;
		ai = unpackBits(byte2);
		int ai1[] = unpackBits(byte1);
		int l = 7;
		for (int i1 = j - 1; l >= 8 - j;) {
			if (flag) {
				ai[i1] = ai1[l];
			} else {
				ai[l] = ai1[l];
			}
			l--;
			i1--;
		}
		byte byte3 = packBits(ai, 0);
		return byte3;
	}

	public final int[] getCardInfo(int i, int j) {
		int ai[] = new int[2];
		ai[0] = players[i].countBetterTeammates(j);
		if (ai[0] != 0) {
			ai[0]--;
		}
		int l = getIntProperty(j, 22);
		if (l == 0) {
			ai[1] = 2;
		} else if (l > 0 && l < 50) {
			ai[1] = 0;
		} else if (l >= 50 && l < 70) {
			ai[1] = 1;
		} else if (l >= 70 && l < 80) {
			ai[1] = 2;
		} else if (l >= 80 && l < 90) {
			ai[1] = 3;
		} else {
			ai[1] = 4;
		}
		return ai;
	}

	public final int indexOfId(int i) {
		for (int j = 0; j < 20; j++) {
			if (turnOrder[j] == i) {
				return j;
			}
		}

		return -1;
	}

	/**
	 * Returns the cached pendingIndex when i is the selected index.
	 */
	public final int computeCardPrice(int i, boolean flag) {
		if (selectedIndex == i) {
			return pendingIndex;
		}
		if (flag) {
			buildPattern(0, 0);
		}
		int j = 0;
		// j is the remaining rounds, at least 2. Example: round 30 gives 8.
		j = 38 - groupA.round;
		if (j <= 1) {
			j = 2;
		}
		int k = 0;
		int j1 = 0;
		int l;
		if (groupA.round > 0 && groupA.round != -1 && groupA.round <= 37) {
			if ((l = indexOfId(i)) == 0) {
				j1 = players[i].getLevel() + 1;
			} else {
				j1 = players[turnOrder[0]].computePoints(
						getPlayerSlot(0), 0)
						- players[turnOrder[l]].computePoints(
								getPlayerSlot(0), 0);
				// A gap to the leader greater than 3 points per remaining round returns the cap,
				// 999.
				if (j1 > 3 * (38 - groupA.round)) {
					return 999;
				}
			}
		} else {
			l = -1;
		}
		// Outside rounds 1..37 the price comes only from the level: 3, 10, 20, 50, 100 or 350 for
		// levels 0..5. Any other level gives -1.
		if (l == -1) {
			if (players[i].getLevel() == 0) {
				return 3;
			}
			if (players[i].getLevel() == 1) {
				return 10;
			}
			if (players[i].getLevel() == 2) {
				return 20;
			}
			if (players[i].getLevel() == 3) {
				return 50;
			}
			if (players[i].getLevel() == 4) {
				return 100;
			}
			if (players[i].getLevel() == 5) {
				return 350;
			}
			return -1;
		}
		// Example: level 1, rank 2, gap 4, j 8. That gives 1 + (4 + 2*2)*2/4 = 5, and 6 is
		// returned.
		k = 1 + (j1 + (players[i].getLevel() + 1) * l)
				* (players[i].getLevel() + 1) / (j / 2);
		if (k > 999) {
			return 999;
		}
		return k + 1;
	}

	public final Player getPlayerSlot(int i) {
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

}
