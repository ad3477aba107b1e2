/*
 * Runs the in-game screen as a static state machine: setState picks one of eight numbered states,
 * and each call of render draws that state and handles its keys. Tables with one row per level
 * index 0 to 39 give the tile images, their boxes, the hazard rectangles and the gap spans. The
 * screen shows levels in groups of four, one per row, and the load and unload helpers work on the
 * group that holds GameCanvas.level. isClear, hitsObstacle and hitsHazard test the Jumper in
 * player against those tables. recordScore inserts a finished run into the GameCanvas high score
 * arrays, and all of this state is held in static fields shared with GameCanvas.
 */
import javax.microedition.lcdui.Graphics;

public final class GameState {

    /**
     * Selects the branch of render and is changed through setState, so the new state's entry block
     * runs once; values 0 to 7 are handled, and any other value draws nothing.
     */
    public static int state;
    /**
     * Set by setState and cleared by each state's entry block after its one-time setup of images
     * and audio, so that setup runs only on the first render after a change.
     */
    public static boolean stateEntered;
    /**
     * Set to true on entering state 4; this class never sets it back.
     */
    public static boolean paused;

    /**
     * Image ids indexed by GameCanvas.runner and shown in state 2; with four entries,
     * runner must stay in 0 to 3.
     */
    public static final int playerSprites[] = {
        106, 107, 108, 109
    };
    /**
     * Indexed like playerSprites and shown in state 3.
     */
    public static final int playerSpritesAlt[] = {
        110, 111, 112, 113
    };
    /**
     * Forty rows of two byte values; going down the rows, neither column ever decreases, from {2,
     * 3} in row 0 to {30, 30} in row 39.
     */
    public static final byte stepCounts[][] = {
        {
            2, 3
        }, {
            2, 3
        }, {
            2, 3
        }, {
            4, 3
        }, {
            4, 4
        }, {
            4, 4
        }, {
            5, 4
        }, {
            5, 4
        }, {
            5, 5
        }, {
            5, 5
        }, {
            6, 5
        }, {
            6, 5
        }, {
            6, 6
        }, {
            6, 6
        }, {
            7, 6
        }, {
            7, 6
        }, {
            7, 7
        }, {
            7, 7
        }, {
            8, 7
        }, {
            8, 7
        }, {
            8, 8
        }, {
            8, 8
        }, {
            9, 8
        }, {
            9, 9
        }, {
            10, 9
        }, {
            10, 9
        }, {
            11, 10
        }, {
            11, 10
        }, {
            11, 11
        }, {
            12, 11
        }, {
            12, 12
        }, {
            12, 12
        }, {
            13, 13
        }, {
            15, 14
        }, {
            17, 15
        }, {
            19, 16
        }, {
            21, 18
        }, {
            24, 20
        }, {
            27, 23
        }, {
            30, 30
        }
    };
    /**
     * Ten rows, one per group of four levels, each holding one value four times; showBackground
     * reads only column 0 of row level / 4 and uses it to index backgroundIds, so every value must
     * stay in 0 to 3.
     */
    public static final byte frameTable[][] = {
        {
            0, 0, 0, 0
        }, {
            1, 1, 1, 1
        }, {
            2, 2, 2, 2
        }, {
            3, 3, 3, 3
        }, {
            1, 1, 1, 1
        }, {
            2, 2, 2, 2
        }, {
            0, 0, 0, 0
        }, {
            1, 1, 1, 1
        },
        {
            2, 2, 2, 2
        }, {
            3, 3, 3, 3
        }
    };
    /**
     * Four background images, picked through frameTable, so several groups share one image; rows 0
     * and 6 both map to index 0.
     */
    public static final int[] backgroundIds = {18, 19, 20, 21};
    /**
     * One ground image per group of four levels, indexed by level / 4, so levels 0 to 39 use
     * indices 0 to 9.
     */
    public static final int[] groundIds = {22, 23, 24, 25, 26, 27, 28, 29, 30, 31};
    /**
     * Per-level pairs of left and right offsets from ScreenLayout.centerX, read by
     * isClear; rows must have even length because the loop reads i and i + 1. A
     * single-entry row {-1000} holds no span, so isClear returns true for that level.
     */
    public static final short gapBounds[][] = {
        {
            16, 29
        }, {
            -1000
        }, {
            -22, -9
        }, {
            -1000
        }, {
            37, 46
        }, {
            -1000
        }, {
            -38, -29, -21, -12, -2, 7, 27, 35, 43, 51
        },
        {
            -1000
        }, {
            11, 23
        }, {
            9, 30
        }, {
            1, 16
        }, {
            16, 26
        }, {
            7, 27
        }, {
            -1000
        }, {
            -14, 7, 18, 30
        }, {
            -1000
        }, {
            3, 19, 33, 44
        }, {
            24, 33
        }, {
            10, 25, 37, 50
        }, {
            -23, -10, -4, 9, 41, 47
        }, {
            -1000
        }, {
            -1000
        }, {
            -42, -25, 3, 12
        }, {
            -34, -26, -19, 0, 6, 25, 34, 43
        },
        {
            17, 39
        }, {
            -8, 0, 39, 53
        }, {
            -1000
        }, {
            -33, -15, -8, 0, 9, 16, 26, 36, 43, 52
        },
        {
            -1000
        }, {
            12, 33
        }, {
            -48, -36, 25, 45
        }, {
            -1000
        }, {
            -1000
        }, {
            -34, -26, 16, 37
        }, {
            9, 30
        }, {
            -1000
        }, {
            -1000
        }, {
            -47, -26, -8, 9
        }, {
            2, 11, 20, 41
        }, {
            -43, -32, -22, -8, 2, 13, 22, 32, 40, 51
        }
    };

