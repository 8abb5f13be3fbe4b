package com.obvaria.videochat;

import android.view.View;

import com.obvaria.social.R;
import com.obvaria.videochat.fragments.VideoChatRandomCallReadyFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Leaving a young call asks what went wrong; the chosen reason reports the other caller
 * to the server, and the other side sees this side go.
 */
public class InCallReportTest extends InCallTestBase {

    @Test
    public void exitSheetReportsTheOtherCaller() throws Exception {
        startCall("reportcaller", "reportcallee");
        callView().findViewById(R.id.iv_exit).performClick();
        View sheet = callView().findViewById(R.id.rl_report_dialog);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        waitFor(() -> mPeer.mOffline.contains(mMe.getInt("user_id")));

        sheet.findViewById(R.id.rl_nudity).performClick();
        sheet.findViewById(R.id.tv_report_continue).performClick();
        waitFor(() -> shown(mActivity) instanceof VideoChatRandomCallReadyFragment);
        List<JSONObject> reports = sServer.records("videochat_report");
        assertEquals(1, reports.size());
        assertEquals(mOther.getString("user_id"), reports.get(0).getString("userId"));
        assertEquals("1", reports.get(0).getString("reason"));
    }
}
