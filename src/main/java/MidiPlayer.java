/*
 * Loads five MIDI resources into a shared static byte table at construction, then plays them
 * through a single MMAPI Player. schedule only records a request. playPending later releases any
 * current player, builds a new one from the stored bytes and starts it. A track number of -1
 * vibrates the display for 700 ms instead of playing.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer {
    public Player player;
    private String[] trackPaths;
    public static byte[][] trackData;
    public static int trackCount;
    private boolean pending;
    private int pendingTrack;
    public boolean loop;

    public MidiPlayer() {
        this.trackPaths = new String[]{"/audio/titulo.mid", "/audio/gamePlay.mid", "/audio/game_win.mid", "/audio/game_over.mid", "/audio/tropezon.mid"};
        this.initialize();
    }

    private void initialize() {
        this.pending = false;
        MidiPlayer.trackCount = this.trackPaths.length;
        this.loadTracks();
    }

    private void loadTracks() {
        MidiPlayer.trackData = new byte[MidiPlayer.trackCount][];
        try {
            for (int i = 0; i < MidiPlayer.trackCount; ++i) {
                InputStream s = this.getClass().getResourceAsStream(this.trackPaths[i]);
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                int n = 0;
                byte[] b = new byte[40];
                // Copies the resource in 40-byte reads until read returns -1.
                while (n != -1) {
                    Thread.yield();
                    for (int j = 0; j < 40; ++j) {
                        b[j] = 0;
                    }
                    try {
                        n = s.read(b, 0, 40);
                    } catch (Exception ex) {
                    }
                    if (n == -1) {
                        break;
                    }
                    o.write(b, 0, n);
                }
                MidiPlayer.trackData[i] = o.toByteArray();
                s.close();
            }
        } catch (Exception ex2) {
            return;
        }
    }

    /**
     * Performs the last recorded request; any schedule before this call replaces an earlier one.
     */
    public final void playPending() {
        if (this.pending) {
            this.pending = false;
            this.startTrack(this.pendingTrack);
        }
    }

    private void createPlayer(int n) {
        try {
            final ByteArrayInputStream midiInputStream = new ByteArrayInputStream(MidiPlayer.trackData[n]);
            this.player = Manager.createPlayer(midiInputStream, "audio/midi");
            this.player.realize();
            if (this.player.getState() != Player.REALIZED) {
                Thread.yield();
            }
            midiInputStream.close();
        } catch (Exception ex) {
        }
    }

    public final void play(final int playNumber) {
        this.schedule(playNumber, false);
    }

    /**
     * Only records the request, so playback starts on whichever thread calls playPending; -1
     * vibrates immediately.
     */
    public final void schedule(final int n, final boolean b) {
        if (n != -1) {
            this.pending = true;
            this.pendingTrack = n;
            this.loop = b;
        } else {
            vibrate(n);
        }
    }

    private static void vibrate(int n) {
        // The vibration is skipped while selectedSubmenu is 1.
        if (GameCanvas.selectedSubmenu != 1) {
            if (n == -1) {
                Display.getDisplay(SaltosExtremosMidlet.myMIDlet).vibrate(700);
            }
        }
    }

    private void startTrack(int n) {
        // Skips playback while selectedMenu is 1 or when n is outside the loaded tracks; any
        // previous player is released first.
        if (GameCanvas.selectedMenu != 1) {
            if (n >= 0 && n < MidiPlayer.trackCount) {
                try {
                    if (this.player != null) {
                        this.releasePlayer();
                    }
                    this.createPlayer(n);
                    if (this.player != null) {
                        // Track 0 always loops; other tracks loop only for a request with loop
                        // set. The flag is cleared so it does not carry over to the next track,
                        // and a loop count of -1 repeats indefinitely.
                        if (n == 0 || this.loop) {
                            this.loop = false;
                            this.player.setLoopCount(-1);
                        }
                        if (this.player.getState() != Player.PREFETCHED) {
                            this.player.prefetch();
                        }
                        this.player.start();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Steps the player down through stop, deallocate and close according to its state; whatever
     * fails, player is null afterwards.
     */
    public final void releasePlayer() {
        if (this.player != null) {
            try {
                if (this.player.getState() == Player.STARTED) {
                    this.player.stop();
                    if (this.player.getState() != Player.PREFETCHED) {
                        Thread.yield();
                    }
                }
                if (this.player.getState() == Player.PREFETCHED) {
                    this.player.deallocate();
                    if (this.player.getState() != Player.REALIZED) {
                        Thread.yield();
                    }
                }
                if (this.player.getState() == Player.REALIZED || this.player.getState() == Player.UNREALIZED) {
                    this.player.close();
                    if (this.player.getState() != Player.CLOSED) {
                        Thread.yield();
                    }
                }
            } catch (Exception ex) {
                if (this.player != null) {
                    this.player.close();
                }
            } finally {
                if (this.player != null) {
                    this.player = null;
                }
            }
        }
    }
}
