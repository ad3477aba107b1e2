/**
 * Holds screen geometry as static fields shared by the game, plus constant per-frame tables for
 * jump motion and collision points. computeLayout fills every non-final field from the canvas
 * size, so it must run once the canvas exists and before other code reads the geometry; the final
 * tables are set when the class loads.
 */
public final class ScreenLayout {
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int quarterWidth;
    public static int quarterHeight;
    public static final int margin;
    public static int rowCount;
    public static int topY;
    public static int eighthWidth;
    public static int unitY;

    public static final byte[][][] collisionPoints;

    public static final byte[][][] collisionPointsAlt;

    // Jump Animations
    public static final byte[][] jumpOffsets;
    public static final byte[][] jumpOffsetsAlt;

    static {
        // Read from the sprite data when the class loads.
        margin = SpriteData.imageRects[0][3];
        // Eleven frames of (x, y) points, as many as jumpOffsetsAlt has frames; every y is
        // negative.
        collisionPoints = new byte[][][]{{{2, -3}, {2, -5}, {-4, -6}, {-4, -8}}, {{2, -6}, {-4, -9}, {-4, -10}, {-3, -11}, {-3, -12}}, {{3, -7}, {4, -9}, {4, -10}, {-2, -14}, {-2, -15}, {-1, -16}, {0, -17}, {0, -18}, {1, -19}}, {{5, -11}, {6, -12}, {7, -13}, {4, -21}, {5, -21}, {3, -20}}, {{9, -14}, {11, -14}, {12, -15}, {14, -15}, {6, -22}, {8, -22}, {10, -23}, {12, -23}, {14, -23}, {16, -23}}, {{15, -15}, {17, -14}, {18, -23}, {19, -22}, {21, -22}}, {{19, -14}, {21, -13}, {23, -21}, {24, -20}, {25, -19}}, {{22, -12}, {23, -11}, {24, -9}, {26, -18}, {27, -17}, {28, -16}, {29, -15}, {30, -14}, {30, -12}, {28, -12}}, {{25, -8}, {25, -6}, {31, -11}, {31, -9}, {32, -7}, {29, -6}}, {{26, -4}, {30, -3}, {32, -6}}, {{26, -2}, {26, -1}, {32, -4}, {32, -2}, {29, -1}}};

        // Fifteen frames of (x, y) points, as many as jumpOffsets has frames; every y is negative.
        collisionPointsAlt = new byte[][][]{{{2, -3}, {2, -5}, {-3, -4}, {-3, -6}, {-2, -8}, {-2, -10}}, {{3, -7}, {3, -9}, {4, -11}, {-1, -11}, {-1, -13}}, {{5, -13}, {6, -15}, {7, -17}, {0, -15}, {1, -17}, {3, -19}}, {{8, -18}, {9, -19}, {4, -21}, {5, -22}, {6, -23}, {7, -24}}, {{10, -20}, {12, -21}, {13, -21}, {14, -22}, {8, -25}, {10, -26}, {11, -27}, {13, -27}}, {{16, -22}, {18, -23}, {20, -23}, {22, -23}, {14, -28}, {16, -28}, {17, -29}, {19, -29}, {21, -29}}, {{24, -22}, {26, -22}, {23, -29}, {25, -29}, {26, -28}, {28, -28}}, {{27, -21}, {29, -20}, {29, -27}, {31, -27}, {32, -26}, {33, -25}}, {{30, -20}, {31, -19}, {32, -18}, {34, -25}, {35, -24}, {36, -23}}, {{33, -17}, {34, -15}, {37, -22}, {38, -21}, {39, -20}, {40, -18}, {38, -17}}, {{35, -14}, {35, -13}, {41, -17}, {41, -16}, {42, -15}, {39, -14}}, {{36, -12}, {36, -10}, {37, -9}, {37, -8}, {43, -13}, {43, -11}}, {{37, -7}, {44, -10}, {44, -8}, {41, -7}}, {{37, -6}, {38, -4}, {44, -7}, {42, -3}}, {{38, -1}, {38, -3}, {45, -5}, {45, -3}, {45, -1}, {42, -1}}};

        // Fifteen cumulative (dx, dy) offsets from the take-off point, peaking at -24 on frame 5
        // and ending at {42, -1}. Jumper's state 3 indexes it by the animator's current frame.
        jumpOffsets = new byte[][]{{0, 0}, {1, -5}, {3, -10}, {7, -15}, {11, -20}, {19, -24}, {26, -23}, {31, -21}, {34, -19}, {37, -16}, {40, -14}, {40, -8}, {42, -7}, {42, -1}, {42, -1}};

        // Eleven offsets peaking at -16 on frame 4 and ending at {29, 0}, indexed the same way in
        // Jumper's state 2.
        jumpOffsetsAlt = new byte[][]{{0, 0}, {0, -5}, {1, -11}, {5, -14}, {14, -16}, {19, -15}, {24, -14}, {28, -9}, {29, -6}, {28, -1}, {29, 0}};
    }

    public static void computeLayout() {
        ScreenLayout.screenWidth = SaltosExtremosMidlet.myGame.getWidth();
        ScreenLayout.screenHeight = SaltosExtremosMidlet.myGame.getHeight();
        ScreenLayout.centerX = ScreenLayout.screenWidth >> 1;
        ScreenLayout.centerY = ScreenLayout.screenHeight >> 1;
        ScreenLayout.quarterWidth = ScreenLayout.screenWidth >> 2;
        ScreenLayout.quarterHeight = ScreenLayout.screenHeight >> 2;
        // Rows of 15 px that fit between the margins, capped at 6. With height 208 and margin 10,
        // (208 - 20) / 15 = 12 is capped to 6, and topY = 104 - 37 = 67.
        ScreenLayout.rowCount = (ScreenLayout.screenHeight - (ScreenLayout.margin << 1)) / 15;
        if (ScreenLayout.rowCount > 6) {
            ScreenLayout.rowCount = 6;
        }
        ScreenLayout.topY = ScreenLayout.centerY - ((ScreenLayout.rowCount - 1) * 15 >> 1);
        ScreenLayout.eighthWidth = ScreenLayout.centerX / 4;
        // A fifth of the quarter height
        ScreenLayout.unitY = ScreenLayout.quarterHeight / 5;

    }

}
