import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's one screen: the splash, the loading bar, the hub of a career and a watched match.
 * Its keys are the start of every job, and each job runs on the canvas's own worker thread, so a
 * watched match can wait in MatchEngine.waitForInput until a key clears waiting.
 */
public final class SplashCanvas extends Canvas implements Runnable {
	CMMIDlet midlet;

	// Splash frame 2..9, 10 while loading; a save keeps it too
	byte stage;
	boolean paused, exiting, busy, waiting, showScore;
	Thread worker;
	// 50 once a career is running; pauseApp pauses only then
	int phase;
	String scoreLine;
	// [player id, team] of 11 players, written by collectCandidates and kept in the save
	short[][] userLabel = new short[11][2];
	int viewWidth, textWidth;
	// Commentary pause in seconds, saved with the game
	int speedLevel = 1;
	int selectedPlayer, cursorRow, cursorCol, menuState, prevScreen, variant, menuIndex, menuSub;
	byte eventType, eventLevel;
	int activeTeam, bestScoreSlot, favoredSlot;
	// The manager's name as letter codes, 'A' + code; blank (space) letters give the stored name
	byte[] nameLetters = new byte[20];
	String profileText;
	int nameIndex;
	int score;

	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	// The club offered for a new career, the key of the running job, its progress 0..100 and the
	// lines it left to show
	int club, job, progress;
	String[] text;

	SplashCanvas(CMMIDlet midlet) {
		this.midlet = midlet;
		viewWidth = textWidth = getWidth();
		// ' ' - 65 is the code whose letter, 'A' + code, is a space, so every letter starts blank.
		for (int i = 0; i < nameLetters.length; i++)
			nameLetters[i] = ' ' - 65;
	}

