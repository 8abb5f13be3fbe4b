/*
 * Shows a dialog with one radio button for each string in report_user_reasons. The Report button
 * stays disabled until a reason is checked. On Report, the reason's position, counted from 1, goes
 * as a string to the listener given to setListener. onCreateView fills mReasonButtons in array
 * order, and getCheckedReason reads positions back from that list.
 */
package com.obvaria.profile.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvaria.app.ObvaRiaDialogFragment;
import com.obvaria.social.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks why a user is reported. The reasons come from report_user_reasons; the one picked goes to
 * the listener as its number, counted from 1, since "-1" stands for no reason at all.
 */
public class ReportUserDialog extends ObvaRiaDialogFragment {

    private static final String TAG = "ReportUserDialog";

    /**
     * The listener is set from outside and is not saved with the fragment; while it is null,
     * Report only closes the dialog.
     */
    private ReportDialogInteractionListener mListener;
    /**
     * The buttons are kept in the same order as the string array, so index i holds reason i + 1.
     */
    private final List<RadioButton> mReasonButtons = new ArrayList<>();
    private TextView mTvReport;

    public void setListener(ReportDialogInteractionListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The layout draws its own title.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report_user, container, false);
        RadioGroup rgReasons = (RadioGroup) view.findViewById(R.id.rg_report_reasons);
        mTvReport = (TextView) view.findViewById(R.id.tv_report);

        // onCreateView can run again for the same fragment; without clearing, the old buttons
        // would stay at the front and shift every reason number.
        mReasonButtons.clear();
        for (String reason : getResources().getStringArray(R.array.report_user_reasons)) {
            // The button is inflated with the group as parent but not attached, so it gets
            // RadioGroup layout params; it is then added by hand.
            RadioButton reasonButton = (RadioButton) inflater.inflate(R.layout.item_report_reason, rgReasons, false);
            reasonButton.setText(reason);
            rgReasons.addView(reasonButton);
            mReasonButtons.add(reasonButton);
        }

        // Reporting needs a reason, so the button waits for the first pick.
        mTvReport.setEnabled(false);
        rgReasons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Once a button is checked, one always stays checked, so this enables the button
                // and never turns it off again.
                mTvReport.setEnabled(getCheckedReason() > 0);
            }
        });

        mTvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with the third reason checked, reportUser receives "3".
                int reason = getCheckedReason();
                if (reason > 0 && mListener != null) {
                    mListener.reportUser(String.valueOf(reason));
                }
                // The dialog closes whether or not a report went out.
                dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * The number of the checked reason, from 1, or 0 when none is checked.
     */
    private int getCheckedReason() {
        // The buttons are scanned instead of matching checkedId, so the reason buttons need no
        // view ids.
        for (int i = 0; i < mReasonButtons.size(); i++) {
            if (mReasonButtons.get(i).isChecked()) {
                return i + 1;
            }
        }
        return 0;
    }

    public interface ReportDialogInteractionListener {
        void reportUser(String reason);
    }
}
