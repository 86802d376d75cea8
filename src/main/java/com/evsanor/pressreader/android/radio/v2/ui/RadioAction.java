/*
 * Defines the commands a radio player UI can send, as one closed set of RadioAction types. Most
 * commands carry no data and are single shared objects reached through INSTANCE, so a receiver can
 * match them by type or by reference. Seek, Volume and PlayArticle each carry one int and are
 * created fresh for each use. Playback control, article stepping, volume, speed and closing are
 * all expressed this way, so one handler can switch over every command.
 */
package com.evsanor.pressreader.android.radio.v2.ui;

public interface RadioAction {

    final class Stop implements RadioAction {
        public static final Stop INSTANCE = new Stop();
    }

    final class Seek implements RadioAction {

        /**
         * Stored exactly as given; this class does no range check or clamping.
         */
        public final int position;

        public Seek(int position) {
            this.position = position;
        }
    }

    final class Play implements RadioAction {
        public static final Play INSTANCE = new Play();
    }

    final class Pause implements RadioAction {
        public static final Pause INSTANCE = new Pause();
    }

    final class Next implements RadioAction {
        public static final Next INSTANCE = new Next();
    }

    final class Previous implements RadioAction {
        public static final Previous INSTANCE = new Previous();
    }

    final class Rewind implements RadioAction {
        public static final Rewind INSTANCE = new Rewind();
    }

    final class FastForward implements RadioAction {
        public static final FastForward INSTANCE = new FastForward();
    }

    final class Mute implements RadioAction {
        public static final Mute INSTANCE = new Mute();
    }

    final class Volume implements RadioAction {
        /**
         * Any int is accepted; no bounds are applied here.
         */
        public final int level;

        public Volume(int level) {
            this.level = level;
        }
    }

    final class Close implements RadioAction {
        public static final Close INSTANCE = new Close();
    }

    /** Pauses whatever the current state; Pause toggles. */
    final class ForcePause implements RadioAction {
        public static final ForcePause INSTANCE = new ForcePause();
    }

    final class NextArticle implements RadioAction {
        public static final NextArticle INSTANCE = new NextArticle();
    }

    final class PreviousArticle implements RadioAction {
        public static final PreviousArticle INSTANCE = new PreviousArticle();
    }

    /** Steps to the next playback rate. */
    final class ChangeSpeed implements RadioAction {
        public static final ChangeSpeed INSTANCE = new ChangeSpeed();
    }

    /** Plays the playlist's article at index. */
    final class PlayArticle implements RadioAction {
        /**
         * Not checked against the playlist size here; the receiver must handle an index out of
         * range.
         */
        public final int index;

        public PlayArticle(int index) {
            this.index = index;
        }
    }
}
