/** Formats millisecond durations as clock strings. */
public final class TimeFormat {

    /**
     * Parts of the last formatted string, overwritten by every call of either method.
     */
    private static String sec;
    private static String min;
    private static String hours;

    private TimeFormat() {
    }

    public static String formatDuration(long millis) {
        int seconds = (int) ((millis / 1000L) % 60L);
        int minutes = (int) ((millis / 60000L) % 60L);
        int hours = (int) ((millis / 3600000L) % 24L);

        sec = ((seconds < 10) ? "0" : "") + seconds;
        min = ((minutes < 10) ? "0" : "") + minutes;

        // Under one hour the result is mm:ss, so 125000 ms gives 02:05; from an hour on, whole
        // days are folded back into the hour count, so 90000000 ms gives 25:00:00.
        if (hours == 0 && millis / 3600000L == 0) {
            return new String(min + ":" + sec);
        } else {
            int day = (int) ((millis / 3600000L) / 24L);
            hours += 24 * day;
            TimeFormat.hours = ((hours < 10) ? "0" : "") + hours;

            return new String(TimeFormat.hours + ":" + min + ":" + sec);
        }
    }

    /**
     * Drops the seconds and always shows hours, so 3780000 ms gives 01:03.
     */
    public static String formatMinutes(long millis) {
        int minutes = (int) ((millis / 60000L) % 60L);
        int hours = (int) ((millis / 3600000L) % 24L);

        min = ((minutes < 10) ? "0" : "") + minutes;
        int day = (int) ((millis / 3600000L) / 24L);
        hours += 24 * day;
        TimeFormat.hours = ((hours < 10) ? "0" : "") + hours;

        return new String(TimeFormat.hours + ":" + min);
    }
}
