import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** The MIDlet in the headless host, driven by the phone's keys as a user would. */
public class MidletTest {
	static CMMIDlet midlet;

	/**
	 * Ends the running MIDlet, if any, and starts a new one up to its loaded state. The record
	 * stores stay, as a phone keeps them across a restart.
	 */
	static void start() throws Exception {
		RecordStoreManager stores = null;
		if (midlet != null) {
			// The stores are taken before destroyApp and put back into the new host, so a save
			// survives the restart.
			stores = MIDletBridge.getMicroEmulator().getRecordStoreManager();
			MIDletBridge.getMIDletAccess().destroyApp(true);
		}
		final CMMIDlet old = midlet;
		new Thread() {
			public void run() {
				Headless.main(new String[] {"--appclassloader", "system", "CMMIDlet"});
			}
		}.start();
		// Waits up to 60 seconds, in 600 steps of 100 ms, for a MIDlet other than the old one that
		// has finished loading.
		for (int i = 0; i < 600 && (midlet == old || midlet.loadStage == 0); i++) {
			Thread.sleep(100);
			if (MIDletBridge.getCurrentMIDlet() instanceof CMMIDlet)
				midlet = (CMMIDlet) MIDletBridge.getCurrentMIDlet();
		}
		assertEquals(1, midlet.loadStage);
		if (stores != null)
			((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(stores);
		// commentary speed 1 -> 0, so a watched match pauses only at its breaks
		for (int i = 0; i < 3; i++)
			press(Canvas.KEY_NUM0);
	}

	/** Presses a key and waits until the host's event thread has handled it */
	static void press(int key) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		final CountDownLatch handled = new CountDownLatch(1);
		// callSerially runs after the events queued before it, so the latch counts down once the
		// key is handled.
		midlet.display.callSerially(new Runnable() {
			public void run() {
				handled.countDown();
			}
		});
		assertTrue(handled.await(10, TimeUnit.SECONDS));
	}

	/** Presses the key of a job and waits for it, playing on whenever a watched match stops. */
	static void job(int key) throws Exception {
		SplashCanvas canvas = midlet.canvas;
		Thread before = canvas.worker;
		press(key);
		// A new worker shows that the key started a job.
		assertNotSame(before, canvas.worker);
		while (canvas.worker.isAlive()) {
			// A stopped match waits for a key. While the worker is busy, any key plays on.
			if (canvas.variant == 19 && canvas.waiting)
				press(Canvas.KEY_NUM5);
			canvas.worker.join(100);
		}
	}

	/** A new career with the club right of the first */
	static GameBoard career() throws Exception {
		start();
		// From club 0, RIGHT gives club 1.
		press(midlet.canvas.getKeyCode(Canvas.RIGHT));
		job(Canvas.KEY_NUM1);
		return midlet.game;
	}

	@Test
	public void splashEndsLoaded() throws Exception {
		start();
		assertEquals(10, midlet.canvas.stage);
		// three steps a club while loadConfig ran
		assertEquals(3 * midlet.game.leagueClubCount, midlet.canvas.progress);
	}

	@Test
	public void newCareerWithChosenClub() throws Exception {
		start();
		SplashCanvas canvas = midlet.canvas;
		// From club 0, LEFT twice wraps to count - 2, and RIGHT then gives count - 1.
		press(canvas.getKeyCode(Canvas.LEFT));
		press(canvas.getKeyCode(Canvas.LEFT));
		press(canvas.getKeyCode(Canvas.RIGHT));
		job(Canvas.KEY_NUM1);
		GameBoard game = midlet.game;
		assertEquals(game.leagueClubCount - 1, game.userClub);
		assertEquals(8, game.clubs[game.userClub].tasks.length);
		assertEquals(game.getTextAt(0, 6, 6), game.managerName);
		assertEquals(50, canvas.phase);
	}

	@Test
	public void nextDaysUpToTheClubsMatch() throws Exception {
		GameBoard game = career();
		Team club = game.clubs[game.userClub];
		while (game.lastFlag != 1) {
			int day = game.seasonDay;
			job(Canvas.KEY_NUM2);
			// Each next-day job moves exactly one day.
			assertEquals(day + 1, game.seasonDay);
		}
		assertEquals(game.userClub, game.matchEngine.teams[game.matchEngine.userSide]);
		// the club's own team took the field, not loadSquads' generated players from 2002 on
		for (int a = 0; a < 11; a++)
			assertTrue(game.matchEngine.playerCodes[game.matchEngine.userSide][a] < 2002);
		assertNotEquals("-----", club.formText());
	}

	@Test
	public void newsShownThenActedOn() throws Exception {
		GameBoard game = career();
		Team club = game.clubs[game.userClub];
		while (club.countTasks() == 0)
			job(Canvas.KEY_NUM2);
		int count = club.countTasks(), shown = 0;
		// The rows are copied, so the comparison sees what processTasks and resetTasks changed.
		short[][] before = new short[8][];
		for (int t = 0; t < 8; t++)
			before[t] = club.tasks[t].clone();
		job(Canvas.KEY_NUM3);
		for (int t = 0; t < 8; t++)
			if (midlet.canvas.text[t] != null)
				shown++;
		assertEquals(count, shown);
		assertFalse(Arrays.deepEquals(before, club.tasks));
		assertEquals(-1, game.eventQueue[0][0]);
	}

	@Test
	public void saveRestartLoad() throws Exception {
		GameBoard game = career();
		for (int i = 0; i < 3; i++)
			job(Canvas.KEY_NUM2);
		job(Canvas.KEY_NUM4);
		// These are read after the save, so they are what the slot holds.
		int day = game.seasonDay, club = game.userClub, balance = game.clubs[club].balance;
		start();
		job(Canvas.KEY_NUM5);
		game = midlet.game;
		assertEquals(day, game.seasonDay);
		assertEquals(club, game.userClub);
		assertEquals(balance, game.clubs[club].balance);
		assertEquals(50, midlet.canvas.phase);
	}

	@Test
	public void loadWithNothingSavedSaysSo() throws Exception {
		start();
		try {
			// Nothing is saved in any slot.
			RecordStore.deleteRecordStore("saveprofile");
		} catch (RecordStoreNotFoundException e) {
		}
		press(midlet.canvas.getKeyCode(Canvas.RIGHT));
		job(Canvas.KEY_NUM5);
		// The chosen club survives a load that finds nothing.
		assertEquals(1, midlet.canvas.club);
		assertNotEquals(50, midlet.canvas.phase);
		assertEquals(1, midlet.canvas.text.length);
	}

	@Test
	public void hallOfFameListsTen() throws Exception {
		start();
		job(Canvas.KEY_NUM7);
		assertTrue(midlet.game.hallFame.length() > 0);
		assertEquals(10, midlet.canvas.text.length);
		assertTrue(midlet.canvas.text[9].startsWith("10. " + midlet.game.getRankEntry(9)[0]));
	}

	@Test
	public void day365EndsTheSeason() throws Exception {
		GameBoard game = career();
		// The day after 365 starts season 1 at day 1.
		game.seasonDay = 365;
		job(Canvas.KEY_NUM2);
		assertEquals(1, game.seasonIndex);
		assertEquals(1, game.seasonDay);
	}

	@Test
	public void pauseUntilAKey() throws Exception {
		career();
		MIDletBridge.getMIDletAccess().pauseApp();
		assertTrue(midlet.canvas.paused);
		press(Canvas.KEY_NUM9);
		assertFalse(midlet.canvas.paused);
	}
}
