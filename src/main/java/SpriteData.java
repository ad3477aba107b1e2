/**
 * Holds fixed sprite tables in the layouts AnimatedSprite reads, so a sheet image plus one rect
 * table, one parts table and one sequence table can be passed to its constructor. Rect rows are
 * {x, y, width, height} within the image, part rows are {rect index, x offset, y offset,
 * orientation}, and sequence rows are {parts index, ticks, x offset, y offset, transform}. Lookups
 * chain: a sequence row's first value picks a glyphParts entry, whose first value picks a
 * glyphRects row; framePartTable likewise indexes imageRects, and cursorParts indexes cursorRects.
 * Every animationTable row holds 1 tick, and advance moves on only once frameTicks exceeds that
 * count, so each frame shows for two advance calls.
 */
public final class SpriteData {

    /** Source rectangles of each image in the sheet */
    public static final short imageRects[][] = {
        { 0, 0, 19, 17, },
        { 19, 0, 22, 19, },
        { 42, 0, 18, 16, },
        { 60, 0, 22, 18, },
        { 83, 0, 18, 18, },
        { 101, 0, 22, 19, },
        { 123, 0, 18, 16, },
        { 141, 0, 22, 19, },
    };

    /**
     * This stores the parts of each frame. Each part looks like this:
     * short[] frame = { Image Source, X Offset, Y Offset, Orientation };
     */
    public static final short framePartTable[][][] = {
        { { 0, -19, -17, 0, }, },
        { { 1, -21, -18, 0, }, },
        { { 2, -18, -16, 0, }, },
        { { 3, -21, -17, 0, }, },
        { { 6, -18, -17, 0, }, },
        { { 7, -21, -18, 0, }, },
        { { 4, 2, -18, 0, }, },
        { { 5, 0, -18, 0, }, },
    };

    /** Sequence table with a single sequence holding a single entry */
    public static final short blankFrames[][][] = {
        { { 0, }, },
    };

    /** This stores image locations for the various cursor frames */
    public static final short cursorRects[][] = {
        { 0, 0, 7, 10, },
        { 7, 0, 7, 10, },
    };

    /**
     * This stores cursor frame parts. Each part looks like:
     * short[] frame = {
     *     Image Source,
     *     DrawX,
     *     DrawY,
     *     Orientation
     * }
     */
    public static final short cursorParts[][][] = {
        { { 0, 0, -4, 0, }, { 0, 7, -4, 0, }, },
        { { 1, -14, -4, 0, }, { 1, -7, -4, 0, }, },
    };

    /** Sequence table with a single sequence holding a single entry */
    public static final short blankParts[][][] = {
        { { 0, }, },
    };

    /** Source rectangles of each glyph image */
    public static final short glyphRects[][] = {
        { 0, 1, 3, 10, },
        { 4, 1, 4, 10, },
        { 8, 0, 6, 9, },
        { 15, 0, 4, 10, },
        { 19, 0, 6, 10, },
        { 25, 0, 10, 5, },
        { 25, 5, 9, 6, },
        { 35, 0, 5, 9, },
        { 41, 0, 7, 7, },
        { 49, 1, 6, 5, },
        { 55, 0, 5, 11, },
        { 60, 1, 7, 6, },
        { 67, 1, 7, 8, },
        { 74, 0, 6, 7, },
        { 81, 0, 6, 11, },
        { 87, 1, 7, 8, },
        { 96, 0, 5, 8, },
        { 101, 0, 6, 6, },
        { 1, 33, 25, 15, },
        { 27, 25, 37, 23, },
        { 107, 1, 4, 11, },
        { 111, 1, 5, 10, },
        { 117, 1, 6, 9, },
        { 125, 0, 6, 10, },
        { 131, 0, 7, 6, },
        { 132, 7, 12, 2, },
    };

