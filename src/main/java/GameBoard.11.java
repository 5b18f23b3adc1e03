import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

public final class GameBoard
{
    int[] criteriaAttrib = null;
    short cellMaxX;
    short cellMinY;
    short cellsLimit;
    byte cellBase = 20;
    byte groupLimit = 30;
    byte adultCount = 49;
    byte seniorCount = 18;
    byte spareCount = 23;
    byte mode = 0;
    short valueLimit = 100;
    int markedIndex = -1;
    int targetIndex = -1;
    short[] attributes;
    short[] bonuses;
    Team[] players;
    Random random;
    boolean active;
    short turnCount;
    short turnLimit;
    short turnStep;
    byte[][][] cube;
    byte selectedIndex;
    byte[] buffer;
    InputStream inputStream;
    DataInputStream dataStream;
    String[] names;
    String[][] labels;
    String[][] strings;
    int[][][] entryKeys;
    boolean[][] flagGrid;
    String[][] altStrings;
    byte[][] flags;
    byte[] buffer2;
    byte[] bufferB;
    byte[] animData;
    byte[][] bitGrid;
    CMMIDlet midlet;
    short capacity;
    public short[][] entries;
    short orderCount;
    short[][] actions;
    byte buffCount;
    short[][] debuffs;
    byte scheduleCount;
    byte[][] buffTimers;
    int timerCount;
    short[][] cooldownValues;
    int cooldownIndex;
    short[] queue;
    byte queueCount;
    short[][] profileStats;
    byte[][] profileBytes;
    String blankText;
    byte profileCode;
    short[][][] slotTable;
    int dirty;

    // Each range check is skipped when its lower bound is -1
    public final boolean matchesCriteria(
                                       final int cellId, final int pid_uid, final int sub,
                                       final int id,
                                       final int min_beauty, final int max_beauty,
                                       final int min_level, final int max_level,
                                       final int min_age, final int max_age,
                                       final int unusedParam,
                                       final int att0_min, final int att0_max,
                                       final int att1_min, final int att1_max,
                                       final int att2_min, final int att2_max,
                                       final int att3_min, final int att3_max,
                                       final int att4_min, final int att4_max,
                                       final int att5_min, final int att5_max,
                                       final int att6_min, final int att6_max,
                                       final int att7_min, final int att7_max,
                                       final int pid)
    {


        if (this.getIntProperty(pid_uid, 3) != sub)
            return false;

            if (id != -1 && this.getIntProperty(pid_uid, 6) != id)
            return false;

            if (min_beauty!=-1 && (this.queryValue(pid_uid, 31, cellId, -1) < min_beauty || this.queryValue(pid_uid, 31, cellId, -1) > max_beauty))
            return false;

        if (min_level != -1 && (this.getIntProperty(pid_uid, 2) < min_level || this.getIntProperty(pid_uid, 2) > max_level))
            return false;

        if (min_age != -1 && (this.getIntProperty(pid_uid, 11) < min_age || this.getIntProperty(pid_uid, 11) > max_age))
            return false;

            if (att0_min != -1 && (this.queryValue(pid_uid, 34, cellId, 0) < att0_min || this.queryValue(pid_uid, 34, cellId, 0) > att0_max))
            return false;
          if (att1_min != -1 && (this.queryValue(pid_uid, 34, cellId, 1) < att1_min || this.queryValue(pid_uid, 34, cellId, 1) > att1_max))
            return false;
        if (att2_min != -1 && (this.queryValue(pid_uid, 34, cellId, 2) < att2_min || this.queryValue(pid_uid, 34, cellId, 2) > att2_max))
            return false;
        if (att3_min != -1 && (this.queryValue(pid_uid, 34, cellId, 3) < att3_min || this.queryValue(pid_uid, 34, cellId, 3) > att3_max))
            return false;
          if (att4_min != -1 && (this.queryValue(pid_uid, 34, cellId, 4) < att4_min || this.queryValue(pid_uid, 34, cellId, 4) > att4_max))
            return false;
          if (att5_min != -1 && (this.queryValue(pid_uid, 34, cellId, 5) < att5_min || this.queryValue(pid_uid, 34, cellId, 5) > att5_max))
            return false;
          if (att6_min != -1 && (this.queryValue(pid_uid, 34, cellId, 6) < att6_min || this.queryValue(pid_uid, 34, cellId, 6) > att6_max))
            return false;
          if (att7_min != -1 && (this.queryValue(pid_uid, 34, cellId, 7) < att7_min || this.queryValue(pid_uid, 34, cellId, 7) > att7_max))
            return false;

      if (pid !=-1 && this.queryValue(pid_uid, 35, cellId, pid)==0)
          return false;

  		return true;
	}





