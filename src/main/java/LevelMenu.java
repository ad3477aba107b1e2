/*
 * Runs a vertical, wrapping list of text ids drawn over the game background, with arrow sprite
 * parts on either side of the highlighted label. setup must be called first: it sizes and centres
 * the list and resets the window of visible rows. update is then called once per frame to draw, to
 * react to up, down and confirm keys, and to report confirmation. All state is static, so only one
 * menu is active at a time.
 */
import javax.microedition.lcdui.Graphics;

public final class LevelMenu {
    public static int state;
    public static boolean finished;
    public static int padding;
    public static int halfWidth;
    public static int[] items;
    public static int selected;
    public static int maxVisible;
    public static boolean scrollable;
    public static int visibleCount;
    public static int firstVisible;
    public static int lastVisible;
    public static int top;
    public static int baseY;
    public static int scrollRange;
    /**
     * Row pitch is the font height plus 1 px, with no extra gap between rows.
     */
    public static final int rowHeight;
    public static int menuHeight;
    public static int lockedIcon;
    public static boolean moved;

    /**
     * array holds indices into GameCanvas.texts, selectedIdx is the starting row, and lockedIdx is
     * a text id drawn above the list, or -1 for none.
     */
    public static void setup(int[] array, int selectedIdx, int lockedIdx) {
        items = array;
        selected = selectedIdx;
        scrollable = (maxVisible < array.length);
        visibleCount = (maxVisible < items.length) ? maxVisible : array.length;
        firstVisible = 0;
        lastVisible = visibleCount - 1;
        // With rowHeight 13 and 4 items, menuHeight = 52 + 20 = 72, and on a 208-px screen top =
        // 104 - 36 + 10 = 78.
        menuHeight = visibleCount * rowHeight + (visibleCount - 1) * 0 + (padding << 1);
        lockedIcon = lockedIdx;
        top = 0 + ((ScreenLayout.screenHeight - 0) >> 1) - (menuHeight >> 1) + padding;
        // A list of two or fewer items with a heading is centred on the lower quarter line
        // instead: with height 208, rowHeight 13 and 2 items, menuHeight is 46 and top = 156 - 23
        // + 10 = 143.
        if (array.length <= 2 && lockedIcon != -1) {
            top = ScreenLayout.screenHeight - ScreenLayout.quarterHeight - (menuHeight >> 1) + padding;
        }
        baseY = top;
        // Number of rows the window can shift, e.g. 2 for 8 items with 6 visible.
        scrollRange = (maxVisible < items.length) ? (items.length - maxVisible) : 0;
        // Half the selected label's width plus a margin, used to place the arrows
        halfWidth = BitmapFont.stringWidth(GameCanvas.texts[items[selected]]) + 10 >> 1;
        finished = false;
        state = 0;
    }

