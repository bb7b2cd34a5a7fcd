package utils;

import java.util.Locale;

/** Formats playback times. */
public final class TimeUtils {
    public static final TimeFormatter formatter = new TimeFormatter();

    private TimeUtils() {
    }

    public static final class TimeFormatter {
        private TimeFormatter() {
        }

        /**
         * Milliseconds as mm:ss, whole seconds rounded down; minutes go past 59 (3725000 gives
         * "62:05"). A negative time (a player that does not know its duration reports -1) gives
         * "00:00".
         */
        public String format(long millis) {
            long seconds = Math.max(0L, millis) / 1000L;
            return String.format(Locale.US, "%02d:%02d", seconds / 60L, seconds % 60L);
        }
    }
}
