package com.velnenor.runtimeskinning.configactivity.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * This class provides a generic pre-built {@link DialogFragment} with support for behaving
 * as a child of another fragment and with built-in support for the most basic type of
 * dialogs with one or two buttons, or a selection list in one of two types.
 *
 * <p>Dialogs are built using {@link #build()}. When the dialog has a parent fragment, button
 * presses, list selections and cancellation are forwarded to the parent using
 * {@link Fragment#onActivityResult(int, int, Intent)} with the request code set in the builder.
 */
public class SimpleDialogFragment extends DialogFragment {
  /**
   * The intent result when an item is selected. See {@link #getSelectedPosition(Intent)}
   * for details.
   */
  private static final String KEY_CHECKED_ITEM = "checked_position";

  /**
   * The intent result when items are checked. See {@link #getCheckedPositions(Intent)}
   * for details.
   */
  private static final String KEY_CHECKED_ITEMS = "checked_positions";

  /**
   * The title text of the dialog.
   */
  private static final String KEY_TITLE = "title";

  /**
   * The title resource of the dialog.
   */
  private static final String KEY_TITLE_RES = "title_res";

  /**
   * The message text of the dialog.
   */
  private static final String KEY_MSG = "message";

  /**
   * The message resource of the dialog.
   */
  private static final String KEY_MSG_RES = "message_res";

  /**
   * The content layout resource of the dialog.
   */
  private static final String KEY_LAYOUT_RES = "layout_res";

  /**
   * The header layout resource of the dialog.
   */
  private static final String KEY_HEADER_LAYOUT_RES = "header_layout_res";

  /**
   * The positive button text.
   */
  private static final String KEY_POSITIVE = "positive";

  /**
   * The positive button text resource.
   */
  private static final String KEY_POSITIVE_RES = "positive_res";

  /**
   * The negative button text.
   */
  private static final String KEY_NEGATIVE = "negative";

  /**
   * The negative button text resource.
   */
  private static final String KEY_NEGATIVE_RES = "negative_res";

  /**
   * The list items of the dialog.
   */
  private static final String KEY_ITEMS = "items";

  /**
   * Whether the list items are a multi choice list.
   */
  private static final String KEY_MULTI_CHOICE = "multi_choice";

  /**
   * The response sent for the positive button.
   */
  private static final String KEY_POSITIVE_RESPONSE = "positive_response";

  /**
   * The request code to use if any.
   */
  private static final String KEY_REQUEST_CODE = "request_code";

  /**
   * Creates a new builder to build a dialog.
   *
   * @return a new builder.
   */
  public static Builder build() {
    // The builder only fills an arguments bundle; the fragment reads it in createBuilder.
    return new Builder();
  }

  /**
   * Returns the selected position from a {@link #onActivityResult(int, int, Intent)}
   * call. This should only be called when building a single choice list to extract
   * the choice from the result (otherwise -1 will be returned).
   *
   * @param data the data passed into {@link #onActivityResult(int, int, Intent)}.
   *
   * @return the selected position, or -1.
   */
  public static int getSelectedPosition(Intent data) {
    // Cancel and negative results pass null data, so they yield -1 here, as does any result
    // without the key.
    int checkedItem = -1;
    if (data!= null) {
      checkedItem = data.getIntExtra(KEY_CHECKED_ITEM, -1);
    }

    return checkedItem;
  }

  /**
   * Returns the checked positions from a {@link #onActivityResult(int, int, Intent)}
   * call. This should only be called when building a multi choice list to extract the
   * choices from the result (otherwise null will be returned).
   *
   * @param data the data passed into {@link #onActivityResult(int, int, Intent)}.
   *
   * @return the checked positions, or null.
   */
  public static boolean[] getCheckedPositions(Intent data) {
    // Null for cancel and negative results, which carry no data.
    boolean[] checked = null;
    if (data != null) {
      checked = data.getBooleanArrayExtra(KEY_CHECKED_ITEMS);
    }

    return checked;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The arguments must have been set, as Builder.create() does; createBuilder reads them without
    // a null check.
    return createBuilder(getArguments()).create();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    Fragment parent = getParentFragment();
    if (parent != null) {
      Bundle args = getArguments();
      // Cancellation is forwarded only if setRequestCode was called. Button and list clicks are
      // forwarded with request code 0 when none was set.
      if (args.containsKey(KEY_REQUEST_CODE)) {
        int requestCode = args.getInt(KEY_REQUEST_CODE, 0);
        parent.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
      }
    }
  }

  /**
   * Creates a new alert dialog builder for this fragment from the passed in arguments. This
   * is normally done when the dialog is being displayed.
   *
   * <p>The default implementation does the following:
   * <ol>
   * <li>If a title is set using {@link #KEY_TITLE} or {@link #KEY_TITLE_RES}, it will be
   * set using {@link AlertDialog.Builder#setTitle(CharSequence)}.
   * <li>If a title is not set, but {@link #KEY_HEADER_LAYOUT_RES} is set with a
   * non-zero resource id, the layout is inflated and set using
   * {@link AlertDialog.Builder#setCustomTitle(View)}.
   * <li>If a message is set, it will be set using
   * {@link AlertDialog.Builder#setMessage(CharSequence)}.
   * <li>If a message is not set, but {@link #KEY_LAYOUT_RES} is set with a non-zero
   * resource id, the layout is inflated and set using {@link AlertDialog.Builder#setView(View)}.
   * <li>The positive and negative buttons are added if set (see {@link #KEY_POSITIVE}
   * and {@link #KEY_NEGATIVE}). They only forward results if there is a parent fragment.
   * <li>If {@link #KEY_ITEMS} is set with a non-empty array of strings, they will be set
   * either in a single or multi choice mode, depending on the {@link #KEY_MULTI_CHOICE} value.
   * </ol>
   *
   * @param args the arguments to extract data from.
   *
   * @return the configured builder.
   */
  @SuppressWarnings("deprecation")
  protected AlertDialog.Builder createBuilder(Bundle args) {
    // create the builder itself
    Activity activity = getActivity();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    // create the header if anything
    if (containsAny(args, KEY_TITLE, KEY_TITLE_RES)) {
      // Title text wins over the header layout: the header is ignored whenever either title key is
      // present. If both title keys are set, getText prefers the string.
      builder.setTitle(getText(args, KEY_TITLE, KEY_TITLE_RES));
    } else if (containsAny(args, KEY_HEADER_LAYOUT_RES)) {
      int resId = args.getInt(KEY_HEADER_LAYOUT_RES);
      // A resource id of 0 means no layout, so nothing is inflated.
      if (resId != 0) {
        // No parent is given, so layout params on the layout's root element are not applied.
        View view = LayoutInflater.from(activity).inflate(resId, null);
        builder.setCustomTitle(view);
      }
    }

    // create the content if anything
    if (containsAny(args, KEY_MSG, KEY_MSG_RES)) {
      // Same precedence as the title: any message key hides the content layout.
      builder.setMessage(getText(args, KEY_MSG, KEY_MSG_RES));
    } else if (containsAny(args, KEY_LAYOUT_RES)) {
      int resId = args.getInt(KEY_LAYOUT_RES);
      if (resId != 0) {
        View view = LayoutInflater.from(activity).inflate(resId, null);
        builder.setView(view);
      }
    }

    // the response if any
    Intent data = args.getParcelable(KEY_POSITIVE_RESPONSE);
    if (data == null) {
      // Always non-null, because the multi choice listener writes into it without a check. The
      // same object is what the positive button forwards.
      data = new Intent();
    }

    // we need the request code for the listener callback
    int requestCode = args.getInt(KEY_REQUEST_CODE, 0);

    // disable if we do not have a parent
    DialogInterface.OnClickListener listener = null;
    // Without a parent the buttons get no listener. AlertDialog still closes on a button press,
    // but nothing is reported.
    if (getParentFragment() != null) {
      listener = new ClickListener(requestCode, data);
    }

    // add the buttons
    if (containsAny(args, KEY_POSITIVE, KEY_POSITIVE_RES)) {
      // Both buttons share one listener, which tells them apart by the which argument.
      builder.setPositiveButton(getText(args, KEY_POSITIVE, KEY_POSITIVE_RES), listener);
    }

    if (containsAny(args, KEY_NEGATIVE, KEY_NEGATIVE_RES)) {
      builder.setNegativeButton(getText(args, KEY_NEGATIVE, KEY_NEGATIVE_RES), listener);
    }

    // add the list if used
    if (containsAny(args, KEY_ITEMS)) {
      String[] items = args.getStringArray(KEY_ITEMS);
      // A null or empty array shows no list.
      if (items != null && items.length > 0) {
        if (args.getBoolean(KEY_MULTI_CHOICE, false)) {
          boolean[] checkedItems = args.getBooleanArray(KEY_CHECKED_ITEMS);
          // Checked states are written into data, so the parent receives them only through the
          // positive button's RESULT_OK. A toggle reports nothing by itself.
          MultiChoiceClickListener multiChoiceListener =
              new MultiChoiceClickListener(data, items.length, checkedItems);
          // The list reads a state for each item, so it gets the listener's copy, sized to the
          // items.
          builder.setMultiChoiceItems(items, multiChoiceListener.mChecked, multiChoiceListener);
        } else {
          // -1 means no preselected item.
          int checkedItem = args.getInt(KEY_CHECKED_ITEM, -1);
          // A tap reports RESULT_OK and dismisses at once, so no positive button is needed.
          builder.setSingleChoiceItems(items, checkedItem, new SingleChoiceClickListener(requestCode, data));
        }
      }
    }

    // return the configured builder
    return builder;
  }

  /**
   * Returns the text to show using the provided keys for text and resource.
   *
   * @param args the arguments.
   * @param strKey the key for the text.
   * @param resKey the key for the resource.
   *
   * @return the text to show.
   */
  @SuppressWarnings("deprecation")
  private CharSequence getText(Bundle args, String strKey, String resKey) {
    CharSequence charSequence = null;

    if (args.containsKey(strKey)) {
      // String is a CharSequence, so values stored with putString or putCharSequence are both read
      // by getCharSequence.
      charSequence = args.getCharSequence(strKey, args.getString(strKey));
    } else {
      // A missing or zero resource id leaves the text null.
      int resId = args.getInt(resKey, 0);
      if (resId != 0) {
        // Resolves through the activity, so this needs the fragment to be attached.
        charSequence = getActivity().getText(resId);
      }
    }

    return charSequence;
  }

  /**
   * Checks if any of the specified keys are used.
   *
   * @param args the arguments to check.
   * @param keys the list of keys to check for.
   *
   * @return true if any key is set.
   */
  private boolean containsAny(Bundle args, String... keys) {
    // Only presence counts, even with a null or zero value. Callers check zero resource ids
    // separately.
    for (String key : keys) {
      if (args.containsKey(key)) {
        return true;
      }
    }

    return false;
  }

  /**
   * The default button click listener implementation which forwards ok/cancel actions
   * to the parent fragment and dismisses the dialog.
   */
  protected class ClickListener implements DialogInterface.OnClickListener {
    /**
     * The request code to use if any.
     */
    private final int mRequestCode;

    /**
     * The data to use for the positive button if anything.
     */
    private final Intent mData;

    /**
     * Creates a new click listener.
     *
     * @param requestCode the request code to use.
     * @param data the data to use.
     */
    protected ClickListener(int requestCode, Intent data) {
      mRequestCode = requestCode;
      mData = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      Fragment fragment = getParentFragment();
      if (fragment != null) {
        // Any other button, such as a neutral one, only dismisses.
        if (Dialog.BUTTON_POSITIVE == which) {
          fragment.onActivityResult(mRequestCode, Activity.RESULT_OK, mData);
        } else if (Dialog.BUTTON_NEGATIVE == which) {
          // Null data makes getSelectedPosition return -1 and getCheckedPositions return null.
          fragment.onActivityResult(mRequestCode, Activity.RESULT_CANCELED, null);
        }
      }

      // Dismisses whether or not a parent received the result.
      dialog.dismiss();
    }
  }

  /**
   * The default list click listener implementation that forwards the selected index to
   * the parent fragment as an ok result when an item is clicked. The index is put in the
   * intent with the key {@link #KEY_CHECKED_ITEM}.
   */
  protected class SingleChoiceClickListener implements DialogInterface.OnClickListener {
    /**
     * The request code to use if any.
     */
    private final int mRequestCode;

    /**
     * The data to use for the result if anything.
     */
    private final Intent mData;

    /**
     * Creates a new click listener.
     *
     * @param requestCode the request code to use.
     * @param data the data to use.
     */
    protected SingleChoiceClickListener(int requestCode, Intent data) {
      mRequestCode = requestCode;
      mData = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      Fragment fragment = getParentFragment();
      if (fragment != null) {
        if (mData != null) {
          // This writes into the shared positive-response intent, not a copy.
          mData.putExtra(KEY_CHECKED_ITEM, which);
        }

        fragment.onActivityResult(mRequestCode, Activity.RESULT_OK, mData);
      }

      dialog.dismiss();
    }
  }

  /**
   * The default multi choice list click listener implementation. It keeps the checked
   * positions in the positive response intent with the key {@link #KEY_CHECKED_ITEMS},
   * updated on each selection change.
   */
  protected static class MultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener {
    /**
     * The checked booleans.
     */
    private final boolean[] mChecked;

    /**
     * The data to use for the positive button if anything.
     */
    private final Intent mData;

    /**
     * Creates a new click listener.
     *
     * @param data the data to use.
     * @param length the length of the initial array.
     * @param checked if any pre-set selection states.
     */
    protected MultiChoiceClickListener(Intent data, int length, boolean[] checked) {
      mData = data;
      // Sized to the item count. For example, 3 items with checked {true} give {true, false,
      // false}, and a longer preset array is cut to 3.
      mChecked = new boolean[length];
      if (checked != null) {
        System.arraycopy(checked, 0, mChecked, 0, Math.min(length, checked.length));
      }

      // Put at construction so a positive press without any toggle still carries the initial
      // states.
      mData.putExtra(KEY_CHECKED_ITEMS, mChecked);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
      // which is an item index below items.length, the size of mChecked.
      mChecked[which] = isChecked;
      // Put again after each change so the intent holds the current states.
      mData.putExtra(KEY_CHECKED_ITEMS, mChecked);
    }
  }

  /**
   * This builder contains a number of methods used to populate the arguments to build
   * a dialog. It can then build the dialog with its {@link #create()} method. The builder
   * supports a subset of the capabilities of {@link AlertDialog.Builder}.
   *
   * <p>Subclasses may override {@link #newInstance()} to create another type of dialog
   * fragment that uses the same arguments.
   */
  public static class Builder {
    /**
     * The arguments built.
     */
    protected final Bundle mArgs = new Bundle();

    /**
     * Creates a new dialog builder. Create a dialog using {@link #create()}.
     */
    Builder() {
      // only used to create through the parent class to hide the implementation
    }

    /**
     * Sets the title of the dialog to build.
     *
     * @param title the title of the dialog.
     *
     * @return this instance for chaining.
     *
     * @see AlertDialog.Builder#setTitle(CharSequence)
     */
    public Builder setTitle(String title) {
      mArgs.putString(KEY_TITLE, title);
      return this;
    }

    /**
     * Sets the title of the dialog to build.
     *
     * @param resId the string resource id of the title.
     *
     * @return this instance for chaining.
     *
     * @see AlertDialog.Builder#setTitle(int)
     */
    public Builder setTitle(int resId) {
      mArgs.putInt(KEY_TITLE_RES, resId);
      return this;
    }

    /**
     * Sets the message of the dialog to build.
     *
     * @param message the message of the dialog.
     *
     * @return this instance for chaining.
     *
     * @see AlertDialog.Builder#setMessage(CharSequence)
     */
    public Builder setMessage(CharSequence message) {
      mArgs.putCharSequence(KEY_MSG, message);
      return this;
    }

    /**
     * Sets the message of the dialog to build.
     *
     * @param resId the string resource id of the message.
     *
     * @return this instance for chaining.
     *
     * @see AlertDialog.Builder#setMessage(int)
     */
    public Builder setMessage(int resId) {
      mArgs.putInt(KEY_MSG_RES, resId);
      return this;
    }

    /**
     * Sets the view of the dialog from a layout resource id.
     *
     * @param resId the layout resource id of the dialog.
     *
     * @return this instance for chaining.
     *
     * @see AlertDialog.Builder#setView(View)
     */
    public Builder setContentView(int resId) {
      mArgs.putInt(KEY_LAYOUT_RES, resId);
      return this;
    }

    /**
     * Sets the header view of the dialog from a layout resource id.
     *
     * @param resId the layout resource id of the dialog.
     *
     * @return this instance for chaining.
     *
     * @see AlertDialog.Builder#setCustomTitle(View)
     */
    public Builder setHeaderView(int resId) {
      mArgs.putInt(KEY_HEADER_LAYOUT_RES, resId);
      return this;
    }

    /**
     * Sets the label for the positive button. If not set then there
     * will be no positive button.
     *
     * @param text the positive button text.
     *
     * @return this instance for chaining.
     *
     * @see AlertDialog.Builder#setPositiveButton(CharSequence, android.content.DialogInterface.OnClickListener)
     */
    public Builder setPositiveButton(String text) {
      mArgs.putString(KEY_POSITIVE, text);
      return this;
    }

    /**
     * Sets the label for the positive button. If not set then there
     * will be no positive button.
     *
     * @param resId the text resource id.
     *
     * @return this instance for chaining.
     *
     * @see AlertDialog.Builder#setPositiveButton(int, android.content.DialogInterface.OnClickListener)
     */
    public Builder setPositiveButton(int resId) {
      mArgs.putInt(KEY_POSITIVE_RES, resId);
      return this;
    }

    /**
     * Sets the label for the negative button. If not set then there
     * will be no negative button.
     *
     * @param text the negative button text.
     *
     * @return this instance for chaining.
     *
     * @see AlertDialog.Builder#setNegativeButton(CharSequence, android.content.DialogInterface.OnClickListener)
     */
    public Builder setNegativeButton(String text) {
      mArgs.putString(KEY_NEGATIVE, text);
      return this;
    }

    /**
     * Sets the label for the negative button. If not set then there
     * will be no negative button.
     *
     * @param resId the text resource id.
     *
     * @return this instance for chaining.
     *
     * @see AlertDialog.Builder#setNegativeButton(int, android.content.DialogInterface.OnClickListener)
     */
    public Builder setNegativeButton(int resId) {
      mArgs.putInt(KEY_NEGATIVE_RES, resId);
      return this;
    }

    /**
     * Sets the response when pressing the positive button.
     *
     * @param response the positive response.
     *
     * @return this instance for chaining.
     */
    public Builder setPostiveResponse(Intent response) {
      // The stored intent is the one later forwarded on a positive press, with list extras added
      // to it.
      mArgs.putParcelable(KEY_POSITIVE_RESPONSE, response);
      return this;
    }

    /**
     * Sets the items as a radio choice list.
     *
     * @param items the array of items to set.
     * @param checkedItem if any pre-selected index, -1 for none.
     *
     * @return this instance for chaining.
     *
     * @see AlertDialog.Builder#setSingleChoiceItems(CharSequence[], int, android.content.DialogInterface.OnClickListener)
     */
    public Builder setSingleChoiceItems(String[] items, int checkedItem) {
      mArgs.putStringArray(KEY_ITEMS, items);
      // -1 means no preselection.
      mArgs.putInt(KEY_CHECKED_ITEM, checkedItem);
      return this;
    }

    /**
     * Sets the items as a check list.
     *
     * @param items the array of items to set.
     * @param checkedItems the pre-selected state of the boxes (or null for none selected).
     *
     * @return this instance for chaining.
     *
     * @see AlertDialog.Builder#setMultiChoiceItems(CharSequence[], boolean[], android.content.DialogInterface.OnMultiChoiceClickListener)
     */
    public Builder setMultipleChoiceItems(String[] items, boolean[] checkedItems) {
      mArgs.putStringArray(KEY_ITEMS, items);
      // Null means all items start unchecked.
      mArgs.putBooleanArray(KEY_CHECKED_ITEMS, checkedItems);
      // Nothing here removes this flag, so a later setSingleChoiceItems call still produces a
      // multi choice list.
      mArgs.putBoolean(KEY_MULTI_CHOICE, true);
      return this;
    }

    /**
     * Sets the request code that will be forwarded into
     * {@link Fragment#onActivityResult(int, int, Intent)} of the parent fragment.
     *
     * @param requestCode the request code to set.
     *
     * @return this instance for chaining.
     */
    public Builder setRequestCode(int requestCode) {
      // Without this, cancellation is not forwarded, while clicks are forwarded with request code
      // 0.
      mArgs.putInt(KEY_REQUEST_CODE, requestCode);
      return this;
    }

    /**
     * Creates a dialog fragment with the specified arguments so that the dialog
     * can be built. The instance is created using the method
     * {@link Builder#newInstance()}.
     *
     * @return the created dialog.
     */
    public DialogFragment create() {
      DialogFragment dialog = newInstance();
      dialog.setArguments(mArgs);

      return dialog;
    }

    /**
     * Creates the initial dialog instance. Subclasses may override this to return
     * another dialog fragment type, which may expect that the arguments contain
     * values set by this builder.
     *
     * <p>The default implementation will return a new instance of this class simply
     * calling {@link SimpleDialogFragment#SimpleDialogFragment()}.
     *
     * @return the new dialog fragment.
     */
    protected DialogFragment newInstance() {
      // This is the default no-argument instance; subclasses may return another type that reads
      // the same arguments.
      return new SimpleDialogFragment();
    }
  }
}