      /**
       * Returns an age id from 0 to 24; when ignore is set the loop repeats until the id is not 0,
       * 13 or 19.
       */
      public final int randomAge(boolean ignore)
        {
            int age;
            do
            {
            // The 365 draws split 273 / 77 / 14 / 1, so ids 0-4 come about 75% of the time, 5-8
            // about 21%, 9-18 about 4%, and 19-24 only when num is exactly 364.
            int num = Math.abs(this.random.nextInt()%365);

                if (num<273)
                age = Math.abs(this.random.nextInt()%5);
                else if (num<350)
                age = Math.abs(this.random.nextInt()%4)+5;
                else if (num<364)
                age = Math.abs(this.random.nextInt()%10)+9;
                else if (num == 364)
                age = Math.abs(this.random.nextInt()%6)+19;
            else
                age = 0;
            }
            while(ignore && (age == 0 || age == 13 || age == 19));
        return age;
    }

  public final int randomAgeFiltered(boolean ignore)
  {
      int age;
      do
      {
      // Same weighting as randomAge; with ignore set the loop redraws until the id is outside the
      // longer excluded list, so only 1-6, 8, 9, 11, 14, 16-18 and 20 can be returned.
      int num = Math.abs(this.random.nextInt()%365);

          if (num<273)
          age = Math.abs(this.random.nextInt()%5);
          else if (num<350)
          age = Math.abs(this.random.nextInt()%4)+5;
          else if (num<364)
          age = Math.abs(this.random.nextInt()%10)+9;
          else if (num == 364)
          age = Math.abs(this.random.nextInt()%6)+19;
      else
          age = 0;
      }
      while(ignore && (age == 0 || age == 13 || age == 19 || age==7 || age == 10 || age == 12 || age==15 || age == 21 || age == 22 || age == 23 || age == 24));
      return age;
  }

public final int addRecord(final int playerIndex, final int slotId, final int age)
    {
      // Rejects the call when the table is full, the slot id is below 1, the player index is
      // negative, or the slot already has a record; each case returns 0.
      if (this.buffCount >= this.capacity)
        {
        return 0;
        }

    if (slotId < 1 || playerIndex < 0)
        {
        return 0;
        }

        if (this.recordIndex(slotId) != -1)
        {
        return 0;
        }

    int minAge = 0;
    int maxAge = 0;
        short ageDurationValue;

        // -1 and -3 draw an unfiltered age id, -2 draws from the filtered set, and any other value
        // is used directly as the age id.
        if (age == -1 || age == -3)
        ageDurationValue = (short)this.randomAge(false);
        else if (age == -2)
        ageDurationValue = (short)this.randomAgeFiltered(true);
        else
        ageDurationValue = (short)age;

        this.dispatchEvent(slotId, 35, 0, 1);

        this.actions[this.buffCount][0] = (short)slotId;             //PLAYER ID

    this.actions[this.buffCount][1] = (short)ageDurationValue; //AGE_ID

        minAge = Integer.parseInt(this.getTextAt(8, ageDurationValue, 1)); //AGE_MIN
        maxAge = Integer.parseInt(this.getTextAt(8, ageDurationValue, 2)); //AGE_MAX


    // The offset is taken modulo (maxAge-minAge), so the result lies in [minAge, maxAge-1] and
    // maxAge itself is never drawn; equal bounds give a zero divisor and throw
    // ArithmeticException. Example: min 10, max 15 yields 10 to 14.
    this.actions[this.buffCount][2] = (short)(minAge + Math.abs(this.random.nextInt()%(maxAge-minAge))); //AGE_RANDOM


        // Another player's record gets a task only when its drawn value exceeds 90; the selected
        // player gets one only when the age came from the filtered draw (-2).
        if (this.actions[this.buffCount][2]>90 && playerIndex != this.selectedIndex)
        {
            this.players[playerIndex].addTask(5, 11, ageDurationValue, -1, slotId, this.actions[this.buffCount][2]);
        }

    if (playerIndex == this.selectedIndex && age == -2)
        {
          this.players[playerIndex].addTask(5, 11, ageDurationValue, -1, slotId, this.actions[this.buffCount][2]);
        }


        // The band written to property 15 follows the drawn value: below 7 gives 5, 7 to 20 gives
        // 4, 21 to 34 gives 3. The later branches repeat the 7 to 20 test, so values of 35 and
        // above leave property 15 unchanged.
        if (this.actions[this.buffCount][2]<7)
        {
         	this.setProperty(slotId, 15 ,5);
        }
        else if (this.actions[this.buffCount][2]>=7 && this.actions[this.buffCount][2]<21)
        {
         	this.setProperty(slotId, 15 ,4);
        }
        else if (this.actions[this.buffCount][2]>=21 && this.actions[this.buffCount][2]<35)
        {
       		this.setProperty(slotId, 15 ,3);
        }
        else if (this.actions[this.buffCount][2]>=7 && this.actions[this.buffCount][2]<21)
        {
          	this.setProperty(slotId, 15 ,2);
        }
        else if (this.actions[this.buffCount][2]>=7 && this.actions[this.buffCount][2]<21)
        {
         	this.setProperty(slotId, 15 ,1);
        }
        else if (this.actions[this.buffCount][2]>=7 && this.actions[this.buffCount][2]<21)
        {
 		    	this.setProperty(slotId, 15 ,0);
        }

  // The count grows only after every column of the new row is filled, so recordIndex never sees a
  // partly written row.
  this.buffCount++;

        // -3 asks for the record's index instead of its age id
    if (age != -3)
            return this.actions[this.buffCount-1][1];
        else
        return this.buffCount-1;
    }