    /**
     * Image id chosen by showBackground and drawn by drawBackground; it only means something after
     * showBackground has run for the current level.
     */
    public static int currentBackground;
    /**
     * Null before createPlayer and after disposePlayer; it must be set whenever render reaches
     * states 0, 1 or 7, which call it directly.
     */
    public static Jumper player;
    /**
     * Per-level tile image ids, where -1 means the level has no tile; entry j of a row is placed
     * by hitboxes[i][j * 3], so the matching hitboxes row needs three values for each id here.
     */
    public static final int[][] tileIds = {
        {32}, {33, 34}, {35}, {36, 38}, {39, 40}, {41, 42, 43}, {-1},
        {44, 46}, {48, 49}, {50}, {51, 52}, {53, 54, 55}, {56}, {57, 58}, {59},
        {60, 61, 62},
        {63, 64},
        {65, 66},
        {67},
        {68},
        {69, 70, 71},
        {72, 73, 74},
        {75, 76},
        {-1},
        {77},
        {78, 79},
        {80, 81, 82},
        {-1},
        {83, 84, 85},
        {86, 87, 88},
        {89},
        {90, 90, 90, 90, 90},
        {91, 91, 91, 91, 91, 91, 91},
        {92},
        {93, 94},
        {95, 96, 97},
        {98, 99, 100},
        {101, 102, 103},
        {104, 105},
        {-1}
    };

    /**
     * Per-level triples of left offset, right offset and height: the offsets are added to
     * ScreenLayout.centerX and the height is measured up from the jumper's groundY. A row starting
     * with -1000 holds no boxes, and the first value of triple j also places tile j of tileIds.
     */
    public static final short hitboxes[][] = {
        {
            -15, -10, 8
        }, {
            -26, -16, 9, 19, 25, 16
        }, {
            17, 28, 12
        }, {
            -21, -16, 8, 12, 17, 11, 17, 21, 16
        }, {
            -36, -19, 6, 28, 34, 6, -33, -22, 11, -29, -27, 15
        },
        {
            -37, -31, 15, 2, 7, 9, 33, 39, 9
        }, {
            -1000
        }, {
            -24, -20, 14, 9, 17, 15
        }, {
            -35, -26, 13, 43, 47, 16
        }, {
            -31, -18, 16
        },
        {
            -37, -19, 9, 35, 50, 5, 41, 45, 15
        }, {
            -42, -38, 13, 3, 15, 6, 45, 52, 9, 6, 11, 18
        }, {
            -32, -18, 7, -28, -23, 21
        }, {
            -24, -18, 13, 20, 26, 9
        },
        {
            -20, -14, 7, -18, -14, 18
        }, {
            -38, -27, 7, 2, 15, 7, 38, 44, 7, -35, -29, 12, 5, 10, 19
        }, {
            -44, -38, 7, -23, -16, 8
        }, {
            -37, -28, 20, 49, 54, 11
        },
        {
            -29, -15, 4, -24, -21, 21
        }, {
            -32, -22, 4, -29, -26, 18
        }, {
            -45, -40, 6, 0, 6, 5, 32, 50, 5, 2, 5, 19, 37, 44, 15
        },
        {
            -42, -33, 10, -8, 6, 4, 36, 45, 10, -6, 3, 13, -4, 1, 16
        }, {
            -24, -17, 17, 45, 55, 16
        }, {
            -1000
        }, {
            -18, -2, 4, -13, -8, 14
        }, {
            -36, -30, 20, 31, 39, 18, -30, -25, 8
        },
        {
            -41, -28, 5, 7, 16, 18, 44, 49, 12, -37, -32, 19
        }, {
            -1000
        }, {
            -47, -31, 6, -11, 6, 14, 29, 38, 4, -43, -35, 9, -8, 2, 16, 31, 36, 7
        }, {
            -29, -24, 12, -13, -5, 12, 49, 53, 12
        },
        {
            -9, 4, 5, -4, 0, 20
        }, {
            -46, -40, 7, -13, -7, 7, 8, 14, 7, 31, 37, 7, 42, 48, 7
        }, {
            -46, -41, 7, -34, -29, 7, -14, -9, 7, -2, 3, 7, 10, 15, 7, 31, 36, 7, 43, 48, 7
        }, {
            -22, -4, 10
        }, {
            -37, -32, 9, 41, 57, 4, 47, 51, 21
        },
        {
            -39, -29, 16, 1, 6, 9, 34, 41, 16
        }, {
            -39, -33, 19, -3, 6, 7, 33, 48, 4, -33, -28, 8, 39, 43, 20
        }, {
            -25, -20, 9, 15, 21, 10, 50, 55, 18
        }, {
            -35, -31, 18, 41, 54, 4, 45, 48, 19
        }, {
            -1000
        }
    };

