package tr.com.pelmelin.jsoninflater.alertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.EventHandler;
import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterExecutors;

/**
 * This class is able to construct an {@link AlertDialog} by using a JSON Object that comply with
 * JSONAlertDialog Parsing Rules.
 */
public class JSONAlertDialog {
  /**
   * Event emitted when a dialog is shown.
   */
  public static final String EVENT_DIALOG_SHOW = "DialogShow";
  /**
   * Event emitted when a specific button on a dialog is clicked.
   */
  public static final String EVENT_DIALOG_BUTTON_CLICK = "DialogButtonClick";
  /**
   * Event emitted when a dialog is canceled.
   */
  public static final String EVENT_DIALOG_CANCEL = "DialogCancel";
  /**
   * Event emitted when a dialog is dismissed.
   */
  public static final String EVENT_DIALOG_DISMISS = "DialogDismiss";
  /**
   * Keys read from the dialog JSON. Each one is applied only when present, so an absent key leaves
   * the AlertDialog.Builder default in place.
   */
  private static final String KEY_CANCELABLE = "cancelable";
  private static final String KEY_CUSTOM_TITLE_VIEW = "customTitleView";
  private static final String KEY_FULLSCREEN = "isFullscreen";
  private static final String KEY_ICON = "icon";
  private static final String KEY_INVERSE_BACKGROUND_FORCED = "inverseBackgroundForced";
  private static final String KEY_MESSAGE = "message";
  private static final String KEY_NEGATIVE_BUTTON = "negativeButton";
  private static final String KEY_NEGATIVE_BUTTON_CLICK = "onNegativeButtonClick";
  private static final String KEY_NEUTRAL_BUTTON = "neutralButton";
  private static final String KEY_NEUTRAL_BUTTON_CLICK = "onNeutralButtonClick";
  private static final String KEY_ON_CANCEL = "onCancel";
  private static final String KEY_ON_DISMISS = "onDismiss";
  private static final String KEY_ON_SHOW = "onShow";
  private static final String KEY_POSITIVE_BUTTON = "positiveButton";
  private static final String KEY_POSITIVE_BUTTON_CLICK = "onPositiveButtonClick";
  private static final String KEY_TITLE = "title";
  private static final String KEY_VIEW = "view";
  private final Context mContext;
  /**
   * These hold the results of the most recent create on this instance. Each create replaces
   * mDialog, but mView changes only when the JSON has a "view" key.
   */
  private View mView;
  private AlertDialog mDialog;

  /**
   * Creates a new {@link JSONAlertDialog} instance with the provided {@link Context}.
   *
   * @param context Android {@link Context} used to create the alert dialog.
   */
  public JSONAlertDialog(Context context) {
    mContext = context;
  }

  /**
   * Creates and shows an AlertDialog defined in a JSON asset file.
   * Equivalent of calling
   * {@link #show(JSONInflaterEngine, String, AlertDialogEventHandler)} with supplied parameters
   * and {@link JSONInflaterEngine#getInstance()}.
   *
   * @param dialogAssetPath path to a JSON file containing an AlertDialog in assets folder,
   * including extension.
   * @param alertDialogEventHandler {@link AlertDialogEventHandler} instance that will be used to
   * handle events emitted by the AlertDialog.
   * @return a newly created {@link AlertDialog} instance.
   * @throws JSONInflaterException if an error occurs during parsing.
   */
  @Deprecated
  public AlertDialog show(String dialogAssetPath,
      final AlertDialogEventHandler alertDialogEventHandler) throws JSONInflaterException {
    return show(JSONInflaterEngine.getInstance(), dialogAssetPath, alertDialogEventHandler);
  }

  /**
   * Creates and shows an AlertDialog defined in a JSON asset file.
   *
   * @param dialogAssetPath path to a JSON file containing an AlertDialog in assets folder,
   * including extension.
   * @param alertDialogEventHandler {@link AlertDialogEventHandler} instance that will be used to
   * handle events emitted by the AlertDialog.
   * @return a newly created {@link AlertDialog} instance.
   * @throws JSONInflaterException if an error occurs during parsing.
   */
  public AlertDialog show(JSONInflaterEngine inflaterEngine, String dialogAssetPath,
      final AlertDialogEventHandler alertDialogEventHandler) throws JSONInflaterException {
    return show(inflaterEngine, readDialogFromAssets(dialogAssetPath), alertDialogEventHandler);
  }