  public final void rollSpawns(int playerIndex)
    {
        // Stops on a negative index or one above cellBase + adultCount + seniorCount; that upper
        // bound is itself accepted.
        if (playerIndex > this.cellBase + this.adultCount + this.seniorCount || playerIndex < 0) { return; }

        int minAge = 0;
        int maxAge = 0;
        for (int x = 0; x<this.players[playerIndex].count; x++)
        {
        // Each slot has a 1 in 512 chance per call to start a record, and slots that already hold
        // one are skipped.
        if (Math.abs(this.random.nextInt()%512)==0)
            {
                if (this.recordIndex(this.players[playerIndex].getSlotValue(x)) == -1)
                {

                    final short age = (short)this.randomAge(false);

                    // A full table or an age id outside 0-24 ends the whole scan, not just this
                    // slot.
                    if (this.buffCount >= this.capacity || age <0 || age > 24)
                        return;

                    this.dispatchEvent(this.players[playerIndex].getSlotValue(x), 35, 0, 1);


                    this.actions[this.buffCount][0] = this.players[playerIndex].getSlotValue(x);              //PLAYER ID

                    this.actions[this.buffCount][1] = age; //AGE_ID

                    minAge = Integer.parseInt(this.getTextAt(8, age, 1)); //AGE_MIN
                    maxAge = Integer.parseInt(this.getTextAt(8, age, 2)); //AGE_MAX


          this.actions[this.buffCount][2] = (short)(minAge + Math.abs(this.random.nextInt()%(maxAge-minAge))); //AGE_RANDOM


                    // Same banding as addRecord: below 7 sets 5, 7 to 20 sets 4, 21 to 34 sets 3,
                    // and 35 or more leaves property 15 as it was.
                    if (this.actions[this.buffCount][2]<7)
                    {
                         this.setProperty(this.actions[this.buffCount][0], 15 ,5);
                    }
                    else if (this.actions[this.buffCount][2]>=7 && this.actions[this.buffCount][2]<21)
                    {
                          this.setProperty(this.actions[this.buffCount][0], 15 ,4);
                    }
                    else if (this.actions[this.buffCount][2]>=21 && this.actions[this.buffCount][2]<35)
                    {
                          this.setProperty(this.actions[this.buffCount][0], 15 ,3);
                    }
                    else if (this.actions[this.buffCount][2]>=7 && this.actions[this.buffCount][2]<21)
                    {
                           this.setProperty(this.actions[this.buffCount][0], 15 ,2);
                    }
                    else if (this.actions[this.buffCount][2]>=7 && this.actions[this.buffCount][2]<21)
                    {
                           this.setProperty(this.actions[this.buffCount][0], 15 ,1);
                    }
                    else if (this.actions[this.buffCount][2]>=7 && this.actions[this.buffCount][2]<21)
                    {
                          this.setProperty(this.actions[this.buffCount][0], 15 ,0);
                    }




                    // The task is always added to the selected player, even when the record
                    // belongs to another player whose drawn value exceeds 90.
                    if (playerIndex == this.selectedIndex || this.actions[this.buffCount][2]>90)
                    {
                        this.players[this.selectedIndex].addTask(5, 11, age, -1, this.players[playerIndex].getSlotValue(x), this.actions[this.buffCount][2]);
                    }

                    this.buffCount++;
                }
            }
        }
    }


