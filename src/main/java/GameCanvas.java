/*
 * Runs a full-screen MIDP game canvas: a background thread times each frame, repaints, and paint
 * dispatches on the static screenState to a handler for that screen (intro, language and sound
 * setup, loading, menus, help pages, score table, confirmations, staged game loading and
 * unloading, and play through GameState). Key events are folded into bit masks by mapKeyCode and
 * turned into per-frame edges by updateKeys at the start of each paint. setScreen records the
 * previous screen and raises enteringState, so the next handler runs its one-time setup. Images
 * load lazily into a shared cache, texts come from a per-language resource, and settings and high
 * scores persist as one fixed-layout RMS record.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Screen and input state is static, so paint handlers and setScreen share it without an instance;
 * the instance holds the audio player, frame timing and per-screen scroll fields.
 */
public final class GameCanvas extends Canvas implements Runnable {
  public MidiPlayer audio;
  /**
   * Set by setScreen and requestRedraw; handlers that draw their background only while it is set
   * clear it, so the background is drawn once and later frames paint over it.
   */
  public static boolean redrawRequested;
  /**
   * Screen id that paint dispatches on; -1 ends the run loop and destroys the MIDlet.
   */
  public static int screenState;
  /**
   * Screen shown before the last setScreen call; the language, sound and confirmation handlers
   * read it to tell which flow they were entered from.
   */
  public static int previousScreen;
  private boolean suspended;
  /**
   * Target frames per second; the run loop aims for 1000 / frameRate ms per frame, 62 ms at 16.
   */
  private int frameRate;
  private long lastFrameTime;
  /**
   * Incremented once per unsuspended frame; handlers use its remainder for blinking text and
   * bobbing arrows.
   */
  public static int frameCounter;
  /**
   * Raised by setScreen; each handler does its one-time setup while it is true and then clears it.
   */
  private static boolean enteringState;
  /**
   * Set by main menu choice 0 and read once by paintGameLoading, which then resumes screen 20
   * without choosing a new GameState state.
   */
  public static boolean restartRequested;
  public static int keysHeld;
  /**
   * keysPressed and keysReleased are single-slot latches written by the key callbacks and cleared
   * by updateKeys each frame; two presses within one frame keep only the later one.
   */
  public static int keysPressed;
  public static int keysReleased;
  /**
   * Bits pressed since the previous frame; isKeyHeld tests this, so it is true only on the frame
   * after a press, not while a key stays down.
   */
  public static int keysDown;
  /**
   * Last non-zero keysDown from an earlier frame, used by isKeyTapped to spot a repeat of the same
   * key.
   */
  private static int lastKeysDown;
  /**
   * Milliseconds between the two latest key presses; isKeyTapped treats less than 900 as a repeat.
   */
  private static long keyPressInterval = System.currentTimeMillis();
  private static long lastKeyTime = System.currentTimeMillis();
  public static AnimatedSprite menuSprite;
  /**
   * Lazy image cache; an entry is loaded from the path at the same index in imagePaths and stays
   * null if loading fails.
   */
  public static Image[] images = new Image[117];
  private static final String[] imagePaths = new String[]{"/image/l.b", "/image/w.b", "/image/fsn.b", "/image/fss.b", "/image/r1.b", "/image/r2.b", "/image/r3.b", "/image/r4.b", "/image/bg.b", "/image/fle.b", "/image/sp.b", "/image/sr.b", "/image/arr.b", "/image/er1.b", "/image/er2.b", "/image/er3.b", "/image/er4.b", "/image/sk.b", "/image/bgdia.b", "/image/bgtar.b", "/image/bgno.b", "/image/bgnu.b", "/image/pl1.b", "/image/pl2.b", "/image/pl3.b", "/image/pl4.b", "/image/pl5.b", "/image/pl6.b", "/image/pl7.b", "/image/pl8.b", "/image/pl9.b", "/image/pl10.b", "/image/el1.b", "/image/el2_1.b", "/image/el2_2.b", "/image/el3.b", "/image/el4_1.b", "/image/el4_2.b", "/image/el4_3.b", "/image/el5_1.b", "/image/el5_2.b", "/image/el6_1.b", "/image/el6_2.b", "/image/el6_3.b", "/image/el8_1.b", "/image/el8_2.b", "/image/el8_3.b", "/image/nu.b", "/image/el9_1.b", "/image/el9_2.b", "/image/el10.b", "/image/el11_1.b", "/image/el11_2.b", "/image/el12_1.b", "/image/el12_2.b", "/image/el12_3.b", "/image/el13.b", "/image/el14_1.b", "/image/el14_2.b", "/image/el15.b", "/image/el16_1.b", "/image/el16_2.b", "/image/el16_3.b", "/image/el17_1.b", "/image/el17_2.b", "/image/el18_1.b", "/image/el18_2.b", "/image/el19.b", "/image/el20.b", "/image/el21_1.b", "/image/el21_2.b", "/image/el21_3.b", "/image/el22_1.b", "/image/el22_2.b", "/image/el22_3.b", "/image/el23_1.b", "/image/el23_2.b", "/image/el25.b", "/image/el26_1.b", "/image/el26_2.b", "/image/el27_1.b", "/image/el27_2.b", "/image/el27_3.b", "/image/el29_1.b", "/image/el29_2.b", "/image/el29_3.b", "/image/el30_1.b", "/image/el30_2.b", "/image/el30_3.b", "/image/el31.b", "/image/el32.b", "/image/el33.b", "/image/el34.b", "/image/el35_1.b", "/image/el35_2.b", "/image/el36_1.b", "/image/el36_2.b", "/image/el36_3.b", "/image/el37_1.b", "/image/el37_2.b", "/image/el37_3.b", "/image/el38_1.b", "/image/el38_2.b", "/image/el38_3.b", "/image/el39_1.b", "/image/el39_2.b", "/image/gor1.b", "/image/gor2.b", "/image/gor3.b", "/image/gor4.b", "/image/gvr1.b", "/image/gvr2.b", "/image/gvr3.b", "/image/gvr4.b", "/image/bggv.b", "/image/life.b", "/image/menu.b"};
  /**
   * Lines of the current language file, 165 entries read by index throughout; blank lines read as
   * null.
   */
  public static String[] texts;
  public static byte language;
  /**
   * Sound menu choice: 0 turns music on, any other value releases the player.
   */
  public static byte selectedMenu = 1;
  public static byte selectedSubmenu = 1;
  /**
   * A non-negative value makes the main menu use the longer item list with its extra first entry;
   * -1 selects the shorter list.
   */
  public static byte selectedItem = -1;
  /**
   * Set to 1 when the loading screen runs; a non-zero value loaded from the record makes the
   * language screen skip straight to loading after the intro.
   */
  public static byte resumable;
  /**
   * Parallel by index with highScores and playerNames, five entries each.
   */
  public static int[] highScoreLevels = new int[5];
  public static int[] highScores = new int[5];
  public static String[] playerNames = new String[]{"N/A", "N/A", "N/A", "N/A", "N/A"};
  public static byte runner;
  public static byte lives;
  public static byte level;
  public static int score;
  public static byte tutorialMode = 1;
  public String recordName;
  /**
   * Shared cursor for the record read and write helpers; saveRecord resets it to 0 before each
   * pass.
   */
  private static int recordOffset;
  private static long timerStart;
  private static long timerDuration;
  public static boolean timerRunning;
  public static AnimatedSprite backgroundSprite;
  public int introX;
  public static AnimatedSprite titleSprite;
  public int[] languageItems = new int[]{0, 2, 3, 4, 5, 1};
  public int[] soundItems = new int[]{7, 8};
  public static int subState;
  public int[] mainMenuItems = new int[]{12, 15, 14, 16, 17};
  /**
   * The same list as mainMenuItems with one entry in front, which is why paintMainMenu shifts the
   * index by one for the shorter list.
   */
  public int[] mainMenuItemsWithContinue = new int[]{13, 12, 15, 14, 16, 17};
  public static final int[] confirmItems = new int[]{7, 8};
  public int[] helpItems = new int[]{18, 19, 20};
  /**
   * Image indices shown by the carousel; carouselIndex selects the one on screen.
   */
  public static int[] carouselImages = new int[]{13, 14, 15, 16};
  public static int carouselIndex;
  /**
   * Carousel phase: 0 at rest, 1 sliding right, 2 sliding left.
   */
  public int carouselPosition;
  public int carouselOffset;
  /**
   * True while the current image slides out; false once the next image has been swapped in and is
   * sliding toward the center.
   */
  public boolean carouselMoving;
  public int[] optionsItems = new int[]{9, 24, 25, 42};
  public int[] gameOptionsItems = new int[]{9, 24};
  public int[] tutorialItems = new int[]{43, 44, 45};
  public int nameCursor;
  /**
   * scrollStart and scrollEnd bound the virtual rows drawn; the list has six virtual rows because
   * a detail row follows the selected entry.
   */
  public int scrollStart;
  public int scrollEnd;
  public int nameColumnX;
  public int nameScroll;
  public static StringBuffer nameBuffer;
  // Characters cycled through by repeated presses of each digit key
  public static final char[][] keypadChars = new char[][]{{'0'}, {'1', ' '}, {'A', 'B', 'C', '2', 'a', 'b', 'c', '2'}, {'D', 'E', 'F', '3', 'd', 'e', 'f', '3'}, {'G', 'H', 'I', '4', 'g', 'h', 'i', '4'}, {'J', 'K', 'L', '5', 'j', 'k', 'l', '5'}, {'M', 'N', 'O', '6', 'm', 'n', 'o', '6'}, {'P', 'Q', 'R', 'S', '7', 'p', 'q', 'r', 's', '7'}, {'T', 'U', 'V', '8', 't', 'u', 'v', '8'}, {'W', 'X', 'Y', 'Z', '9', 'w', 'x', 'y', 'z', '9'}};
  /**
   * Position within the current digit's character cycle.
   */
  private int nameCharIndex;
  /**
   * Index of the last character in nameBuffer, -1 when it is empty; the tap and delete steps act
   * on it.
   */
  private int nameCharPos;