    /** Frame parts for the glyph animations: { Image Source, X Offset, Y Offset, Orientation } */
    public static final short glyphParts[][][] = {
        { { 0, -2, -10, 0, }, },
        { { 1, -2, -10, 0, }, },
        { { 2, -4, -9, 0, }, },
        { { 3, -2, -10, 0, }, },
        { { 4, -3, -9, 0, }, },
        { { 14, -3, -11, 0, }, },
        { { 15, -5, -12, 0, }, },
        { { 15, -3, -18, 0, }, },
        { { 15, 1, -21, 0, }, },
        { { 12, 10, -23, 0, }, },
        { { 16, 16, -22, 0, }, },
        { { 16, 21, -21, 0, }, },
        { { 8, 25, -15, 0, }, },
        { { 17, 26, -11, 0, }, },
        { { 10, 26, -11, 0, }, },
        { { 11, 26, -6, 0, }, },
        { { 14, -8, -31, 0, }, },
        { { 7, -1, -35, 0, }, },
        { { 7, 3, -41, 0, }, },
        { { 8, 9, -47, 0, }, },
        { { 9, 21, -49, 0, }, },
        { { 8, 34, -52, 0, }, },
        { { 9, 35, -43, 0, }, },
        { { 8, 47, -40, 0, }, },
        { { 17, 49, -29, 0, }, },
        { { 10, 50, -32, 0, }, },
        { { 11, 52, -21, 0, }, },
        { { 14, -8, -31, 0, }, },
        { { 7, -2, -34, 0, }, },
        { { 7, 3, -41, 0, }, },
        { { 12, 8, -55, 0, }, },
        { { 13, 22, -53, 0, }, },
        { { 12, 29, -59, 0, }, },
        { { 13, 39, -46, 0, }, },
        { { 16, 45, -40, 0, }, },
        { { 17, 50, -27, 0, }, },
        { { 10, 50, -32, 0, }, },
        { { 11, 52, -21, 0, }, },
        { { 14, -9, -31, 0, }, },
        { { 15, -16, -36, 0, }, },
        { { 15, -14, -46, 0, }, },
        { { 15, -12, -52, 0, }, },
        { { 12, -2, -60, 0, }, },
        { { 12, 2, -66, 0, }, },
        { { 16, 15, -71, 0, }, },
        { { 8, 26, -70, 0, }, },
        { { 17, 47, -68, 0, }, },
        { { 11, 56, -64, 0, }, },
        { { 17, 62, -52, 0, }, },
        { { 11, 68, -42, 0, }, },
        { { 17, 70, -32, 0, }, },
        { { 10, 71, -32, 0, }, },
        { { 11, 72, -21, 0, }, },
        { { 14, -3, -11, 0, }, },
        { { 7, -2, -13, 0, }, },
        { { 7, 0, -18, 0, }, },
        { { 7, 4, -23, 0, }, },
        { { 8, 8, -26, 0, }, },
        { { 9, 16, -28, 0, }, },
        { { 16, 23, -30, 0, }, },
        { { 16, 28, -28, 0, }, },
        { { 16, 31, -26, 0, }, },
        { { 11, 34, -21, 0, }, },
        { { 17, 36, -19, 0, }, },
        { { 11, 37, -13, 0, }, },
        { { 17, 38, -12, 0, }, },
        { { 10, 39, -11, 0, }, },
        { { 11, 39, -6, 0, }, },
        { { 14, -9, -31, 0, }, },
        { { 7, -4, -34, 0, }, },
        { { 7, -1, -44, 0, }, },
        { { 7, 3, -52, 0, }, },
        { { 12, 1, -64, 0, }, },
        { { 13, 11, -70, 0, }, },
        { { 12, 30, -80, 0, }, },
        { { 13, 45, -71, 0, }, },
        { { 16, 51, -66, 0, }, },
        { { 16, 57, -60, 0, }, },
        { { 16, 62, -53, 0, }, },
        { { 11, 68, -40, 0, }, },
        { { 17, 70, -29, 0, }, },
        { { 10, 71, -32, 0, }, },
        { { 11, 72, -21, 0, }, },
        { { 5, -7, -8, 0, }, },
        { { 6, -8, -8, 0, }, },
        { { 20, -3, -10, 0, }, },
        { { 21, -4, -10, 0, }, },
        { { 22, -6, -10, 0, }, },
        { { 23, -9, -10, 0, }, },
        { { 24, -12, -6, 0, }, },
        { { 25, -17, -2, 0, }, },
        { { 22, -2, -6, 0, }, },
        { { 23, -3, -7, 0, }, },
        { { 24, -3, -6, 0, }, },
        { { 25, -7, -2, 0, }, },
        { { 21, -10, -32, 0, }, },
        { { 22, -10, -26, 1, }, },
        { { 23, -8, -22, 1, }, },
        { { 24, -13, -19, 1, }, },
        { { 25, -12, -6, 1, }, },
    };

