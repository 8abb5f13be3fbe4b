// Stand-in for the MoPub SDK (com.mopub): no ad ever fills and nothing goes to the network.
package com.mopub.nativeads;

/**
 * Ids of the views in an ad layout that show each asset of a static native ad.
 */
public class ViewBinder {

    final int mLayoutId;
    final int mTitleId;
    final int mTextId;
    final int mMainImageId;
    final int mIconImageId;
    final int mCallToActionId;
    final int mPrivacyInformationIconImageId;

    private ViewBinder(Builder builder) {
        mLayoutId = builder.mLayoutId;
        mTitleId = builder.mTitleId;
        mTextId = builder.mTextId;
        mMainImageId = builder.mMainImageId;
        mIconImageId = builder.mIconImageId;
        mCallToActionId = builder.mCallToActionId;
        mPrivacyInformationIconImageId = builder.mPrivacyInformationIconImageId;
    }

    /**
     * Builds a {@link ViewBinder}.
     */
    public static final class Builder {

        private final int mLayoutId;
        private int mTitleId;
        private int mTextId;
        private int mMainImageId;
        private int mIconImageId;
        private int mCallToActionId;
        private int mPrivacyInformationIconImageId;

        /**
         * Unlike MoPub's ViewBinder.Builder, this stub has no addExtra or addExtras, and the built
         * binder keeps no map of extra asset view ids; it carries only the layout id and the six
         * asset ids set below.
         */
        public Builder(int layoutId) {
            mLayoutId = layoutId;
        }

        public Builder titleId(int titleId) {
            mTitleId = titleId;
            return this;
        }

        public Builder textId(int textId) {
            mTextId = textId;
            return this;
        }

        public Builder mainImageId(int mainImageId) {
            mMainImageId = mainImageId;
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            mIconImageId = iconImageId;
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            mCallToActionId = callToActionId;
            return this;
        }

        public Builder privacyInformationIconImageId(int privacyInformationIconImageId) {
            mPrivacyInformationIconImageId = privacyInformationIconImageId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
