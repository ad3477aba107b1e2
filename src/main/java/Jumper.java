/*
 * Moves one runner along a track row one pixel per update tick, and decides jumps, crashes, falls
 * and retries using GameState's collision queries. update changes the state and position. draw
 * picks the animation sequence for the current state, then advances and paints the AnimatedSprite,
 * so update reads the frame and finished flag that draw last produced. Leaving the right edge
 * calls advance, which scores the level and either moves to the next row or hands control to
 * GameState. In phase 7, jumps come from level geometry instead of keys, and GameCanvas timers
 * drive the restarts.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One runner on a track. States: 0 waiting, 1 running, 2 and 3 jumps landing 29 and 41 px ahead, 4
 * after hitsObstacle or hitsHazard, 5 falling after a failed isClear, 6 a timed pause before
 * retrying.
 */
public final class Jumper {
    public int state;
    public int trackIndex;
    public AnimatedSprite animator;
    public int x;
    public int y;
    public int groundY;
    /**
     * Image slots indexed by trackIndex; the three frame tables below use the same index, so
     * trackIndex must be 0 to 3.
     */
    public static int[] animIds;
    public static short[][][] frameSet;
    public static short[][][][] bodyFrameSet;
    public static short[][][][] legFrameSet ;

    static {
        Jumper.animIds = new int[]{4, 5, 6, 7};
        Jumper.frameSet = new short[][][]{SpriteData.glyphRects, SpriteData.glyphRectsAliasA, SpriteData.glyphRectsAliasB, SpriteData.glyphRectsAliasC};
        Jumper.bodyFrameSet = new short[][][][]{SpriteData.glyphParts, SpriteData.glyphPartsAliasA, SpriteData.glyphPartsAliasB, SpriteData.glyphPartsAliasC};
        Jumper.legFrameSet = new short[][][][]{SpriteData.animationTable, SpriteData.animationTableAliasA, SpriteData.animationTableAliasB, SpriteData.animationTableAliasC};
    }

    /**
     * Loads the track's image only if its slot is empty, then starts in sequence 0 on the row
     * chosen by n % 4. With screen height 208 (quarterHeight 52, centerY 104), rows 0 to 3 give y
     * 50, 102, 154 and 206.
     */
    public Jumper(final int trackIndex, final int n) {
        this.trackIndex = trackIndex;
        if (GameCanvas.images[Jumper.animIds[this.trackIndex]] == null) {
            GameCanvas.loadImage(Jumper.animIds[this.trackIndex]);
        }
        this.animator = new AnimatedSprite(GameCanvas.images[Jumper.animIds[this.trackIndex]], Jumper.frameSet[this.trackIndex], Jumper.bodyFrameSet[this.trackIndex], Jumper.legFrameSet[this.trackIndex]);
        this.animator.setSequence(0, 0, 0);
        this.x = 2;
        final int n2 = n % 4;
        this.y = ((n2 == 0) ? ScreenLayout.quarterHeight : ((n2 == 1) ? ScreenLayout.centerY : ((n2 == 2) ? (ScreenLayout.screenHeight - ScreenLayout.quarterHeight) : ScreenLayout.screenHeight))) - 2;
        // groundY keeps the row's y, so a fall can be capped relative to it.
        this.groundY = this.y;
        this.state = 0;
    }

    /**
     * Drops the sprite and unloads the shared image; update and draw dereference animator, so no
     * further call on this object may follow.
     */
    public final void release() {
        this.animator = null;
        GameCanvas.unloadImage(Jumper.animIds[this.trackIndex]);
    }

    /**
     * true restarts at x 2, waiting in state 0. false enters at x -2, already running. The row
     * follows level % 4.
     */
    public final void setLanded(final boolean b) {
        this.x = (b ? 2 : -2);

        final int n = GameCanvas.level % 4;
        this.y = ((n == 0) ? ScreenLayout.quarterHeight : ((n == 1) ? ScreenLayout.centerY : ((n == 2) ? (ScreenLayout.screenHeight - ScreenLayout.quarterHeight) : ScreenLayout.screenHeight))) - 2;
        this.groundY = this.y;
        // In phase 7 a restart arms a 3-second timer that state 0 waits on, and counts a stage;
        // once stage reaches 3, phase 0 is set. Outside phase 7 it schedules track 1 as a looping
        // request.
        if (b) {
            this.state = 0;
            if (GameState.state != 7) {
                SaltosExtremosMidlet.myGame.audio.schedule(1, true);
            } else {
                GameCanvas.setTimer(3000);
                GameCanvas.startTimer();
                GameState.stage++;
                if (GameState.stage >= 3) {
                    GameState.setState(0);
                }
            }
        } else {
            this.state = 1;
        }
    }