  public final boolean hasQueued(final int slotId)
	{
    	for (int x=0; x<30; x++)
			if (this.queue[x]==slotId)
        		return true;

        return false;
    }

	public final void enqueue(final int slotId)
	{
    	// The scan covers all 30 positions, including unused ones, so a duplicate anywhere is
    	// refused; a full queue silently drops the new id.
    	for (int x=0; x<30; x++)
			if (this.queue[x]==slotId)
        		return;

    	if (this.queueCount<30)
		{
        	this.queue[this.queueCount]=(short)slotId;
      		this.queueCount++;
    	}
    }

	public final void dequeue(final int slotId)
	{
    	int i;
    	for (int x=0; x<30; x++)
		{
        	if (this.queue[x]==slotId)
			{
            	// Later ids shift down one place and the last position becomes -1. The count drops
            	// once per matching position.
            	for (i=x; i<29; i++)
            		this.queue[i]=this.queue[i+1];
                this.queue[29]=-1;
            	this.queueCount--;
            }
     	}
    }

	public final void ageTimers()
	{
    	int x, i;
    	// All timers count down first; a second pass then removes the ones at zero or below.
    	for (x=0; x<this.timerCount; x++)
        	this.buffTimers[x][2]--;

    	for (x=0; x<this.timerCount; x++)
		{
        	if (this.buffTimers[x][2]<=0)
            {
            	// Removing an entry moves the next one into position x, but x is not stepped back,
            	// so that moved entry is not checked until the next call.
            	for (i=x; i<this.timerCount-1; i++)
                {
                	this.buffTimers[i][0]=this.buffTimers[i+1][0];
                	this.buffTimers[i][1]=this.buffTimers[i+1][1];
                	this.buffTimers[i][2]=this.buffTimers[i+1][2];
                }
                this.buffTimers[this.timerCount-1][0]=-1;
                this.buffTimers[this.timerCount-1][1]=-1;
                this.buffTimers[this.timerCount-1][2]=-1;
                this.timerCount--;
            }
        }
    }

	public final void addTimer(final int type, final int id, final int value)
	{
    	if (this.timerCount<this.capacity)
    	{
        	this.buffTimers[this.timerCount][0]=(byte)type;
            this.buffTimers[this.timerCount][1]=(byte)id;
            // Each field is stored as a byte, so type, id and value must fit in -128..127.
            this.buffTimers[this.timerCount][2]=(byte)value;
        	this.timerCount++;
     	}
    }

	public final int timerValue(final int type, final int id)
	{
    	int x;
    	for (x=0; x<this.timerCount; x++)
			if (this.buffTimers[x][0] == type && this.buffTimers[x][1] == id)
            	return this.buffTimers[x][2];
     	return -1;
    }

	public final void tickSchedules(final int ownerId)
	{
	int i, x;

    	// Only schedules of the given owner count down; a schedule ends only when its counter is
    	// exactly 0, so one that starts at 0 or below is never removed.
    	for (x=0; x<this.scheduleCount; x++)
        	if (this.debuffs[x][1]==ownerId)
        	this.debuffs[x][2]--;

    	for (x=0; x<this.scheduleCount; x++)
		{
        	if (this.debuffs[x][2]==0)
			{
        		this.dispatchEvent(this.debuffs[x][0], 35, 1, 0);
            	// The shift runs to capacity-1, copying rows beyond scheduleCount too, and the
            	// last row keeps its values. Stepping x back rechecks the row that moved into
            	// place.
            	for (i=x; i<this.capacity-1; i++)
                {
                	this.debuffs[i][0]=this.debuffs[i+1][0];
                	this.debuffs[i][1]=this.debuffs[i+1][1];
               		this.debuffs[i][2]=this.debuffs[i+1][2];
                }

                x--;
                this.scheduleCount--;
            }
        }
    }

