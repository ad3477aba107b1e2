/*
 * Entry point of the MIDP application. The first startApp creates the GameCanvas, shows it,
 * vibrates for 50 ms and starts its thread, keeping the MIDlet and the canvas in static fields
 * that other classes read; later calls only request a redraw. pauseApp stops the music. destroyApp
 * saves a record, releases the audio player and clears the canvas before notifying the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SaltosExtremosMidlet extends MIDlet {
    public static SaltosExtremosMidlet myMIDlet;
    public static GameCanvas myGame;

    public void startApp() {
        // myGame survives a pause, so null here means the first start.
        if (SaltosExtremosMidlet.myGame == null) {
            SaltosExtremosMidlet.myMIDlet = this;
            SaltosExtremosMidlet.myGame = new GameCanvas();
            Display.getDisplay(this).setCurrent(SaltosExtremosMidlet.myGame);
            Display.getDisplay(this).vibrate(50);
            SaltosExtremosMidlet.myGame.startThread();
        } else {
            GameCanvas.requestRedraw();
        }
    }

    public void pauseApp() {
        SaltosExtremosMidlet.myGame.stopMusic();
    }

    public void destroyApp(boolean b) {
        if (SaltosExtremosMidlet.myGame != null) {
            // Before the final save, screen state 20 outside phases 2, 3, 5 and 6 sets
            // selectedItem to 1. Phase 1 also advances level.
            if (GameCanvas.screenState == 20) {
                if ((GameState.state != 2) && (GameState.state != 3) && (GameState.state != 5) && (GameState.state != 6)) {
                    GameCanvas.selectedItem = 1;
                }
                if (GameState.state == 1) {
                    GameCanvas.level++;
                }
            }
            SaltosExtremosMidlet.myGame.saveRecord(true);
            if (SaltosExtremosMidlet.myGame.audio != null) {
                SaltosExtremosMidlet.myGame.audio.releasePlayer();
            }
            if (GameCanvas.screenState != -1) {
                GameCanvas.screenState = -1;
            }
            myGame = null;
        }
        notifyDestroyed();
    }
}