    /**
     * level must index stepCounts. Every step for it is added to score.
     */
    private static void accumulateScore() {
        // Each cleared level also grants one life.
        ++GameCanvas.lives;
        // Adds every entry of the level's row, e.g. a row {5, 10, 20} adds 35.
        for (int i = 0; i < GameState.stepCounts[GameCanvas.level].length; ++i) {
            GameCanvas.score += GameState.stepCounts[GameCanvas.level][i];
        }
    }

    /**
     * Runs when the jumper leaves the right edge. Levels 0 to 2 of each group of four go on to the
     * next row. After the fourth, phase 1 is set, or phase 3 once level reaches 39. Level 6
     * becomes 7; level 7 sets phase 1.
     */
    private void advance() {
        if (GameState.state != 7) {
            accumulateScore();
            if (GameCanvas.level % 4 < 3) {
                ++GameCanvas.level;
                // Entering the next row already running means no key press is needed between rows.
                this.setLanded(false);
            } else if (GameCanvas.level < 39) {
                GameState.setState(1);
            } else {
                GameState.setState(3);
            }

        } else {
            // In phase 7 nothing is scored and the runner restarts on the same row.
            this.setLanded(true);
        }
    }

    public final void update() {
        switch (this.state) {
            case 0: {
                if (GameState.state != 7) {
                    // Outside phase 7 the runner waits for the start key; in phase 7 it waits for
                    // the timer armed by setLanded.
                    if (GameCanvas.isKeyHeld(65568)) {
                        this.state = 1;
                        return;
                    }
                } else if (GameCanvas.isTimerElapsed()) {
                    this.state = 1;
                    return;
                }

                break;
            }
            case 1: {
                this.x++;

                // If advance moves to the next row, x becomes -2 and the checks below run on the
                // new row in the same tick.
                if (this.x > ScreenLayout.screenWidth + 2) {
                    this.advance();
                }
                // The ground check comes before the obstacle check, so a gap wins over an obstacle
                // at the same x.
                if (!GameState.isClear(this)) {
                    SaltosExtremosMidlet.myGame.audio.schedule(4, false);
                    this.state = 5;
                    return;
                }
                if (GameState.hitsObstacle(this)) {
                    SaltosExtremosMidlet.myGame.audio.schedule(4, false);
                    this.state = 4;
                    return;
                }
                if (GameState.state != 7) {
                    // The short-jump key is tested first, so it wins when both jump keys are held.
                    if (GameCanvas.isKeyHeld(32832)) {
                        this.state = 2;
                        return;
                    }
                    if (GameCanvas.isKeyHeld(16400)) {
                        this.state = 3;
                        return;
                    }
                } else if (GameState.stage == 0) {
                    // In phase 7 stage 0 the jumps are automatic. A short jump starts 14 px before
                    // the middle of the first box in hitboxes. A long jump starts 20 px before the
                    // middle of the first gap in gapBounds and wins if both match. With centerX 88
                    // and range {10, 50}: 98 + 20 - 14 = 104, so 104 < x < 138.
                    int n = ScreenLayout.centerX + GameState.hitboxes[GameCanvas.level][0]
                            + (ScreenLayout.centerX + GameState.hitboxes[GameCanvas.level][1] - (ScreenLayout.centerX + GameState.hitboxes[GameCanvas.level][0])
                            >> 1) - 14;
                    if (n < this.x && this.x < ScreenLayout.centerX + GameState.hitboxes[GameCanvas.level][1]) {
                        this.state = 2;
                    }
                    n = ScreenLayout.centerX + GameState.gapBounds[GameCanvas.level][0]
                            + (ScreenLayout.centerX + GameState.gapBounds[GameCanvas.level][1]
                                    - (ScreenLayout.centerX + GameState.gapBounds[GameCanvas.level][0])
                            >> 1) - 20;
                    if (n < this.x && this.x < ScreenLayout.centerX + GameState.gapBounds[GameCanvas.level][1]) {
                        this.state = 3;
                    }
                } else if (GameState.stage == 1) {
                    // Stage 1 makes only short jumps, starting 29 px before the middle of the
                    // first box: with centerX 88 and range {10, 50}, 98 + 20 - 29 = 89, so 89 < x
                    // < 138.
                    final int n2 = ScreenLayout.centerX + GameState.hitboxes[GameCanvas.level][0]
                            + (ScreenLayout.centerX + GameState.hitboxes[GameCanvas.level][1] - (ScreenLayout.centerX + GameState.hitboxes[GameCanvas.level][0])
                            >> 1) - 29;
                    if (n2 < this.x && this.x < ScreenLayout.centerX + GameState.hitboxes[GameCanvas.level][1]) {
                        this.state = 2;
                    }
                }
                break;
            }
            case 2: {
                // x stays at the take-off point during a jump, and the jump's progress is the
                // current frame's offset in jumpOffsetsAlt, so the edge test adds that offset.
                if (this.x + ScreenLayout.jumpOffsetsAlt[this.animator.currentFrame][0] > ScreenLayout.screenWidth + 2) {
                    this.advance();
                }
                if (GameState.hitsObstacle(this)) {
                    SaltosExtremosMidlet.myGame.audio.schedule(4, false);
                    this.state = 4;
                    // Moves x and y to where the jump had reached, so the crash sequence is
                    // painted from there.
                    this.x += ScreenLayout.jumpOffsetsAlt[this.animator.currentFrame][0];
                    this.y += ScreenLayout.jumpOffsetsAlt[this.animator.currentFrame][1];
                    return;
                }
                if (GameState.hitsHazard(this)) {
                    SaltosExtremosMidlet.myGame.audio.schedule(4, false);
                    this.state = 4;
                    this.x += ScreenLayout.jumpOffsetsAlt[this.animator.currentFrame][0];
                    this.y += ScreenLayout.jumpOffsetsAlt[this.animator.currentFrame][1];
                    return;
                }
                // On the second-to-last frame, the landing spot 29 px ahead is probed by moving x
                // there and back; a failed probe leaves x at the landing spot and starts the fall.
                if (this.animator.currentFrame == this.animator.sequences[this.animator.currentSequence].length - 2) {
                    this.x += 29;
                    if (!GameState.isClear(this)) {
                        SaltosExtremosMidlet.myGame.audio.schedule(4, false);
                        this.state = 5;
                        return;
                    }
                    this.x -= 29;
                }
                // The landing x is committed only here; a crash before this point uses the frame
                // offset instead.
                if (this.animator.finished) {
                    this.x += 29;
                    this.state = 1;
                    return;
                }
                break;
            }
            case 3: {
                if (this.x + ScreenLayout.jumpOffsets[this.animator.currentFrame][0] > ScreenLayout.screenWidth + 2) {
                    this.advance();
                }
                if (GameState.hitsObstacle(this)) {
                    SaltosExtremosMidlet.myGame.audio.schedule(4, false);
                    this.state = 4;
                    this.x += ScreenLayout.jumpOffsets[this.animator.currentFrame][0];
                    this.y += ScreenLayout.jumpOffsets[this.animator.currentFrame][1];
                    return;
                }
                if (GameState.hitsHazard(this)) {
                    this.state = 4;
                    SaltosExtremosMidlet.myGame.audio.schedule(4, false);
                    this.x += ScreenLayout.jumpOffsets[this.animator.currentFrame][0];
                    this.y += ScreenLayout.jumpOffsets[this.animator.currentFrame][1];
                    return;
                }
                if (this.animator.currentFrame == this.animator.sequences[this.animator.currentSequence].length - 2) {
                    // Same probe as the short jump, 41 px ahead.
                    this.x += 41;
                    if (!GameState.isClear(this)) {
                        this.state = 5;
                        SaltosExtremosMidlet.myGame.audio.schedule(4, false);
                        return;
                    }
                    this.x -= 41;
                }
                if (this.animator.finished) {
                    this.x += 41;
                    // The long jump checks the ground a second time at the committed landing x,
                    // and falls if that check fails.
                    if (!GameState.isClear(this)) {
                        this.state = 5;
                        SaltosExtremosMidlet.myGame.audio.schedule(4, false);
                        return;
                    }
                    this.state = 1;
                    return;
                }
                break;
            }
            case 4: {
                // Waits for the crash animation, then arms a 1.5-second timer for the retry in
                // state 6.
                if (this.animator.finished) {
                    GameCanvas.setTimer(1500);
                    GameCanvas.startTimer();
                    this.state = 6;
                    return;
                }
                break;
            }
            case 5: {
                // Drops by unitY per tick until capped a quarter height below groundY. With
                // quarterHeight 52 and unitY 10, y grows by 10 for five ticks and is clamped to
                // groundY + 52 on the sixth.
                this.y += ScreenLayout.unitY;
                if (this.y > this.groundY + ScreenLayout.quarterHeight) {
                    this.y = this.groundY + ScreenLayout.quarterHeight;
                    // draw advances the fall sequence only once the cap is reached, so finished
                    // can only turn true after the runner is down.
                    if (this.animator.finished) {
                        GameCanvas.setTimer(1500);
                        GameCanvas.startTimer();
                        this.state = 6;
                    }
                }
                break;
            }
            case 6: {
                if (GameCanvas.isTimerElapsed()) {
                    // Outside phase 7, each retry uses one life. Going below 0 sets phase
                    // 2.
                    if (GameState.state != 7 && --GameCanvas.lives < 0) {
                        GameState.setState(2);
                        return;
                    }
                    // Restarts on the current level's row, waiting in state 0.
                    this.setLanded(true);
                }
                break;
            }
        }
    }

