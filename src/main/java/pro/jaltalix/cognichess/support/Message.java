/*
 * Holds a message's id, date string and title; messageSort puts messages in descending date order
 * by parsing each date string as dd.MM.yyyy.
 */
package pro.jaltalix.cognichess.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public final class Message {

    /**
     * Comparing date2 to date1 reverses the natural order, so the message with the later date
     * comes first; a ParseException is only printed.
     */
    public static Comparator<Message> messageSort = (obj1, obj2) -> {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(obj1.getDate());
            date2 = sdf.parse(obj2.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date2.compareTo(date1);
    };

    private final int id;
    private final String date;
    private final String title;

    public Message(int id, String date, String title)
    {
        this.id = id;
        this.date = date;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

}