	public final void addSchedule(final int sub_pid, final int pid, final int age)
	{
    	if (this.scheduleCount < this.capacity)
    	{
        	this.debuffs[this.scheduleCount][0]=(short)sub_pid;
        	this.debuffs[this.scheduleCount][1]=(short)pid;
                this.debuffs[this.scheduleCount][2] = (short)age;

        this.dispatchEvent(sub_pid, 35, 1, 1);


    		if (pid==this.selectedIndex)
        	{
                	this.players[this.selectedIndex].addTask(11, 13, age, -1, sub_pid, -1);
                }


        	this.scheduleCount++;
    	}
    }

	public final int scheduleValue(final int sub_pid)
	{
    	int x;
    	for (x=0; x<this.scheduleCount; x++)
			if (this.debuffs[x][0]==sub_pid)
            	return this.debuffs[x][2];

        return -1;
    }

	public final void removeCooldowns(final int sub_pid)
	{
    	int x, i;

    	// The scan runs over the whole capacity, not only cooldownIndex, and every matching entry
    	// is removed after its event is sent.
    	for (x=0; x<this.capacity; x++)
		{
        	if (this.cooldownValues[x][0] == sub_pid)
			{
            	this.dispatchEvent(sub_pid, 35, 5, 0);
            	for (i=x; i<this.cooldownIndex-1; i++)
                {
                	this.cooldownValues[i][0]=this.cooldownValues[i+1][0];
                	this.cooldownValues[i][1]=this.cooldownValues[i+1][1];
               		this.cooldownValues[i][2]=this.cooldownValues[i+1][2];
                }
                this.cooldownValues[this.cooldownIndex-1][0]=-1;
                this.cooldownValues[this.cooldownIndex-1][1]=-1;
                this.cooldownValues[this.cooldownIndex-1][2]=-1;
                this.cooldownIndex--;
            }
  		}
    }

	public final void setEffect(final int cooldownIndex, final int cooldownValue, final int pid_uid)
	{
    	int x;
    	// An existing entry only gets its value replaced
    	for (x=0; x<this.cooldownIndex; x++)
			if (this.cooldownValues[x][0]==cooldownIndex)
        {
        	this.cooldownValues[x][2]=(short)pid_uid;
        	return;
        }

    	// A new entry is added only when space remains; a full table drops it without an event.
    	if (this.cooldownIndex < this.capacity)
    	{
        	this.cooldownValues[this.cooldownIndex][0]=(short)cooldownIndex;
        	this.cooldownValues[this.cooldownIndex][1] = (short)cooldownValue;
                this.cooldownValues[this.cooldownIndex][2] = (short)pid_uid;

        this.dispatchEvent(cooldownIndex, 35, 5, 1);

        	this.cooldownIndex++;
      	}
    }

	public final int effectValue(final int pid_uid)
	{
    	int x;
    	for (x=0; x<this.cooldownIndex; x++)
			if (this.cooldownValues[x][0]==pid_uid)
            	return this.cooldownValues[x][2];

        return -1;
	}

  public final int recordIndex(final int code)
    {
        for (int x = 0; x<this.buffCount; x++)
            if (this.actions[x][0] == code)
                return x;

        return -1;
    }


  // A value of -1 clears the matching slots, any other value is stored in them
  public final void updateSlotsById(int ownerId, int pid_uid)
    {
        // Covers a 12 by 22 table and clears only column 0 of matching cells, which stops them
        // from matching later calls.
        for (int y = 0; y<12; y++)
            for (int x = 0; x<22; x++)
                if (this.slotTable[y][x][0]==ownerId)
                    if (pid_uid==-1) this.slotTable[y][x][0] = -1;
                    else
                this.slotTable[y][x][1] = (short)pid_uid;
    }