    /**
     * Per-level hazards in groups of eight values, two rectangles of x offset, y offset, width and
     * height each; drawHazards draws image 47 once per group and hitsHazard tests both rectangles.
     * Row 14 gives an 11 by 11 box whose top is 27 above groundY at centerX + 46, and a 4 by 6 box
     * at centerX + 57; {-1000} means no hazards.
     */
    public static final short hazardRects[][] = {
        {
            -1000
        }, {
            -1000
        }, {
            -1000
        }, {
            -1000
        }, {
            -1000
        }, {
            -1000
        }, {
            -1000
        }, {
            -1000
        },
        {
            -1000
        }, {
            -1000
        }, {
            -1000
        }, {
            -1000
        }, {
            -1000
        }, {
            -47, -27, 11, 11, -36, -24, 4, 6, 46, -27, 11, 11, 57, -24, 4, 6
        }, {
            46, -27, 11, 11, 57, -24, 4, 6
        }, {
            -1000
        }, {
            -1000
        },
        {
            -1000
        }, {
            -57, -27, 11, 11, -46, -24, 4, 6
        }, {
            -64, -27, 11, 11, -53, -24, 4, 6
        }, {
            -1000
        }, {
            55, -27, 11, 11, 66, -24, 4, 6
        }, {
            -1000
        }, {
            -1000
        },
        {
            -46, -27, 11, 11, -35, -24, 4, 6, 46, -27, 11, 11, 57, -24, 4, 6
        }, {
            -1000
        }, {
            -1000
        }, {
            -1000
        }, {
            -1000
        }, {
            -53, -27, 11, 11, -42, -24, 4, 6
        }, {
            -1000
        }, {
            -1000
        },
        {
            -1000
        }, {
            42, -27, 11, 11, 53, -24, 4, 6
        }, {
            -16, -27, 11, 11, -5, -24, 4, 6
        }, {
            -65, -27, 11, 11, -54, -24, 4, 6
        }, {
            -1000
        }, {
            -1000
        }, {
            -1000
        }, {
            -1000
        }
    };

    /**
     * Item list passed to LevelMenu.setup when state 4 opens; render acts on LevelMenu.selected 0
     * to 3 in this order.
     */
    public static int[] menuItems = {
        13, 14, 38, 40
    };

    /**
     * Loads the tile images of the four levels that share the current level's screen, the group
     * starting at the largest multiple of four not above GameCanvas.level.
     */
    public static void showVisibleTiles() {
        // Example: level 6 gives c = 4 and d = 8, so rows 4 to 7 of tileIds are loaded, the same
        // range that drawTiles and drawHazards use.
        int c = GameCanvas.level - GameCanvas.level % 4;
        int d = c + 4;

        for (int i = c; i < d; i++) {
            for (int j = 0; j < tileIds[i].length; j++) {
                GameCanvas.loadImage(tileIds[i][j]);
            }
        }
    }

    /**
     * Unloads every image id listed in tileIds across all forty levels, not only the current
     * group, so it undoes showVisibleTiles for any level.
     */
    public static void hideAllTiles() {
        for (int i = 0; i < tileIds.length; i++) {
            for (int j = 0; j < tileIds[i].length; j++) {
                GameCanvas.unloadImage(tileIds[i][j]);
            }
        }
    }

    /**
     * Loads the current group's ground image; level / 4 maps levels 0 to 3 to groundIds[0], levels
     * 4 to 7 to groundIds[1], and so on.
     */
    public static void showGroundTile() {
        GameCanvas.loadImage(groundIds[GameCanvas.level / 4]);
    }

    /**
     * Reads GameCanvas.level, so it must run before the level changes; otherwise, once the level
     * crosses a multiple of four, it unloads the new group's ground and leaves the old one loaded.
     */
    private static void hideGroundTile() {
        GameCanvas.unloadImage(groundIds[GameCanvas.level / 4]);
    }

    /**
     * Unloads all ten ground images, whatever the current level.
     */
    public static void hideAllGround() {
        for (int i = 0; i < groundIds.length; i++) {
            GameCanvas.unloadImage(groundIds[i]);
        }
    }

    /**
     * Reads runner and level when called, so values set by resetGameState apply only to a
     * player created afterwards.
     */
    public static void createPlayer() {
        player = new Jumper(GameCanvas.runner, GameCanvas.level);
    }

    /**
     * Releases the player and clears the reference; calling it again before createPlayer throws
     * NullPointerException, because player is then null.
     */
    public static void disposePlayer() {
        player.release();
        player = null;
    }

    public static void showBackground() {
        // frameTable[0].length is 4, so the row is level / 4; for level 17 that is row 4, whose
        // value 1 selects backgroundIds[1], image 19, which is loaded and kept in
        // currentBackground.
        currentBackground = backgroundIds[frameTable[GameCanvas.level / frameTable[0].length][0]];
        GameCanvas.loadImage(currentBackground);
    }

    /**
     * Unloads all four backgrounds, including currentBackground, so drawBackground must not run
     * until showBackground has reloaded it, as both resume paths of state 4 do.
     */
    public static void hideBackgrounds() {
        for (int i = 0; i < backgroundIds.length; i++) {
            GameCanvas.unloadImage(backgroundIds[i]);
        }
    }

    /**
     * Frees the level's images before a full-screen state: every background, the current group's
     * ground and all tile images; images 47, 115 and 116 used in play are not touched here.
     */
    private static void clearAll() {
        hideBackgrounds();
        hideGroundTile();
        hideAllTiles();
        // Asks the VM to reclaim the freed images right away, before the next screen loads its
        // own.
        System.gc();
    }

    /**
     * Reloads what clearAll freed, for whatever level is current: background, ground image and the
     * group's tiles.
     */
    private static void showLevelSprites() {
        showBackground();
        showGroundTile();
        showVisibleTiles();
    }