    /** This stores the animation sequences: { Frame, Ticks, X Offset, Y Offset, Transformation } */
    public static final short animationTable[][][] = {
        { { 0, 1, 0, 0, 0, }, },
        { { 1, 1, 0, 0, 0, }, { 2, 1, 0, 0, 0, }, { 3, 1, 0, 0, 0, }, { 4, 1, 0, 0, 0, }, },
        { { 5, 1, 0, 0, 0, }, { 6, 1, 0, 0, 0, }, { 7, 1, 0, 0, 0, }, { 8, 1, 0, 0, 0, }, { 9, 1, 0, 0, 0, }, { 10, 1, 0, 0, 0, }, { 11, 1, 0, 0, 0, }, { 12, 1, 0, 0, 0, }, { 13, 1, 0, 0, 0, }, { 14, 1, 0, 0, 0, }, { 15, 1, 0, 0, 0, }, },
        { { 16, 1, 0, 0, 0, }, { 17, 1, 0, 0, 0, }, { 18, 1, 0, 0, 0, }, { 19, 1, 0, 0, 0, }, { 20, 1, 0, 0, 0, }, { 21, 1, 0, 0, 0, }, { 22, 1, 0, 0, 0, }, { 23, 1, 0, 0, 0, }, { 24, 1, 0, 0, 0, }, { 25, 1, 0, 0, 0, }, { 26, 1, 0, 0, 0, }, },
        { { 27, 1, 0, 0, 0, }, { 28, 1, 0, 0, 0, }, { 29, 1, 0, 0, 0, }, { 30, 1, 0, 0, 0, }, { 31, 1, 0, 0, 0, }, { 32, 1, 0, 0, 0, }, { 33, 1, 0, 0, 0, }, { 34, 1, 0, 0, 0, }, { 35, 1, 0, 0, 0, }, { 36, 1, 0, 0, 0, }, { 37, 1, 0, 0, 0, }, },
        { { 38, 1, 0, 0, 0, }, { 39, 1, 0, 0, 0, }, { 40, 1, 0, 0, 0, }, { 41, 1, 0, 0, 0, }, { 42, 1, 0, 0, 0, }, { 43, 1, 0, 0, 0, }, { 44, 1, 0, 0, 0, }, { 45, 1, 0, 0, 0, }, { 46, 1, 0, 0, 0, }, { 47, 1, 0, 0, 0, }, { 48, 1, 0, 0, 0, }, { 49, 1, 0, 0, 0, }, { 50, 1, 0, 0, 0, }, { 51, 1, 0, 0, 0, }, { 52, 1, 0, 0, 0, }, },
        { { 53, 1, 0, 0, 0, }, { 54, 1, 0, 0, 0, }, { 55, 1, 0, 0, 0, }, { 56, 1, 0, 0, 0, }, { 57, 1, 0, 0, 0, }, { 58, 1, 0, 0, 0, }, { 59, 1, 0, 0, 0, }, { 60, 1, 0, 0, 0, }, { 61, 1, 0, 0, 0, }, { 62, 1, 0, 0, 0, }, { 63, 1, 0, 0, 0, }, { 64, 1, 0, 0, 0, }, { 65, 1, 0, 0, 0, }, { 66, 1, 0, 0, 0, }, { 67, 1, 0, 0, 0, }, },
        { { 68, 1, 0, 0, 0, }, { 69, 1, 0, 0, 0, }, { 70, 1, 0, 0, 0, }, { 71, 1, 0, 0, 0, }, { 72, 1, 0, 0, 0, }, { 73, 1, 0, 0, 0, }, { 74, 1, 0, 0, 0, }, { 75, 1, 0, 0, 0, }, { 76, 1, 0, 0, 0, }, { 77, 1, 0, 0, 0, }, { 78, 1, 0, 0, 0, }, { 79, 1, 0, 0, 0, }, { 80, 1, 0, 0, 0, }, { 81, 1, 0, 0, 0, }, { 82, 1, 0, 0, 0, }, },
        { { 85, 1, 0, 0, 0, }, { 86, 1, 0, 0, 0, }, { 87, 1, 0, 0, 0, }, { 88, 1, 0, 0, 0, }, { 89, 1, 0, 0, 0, }, { 90, 1, 0, 0, 0, }, },
        { { 91, 1, 0, 0, 0, }, { 92, 1, 0, 0, 0, }, { 93, 1, 0, 0, 0, }, { 94, 1, 0, 0, 0, }, },
        { { 95, 1, 0, 0, 0, }, { 96, 1, 0, 0, 0, }, { 97, 1, 0, 0, 0, }, { 98, 1, 0, 0, 0, }, { 99, 1, 0, 0, 0, }, },
    };

