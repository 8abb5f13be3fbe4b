package pelmelin.core.warehouse.model;

import org.json.JSONObject;

/**
 * A photo of the user's Facebook or Instagram account offered for import. The thumbnail is shown
 * in the grid; the source is the full photo the server imports.
 */
public class SocialPhotoItem {

    private final String mId;
    private final String mThumbnail;
    private final String mSource;
    private boolean mSelected;

    public SocialPhotoItem(JSONObject json) {
        mId = json.optString("id");
        mThumbnail = json.optString("thumbnail");
        mSource = json.optString("source");
    }

    public String getId() {
        return mId;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public String getSource() {
        return mSource;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
