import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite {

    /** Stores the rectagle of each frame in the image */
    public short[][] frameRects;

    /** Stores how the different parts combine to make up each frame of the sprite */
    public short[][][] frameParts;

    /**
     * This array stores the frames of each sequence, each frame looks like:
     * short[] frame = {
     *     Which frame of frameParts this frame displays,
     *     How many ticks to display this frame,
     *     X-Offset,
     *     Y-Offset,
     *     Transformation Code
     * }
     */
    public short[][][] sequences;

    /** True if the sprite was set up without all of its data and must not be drawn */
    private boolean invalid = true;

    /** Image containing all of the sprite's frames */
    private Image image;

    /** Index of the current sequence and of the current frame within it */
    public int currentSequence, currentFrame;

    /** How many times to loop over the current sequence, 0 loops forever */
    private int loopLimit;

    /** Number of times the current sequence has looped over */
    private int loopCount;

    /** Number of ticks the current frame has been shown */
    private int frameTicks;

    /** True if the sequence is finished */
    public boolean finished;

    /** This table translates a 3 bit flag value into a transformation index */
    public static final int[] transformMap = { 0, 2, 1, 3, 5, 7, 4, 6 };

    public AnimatedSprite(Image image, short[][] frameRects, short[][][] frameParts, short[][][] sequences) {
        setup(image, frameRects, frameParts, sequences);
    }

    /**
     * Stores the image and tables of the sprite. If any of them is null the sprite
     * is marked invalid and draws nothing.
     * @param image Image containing all of the sprites frames.
     * @param frameRects Array of all rect coords of all frames.
     * @param frameParts Array of frame parts for this sprite.
     * @param sequences This is the animation table.
     */
    private void setup(Image image, short[][] frameRects, short[][][] frameParts, short[][][] sequences) {
        // Each null test yields 0 or 1 and the bits are ANDed, so the tables are stored only when
        // all four arguments are non-null. Otherwise every public call returns early.
        if (((image != null ? 1 : 0) & (frameRects != null ? 1 : 0) & (frameParts != null ? 1 : 0) & (sequences != null ? 1 : 0)) != 0) {
            this.image = image;
            this.invalid = false;
            this.frameRects = frameRects;
            this.frameParts = frameParts;
            this.sequences = sequences;
        }
        else {
            this.invalid = true;
        }
        // A freshly set up sprite counts as finished until setSequence starts an animation.
        this.finished = true;
    }

    /**
     * This is the function used to set the current sequence for the sprite.
     * @param sequence This is the sequence to set the sprite to; out of range values select sequence 0.
     * @param frame the frame of the sequence to start the animation on; out of range values select frame 0.
     * @param numLoops how many times this sequence should loop, 0 loops forever.
     */
    public final void setSequence(int sequence, int frame, int numLoops) {
        if (this.invalid) {
            return;
        }
        // Only the upper bound is checked: a value at or past the number of sequences falls back
        // to sequence 0.
        this.currentSequence = sequence >= this.sequences.length ? 0 : sequence;
        // The frame is checked against the length of the sequence just chosen, not the one that
        // was playing before.
        this.currentFrame = frame >= this.sequences[this.currentSequence].length ? 0 : frame;
        // Loop and tick counters are cleared so the new sequence starts from a full first frame.
        this.loopLimit = numLoops;
        this.frameTicks = 0;
        this.loopCount = 0;
        this.finished = false;
    }

    /**
     * This function is used to advance the sprite by one tick.
     */
    public final void advance() {
        if (this.invalid) {
            return;
        }
        // frameTicks is incremented before the compare, so a frame with a tick count of 1 moves on
        // during the second advance call. A count of 0 moves on every call.
        if (this.sequences[this.currentSequence][this.currentFrame][1] < ++this.frameTicks) {
            this.frameTicks = 0;
            // Moving past the last frame of the sequence ends one loop.
            if (++this.currentFrame > this.sequences[this.currentSequence].length - 1) {
                // With a limit of 0 the count is never touched and the sequence repeats forever.
                // With numLoops 2, the first wrap makes loopCount 1 and restarts the sequence, and
                // the second wrap makes it 2 and stops.
                if (this.loopLimit == 0 || ++this.loopCount < this.loopLimit) {
                    this.currentFrame = 0;
                    this.finished = false;
                    return;
                }
                // When the loops run out, the last frame stays on screen, and further advance
                // calls keep it there with finished still true.
                this.currentFrame = this.sequences[this.currentSequence].length - 1;
                this.finished = true;
            }
        }
    }

    public final void paint(Graphics g, int x, int y) {
        paintFrame(g, x, y, false);
    }

    /**
     * This function is neccesary to paint a single frame of animation on the display.
     * @param g graphics device to use to paint onto.
     * @param xToPaint at what x coordinate to draw the frame on.
     * @param yToPaint at what y coordinate to draw the frame on.
     */
    private void paintFrame(Graphics g, int xToPaint, int yToPaint, boolean ignoreOrientation) {
        if (this.invalid) {
            return;
        }
        short frameToPaint;
        // A negative frame index in the sequence table means nothing is drawn for this frame.
        if ((frameToPaint = this.sequences[this.currentSequence][this.currentFrame][0]) < 0) {
            return;
        }
        // The sequence's X and Y offsets are added to the draw position, and its transformation
        // code becomes the orientation of every part.
        paintPartsOriented(g, frameToPaint, xToPaint + this.sequences[this.currentSequence][this.currentFrame][2], yToPaint + this.sequences[this.currentSequence][this.currentFrame][3], this.sequences[this.currentSequence][this.currentFrame][4], ignoreOrientation);
    }

    /**
     * Merges a part's own 3-bit flags with the frame's orientation; both must be in the range 0-7.
     * For example, mapCode 0 with orientation 3 gives 3. mapCode 4 with orientation 1 gives (4 ^
     * 6) | 4 = 6. mapCode 4 with orientation 4 gives 3.
     */
    private static int combineFlags(int mapCode, int orientation) {
        int COMBINED = orientation;
        // This applies only when the part has bit 4 set and the orientation does not, and only
        // when exactly one of bits 1 and 2 is set.
        if ((mapCode & 4) != 0 && (orientation & 4) == 0) {
            //IF THERE IS A SINGLE FLIP GOING ON, IT IS MAPPED ACCORDINGLY
            if ((orientation & 1) != 0 && (orientation & 2) == 0) {
                COMBINED = (~orientation & 0x7);
            }
            if ((orientation & 2) != 0 && (orientation & 1) == 0) {
                COMBINED = (~orientation & 0x7);
            }
        }

        // When both values carry bit 4, the result is the complement of their union, kept to 3
        // bits.
        if ((mapCode & 4) != 0 && (orientation & 4) != 0) {
            return (~orientation & ~mapCode & 0x7);
        }
        // The part's bit 4 is kept in the result when the orientation lacks it.
        return ((mapCode ^ COMBINED) | ((mapCode & 4) != 0 && (orientation & 4) == 0 ? 4 : 0));
    }

    /**
     * This is the paint function that is used to paint all parts of one
     * entry of frameParts with the given orientation.
     * @param g graphics object to paint onto
     * @param partIndex index into frameParts of the parts to paint.
     * @param xToPaint at what x coordinate to paint the parts.
     * @param yToPaint at what y coordinate to paint the parts.
     * @param orientation transformation flags applied to all parts.
     */
    public final void paintParts(Graphics g, int partIndex, int xToPaint, int yToPaint, int orientation) {
        paintPartsOriented(g, partIndex, xToPaint, yToPaint, orientation, false);
    }

    private void paintPartsOriented(Graphics g, int partIndex, int xToPaint, int yToPaint, int orientation, boolean ignoreOrientation) {
        if (this.invalid) {
            return;
        }
        int i = 0;
        // Every part of the entry is drawn in table order, so later parts are painted over earlier
        // ones.
        while (i < this.frameParts[partIndex].length) {
            // Column 3 of a part holds its own flags. orientation must stay within 0-7 because it
            // indexes transformMap.
            int combined = combineFlags(this.frameParts[partIndex][i][3], orientation);
            int px;
            int py;
            /* mirror the part offsets according to the orientation, swapping width and height when rotated */
            if (transformMap[orientation] <= 3) {
                if (transformMap[orientation] <= 1) {
                    px = xToPaint + this.frameParts[partIndex][i][1];
                }
                else {
                    // A mirrored part is moved to the opposite side by its width, or by its height
                    // if the combined transform rotates it. For a source rect 22 wide at offset
                    // -21, the result is xToPaint - 21 + 22 - 22 = xToPaint - 1 + (-22) + 22, i.e.
                    // x + 21 - 22 = x - 1.
                    px = xToPaint + (-this.frameParts[partIndex][i][1] - (transformMap[combined] <= 3 ? this.frameRects[this.frameParts[partIndex][i][0]][2] : this.frameRects[this.frameParts[partIndex][i][0]][3]));
                }
                // Odd mapped values mirror along Y, even ones leave the offset as is.
                if (transformMap[orientation] % 2 == 0) {
                    py = yToPaint + this.frameParts[partIndex][i][2];
                }
                else {
                    py = yToPaint + (-this.frameParts[partIndex][i][2] - (transformMap[combined] <= 3 ? this.frameRects[this.frameParts[partIndex][i][0]][3] : this.frameRects[this.frameParts[partIndex][i][0]][2]));
                }
            }
            else {
                if (transformMap[orientation] <= 5) {
                    py = yToPaint + this.frameParts[partIndex][i][1];
                }
                else {
                    // In the rotated case the part's X offset is mirrored into Y using the rotated
                    // extent.
                    py = yToPaint + (-this.frameParts[partIndex][i][1] - (transformMap[combined] <= 3 ? this.frameRects[this.frameParts[partIndex][i][0]][3] : this.frameRects[this.frameParts[partIndex][i][0]][2]));
                }
                if (transformMap[orientation] % 2 == 0) {
                    px = xToPaint + this.frameParts[partIndex][i][2];
                }
                else {
                    px = xToPaint + (-this.frameParts[partIndex][i][2] - (transformMap[combined] <= 3 ? this.frameRects[this.frameParts[partIndex][i][0]][2] : this.frameRects[this.frameParts[partIndex][i][0]][3]));
                }
            }
            // The part is drawn using its source rect from column 0.
            paintPart(g, this.frameParts[partIndex][i][0], px, py, transformMap[combined], ignoreOrientation);
            i++;
        }
    }

    /**
     * This is the paint function that is used to paint _specifically_ a
     * <i>part</i> at a time.
     * @param g graphics object to paint onto
     * @param sourceIndex index of the source rectangle in frameRects.
     * @param xToPaint at what x coordinate to paint the part
     * @param yToPaint at what y coordinate to paint the part.
     */
    private void paintPart(Graphics g, int sourceIndex, int xToPaint, int yToPaint, int orientation, boolean ignoreOrientation) {
        if (this.invalid) {
            return;
        }
        // When ignoreOrientation is set, nothing is drawn at all.
        if (ignoreOrientation) {
            return;
        }
        // The source rect columns are x, y, width and height within the sprite image; orientation is
        // the MIDP transform the part is drawn with.
        g.drawRegion(this.image, this.frameRects[sourceIndex][0], this.frameRects[sourceIndex][1], this.frameRects[sourceIndex][2], this.frameRects[sourceIndex][3], orientation, xToPaint, yToPaint, Graphics.TOP | Graphics.LEFT);
    }
}
