/*
 * Wraps the platform DatePickerDialog. The constructor turns the two bound strings into calendars,
 * show clamps the starting value into them, and the chosen day goes back to the handler as text.
 * Only the day is picked on screen, so the hour and minute handed back are those of the starting
 * value, or 00:00 when specific time is off. The bounds are parsed once, so show can be called
 * many times with different starting values.
 */
package cn.velvolor.fld.widget.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a date between the start and end the caller gives ("yyyy-MM-dd HH:mm") and hands it back
 * through {@link ResultHandler} in the same format.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private Context context;
    private ResultHandler handler;
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Read only when the user confirms, so changing it after show still affects the result.
     */
    private boolean showSpecificTime = true;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        // Order matters: parse falls back to endCalendar, which is still null here and during its
        // own parse, so an empty or unreadable bound becomes the current time.
        startCalendar = parse(startDate);
        endCalendar = parse(endDate);
    }

    /**
     * false: only the date is picked and the time handed back is 00:00.
     */
    public void showSpecificTime(boolean show) {
        showSpecificTime = show;
    }

    /**
     * Looping wheels do not apply: the date picker used here has none.
     */
    public void setIsLoop(boolean isLoop) {
    }

    /**
     * @param time  the date shown first ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm"); kept between the bounds,
     *              the end bound when empty or unreadable
     * @param title the dialog title
     */
    public void show(String time, String title) {
        // Clamping before the dialog is built keeps the opening day inside the min and max set
        // below. A starting value earlier than the start bound opens on the start bound and takes
        // its hour and minute too.
        final Calendar selected = parse(time);
        if (selected.before(startCalendar)) {
            selected.setTimeInMillis(startCalendar.getTimeInMillis());
        } else if (selected.after(endCalendar)) {
            selected.setTimeInMillis(endCalendar.getTimeInMillis());
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only year, month and day change, and both DatePicker and Calendar count months
                // from 0, so they pass straight through. A starting value at 14:30 therefore comes
                // back as the chosen day at 14:30.
                selected.set(year, month, dayOfMonth);
                if (!showSpecificTime) {
                    selected.set(Calendar.HOUR_OF_DAY, 0);
                    selected.set(Calendar.MINUTE, 0);
                }
                // The output always carries a time part, even when only the date could be picked.
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime()));
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        // The picker enforces the bounds as well, so the user cannot scroll outside them.
        dialog.getDatePicker().setMinDate(startCalendar.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(endCalendar.getTimeInMillis());
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.show();
    }

    private Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(time)) {
            // After construction this gives the end bound; during construction endCalendar is
            // null, so it gives now.
            calendar.setTime(endCalendar != null ? endCalendar.getTime() : new Date());
            return calendar;
        }
        // A date alone is 10 characters, so anything longer is read with hour and minute;
        // yyyy-MM-dd HH:mm is 16.
        String pattern = time.length() > 10 ? FORMAT : "yyyy-MM-dd";
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            // An unreadable value falls back the same way as an empty one.
            calendar.setTime(endCalendar != null ? endCalendar.getTime() : new Date());
        }
        return calendar;
    }
}
