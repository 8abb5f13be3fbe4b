/*
 * Keeps a date as text in mDateString and stores it as the preference's persisted string.
 * onSetInitialValue loads the text, and getDate parses it into a Calendar. onBindDialogView puts
 * that date into a DatePicker. onDialogClosed formats the picked date back to text and, if the
 * change listener accepts it, stores it through setDate, which also refreshes the summary.
 */
package com.obvaria.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Birth date preference: keeps the date as text in formatter()'s pattern and edits it with a
 * date picker dialog. The summary shows the date in summaryFormatter()'s pattern.
 */
public class DatePreference extends DialogPreference {

    private static final String TAG = "DatePreference";
    private static final String PATTERN = "yyyy-MM-dd";
    private static final String SUMMARY_PATTERN = "d MMMM yyyy";

    private String mDateString;
    private DatePicker mDatePicker;

    public DatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Locale.US keeps the stored digits the same on every device locale; each call builds a new
     * formatter, so no SimpleDateFormat instance is ever shared.
     */
    public static SimpleDateFormat formatter() {
        return new SimpleDateFormat(PATTERN, Locale.US);
    }

    /**
     * This uses the device locale, so the month names in the summary follow the user's language.
     */
    public static SimpleDateFormat summaryFormatter() {
        return new SimpleDateFormat(SUMMARY_PATTERN, Locale.getDefault());
    }

    /**
     * The stored date; today when nothing (or nothing readable) is stored yet.
     */
    public Calendar getDate() {
        // The calendar starts at the current moment; a parsed date replaces that with midnight of
        // its day.
        Calendar calendar = new GregorianCalendar();
        if (mDateString != null) {
            try {
                // Example: "2000-05-17" gives 17 May 2000; text that does not parse leaves the
                // calendar at today.
                Date date = formatter().parse(mDateString);
                if (date != null) {
                    calendar.setTime(date);
                }
            } catch (ParseException ignored) {
            }
        }
        return calendar;
    }

    /**
     * Stores a date given in formatter()'s pattern and shows it in the summary.
     */
    public void setDate(String dateString) {
        mDateString = dateString;
        persistString(dateString);
        // The summary is built from the parsed value, so a string that does not parse shows
        // today's date.
        setSummary(summaryFormatter().format(getDate().getTime()));
        notifyChanged();
    }

    @Override
    protected View onCreateDialogView() {
        mDatePicker = new DatePicker(getContext());
        mDatePicker.setCalendarViewShown(false);
        return mDatePicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        Calendar date = getDate();
        // Calendar and DatePicker both count months from 0, so MONTH is passed straight through.
        mDatePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult && mDatePicker != null) {
            // Clearing focus makes the picker take in any value still being typed before it is
            // read.
            mDatePicker.clearFocus();
            // Example: year 2000, month 4 and day 17 become "2000-05-17".
            Calendar picked = new GregorianCalendar(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
            String dateString = formatter().format(picked.getTime());
            // If the listener returns false, the old date and summary stay in place.
            if (callChangeListener(dateString)) {
                setDate(dateString);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default value is read as text, which must follow formatter()'s pattern.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // With nothing persisted and no default, mDateString stays null and the summary is left as
        // it was.
        mDateString = restorePersistedValue ? getPersistedString(null) : (String) defaultValue;
        if (mDateString != null) {
            setSummary(summaryFormatter().format(getDate().getTime()));
        }
    }
}
