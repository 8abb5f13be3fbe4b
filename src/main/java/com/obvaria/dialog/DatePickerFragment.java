package com.obvaria.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog opened on the date given in the "year", "month" (0-based) and "day"
 * arguments, today when they are missing. The picked date goes to the callback set with
 * setCallBack.
 */
public class DatePickerFragment extends DialogFragment {

    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    private static final String ARG_DAY = "day";

    private DatePickerDialog.OnDateSetListener mOnDateSetListener;

    public void setCallBack(DatePickerDialog.OnDateSetListener onDateSetListener) {
        mOnDateSetListener = onDateSetListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        Bundle args = getArguments();
        int year = args != null ? args.getInt(ARG_YEAR, today.get(Calendar.YEAR)) : today.get(Calendar.YEAR);
        int month = args != null ? args.getInt(ARG_MONTH, today.get(Calendar.MONTH)) : today.get(Calendar.MONTH);
        int day = args != null ? args.getInt(ARG_DAY, today.get(Calendar.DAY_OF_MONTH)) : today.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(requireActivity(), mOnDateSetListener, year, month, day);
    }

    /**
     * The callback is not kept across recreation, so a restored picker would report to nobody;
     * it is closed instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && mOnDateSetListener == null) {
            dismissAllowingStateLoss();
        }
    }
}
