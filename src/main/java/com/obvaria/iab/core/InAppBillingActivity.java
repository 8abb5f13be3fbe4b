package com.obvaria.iab.core;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.iab.ObvaRiaInAppBillingModel;
import com.obvaria.social.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.advertisement.nativead.strategy.AdStrategy;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.PublishedMarketOptions;
import pelmelin.core.warehouse.base.Warehouse;

/**
 * Base screen that lists purchasable items from the warehouse's ad board strategy and lets the
 * user pick one and buy it. Subclasses supply layouts, colors and item views through the abstract
 * getters. It also implements the warehouse listener, click handling for the buy and cancel
 * buttons, and page callbacks for an optional auto-swiping pager.
 */
public abstract class InAppBillingActivity extends ObvaRiaActivity implements InAppBillingWarehouse.Listener, View
        .OnClickListener, ViewPager.OnPageChangeListener {

	protected LinearLayout mItemHolder;
	protected LinearLayout mLayoutHolder;
	protected RelativeLayout mPagerHolder;
	protected TextView mCancelButton;
	private ViewPager mViewPager;
	private ProgressBar mProgressBar;
	private RadioGroup mRadioGroup;
	/**
	 * One radio button per pager page, in page order; onPageSelected checks the entry at the page
	 * index.
	 */
	private ArrayList<RadioButton> mPagerIndicators = new ArrayList<>();
	/**
	 * Moves the pager one page forward and then reposts itself, so it runs once every 4000 ms
	 * until its callbacks are removed.
	 */
	private Runnable mPagerSwipeRunnable;
	private Handler mPagerSwipeHandler;
	private TextView mBuyButton;
	private TextView mHeader;
	private TextView mButtonHintText;
	/**
	 * Holder of the currently chosen item, or null before any selection; onBuyButtonClicked reads
	 * its position.
	 */
	private ItemViewHolder selected;
	/**
	 * Set only after the first successful layout build, so later refreshes skip rebuilding and
	 * call onLayoutRefreshed instead.
	 */
	private boolean initialized;
	/**
	 * Set when the feedback dialog has been shown, so a second back press proceeds normally and
	 * dismissing that dialog finishes the activity.
	 */
	private boolean mFeedbackDialogShown;
	private TextView mTvSubsInfo;

	/**
	 * @return True if the app is published on Google Play.
	 */
	public static boolean shouldStart() {
		// Returns true only for the Google Play market; every other published market returns
		// false.
		if (PublishedMarketOptions.getPublishedMarket() == PublishedMarketOptions.PublishMarket.GOOGLEPLAY) {
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dismissing any dialog shown through the JSON inflater interceptor routes into
		// onJSONDialogDismissed.
		mJSONInflaterInterceptor.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onJSONDialogDismissed(dialog);
			}
		});
		setContentView(getActivityLayoutId());
		// Stops a touch outside the window from finishing the activity, so it closes only by back,
		// cancel, success or error paths.
		setFinishOnTouchOutside(false);
		// Views that are not in a subclass layout come back null; header, subscription info, hint
		// text, radio group and pager are null-checked before use for that reason.
		mItemHolder = (LinearLayout) findViewById(R.id.ll_item_holder);
		mViewPager = (ViewPager) findViewById(R.id.vp_pager);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_progress_bar);
		mLayoutHolder = (LinearLayout) findViewById(R.id.ll_root);
		mBuyButton = (TextView) findViewById(R.id.tv_buy_button);
		mCancelButton = (TextView) findViewById(R.id.tv_cancel_button);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mPagerHolder = (RelativeLayout) findViewById(R.id.rl_pager_holder);
		mHeader = (TextView) findViewById(R.id.tv_header);
		mTvSubsInfo = (TextView) findViewById(R.id.tv_subs_info);
		mButtonHintText = (TextView) findViewById(R.id.tv_buy_button_hint);
		mCancelButton.setOnClickListener(this);
		mBuyButton.setOnClickListener(this);
		mBuyButton.setText(getPositiveButtonDefaultText());
		VLEventLogger.onContentView(getContentType());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases this screen's hold on the warehouse, using this activity's reference code.
		getWarehouse().selfDestruct(getWarehouseReferenceCode());
		if (mPagerSwipeHandler != null) {
			// Removes the pending auto-swipe post so the runnable stops rescheduling itself once
			// the activity is destroyed.
			mPagerSwipeHandler.removeCallbacks(mPagerSwipeRunnable);
		}
	}

	@Override
	public void onBackPressed() {
		// On the first back press, if the warehouse has a feedback dialog, that dialog is shown
		// instead of leaving; the flag keeps this to one time per activity.
		if (!mFeedbackDialogShown && getWarehouse().getFeedbackJSONDialog() != null) {
			mFeedbackDialogShown = true;
			mJSONInflaterInterceptor.show(getWarehouse().getFeedbackJSONDialog());
            return;
		}
		super.onBackPressed();
	}

	@Override
	public StaticAdBoardAddress getAdBoardAddress() {
		return StaticAdBoardAddress.EXCLUDE;
	}

	@Override
	public void onSuccess(String message) {
		ContextUtils.showToast(this, message);
		// Reports RESULT_OK to the caller before finishing, after toasting the success message.
		setResult(RESULT_OK);
		finish();
	}

	public abstract int getActivityLayoutId();

	public abstract int getRadioButtonLayout();

	public abstract int getInappItemLayoutId();

	public abstract int getBackgroundInappItemEmpty();

	public abstract int getBackgroundInappItemFilled();

	public abstract int getSelectedItemColor();

	public abstract int getDeselectedItemColor();

	public abstract int getPositiveButtonDefaultText();

	@Override
	public abstract InAppBillingWarehouse getWarehouse();

	public abstract Object instantiatePagerItem(ViewGroup container, int position);

	public abstract void onLayoutInitialized();

	public abstract void onLayoutRefreshed();

	public abstract ItemViewHolder createInappItem(View root, int position, int count, boolean highlighted);

	public abstract String getContentType();

	/**
	 * Builds the hint under the buy button for the item at this strategy position. For an
	 * introductory item, currency plus amount formatted with Locale.ENGLISH and two decimals (for
	 * example currency "$" and 4.5 give "$4.50") fill the item's hint format string, introductory
	 * price first and full price second. Items without an introductory offer hide the hint.
	 */
	public void setupHintText(int position) {
		ObvaRiaInAppBillingModel selectedItem = (ObvaRiaInAppBillingModel) getWarehouse().getAdBoard()
				.getStrategy().getItemAtPosition(position);
		if (mButtonHintText != null) {
			if (selectedItem.isIntroductory()) {
				String priceAmountText = selectedItem.getPriceCurrency() + String.format(Locale.ENGLISH, "%.2f", selectedItem
						.getPriceAmount());
				String introductoryPriceText = selectedItem.getPriceCurrency() + String.format(Locale.ENGLISH, "%.2f",
						selectedItem.getIntroductoryPrice());
				mButtonHintText.setText(String.format(selectedItem.getButtonHintText(), introductoryPriceText,
						priceAmountText));
			}

			mButtonHintText.setVisibility(selectedItem.isIntroductory() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDataRefreshed(Warehouse warehouse) {
		super.onDataRefreshed(warehouse);
		// The item list is built once; every later refresh only notifies the subclass.
		if (!initialized) {
			hideLoading();
			setLayoutTexts();
			mItemHolder.removeAllViews();
			try {
				AdStrategy adStrategy = getWarehouse().getAdBoard().getStrategy();
				// Weight sum is at least 3, so with two items it stays 3 rather than 2; with five
				// items it becomes 5. How much width each item takes depends on the weights in the
				// item layout.
				mItemHolder.setWeightSum(Math.max(3, adStrategy.getCount()));
				if (adStrategy.getCount() == 0) {
					// An empty strategy shows the empty message but still goes on to set up the
					// pager and call onLayoutInitialized.
					showEmptyScreen();
				}
				boolean highlightedEnabled = highlightedLayoutEnabled();
				// Per item: inflate without attaching, let the subclass build its holder, tag the
				// view with it, wire clicks to selectItem, set margins, preselect without
				// animation if the model is marked selected, then hand the view to locateItem,
				// which adds it to the holder.
				for (int j = 0; j < adStrategy.getCount(); j++) {
					final View root = LayoutInflater.from(InAppBillingActivity.this).inflate(getInappItemLayoutId(),
							mItemHolder, false);
					final ItemViewHolder itemHolder = createInappItem(root, j, adStrategy.getCount(),
							highlightedEnabled);
					root.setTag(itemHolder);
					ObvaRiaInAppBillingModel model = (ObvaRiaInAppBillingModel) getWarehouse().getAdBoard()
							.getStrategy().getItemAtPosition(j);
					final int position = j;
					root.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectItem(itemHolder, position, true);
						}
					});
					setInAppItemLayout(root, j, adStrategy.getCount());
					if (model.isSelected()) {
						selectItem(itemHolder, j, false);
					}
					locateItem(root, j, adStrategy.getCount());
				}
				initViewPager();
				onLayoutInitialized();
				initialized = true;
			} catch (Exception e) {
				ContextUtils.showToast(this, getString(R.string.Error_error_occured) + " " + getString(R.string
						.checkBackAgainLater));
				finish();
			}
		} else {
			onLayoutRefreshed();
		}
	}

	protected void onJSONDialogDismissed(DialogInterface dialog) {
		// Finishes only when the activity is still available and the feedback dialog was the one
		// shown via the back press flow.
		if (!isUnavailable()) {
			if (mFeedbackDialogShown) {
				finish();
			}
		}
	}


	public void onBuyButtonClicked() {
		try {
			// With no selection the click does nothing; a failure while starting the purchase
			// shows a generic error and closes the screen.
			if (selected != null) {
				getWarehouse().purchase(this, selected.position);
			}
		} catch (Exception ex) {
			ContextUtils.showToast(this, getString(R.string.Error_error_occured) + " " + getString(R.string
					.checkBackAgainLater));
			finish();
		}
	}

	@Override
	public void onError(String errorMessage) {
		// An empty message falls back to the generic error text; unlike the other error paths the
		// activity stays open.
		ContextUtils.showToast(this, TextUtils.isEmpty(errorMessage) ? getString(R.string.Error_error_occured) + " " +
				getString(R.string.checkBackAgainLater) : errorMessage);
	}

	private void hideLoading() {
		mProgressBar.setVisibility(View.GONE);
		mLayoutHolder.setVisibility(View.VISIBLE);
	}

	private void setLayoutTexts() {
		mCancelButton.setText(getWarehouse().getNegativeButtonText());
		// The header is made visible only when the warehouse supplies non-empty text.
		if (mHeader != null && !TextUtils.isEmpty(getWarehouse().getPageHeader())) {
			mHeader.setText(getWarehouse().getPageHeader());
			mHeader.setVisibility(View.VISIBLE);
		}
		if (mTvSubsInfo != null) {
			mTvSubsInfo.setText(getWarehouse().getSubscriptonInfoText());
			// setupTermsAndPrivacyString replaces this movement method with LinkMovementMethod so
			// the spans become clickable.
			mTvSubsInfo.setMovementMethod(new ScrollingMovementMethod());
			setupTermsAndPrivacyString(mTvSubsInfo);
		}
	}

	/**
	 * Turns the localized terms and privacy phrases inside the text view into underlined links
	 * that open a browser view. The ":terms" and ":privacy" placeholders are replaced only when
	 * both appear.
	 */
	protected void setupTermsAndPrivacyString(TextView textView) {
		String subscriptionInfo = "" + textView.getText();
		String termsText = getResources().getString(R.string.terms_of_service);
		String privacyText = getResources().getString(R.string.privacy_policy);
		if (subscriptionInfo.contains(":terms") && subscriptionInfo.contains(":privacy")) {
			subscriptionInfo = subscriptionInfo.replace(":terms", termsText).replace(":privacy", privacyText);
		}

		int termsStart = 0, termsEnd = 0;
		// The localized phrase is used as a regex pattern; the loop keeps the bounds of the last
		// match, and with no match both bounds stay 0.
		Pattern pattern = Pattern.compile(termsText);
		Matcher matcher = pattern.matcher(subscriptionInfo);
		while (matcher.find()) {
			termsStart = matcher.start();
			termsEnd = matcher.end();
		}

		int privacyStart = 0, privacyEnd = 0;
		pattern = Pattern.compile(privacyText);
		matcher = pattern.matcher(subscriptionInfo);
		while (matcher.find()) {
			privacyStart = matcher.start();
			privacyEnd = matcher.end();
		}

		SpannableString spannableString = new SpannableString(subscriptionInfo);
		ClickableSpan termsSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				final Uri url = Uri.parse("https://app.example/home/terms_of_service/");
				final Intent intent = new Intent(Intent.ACTION_VIEW, url);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(true);
			}
		};

		ClickableSpan privacySpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				final Uri url = Uri.parse("https://app.example/home/privacy_policy");
				final Intent intent = new Intent(Intent.ACTION_VIEW, url);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(true);
			}
		};
		spannableString.setSpan(termsSpan, termsStart, termsEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(privacySpan, privacyStart, privacyEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// Transparent highlight stops the link text from being tinted while it is tapped.
		textView.setHighlightColor(Color.TRANSPARENT);
	}

	private void showEmptyScreen() {
		LinearLayout.LayoutParams paramsEmptyList = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int defaultPadding = (int) getResources().getDimension(R.dimen.fixed_padding_large);
		paramsEmptyList.setMargins(defaultPadding, 0, defaultPadding, 0);
		// Start and end margins are also set on API 17 and newer so the horizontal margins follow
		// layout direction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			paramsEmptyList.setMarginStart(defaultPadding);
			paramsEmptyList.setMarginEnd(defaultPadding);
		}
		TextView errorText = new TextView(this);
		TextViewCompat.setTextAppearance(errorText, R.style.EmptyContentText);
		errorText.setText(R.string.empty_list_item_for_purchase);
		errorText.setLayoutParams(paramsEmptyList);
		errorText.setGravity(Gravity.CENTER);
		mItemHolder.addView(errorText);
		// INVISIBLE rather than GONE keeps the buy button's space in the layout while nothing can
		// be bought.
		mBuyButton.setVisibility(View.INVISIBLE);
		mCancelButton.setVisibility(View.VISIBLE);
		mCancelButton.setText(R.string.cancel);
	}

	/**
	 * Returns true as soon as any item is highlighted; the result is passed to every
	 * createInappItem call.
	 */
	protected boolean highlightedLayoutEnabled() {
		AdStrategy adStrategy = getWarehouse().getAdBoard().getStrategy();
		for (int j = 0; j < adStrategy.getCount(); j++) {
			ObvaRiaInAppBillingModel model = (ObvaRiaInAppBillingModel) adStrategy.getItemAtPosition(j);
			if (model.isHighlighted()) {
				return true;
			}
		}
		return false;
	}

	private void initViewPager() {
		if (mRadioGroup != null) {
			mRadioGroup.removeAllViews();
		}
		mPagerIndicators.clear();
		// The pager is set up only when the warehouse has pager items; with none the pager is
		// hidden and no auto-swipe starts.
		final int count = getWarehouse().getPagerItems().size();
		if (mViewPager != null) {
			if (count > 0) {
				ViewPagerAdapter adapter = new ViewPagerAdapter();
				// Offscreen limit equal to the page count keeps every page instantiated instead of
				// recreating them while swiping.
				mViewPager.setOffscreenPageLimit(count);
				mViewPager.setAdapter(adapter);
				mViewPager.addOnPageChangeListener(this);
				mViewPager.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch on the pager stops auto-swiping; nothing reposts it
						// afterwards, so manual interaction ends the rotation.
						mPagerSwipeHandler.removeCallbacks(mPagerSwipeRunnable);
						return false;
					}
				});
				if (mRadioGroup != null) {
					for (int j = 0; j < count; j++) {
						RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(getRadioButtonLayout(),
								mRadioGroup, false);
						mRadioGroup.addView(rb);
						mPagerIndicators.add(rb);
					}

				}
				mViewPager.setCurrentItem(0);
				// Called directly because setting item 0 on a fresh pager does not necessarily
				// fire the listener, and the first indicator must be checked.
				onPageSelected(0);

				// The handler and runnable are created once, so the auto-swipe is scheduled at
				// most one time.
				if (mPagerSwipeHandler == null) {
					mPagerSwipeHandler = new Handler();
					mPagerSwipeRunnable = new Runnable() {
						@Override
						public void run() {
							int currentPager = mViewPager.getCurrentItem();
							// Wraps around: with 3 pages, page 2 moves to page 0.
							int nextPager = (currentPager + 1) % count;
							mViewPager.setCurrentItem(nextPager);
							mPagerSwipeHandler.postDelayed(mPagerSwipeRunnable, 4000);
						}
					};
					mPagerSwipeHandler.postDelayed(mPagerSwipeRunnable, 4000);
				}
			} else {
				mViewPager.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Gives the first item the first-item dimension on its leading side and the last item the same
	 * dimension on its trailing side, with the middle dimension elsewhere. With a single item both
	 * sides use the first-item dimension. Views whose layout params lack margins are left
	 * untouched.
	 */
	protected void setInAppItemLayout(View root, int position, int count) {
		if (root.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
			params.setMargins((int) getResources().getDimension(position == 0 ? R.dimen.boost_item_margin_first : R
							.dimen.boost_item_margin_middle),
					(int) getResources().getDimension(R.dimen.boost_item_margin_vertical),
					(int) getResources().getDimension(position == (count - 1) ? R.dimen
									.boost_item_margin_first : R.dimen.boost_item_margin_middle),
					(int) getResources().getDimension(R.dimen.boost_item_margin_vertical));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				params.setMarginStart((int) getResources().getDimension(position == 0 ? R.dimen
								.boost_item_margin_first :
								R.dimen.boost_item_margin_middle));
				params.setMarginEnd((int) getResources().getDimension(position == (count - 1) ? R.dimen
						.boost_item_margin_first :
						R.dimen.boost_item_margin_middle));
			}
			// Requests a new layout pass so the changed margins take effect.
			root.requestLayout();
		}
	}

	/**
	 * Default placement appends the item to the holder; subclasses can override to place items
	 * elsewhere.
	 */
	protected void locateItem(View root, int position, int totalCount) {
		mItemHolder.addView(root);
	}

	protected void drawBackground(ItemViewHolder itemViewHolder) {
		itemViewHolder.vContentHolder.setBackgroundResource(0);
	}

	protected void drawDiscount(ItemViewHolder itemViewHolder, String discountText) {
		itemViewHolder.tvDiscount.setText(discountText);
		// Discount starts fully transparent; selectItem raises alpha to 1 when the item is chosen
		// and its discount text is not empty.
		itemViewHolder.tvDiscount.setAlpha(0f);
	}

	protected void hideDiscount(ItemViewHolder itemViewHolder) {
		itemViewHolder.tvDiscount.setVisibility(View.GONE);
	}

	protected void drawText1(ItemViewHolder itemViewHolder, String layoutText) {
		itemViewHolder.tvText1.setText(layoutText);
	}

	protected void drawText2(ItemViewHolder itemViewHolder, String layoutText) {
		if (itemViewHolder.tvText2 != null) {
			itemViewHolder.tvText2.setText(layoutText);
		}
	}

	/**
	 * Joins price and unit with a slash, for example "$1.99" and "week" give "$1.99/week". An
	 * empty unit gives just the price, and in landscape with more than 3 items the unit is always
	 * dropped.
	 */
	protected void drawPrice(ItemViewHolder itemViewHolder, String pricePerItem, String pricePerUnit, int
			totalItemCount) {
		String separator = TextUtils.isEmpty(pricePerUnit) ? "" : "/";
		String suffix = pricePerUnit;
		if (totalItemCount > 3 && getResources().getConfiguration().orientation == Configuration
				.ORIENTATION_LANDSCAPE) {
			separator = "";
			suffix = "";
		}
		itemViewHolder.tvPrice.setText(pricePerItem + separator + suffix);
	}

	protected void drawText3(ItemViewHolder itemViewHolder, String layoutText) {
		itemViewHolder.tvText3.setText(layoutText);
	}

	/**
	 * Returns false and changes nothing when the given holder is already selected. Otherwise the
	 * previous selection is cleared, the hint is rebuilt for this position, and the buy button
	 * takes the item's call-to-action text.
	 */
	protected boolean selectItem(ItemViewHolder item, int position, boolean isAnimationEnabled) {
		if (selected != item) {
			deselectItem(selected, position, isAnimationEnabled);
			setupHintText(position);
			this.selected = item;
			mBuyButton.setText(item.callToAction);
			item.vContentHolder.setBackgroundResource(getBackgroundInappItemFilled());
			// An item without discount text gets no filled background and keeps its discount
			// hidden.
			if (TextUtils.isEmpty(item.tvDiscount.getText().toString())) {
				item.vContentHolder.setBackgroundResource(0);
				item.tvDiscount.setAlpha(0f);
			} else {
				item.tvDiscount.setAlpha(1f);
			}

			item.vTextHolder.setBackgroundResource(getBackgroundInappItemEmpty());
			if (isAnimationEnabled) {
				// Animated path is used for user clicks; the initial preselect sets colors
				// directly.
				scaleAnimation(item, item.root);
				textColorSelectedAnimation(item.tvText1);
				if (item.tvText2 != null) {
					textColorSelectedAnimation(item.tvText2);
				}
				textColorSelectedAnimation(item.tvPrice);
			} else {
				// A color id of 0 from getSelectedItemColor means text colors are left unchanged.
				if (getSelectedItemColor() != 0) {
					item.tvText1.setTextColor(ContextCompat.getColor(this, getSelectedItemColor()));
					if (item.tvText2 != null) {
						item.tvText2.setTextColor(ContextCompat.getColor(this, getSelectedItemColor()));
					}
					item.tvPrice.setTextColor(ContextCompat.getColor(this, getSelectedItemColor()));
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Clears the selection field and restores the unselected backgrounds; the position argument is
	 * not read. Returns false for a null holder, which happens on the first selection.
	 */
	protected boolean deselectItem(ItemViewHolder item, int position, boolean isAnimationEnabled) {
		if (item != null) {
			this.selected = null;
			item.vContentHolder.setBackgroundResource(0);
			item.tvDiscount.setAlpha(0f);
			item.vTextHolder.setBackgroundResource(R.drawable.background_inapp_item);
			if (isAnimationEnabled) {
				textColorDeselectedAnimation(item.tvText1);
				if (item.tvText2 != null) {
					textColorDeselectedAnimation(item.tvText2);
				}
				textColorDeselectedAnimation(item.tvPrice);
			} else {
				if (getDeselectedItemColor() != 0) {
					item.tvText1.setTextColor(ContextCompat.getColor(this, getDeselectedItemColor()));
					if (item.tvText2 != null) {
						item.tvText2.setTextColor(ContextCompat.getColor(this, getDeselectedItemColor()));
					}
					item.tvPrice.setTextColor(ContextCompat.getColor(this, getDeselectedItemColor()));
				}
			}
			return true;
		}
		return false;
	}

	protected void textColorSelectedAnimation(TextView lastPrefix) {
		if (getSelectedItemColor() != 0) {
			textColorSelectedAnimation(lastPrefix, getSelectedItemColor());
		}
	}

	/**
	 * ArgbEvaluator interpolates each color channel separately; without it the packed int colors
	 * would be interpolated as plain numbers. The color change starts after a 50 ms delay and
	 * lasts 50 ms.
	 */
	protected void textColorSelectedAnimation(TextView lastPrefix, int selectedItemColor) {
		ObjectAnimator anim = ObjectAnimator.ofInt(lastPrefix, "textColor", lastPrefix.getCurrentTextColor(),
				ContextCompat.getColor(this, selectedItemColor));
		anim.setDuration(50);
		anim.setStartDelay(50);
		anim.setEvaluator(new ArgbEvaluator());
		anim.start();
	}

	protected void textColorDeselectedAnimation(TextView lastPrefix) {
		if (getDeselectedItemColor() != 0) {
			textColorDeselectedAnimation(lastPrefix, getDeselectedItemColor());
		}
	}

	/**
	 * Runs for 100 ms with no delay, from the view's current color to the resolved color.
	 */
	protected void textColorDeselectedAnimation(TextView lastPrefix, int color) {
		ObjectAnimator anim = ObjectAnimator.ofInt(lastPrefix, "textColor", lastPrefix.getCurrentTextColor(),
				ContextCompat.getColor(this, color));
		anim.setDuration(100);
		anim.setEvaluator(new ArgbEvaluator());
		anim.start();
	}

	protected void scaleAnimation(ItemViewHolder item, View root) {
		scaleAnimation(item, root, 1.2f);
	}

	/**
	 * Each axis grows from 1 to the scale in 100 ms and then reverses once, so the view is back at
	 * normal size after about 200 ms. A scale of 0 skips the animation.
	 */
	protected void scaleAnimation(ItemViewHolder item, View root, float scale) {
		if (scale != 0) {
			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(root, "scaleX", 1f, scale);
			scaleXAnimator.setDuration(100);
			scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
			scaleXAnimator.setRepeatCount(1);
			scaleXAnimator.setInterpolator(new AccelerateInterpolator());
			scaleXAnimator.start();

			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(root, "scaleY", 1f, scale);
			scaleYAnimator.setDuration(100);
			scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
			scaleYAnimator.setRepeatCount(1);
			scaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			scaleYAnimator.start();
		}
	}

	protected void fadeInAnimation(View target) {
		ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
		fadeInAnimator.setDuration(200);
		fadeInAnimator.start();
	}

	protected void fadeOutAnimation(View target) {
		ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
		fadeInAnimator.setDuration(50);
		fadeInAnimator.start();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Guards against positions with no indicator, for example when the layout has no radio
		// group and the list is empty.
		if (position < mPagerIndicators.size()) {
			mPagerIndicators.get(position).setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_buy_button:
				onBuyButtonClicked();
				break;
			case R.id.tv_cancel_button:
				// Cancel goes through onBackPressed, so it also triggers the one-time feedback
				// dialog.
				onBackPressed();
				break;
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return getWarehouse().getPagerItems().size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Requires instantiatePagerItem to return the same View it added to the container;
			// destroyItem relies on this when casting the object to a View.
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return InAppBillingActivity.this.instantiatePagerItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(((View) object));
		}
	}

	/**
	 * Holds the views of one item row looked up inside its root; subclasses create it in
	 * createInappItem. tvText2 may be absent, and callers check it for null before use.
	 */
	public class ItemViewHolder {
		View root;
		public String callToAction;
		/**
		 * Strategy position of the item; onBuyButtonClicked passes it to purchase.
		 */
		public int position;
		private View vContentHolder;
		public TextView tvDiscount;
		public TextView tvText1;
		private TextView tvText2;
		private TextView tvText3;
		public TextView tvPrice;
		private View vTextHolder;

		public ItemViewHolder(View root, String callToAction, int position) {
			this.root = root;
			this.callToAction = callToAction;
			this.position = position;
			this.vContentHolder = root.findViewById(R.id.ll_root);
			this.tvDiscount = (TextView) root.findViewById(R.id.tv_discount);
			this.tvText1 = (TextView) root.findViewById(R.id.tv_text1);
			this.tvText2 = (TextView) root.findViewById(R.id.tv_text2);
			this.tvText3 = (TextView) root.findViewById(R.id.tv_text3);
			this.tvPrice = (TextView) root.findViewById(R.id.tv_price);
			this.vTextHolder = root.findViewById(R.id.ll_text_holder);
		}
	}
}
