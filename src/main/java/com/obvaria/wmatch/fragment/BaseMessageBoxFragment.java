/*
 * Shared base for paginated message-box list screens: each instance reads a mode integer from its
 * arguments and uses it to obtain a matching message warehouse from the application's factory.
 * Empty-state icon, text and a button that opens the meet-new-friends screen are fixed here, and a
 * confirmation dialog deletes one conversation through the same warehouse. onExtractArguments has
 * to run before the first getWarehouse call, because the warehouse is created once from whatever
 * mMode holds at that moment.
 */
package com.obvaria.wmatch.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.model.MessageBoxItem;
import com.obvaria.social.R;
import com.obvaria.wmatch.activity.MeetNewFriendsActivity;

import pelmelin.core.warehouse.MessageBoxWarehouse;

public abstract class BaseMessageBoxFragment extends ObvaRiaRecyclerViewPaginatedFragment {
    protected static final String MODE_PARAM = "mode";

    /**
     * Selects which message-box warehouse the factory returns; it is only read when the warehouse
     * is first created.
     */
    protected int mMode;
    private MessageBoxWarehouse<MessageBoxItem> mWarehouse;

    @Override
    protected void onExtractArguments(Bundle extras) {
        super.onExtractArguments(extras);
        Bundle arguments = getArguments();
        // Reads from getArguments rather than the passed extras; if the key is absent getInt
        // yields 0.
        mMode = arguments.getInt(MODE_PARAM);
    }

    @Override
    protected int getEmptyButtonTextId() {
        return R.string.meet_new_friends;
    }

    @Override
    protected void onEmptyButtonClick() {
        Intent intent = new Intent(getActivity(), MeetNewFriendsActivity.class);
        // CLEAR_TOP clears activities above an existing meet-new-friends instance in the task
        // instead of stacking on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public MessageBoxWarehouse<MessageBoxItem> getWarehouse() {
        // Created lazily and cached, so changing mMode afterwards does not switch warehouses.
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getMessageBoxWarehouseFactory().getInstance(getContext(), mMode);
        }
        return mWarehouse;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.empty_screen_message;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.empty_screen_message_box;
    }

    public void displayRemoveMessageDialog(final String conversationId) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; the negative button shares this listener and
                // lands in default.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        getWarehouse().deleteSingleMessage(conversationId);
                        break;

                    default:
                        break;
                }
            }
        };

        new ObvaRiaDialogBuilder(getActivity()).setTitle(
                getString(R.string.delete_message) + "?")
                .setMessage(R.string.delete_message_confirmation)
                .setPositiveButton(R.string.yes, onClickListener).setNegativeButton(R.string.no,
                onClickListener).show();
    }
}
