/**
 * It describes the structure of Properties in the game.
 */
public final class Property {
	// Actual GameBoard.
	GameBoard game;
	//record id used to look up text columns
	short recordId;
	//rating value, read from column 5
	byte rating;
	//two 4-bit values: count and power
	byte packedCounts;
	//4-bit fitness value
	byte packedFitness;
	//number of appearances, divides matchRatings[3] in getAverageRating
	byte appearances;
	//man of the match awards
	byte manOfMatchAwards;
	//two 4-bit values: red cards and yellow cards
	byte packedCards;
	//assists, cleared on reset
	byte assists;
	//goals, cleared on reset
	byte goals;
	//the last three match ratings, [3] holds the total for getAverageRating
	short[] matchRatings = new short[4];
	//2-bit states for slots 0-3
	byte lowPairs = 0;
	//2-bit states for slots 4-7
	byte highPairs = 0;
	//flag bits
	byte flags = 0;
	//level flag bits and 4-bit level
	byte levelFlags = 0;
	//category, read as property column 36
	byte category = 0;
	/**
	 * empty property
	 */
	Property(){
		recordId = game.nextRecordId;
		game.nextRecordId++;
	}
	/**retrieves property and stores in memory
	 * @param board GameBoard
	 */
	Property(GameBoard board){
		game = board;
	}
	/**retrieves property and stores in memory
	 * @param board GameBoard
	 * @param id (short)
	 */
	Property(GameBoard board, int id){
		game = board;
		recordId = (short)id;
	}
	/**
	 * @return matchRatings[3] divided by the appearances, or 0 without appearances
	 */
	public final int getAverageRating(){
		if(getAppearances() != 0)
			return matchRatings[3]/getAppearances();
		else return 0;
	}
	/**
	 * @return	text for the first set flag (0-7) or level flag (8-9), or empty
	 */
	public final String getLabel(){
		// Indices 0-7 test flags and 8-9 test level flags 0-1; for i below 8, isLevelFlag gets a
		// negative index and returns false.
		for(int i = 0; i < 10; i++){
			if(isFlag(i))
				return game.getTextAt(0,3,i);
			else if(isLevelFlag(i-8))
				return game.getTextAt(0,3,i);
		}
		//no text found
		return "";
	}
	/**
	 * @param index
	 * @param value
	 */
	public final void setLevelFlag(int index, boolean value){
		// Indices outside 0-7 are ignored, so the packed byte is only ever changed by a valid bit.
		if(index < 0 || index > 7) return;
		int[] bits = GameBoard.unpackBits(levelFlags);
		if(value)
			bits[index] = 1;
		else bits[index] = 0;
		levelFlags = GameBoard.packBits(bits,0);
	}
	/**
	 * @param index
	 * @return boolean, if the index is out of range return false and do nothing.
	 */
	public final boolean isLevelFlag(int index){
		if(index < 0 || index > 7) return false;
		int[] bits = GameBoard.unpackBits(levelFlags);
		if(bits[index] == 0)
			return false;
		else return true;
	}
	/**
	 * @return the 4-bit level stored in levelFlags
	 */
	public final int getLevel(){
		return GameBoard.extractBits(4, levelFlags, false);
	}
	public final void setLevel(int value){
		if(value > 15) value = 15;
		levelFlags = game.mergeBits(4, levelFlags, false, (byte)value);
	}
	/**
	 * Setting Flags.
	 * @param index
	 * @param value
	 */
	public final void setFlag(int index, boolean value){
		if(index < 0 || index > 7) return;
		int[] bits = GameBoard.unpackBits(flags);
		if(value)
			bits[index] = 1;
		else bits[index] = 0;
		flags = GameBoard.packBits(bits,0);
	}
	public final boolean isFlag(int index){
		if(index < 0 || index > 7) return false;
		int[] bits = GameBoard.unpackBits(flags);
		if(bits[index] == 0)
			return false;
		else return true;
	}
	/**
	 * @return	the 4-bit count
	 */
	public final int getCount(){
		return GameBoard.extractBits(4, packedCounts, true);
	}
	/**
	 * Setting the 4-bit count.
	 * @param count	count value, values above 16 are ignored
	 */
	public final void setCount(int count){
		// The guard only rejects values above 16, so 16 still passes and is handed to mergeBits
		// for a 4-bit field.
		if(count > (1<<4)) return;
		packedCounts = game.mergeBits(4, packedCounts, true, (byte)count);
	}
	/**
	 * The main method used for calculating values from
	 * the rating, the player's level and the age column.
	 * @param team	The team playing the game.
	 * @return	int	total wage value
	 */
	public final int computeWage(int team){
		//getting base wage by using rating
			int level = 0;
			if(team != -1)
				level = game.clubs[team].getLevel();
			// Levels of 4 and above count as 3, so the factor (6-level) stays between 3 and 6 for
			// levels 0 to 3.
			if (level >= 4)
				level = 3;
			int base = rating*15000*(6-level);
		//reducing wage if elderly
			int age = 0;
			{
				String ageText = game.getProperty(recordId, 2);
				// An empty age column counts as 25, which falls in no band and leaves the wage
				// unchanged.
				if(ageText.length() == 0)
					age = 25;
				else age = Integer.parseInt(ageText);
			}
			if(age > 35)
				base = (base * 8)/10;
			else if(age > 33)
				base = (base * 9)/10;
			else if(age < 20)
				base = (base * 6)/10;
			else if(age < 22)
				base = (base * 8)/10;
				int pos = 0;
				if(team != -1)
					pos = game.clubs[team].getPlayerPosition(game.indexOfCell(team,recordId));
		//increasing wage for high ratings
			if(rating > 95)
				base = base * 2;
			else if(rating > 90)
				base = (base * 3)/2;
			else if(rating > 85)
				base = (base * 4)/3;
		// Example: rating 90 at level 1 gives 90*15000*5 = 6750000, times 4/3 = 9000000, then /200 =
		// 45000.
		base = base/200;
		// The result is never below 1000.
		if(base < 1000)
			base = 1000;
		return base;
	}
	/**
	 * @return the 4-bit power
	 */
	public final int getPower(){
		return GameBoard.extractBits(4, packedCounts, false);
	}
	public final void setPower(int value){
		if(value > (1<<4)) return;
		packedCounts = game.mergeBits(4, packedCounts, false,(byte)value);
	}
	public final int getPowerLevel(){
		return GameBoard.extractBits(4, packedCounts, false);
	}
	public final void setPowerClamped(int value){
		if(value > 15) value = 15;
		if(value < 0) value = 0;
		packedCounts = game.mergeBits(4, packedCounts, false,(byte)value);
	}
	/**
	 * @return the 4-bit range
	 */
	public final int getFitness(){
		return GameBoard.extractBits(4, packedFitness, true);
	}
	public final void setFitness(int value){
		if(value > 15) value = 15;
		packedFitness = game.mergeBits(4, packedFitness, true,(byte)value);
	}
	public final int getAppearances(){
		return appearances;
	}
	public final void setAppearances(int value){
		appearances = (byte)value;
	}
	public final int getManOfMatchAwards(){
		return manOfMatchAwards;
	}
	public final void setManOfMatchAwards(int value){
		manOfMatchAwards = (byte)value;
	}
	/**
	 * @return int	the 4-bit bonus
	 */
	public final int getRedCards(){
		return GameBoard.extractBits(4, packedCards, false);
	}
	/**
	 * >16 will be ignored
	 * @param value
	 */
	public final void setRedCards(int value){
		if(value > (1<<4)) return;
		packedCards = game.mergeBits(4, packedCards, false,(byte)value);
	}
	public final int getYellowCards(){
		return GameBoard.extractBits(4, packedCards, true);
	}
	/**
	 * >16 will be ignored
	 * @param value
	 */
	public final void setYellowCards(int value){
		if(value > (1<<4)) return;
		packedCards = game.mergeBits(4, packedCards, true,(byte)value);
	}
	/**
	 * @param team
	 * @return cost, at least 100000
	 */
	public final int computeTransferValue(int team){
		int level = 0;
		if(team != -1)
			level = game.clubs[team].getLevel();
		if (level >= 4)
			level = 3;
		int cost = rating*10000*(6-level);
	//	reducing price if elderly
		String ageText = game.getProperty(recordId,2);
		int age = 25;
		if(ageText.length() != 0) age = Integer.parseInt(ageText);
		if(age > 35)
			cost = cost/2;
		else if(age > 33)
			cost = (cost*6)/10;
		else if(age > 31)
			cost = (cost*8)/10;
		int pos = 0;
		if(team != -1)
			pos = game.clubs[team].getPlayerPosition(game.indexOfCell(team,recordId));
		
	//	increasing price for high ratings
		if(rating > 95)
			cost = cost*4;
		else if(rating > 92)
			cost = (cost*10)/3;
		else if(rating > 87)
			cost = (cost*5)/2;
		else if(rating > 85)
			cost = (cost*5)/3;
		else if(rating > 80)
			cost = (cost*6)/4;
		//decreasing price for low ratings
		if(rating < 65)
			cost = (cost*5)/6;
		//minimum cost
		if(cost < 100000)
			cost = 100000;
		return cost; 
	
	}
	/**
	 * initializes a new property.
	 * @param team
	 * @param slot
	 * @param id
	 */
	public final void load(int team, int slot, int id){
		recordId = (short)id;
		//setting rating
		rating = (byte)Integer.parseInt(game.getProperty(recordId, 5));
		//matching properties
		game.clubs[team].setPlayerPosition(slot, Integer.parseInt(game.getProperty(recordId, 3)));
		//randomize for creating this property
		randomize();
	}
	//resets rating, counters, matchRatings and flags when the rating column is valid
	public final void reset(){
		// Nothing is reset when recordId is 0 or negative, or when the rating text is empty or
		// longer than 3 characters.
		if(recordId <= 0) return;
		String rateText = game.getProperty(recordId, 5);
		if(rateText.length() == 0) return;
		if(rateText.length() > 3)
			return;
		// A 3-digit rating above 127 wraps when it is cast to byte.
		rating = (byte)Integer.parseInt(rateText);
		appearances = 0;
		packedCards = 0;
		assists = 0;
		goals	= 0;
		matchRatings[3] = matchRatings[2] = matchRatings[1] = matchRatings[0] = 0;
		flags = 0;
	}
	/**
	 * randomizing with rating value 
	 */
	public final void randomize(){
		// Example: rating 80 gives 80/20 = 4 plus 0-2, so the count is 4 to 6; the abs of the
		// remainder keeps it non-negative.
		int count = Math.abs(game.random.nextInt()%3) + rating/20;
		int power = Math.abs(game.random.nextInt()%3) + rating/20;
		
		setCount(count);
		setPower(power);
		// The power ends up as 4 or 5, because setPowerClamped overwrites the value set by
		// setPower just before.
		power = 4 + Math.abs(game.random.nextInt()%2);
		setPowerClamped(power);
		setFitness(15);
	}
	/**
	 * @param slot slot 0-7
	 * @return int 0,1,2,3 state of the slot
	 */
	public final int getSlot(int slot){
		if(slot < 4){
			return getState(slot,lowPairs);
		}
		else{
			return getState(slot-4,highPairs);
		}
	}
	/**lowers the slot's state by one
	 * @param slot
	 */
	public final void advanceSlot(int slot){
		// The names are swapped: advanceSlot calls retreatState and lowers the state, while
		// retreatSlot raises it.
		if(slot < 4){
			lowPairs = retreatState(slot,lowPairs);
		}
		else{
			highPairs = retreatState(slot-4,highPairs);
		}
	}
	/**raises the slot's state by one
	 * @param slot
	 */
	public final void retreatSlot(int slot){
		if(slot < 4){
			lowPairs = advanceState(slot,lowPairs);
		}
		else{
			highPairs = advanceState(slot-4,highPairs);
		}
	}
	/**
	 * increases the 2-bit state of the slot by one, up to 3
	 * @param slot
	 * @param pairs packed slot states
	 * @return byte
	 */
	public final byte advanceState(int slot, byte pairs){
		// Each slot is held in bits slot*2 and slot*2+1, read as a 2-bit number with bit slot*2 as
		// the high bit; an out-of-range slot returns 0, which clears all four slots.
		if(slot > 3) return 0;
		int[] bits = GameBoard.unpackBits(pairs);
		// 00 becomes 01, 01 becomes 10 and 10 becomes 11, while 11 is left as it is, so the state
		// stops at 3.
		if(bits[slot*2] == 0 && bits[slot*2+1] == 0)
			bits[slot*2+1] = 1;
		else if(bits[slot*2] == 0 && bits[slot*2+1] == 1){
			bits[slot*2+1] = 0;
			bits[slot*2] = 1;
		}
		else if(bits[slot*2] == 1 && bits[slot*2+1] == 0){
			bits[slot*2+1] = 1;
		}		
		return GameBoard.packBits(bits,0);
	}
	/**
	 * decreases the value of slot by one
	 * @param slot
	 * @param pairs
	 * @return byte
	 */
	public final byte retreatState(int slot, byte pairs){
		if(slot > 3) return 0;
		int[] bits = GameBoard.unpackBits(pairs);
		// 11 becomes 10, 01 becomes 00 and 10 becomes 01, while 00 is left as it is, so the state
		// stops at 0.
		if(bits[slot*2] == 1 && bits[slot*2+1] == 1)
			bits[slot*2+1] = 0;
		else if(bits[slot*2] == 0 && bits[slot*2+1] == 1){
			bits[slot*2+1] = 0;
		}
		else if(bits[slot*2] == 1 && bits[slot*2+1] == 0){
			bits[slot*2] = 0;
			bits[slot*2+1] = 1;
		}		
		return GameBoard.packBits(bits,0);
	}
	/**
	 * @param slot
	 * @param pairs
	 * @return byte 2 bit data, 0-3
	 */
	public final byte getState(int slot, byte pairs){
		// An out-of-range slot returns -1, and getSlot then passes that -1 through unchanged.
		if(slot > 3) return -1;
		int[] bits = GameBoard.unpackBits(pairs);
		if(bits[slot*2] == 0 && bits[slot*2+1] == 0)
			return 0;
		else if(bits[slot*2] == 0 && bits[slot*2+1] == 1){
			return 1;
		}
		else if(bits[slot*2] == 1 && bits[slot*2+1] == 0){
			return 2;
		}
		else if(bits[slot*2] == 1 && bits[slot*2+1] == 1){
			return 3;
		}
		return -1;
	}
	/**
	 * Returns a value from the rating, the slot state and the owner's position.
	 * @param slot slot 0-7
	 * @return int (0-99).
	 */
	public final int getProbability(int slot){
		if(slot > 7 || slot < 0) return 0;
		if(recordId == 0) return 0;
		int state = getSlot(slot);
		int value = 0;
		String rateText = game.getProperty(recordId, 5);
		if(rateText.length()	!= 0){
			value = Integer.parseInt(rateText);
		}

		int level = 0;
		int pos = 0;
		//position of the property at its owner, if any
		int owner = game.findOwner(recordId);
		if(owner != -1){
			pos = game.clubs[owner].getPlayerPosition(game.indexOfCell(owner,recordId));
		}
		// Position 0 (no owner) stays as band 0; positions 1-6, 7-12 and 13 or more become bands
		// 1, 2 and 3.
		if(pos >= 1 &&  pos <= 6)
			pos = 1;
		else if(pos >= 7 &&  pos <= 12)
			pos = 2;
		else if(pos >= 13)// >= 13
			pos = 3;
		if(pos == 0){
			if(slot == 6 || slot == 3)
				level = -2;
			else if(slot == 7 || slot == 5)
				level = -1;
			else if(slot == 1 || slot == 2)
				level = 0;
			else if(slot == 4 || slot == 0)
				level = 1;
			
		}else if(pos == 1){
			if(slot == 7 || slot == 3)
				level = -5;
			else if(slot == 5 || slot == 6)
				level = -3;
			else if(slot == 1 || slot == 2)
				level = 0;
			else if(slot == 4 || slot == 0)
				level = 3;
			
		}else if(pos == 2){
			if(slot == 7 || slot == 0)
				level = -5;
			else if(slot == 3 || slot == 1)
				level = -3;
			else if(slot == 4 || slot == 5)
				level = 0;
			else if(slot == 6 || slot == 2)
				level = 3;
		}else if(pos == 3){
			if(slot == 4 || slot == 2)
				level = -5;
			else if(slot == 6 || slot == 1)
				level = -3;
			else if(slot == 0 || slot == 5)
				level = 0;
			else if(slot == 3 || slot == 7)
				level = 3;
		}
		// Example: rating 80, state 3, band 1 and slot 0 give 80 + 10 + 3 = 93; the result is then
		// clamped to 0-99.
		if(state == 0)
			value = value + (-5+level);
		else if(state == 1)
			value = value + level;
		else if(state == 2)
			value = value + (5+level);
		else if(state == 3)
			value = value + (10+level); 
		if(value >= 100) value = 99;
		else if(value < 0) value = 0;
		return value;
	}
	/**
	 * Same as getProbability, with the position taken from the given team.
	 * @param slot slot 0-7
	 * @param team team index or -1
	 * @return int (0-99).
	 */
	public final int getProbabilityWith(int slot, int team){
		if(slot > 7 || slot < 0) return 0;
		if(recordId == 0) return 0;
		int state = getSlot(slot);
		int value = 0;
		String rateText = game.getProperty(recordId, 5);
		if(rateText.length()	!= 0){
			value = Integer.parseInt(rateText);
		}

		int level = 0;
		int pos = 0;
		// Without a player (-1) the band is 0, which uses the small -2 to +1 table.
		if(team != -1)
			pos = game.clubs[team].getPlayerPosition(game.indexOfCell(team,recordId));
		if(pos >= 1 &&  pos <= 6)
			pos = 1;
		else if(pos >= 7 &&  pos <= 12)
			pos = 2;
		else if(pos >= 13)// >= 13
			pos = 3;
		if(pos == 0){
			if(slot == 6 || slot == 3)
				level = -2;
			else if(slot == 7 || slot == 5)
				level = -1;
			else if(slot == 1 || slot == 2)
				level = 0;
			else if(slot == 4 || slot == 0)
				level = 1;
			
		}else if(pos == 1){
			if(slot == 7 || slot == 3)
				level = -5;
			else if(slot == 5 || slot == 6)
				level = -3;
			else if(slot == 1 || slot == 2)
				level = 0;
			else if(slot == 4 || slot == 0)
				level = 3;
			
		}else if(pos == 2){
			if(slot == 7 || slot == 0)
				level = -5;
			else if(slot == 3 || slot == 1)
				level = -3;
			else if(slot == 4 || slot == 5)
				level = 0;
			else if(slot == 6 || slot == 2)
				level = 3;
		}else if(pos == 3){
			if(slot == 4 || slot == 2)
				level = -5;
			else if(slot == 6 || slot == 1)
				level = -3;
			else if(slot == 0 || slot == 5)
				level = 0;
			else if(slot == 3 || slot == 7)
				level = 3;
		}
		if(state == 0)
			value = value + (-5+level);
		else if(state == 1)
			value = value + level;
		else if(state == 2)
			value = value + (5+level);
		else if(state == 3)
			value = value + (10+level); 
		if(value >= 100) value = 99;
		else if(value < 0) value = 0;
		return value;
	}
	/**
	 * @return String, "ENG" when column 10 is missing or empty
	 */
	public final String getNationality(){
		String cell = game.getProperty(recordId, 10);
		// The null check and the empty check both lead to the same default.
		if(cell == null)
			return "ENG";
		if(cell.length() == 0) return "ENG";
		int value = Integer.parseInt(cell);
		// Example: a cell value of 23 reads text row 2, column 3 from table 7.
		return game.getTextAt(7,value/10,value%10);
	}
	
}