    /** Aliases of the glyph tables */
    public static final short glyphRectsAliasA[][] = glyphRects;
    /**
     * Same array object as glyphParts, not a copy, because assigning a Java array copies only the
     * reference; writing an element through any alias changes what glyphParts and every other
     * alias see.
     */
    public static final short glyphPartsAliasA[][][] = glyphParts;
    /**
     * Worked lookup through this shared table: sequence 1's first row {1,1,0,0,0} picks
     * glyphParts[1] = {1,-2,-10,0}, which picks glyphRects[1] = {4,1,4,10}, so a 4x10 region is
     * drawn at (x-2, y-10) and its bottom edge sits on the anchor y.
     */
    public static final short animationTableAliasA[][][] = animationTable;

    /**
     * Second alias group; all three names resolve to the original glyph arrays, so a sprite built
     * from these aliases and one built from glyphRects, glyphParts and animationTable draw
     * identical frames.
     */
    public static final short glyphRectsAliasB[][] = glyphRects;
    /**
     * The last parts entries in this shared table carry orientation 1: combineFlags(1, 0) returns
     * 1 and transformMap[1] is 2, the MIDP mirror transform, so those glyphs are drawn flipped
     * left to right even when the sprite itself is painted with orientation 0.
     */
    public static final short glyphPartsAliasB[][][] = glyphParts;
    /**
     * With a nonzero loop count a sequence stops on its last row: sequence 9 has four rows, so
     * with numLoops 1, once the fourth row's two ticks pass, advance sets currentFrame back to 3
     * and marks the sprite finished instead of wrapping to 0.
     */
    public static final short animationTableAliasB[][][] = animationTable;

    /**
     * Third alias group over the same glyph arrays; a sequence index at or past the number of
     * animationTable sequences makes setSequence fall back to sequence 0, which shows only parts
     * entry 0.
     */
    public static final short glyphRectsAliasC[][] = glyphRects;
    /**
     * Negative y offsets in these parts place each glyph above the anchor: glyphParts[0] draws
     * glyphRects[0], a 3x10 region, at (x-2, y-10), so it ends exactly on y.
     */
    public static final short glyphPartsAliasC[][][] = glyphParts;
    /**
     * Each row's own x and y offsets are added to the paint position before the part offsets;
     * every row here holds zero for both and transform 0, so placement comes only from the parts
     * table.
     */
    public static final short animationTableAliasC[][][] = animationTable;
}