  public final void setSlotValue(int bubble, int age, boolean marriage, int pid_uid)
    {
        // The outer loop over x never indexes anything, so each matching turnOrder row is handled
        // 12 times. A redrawn owner of -1 is replaced with 0.
        for (int x = 0; x<12; x++)
            for (int y = 0; y<11; y++)
                if (this.midlet.screen.turnOrder[y][0] == bubble)
                {
                    if (marriage || pid_uid == -1) { this.midlet.screen.turnOrder[y][0] = (short)this.players[age].pickRandomPlayer(); if (this.midlet.screen.turnOrder[y][0]==-1) this.midlet.screen.turnOrder[y][0] = 0; }
                    else this.midlet.screen.turnOrder[y][1] = (short)pid_uid;
                }
    }


    public final void purgeRecords()
    {
        for (int x = 0; x<this.buffCount; x++)
        {
            // Records with an id below 1 are removed; stepping x back rechecks the record that
            // shifted into position x.
            if (this.actions[x][0] < 1)
            {
                for (int i = x; i<this.buffCount-1; i++)
                {
                    this.actions[i][0] = this.actions[i+1][0];
                    this.actions[i][1] = this.actions[i+1][1];
                    this.actions[i][2] = this.actions[i+1][2];
                }
                this.actions[this.buffCount-1][0] = -1;
                this.actions[this.buffCount-1][1] = -1;
                this.actions[this.buffCount-1][2] = -1;
                this.buffCount--;
                x--;
            }
        }
    }


  public final void updateRecords()
    {

        for (int x = 0; x<this.buffCount; x++)
        {
            // A record expires when its counter reaches exactly 0; it then sends its event,
            // notifies the selected player if it holds the cell, and is removed with x stepped
            // back.
            this.actions[x][2]--;

            if (this.actions[x][2] == 0)
            {
                this.dispatchEvent(this.actions[x][0], 35, 0, 0);


                if (this.indexOfCell(this.selectedIndex, this.actions[x][0]) != -1)
                {

                        this.players[this.selectedIndex].addTask(11, 14, -1, -1, this.actions[x][0], this.actions[x][1]);
                }

                for (int i = x; i<this.buffCount-1; i++)
                {
                    this.actions[i][0] = this.actions[i+1][0];
                    this.actions[i][1] = this.actions[i+1][1];
                    this.actions[i][2] = this.actions[i+1][2];
                }
                this.actions[this.buffCount-1][0] = -1;
                this.actions[this.buffCount-1][1] = -1;
                this.actions[this.buffCount-1][2] = -1;
                this.buffCount--;
                x--;
            }
        }



        final int ownerId = this.selectedIndex;

        final int[] array = new int[4];
        final int[] array2 = new int[4];
        int num = 0;
        int num2;
        int num3;

        // The fewer cells of a row differ from 5, the wider the random range of that group
        for (num2 = 0; num2<4; num2++)
        {
            for (num3 = 0; num3<6; num3++)
                if (this.bitGrid[num2][num3] != 5)
                    array[num2]++;
            // Six cells differing from 5 give a range of 1, and none gives 7. The change drawn
            // later is range-1-k for k in 0..range-1, so a range of 7 yields -0..6 in effect
            // values 6 down to 0.
            if (array[num2] == 0)
                array2[num2] = 7;
            else if (array[num2] == 1)
                array2[num2] = 6;
            else if (array[num2] == 2)
                array2[num2] = 5;
            else if (array[num2] == 3)
                array2[num2] = 4;
            else if (array[num2] == 4)
                array2[num2] = 3;
            else if (array[num2] == 5)
                array2[num2] = 2;
            else if (array[num2] == 6)
                array2[num2] = 1;
        }

        for (num2 = 0; num2<this.players[ownerId].count; num2++)
        {
              // Only slots whose value under property 35 is 0 are adjusted.
              if (this.queryValue(this.players[ownerId].getSlotValue(num2),35,ownerId,0)==0)
              {
            num3 = this.ageGroupOf(this.players[ownerId].getPlayerPosition(num2));
            num = array2[num3]-Math.abs(this.random.nextInt()%array2[num3])-1;

            this.addToProperty(this.players[ownerId].getSlotValue(num2),  15 ,num);

            // Property 15 below 6 raises event 37 with state 1; otherwise it clears it.
            if (this.getIntProperty(this.players[ownerId].getSlotValue(num2),15)< 6)
              this.dispatchEvent(this.players[ownerId].getSlotValue(num2),37, 1, 1);
            else this.dispatchEvent(this.players[ownerId].getSlotValue(num2),37, 1, 0);

        }
    }
  }