  /**
   * Reads the whole asset, however many reads that takes, and parses it as a single JSON
   * object. Any I/O or JSON failure, including a missing asset, is rethrown wrapped in
   * JSONInflaterException.
   */
  private JSONObject readDialogFromAssets(String dialogAssetPath) throws JSONInflaterException {
    try {
      final InputStream fis = mContext.getAssets().open(dialogAssetPath);
      final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      final byte[] chunk = new byte[4096];
      int count;
      while ((count = fis.read(chunk)) != -1) {
        outputStream.write(chunk, 0, count);
      }
      fis.close();
      final String jsonString = new String(outputStream.toByteArray());
      //noinspection UnnecessaryLocalVariable
      final JSONObject jsonObject = new JSONObject(jsonString);
      return jsonObject;
    } catch (Exception e) {
      throw new JSONInflaterException(e);
    }
  }

  /**
   * Asynchronously creates and immediately shows a dialog defined in JSON form on a background
   * thread.
   *
   * @param inflaterEngine {@link JSONInflaterEngine} instance that will create children (dialog
   * views) for the dialog.
   * @param dialogAssetPath path to a JSON file containing an AlertDialog in assets folder,
   * including extension.
   * @param alertDialogEventHandler {@link AlertDialogEventHandler} instance that will be used to
   * handle events emitted by the AlertDialog.
   * @param listener Listener that will be called at various stages of the process.
   */
  public void showAsync(final JSONInflaterEngine inflaterEngine, final String dialogAssetPath,
      final AlertDialogEventHandler alertDialogEventHandler,
      final DialogInflaterShowListener listener) {
    // File reading and parsing run on the inflater thread. Only the parsed object is posted to the
    // main thread, where the JSONObject overload carries on.
    JSONInflaterExecutors.runOnInflaterThread(new Runnable() {
      @Override
      public void run() {
        try {
          final JSONObject viewJson = readDialogFromAssets(dialogAssetPath);
          JSONInflaterExecutors.postToMainThread(new Runnable() {
            @Override
            public void run() {
              showAsync(inflaterEngine, viewJson, alertDialogEventHandler, listener);
            }
          });
        } catch (JSONInflaterException e) {
          // A read or parse failure reaches the listener directly on the inflater thread. It is
          // not posted to the main thread.
          listener.onDialogError(e);
        }
      }
    });
  }

  /**
   * Creates, shows and returns an {@link AlertDialog} instance that will have the properties of
   * the supplied JSONObject.
   *
   * @param jsonObject A JSON AlertDialog.
   * @param alertDialogEventHandler {@link AlertDialogEventHandler} instance that will be used to
   * handle events emitted by the AlertDialog.
   * @return A new {@link AlertDialog} instance.
   */
  @Deprecated
  public AlertDialog show(JSONObject jsonObject,
      final AlertDialogEventHandler alertDialogEventHandler) throws JSONInflaterException {
    return show(JSONInflaterEngine.getInstance(), jsonObject, alertDialogEventHandler);
  }

  /**
   * Creates, shows and returns an {@link AlertDialog} instance that will have the properties of
   * the supplied JSONObject.
   *
   * @param jsonObject A JSON AlertDialog.
   * @param alertDialogEventHandler {@link AlertDialogEventHandler} instance that will be used to
   * handle events emitted by the AlertDialog.
   * @return A new {@link AlertDialog} instance.
   */
  public AlertDialog show(JSONInflaterEngine inflaterEngine, JSONObject jsonObject,
      final AlertDialogEventHandler alertDialogEventHandler) throws JSONInflaterException {
    final AlertDialog dialog = create(inflaterEngine, jsonObject, alertDialogEventHandler);
    dialog.show();
    return dialog;
  }

