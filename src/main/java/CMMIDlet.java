import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * A MIDlet that shows the splash screen, builds the GameBoard and loads the config while the
 * splash animates.
 */
public final class CMMIDlet extends MIDlet {
	// Control vars

	protected final String appName;
	protected final String appVersion;
	Display display;

	// States
	boolean splashStarted = false;

	// Game Canvas
	SplashCanvas canvas;
	GameBoard game;

	// Timing
	long startTime = 0;
	long endTime = 0;

	// Loading Stages
	byte loadStage = 0;

	public CMMIDlet() {
		// Both values come from the application descriptor and may be null if the property is
		// absent.
		appVersion = getAppProperty("MIDlet-Version");
		appName = getAppProperty("MIDlet-Name");
		display = Display.getDisplay(this);
	}

	public final void startApp() {
		runSplash();
	}

	public final void runSplash() {
		// The splash and loading sequence only runs while loadStage is 0
		if (loadStage == 0) {
			canvas = new SplashCanvas(this);
			splashStarted = true;
			//set current display
			display.setCurrent(canvas);
			// wait 3 seconds
			canvas.sleepFor(3000);
			//Initialize the GameBoard
			game = new GameBoard(this);
			//start the animated stages at 2
			canvas.stage = 2;
			// step through 8 stages, at least 90 ms each
			for (int i = 0; i < 8; i++) {
				// Get the number of milliseconds ran
				startTime = System.currentTimeMillis();
				//repaint
				canvas.repaint();
				// serviceRepaints blocks until the paint is done, so the measured time includes
				// drawing the current stage.
				canvas.serviceRepaints();
				// Finish running
				endTime = System.currentTimeMillis();
	
				// A repaint that already took 90 ms or more adds no sleep, so each of the 8 frames
				// lasts at least 90 ms and the stages run 2 through 9.
				if (endTime - startTime < 90)
					// Sleep for the rest of time
					canvas.sleepFor(90 - (int) (endTime - startTime));
	
				//increment the screen
				canvas.stage++;
			}
			//wait 2 seconds
			canvas.sleepFor(2000);
			//change the stage
			canvas.stage = 10;
			//repaint
			canvas.repaint();
			// Stage 10 is painted before the config load so it stays on screen while loadConfig
			// runs.
			canvas.serviceRepaints();
	
			// get the starting time
			startTime = System.currentTimeMillis();
			//load the configuration
			game.loadConfig();
			//get the finishing time
			endTime = System.currentTimeMillis(); 
			//sleep if process finished earlier
			if (endTime - startTime < 2000)
				canvas.sleepFor(2000 - (int) (endTime - startTime));
			// signal that loading is complete
			loadStage = 1;
			
			// This final repaint happens after loadStage is set to 1, so it is drawn with loading
			// marked complete.
			canvas.repaint();
			canvas.serviceRepaints();
		}
	}

	protected final void destroyApp(boolean unconditional) {
		// Exit this MIDlet
		if (splashStarted) {
			canvas.paused = false; //no need for a pause now
			canvas.exiting = true;
			//release the canvas worker thread reference
			canvas.worker = null;
		}
		//nullify the display
		display = null;
		Runtime.getRuntime().gc();
		notifyDestroyed();
	}// Ends destroyApp() method

	/**
	 * canvas and game are set only inside runSplash, so this method relies on splashStarted being
	 * checked first in the condition.
	 */
	public final void pauseApp() {
		// Pause only in phase 50 when no other game state is active
		if (splashStarted && canvas.phase == 50 && game.lastFlag == 0 && (!game.matchEngine.injuryChangePending) && (!game.matchEngine.skipCommentary) && !canvas.paused) {
			canvas.paused = true;
			canvas.repaint();
			canvas.serviceRepaints();
		}

	}// pauseApp() method

}//Ends class CMMIDlet
