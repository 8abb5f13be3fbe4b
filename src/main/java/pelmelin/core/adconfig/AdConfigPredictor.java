/*
 * Writes an info line to the log for each list board that has a strategy and for each interstitial
 * path. predict walks the adBoards array and asks predictSlotCount how many slots the board's
 * strategy gives in SAMPLE_ITEM_COUNT items. It then walks interstitial.paths and reports each
 * path's frequency. A missing array or object skips its part of the report.
 */
package pelmelin.core.adconfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tells, for a valid configuration, how many native ad slots each list board makes in a list of
 * SAMPLE_ITEM_COUNT items and how often interstitial paths fire, so a configuration can be judged
 * before it is served.
 */
public class AdConfigPredictor {

    private static final int SAMPLE_ITEM_COUNT = 100;

    public void predict(JSONObject json, StringBuilder log) {
        JSONArray adBoards = json.optJSONArray("adBoards");
        for (int i = 0; adBoards != null && i < adBoards.length(); ++i) {
            JSONObject adBoard = adBoards.optJSONObject(i);
            JSONObject strategy = adBoard.optJSONObject("strategy");
            if (strategy != null) {
                log.append(AdConfigValidator.LOG_TYPE_INFO).append(adBoard.opt("adBoardAddress")).append(": ")
                        .append(predictSlotCount(strategy)).append(" ad slot(s) in ").append(SAMPLE_ITEM_COUNT)
                        .append(" items").append(AdConfigValidator.NEW_LINE);
            }
        }
        JSONObject interstitial = json.optJSONObject("interstitial");
        // A config with no interstitial object, or no paths array in it, reports no paths.
        JSONArray paths = interstitial == null ? null : interstitial.optJSONArray("paths");
        for (int i = 0; paths != null && i < paths.length(); ++i) {
            JSONObject path = paths.optJSONObject(i);
            // The frequency defaults to 1, which reports an interstitial on every navigation along
            // that path.
            log.append(AdConfigValidator.LOG_TYPE_INFO).append(path.optString("from")).append("->").append(path.optString("to"))
                    .append(": an interstitial every ").append(path.optInt("frequency", 1)).append(" navigation(s)")
                    .append(AdConfigValidator.NEW_LINE);
        }
    }

    private int predictSlotCount(JSONObject strategy) {
        switch (strategy.optString("strategyType")) {
            case "FREQUENCY": {
                // The frequency defaults to 10 and is raised to at least 1, so a zero value cannot
                // divide by zero.
                int frequency = Math.max(strategy.optInt("frequency", 10), 1);
                int offset = strategy.optInt("offset", 0);
                // Counts the positions offset, offset+frequency, and so on below 100. For example,
                // frequency 10 with offset 0 gives 99/10+1 = 10 slots, and offset 5 gives 94/10+1
                // = 10. An offset of 100 or more gives 0.
                return offset >= SAMPLE_ITEM_COUNT ? 0 : (SAMPLE_ITEM_COUNT - 1 - offset) / frequency + 1;
            }
            case "GRID_LINE": {
                int block = Math.max(strategy.optInt("columnCount", 2) * strategy.optInt("lineFrequency", 5), 1);
                // A slot is counted for every columnCount×lineFrequency items. The defaults give
                // 2×5 = 10, so 100/10 = 10 slots, and a product of zero or less is clamped to 1,
                // giving 100.
                return SAMPLE_ITEM_COUNT / block;
            }
            case "END":
                // Adds one slot at the end when 100 items reach minItemCount, so any minItemCount
                // up to 100 gives 1.
                return SAMPLE_ITEM_COUNT >= strategy.optInt("minItemCount", 1) ? 1 : 0;
            case "BOUNDARY":
                // The top and bottom slots each count unless set to false, so the result is 0 to
                // 2.
                return (strategy.optBoolean("top", true) ? 1 : 0) + (strategy.optBoolean("bottom", true) ? 1 : 0);
            default:
                // Any other or missing strategyType predicts no slots.
                return 0;
        }
    }
}