  public final int ageGroupOf(int group)
        {
            int age_type = 0;

            // Group 6 belongs to type 1 and group 5 to type 2; 0 and negative groups give type 0.
            if (group >= 1 && group <= 4 || group == 6) age_type = 1;
            else if (group >= 7 && group <= 12 || group == 5) age_type = 2;
            else if (group >= 13) age_type = 3;

        return age_type;
    }


 public final boolean hasEntry(final int key)
    {
         for (int x = 0; x<this.orderCount; x++)
              if (this.entries[x][1] == key)
      return true;

      return false;
  }

  // When the table is full, the first entry not owned by the selected player makes room
  public final void addEntry(final int key, final int event, final boolean money)
    {
        // One row is always kept free, so orderCount stays below capacity-1 on this branch.
        if (this.orderCount < this.capacity-1)
        {
            this.entries[this.orderCount][0] = (short)key;
            this.entries[this.orderCount][1] = (short)event;

            if (!money) this.dispatchEvent(this.entries[this.orderCount][1],35, 6, 1);
            else
            {
                this.dispatchEvent(this.entries[this.orderCount][1],35, 3, 1);
                this.dispatchEvent(this.entries[this.orderCount][1],35, 6, 1);
            }

            this.orderCount++;
        }
        else
         for (int x = 0; x<this.capacity; x++)
          if (this.entries[x][0] != this.selectedIndex)
              {
                  this.removeEntry(this.entries[x][1]);

                  this.entries[this.orderCount][0] = (short)key;
                  this.entries[this.orderCount][1] = (short)event;

                  if (!money) this.dispatchEvent(this.entries[this.orderCount][1],35, 6, 1);
                    else
                      this.dispatchEvent(this.entries[this.orderCount][1],35, 3, 1);

                this.orderCount++;
                x = this.capacity + 2;
              }
      }



 public final void removeEntry(final int key)
    {
       for (int x = 0; x<this.orderCount; x++)
       {
        if (this.entries[x][1] == key)
            {
             // Both events are cleared for every removed entry, whether or not it was added with
             // money.
             this.dispatchEvent(this.entries[x][1],35, 6, 0);
                this.dispatchEvent(this.entries[x][1],35, 3, 0);

                for (int i = x; i<this.orderCount-1; i++)
                {
                    this.entries[i][0] = this.entries[i+1][0];
                    this.entries[i][1] = this.entries[i+1][1];
                }
                this.entries[this.orderCount-1][0] = -1;
                this.entries[this.orderCount-1][1] = -1;
                this.orderCount--;
            }
        }
    }

  public final void addWealth(final int valueId)
  {

		// With level L the amount is (random 0..7-L-1 plus 8-L) million; for L = 5 it is 3 to 5
		// million. A level of 8 or more makes the divisor zero or negative.
		final int value2 = (Math.abs(this.random.nextInt()%(8 - this.players[valueId].getLevel())) + (8 - this.players[valueId].getLevel())) * 1000000;

        this.players[valueId].budgets[3] += value2;
        this.players[valueId].balance += value2;

      	// The score is stored in units of 10000, so 3000000 becomes 300.
      	this.players[valueId].score = (short)(value2/10000);


if (valueId == this.selectedIndex) this.players[valueId].addTask(1, 19, -1, valueId, -1, value2/10000);


    }


  public final void renewCitizen(final int pid)
  {

// The selected player is never renewed.
if (pid==this.selectedIndex)
    	return;

    final int ownerId = pid;

		final byte key = this.players[ownerId].flags;

    	final int b = this.freeId();

       this.players[ownerId].flags = (byte)b;

      this.players[ownerId].setAttributeHigh(5);

      this.players[ownerId].setSkillLow(7);

      this.players[ownerId].setSkillHigh(6);

      this.players[ownerId].setAttributeLow(6);

     // The task records the old flag value and the new one drawn by freeId.
     this.players[this.selectedIndex].addTask(14, 5, ownerId, key, b, -1);
	}

