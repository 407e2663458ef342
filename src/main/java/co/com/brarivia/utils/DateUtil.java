package co.com.brarivia.utils;

import java.time.OffsetDateTime;

public class DateUtil {

    /**
     * The current date and time as ISO-8601 text, e.g. 2026-12-17T15:35:46.123+01:00.
     */
    public static String getDateAsString() {
        return OffsetDateTime.now().toString();
    }
}
