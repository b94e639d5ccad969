// Stand-in for Realm's JsonUtils, written for this project: reads a date given as JSON text, either
// milliseconds since the epoch or the app's "yyyy-MM-dd'T'HH:mm:ssZ" form.
package io.realm.internal.android;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JsonUtils {
    public static Date stringToDate(String date) {
        if (date == null || date.isEmpty()) return null;
        if (date.matches("-?\\d+")) return new Date(Long.parseLong(date));
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + date, e);
        }
    }
}
