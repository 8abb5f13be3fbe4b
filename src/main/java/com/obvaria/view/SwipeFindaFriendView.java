/*
 * Draws a stack of profile cards that the user drags left or right to dislike or like. When no
 * cards are left, it draws an animated radar screen instead. MatchActivity hands in a bitmap array
 * and start index through updateBitmapArray, which sizes the cards; dispatchDraw then lays out the
 * default card position once and redraws every frame from shared position and animation fields.
 * onTouch and the like and dislike buttons write those fields. Each accepted swipe asks the
 * activity to like or dislike the user; only if that returns true does the card fly out and the
 * index advance. setActivity must be called before any drawing or touch reaches code that uses the
 * activity.
 */
package com.obvaria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvaria.social.R;
import com.obvaria.wmatch.activity.MatchActivity;

import java.util.concurrent.atomic.AtomicReferenceArray;

public class SwipeFindaFriendView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Card photos shared with the activity; null means there are no cards and dispatchDraw shows
     * the radar screen.
     */
    private AtomicReferenceArray<Bitmap> bitmapArray;
    /**
     * Index of the top card; it advances past maxBitmapIndex once the last card has flown out,
     * which also switches drawing to the radar screen.
     */
    private int currentBitmapIndex = 0;
    private int maxBitmapIndex = 0;

    /**
     * Radar layout values, computed once on each entry to the radar screen while onRadarScreen is
     * false.
     */
    private float radar_pos_x = 0;
    private float radar_pos_y = 0;
    private float radar_round_center = 0;
    private boolean onRadarScreen = false;
    private Matrix transform = new Matrix();
    private float angle = 0;
    /**
     * Signed horizontal offset of the card from its rest position, as a fraction of 75% of
     * defaultX; positive when the card is left of rest. It is clamped to [-1, 1] after the tilt
     * angle has been taken from it.
     */
    private float posDiff = 0;
    /**
     * Offset from the first touch point to the card centre, so the card keeps the spot where it
     * was grabbed under the finger.
     */
    private float startX = 0;
    private float startY = 0;
    private float currentX = 0;
    private float currentY = 0;
    /**
     * Rest position of the top card's centre, set by initializeDefaltCoordinates on the first card
     * frame.
     */
    private float defaultX = 0;
    private float defaultY = 0;
    private float touchX = 0;
    private float touchY = 0;
    /**
     * Largest distance the finger moved from the first touch, per axis; a release with both
     * summing under 5 counts as a tap.
     */
    private float touchMaxX = 0;
    private float touchMaxY = 0;
    /**
     * Set when the card is grabbed above its centre so the tilt turns the other way, which makes
     * the card pivot as if held at that point.
     */
    private boolean angleInvert = false;
    private boolean moving = false;
    private boolean isInitialized = false;
    private RelativeLayout likeButton = null;
    private RelativeLayout dislikeButton = null;
    private ImageButton infoButton = null;
    private LinearLayout buttonsLayout;
    private ImageView img_swipe_dislike = null;
    private ImageView img_swipe_like = null;
    /**
     * Start of the current snap-back, fly-out or radar animation; the draw code reads elapsed time
     * from it each frame.
     */
    private long animationStartTime = 0;
    private long animationDuration = 150;
    private boolean animating = false;
    /**
     * Set once a snap-back has passed one animationDuration; it zeroes the growth of the cards
     * behind while the card settles.
     */
    private boolean bouncing = false;
    /**
     * Set while the top card flies off screen; while it is set, touches and button clicks are
     * ignored.
     */
    private boolean animateToNextBitmap = false;
    /**
     * Per-millisecond speed of the snap-back, taken from the release offset divided by
     * animationDuration.
     */
    private float xPerAnim = 0;
    private float yPerAnim = 0;
    /**
     * Outer card size in pixels, copied from calculatedWidth and calculatedHeight; both are zeroed
     * when the array is cleared.
     */
    private int width;
    private int height;
    private int bottomTextHeight;
    private int calculatedWidth;
    private int calculatedHeight;
    private int paddingSmall;
    private int paddingSmallPhoto;
    private int paddingBig;
    private Bitmap userPhoto = null;
    private float userPhotoX = 0;
    private float userPhotoY = 0;
    private float userPhotoHeight = 0;
    /**
     * False after a new array arrives. The radar screen sees false, asks the activity for more
     * users once, then sets it back to true.
     */
    private boolean loadingMoreUser = true;

    private MatchActivity swipeFindaFriendActivity;

    // tutorial
    private Bitmap tutorialHand = null;
    private Bitmap tutorialDots = null;
    private Bitmap tutorialInfo = null;
    private boolean willShowTutorial = false;
    private long tutorialAnimStartTime = 0;
    private final long tutorialAnimDuration = 1000;
    private boolean finishedRadarAnimation;
    private String findingNewFriends = null;
    private String thereIsNoOneNew = null;
    private String checkBackAgainLater = null;
    private boolean noUserFound = false;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private float imageScale = 0;
    /**
     * Vertical offset handed out through getSwingOffset: the full view height when the card leaves
     * no room for the buttons, or else the bottom edge of a vertically centred card.
     */
    private int swingOffset = 0;

    private final Paint paint;
    private Bitmap yes, no, radar, radar_round, photo_icon;


    /**
     * Decodes again any shared bitmap that onDetachedFromWindow recycled and nulled, so a view
     * that is detached and attached again can still draw.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (yes == null) yes = BitmapFactory.decodeResource(getResources(), R.drawable.like_profile);
        if (no == null) no = BitmapFactory.decodeResource(getResources(), R.drawable.dislike_profile);
        if (radar == null) radar = BitmapFactory.decodeResource(getResources(), R.drawable.radar);
        if (radar_round == null) radar_round = BitmapFactory.decodeResource(getResources(), R.drawable.radar_round);
        if (photo_icon == null) photo_icon = BitmapFactory.decodeResource(getResources(), R.drawable.profile_photo);
        if (userPhoto == null) userPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.radar_icon);
    }

    /**
     * Recycles every decoded bitmap and drops the card array and the activity reference. After
     * this, drawing depends on onAttachedToWindow reloading the images.
     */
    protected void onDetachedFromWindow() {

        if (yes != null) {
            yes.recycle();
            yes = null;
        }
        if (no != null) {
            no.recycle();
            no = null;
        }
        if (radar != null) {
            radar.recycle();
            radar = null;
        }
        if (radar_round != null) {
            radar_round.recycle();
            radar_round = null;
        }
        if (photo_icon != null) {
            photo_icon.recycle();
            photo_icon = null;
        }
        if (userPhoto != null) {
            userPhoto.recycle();
            userPhoto = null;
        }
        if (tutorialHand != null) {
            tutorialHand.recycle();
            tutorialHand = null;
        }
        if (tutorialDots != null) {
            tutorialDots.recycle();
            tutorialDots = null;
        }
        if (tutorialInfo != null) {
            tutorialInfo.recycle();
            tutorialInfo = null;
        }

        bitmapArray = null;
        currentBitmapIndex = 0;
        maxBitmapIndex = 0;
        swipeFindaFriendActivity = null;

        dislikeButton.setOnClickListener(null);
        infoButton.setOnClickListener(null);

        super.onDetachedFromWindow();
    }

    public SwipeFindaFriendView(Context context) {
        this(context, null);

    }

    public SwipeFindaFriendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * The constructor decodes the images up front; onAttachedToWindow only decodes those that are
     * still null. The view registers itself as its own touch listener.
     */
    public SwipeFindaFriendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);

        yes = BitmapFactory.decodeResource(getResources(), R.drawable.like_profile);
        no = BitmapFactory.decodeResource(getResources(), R.drawable.dislike_profile);
        radar = BitmapFactory.decodeResource(getResources(), R.drawable.radar);
        radar_round = BitmapFactory.decodeResource(getResources(), R.drawable.radar_round);
        photo_icon = BitmapFactory.decodeResource(getResources(), R.drawable.profile_photo);
        userPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.radar_icon);

        findingNewFriends = getResources().getString(R.string.finding_new_friends);

        setOnTouchListener(this);
    }

    @Override
    protected void onFinishInflate() {
        // Looks up the child views by id, so the inflated layout must contain all six of them or
        // the listener setup below fails.
        likeButton = (RelativeLayout) findViewById(R.id.rel_swipe_like);
        dislikeButton = (RelativeLayout) findViewById(R.id.rel_swipe_dislike);
        infoButton = (ImageButton) findViewById(R.id.imgbtn_swipe_info);
        buttonsLayout = (LinearLayout) findViewById(R.id.rel_swipe_buttons);
        img_swipe_dislike = (ImageView) findViewById(R.id.img_swipe_dislike);
        img_swipe_like = (ImageView) findViewById(R.id.img_swipe_like);

        // Each button click is ignored during a fly-out or the tutorial. The swipe animation only
        // starts when the activity accepts the like.
        likeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (animateToNextBitmap) {
                    return;
                }

                if (willShowTutorial) {
                    return;
                }

                if (currentBitmapIndex <= maxBitmapIndex && bitmapArray != null) {
                    if (swipeFindaFriendActivity.likeUser(currentBitmapIndex)) {
                        likeCurrentUser();
                    }
                }
            }
        });

        dislikeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (animateToNextBitmap) {
                    return;
                }

                if (willShowTutorial) {
                    return;
                }

                if (currentBitmapIndex <= maxBitmapIndex && bitmapArray != null) {
                    if (swipeFindaFriendActivity.dislikeUser(currentBitmapIndex)) {
                        dislikeCurrentUser();
                    }
                }
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (animateToNextBitmap) {
                    return;
                }

                if (willShowTutorial) {
                    return;
                }

                if (currentBitmapIndex <= maxBitmapIndex && bitmapArray != null) {
                    // Open profile
                    swipeFindaFriendActivity.openProfile(currentBitmapIndex);
                }
            }

        });

        super.onFinishInflate();
    }

    /**
     * Starts the fly-out as if the card had been released 150 px right of rest. Because currentX
     * is then above defaultX, dispatchDraw moves it right each frame until it leaves the view.
     */
    public void likeCurrentUser() {
        startY = 0;
        startX = 0;
        touchX = defaultX + 150;
        touchY = defaultY;
        currentX = touchX;
        currentY = touchY;
        moving = false;
        animating = true;
        animateToNextBitmap = true;
        animationStartTime = System.currentTimeMillis();
        invalidate();
    }

    /**
     * Mirror of likeCurrentUser: the card starts 150 px left of rest, so dispatchDraw moves it to
     * the left.
     */
    public void dislikeCurrentUser() {
        startY = 0;
        startX = 0;
        touchX = defaultX - 150;
        touchY = defaultY;
        currentX = touchX;
        currentY = touchY;
        moving = false;
        animating = true;
        animateToNextBitmap = true;
        animationStartTime = System.currentTimeMillis();
        invalidate();
    }

    private static float getDegreesFromRadians(float p_radians) {
        return (float) (p_radians * 180d / Math.PI);
    }

    /**
     * Draws the radar shown while there are no cards. It ends with invalidate, so the view keeps
     * redrawing every frame until a card array arrives.
     */
    private void doDrawingRadarScreen(Canvas canvas) {

        //no user yet -> loadmore
        if (!loadingMoreUser) {
            swipeFindaFriendActivity.loadMore();
            loadingMoreUser = true;
        }

        // Runs once per entry to the radar screen. It hides the buttons and places the radar
        // centred horizontally, at 30% of the free vertical space. The user photo is sized to
        // 23.67% of the radar width and centred inside it.
        if (!onRadarScreen) {
            buttonsLayout.setVisibility(View.GONE);

            radar_round_center = radar.getWidth() / 2;

            radar_pos_x = Math.round(getWidth() / 2 - radar.getWidth() / 2);
            radar_pos_y = Math.round((getHeight() - radar.getHeight()) * 0.3d);

            userPhotoHeight = Math.round(radar.getWidth() * 0.2367f);
            userPhotoX = Math.round(getWidth() / 2 - userPhotoHeight / 2);
            userPhotoY = Math.round(radar_pos_y + (radar.getHeight() - userPhotoHeight) * 0.5f);

            // Sets the start up to one second in the past, so the sweep begins at a random angle
            // of up to 100 degrees.
            animationStartTime = System.currentTimeMillis() - (int) (Math.random() * 1000);
            onRadarScreen = true;

            invalidate();
        }

        long diff = System.currentTimeMillis() - animationStartTime;

        // animationStartTime lies in the past, so diff is zero or more and this flag is set on the
        // first radar frame.
        if (diff > -10) {
            finishedRadarAnimation = true;
        }

        if (!finishedRadarAnimation) {
            paint.setAlpha((int) (255 * diff / -10));

            transform.reset();
            paint.setAlpha((int) (200 * diff / -10));
            transform.postScale((2.0f - 1.0f * diff / -10), (2.0f - 1.0f * diff / -10));
            transform.postTranslate(radar_pos_x - (radar.getWidth() / 2) * (1.0f * (-10 - diff)) / -10, radar_pos_y - (radar.getHeight() / 2) * (1.0f * (-10 - diff)) / -10);
            canvas.drawBitmap(radar, transform, paint);
        } else {
            paint.setAlpha(255);
            transform.reset();
            transform.postTranslate(radar_pos_x, radar_pos_y);
            canvas.drawBitmap(radar, transform, paint);

            transform.reset();
            transform.postScale((userPhotoHeight / userPhoto.getWidth()), (userPhotoHeight / userPhoto.getHeight()));
            transform.postTranslate(userPhotoX, userPhotoY);
            canvas.drawBitmap(userPhoto, transform, paint);

            paint.setColor(Color.BLACK);
            paint.setTextSize(getResources().getDimension(R.dimen.login_text_size_text));
            paint.setTextAlign(Align.CENTER);

            // Two lines of text are shown when the activity has reported no users. Otherwise the
            // rotating sweep and the searching text are shown.
            if (noUserFound) {
                // Each pass multiplies the text size by 0.75 until both strings fit within the
                // view width minus 20 px.
                while (paint.measureText(thereIsNoOneNew) > getWidth() - 20 || paint.measureText(checkBackAgainLater) > getWidth() - 20) {
                    //Shrink text size if does not fit view
                    paint.setTextSize(paint.getTextSize() * .75f);
                }
                canvas.drawText(thereIsNoOneNew, getWidth() / 2, getHeight() - getWidth() * .25f, paint);
                canvas.drawText(checkBackAgainLater, getWidth() / 2, getHeight() - getWidth() * .15f, paint);
            } else {
                transform.reset();
                // diff % 3590 / 10 turns elapsed milliseconds into degrees from 0 to 359, so the
                // sweep makes one turn every 3.59 seconds around the radar centre.
                transform.postRotate(diff % 3590f / 10f, radar_round_center, radar_round_center);
                transform.postTranslate(radar_pos_x, radar_pos_y);
                canvas.drawBitmap(radar_round, transform, paint);

                while (paint.measureText(findingNewFriends) > getWidth() - 20) {
                    //Shrink text size if does not fit view
                    paint.setTextSize(paint.getTextSize() * .75f);
                }
                canvas.drawText(findingNewFriends, getWidth() / 2, getHeight() - getWidth() * .15f, paint);
            }
        }
        SwipeFindaFriendView.this.invalidate();
    }


    /**
     * Called on the first card frame after the radar. It shows the buttons again unless the
     * activity asked to hide them, and clears the flags so the next radar entry redoes its layout.
     */
    private void doneDrawingRadarScreen(Canvas canvas) {
        if (!this.swipeFindaFriendActivity.hideButtons) {
            buttonsLayout.setVisibility(View.VISIBLE);
        }
        onRadarScreen = false;
        finishedRadarAnimation = false;
    }

    /**
     * Plays one frame of the scripted tutorial and returns true once its 5000 ms script is over.
     * It moves the top card itself by writing currentX and currentY. The script is: 0 to 500 ms,
     * the hand slides in and presses; 500 to 1500, drag right to 1.5 times defaultX and up to 0.9
     * times defaultY; 1500 to 2000, back; 2000 to 3000, drag left to half of defaultX; 3000 to
     * 3500, back; 3500 to 5000, a tap and then the info icon.
     */
    public boolean showTutorial(Canvas canvas) {
        if (tutorialAnimStartTime == 0) {
            tutorialAnimStartTime = System.currentTimeMillis();
        }
        // -57 means: follow the current card position
        float tutorialX = -57, tutorialY = -57;
        boolean tutorialShowDot = true;
        float tutorialTouchScale = 1;
        boolean tutorialShowInfo = false;

        long tutorialAnimTimeDiff = System.currentTimeMillis() - tutorialAnimStartTime;

        if (tutorialAnimTimeDiff < 500) {
            currentX = defaultX;
            currentY = defaultY;
            tutorialX = currentX;
            tutorialY = currentY;

            // The hand starts offset by up to 35% of the width and height and reaches the card at
            // 350 ms. For example, at t = 100, k = 250 and the hand sits half the view width times
            // 250/500 to the right of the card. After that it shrinks from 1.05 back toward 1.
            int k = (int) (500 * 0.7f - tutorialAnimTimeDiff);
            if (k > 0) {
                tutorialTouchScale = 1.05f;
                tutorialX += (getWidth() / 2 * k / 500);
                tutorialY += (height / 2 * k / 500);
            } else {
                k = -k;
                tutorialTouchScale = 1.05f - (1f * k / (500 * .3f)) * 0.05f;
            }
            tutorialShowDot = false;
        } else if (tutorialAnimTimeDiff < 1500) {
            int k = (int) (tutorialAnimTimeDiff - 500);
            currentX = defaultX + defaultX * .5f * k / 1000;
            // (k / 10) is integer division, so the vertical offset moves in 10 ms steps. At k =
            // 1000 it reaches 10% of defaultY.
            currentY = defaultY - defaultY * (k / 10) / 1000;
        } else if (tutorialAnimTimeDiff < 2000) {
            int k = (int) (tutorialAnimTimeDiff - 1500);
            currentX = defaultX * 1.5f - defaultX * .5f * k / 500;
            currentY = defaultY * .9f + defaultY * (k / 10) / 500;
        } else if (tutorialAnimTimeDiff < 3000) {
            int k = (int) (tutorialAnimTimeDiff - 2000);
            currentX = defaultX - defaultX * .5f * k / 1000;
            currentY = defaultY - defaultY * (k / 10) / 1000;
        } else if (tutorialAnimTimeDiff < 3500) {

            int k = (int) (tutorialAnimTimeDiff - 3000);
            currentX = defaultX * .5f + defaultX * .5f * k / 500;
            currentY = defaultY * .9f + defaultY * (k / 10) / 500;
        } else if (tutorialAnimTimeDiff < 5000) {
            currentX = defaultX;
            currentY = defaultY;
            int k = (int) (tutorialAnimTimeDiff - 3500);
            if (k < 200) {
                tutorialTouchScale = 1.05f - (1f * k / 1000) * 0.05f * 0.2f;
                tutorialShowDot = false;
            } else if (k < 400) {
                tutorialTouchScale = 1f + (1f * (k - 200) / 1000) * 0.05f * 0.2f;
            } else {
                tutorialTouchScale = 1.05f;
                tutorialShowDot = false;
                tutorialShowInfo = true;
            }
        } else {
            currentX = defaultX;
            currentY = defaultY;
            willShowTutorial = false;
            return true;
        }
        // This branch is only taken while willShowTutorial is still set. It dims the whole view
        // with translucent black and draws the hand at the card position or at its slide-in
        // offset.
        if (willShowTutorial) {
            if (tutorialX == -57) tutorialX = currentX;
            if (tutorialY == -57) tutorialY = currentY;
            paint.setColor(0xaa000000);
            paint.setStyle(Style.FILL);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.reset();
            paint.setAntiAlias(true);
            transform.reset();
            if (!tutorialShowDot) {
                transform.postScale(tutorialTouchScale, tutorialTouchScale);
                // The translation is divided by the scale because postScale also scales the
                // origin; this keeps the hand's corner at tutorialX, tutorialY.
                transform.postTranslate(tutorialX / tutorialTouchScale, tutorialY / tutorialTouchScale);
            } else {
                transform.postTranslate(tutorialX, tutorialY);
            }
            canvas.drawBitmap(tutorialHand, transform, paint);

            if (tutorialShowDot) {
                transform.reset();
                transform.postTranslate(tutorialX, tutorialY);
                transform.postTranslate(-tutorialDots.getWidth() / 2, -tutorialDots.getHeight() / 2);
                canvas.drawBitmap(tutorialDots, transform, paint);
            }

            if (tutorialShowInfo) {
                transform.reset();
                transform.postTranslate(tutorialX, tutorialY - height / 4);
                transform.postTranslate(-tutorialInfo.getWidth() / 2, -tutorialInfo.getHeight() / 2);
                canvas.drawBitmap(tutorialInfo, transform, paint);
            }
            return false;
        }

        return false;
    }

    /**
     * Swaps in the radar centre image and recycles the one it replaces. The caller must not go on
     * using the old bitmap after this.
     */
    public void updateUserPhoto(Bitmap photo) {
        Bitmap old = userPhoto;
        userPhoto = photo;
        if (old != null) {
            old.recycle();
        }
    }

    /**
     * Takes a new card set, or clears it when array is null, and recomputes card size from the
     * view size and the activity's button height and scale factor. It does nothing until
     * setActivity has been called. Only clearing triggers invalidate here.
     */
    public void updateBitmapArray(AtomicReferenceArray<Bitmap> array, int newCurrentIndex) {
        if (this.swipeFindaFriendActivity == null) {
            return;
        }
        boolean hasChanged = false;

        if (array == null) {
            loadingMoreUser = true;
            bitmapArray = null;
            currentBitmapIndex = 0;
            maxBitmapIndex = 0;
            width = 0;
            height = 0;
            noUserFound = false;
            hasChanged = true;
        } else {
            //calculate card dimensions
            float scale = 0.92f;
            int canvasWidth = getWidth();
            // Local height is the space above the buttons, reduced by 4%; it shadows the field of
            // the same name, which is set further down.
            int height = (getHeight() - swipeFindaFriendActivity.buttonsLayoutHeight) * 100 / 104;

            // The card photo is square: 92% of the view width times the activity's scale factor.
            // For example, with a width of 1000 and a factor of 1, the image is 920 by 920, the
            // text row is 120 and the card is 922 by 1042. imageScale comes from the bitmap at
            // newCurrentIndex and is used for every card.
            imageWidth = (int) (scale * canvasWidth * swipeFindaFriendActivity.getCanvasScaleFactor());
            imageScale = (float)imageWidth / array.get(newCurrentIndex).getWidth();

            imageHeight = (int) (scale * canvasWidth * swipeFindaFriendActivity.getCanvasScaleFactor());
            paddingBig = (int) (canvasWidth * 0.04f);
            bottomTextHeight = (int) (canvasWidth * 0.12f);
            paddingSmall = 1;
            paddingSmallPhoto = 1;

            calculatedHeight = imageHeight + bottomTextHeight + 2 * paddingSmall;
            calculatedWidth = imageWidth + 2 * paddingSmall;

            // When the card does not fit above the buttons, the buttons are hidden. If it is still
            // taller than the whole view, the photo height is cut so the card plus a 2.5% margin
            // fits. The source rectangle then crops the photo rather than squashing it.
            if (calculatedHeight > height) {
                int canvasHeight = getHeight();
                swipeFindaFriendActivity.hideButtons = true;
                if (calculatedHeight > canvasHeight) {
                    imageHeight = (int) (imageHeight - (calculatedHeight - canvasHeight + .025f * canvasWidth)); //2.5% margins bot+top
                    paddingSmallPhoto = 0;
                    calculatedHeight = imageHeight + bottomTextHeight + 2 * paddingSmallPhoto;
                }
                swingOffset = canvasHeight;
            } else {
                // compareAndSet only stores the padding while it is still 0, so the first fitting
                // layout fixes the button padding.
                swipeFindaFriendActivity.buttonPadding.compareAndSet(0, (height - calculatedHeight) / 2);
                swingOffset = (getHeight() + calculatedHeight) / 2;
            }

            width = calculatedWidth;
            this.height = calculatedHeight;
            loadingMoreUser = false;

            bitmapArray = array;
            currentBitmapIndex = newCurrentIndex;
            maxBitmapIndex = bitmapArray.length() - 1;
        }
        if (hasChanged) {
            invalidate();
        }
    }

    /**
     * Euclidean distance between two points, used to grow the cards behind as the top card moves.
     */
    private static float getDistance(final float p_x1, final float p_y1, final float p_x2, final float p_y2) {
        final float x = p_x1 - p_x2;
        final float y = p_y1 - p_y2;
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Places the card centre at half the width and 1.08 times half the card height (height / 2 is
     * integer division). It adds a 2.5% margin only when the space left below the card, minus the
     * buttons if shown, is larger than that margin.
     */
    private void initializeDefaltCoordinates() {
        defaultX = getWidth() * 0.5f;

        defaultY = height / 2 * 1.08f;
        float offset = getWidth() * .025f;

        //depending on if buttons are visible or not
        if (!this.swipeFindaFriendActivity.hideButtons) {
            if (offset < getHeight() - height * 1.04f - swipeFindaFriendActivity.buttonsLayoutHeight) {
                defaultY += offset;//2.5% margin
            }
        } else {
            if (offset < getHeight() - height * 1.04f) {
                defaultY += offset;//2.5% margin
            }
        }

        currentX = defaultX;
        currentY = defaultY;

        isInitialized = true;
    }

    /**
     * Draws one card, rotated about the rest position and optionally scaled, with nested
     * rectangles for the border, background and photo frame. A full card shows the photo, name and
     * age, photo count and online dot. A simplified card shows only the top 5% of the photo as a
     * thin strip.
     */
    private void drawBitmapWithBorderAndUsername(Canvas canvas, int index, float angle, boolean islast, float atX, float atY, float scaleX, float scaleY, boolean simplified) {
        //users not loaded yet
        if (MatchActivity.users == null) {
            return;//no users
        }
        canvas.save();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // The canvas is scaled by scaleX on both axes. The translation then shifts by half the
        // lost width and by calculatedHeight times (1 - scaleY); callers pass scaleY above 1,
        // which gives a negative vertical shift in the scaled coordinates.
        if (scaleX != 1f) {
            canvas.scale(scaleX, scaleX);
            canvas.translate((calculatedWidth * (1f - scaleX)) / 2, calculatedHeight * (1f - scaleY));
        }

        if (angle != 0) {
            canvas.rotate(angle, defaultX, defaultY);
        }

        float left = atX - calculatedWidth / 2, top = atY - calculatedHeight / 2, right = atX + calculatedWidth / 2, bottom = atY + calculatedHeight / 2;

        paint.setColor(getResources().getColor(R.color.swipe_border));
        canvas.drawRect(left, top, right, bottom, paint);

        left += +paddingSmall;
        top += +paddingSmall;
        right -= paddingSmall;
        bottom -= paddingSmall;

        paint.setColor(getResources().getColor(R.color.swipe_photo_background));
        canvas.drawRect(left, top, right, bottom, paint);

        if (!simplified) {

            bottom -= bottomTextHeight;

            paint.setColor(getResources().getColor(R.color.swipe_photo_border));
            canvas.drawRect(left, top, right, bottom, paint);

            //accomodate small borders in calculation for bitmap size
            float leftPhoto = left + paddingSmallPhoto;
            float rightPhoto = right - paddingSmallPhoto;
            Rect dst = new Rect((int)leftPhoto, (int)(top + paddingSmallPhoto), (int)rightPhoto, (int)bottom);
            // The source width equals the bitmap width through imageScale. The height covers the
            // whole bitmap unless imageHeight was reduced, in which case the lower part is cut
            // off.
            Rect bitmapSrc = new Rect(0, 0, (int)(imageWidth / imageScale), (int)(imageHeight / imageScale));
            canvas.drawBitmap(bitmapArray.get(index), bitmapSrc, dst, paint);

            //text
            left = leftPhoto + paddingBig;
            right = rightPhoto - paddingBig;

            paint.setTextAlign(Align.LEFT);
            paint.setTextSize(getResources().getDimension(R.dimen.login_text_size_text));

            Rect iconBounds = new Rect();
            String username = MatchActivity.users.get(index).getDisplayName() + ", " + MatchActivity.users.get(index).getAge();

            // Measures the first character of the photo count; half its height is used to centre
            // the text lines vertically in the bottom row.
            paint.getTextBounds(String.valueOf(MatchActivity.users.get(index).getPhotoCount()), 0, 1, iconBounds);
            canvas.drawBitmap(photo_icon, right - photo_icon.getWidth(), bottom + bottomTextHeight / 2 - photo_icon.getHeight() / 2, paint);

            if (MatchActivity.users.get(index).isIsOnline()) {
                paint.setColor(0xff6cee2b);
                int r = photo_icon.getHeight() / 6;
                // The online dot has a radius of one sixth of the icon height and sits just after
                // the measured username text.
                canvas.drawCircle(left + paint.measureText(username) + 2 * r, bottom + bottomTextHeight / 2, r, paint);
            }

            paint.setColor(getResources().getColor(R.color.swipe_text));
            canvas.drawText(username, left, bottom + bottomTextHeight / 2 + iconBounds.height() / 2, paint);

            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(String.valueOf(MatchActivity.users.get(index).getPhotoCount()), right - photo_icon.getWidth() * 1.3f, bottom + bottomTextHeight / 2 + iconBounds.height() / 2, paint);
            // The stamps are drawn inside the saved canvas, so they tilt and move with the top
            // card.
            if (islast) {
                drawYesNo(canvas);
            }
        } else {
            bottom -= bottomTextHeight;

            paint.setColor(getResources().getColor(R.color.swipe_photo_border));
            canvas.drawRect(left, top, right, bottom, paint);

            //accomodate small borders in calculation for bitmap size
            float bottomPhoto = bottom -= (bottom - (top + paddingSmallPhoto)) * .95f;
            Rect dst = new Rect((int) (left + paddingSmallPhoto), (int) (top + paddingSmallPhoto), (int) (right - paddingSmallPhoto), (int) bottomPhoto);
            Rect bitmapSrc = new Rect(0, 0, (int)(imageWidth / imageScale), (int)(0.05f * (imageHeight / imageScale)));
            canvas.drawBitmap(bitmapArray.get(index), bitmapSrc, dst, paint);
        }
        canvas.restore();
    }

    /**
     * Fades the like stamp and the like ImageView in as the card moves right (negative posDiff),
     * and the dislike ones in as it moves left. Alpha follows the magnitude of posDiff: at posDiff
     * = -0.5, the like alpha is about 127 of 255. The stamps sit 8% of the view width inside the
     * card's top corners.
     */
    private void drawYesNo(Canvas canvas) {
        float border = getWidth() * 0.08f;

        transform.reset();
        transform.postTranslate(-width / 2f + border, -height / 2f + border);
        transform.postTranslate(currentX, currentY);

        if (posDiff >= 0) {
            // ImageView.setAlpha(float) only exists from API 16, so older devices get the int
            // form.
            if (Build.VERSION.SDK_INT < 16) {
                img_swipe_like.setAlpha(0);
            } else {
                img_swipe_like.setAlpha(0f);
            }
            paint.setAlpha(0);
        } else {
            paint.setAlpha((int) (-posDiff * 255));
            if (Build.VERSION.SDK_INT < 16) {
                //setAlpha(int) is deprecated, kept for older API levels
                //noinspection deprecation
                img_swipe_like.setAlpha((int) (-posDiff * 255));
            } else {
                img_swipe_like.setAlpha(-posDiff * 1f);
            }
        }
        canvas.drawBitmap(yes, transform, paint);

        if (posDiff <= 0) {
            paint.setAlpha(0);
            if (Build.VERSION.SDK_INT < 16) {
                img_swipe_dislike.setAlpha(0);
            } else {
                img_swipe_dislike.setAlpha(0f);
            }
        } else {
            paint.setAlpha((int) (posDiff * 255));
            if (Build.VERSION.SDK_INT < 16) {
                //setAlpha(int) is deprecated, kept for older API levels
                //noinspection deprecation
                img_swipe_dislike.setAlpha((int) (posDiff * 255));
            } else {
                img_swipe_dislike.setAlpha(posDiff * 1f);
            }
        }

        transform.reset();
        transform.postTranslate(-width / 2f + width - no.getWidth() - border, -height / 2f + border);
        transform.postTranslate(currentX, currentY);
        canvas.drawBitmap(no, transform, paint);
    }

    /**
     * Draws the card stack on top of the child views. It moves any running fly-out or snap-back
     * along, derives tilt and stamp fade from the card offset, then advances the index or asks for
     * another frame. With no cards left it draws the radar instead.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (currentBitmapIndex <= maxBitmapIndex && bitmapArray != null) {
            if (onRadarScreen) {
                doneDrawingRadarScreen(canvas);
            }

            // calculate photo picture coordinates
            if (!isInitialized) {
                initializeDefaltCoordinates();
            }

            if (animateToNextBitmap) {
                long diff = System.currentTimeMillis() - animationStartTime;

                if (currentX < defaultX) {
                    // The card moves away from rest by defaultX (half the view width) every
                    // animationDuration ms. The fly-out ends once it is fully past either edge.
                    currentX = touchX - diff * defaultX / animationDuration;
                } else {
                    currentX = touchX + diff * defaultX / animationDuration;
                }

                if (currentX < -width || currentX > 2 * defaultX + width) {
                    animateToNextBitmap = true;
                    animating = false;
                }
            }

            // Snap-back after a release that did not swipe the card away. The card moves back past
            // rest by 25% until 1.25 times the duration, then returns at a third of the speed. For
            // example, after a drag 200 px right with duration 150, at 187.5 ms the card is 50 px
            // left of rest, and at 300 ms it is back at rest.
            if (!moving && animating && !animateToNextBitmap) {

                float motionDiff = System.currentTimeMillis() - animationStartTime;

                if (motionDiff > animationDuration * 2F) {

                    currentX = defaultX;
                    currentY = defaultY;
                    animating = false;
                    bouncing = false;

                } else if (motionDiff > animationDuration * 1.25F) {
                    currentX = touchX - animationDuration * 1.25F * xPerAnim + (motionDiff - animationDuration * 1.25F) * xPerAnim / 3;
                    currentY = touchY - animationDuration * 1.25F * yPerAnim + (motionDiff - animationDuration * 1.25F) * yPerAnim / 3;
                } else {
                    currentX = touchX - xPerAnim * motionDiff;
                    currentY = touchY - yPerAnim * motionDiff;
                }

                if (motionDiff > animationDuration) {
                    bouncing = true;
                }
            }

            // With a width of 1000, defaultX is 500. A card dragged to x = 125 gives posDiff = 375
            // / 375 = 1. The tilt is posDiff / 8 radians, about 7.2 degrees at that point, and
            // grows further because clamping comes after.
            posDiff = (defaultX - currentX) / (defaultX * .75f);

            angle = posDiff / 8;

            if (angleInvert) {
                angle = -angle;
            }

            if (posDiff > 1) {
                posDiff = 1;
            } else if (posDiff < -1) {
                posDiff = -1;
            }

            paint.setAlpha(0xff);

            float distanceDiff = getDistance(currentX, currentY, defaultX, defaultY);

            if (distanceDiff > 100) {
                distanceDiff = 100;
            }

            if (bouncing) {
                distanceDiff = 0;
            }

            // Capping the distance at 100 px limits the growth of the cards behind to 0.02 of
            // scale. The card just behind grows from 0.98 toward full size as the top card is
            // dragged.
            float distanceScale = distanceDiff * 0.0002f;

            // Cards are drawn back to front: up to three cards behind at shrinking scales, then
            // the top card at the current position and tilt.
            if (currentBitmapIndex + 3 <= maxBitmapIndex) {
                drawBitmapWithBorderAndUsername(canvas, currentBitmapIndex + 3, 0, false, defaultX, defaultY, 0.94f + distanceScale, (1.035f + distanceScale / 4), true);
            }

            if (currentBitmapIndex + 2 <= maxBitmapIndex) {
                drawBitmapWithBorderAndUsername(canvas, currentBitmapIndex + 2, 0, false, defaultX, defaultY, 0.96f + distanceScale, (1.04f - distanceScale), true);
            }

            if (currentBitmapIndex + 1 <= maxBitmapIndex) {
                drawBitmapWithBorderAndUsername(canvas, currentBitmapIndex + 1, 0, false, defaultX, defaultY, 0.98f + distanceScale, (1.02f - distanceScale), false);
            }

            drawBitmapWithBorderAndUsername(canvas, currentBitmapIndex, getDegreesFromRadians(angle), true, currentX, currentY, 1f, 1f, false);

            if (willShowTutorial) {
                if (showTutorial(canvas)) {
                    // tutorial finished, redraw
                    invalidate();
                    return;
                }
            }
            //swipe-out animation finished: advance to the next bitmap
            if (!animating && animateToNextBitmap) {
                animateToNextBitmap = false;

                currentX = defaultX;
                currentY = defaultY;
                currentBitmapIndex++;
                invalidate();
            } else if (!moving && animating) {
                invalidate();
            } else if (willShowTutorial) {
                invalidate();
            }
        } else {
            // no more users: show radar while more users are loaded
            doDrawingRadarScreen(canvas);
        }
    }

    /**
     * Handles a drag of the top card and its release. Only the first pointer is used, and touches
     * are ignored during a fly-out, the tutorial, or when no card is left. Any exception is
     * swallowed and the touch reported as unhandled.
     */
    public boolean onTouch(View v, MotionEvent event) {

        try {

            if (animateToNextBitmap) {
                return false;
            }

            if (currentBitmapIndex > maxBitmapIndex) {
                return false;
            }

            if (willShowTutorial) {
                return false;
            }

            if (event.getActionIndex() == 0) {
                int action = event.getAction();
                boolean cancelled = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL;

                if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP
                        || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP || cancelled) {

                    moving = false;
                    animating = true;
                    // The card is swiped only when released with its centre in the outer eighth of
                    // the view on either side (below 0.25 or above 1.75 times defaultX). The
                    // activity may still refuse the like or dislike, which gives a snap-back
                    // instead.
                    if (cancelled || !(currentX < defaultX * .25f || currentX > defaultX * 1.75f)) {
                        // don't move on
                    } else {
                        boolean likeOrDislike = true;
                        if (currentX > defaultX) {
                            // if not liked by user don't move on
                            likeOrDislike = swipeFindaFriendActivity.likeUser(currentBitmapIndex);
                        } else {
                            // if not disliked by user don't move on
                            likeOrDislike = swipeFindaFriendActivity.dislikeUser(currentBitmapIndex);
                        }

                        if (likeOrDislike) {
                            animateToNextBitmap = true;
                        }
                    }
                    animationStartTime = System.currentTimeMillis();
                    // The snap-back speed is set even after an accepted swipe; in that case the
                    // fly-out branch in dispatchDraw drives the card instead.
                    xPerAnim = (currentX - defaultX) / animationDuration;
                    yPerAnim = (currentY - defaultY) / animationDuration;

                    touchX = currentX;
                    touchY = currentY;

                    // A release after less than 5 px of movement counts as a tap and opens the
                    // profile of the top card.
                    if (!cancelled && touchMaxX + touchMaxY < 5) {
                        if (-startX + defaultX > defaultX + width * .25f && -startY + defaultY > defaultY + width * .4f) {
                            // Open profile
                            swipeFindaFriendActivity.openProfile(currentBitmapIndex);
                        } else {
                            // Open profile
                            swipeFindaFriendActivity.openProfile(currentBitmapIndex);
                        }
                    }

                    // Resets the drag state so the next touch starts fresh.
                    touchMaxX = 0;
                    touchMaxY = 0;
                    startY = 0;
                    startX = 0;

                    invalidate();

                    return true;
                }

                touchX = event.getX();
                touchY = event.getY();

                if (!moving) {
                    // get coordinates of user first touch
                    if (touchX > defaultX + width / 2 || touchX < defaultX - width / 2) {
                        return false;
                    }

                    if (touchY > defaultY + height / 2 || touchY < defaultY - height / 2) {
                        return false;
                    }

                    moving = true;
                    animating = false;
                    bouncing = false;

                    startX = defaultX - touchX;
                    startY = defaultY - touchY;

                    if (touchY < defaultY) {
                        angleInvert = true;
                    } else {
                        angleInvert = false;
                    }
                }
                //track the largest distance from the touch start
                if (Math.abs(touchX - (-startX + defaultX)) > touchMaxX || Math.abs(touchY - (-startY + defaultY)) > touchMaxY) {
                    touchMaxX = Math.abs(touchX - (-startX + defaultX));
                    touchMaxY = Math.abs(touchY - (-startY + defaultY));
                }

                currentX = touchX + startX;
                currentY = touchY + startY;

                // Redraw
                invalidate();

                return true;
            }
        } catch(Throwable t) {}

        return false;

    }

    public void setActivity(MatchActivity activity) {
        this.swipeFindaFriendActivity = activity;
    }

    /**
     * Lazily decodes the tutorial images and arms the tutorial. dispatchDraw then plays it over
     * the top card and blocks touches and buttons until it ends.
     */
    public void showTutorial() {
        if (tutorialHand == null) {
            tutorialHand = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_tutorial_hand);
        }
        if (tutorialDots == null) {
            tutorialDots = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_tutorial_dot);
        }
        if (tutorialInfo == null) {
            tutorialInfo = BitmapFactory.decodeResource(getResources(), R.drawable.info_page_active);
        }
        willShowTutorial = true;
    }

    /**
     * Loads the two strings shown on the radar screen and switches it from the searching text to
     * the no-users text.
     */
    public void updateNoUserFound() {
        thereIsNoOneNew = getResources().getString(R.string.theres_no_one_new);
        checkBackAgainLater = getResources().getString(R.string.check_back_again);
        noUserFound = true;
        invalidate();
    }

    public int getSwingOffset() {
        return swingOffset;
    }
}