  /**
   * Starts suspended, so the run loop skips frames until startThread clears it; the audio player
   * created here is kept for the canvas's lifetime.
   */
  public GameCanvas() {
    this.suspended = true;
    this.frameRate = 16;
    this.carouselOffset = 0;
    this.recordName = "SALEXTKITMML";
    this.setFullScreenMode(true);
    this.audio = new MidiPlayer();
  }

  /**
   * Switching always raises enteringState and redrawRequested, so the next paint runs the new
   * handler's setup and redraws its background.
   */
  public static void setScreen(int screen) {
    previousScreen = screenState;
    screenState = screen;
    enteringState = true;
    redrawRequested = true;
  }

  /**
   * suspended is cleared before the thread starts, so its first frame already paints.
   */
  public final void startThread() {
    this.suspended = false;
    (new Thread(this)).start();
  }

  public static void requestRedraw() {
    redrawRequested = true;
  }

  public final void stopMusic() {
    this.audio.releasePlayer();
  }

  /**
   * Frame loop on its own thread: sleeps for what remains of the frame budget, then repaints and
   * waits in serviceRepaints so paint finishes before the next frame's timing starts.
   */
  public final void run() {
    setScreen(1);
    ScreenLayout.computeLayout();
    this.lastFrameTime = System.currentTimeMillis();

    while (screenState != -1) {
      int delay;
      // Example: at 16 fps the budget is 62 ms; if 20 ms passed since the last frame the sleep is
      // 42 ms, and an overrun gives the 1 ms minimum so the loop still yields.
      if ((delay = 1000 / this.frameRate - (int)(System.currentTimeMillis() - this.lastFrameTime)) <= 1) {
        delay = 1;
      }

      try {
        Thread.yield();
        Thread.sleep(delay);
      } catch (Exception e) {
      }

      // Timing restarts after the sleep, so the elapsed time measured next frame covers the
      // repaint and audio work.
      this.lastFrameTime = System.currentTimeMillis();
      if (!this.suspended) {
        ++frameCounter;
        this.repaint();
        this.serviceRepaints();
        if (this.audio != null) {
          this.audio.playPending();
        }

        // Collects garbage once free memory falls to a quarter of the heap or less.
        if (Runtime.getRuntime().freeMemory() <= Runtime.getRuntime().totalMemory() / 4L) {
          System.gc();
        }
      }
    }

    // Reached only after a handler sets screen -1.
    SaltosExtremosMidlet.myMIDlet.destroyApp(true);
  }

  public final void keyPressed(int keyCode) {
    // The interval is measured between successive presses of any key, before the new key is
    // stored.
    keyPressInterval = System.currentTimeMillis() - lastKeyTime;
    lastKeyTime = System.currentTimeMillis();
    keysPressed = mapKeyCode(keyCode);
  }

  public final void keyReleased(int keyCode) {
    keysReleased = mapKeyCode(keyCode);
  }

  /**
   * Called once at the start of each paint. lastKeysDown is updated first, while keysDown still
   * holds the previous frame, and only when that frame had a press, so a quiet frame does not
   * erase it; the latches are then cleared so each press counts for one frame.
   */
  private static void updateKeys() {
    lastKeysDown = keysDown != 0 ? keysDown : lastKeysDown;
    keysHeld |= keysPressed;
    keysHeld &= ~keysReleased;
    keysDown = keysPressed;
    keysReleased = keysPressed = 0;
  }

  public static boolean anyKeyHeld() {
    return keysDown != 0;
  }

  public static boolean isKeyHeld(int mask) {
    return (mask & keysDown) != 0;
  }

  /**
   * True when the same key bit was the last earlier press, is pressed again this frame, and the
   * gap is under 900 ms. Example: '2' then '2' again 400 ms later gives true; '2' then '3' gives
   * false for both.
   */
  private static boolean isKeyTapped(int mask) {
    return (mask & lastKeysDown) != 0 && isKeyHeld(mask) && keyPressInterval < 900L;
  }

  // Maps a key code to a key bit; digit keys keep their own bit even when they also act as directions
  private static int mapKeyCode(int keyCode) {
    int gameAction;
    try {
      // MIDP game actions are tried first: 1 up, 6 down, 2 left, 5 right, 8 fire. Example: key
      // code 50 ('2') with action up returns 4, its digit bit, while a separate up key returns
      // 4096.
      if ((gameAction = SaltosExtremosMidlet.myGame.getGameAction(keyCode)) == 1) {
        return keyCode == 50 ? 4 : 4096;
      }

      if (gameAction == 6) {
        return keyCode == 56 ? 256 : 8192;
      }

      if (gameAction == 2) {
        return keyCode == 52 ? 16 : 16384;
      }

      if (gameAction == 5) {
        return keyCode == 54 ? 64 : 32768;
      }

      if (gameAction == 8) {
        return keyCode != 53 ? 65536 : 32;
      }
    } catch (Exception e) {
    }

    // Reached when no game action matched or getGameAction threw: codes 48 to 57 ('0' to '9') give
    // bits 1 to 512, which updateNameInput reads as 1 << digit; '*' gives 1024 and '#' 2048.
    switch (keyCode) {
      case 35:
        return 2048;
      case 42:
        return 1024;
      case 48:
        return 1;
      case 49:
        return 2;
      case 50:
        return 4;
      case 51:
        return 8;
      case 52:
        return 16;
      case 53:
        return 32;
      case 54:
        return 64;
      case 55:
        return 128;
      case 56:
        return 256;
      case 57:
        return 512;
      default:
        // Codes -1 to -5 reuse the direction and fire bits, -6 and -7 get 131072 and 262144, and
        // every other code yields 524288, so an unknown key still counts as a press.
        if (keyCode == -1) {
          return 4096;
        } else if (keyCode == -2) {
          return 8192;
        } else if (keyCode == -3) {
          return 16384;
        } else if (keyCode == -4) {
          return 32768;
        } else if (keyCode == -5) {
          return 65536;
        } else if (keyCode == -6) {
          return 131072;
        } else {
          return keyCode == -7 ? 262144 : 524288;
        }
    }
  }