    /**
     * Returns true on every call once the confirm key has set state 2, until setup resets state;
     * state 0 only switches to 1 without drawing.
     */
    public static boolean update(final Graphics graphics) {
        switch (LevelMenu.state) {
            case 0: {
                LevelMenu.state = 1;
                break;
            }
            case 1: {
                if (LevelMenu.moved) {
                    LevelMenu.moved = false;
                }
                drawGame(graphics);
                drawItems(graphics);
                if (GameCanvas.isKeyHeld(8448)) {
                    // Down wraps from the last item to the first.
                    LevelMenu.selected = ((LevelMenu.selected < LevelMenu.items.length - 1) ? (LevelMenu.selected + 1) : 0);
                    if (LevelMenu.scrollable) {
                        if (LevelMenu.selected == 0) {
                            LevelMenu.firstVisible = 0;
                            LevelMenu.lastVisible = LevelMenu.visibleCount - 1;
                            LevelMenu.top = LevelMenu.baseY;
                        } else if (LevelMenu.selected > LevelMenu.lastVisible) {
                            LevelMenu.lastVisible = LevelMenu.selected;
                            LevelMenu.firstVisible = LevelMenu.lastVisible - LevelMenu.visibleCount + 1;
                            LevelMenu.top -= LevelMenu.rowHeight + 0;
                        }
                    }
                    LevelMenu.halfWidth = BitmapFont.stringWidth(GameCanvas.texts[LevelMenu.items[LevelMenu.selected]]) + 10 >> 1;
                    LevelMenu.moved = true;
                } else if (GameCanvas.isKeyHeld(4100)) {
                    LevelMenu.selected = ((LevelMenu.selected > 0) ? (LevelMenu.selected - 1) : (LevelMenu.items.length - 1));
                    if (LevelMenu.scrollable) {
                        if (LevelMenu.selected == LevelMenu.items.length - 1) {
                            LevelMenu.lastVisible = LevelMenu.items.length - 1;
                            LevelMenu.firstVisible = LevelMenu.lastVisible - LevelMenu.visibleCount + 1;
                            // Wrapping upward to the last item shows the final window; with 8
                            // items, top becomes baseY - 2 * rowHeight.
                            LevelMenu.top = LevelMenu.baseY - LevelMenu.scrollRange * (LevelMenu.rowHeight + 0);
                        } else if (LevelMenu.selected < LevelMenu.firstVisible) {
                            LevelMenu.firstVisible = LevelMenu.selected;
                            LevelMenu.lastVisible = LevelMenu.firstVisible + LevelMenu.visibleCount - 1;
                            LevelMenu.top += LevelMenu.rowHeight + 0;
                        }
                    }
                    LevelMenu.halfWidth = BitmapFont.stringWidth(GameCanvas.texts[LevelMenu.items[LevelMenu.selected]]) + 10 >> 1;
                    LevelMenu.moved = true;
                } else if (GameCanvas.isKeyHeld(196640)) {
                    LevelMenu.state = 2;
                }
                if (GameCanvas.redrawRequested) {
                    GameCanvas.redrawRequested = false;
                }
                break;
            }
            case 2:
            case 3: {
                if (LevelMenu.state == 2) {
                    return true;
                }
                LevelMenu.finished = true;
                break;
            }
        }
        return false;
    }

    private static void drawGame(final Graphics graphics) {
        GameCanvas.drawBackground(graphics);
    }

    private static void drawItems(final Graphics graphics) {
        // The heading is drawn in the space above top, and only for lists of four or fewer items.
        if (LevelMenu.lockedIcon != -1 && LevelMenu.items.length <= 4) {
            BitmapFont.select(1);
            BitmapFont.drawText(graphics, GameCanvas.texts[LevelMenu.lockedIcon], 5, 0, ScreenLayout.screenWidth - 10, LevelMenu.top - 0, 1);
        }
        int n = LevelMenu.top;
        for (int i = LevelMenu.firstVisible; i <= LevelMenu.lastVisible; ++i) {
            BitmapFont.select((i == LevelMenu.selected) ? 1 : 0);
            // Rows are placed by absolute index from top, so top's shifts keep firstVisible at
            // baseY: with firstVisible 2 and top = baseY - 2 * rowHeight, row 2 lands on baseY.
            BitmapFont.drawString(graphics, GameCanvas.texts[LevelMenu.items[i]], ScreenLayout.centerX, n + (LevelMenu.rowHeight + 0) * i, 3);
            if (i == LevelMenu.selected) {
                GameCanvas.titleSprite.paintParts(graphics, 0, ScreenLayout.centerX + LevelMenu.halfWidth, n + (LevelMenu.rowHeight + 0) * i, 0);
                GameCanvas.titleSprite.paintParts(graphics, 1, ScreenLayout.centerX - LevelMenu.halfWidth, n + (LevelMenu.rowHeight + 0) * i, 0);
            }
        }
    }

    static {
        LevelMenu.finished = false;
        LevelMenu.padding = 10;
        LevelMenu.halfWidth = 0;
        // Up to 6 rows are shown before the list scrolls.
        LevelMenu.maxVisible = 6;
        // Depends on BitmapFont's heights already being set when this class loads.
        rowHeight = BitmapFont.heights[0] + 1;
    }
}
