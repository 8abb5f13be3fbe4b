/*
 * Loads one user's gift history once per created view and shows it as a grid of tiles, each with
 * an image and a count. The response listener rebuilds mItems, which the adapter reads directly,
 * and then calls showResult to end the loading state. Both the response and error listeners act
 * only while mAdapter is set: onCreateView sets it before sending the request, and onDestroyView
 * clears it. A late answer therefore never touches views that are gone.
 */
package com.obvaria.gift;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaDialogFragment;
import com.obvaria.model.GiftHistoryItem;
import com.obvaria.model.builder.GiftHistoryItemBuilder;
import com.obvaria.social.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.view.NetworkImageView;

/**
 * The gifts a user has received, one tile per kind of gift with how many arrived, loaded from
 * gift/history/{userId}.
 */
public class GiftHistoryDialog extends ObvaRiaDialogFragment {

    private static final String TAG = "GiftHistoryDialog";
    private static final String DIALOG_TAG = "GiftHistoryDialog";

    private static final String ARG_USER_ID = "userId";
    private static final String URL_HISTORY = "gift/history/";

    /**
     * Turns each JSON entry of the response's items array into a GiftHistoryItem.
     */
    private final GiftHistoryItemBuilder mBuilder = new GiftHistoryItemBuilder();
    /**
     * Shared by the response listener, which fills it, and the adapter, which reads it by
     * position, so it must change only on the main thread before notifyDataSetChanged.
     */
    private final List<GiftHistoryItem> mItems = new ArrayList<>();

    private String mUserId;
    private View mPbLoading;
    private TextView mTvEmpty;
    private RecyclerView mRvHistory;
    private GiftHistoryAdapter mAdapter;

    /**
     * The fromCache and isFinal flags are ignored: every response replaces the whole list, so a
     * cached answer followed by a fresh one leaves only the fresh items.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mHistoryCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            // A null adapter means the view was destroyed, so the views showResult touches no
            // longer exist.
            if (mAdapter == null) {
                return;
            }
            mItems.clear();
            JSONArray items = response.optJSONArray("items");
            if (items != null) {
                // Entries that are not JSON objects are skipped, so items [object, 5, object]
                // gives two tiles.
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        mItems.add(mBuilder.build(item));
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // optString gives an empty string when flash is absent, which showResult treats like
            // null and replaces with the default empty text.
            showResult(response.optString("flash"));
        }
    };

    /**
     * A failed request still ends the loading state, showing the connection message in the
     * empty-text view whenever no items have been loaded.
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (mAdapter != null) {
                showResult(getString(R.string.Error_check_internet_connection));
            }
        }
    };

    public static void showDialog(FragmentManager fragmentManager, String userId) {
        GiftHistoryDialog dialog = new GiftHistoryDialog();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        dialog.setArguments(args);
        // show can throw IllegalStateException once the manager's state has been saved; the
        // fallback adds the dialog with commitAllowingStateLoss so it still appears.
        try {
            dialog.show(fragmentManager, DIALOG_TAG);
        } catch (IllegalStateException e) {
            fragmentManager.beginTransaction().add(dialog, DIALOG_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUserId = getArguments().getString(ARG_USER_ID);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog's content is set, which is why it
        // happens here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift_history, container, false);
        mPbLoading = view.findViewById(R.id.pb_loading);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty_gifts);
        mRvHistory = (RecyclerView) view.findViewById(R.id.rv_gift_history);
        // The history grid uses the picker's column count, so both grids line up the same way.
        mRvHistory.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.gift_picker_column_count)));
        mAdapter = new GiftHistoryAdapter();
        mRvHistory.setAdapter(mAdapter);

        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The spinner shows and the empty text hides until showResult runs for this request; each
        // new view sends its own request, so a recreated view fetches the history again.
        mPbLoading.setVisibility(View.VISIBLE);
        mTvEmpty.setVisibility(View.GONE);
        sendVolleyRequestToServer(Request.Method.GET, URL_HISTORY + mUserId, null, mHistoryCallback, false, mErrorListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the views go, so a response that arrives later is dropped by the null
        // checks in both listeners.
        mAdapter = null;
        super.onDestroyView();
    }

    /**
     * Ends the loading state; an empty history shows the server's message, or the default one.
     */
    private void showResult(String message) {
        mPbLoading.setVisibility(View.GONE);
        if (mItems.isEmpty()) {
            // For example, a missing flash with no items shows the default empty-history string,
            // while flash "No gifts yet" would show that text instead.
            mTvEmpty.setText(message == null || message.isEmpty() ? getString(R.string.gift_history_empty) : message);
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    private class GiftHistoryAdapter extends RecyclerView.Adapter<GiftHistoryViewHolder> {

        @Override
        public GiftHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_history, parent, false);
            return new GiftHistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GiftHistoryViewHolder holder, int position) {
            // Positions index mItems directly, so getItemCount and this lookup stay consistent
            // only because the list changes just before notifyDataSetChanged.
            GiftHistoryItem item = mItems.get(position);
            holder.mNivGift.setDefaultImageResId(R.drawable.ic_gift_placeholder);
            holder.mNivGift.setImageUrl(item.getImageUrl(), VLCoreApplication.getInstance().getImageLoader());
            holder.mTvCount.setText(getString(R.string.gift_count, item.getCount()));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    static class GiftHistoryViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView mNivGift;
        final TextView mTvCount;

        GiftHistoryViewHolder(View itemView) {
            super(itemView);
            mNivGift = (NetworkImageView) itemView.findViewById(R.id.niv_gift);
            mTvCount = (TextView) itemView.findViewById(R.id.tv_gift_count);
        }
    }
}