    /**
     * Sequences 0, 1, 2, 6, 8 and 9 belong to states 0 to 5. Each is set only when it differs from
     * the current one, so a playing animation is not restarted every frame.
     */
    public final void draw(final Graphics graphics) {
        switch (this.state) {
            case 0: {
                if (this.animator.currentSequence != 0) {
                    this.animator.setSequence(0, 0, 0);
                }
                this.animator.advance();
                this.animator.paint(graphics, this.x, this.y);
                // Prompt text 33 is drawn in the upper half of every 10-frame cycle, so it blinks;
                // it is not drawn in phase 7.
                if (GameState.state != 7 && GameCanvas.frameCounter % 10 >= 5) {
                    BitmapFont.select(1);
                    BitmapFont.drawText(graphics, GameCanvas.texts[33], 5, 0, ScreenLayout.screenWidth - 10, ScreenLayout.screenHeight, 1);
                    return;
                }
                return;
            }
            case 1: {
                if (this.animator.currentSequence != 1) {
                    this.animator.setSequence(1, 0, 0);
                }
                this.animator.advance();
                break;
            }
            case 2: {
                if (this.animator.currentSequence != 2) {
                    this.animator.setSequence(2, 0, 1);
                }
                // Jumps, crashes and falls paint before advancing, while states 0 and 1 advance
                // before painting.
                this.animator.paint(graphics, this.x, this.y);
                this.animator.advance();
                return;
            }
            case 3: {
                if (this.animator.currentSequence != 6) {
                    this.animator.setSequence(6, 0, 1);
                }
                this.animator.paint(graphics, this.x, this.y);
                this.animator.advance();
                return;
            }
            case 4: {
                if (this.animator.currentSequence != 8) {
                    this.animator.setSequence(8, 0, 1);
                }
                this.animator.paint(graphics, this.x, this.y);
                this.animator.advance();
                return;
            }
            case 5: {
                if (this.animator.currentSequence != 9) {
                    this.animator.setSequence(9, 0, 1);
                }
                if (this.y == this.groundY + ScreenLayout.quarterHeight) {
                    this.animator.advance();
                }
                this.animator.paint(graphics, this.x, this.y);
                return;
            }
            case 6: {
                // During the retry pause, once the animation has finished, the runner is hidden
                // for 3 of every 6 frames.
                if (this.animator.finished && GameCanvas.frameCounter % 6 >= 3) {
                    return;
                }
                break;
            }
            default: {
                return;
            }
        }
        // Only states 1 and 6 reach this shared paint.
        this.animator.paint(graphics, this.x, this.y);
    }
}
