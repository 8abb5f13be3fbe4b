/*
 * Presents a two-image gender picker as a DialogFragment and commits the choice when its single
 * text button is pressed. The current gender arrives as an argument. Touch listeners on the two
 * images record the pick in selectedGenderId and relabel the button, and onClick compares that
 * pick with the argument through isGenderChanged. A changed pick goes to a registered listener if
 * one is attached, otherwise to a POST request. The button path ends in closeDialog, which also
 * writes false to the session flag "showGenderSelector" that onCreateView reads to choose between
 * first-time and change mode.
 */
package com.obvaria.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.obvaria.social.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class GenderSelectorDialog extends DialogFragment implements View.OnClickListener {
    private static final String DIALOG_TAG = "GenderSelectorDialog";
    private static final String ARG_GENDER = "gender";
    private static boolean isDialogVisible = false;
    private int mGenderImageViewId;
    private ImageView mIvFemale, mIvMale;
    private TextView mTvGenderChangeWarning,mTvChangeButton;
    /**
     * mGender holds the value passed to newInstance; selectedGenderId holds the view id of the
     * image last released, and stays 0 until one is tapped.
     */
    private int mGender, selectedGenderId;
    /**
     * Copy of the "showGenderSelector" session flag taken in onCreateView; when true the warning
     * is hidden and both images label the button OK.
     */
    private boolean mFirstTimeSelection;

    public static GenderSelectorDialog newInstance(int gender) {
        GenderSelectorDialog dialog = new GenderSelectorDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_GENDER, gender);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Removes any fragment already registered under DIALOG_TAG in the same transaction, so a
     * second call does not stack two pickers; the transaction goes on the back stack and show
     * commits it.
     */
    public void showDialog(FragmentActivity activity) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        show(ft, DIALOG_TAG);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            // getInt falls back to 1 only when arguments exist without the key; with no arguments
            // at all mGender keeps its field default of 0.
            mGender = getArguments().getInt(ARG_GENDER, 1);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not cancel, so the button or the back key has to close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.dialog_gender_selector, container, false);
        // Read once per view creation; closeDialog later writes false to the same key, so the next
        // picker opens in change mode.
        mFirstTimeSelection = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("showGenderSelector", false);
        mIvFemale = (ImageView) view.findViewById(R.id.iv_female_gender_selection);
        mIvMale = (ImageView) view.findViewById(R.id.iv_male_gender_selection);
        mTvChangeButton = (TextView) view.findViewById(R.id.tv_change_button);
        mTvGenderChangeWarning = (TextView) view.findViewById(R.id.tv_gender_change_warning);
        // The warning string carries HTML markup, which Html.fromHtml turns into styled spans.
        mTvGenderChangeWarning.setText(Html.fromHtml(getResources().getString(R.string.change_gender_warning)), TextView.BufferType.SPANNABLE);
        mTvChangeButton.setOnClickListener(this);
        // ACTION_DOWN only shows the pressed artwork; the pick is recorded on ACTION_UP. Returning
        // true consumes every event, so a cancelled gesture leaves the pressed image showing with
        // the earlier pick unchanged.
        mIvFemale.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mIvMale.setImageResource(R.drawable.ic_gender_male_not_selected);
                        mIvFemale.setImageResource(R.drawable.ic_gender_female_pressed);
                        break;
                    case MotionEvent.ACTION_UP:
                        mTvChangeButton.setEnabled(true);
                        mIvMale.setImageResource(R.drawable.ic_gender_male_not_selected);
                        mIvFemale.setImageResource(R.drawable.ic_gender_female_selected);
                        selectedGenderId = R.id.iv_female_gender_selection;
                        // The label is OK in first-time mode or whenever mGender is anything but
                        // 0; only with mGender 0 in change mode does a female tap read Change.
                        if (mFirstTimeSelection || mGender != 0)
                            mTvChangeButton.setText(R.string.ok);
                        else
                            mTvChangeButton.setText(R.string.Change);
                        break;
                }
                return true;
            }
        });
        mIvMale.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mIvFemale.setImageResource(R.drawable.ic_gender_female_not_selected);
                        mIvMale.setImageResource(R.drawable.ic_gender_male_pressed);
                        break;
                    case MotionEvent.ACTION_UP:
                        mTvChangeButton.setEnabled(true);
                        mIvFemale.setImageResource(R.drawable.ic_gender_female_not_selected);
                        mIvMale.setImageResource(R.drawable.ic_gender_male_selected);
                        selectedGenderId = R.id.iv_male_gender_selection;
                        // Mirror of the female rule: only with mGender 1 in change mode does a
                        // male tap read Change, otherwise OK.
                        if (mFirstTimeSelection || mGender != 1)
                            mTvChangeButton.setText(R.string.ok);
                        else
                            mTvChangeButton.setText(R.string.Change);
                        break;
                }
                return true;
            }
        });
        if (mFirstTimeSelection) {
            mTvGenderChangeWarning.setVisibility(View.INVISIBLE);
        }
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, changeGender falls back to the server request.
        mListener = null;
    }

    /**
     * dismiss can throw IllegalStateException, for example once the host has saved its state; the
     * exception is swallowed, and the preference write after dismiss is then skipped.
     */
    void closeDialog() {
        try {
            dismiss();
            VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean("showGenderSelector", false);

        } catch (IllegalStateException ignore) {
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    void changeGender() {
        Log.d("changeGender", "changeGender: is called");
        if (mListener != null) {
            // Female maps to 1 and anything else, including no pick at all, maps to 0.
            mListener.onGenderSelected(selectedGenderId == R.id.iv_female_gender_selection ? 1 : 0);
        } else {
            String paramsGender = selectedGenderId == R.id.iv_female_gender_selection ? "1" : "0";
            Map<String,String> params = new HashMap<>(1);
            params.put("gender",paramsGender);
            // The response body is ignored and no error listener is passed; closeDialog below runs
            // at once, without waiting for the request.
            VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST,
                    "socialconnect/update_gender",
                    params,
                    new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response, boolean noMoreData, boolean isCache) {

                        }
                    });

        }
        closeDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resets the static flag on every dismissal, whichever path closed the dialog.
        isDialogVisible = false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_button:
                if (isGenderChanged()) {
                    changeGender();
                } else {
                    closeDialog();
                }
                break;
        }
    }

    /**
     * Returns false only for the pairs mGender 0 with male picked and mGender 1 with female
     * picked. Any other combination counts as a change; with no image tapped selectedGenderId is
     * 0, so the result is true and changeGender reports 0.
     */
    private boolean isGenderChanged() {
        if (mGender == 0 && selectedGenderId == R.id.iv_male_gender_selection
                || mGender == 1 && selectedGenderId == R.id.iv_female_gender_selection) {
            return false;
        }
        return true;
    }

    /**
     * A listener set here lasts only until onDetach clears it.
     */
    public void setListener(GenderSelectorDialogListener listener) {
        mListener = listener;
    }

    private GenderSelectorDialogListener mListener;

    /**
     * onGenderSelected receives 1 for a female pick and 0 otherwise.
     */
    public interface GenderSelectorDialogListener {
        void onGenderSelected(int gender);
    }
}