    /**
     * Starts a run at level 0 with score 0 and lives 10; runner is taken from
     * carouselIndex, and because it indexes playerSprites and playerSpritesAlt it must be 0 to 3.
     */
    public static void resetGameState() {
        GameCanvas.level = 0;
        GameCanvas.score = 0;
        GameCanvas.runner = (byte) GameCanvas.carouselIndex;
        GameCanvas.lives = 10;
    }

    /**
     * Setting stateEntered makes the chosen state run its entry block on the next render; the
     * current call of render finishes in the old state's branch.
     */
    public static void setState(int s) {
        state = s;
        stateEntered = true;
    }

    /**
     * Each case first runs its entry block when stateEntered is set, then draws, then checks
     * input, so a state change made here shows from the next call.
     */
    public static void render(Graphics g) {
        switch (GameState.state) {
            // State 0 is play: the scene is drawn back to front (background, hazards, ground,
            // tiles, HUD), so later layers cover earlier ones, and the player is moved and drawn
            // on top.
            case 0:
                if (stateEntered) {
                    // Audio 1 is scheduled once per entry, and that includes every return from the
                    // menu in state 4.
                    SaltosExtremosMidlet.myGame.audio.schedule(1, true);
                    stateEntered = false;
                }

                drawBackground(g);
                drawHazards(g);
                drawGround(g);
                drawTiles(g);
                drawHud(g);

                // Advancing before drawing shows the jumper at its updated position in the same
                // frame.
                player.update();
                player.draw(g);

                // Image 116 is drawn last at the bottom-left, with its top set so that its bottom
                // edge meets the screen bottom.
                g.drawImage(GameCanvas.images[116], 2, ScreenLayout.screenHeight - GameCanvas.images[116].getHeight(), 0);

                // Holding this key opens the menu state 4.
                if (GameCanvas.isKeyHeld(131072)) {
                    setState(4);
                }
                break;
            // State 1 shows the level number, lives and score over a full-screen
            // background, and moves to the next level on any key.
            case 1:
                if (stateEntered) {
                    // clearAll runs while level still holds the level just played, so
                    // hideGroundTile unloads the ground image that is actually loaded.
                    clearAll();
                    GameCanvas.loadImage(8);
                    SaltosExtremosMidlet.myGame.audio.schedule(2, false);
                    stateEntered = false;
                }

                GameCanvas.drawBackground(g);

                // Text starts a quarter of the screen down; each label is left-aligned 5 pixels
                // from the left edge and its value right-aligned 5 pixels from the right.
                int ty = ScreenLayout.quarterHeight;

                BitmapFont.select(0);
                BitmapFont.drawString(g, GameCanvas.texts[29], 5, ty, Graphics.LEFT | Graphics.TOP);
                BitmapFont.drawString(g, Integer.toString(GameCanvas.level + 1), ScreenLayout.screenWidth - 5, ty, Graphics.RIGHT | Graphics.TOP);

                // Moves down one line of font 0 plus that font's spacing.
                ty += (BitmapFont.heights[BitmapFont.current] + BitmapFont.lineSpacings[BitmapFont.current]);

                BitmapFont.drawString(g, GameCanvas.texts[32], 5, ty, Graphics.LEFT | Graphics.TOP);
                BitmapFont.drawString(g, Integer.toString(GameCanvas.lives), ScreenLayout.screenWidth - 5, ty, Graphics.RIGHT | Graphics.TOP);

                // A gap of two line heights sets off the counter line, which is drawn in font 1.
                ty += (BitmapFont.heights[BitmapFont.current] << 1);

                BitmapFont.select(1);
                BitmapFont.drawString(g, GameCanvas.texts[31], 5, ty, Graphics.LEFT | Graphics.TOP);
                BitmapFont.drawString(g, Integer.toString(GameCanvas.score), ScreenLayout.screenWidth - 5, ty, Graphics.RIGHT | Graphics.TOP);

                ty += (BitmapFont.heights[BitmapFont.current] + BitmapFont.lineSpacings[BitmapFont.current]);

                // frameCounter % 10 is 5 to 9 on half of all frames, so the prompt blinks: shown
                // for five frames, hidden for five.
                if ((GameCanvas.frameCounter % 10) >= 5) {
                    BitmapFont.select(0);
                    BitmapFont.drawText(g, GameCanvas.texts[11], 5, ty, ScreenLayout.screenWidth - 10, ScreenLayout.screenHeight - ty, 1);
                }

                // Image 8 is freed and level is incremented before showLevelSprites, so the new
                // level's group is the one loaded.
                if (GameCanvas.anyKeyHeld()) {
                    GameCanvas.unloadImage(8);

                    GameCanvas.level += 1;

                    showLevelSprites();

                    // The same player is kept for the next level and marked landed before play
                    // resumes.
                    player.setLanded(true);

                    setState(0);
                }
                break;
            // State 2 shows playerSprites[runner] centred over the background and records the
            // score on any key.
            case 2:
                if (stateEntered) {
                    GameCanvas.selectedItem = -1;
                    clearAll();
                    GameCanvas.loadImage(8);
                    GameCanvas.loadImage(playerSprites[GameCanvas.runner]);
                    SaltosExtremosMidlet.myGame.audio.schedule(3, false);
                    stateEntered = false;
                }

                GameCanvas.drawBackground(g);

                g.drawImage(GameCanvas.images[playerSprites[GameCanvas.runner]], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);

                if ((GameCanvas.frameCounter % 10) >= 5) {
                    BitmapFont.select(1);
                    BitmapFont.drawText(g, GameCanvas.texts[11], 10, 0, ScreenLayout.screenWidth - 20, ScreenLayout.screenHeight, 1);
                }

                if (GameCanvas.anyKeyHeld()) {
                    // Only the sprite is unloaded here; image 8 stays loaded.
                    GameCanvas.unloadImage(playerSprites[GameCanvas.runner]);

                    // a new high score leads to state 5
                    if (recordScore()) {
                        // By now recordScore has already shifted the table and written the new
                        // entry at lastPlacedIndex.
                        setState(5);
                    } else {
                        // The counter did not reach any stored value, so the table is unchanged.
                        setState(6);
                    }
                }
                break;
            // State 3 works like state 2 with image 114 and playerSpritesAlt, and adds a bonus to
            // the counter before recording it.
            case 3:
                if (stateEntered) {
                    GameCanvas.selectedItem = -1;
                    clearAll();
                    GameCanvas.loadImage(114);
                    GameCanvas.loadImage(playerSpritesAlt[GameCanvas.runner]);
                    SaltosExtremosMidlet.myGame.audio.schedule(2, false);
                    stateEntered = false;
                }

                g.drawImage(GameCanvas.images[114], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(GameCanvas.images[playerSpritesAlt[GameCanvas.runner]], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);

                if ((GameCanvas.frameCounter % 10) >= 5) {
                    BitmapFont.select(1);
                    BitmapFont.drawText(g, GameCanvas.texts[11], 10, 0, ScreenLayout.screenWidth - 20, ScreenLayout.screenHeight, 1);
                }

                if (GameCanvas.anyKeyHeld()) {
                    GameCanvas.unloadImage(114);
                    GameCanvas.unloadImage(playerSpritesAlt[GameCanvas.runner]);

                    // Adds 5 per life before recordScore, so the bonus counts toward the
                    // table; with 10 lives the score gains 50.
                    GameCanvas.score += (5 * GameCanvas.lives);

                    // a new high score leads to state 5
                    if (recordScore()) {
                        setState(5);
                    } else {
                        setState(6);
                    }
                }
                break;
            // State 4 is the menu: on entry the backgrounds are freed and audio released, and both
            // ways back to play reload the background and schedule audio 1 again.
            case 4:
                if (stateEntered) {
                    hideBackgrounds();
                    GameCanvas.loadImage(8);
                    LevelMenu.setup(menuItems, 0, -1);

                    SaltosExtremosMidlet.myGame.audio.releasePlayer();
                    paused = true;
                    stateEntered = false;
                }

                // When update reports a choice, selected is its index into menuItems: 0 resumes
                // play, and 1 to 3 switch to GameCanvas screens 13, 22 and 15.
                if (LevelMenu.update(g)) {
                    switch (LevelMenu.selected) {
                        case 0:
                            // show background again
                            showBackground();
                            GameState.setState(0);
                            SaltosExtremosMidlet.myGame.audio.schedule(1, true);
                            break;
                        case 1:
                            GameCanvas.setScreen(13);
                            break;
                        case 2:
                            GameCanvas.setScreen(22);
                            break;
                        case 3:
                            GameCanvas.setScreen(15);
                            break;
                    }
                }

                // Holding this key puts LevelMenu into state 3, and the finished check below then
                // resumes play once the menu reports it is done.
                if (GameCanvas.isKeyHeld(262144)) {
                    LevelMenu.state = 3;
                }

                // Same steps as choice 0: reload the background freed on entry, return to state 0
                // and schedule audio 1.
                if (LevelMenu.finished) {
                    // show background again
                    showBackground();
                    GameState.setState(0);
                    SaltosExtremosMidlet.myGame.audio.schedule(1, true);
                }
                GameCanvas.drawArrows(g, 0, 3);
                break;
            case 5:
                // State 5 leaves drawing and input to paintNameEntry, and this branch never clears
                // stateEntered.
                SaltosExtremosMidlet.myGame.paintNameEntry(g);
                break;
            // State 6 shows text 37 over the background until a key in the mask is held, then
            // switches to screen 21.
            case 6:
                if (stateEntered) {
                    GameCanvas.loadImage(8);
                    stateEntered = false;
                }

                GameCanvas.drawBackground(g);

                BitmapFont.select(0);
                BitmapFont.drawText(g, GameCanvas.texts[37], 10, 0, ScreenLayout.screenWidth - 20, ScreenLayout.screenHeight, 1);

                if (GameCanvas.isKeyHeld(196640)) {
                    GameCanvas.setScreen(21);
                }
                GameCanvas.drawArrows(g, 0, -1);
                break;
            // State 7 shows only the group's top row with the player and a framed text panel below
            // it; entry starts the timer with 3000 and zeroes stage.
            case 7:
                if (stateEntered) {
                    GameCanvas.setTimer(3000);
                    GameCanvas.startTimer();
                    stage = 0;
                    stateEntered = false;
                }

                // In state 7 the draw helpers limit themselves to the group's first level and
                // first ground strip, and drawBackground fills everything below the top quarter
                // with black.
                drawBackground(g);
                drawHazards(g);
                drawGround(g);
                drawTiles(g);

                player.update();
                player.draw(g);

                g.setColor(0xFF0000);

                // A ground strip is a quarter of the image, centred on quarterHeight, so its lower
                // half is an eighth; with an 80-pixel image and quarterHeight 80, the panel starts
                // at 80 + 10 + 5 = 95.
                int y = ScreenLayout.quarterHeight + (GameCanvas.images[groundIds[0]].getHeight() >> 3) + 5;

                // inner border
                g.drawRect(5, y, ScreenLayout.screenWidth - 10, ScreenLayout.screenHeight - 5 - y);
                // outer border
                g.drawRect(2, y - 3, ScreenLayout.screenWidth - 4, ScreenLayout.screenHeight + 1 - y);

                BitmapFont.select(0);
                // The text sits 1 pixel inside the inner border on each side, which gives a width
                // of width - 12.
                BitmapFont.drawText(g, GameCanvas.texts[41], 6, y, ScreenLayout.screenWidth - 12, ScreenLayout.screenHeight - 5 - y, 1);

                GameCanvas.drawArrows(g, -1, 1);

                // Leaving state 7 marks the player landed and resumes play.
                if (GameCanvas.isKeyHeld(262144)) {
                    player.setLanded(true);
                    setState(0);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Repeats the background down the screen, one copy starting at the top of each quarter; in
     * state 7 only the top copy is drawn and the rest is filled black.
     */
    private static void drawBackground(Graphics g) {
        // the background is drawn centred horizontally
        g.drawImage(GameCanvas.images[currentBackground], ScreenLayout.centerX, 0, Graphics.HCENTER | Graphics.TOP);
        
        if (state != 7) {
            g.drawImage(GameCanvas.images[currentBackground], ScreenLayout.centerX, ScreenLayout.quarterHeight, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(GameCanvas.images[currentBackground], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(GameCanvas.images[currentBackground], ScreenLayout.centerX, ScreenLayout.screenHeight - ScreenLayout.quarterHeight, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.setColor(0x000000);
            g.fillRect(0, ScreenLayout.quarterHeight, ScreenLayout.screenWidth, ScreenLayout.screenHeight - ScreenLayout.quarterHeight);
        }
    }

    /**
     * Each quarter of the group's ground image is centred on one row line: quarterHeight, centerY,
     * height - quarterHeight and height.
     */
    private static void drawGround(Graphics g) {
        int i = GameCanvas.level / 4;
        // the ground image holds four strips, one per row on screen
        g.drawRegion(GameCanvas.images[groundIds[i]], 0, 0, GameCanvas.images[groundIds[i]].getWidth(), GameCanvas.images[groundIds[i]].getHeight() >> 2, 0, ScreenLayout.centerX, ScreenLayout.quarterHeight, Graphics.HCENTER | Graphics.VCENTER);

        if (state != 7) {
            g.drawRegion(GameCanvas.images[groundIds[i]], 0, GameCanvas.images[groundIds[i]].getHeight() >> 2, GameCanvas.images[groundIds[i]].getWidth(), GameCanvas.images[groundIds[i]].getHeight() >> 2, 0, ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
            g.drawRegion(GameCanvas.images[groundIds[i]], 0, GameCanvas.images[groundIds[i]].getHeight() >> 1, GameCanvas.images[groundIds[i]].getWidth(), GameCanvas.images[groundIds[i]].getHeight() >> 2, 0, ScreenLayout.centerX, ScreenLayout.screenHeight - ScreenLayout.quarterHeight, Graphics.HCENTER | Graphics.VCENTER);
            // The last strip starts a quarter above the image bottom rather than at three
            // quarters, so it always ends at the bottom; for a height of 82 the strips start at 0,
            // 20, 41 and 62, each 20 high.
            g.drawRegion(GameCanvas.images[groundIds[i]], 0, GameCanvas.images[groundIds[i]].getHeight() - (GameCanvas.images[groundIds[i]].getHeight() >> 2), GameCanvas.images[groundIds[i]].getWidth(), GameCanvas.images[groundIds[i]].getHeight() >> 2, 0, ScreenLayout.centerX, ScreenLayout.screenHeight, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Returns false only when the jumper's x, widened by 2 pixels each way, lies strictly inside
     * one of the level's gapBounds spans; every other position, and every level whose row has one
     * entry, returns true.
     */
    public static boolean isClear(Jumper m1) {
        if (gapBounds[GameCanvas.level].length <= 1) {
            return true;
        }

        for (int i = 0; i < gapBounds[GameCanvas.level].length; i += 2) {
            // -1000 marks an empty entry
            if (gapBounds[GameCanvas.level][i] == -1000) {
                continue;
            }

            // Example with centerX 120 on level 0 {16, 29}: the span is 136 to 149, so x 140 (band
            // 138 to 142) returns false, while x 147 fails 149 > 149 and gives true.
            int gapLeft = ScreenLayout.centerX + gapBounds[GameCanvas.level][i];
            int gapRight = ScreenLayout.centerX + gapBounds[GameCanvas.level][i + 1];
            
            // the player lies fully between the left and right points of this span
            if (gapLeft < (m1.x - 2) && gapRight > (m1.x + 2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Draws the tile images of the group's four levels, each on its own row; state 7 draws only
     * the first level.
     */
    private static void drawTiles(Graphics g) {
        // c is the first level on screen and d is one past the last
        int c = GameCanvas.level - GameCanvas.level % 4;
        int d = c + 4;

        if (state == 7) {
            d = c + 1;
        }

        for (int i = c; i < d; i++) {
            for (int j = 0; j < tileIds[i].length; j++) {
                // Skipping -1 keeps images[-1] from being read, which would throw an
                // ArrayIndexOutOfBoundsException.
                if (tileIds[i][j] == -1) {
                    continue;
                }
                
                // x is the left offset of triple j in hitboxes, so each tile lines up with its
                // box; the image's bottom-left corner sits 2 pixels above the row line chosen by i
                // % 4.
                g.drawImage(
                        GameCanvas.images[tileIds[i][j]],
                        ScreenLayout.centerX + hitboxes[i][j * 3], 
                        i % 4 == 0 ? ScreenLayout.quarterHeight - 2 : i % 4 == 1 ? ScreenLayout.centerY - 2 : i % 4 == 2 ? ScreenLayout.screenHeight - ScreenLayout.quarterHeight - 2 : ScreenLayout.screenHeight - 2, 
                        Graphics.LEFT | Graphics.BOTTOM
                );
            }
        }
    }

    /**
     * Tests the jumper against the current level's boxes by m1.state: state 1 only horizontally,
     * states 2 and 3 with the collision points of the current animation frame; any other state, or
     * a row starting with -1000, gives false.
     */
    public static boolean hitsObstacle(Jumper m1) {
        if (hitboxes[GameCanvas.level][0] == -1000) {
            return false;
        }

        switch (m1.state) {
            case 1:
                // Only the band x - 2 to x + 2 must overlap the box span; with centerX 120 on
                // level 0 the box is 105 to 110, and x 112 fails 110 < 110, so there is no hit.
                for (int i = 0; i < hitboxes[GameCanvas.level].length; i += 3) {
                    int hitboxLeft = ScreenLayout.centerX + hitboxes[GameCanvas.level][i];
                    int hitboxRight = ScreenLayout.centerX + hitboxes[GameCanvas.level][i + 1];

                    // if there's an intersection
                    if ((m1.x + 2) > hitboxLeft && (m1.x - 2) < hitboxRight) {
                        return true;
                    }
                }
                break;
            case 2:
                // Each collision point of the current frame is offset from the jumper's x and y
                // and tested against every box, and each box rises from groundY by its height.
                int frame = m1.animator.currentFrame;

                for (int j = 0; j < ScreenLayout.collisionPoints[frame].length; j++) {
                    int jumperPointX = m1.x + ScreenLayout.collisionPoints[frame][j][0];
                    int jumperPointY = m1.y + ScreenLayout.collisionPoints[frame][j][1];

                    for (int i = 0; i < hitboxes[GameCanvas.level].length; i += 3) {
                        int hitboxLeft = ScreenLayout.centerX + hitboxes[GameCanvas.level][i];
                        int hitboxRight = ScreenLayout.centerX + hitboxes[GameCanvas.level][i + 1];
                        // Example: height 8 and groundY 200 give a box from y 192 to 200, and
                        // overlaps accepts only y 194 to 199.
                        int hitboxUp = m1.groundY - hitboxes[GameCanvas.level][i + 2];
                        int hitboxDown = m1.groundY;

                        // if there's an intersection
                        if (overlaps(jumperPointX, jumperPointY, hitboxLeft, hitboxRight, hitboxUp, hitboxDown)) {
                            return true;
                        }
                    }
                }
                break;
            case 3:
                // Same test as state 2, using collisionPointsAlt.
                frame = m1.animator.currentFrame;

                for (int j = 0; j < ScreenLayout.collisionPointsAlt[frame].length; j++) {
                    int jumperPointX = m1.x + ScreenLayout.collisionPointsAlt[frame][j][0];
                    int jumperPointY = m1.y + ScreenLayout.collisionPointsAlt[frame][j][1];

                    for (int i = 0; i < hitboxes[GameCanvas.level].length; i += 3) {
                        int hitboxLeft = ScreenLayout.centerX + hitboxes[GameCanvas.level][i];
                        int hitboxRight = ScreenLayout.centerX + hitboxes[GameCanvas.level][i + 1];
                        int hitboxUp = m1.groundY - hitboxes[GameCanvas.level][i + 2];
                        int hitboxDown = m1.groundY;

                        // if there's an intersection
                        if (overlaps(jumperPointX, jumperPointY, hitboxLeft, hitboxRight, hitboxUp, hitboxDown)) {
                            return true;
                        }
                    }
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Uses strict bounds on every side with the top moved down one pixel, so a point on an edge,
     * or on the row just below the top, does not count.
     */
    private static boolean overlaps(int mX, int mY, int left, int right, int up, int down) {
        if ((mX > left && mX < right && mY > (up + 1) && mY < down)) {
            return true;
        }

        return false;
    }

    /**
     * Draws image 47 once for every eight values of each hazard row in the group, at the first
     * rectangle's x offset and at the row line plus its y offset; anchor 0 places the image's
     * top-left corner there.
     */
    private static void drawHazards(Graphics g) {
        // c is the first level on screen and d is one past the last
        int c = GameCanvas.level - GameCanvas.level % 4;
        int d = c + 4;

        if (state == 7) {
            d = c + 1;
        }

        for (int i = c; i < d; i++) {
            // Rows holding only -1000 are skipped.
            if (hazardRects[i].length <= 1) {
                continue;
            }

            for (int j = 0; j < hazardRects[i].length; j += 8) {
                g.drawImage(
                        GameCanvas.images[47],
                        ScreenLayout.centerX + hazardRects[i][j],
                        (i % 4 == 0 ? ScreenLayout.quarterHeight - 2 : i % 4 == 1 ? ScreenLayout.centerY - 2 : i % 4 == 2 ? ScreenLayout.screenHeight - ScreenLayout.quarterHeight - 2 : ScreenLayout.screenHeight - 2) + hazardRects[i][j + 1],
                        0
                );
            }
        }
    }

    /**
     * Only jumper states 2 and 3 are tested, point by point against every rectangle of the level;
     * state 1 and any other state never report a hazard.
     */
    public static boolean hitsHazard(Jumper m1) {
        if (hazardRects[GameCanvas.level][0] == -1000) {
            return false;
        }

        switch (m1.state) {
            default:
            case 1:
                break;
            case 2:
                int frame = m1.animator.currentFrame;

                for (int j = 0; j < ScreenLayout.collisionPoints[frame].length; j++) {
                    int jumperPointX = m1.x + ScreenLayout.collisionPoints[frame][j][0];
                    int jumperPointY = m1.y + ScreenLayout.collisionPoints[frame][j][1];

                    // Steps by four through x offset, y offset, width and height; for row 14 with
                    // centerX 120 and groundY 200, the first box is x 166 to 177 and y 173 to 184,
                    // and the second is x 177 to 181 and y 176 to 182.
                    for (int i = 0; i < hazardRects[GameCanvas.level].length; i += 4) {
                        int hazardLeft = ScreenLayout.centerX + hazardRects[GameCanvas.level][i];
                        int hazardRight = hazardLeft + hazardRects[GameCanvas.level][i + 2];
                        int hazardUp = m1.groundY + hazardRects[GameCanvas.level][i + 1];
                        int hazardDown = hazardUp + hazardRects[GameCanvas.level][i + 3];

                        if (overlaps(jumperPointX, jumperPointY, hazardLeft, hazardRight, hazardUp, hazardDown)) {
                            return true;
                        }
                    }
                }
                break;
            case 3:
                frame = m1.animator.currentFrame;

                for (int j = 0; j < ScreenLayout.collisionPointsAlt[frame].length; j++) {
                    int jumperPointX = m1.x + ScreenLayout.collisionPointsAlt[frame][j][0];
                    int jumperPointY = m1.y + ScreenLayout.collisionPointsAlt[frame][j][1];

                    for (int i = 0; i < hazardRects[GameCanvas.level].length; i += 4) {
                        int hazardLeft = ScreenLayout.centerX + hazardRects[GameCanvas.level][i];
                        int hazardRight = hazardLeft + hazardRects[GameCanvas.level][i + 2];
                        int hazardUp = m1.groundY + hazardRects[GameCanvas.level][i + 1];
                        int hazardDown = hazardUp + hazardRects[GameCanvas.level][i + 3];

                        if (overlaps(jumperPointX, jumperPointY, hazardLeft, hazardRight, hazardUp, hazardDown)) {
                            return true;
                        }
                    }
                }
                break;
        }

        return false;
    }

    /**
     * Draws the score at the top left and " X " plus lives at the top right, with image
     * 115 right-aligned against the left end of that text.
     */
    private static void drawHud(Graphics g) {
        BitmapFont.select(0);
        BitmapFont.drawString(g, Integer.toString(GameCanvas.score), 4, 2, 0);
        String s = " X " + Integer.toString(GameCanvas.lives);
        BitmapFont.drawString(g, s, ScreenLayout.screenWidth - 4, 2, Graphics.RIGHT | Graphics.TOP);

        // the icon sits just left of the counter text
        g.drawImage(GameCanvas.images[115], ScreenLayout.screenWidth - 4 - BitmapFont.stringWidth(s), 2, Graphics.RIGHT | Graphics.TOP);
    }
    /**
     * Zeroed when state 7 is entered.
     */
    public static int stage;
    /**
     * Index of the entry recordScore last inserted; left unchanged when a score does not qualify.
     */
    public static int lastPlacedIndex;

    // checks whether the score makes the high score table and inserts it
    private static boolean recordScore() {
        // Expects highScores ordered from highest to lowest and stops at the first stored
        // value the counter equals or beats, so a tie places the new entry above the old one.
        for (int j = 0; j < GameCanvas.highScores.length; j++) {
            // a high score
            if (GameCanvas.highScores[j] <= GameCanvas.score) {
                // move all lower entries down, the entry at the end drops off
                for (int k = GameCanvas.highScores.length - 2; k >= j; k--) {
                    // Copies from the end upward so no entry is overwritten before it has moved;
                    // with {500, 300, 100} and counter 300, j is 1, k = 1 moves 300 to index 2 and
                    // 100 drops off, and with a one-entry table k starts at -1 and nothing moves.
                    GameCanvas.highScoreLevels[k + 1] = GameCanvas.highScoreLevels[k];
                    GameCanvas.highScores[k + 1] = GameCanvas.highScores[k];
                    GameCanvas.playerNames[k + 1] = GameCanvas.playerNames[k];
                }

                // store the new entry and remember where it was placed
                GameCanvas.highScoreLevels[j] = GameCanvas.level + 1;
                // highScores receives the score and highScoreLevels receives level + 1;
                // playerNames[j] keeps the name already there, which was also copied to j + 1.
                GameCanvas.highScores[j] = GameCanvas.score;
                lastPlacedIndex = j;

                return true;
            }
        }

        // Also the result when the table is empty or every stored value is above the counter.
        return false;
    }
}