  /**
   * Asynchronously creates and immediately shows a dialog defined in JSON form on a background
   * thread.
   *
   * @param inflaterEngine {@link JSONInflaterEngine} instance that will create a view for the
   * dialog.
   * @param jsonObject A JSON AlertDialog.
   * @param alertDialogEventHandler {@link AlertDialogEventHandler} instance that will be used to
   * handle events emitted by the AlertDialog.
   * @param listener {@link DialogInflaterShowListener} instance that will be called at various
   * stages of the process.
   */
  public void showAsync(JSONInflaterEngine inflaterEngine, final JSONObject jsonObject,
      final AlertDialogEventHandler alertDialogEventHandler,
      final DialogInflaterShowListener listener) {
    // Creation goes through createAsync, which sets mDialog on the main thread just before
    // onDialogCreated fires. The show call below depends on that order.
    createAsync(inflaterEngine, jsonObject, alertDialogEventHandler,
        new DialogInflaterCreateListener() {
          @Override
          public void onDialogCreated() {
            listener.onDialogCreated();

            try {
              // Any exception thrown while showing is printed and reported as a
              // JSONInflaterException instead of propagating. In that case onDialogShown does not
              // fire.
              mDialog.show();
              listener.onDialogShown();
            } catch (Exception e) {
              e.printStackTrace();
              listener.onDialogError(
                  new JSONInflaterException("Exception occurred when displaying a dialog", e));
            }
          }

          @Override
          public void onDialogError(JSONInflaterException e) {
            listener.onDialogError(e);
          }
        });
  }

  /**
   * Creates and returns an {@link AlertDialog} instance that will have the properties of the
   * supplied JSONObject.
   *
   * @param jsonObject A JSON AlertDialog.
   * @param alertDialogEventHandler {@link AlertDialogEventHandler} instance that will be used to
   * handle events emitted by the AlertDialog.
   * @return A new {@link AlertDialog} instance
   */
  @Deprecated
  public AlertDialog create(final JSONObject jsonObject,
      final AlertDialogEventHandler alertDialogEventHandler) throws JSONInflaterException {
    return create(JSONInflaterEngine.getInstance(), jsonObject, alertDialogEventHandler);
  }