	void sleepFor(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	void setProgress(int value, boolean relative) {
		progress = relative ? progress + value : value;
		repaint();
		// serviceRepaints makes the bar show now, since a job calls this from the worker thread
		// while it runs.
		serviceRepaints();
	}

	/** s cut down to what fits in width pixels */
	String fitText(int width, String s) {
		while (font.stringWidth(s) > width)
			s = s.substring(0, s.length() - 1);
		return s;
	}

	/** The amount with its thousands grouped; every caller passes false. */
	String formatAmount(int amount, boolean b) {
		// The sign is dropped before grouping and added after, so -1234567 gives -1,234,567.
		String s = "" + Math.abs(amount);
		for (int i = s.length() - 3; i > 0; i -= 3)
			s = s.substring(0, i) + "," + s.substring(i);
		return amount < 0 ? "-" + s : s;
	}

	/** The currency put before a money amount in the news */
	String getLevel() {
		return "$";
	}

	/** A player's last name cut to the match log's column width; every caller passes 0 and false */
	String describePlayer(int mode, byte team, short code, int width, boolean full) {
		return fitText(width, midlet.game.getProperty(code, 1));
	}

	protected void paint(Graphics g) {
		int w = getWidth(), h = getHeight(), y = 2;
		GameBoard game = midlet.game;
		g.setColor(0x006000);
		g.fillRect(0, 0, w, h);
		g.setColor(0xFFFFFF);
		g.setFont(font);
		if (midlet.loadStage == 0) {
			g.drawString(midlet.appName == null ? "CM" : midlet.appName, w / 2, h / 3, Graphics.HCENTER | Graphics.BASELINE);
			// a ball rolls across, one step a frame
			if (stage >= 2 && stage <= 9)
				g.fillArc((stage - 2) * (w - 12) / 7, h / 2, 12, 12, 0, 360);
			else if (stage == 10)
				bar(g, write(g, "Loading", h / 2));
		} else if (paused && !busy) {
			write(g, "Paused - press a key", write(g, game.getDateText(), y));
		} else if (busy && game.matchEngine.userSide != -1) {
			MatchEngine m = game.matchEngine;
			y = write(g, m.teamNames[0] + " " + m.scores[0] + "-" + m.scores[1] + " " + m.teamNames[1], y);
			y = write(g, m.message, write(g, (m.clock + m.clockOffset) + "'", y));
			if (showScore && scoreLine != null)
				y = write(g, scoreLine, y);
			// The next key sets variant back to prevScreen and plays on.
			if (variant == 19)
				write(g, "Stopped, " + menuIndex + " off - a key plays on", y);
		} else if (busy) {
			bar(g, write(g, "Please wait", y));
		} else {
			if (phase != 50)
				y = write(g, "< " + game.getNameText(club, 0) + " >", y);
			else {
				y = write(g, game.getDateText(), y);
				y = write(g, game.getNameText(game.userClub, 0), y);
				// leaguePlace counts from 0.
				y = write(g, "Place " + (game.leaguePlace(game.userClub) + 1) + "  Form " + game.clubs[game.userClub].formText(), y);
				if (showScore && scoreLine != null)
					y = write(g, scoreLine, y);
			}
			for (int i = 0; text != null && i < text.length; i++)
				if (text[i] != null)
					y = write(g, text[i], y);
			// Keys 2 to 4 work only in a career, as keyPressed checks.
			write(g, phase != 50 ? "1 New 5 Load 7 Fame" : "2 Day 3 News 4 Save 5 Load 7 Fame", y + 4);
		}
	}

	/** Draws s from y down, wrapped at the screen's width, and returns the y below it */
	int write(Graphics g, String s, int y) {
		while (s.length() > 0) {
			String line = fitText(getWidth() - 4, s);
			// A cut line ends after its last space when that space is past the first character.
			// Otherwise the word is split.
			if (line.length() < s.length() && line.lastIndexOf(' ') > 0)
				line = line.substring(0, line.lastIndexOf(' ') + 1);
			g.drawString(line, 2, y, Graphics.TOP | Graphics.LEFT);
			s = s.substring(line.length());
			y += font.getHeight();
		}
		return y;
	}

	void bar(Graphics g, int y) {
		g.drawRect(10, y, getWidth() - 20, 8);
		// progress is the filled share of the bar's width, in percent.
		g.fillRect(10, y, (getWidth() - 20) * progress / 100, 8);
	}

	/**
	 * Keys: LEFT/RIGHT choose the club before a career, 1 new career, 2 next day, 3 news (read and
	 * act on them), 4 save, 5 load, 7 hall of fame, 0 commentary speed, * other results on/off.
	 * During the watched match a key stops it at the end of the minute and the next key plays on;
	 * # skips the commentary. Any key ends a pause.
	 */
	protected void keyPressed(int keyCode) {
		// Keys do nothing during the splash or once the MIDlet is ending.
		if (exiting || midlet.loadStage == 0)
			return;
		GameBoard game = midlet.game;
		int action = getGameAction(keyCode);
		if (busy) {
			// While a job runs, only a watched match takes keys.
			if (game.matchEngine.userSide == -1)
				return;
			if (variant == 19) {
				variant = prevScreen;
				// Clearing waiting lets the match's worker thread go on.
				waiting = false;
			} else if (keyCode == KEY_POUND)
				game.matchEngine.skipCommentary = true;
			else
				waiting = true;
		} else if (paused)
			paused = false;
		else if (phase != 50 && (action == LEFT || action == RIGHT))
			club = (club + (action == LEFT ? game.leagueClubCount - 1 : 1)) % game.leagueClubCount;
		else if (keyCode == KEY_NUM0)
			speedLevel = (speedLevel + 1) % 4;
		else if (keyCode == KEY_STAR)
			showScore = !showScore;
		else if (keyCode == KEY_NUM1 || keyCode == KEY_NUM5 || keyCode == KEY_NUM7
				|| phase == 50 && keyCode >= KEY_NUM2 && keyCode <= KEY_NUM4) {
			job = keyCode;
			// busy is set before the thread starts, so further keys reach the busy branch rather
			// than starting a second job.
			busy = true;
			worker = new Thread(this);
			worker.start();
		}
		repaint();
	}

	/** The job of the key pressed, on the worker thread */
	public void run() {
		GameBoard game = midlet.game;
		progress = 0;
		// Lines from the last job are cleared. Only news, load and fame leave new ones.
		text = null;
		try {
			if (job == KEY_NUM1) {
				game.userClub = (byte) club;
				game.managerName = game.buildName();
				game.setupUnits();
				phase = 50;
			} else if (job == KEY_NUM2) {
				game.advanceTurn();
				// the club's own match is left set up by playFixtures, to be watched here; the
				// club's team is picked as the other clubs' are, else loadSquads fills it with
				// generated players
				if (game.currentCompetition != -1) {
					game.clubs[game.userClub].selectLineup(false);
					if (game.playFixtures())
						game.matchEngine.playMatch();
				}
				// a day's random news for every club; the other clubs' rows, whose effects applied
				// when they were added, are cleared for the next day
				game.updateAllUnits();
			} else if (job == KEY_NUM3) {
				Team team = game.clubs[game.userClub];
				// There is one line per news row. Empty rows stay null, and paint skips them.
				text = new String[team.tasks.length];
				for (int t = 0; t < text.length; t++)
					if (team.tasks[t][0] != -1)
						text[t] = game.describeSlot(game.userClub, t) + " " + game.expandTokens(game.getRecordText(game.userClub, t, 0), false);
				// The rows are described before processTasks and resetTasks change them.
				team.processTasks();
				team.resetTasks();
			} else if (job == KEY_NUM4) {
				game.loadSaveProfile();
				game.resetState();
				game.saveProfile(false);
			} else if (job == KEY_NUM5) {
				game.loadSaveProfile();
				// The saved club must be known before setupUnits gives it the user's 8 news rows:
				// encodeState writes it first in this slot's field of the profile's fourth block.
				game.readPos = 0;
				String field = "";
				// The loop stops on this slot's field: slot 2 reads 37 fields and keeps the one at
				// index 36.
				for (int i = 0; i <= 24 + nameIndex * 6; i++)
					field = game.nextField(profileText);
				// nothing saved in this slot: the club choice or the career stays as it was
				if (field.indexOf('~') == -1)
					text = new String[] {"No saved game"};
				else {
					// The club is the number before the first '~'.
					game.userClub = (byte) Integer.parseInt(field.substring(0, field.indexOf('~')));
					game.setupUnits();
					game.resetSaves();
					phase = 50;
				}
			} else if (job == KEY_NUM7) {
				game.loadHallFame();
				text = new String[10];
				for (int i = 0; i < 10; i++) {
					String[] entry = game.getRankEntry(i);
					text[i] = (i + 1) + ". " + entry[0] + " " + entry[1] + " " + entry[2];
				}
			}
			// the league table the hub reads its place from
			if (phase == 50)
				game.buildPattern(0, 0);
		} finally {
			// This sits in finally, so a failing job still frees the keys and clears a stop left
			// by a watched match.
			waiting = false;
			busy = false;
			repaint();
		}
	}
}