  private static void loadMenuSprite() {
    // menuSprite is built only when image 17 is missing; while the image stays loaded, later calls
    // do nothing.
    if (images[17] == null) {
      loadImage(17);
      menuSprite = new AnimatedSprite(images[17], SpriteData.imageRects, SpriteData.framePartTable, SpriteData.blankFrames);
    }
  }

  /**
   * Draws bottom-corner icons inside a strip of height margin at the screen bottom, then restores
   * the caller's clip. Value 0 draws part 6 at the left edge, part 7 on a frame where bit 131072
   * or 65536 was pressed; 1, 2 and 3 draw parts 0, 2 or 4 at the right edge, or 1, 3 or 5 on a
   * frame with bit 262144. -1 draws nothing.
   */
  public static void drawArrows(Graphics graphics, int leftIcon, int rightIcon) {
    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    graphics.setClip(0, ScreenLayout.screenHeight - ScreenLayout.margin, ScreenLayout.screenWidth, ScreenLayout.margin);
    if (leftIcon == 0 || rightIcon == 0) {
      if (isKeyHeld(131072) || isKeyHeld(65536)) {
        menuSprite.paintParts(graphics, 7, 0, ScreenLayout.screenHeight, 0);
      } else {
        menuSprite.paintParts(graphics, 6, 0, ScreenLayout.screenHeight, 0);
      }
    }

    if (leftIcon == 1 || rightIcon == 1) {
      if (isKeyHeld(262144)) {
        menuSprite.paintParts(graphics, 1, ScreenLayout.screenWidth, ScreenLayout.screenHeight, 0);
      } else {
        menuSprite.paintParts(graphics, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight, 0);
      }
    }

    if (leftIcon == 2 || rightIcon == 2) {
      if (isKeyHeld(262144)) {
        menuSprite.paintParts(graphics, 3, ScreenLayout.screenWidth, ScreenLayout.screenHeight, 0);
      } else {
        menuSprite.paintParts(graphics, 2, ScreenLayout.screenWidth, ScreenLayout.screenHeight, 0);
      }
    }

    if (leftIcon == 3 || rightIcon == 3) {
      if (isKeyHeld(262144)) {
        menuSprite.paintParts(graphics, 5, ScreenLayout.screenWidth, ScreenLayout.screenHeight, 0);
      } else {
        menuSprite.paintParts(graphics, 4, ScreenLayout.screenWidth, ScreenLayout.screenHeight, 0);
      }
    }

    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public static void loadImage(int index) {
    // Out-of-range indices and already-loaded entries are ignored; a failed load returns with the
    // entry still null, which callers must allow for.
    if (index < images.length && index >= 0) {
      if (images[index] == null) {
        try {
          images[index] = Image.createImage(imagePaths[index]);
        } catch (Exception e) {
          return;
        }
      }
    }
  }

  /**
   * Only the reference is dropped; memory returns after garbage collection, which several callers
   * trigger right after.
   */
  public static void unloadImage(int index) {
    if (index < images.length && index >= 0) {
      if (images[index] != null) {
        images[index] = null;
      }
    }
  }

  private void loadTexts(int language) {
    // A fresh array replaces texts before reading, so a missing resource or read error leaves the
    // unread entries null rather than the previous language's lines. The file is chosen by
    // language index into TextPaths.TEXT_PATHS and decoded as UTF-8.
    texts = new String[165];

    try {
      InputStream stream = this.getClass().getResourceAsStream(TextPaths.TEXT_PATHS[language]);
      Reader reader = new InputStreamReader(stream, "UTF-8");

      try {
        for(int index = 0; index < 165; ++index) {
          texts[index] = readLine(reader);
        }
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          reader.close();
          stream.close();
        } catch (Exception e) {
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Reads up to '\n' or end of stream and drops every '\r', so CRLF files read the same. An empty
   * line and end of stream both return null.
   */
  private static String readLine(Reader reader) throws IOException {
    String line = null;
    StringBuffer buffer = new StringBuffer();

    try {
      int read;
      while((read = reader.read()) != 10 && read != -1) {
        if (read != 13) {
          buffer.append((char)read);
        }
      }

      if (buffer.length() == 0) {
        line = null;
      } else {
        line = buffer.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return line;
  }

  /**
   * Clears the current run as well as the table: runner, lives, level and score go to 0, and
   * selectedItem goes to -1, which switches the main menu to its shorter list.
   */
  private static void resetScores() {
    selectedItem = -1;
    runner = lives = level = 0;
    score = 0;

    for(int index = 0; index < playerNames.length; ++index) {
      highScoreLevels[index] = highScores[index] = 0;
      playerNames[index] = "N/A";
    }

  }

  /**
   * With save true, writes settings, high scores and the current run into the store's first
   * record, adding one if the store is empty; with false, reads the first record in the same field
   * order and leaves every field unchanged when there is none. Integers are little-endian: 10000
   * is stored as 0x10, 0x27, 0, 0.
   */
  public final void saveRecord(boolean save) {
    RecordStore store = null;

    try {
      RecordEnumeration records = (store = RecordStore.openRecordStore(this.recordName, true)).enumerateRecords(null, null, false);
      if (save) {
        // 173 bytes is 5 selection bytes, 5×4 bytes of levels, 5×4 bytes of scores, 6 name slots
        // of 20 bytes, 3 counter bytes, 4 bytes of score and 1 tutorial byte: 5+20+20+120+3+4+1
        // = 173. Any field added to or removed from this sequence must change this size and the
        // read order below.
        byte[] data = new byte[173];
        recordOffset = 0;
        writeByte(data, language);
        writeByte(data, selectedMenu);
        writeByte(data, selectedSubmenu);
        writeByte(data, selectedItem);
        writeByte(data, resumable);
        int index;
        int counter;
        for(index = 0; index < highScores.length; ++index) {
          writeInt(data, highScores[index]);
        }

        for(index = 0; index < highScoreLevels.length; ++index) {
          writeInt(data, highScoreLevels[index]);
        }

        writeNames(data);
        writeByte(data, runner);
        writeByte(data, lives);
        writeByte(data, level);
        // Score is written inline in the same four-byte layout writeInt uses, so readInt reads it
        // back.
        counter = score;
        data[recordOffset++] = (byte)(counter & 255);
        data[recordOffset++] = (byte)(counter >>> 8 & 255);
        data[recordOffset++] = (byte)(counter >>> 16 & 255);
        data[recordOffset++] = (byte)(counter >>> 24 & 255);
        writeByte(data, tutorialMode);
        if (records.hasNextElement()) {
          store.setRecord(records.nextRecordId(), data, 0, data.length);
        } else {
          store.addRecord(data, 0, data.length);
        }
      } else if (records.hasNextElement()) {
        byte[] record = store.getRecord(records.nextRecordId());
        recordOffset = 0;
        language = readByte(record);
        selectedMenu = readByte(record);
        selectedSubmenu = readByte(record);
        selectedItem = readByte(record);
        resumable = readByte(record);
        int index;
        for(index = 0; index < highScores.length; ++index) {
          highScores[index] = readInt(record);
        }

        for(index = 0; index < highScoreLevels.length; ++index) {
          highScoreLevels[index] = readInt(record);
        }

        readNames(record);
        runner = readByte(record);
        lives = readByte(record);
        level = readByte(record);
        score = readInt(record);
        tutorialMode = readByte(record);
      }

      records.destroy();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The store is closed outside the first try, so it is closed even when reading or writing
    // failed after it opened.
    try {
      if (store != null) {
        store.closeRecordStore();
      }
    } catch (Exception e) {
    }

    System.gc();
  }

  private static void writeByte(byte[] data, byte value) {
    data[recordOffset++] = (byte)(value & 255);
  }

  private static void writeInt(byte[] data, int value) {
    data[recordOffset++] = (byte)(value & 255);
    data[recordOffset++] = (byte)(value >>> 8 & 255);
    data[recordOffset++] = (byte)(value >>> 16 & 255);
    data[recordOffset++] = (byte)(value >>> 24 & 255);
  }

  private static byte readByte(byte[] data) {
    return (byte)(data[recordOffset++] & 255);
  }

  private static int readInt(byte[] data) {
    // Reassembles the four bytes writeInt wrote, lowest first; each byte is masked so sign
    // extension from Java's signed byte does not reach the higher bits.
    return data[recordOffset++] & 255 | (data[recordOffset++] & 255) << 8 | (data[recordOffset++] & 255) << 16 | (data[recordOffset++] & 255) << 24;
  }

  // Names are stored as fixed 20-byte slots; one extra slot follows the last name
  private static void readNames(byte[] data) {
    // Each byte becomes one char and trim drops the space padding; the sixth slot is read only to
    // move recordOffset past it.
    for(int index = 0; index <= playerNames.length; ++index) {
      StringBuffer buffer = new StringBuffer();

      for(int offset = 0; offset < 20; ++offset) {
        buffer.append((char)readByte(data));
      }

      if (index < playerNames.length) {
        playerNames[index] = buffer.toString().trim();
      }
    }

  }

  /**
   * Each name is encoded as UTF-8, or with the platform default if that throws, then cut or
   * space-padded to exactly 20 bytes. On the sixth pass nameBytes keeps the fifth name's bytes,
   * and those fill the extra slot.
   */
  private static void writeNames(byte[] data) {
    byte[] nameBytes = null;

    for(int index = 0; index <= playerNames.length; ++index) {
      try {
        if (index < playerNames.length) {
          nameBytes = playerNames[index].getBytes("UTF-8");
        }
      } catch (Exception e) {
        if (index < playerNames.length) {
          nameBytes = playerNames[index].getBytes();
        }
      }

      for(int offset = 0; offset < 20; ++offset) {
        byte value;
        if (offset < nameBytes.length) {
          value = nameBytes[offset];
        } else {
          value = 32;
        }

        writeByte(data, value);
      }
    }

  }

  /**
   * Only sets the duration and stops the timer; isTimerElapsed stays false until startTimer.
   */
  public static void setTimer(int duration) {
    timerDuration = duration;
    timerRunning = false;
  }

  public static void startTimer() {
    timerRunning = true;
    timerStart = System.currentTimeMillis();
  }

  /**
   * Example: setTimer(1500) then startTimer at time t gives true from t + 1500 ms on.
   */
  public static boolean isTimerElapsed() {
    if (!timerRunning) {
      return false;
    } else {
      return System.currentTimeMillis() - timerStart >= timerDuration;
    }
  }

  public static void drawBackground(Graphics graphics) {
    // Anchor 3 centers image 8 horizontally and vertically; callers must have loaded it first.
    graphics.drawImage(images[8], ScreenLayout.centerX, ScreenLayout.centerY, 3);
  }

  /**
   * Draws a region of image at an anchored point: anchor bit 2 centers vertically, 32 or 64 lift
   * by the full height, 8 shifts left by the width, 1 centers horizontally. A clip the size of the
   * region then lets only that part of the whole image show. Example: width 20, anchor 3, x 50
   * gives a left edge of 40. The caller's clip is restored.
   */
  public static void drawAligned(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int x, int y, int anchor) {
    if ((anchor & 2) != 0) {
      y -= height >> 1;
    } else if ((anchor & 32) != 0 || (anchor & 64) != 0) {
      y -= height;
    }

    if ((anchor & 8) != 0) {
      x -= width;
    } else if ((anchor & 1) != 0) {
      x -= width >> 1;
    }

    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    graphics.setClip(x, y, width, height);
    graphics.drawImage(image, x - srcX, y - srcY, 0);
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public final void paint(Graphics graphics) {
    // Input edges are computed once here, before any handler, so everything drawn in one frame
    // sees the same key bits. Screens 9, 18 and 23 fall to the empty default and draw nothing.
    updateKeys();
    graphics.setClip(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
    switch (screenState) {
      case 1:
        this.paintIntro(graphics);
        break;
      case 2:
        this.paintLanguageMenu(graphics);
        break;
      case 3:
        this.paintSoundMenu(graphics);
        break;
      case 4:
        paintLoading(graphics);
        break;
      case 5:
        this.paintPressAnyKey(graphics);
        break;
      case 6:
        this.paintMainMenu(graphics);
        break;
      case 7:
        this.paintHelpMenu(graphics);
        break;
      case 8:
        paintSecondHelpPage(graphics);
        break;
      case 9:
      case 18:
      case 23:
      default:
        break;
      case 10:
        paintThirdHelpPage(graphics);
        break;
      case 11:
        paintFirstHelpPage(graphics);
        break;
      case 12:
        paintLink(graphics);
        break;
      case 13:
        this.paintOptionsMenu(graphics);
        break;
      case 14:
        this.paintScoreTable(graphics);
        break;
      case 15:
        paintExitQuestion(graphics);
        break;
      case 16:
        paintResetQuestion(graphics);
        break;
      case 17:
        this.paintScoresReset(graphics);
        break;
      case 19:
        this.paintGameLoading(graphics);
        break;
      case 20:
        paintGame(graphics);
        break;
      case 21:
        this.paintGameUnloading(graphics);
        break;
      case 22:
        paintQuitQuestion(graphics);
        break;
      case 24:
        this.paintCarousel(graphics);
        break;
      case 25:
        this.paintTutorialMenu(graphics);
    }

  }

  /**
   * The first frame loads the logo images and sprites and arms a 1500 ms timer without starting
   * it. Later frames clear to white and widen a clip by screenWidth / 45 per frame, revealing
   * image 0 left to right with the sprite at the edge, about 45 frames. Once the image is fully
   * shown the timer starts, and when it elapses the intro assets are freed and the language screen
   * follows.
   */
  private void paintIntro(Graphics graphics) {
    if (enteringState) {
      loadImage(0);
      loadImage(1);
      loadImage(4);
      backgroundSprite = new AnimatedSprite(images[4], SpriteData.glyphRects, SpriteData.glyphParts, SpriteData.animationTable);
      backgroundSprite.setSequence(1, 0, 0);
      loadMenuSprite();
      loadImage(9);
      titleSprite = new AnimatedSprite(images[9], SpriteData.cursorRects, SpriteData.cursorParts, SpriteData.blankParts);
      setTimer(1500);
      enteringState = false;
    }

    if (images[0] == null) {
      return;
    } else {
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
      if (this.introX < ScreenLayout.screenWidth) {
        graphics.setClip(0, 0, this.introX, ScreenLayout.screenHeight);
        graphics.drawImage(images[0], ScreenLayout.centerX, ScreenLayout.centerY - images[0].getHeight(), 17);
        graphics.setClip(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
        backgroundSprite.paint(graphics, this.introX, ScreenLayout.centerY - (images[0].getHeight() >> 2));
        this.introX += ScreenLayout.screenWidth / 45;
        backgroundSprite.advance();
      } else {
        if (!timerRunning) {
          startTimer();
        }

        graphics.drawImage(images[1], ScreenLayout.centerX, ScreenLayout.screenHeight - 10, 33);
        graphics.drawImage(images[0], ScreenLayout.centerX, ScreenLayout.centerY - images[0].getHeight(), 17);
      }

      // The saved record is loaded here, before the texts, because language from the record
      // chooses the language file.
      if (isTimerElapsed()) {
        backgroundSprite = null;
        unloadImage(0);
        unloadImage(1);
        unloadImage(4);
        this.saveRecord(false);
        loadTexts(language);
        BitmapFont.load(0);
        BitmapFont.load(1);
        loadImage(8);
        ScreenLayout.computeLayout();
        setScreen(2);
      }

    }
  }

  /**
   * Serves two flows: from the intro, a choice goes on to the sound screen and back is ignored;
   * from options, a choice or back returns to options.
   */
  private void paintLanguageMenu(Graphics graphics) {
    if (enteringState) {
      LevelMenu.setup(this.languageItems, language, -1);
      enteringState = false;
    }

    // A loaded record with resumable set skips both setup prompts after the intro and goes
    // straight to loading.
    if (resumable != 0 && previousScreen == 1) {
      setScreen(4);
      return;
    }

    if (LevelMenu.update(graphics)) {
      language = (byte)LevelMenu.selected;
      loadTexts(language);
      if (previousScreen == 1) {
        setScreen(3);
      } else {
        setScreen(13);
      }
    }

    // Bit 262144 comes from key code -7. Setting LevelMenu.state to 3 there is how back is triggered,
    // but only when this screen was not reached from the intro.
    if (isKeyHeld(262144) && previousScreen != 1) {
      LevelMenu.state = 3;
    }

    if (LevelMenu.finished) {
      setScreen(13);
    }

    // The screenState check covers the frame on which a first-run choice has just moved to screen
    // 3: previousScreen already holds 2 then, yet the back icon must stay hidden.
    if (previousScreen != 1 && screenState != 3) {
      drawArrows(graphics, 0, 1);
    } else {
      drawArrows(graphics, 0, -1);
    }

  }

  /**
   * From the first-run flow (previous screen 2), a choice only moves on to loading. From options
   * it applies at once: 0 calls play(4) while GameState is paused and otherwise schedules 0; any
   * other choice releases the player.
   */
  private void paintSoundMenu(Graphics graphics) {
    if (enteringState) {
      LevelMenu.setup(this.soundItems, selectedMenu, 9);
      enteringState = false;
    }

    if (LevelMenu.update(graphics)) {
      selectedMenu = (byte)LevelMenu.selected;
      if (previousScreen == 2) {
        setScreen(4);
      } else {
        if (selectedMenu == 0) {
          if (GameState.paused) {
            this.audio.play(4);
          } else {
            this.audio.schedule(0, true);
          }
        } else {
          this.audio.releasePlayer();
        }

        setScreen(13);
      }
    }

    if (isKeyHeld(262144) && previousScreen != 2) {
      LevelMenu.state = 3;
    }

    if (LevelMenu.finished) {
      setScreen(13);
    }

    // As on the language screen, the screenState check keeps the back icon hidden on the frame
    // that has just moved to loading.
    if (previousScreen != 2 && screenState != 4) {
      drawArrows(graphics, 0, 1);
    } else {
      drawArrows(graphics, 0, -1);
    }

  }

  /**
   * Runs for six frames: step 0 loads image 10, steps 1 to 4 only advance the bar, and step 5
   * switches to screen 5 while still drawing that frame.
   */
  private static void paintLoading(Graphics graphics) {
    if (enteringState) {
      resumable = 1;
      subState = 0;
      enteringState = false;
    }

    switch (subState) {
      case 0:
        loadImage(10);
        break;
      case 1:
      case 2:
      case 3:
      case 4:
        break;
      default:
        setScreen(5);
    }

    // The background is drawn only on the first frame after setScreen; later frames draw just the
    // text and bar over it.
    if (redrawRequested) {
      drawBackground(graphics);
      redrawRequested = false;
    }

    BitmapFont.select(1);
    BitmapFont.drawString(graphics, texts[10], ScreenLayout.centerX, ScreenLayout.centerY, 3);
    drawProgressBar(graphics, 5);
    ++subState;
  }

  /**
   * The outer bar sits quarterWidth above the bottom, inset margin / 2 on each side and 20 px
   * high; the fill is 1 px inside and grows by inner width / steps per subState, divided first.
   * Example: screenWidth 176 and margin 20 give an inner width of 154, so 30 px per step of 5.
   */
  private static void drawProgressBar(Graphics graphics, int steps) {
    graphics.setColor(3737609);
    graphics.fillRect(ScreenLayout.margin >> 1, ScreenLayout.screenHeight - ScreenLayout.quarterWidth, ScreenLayout.screenWidth - ScreenLayout.margin, 20);
    graphics.setColor(15217459);
    graphics.fillRect((ScreenLayout.margin >> 1) + 1, ScreenLayout.screenHeight - ScreenLayout.quarterWidth + 1, (ScreenLayout.screenWidth - ScreenLayout.margin - 2) / steps * subState, 18);
  }

  /**
   * Music starts on entry. The prompt shows on 5 of every 10 frames, and any new key press frees
   * image 10 and opens the main menu.
   */
  private void paintPressAnyKey(Graphics graphics) {
    if (enteringState) {
      this.audio.schedule(0, true);
      BitmapFont.select(1);
      enteringState = false;
    }

    graphics.drawImage(images[10], 0, 0, 0);
    if (frameCounter % 10 < 5) {
      BitmapFont.drawText(graphics, texts[11], 10, 0, ScreenLayout.screenWidth - 20, ScreenLayout.screenHeight, 1);
    }

    if (anyKeyHeld()) {
      unloadImage(10);
      System.gc();
      setScreen(6);
    }

  }

  private void paintMainMenu(Graphics graphics) {
    // On entry music is scheduled and GameState.paused is cleared; the longer list is used while
    // selectedItem is non-negative.
    if (enteringState) {
      this.audio.schedule(0, true);
      GameState.paused = false;
      LevelMenu.setup(selectedItem >= 0 ? this.mainMenuItemsWithContinue : this.mainMenuItems, 0, -1);
      enteringState = false;
    }

    if (LevelMenu.update(graphics)) {
      // Maps the index onto the longer list. Example: with the short list, index 0 becomes choice
      // 1, the carousel; with the long list, index 0 is choice 0, which sets restartRequested and
      // opens game loading.
      int choice = selectedItem >= 0 ? LevelMenu.selected : LevelMenu.selected + 1;
      switch (choice) {
        case 0:
          restartRequested = true;
          setScreen(19);
          break;
        case 1:
          setScreen(24);
          break;
        case 2:
          setScreen(14);
          break;
        case 3:
          setScreen(13);
          break;
        case 4:
          setScreen(7);
          break;
        case 5:
          try {
            // platformRequest returns true when the MIDlet must exit before the request is served,
            // so screen -1 ends the run loop; false re-enters this menu, and an exception shows
            // screen 12 instead.
            if (SaltosExtremosMidlet.myMIDlet.platformRequest("http://wap.publisher.example")) {
              setScreen(-1);
              break;
            }

            setScreen(6);
          } catch (Exception e) {
            setScreen(12);
          }
      }
    }

    if (isKeyHeld(262144)) {
      LevelMenu.state = 3;
    }

    // Back on the main menu leads to the exit question.
    if (LevelMenu.finished) {
      setScreen(15);
    }

    drawArrows(graphics, 0, 3);
  }

  /**
   * Choice 0 ends the application; choice 1 or back returns to the game at state 4 if GameState is
   * paused, otherwise to the main menu. While paused, selectedItem is set to 1 so the main menu
   * uses its longer list.
   */
  private static void paintExitQuestion(Graphics graphics) {
    if (enteringState) {
      LevelMenu.setup(confirmItems, 0, 28);
      if (GameState.paused) {
        selectedItem = 1;
      }

      enteringState = false;
    }

    if (LevelMenu.update(graphics)) {
      switch (LevelMenu.selected) {
        case 0:
          if (GameState.paused) {
            selectedItem = 1;
          }

          setScreen(-1);
          break;
        case 1:
          if (GameState.paused) {
            setScreen(20);
            GameState.setState(4);
          } else {
            setScreen(6);
          }
      }
    }

    if (isKeyHeld(262144)) {
      LevelMenu.state = 3;
    }

    if (LevelMenu.finished) {
      if (GameState.paused) {
        setScreen(20);
        GameState.setState(4);
      } else {
        setScreen(6);
      }
    }

    drawArrows(graphics, 0, 1);
  }

  /**
   * Choice 0 tears the game down through screen 21, which ends at the main menu; choice 1 or back
   * resumes play at GameState state 4. selectedItem is set to 1 on entry, so the main menu uses
   * its longer list after quitting.
   */
  private static void paintQuitQuestion(Graphics graphics) {
    if (enteringState) {
      LevelMenu.setup(confirmItems, 0, 39);
      selectedItem = 1;
      enteringState = false;
    }

    if (LevelMenu.update(graphics)) {
      switch (LevelMenu.selected) {
        case 0:
          setScreen(21);
          break;
        case 1:
          setScreen(20);
          GameState.setState(4);
      }
    }

    if (isKeyHeld(262144)) {
      LevelMenu.state = 3;
    }

    if (LevelMenu.finished) {
      setScreen(20);
      GameState.setState(4);
    }

    drawArrows(graphics, 0, 1);
  }

  /**
   * Choices 0, 1 and 2 open screens 11, 8 and 10, which show texts 23, 22 and 21; back returns to
   * the main menu.
   */
  private void paintHelpMenu(Graphics graphics) {
    if (enteringState) {
      LevelMenu.setup(this.helpItems, 0, 16);
      enteringState = false;
    }

    if (LevelMenu.update(graphics)) {
      switch (LevelMenu.selected) {
        case 0:
          setScreen(11);
          break;
        case 1:
          setScreen(8);
          break;
        case 2:
          setScreen(10);
      }
    }

    if (isKeyHeld(262144)) {
      LevelMenu.state = 3;
    }

    if (LevelMenu.finished) {
      setScreen(6);
    }

    drawArrows(graphics, 0, 1);
  }

  /**
   * A static text page; only the key with bit 262144 leaves it, returning to the help menu. The
   * other two pages work the same way.
   */
  private static void paintFirstHelpPage(Graphics graphics) {
    if (enteringState) {
      enteringState = false;
    }

    drawBackground(graphics);
    BitmapFont.select(0);
    BitmapFont.drawText(graphics, texts[23], 5, 0, ScreenLayout.screenWidth - 10, ScreenLayout.screenHeight - ScreenLayout.margin, 1);
    if (isKeyHeld(262144)) {
      setScreen(7);
    }

    drawArrows(graphics, -1, 1);
  }

  private static void paintSecondHelpPage(Graphics graphics) {
    if (enteringState) {
      enteringState = false;
    }

    drawBackground(graphics);
    BitmapFont.select(0);
    BitmapFont.drawText(graphics, texts[22], 5, 0, ScreenLayout.screenWidth - 10, ScreenLayout.screenHeight - ScreenLayout.margin, 1);
    if (isKeyHeld(262144)) {
      setScreen(7);
    }

    drawArrows(graphics, -1, 1);
  }

  private static void paintThirdHelpPage(Graphics graphics) {
    if (enteringState) {
      enteringState = false;
    }

    drawBackground(graphics);
    BitmapFont.select(0);
    BitmapFont.drawText(graphics, texts[21], 5, 0, ScreenLayout.screenWidth - 10, ScreenLayout.screenHeight - ScreenLayout.margin, 1);
    if (isKeyHeld(262144)) {
      setScreen(7);
    }

    drawArrows(graphics, -1, 1);
  }

  /**
   * Shows one carousel image and slides to the next on left or right. At rest, mask 16400 (left or
   * '4') starts a leftward slide, 32832 (right or '6') a rightward one, and 196640 (bits 131072,
   * fire or '5') resets GameState and opens game loading.
   */
  private void paintCarousel(Graphics graphics) {
    if (enteringState) {
      for(int index = 0; index < carouselImages.length; ++index) {
        loadImage(carouselImages[index]);
      }

      carouselIndex = 0;
      this.carouselPosition = 0;
      this.carouselOffset = ScreenLayout.centerX;
      this.carouselMoving = false;
      enteringState = false;
    }

    graphics.setColor(0);
    graphics.fillRect(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
    switch (this.carouselPosition) {
      case 0:
        drawBackground(graphics);
        titleSprite.paintParts(graphics, 0, 0, ScreenLayout.centerY, 0);
        titleSprite.paintParts(graphics, 1, ScreenLayout.screenWidth, ScreenLayout.centerY, 0);
        if (isKeyHeld(16400)) {
          this.carouselMoving = true;
          this.carouselPosition = 2;
        } else if (isKeyHeld(32832)) {
          this.carouselMoving = true;
          this.carouselPosition = 1;
        } else if (isKeyHeld(196640)) {
          setScreen(19);
          GameState.resetGameState();
        }

        drawArrows(graphics, 0, 1);
        break;
      case 1:
        drawArrows(graphics, -1, 1);
        // Each frame moves eighthWidth. While moving out, once the center passes screenWidth plus
        // half the image width, the index advances with wraparound and the next image enters from
        // x = -width/2, sliding until it reaches centerX and snaps there.
        this.carouselOffset += ScreenLayout.eighthWidth;
        if (this.carouselMoving) {
          if (this.carouselOffset >= (images[carouselImages[carouselIndex]].getWidth() >> 1) + ScreenLayout.screenWidth) {
            carouselIndex = (carouselIndex + 1) % carouselImages.length;
            this.carouselMoving = false;
            this.carouselOffset = (images[carouselImages[carouselIndex]].getWidth() >> 1) * -1;
          }
        } else if (this.carouselOffset >= ScreenLayout.centerX) {
          this.carouselOffset = ScreenLayout.centerX;
          this.carouselPosition = 0;
        }
        break;
      case 2:
        drawArrows(graphics, -1, 1);
        this.carouselOffset -= ScreenLayout.eighthWidth;
        if (this.carouselMoving) {
          if (this.carouselOffset <= (images[carouselImages[carouselIndex]].getWidth() >> 1) * -1) {
            // Example: index 0 sliding left gives (0 - 1 + 4) % 4 = 3; the new image starts past
            // the right edge and slides left to the center.
            carouselIndex = (carouselIndex - 1 + carouselImages.length) % carouselImages.length;
            this.carouselMoving = false;
            this.carouselOffset = ScreenLayout.screenWidth + (images[carouselImages[carouselIndex]].getWidth() >> 1);
          }
        } else if (this.carouselOffset <= ScreenLayout.centerX) {
          this.carouselOffset = ScreenLayout.centerX;
          this.carouselPosition = 0;
        }
    }

    graphics.drawImage(images[carouselImages[carouselIndex]], this.carouselOffset, ScreenLayout.centerY, 3);
    // Back frees all four carousel images before the main menu.
    if (isKeyHeld(262144)) {
      for(int index = 0; index < carouselImages.length; ++index) {
        unloadImage(carouselImages[index]);
      }

      System.gc();
      setScreen(6);
    }

  }

  /**
   * Reached when platformRequest threw; the background is drawn on the first frame only, and the
   * request string is redrawn each frame until back returns to the main menu.
   */
  private static void paintLink(Graphics graphics) {
    if (redrawRequested) {
      drawBackground(graphics);
      redrawRequested = false;
    }

    if (isKeyHeld(262144)) {
      setScreen(6);
    }

    BitmapFont.select(1);
    BitmapFont.drawString(graphics, "http://wap.publisher.example", ScreenLayout.centerX, ScreenLayout.centerY, 1);
    drawArrows(graphics, -1, 1);
  }

  /**
   * While paused the two-item list is used; its indices 0 and 1 mean the same as in the full list,
   * so one switch serves both, and choices 2 and 3 are reachable only from the full list.
   */
  private void paintOptionsMenu(Graphics graphics) {
    if (enteringState) {
      LevelMenu.setup(GameState.paused ? this.gameOptionsItems : this.optionsItems, 0, 14);
      enteringState = false;
    }

    if (LevelMenu.update(graphics)) {
      switch (LevelMenu.selected) {
        case 0:
          setScreen(3);
          break;
        case 1:
          setScreen(2);
          break;
        case 2:
          setScreen(16);
          break;
        case 3:
          setScreen(25);
      }
    }

    if (isKeyHeld(262144)) {
      LevelMenu.state = 3;
    }

    if (LevelMenu.finished) {
      if (GameState.paused) {
        setScreen(20);
        GameState.setState(4);
      } else {
        setScreen(6);
      }
    }

    drawArrows(graphics, 0, 1);
  }

  /**
   * The chosen index, 0 to 2, becomes tutorialMode, which paintGameLoading reads when a game
   * starts.
   */
  private void paintTutorialMenu(Graphics graphics) {
    if (enteringState) {
      LevelMenu.setup(this.tutorialItems, tutorialMode, 42);
      enteringState = false;
    }

    if (LevelMenu.update(graphics)) {
      tutorialMode = (byte)LevelMenu.selected;
      setScreen(13);
    }

    if (isKeyHeld(262144)) {
      LevelMenu.state = 3;
    }

    if (LevelMenu.finished) {
      setScreen(13);
    }

    drawArrows(graphics, 0, 1);
  }

  /**
   * Choice 0 goes to screen 17, which clears the scores; choice 1 or back returns to options.
   */
  private static void paintResetQuestion(Graphics graphics) {
    if (enteringState) {
      LevelMenu.setup(confirmItems, 0, 26);
      enteringState = false;
    }

    if (LevelMenu.update(graphics)) {
      switch (LevelMenu.selected) {
        case 0:
          setScreen(17);
          break;
        case 1:
          setScreen(13);
      }
    }

    if (isKeyHeld(262144)) {
      LevelMenu.state = 3;
    }

    if (LevelMenu.finished) {
      setScreen(13);
    }

    drawArrows(graphics, 0, 1);
  }

  private void paintScoresReset(Graphics graphics) {
    // resetScores runs once on entry; the confirmation text then stays until back.
    if (enteringState) {
      resetScores();
      enteringState = false;
    }

    drawBackground(graphics);
    BitmapFont.select(0);
    BitmapFont.drawText(graphics, texts[27], 5, 0, ScreenLayout.screenWidth - 10, ScreenLayout.screenHeight - ScreenLayout.margin, 1);
    if (isKeyHeld(262144)) {
      setScreen(13);
    }

    drawArrows(graphics, -1, 1);
  }

  /**
   * Lists five entries plus a detail row for the selected one in a window of rowCount rows. With
   * six rows everything fits and a title is drawn; otherwise the two halves of image 12 are drawn
   * above and below the list, moving 1 px every 2 frames.
   */
  private void paintScoreTable(Graphics graphics) {
    if (enteringState) {
      this.nameCursor = 0;
      this.scrollStart = 0;
      this.scrollEnd = ScreenLayout.rowCount;
      loadImage(11);
      loadImage(12);
      this.nameColumnX = ScreenLayout.centerX - (images[11].getWidth() >> 1) + 5;
      enteringState = false;
    }

    drawBackground(graphics);
    int row = 0;
    if (ScreenLayout.rowCount == 6) {
      BitmapFont.select(1);
      BitmapFont.drawString(graphics, texts[15], ScreenLayout.centerX, ScreenLayout.topY >> 1, 3);
    } else {
      graphics.drawRegion(images[12], 0, 0, images[12].getWidth(), images[12].getHeight() >> 1, 0, ScreenLayout.centerX, (ScreenLayout.topY >> 1) + (frameCounter % 4 > 1 ? -1 : 1), 3);
      graphics.drawRegion(images[12], 0, images[12].getHeight() >> 1, images[12].getWidth(), images[12].getHeight() >> 1, 0, ScreenLayout.centerX, ScreenLayout.topY + (ScreenLayout.rowCount - 1) * 15 + (ScreenLayout.topY >> 1) + (frameCounter % 4 > 1 ? 1 : -1), 3);
    }

    // The row after the selected entry shows that entry's details
    for(int index = this.scrollStart; index < this.scrollEnd; ++row) {
      // Example with nameCursor 1: rows show '1.-' for entry 0, highlighted '2.-' for entry 1,
      // then entry 1's level and score, then '3.-' to '5.-' from index - 1, which keeps the
      // numbering continuous.
      if (index < this.nameCursor) {
        BitmapFont.select(0);
        BitmapFont.drawString(graphics, index + 1 + ".-" + playerNames[index], this.nameColumnX, ScreenLayout.topY + row * 15, 6);
      }

      if (index == this.nameCursor) {
        graphics.drawImage(images[11], ScreenLayout.centerX, ScreenLayout.topY + row * 15 - 7, 17);
        BitmapFont.select(1);
        BitmapFont.drawString(graphics, index + 1 + ".-" + playerNames[index], this.nameColumnX, ScreenLayout.topY + row * 15, 6);
      }

      if (index == this.nameCursor + 1) {
        BitmapFont.select(1);
        BitmapFont.drawString(graphics, texts[29] + " " + Integer.toString(highScoreLevels[this.nameCursor]), this.nameColumnX, ScreenLayout.topY + row * 15, 6);
        BitmapFont.drawString(graphics, Integer.toString(highScores[this.nameCursor]), ScreenLayout.screenWidth - this.nameColumnX, ScreenLayout.topY + row * 15, 10);
      }

      if (index > this.nameCursor + 1) {
        BitmapFont.select(0);
        BitmapFont.drawString(graphics, index + ".-" + playerNames[index - 1], this.nameColumnX, ScreenLayout.topY + row * 15, 6);
      }

      ++index;
    }

    // Mask 8448 is down or '8' and 4100 is up or '2'; the cursor wraps from 4 to 0 and back.
    if (isKeyHeld(8448)) {
      this.nameCursor = this.nameCursor < playerNames.length - 1 ? this.nameCursor + 1 : 0;
      // The window centers the cursor, clamped to 0 and to six rows minus rowCount. Example:
      // rowCount 4 and cursor 4 give 4 - 2 = 2, equal to the maximum, so rows 2 to 5 show.
      this.scrollStart = this.nameCursor - (ScreenLayout.rowCount >> 1);
      if (this.scrollStart < 0) {
        this.scrollStart = 0;
      }

      if (this.scrollStart > playerNames.length + 1 - ScreenLayout.rowCount) {
        this.scrollStart = playerNames.length + 1 - ScreenLayout.rowCount;
      }

      this.scrollEnd = this.scrollStart + ScreenLayout.rowCount;
    } else if (isKeyHeld(4100)) {
      this.nameCursor = this.nameCursor > 0 ? this.nameCursor - 1 : playerNames.length - 1;
      this.scrollStart = this.nameCursor - (ScreenLayout.rowCount >> 1);
      if (this.scrollStart < 0) {
        this.scrollStart = 0;
      }

      if (this.scrollStart > playerNames.length + 1 - ScreenLayout.rowCount) {
        this.scrollStart = playerNames.length + 1 - ScreenLayout.rowCount;
      }

      this.scrollEnd = this.scrollStart + ScreenLayout.rowCount;
    }

    // Back frees the table images before the main menu.
    if (isKeyHeld(262144)) {
      unloadImage(11);
      unloadImage(12);
      System.gc();
      setScreen(6);
    }

    drawArrows(graphics, -1, 1);
  }

  /**
   * Name entry for the high-score slot at GameState.lastPlacedIndex, set up through
   * GameState.stateEntered instead of enteringState. The slot is first filled with texts[36] plus
   * the level, so leaving without confirming keeps that default.
   */
  public final void paintNameEntry(Graphics graphics) {
    if (GameState.stateEntered) {
      nameBuffer = new StringBuffer();
      this.nameScroll = 0;
      this.nameCharPos = nameBuffer.length() - 1;
      playerNames[GameState.lastPlacedIndex] = texts[36] + Integer.toString(level);
      loadImage(8);
      GameState.stateEntered = false;
    }

    drawBackground(graphics);
    redrawRequested = false;
    BitmapFont.select(1);
    // 'X' in the prompt becomes the first digit of the rank, such as '3' for index 2.
    BitmapFont.drawText(graphics, texts[34].replace('X', Integer.toString(GameState.lastPlacedIndex + 1).charAt(0)), 5, 0, ScreenLayout.screenWidth - 10, ScreenLayout.centerY, 1);
    graphics.setColor(16711680);
    graphics.fillRect(ScreenLayout.margin >> 2, ScreenLayout.centerY, ScreenLayout.screenWidth - (ScreenLayout.margin >> 1), BitmapFont.heights[BitmapFont.current] << 1);
    graphics.setColor(0);
    graphics.drawRect(ScreenLayout.margin >> 2, ScreenLayout.centerY, ScreenLayout.screenWidth - (ScreenLayout.margin >> 1), BitmapFont.heights[BitmapFont.current] << 1);
    graphics.setClip((ScreenLayout.margin >> 2) + 3, ScreenLayout.centerY, ScreenLayout.screenWidth - (ScreenLayout.margin >> 1) - 6, BitmapFont.heights[BitmapFont.current] << 1);
    // Text narrower than the box is left-aligned; wider text is right-aligned so the newest
    // characters stay visible, and the clip hides the overflow.
    if (BitmapFont.stringWidth(nameBuffer.toString()) < ScreenLayout.screenWidth - (ScreenLayout.margin >> 1) - 6) {
      BitmapFont.drawString(graphics, nameBuffer.toString(), (ScreenLayout.margin >> 2) + 3, ScreenLayout.centerY + BitmapFont.heights[BitmapFont.current], 6);
    } else {
      BitmapFont.drawString(graphics, nameBuffer.toString(), ScreenLayout.screenWidth - (ScreenLayout.margin >> 2) - 4, ScreenLayout.centerY + BitmapFont.heights[BitmapFont.current], 10);
    }

    graphics.setClip(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
    this.updateNameInput(10);
    BitmapFont.select(0);
    graphics.setColor(16711680);
    graphics.fillRect(0, ScreenLayout.screenHeight - ScreenLayout.margin - BitmapFont.heights[BitmapFont.current] - 1, ScreenLayout.screenWidth, BitmapFont.heights[BitmapFont.current]);
    int textX = ScreenLayout.centerX - this.nameScroll;
    BitmapFont.drawString(graphics, texts[35], textX, ScreenLayout.screenHeight - ScreenLayout.margin - (BitmapFont.heights[BitmapFont.current] >> 1) - 1, 6);
    // The ticker moves left 1 px on odd frames; once the string lies wholly left of x 0,
    // nameScroll becomes -centerX so it re-enters at x = screenWidth.
    this.nameScroll = BitmapFont.stringWidth(texts[35]) * -1 > textX ? -ScreenLayout.centerX : this.nameScroll + (frameCounter % 2 == 0 ? 0 : 1);
    // Confirming with bit 131072 or 65536 stores the typed name only when at least one character
    // was entered; back leaves with the default name kept.
    if (!isKeyHeld(131072) && !isKeyHeld(65536)) {
      if (isKeyHeld(262144)) {
        setScreen(21);
        nameBuffer = null;
        return;
      }
    } else if (nameBuffer.length() >= 1) {
      playerNames[GameState.lastPlacedIndex] = nameBuffer.toString();
      setScreen(21);
    }

    drawArrows(graphics, nameBuffer.length() >= 1 ? 0 : -1, 1);
  }

  // Multi-tap text entry: a quick repeat of the same digit cycles the last character
  private void updateNameInput(int maxLength) {
    // Only the first digit matched in a frame is handled. A fresh press appends that digit's first
    // character, or overwrites the last one once maxLength characters exist. Example: '2' gives A,
    // a quick second '2' gives B, and after 8 repeat taps the cycle is back at A. Key '*' deletes
    // the last character.
    for(int digit = 0; digit <= 9; ++digit) {
      if (isKeyTapped(1 << digit) && this.nameCharPos >= 0) {
        if (++this.nameCharIndex >= keypadChars[digit].length) {
          this.nameCharIndex = 0;
        }

        nameBuffer.setCharAt(this.nameCharPos, keypadChars[digit][this.nameCharIndex]);
        return;
      }

      if (isKeyHeld(1 << digit)) {
        this.nameCharIndex = 0;
        if (this.nameCharPos < maxLength - 1) {
          ++this.nameCharPos;
          nameBuffer.append(keypadChars[digit][this.nameCharIndex]);
        } else {
          nameBuffer.setCharAt(this.nameCharPos, keypadChars[digit][this.nameCharIndex]);
        }
        return;
      }
    }

    if (isKeyHeld(1024) && this.nameCharPos >= 0) {
      nameBuffer.deleteCharAt(this.nameCharPos--);
    }

  }

  private void paintGameLoading(Graphics graphics) {
    // selectedItem goes to -1 on entry, so the main menu uses its shorter list unless something
    // sets it again.
    if (enteringState) {
      selectedItem = -1;
      subState = 0;
      this.audio.releasePlayer();
      enteringState = false;
    }

    // Loading is spread over one step per frame so the progress bar can redraw between the heavy
    // loads. This order must mirror paintGameUnloading.
    switch (subState) {
      case 0:
        for(int index = 0; index < carouselImages.length; ++index) {
          unloadImage(carouselImages[index]);
        }

        System.gc();
        loadImage(8);
        break;
      case 1:
        unloadImage(8);
        GameState.showBackground();
        break;
      case 2:
        GameState.createPlayer();
        break;
      case 3:
        GameState.showVisibleTiles();
        break;
      case 4:
        GameState.showGroundTile();
        break;
      case 5:
        loadImage(47);
        loadImage(115);
        loadImage(116);
        break;
      default:
        System.gc();
        // The restart path clears the flag and starts screen 20 without calling
        // GameState.setState, so GameState keeps the state it already had.
        if (restartRequested) {
          restartRequested = false;
          setScreen(20);
        } else {
          setScreen(20);
          // A tutorialMode value of 1 is used once and then reset to 0. Values above 1 stay and
          // enter state 7 every time.
          if (tutorialMode > 0) {
            GameState.setState(7);
            if (tutorialMode == 1) {
              tutorialMode = 0;
              return;
            }
            return;
          }
        }

        // Reached when tutorialMode is 0.
        GameState.setState(0);
        return;
    }

    if (redrawRequested) {
      drawBackground(graphics);
      redrawRequested = false;
    }

    BitmapFont.select(1);
    BitmapFont.drawString(graphics, texts[10], ScreenLayout.centerX, ScreenLayout.centerY, 3);
    // Unlike paintLoading, subState is incremented before the bar is drawn, so the first frame
    // already fills one sixth.
    ++subState;
    drawProgressBar(graphics, 6);
  }

  /**
   * Releases audio and clears GameState.paused, then tears down over six frames and ends at the
   * main menu. Step 0 loads image 8 before this frame's background draw; step 1 is empty, keeping
   * the step count in line with loading.
   */
  private void paintGameUnloading(Graphics graphics) {
    if (enteringState) {
      this.audio.releasePlayer();
      GameState.paused = false;
      subState = 0;
      enteringState = false;
    }

    // Teardown releases in the same stage order that paintGameLoading used to load, one step per
    // frame.
    switch (subState) {
      case 0:
        GameState.hideBackgrounds();
        loadImage(8);
        break;
      case 1:
        break;
      case 2:
        GameState.disposePlayer();
        break;
      case 3:
        GameState.hideAllTiles();
        break;
      case 4:
        GameState.hideAllGround();
        break;
      case 5:
        unloadImage(47);
        unloadImage(115);
        unloadImage(116);
        break;
      default:
        System.gc();
        setScreen(6);
        break;
    }

    if (redrawRequested) {
      drawBackground(graphics);
      redrawRequested = false;
    }

    BitmapFont.select(1);
    BitmapFont.drawString(graphics, texts[10], ScreenLayout.centerX, ScreenLayout.centerY, 3);
    drawProgressBar(graphics, 6);
    ++subState;
  }

  /**
   * All play drawing and logic happen in GameState.render; this handler only clears enteringState.
   */
  private static void paintGame(Graphics graphics) {
    if (enteringState) {
      enteringState = false;
    }

    GameState.render(graphics);
  }
}