    public final int freeId()
    {
        final boolean[] array = new boolean[100];
        for (int x = 0; x<100; x++)
            array[x] = true;
        // Every player's flag must be between 0 and 99, because it marks that index as taken.
        for (int y = 0; y<this.cellBase + this.adultCount + this.seniorCount; y++)
            array[this.players[y].flags] = false;
        final int[] array2 = new int[20];
        int num = 0;
        // Only ids 0 to 97 are candidates, and at most 20 free ids fit; more than 20 overflow the
        // array, and none leaves num at 0, which makes the modulo divide by zero.
        for (int z = 0; z<98; z++)
            if (array[z])
            {
                array2[num] = z;
                num++;
            }
              final int n;

        return n = array2[Math.abs(this.random.nextInt()%num)];

    }

    // Every slot draws the same values; the slot at nameIndex writes this board's own data instead
    public final String encodeState(final boolean empty)
    {
      	// The dirty count is reset whenever state is encoded.
      	this.dirty = 0;

        String textX = "";

        for (int x = 0; x<6; x++)
        {
            // getRankBonus is still called for the board's own slot so that every slot uses the
            // same number of draws, keeping the other slots in step.
            if (x == this.midlet.screen.nameIndex) { textX += this.blankText + ","; this.getRankBonus(this.midlet.screen.phase); }
            else textX += this.getRankBonus(this.midlet.screen.phase) + ",";
        }

        for (int x = 0; x<6; x++)
        {
            if (x == this.midlet.screen.nameIndex) { textX += this.profileCode + ","; this.getRankBonus(this.midlet.screen.phase); }
            else textX += this.getRankBonus(this.midlet.screen.phase) + ",";
        }

        for (int x = 0; x<6; x++)
        {
            // This board contributes two fields from row 99, matching the two bonus fields written
            // for every other slot.
            if (x == this.midlet.screen.nameIndex) { textX += this.profileBytes[99][0] + ","; textX += this.profileBytes[99][1] + ","; this.getRankBonus(this.midlet.screen.phase); this.getRankBonus(this.midlet.screen.phase); }
            else { textX += this.getRankBonus(this.midlet.screen.phase) + ","; textX += this.getRankBonus(this.midlet.screen.phase) + ","; }
        }


        for (int i = 0; i<6; i++)
        {
            if (i == this.midlet.screen.nameIndex)
            {
                // Fields inside the board's own record use ~ so that the commas only separate
                // slots; the cube text has its commas replaced for the same reason.
                textX += this.selectedIndex + "~" + this.profileStats[99][0] + "~" + this.profileStats[99][1] + "~" + this.profileStats[99][2] + "~";

                textX += this.byteCubeToString(this.cube).replace( ',', '~' ) + ",";

                // An empty board writes five empty fields but still makes six draws, matching the
                // non-empty branch, which writes five and discards one.
                if (empty)
                {
                    textX += "," + "," + "," + "," + ",";

                                this.getRankBonus(this.midlet.screen.phase);
                                this.getRankBonus(this.midlet.screen.phase);
                         this.getRankBonus(this.midlet.screen.phase);
                                this.getRankBonus(this.midlet.screen.phase);
                                this.getRankBonus(this.midlet.screen.phase);
                                this.getRankBonus(this.midlet.screen.phase);
                }
                else
                {
            textX += this.getRankBonus(this.midlet.screen.phase) + ",";
                textX += this.getRankBonus(this.midlet.screen.phase) + ",";
                textX += this.getRankBonus(this.midlet.screen.phase) + ",";
                textX += this.getRankBonus(this.midlet.screen.phase) + ",";
                textX += this.getRankBonus(this.midlet.screen.phase) + ",";

                         this.getRankBonus(this.midlet.screen.phase);
                }
            }
            else
            {
                textX += this.getRankBonus(this.midlet.screen.phase) + ",";
                textX += this.getRankBonus(this.midlet.screen.phase) + ",";
                textX += this.getRankBonus(this.midlet.screen.phase) + ",";
                textX += this.getRankBonus(this.midlet.screen.phase) + ",";
                textX += this.getRankBonus(this.midlet.screen.phase) + ",";
                textX += this.getRankBonus(this.midlet.screen.phase) + ",";
            }
        }

        return textX;
    }

}