  /**
   * Creates and returns an {@link AlertDialog} instance that will have the properties of the
   * supplied JSONObject.
   *
   * @param inflaterEngine {@link JSONInflaterEngine} instance that will create a view for the
   * dialog.
   * @param jsonObject A JSON AlertDialog.
   * @param alertDialogEventHandler {@link AlertDialogEventHandler} instance that will be used to
   * handle events emitted by the AlertDialog.
   * @return A new {@link AlertDialog} instance
   */
  public AlertDialog create(final JSONInflaterEngine inflaterEngine, final JSONObject jsonObject,
      final AlertDialogEventHandler alertDialogEventHandler) throws JSONInflaterException {
    final AlertDialog.Builder builder;
    // optBoolean gives false when the key is absent or not boolean-like. It accepts true or the
    // string "true", so the default theme is used otherwise.
    if (jsonObject.optBoolean(KEY_FULLSCREEN)) {
      builder = new AlertDialog.Builder(mContext,
          android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    } else {
      builder = new AlertDialog.Builder(mContext);
    }
    fillBuilder(inflaterEngine, jsonObject, alertDialogEventHandler, builder);

    // The show listener is set on the built dialog rather than on the builder, so it has to come
    // after create(). It is attached only when "onShow" is given.
    mDialog = builder.create();

    if (jsonObject.has(KEY_ON_SHOW)) {
      mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          // Dialog-level events carry no source view, so null is passed.
          alertDialogEventHandler.onEvent(JSONAlertDialog.this, null, EVENT_DIALOG_SHOW,
              jsonObject.optString(KEY_ON_SHOW));
        }
      });
    }

    return mDialog;
  }

  /**
   * Asynchronously fills an {@link AlertDialog} builder on JSONInflaterExecutor's background
   * thread, then creates the dialog on Android's main UI thread. The dialog shall be ready to be
   * shown after onDialogCreated() callback.
   *
   * @param inflaterEngine {@link JSONInflaterEngine} instance that will create a view for the
   * dialog.
   * @param jsonObject A JSON AlertDialog.
   * @param alertDialogEventHandler {@link AlertDialogEventHandler} instance that will be used to
   * handle events emitted by the AlertDialog.
   * @param listener {@link DialogInflaterCreateListener} instance that will be called at various
   * stages of the process.
   */
  public void createAsync(final JSONInflaterEngine inflaterEngine, final JSONObject jsonObject,
                          final AlertDialogEventHandler alertDialogEventHandler,
                          final DialogInflaterCreateListener listener) {
      // The builder is constructed on the calling thread. Only filling it, which may inflate title
      // and content views, runs on the inflater thread.
      final AlertDialog.Builder builder;
      if (jsonObject.optBoolean(KEY_FULLSCREEN)) {
          builder = new AlertDialog.Builder(mContext,
                  android.R.style.Theme_Light_NoTitleBar_Fullscreen);
      } else {
          builder = new AlertDialog.Builder(mContext);
      }
    JSONInflaterExecutors.runOnInflaterThread(new Runnable() {
      @Override public void run() {
        try {
          fillBuilder(inflaterEngine, jsonObject, alertDialogEventHandler, builder);
          JSONInflaterExecutors.postToMainThread(new Runnable() {
            @Override public void run() {
              // Dialog creation and the show listener both finish on the main thread before
              // onDialogCreated. A caller may therefore show mDialog right away.
              mDialog = builder.create();

              if (jsonObject.has(KEY_ON_SHOW)) {
                mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                  @Override public void onShow(DialogInterface dialog) {
                    alertDialogEventHandler.onEvent(JSONAlertDialog.this, null, EVENT_DIALOG_SHOW,
                        jsonObject.optString(KEY_ON_SHOW));
                  }
                });
              }

              listener.onDialogCreated();
            }
          });
        } catch (final JSONInflaterException e) {
          // Fill failures are posted to the main thread, the same thread on which onDialogCreated
          // is called.
          JSONInflaterExecutors.postToMainThread(new Runnable() {
            @Override public void run() {
              listener.onDialogError(e);
            }
          });
        }
      }
    });

  }

  private void fillBuilder(final JSONInflaterEngine inflaterEngine, final JSONObject jsonObject,
      final AlertDialogEventHandler alertDialogEventHandler, final AlertDialog.Builder builder)
      throws JSONInflaterException {
    // Adapts events from the inflated title and content views. The dialog wrapper replaces the
    // first view argument, and the source view is passed through unchanged.
    final EventHandler eventHandler = new EventHandler() {

      @Override
      public boolean onEvent(View v, View sourceView, String eventKey, String eventValue) {
        return alertDialogEventHandler.onEvent(JSONAlertDialog.this, sourceView, eventKey,
            eventValue);
      }

    };

    // Cancelability is set only when the key exists, so the builder's default applies otherwise.
    if (jsonObject.has(KEY_CANCELABLE)) {
        builder.setCancelable(jsonObject.optBoolean(KEY_CANCELABLE));
    }

    if (jsonObject.has(KEY_CUSTOM_TITLE_VIEW)) {
        // optJSONObject returns null when "customTitleView" is not an object, and that null is
        // handed to the engine as is.
        builder.setCustomTitle(inflaterEngine.inflate(mContext,
            jsonObject.optJSONObject(KEY_CUSTOM_TITLE_VIEW), null, false, eventHandler));
    }

    if (jsonObject.has(KEY_ICON)) {
        builder.setIcon(ResourceParser.parseDrawableResource(mContext,
            jsonObject.optString(KEY_ICON)));
    }

    if (jsonObject.has(KEY_INVERSE_BACKGROUND_FORCED)) {
      builder.setInverseBackgroundForced(ResourceParser.parseBoolean(mContext,
          jsonObject.optString(KEY_INVERSE_BACKGROUND_FORCED)));
    }

    if (jsonObject.has(KEY_MESSAGE)) {
        builder.setMessage(
            ResourceParser.parseString(mContext, jsonObject.optString(KEY_MESSAGE)));
    }

    // One listener serves all three buttons and picks the event value by the button pressed. A
    // missing on...ButtonClick key yields "" from optString, so the click event still fires with
    // an empty value.
    if (jsonObject.has(KEY_NEGATIVE_BUTTON) || jsonObject.has(KEY_NEUTRAL_BUTTON)
        || jsonObject.has(KEY_POSITIVE_BUTTON)) {
      final DialogInterface.OnClickListener buttonClickListener =
          new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
              alertDialogEventHandler.onEvent(JSONAlertDialog.this, null, EVENT_DIALOG_BUTTON_CLICK,
                  jsonObject.optString(KEY_POSITIVE_BUTTON_CLICK));
              break;
            case DialogInterface.BUTTON_NEGATIVE:
              alertDialogEventHandler.onEvent(JSONAlertDialog.this, null, EVENT_DIALOG_BUTTON_CLICK,
                  jsonObject.optString(KEY_NEGATIVE_BUTTON_CLICK));
              break;
            case DialogInterface.BUTTON_NEUTRAL:
              alertDialogEventHandler.onEvent(JSONAlertDialog.this, null, EVENT_DIALOG_BUTTON_CLICK,
                  jsonObject.optString(KEY_NEUTRAL_BUTTON_CLICK));
              break;
          }
        }
      };

      if (jsonObject.has(KEY_NEGATIVE_BUTTON)) {
          builder.setNegativeButton(
              ResourceParser.parseString(mContext, jsonObject.optString(KEY_NEGATIVE_BUTTON)),
              buttonClickListener);
      }
      if (jsonObject.has(KEY_NEUTRAL_BUTTON)) {
          builder.setNeutralButton(
              ResourceParser.parseString(mContext, jsonObject.optString(KEY_NEUTRAL_BUTTON)),
              buttonClickListener);
      }
      if (jsonObject.has(KEY_POSITIVE_BUTTON)) {
          builder.setPositiveButton(
              ResourceParser.parseString(mContext, jsonObject.optString(KEY_POSITIVE_BUTTON)),
              buttonClickListener);
      }
    }

    if (jsonObject.has(KEY_ON_CANCEL)) {
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            alertDialogEventHandler.onEvent(JSONAlertDialog.this, null, EVENT_DIALOG_CANCEL,
                jsonObject.optString(KEY_ON_CANCEL));
          }
        });
    }

    if (jsonObject.has(KEY_ON_DISMISS)) {
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            alertDialogEventHandler.onEvent(JSONAlertDialog.this, null, EVENT_DIALOG_DISMISS,
                jsonObject.optString(KEY_ON_DISMISS));
          }
        });
    }

    if (jsonObject.has(KEY_TITLE)) {
        builder.setTitle(
            ResourceParser.parseString(mContext, jsonObject.optString(KEY_TITLE)));
    }

    if (jsonObject.has(KEY_VIEW)) {
        // mView is assigned only here. Without a "view" key it keeps whatever an earlier create on
        // this instance stored.
        builder.setView(mView = inflaterEngine.inflate(mContext,
            jsonObject.optJSONObject(KEY_VIEW), null, false, eventHandler));
    }
  }

  /**
   * Returns the content view of this dialog.
   *
   * @return The view of the dialog as defined with the optional "view" attribute
   * in the JSON. If this value is not defined, this will return null.
   */
  public View getView() {
    return mView;
  }

  /**
   * Returns the underlying {@link AlertDialog} of this instance.
   *
   * @return The {@link AlertDialog} instance created by this instance.
   */
  public AlertDialog getDialog() {
    return mDialog;
  }

  /**
   * Callbacks from createAsync, both success and failure, are delivered on the main thread.
   */
  public interface DialogInflaterCreateListener {

    /**
     * Called when a dialog was successfully created.
     */
    void onDialogCreated();

    /**
     * Called when an error occurs while creating a dialog.
     *
     * @param e Thrown exception by dialog inflater
     */
    void onDialogError(JSONInflaterException e);

  }

  /**
   * When showAsync reads from an asset, a read or parse failure arrives on the inflater thread.
   * All other callbacks come on the main thread.
   */
  public interface DialogInflaterShowListener extends DialogInflaterCreateListener {

    /**
     * Called when a dialog was successfully shown.
     */
    void onDialogShown();

  }

}
