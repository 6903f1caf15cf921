/*
 * Shows one image resource from another installed package in a full-screen dialog.
 * onActivityCreated resolves that package's Resources, starts an AsyncBlockingImageLoader and asks
 * it to measure the single resource. onMeasured picks a power-of-two sample size from the screen
 * size and starts the load, and onLoadFinished hides the progress view and shows the bitmap. A
 * tap, any key, a cancelled load or an unknown package dismisses the dialog, and onDestroy stops
 * the loader when one was created.
 */
package com.velnenor.runtimeskinning.configactivity.preview;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velnenor.runtimeskinning.configactivity.R;
import com.velnenor.runtimeskinning.configactivity.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.configactivity.util.AsyncBlockingImageLoader;

/**
 * DialogFragment showing a preview of the given resource.
 */
@MainThread
public class SkinPreviewDialogFragment extends DialogFragment implements AsyncBlockingImageLoader.ImageLoaderCallback {
    /**
     * Argument keys written by newInstance and read back in onActivityCreated.
     */
    private static final String RESOURCE_ID = "resId";
    private static final String PACKAGE_NAME = "packageName";
    private AsyncBlockingImageLoader mLoader;
    /**
     * Resource id to preview, or 0 when the argument is absent.
     */
    private int mResId;

    public static SkinPreviewDialogFragment newInstance(String packageName, int resourceId) {
        SkinPreviewDialogFragment fragment = new SkinPreviewDialogFragment();
        Bundle extras = new Bundle();
        extras.putString(PACKAGE_NAME, packageName);
        extras.putInt(RESOURCE_ID, resourceId);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mResId = getArguments().getInt(RESOURCE_ID, 0);
        String packageName = getArguments().getString(PACKAGE_NAME);
        Activity activity = getActivity();

        try {
            // Throws NameNotFoundException when the package is not installed, which is handled
            // below.
            mLoader = new AsyncBlockingImageLoader(activity.getPackageManager().getResourcesForApplication(packageName), this);
            mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mLoader.startMeasuring(mResId);
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionLoggingUtil.w("configactivity", "Could not start loading preview", e);
            // Allowing state loss keeps the dismissal from throwing if the instance state has
            // already been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the loader is missing if the package could not be resolved
        if (mLoader != null) {
            mLoader.destroy();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.preview_dialog_fragment, null);

        // The view must be focusable to receive the key events handled below.
        view.setFocusable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismissAllowingStateLoss();
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                dismissAllowingStateLoss();
                // Every key event, including back, is consumed and closes the dialog.
                return true;
            }
        });

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own content is visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Once the dialog is shown, its window is widened to fill the screen instead of
                // keeping the size the dialog theme gives it.
                Dialog d = (Dialog) dialogInterface;
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(d.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                d.getWindow().setAttributes(params);
            }
        });

        return dialog;
    }

    @Override
    public void onLoadCancelled(final int id) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onLoadFinished(final int id, final Drawable drawable) {
        // The loader callback can arrive after the fragment has detached, in which case nothing is
        // touched.
        final Activity activity = getActivity();
        if (activity != null) {
            View progress = getProgressView();
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }

            ImageView preview = getImageView();
            // Only a BitmapDrawable is shown; any other result leaves the image unset after the
            // progress view is hidden.
            if (preview != null && drawable instanceof BitmapDrawable) {
                ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
                // Wrap content lets the image keep its decoded size.
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                preview.setLayoutParams(layoutParams);
                preview.setImageDrawable(drawable);
                preview.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onMeasured(final int[] id, final int[] width, final int[] height) {
        final Dialog dialog = getDialog();
        final Window window = dialog == null ? null : dialog.getWindow();
        // Without a dialog window no load is started, so the progress view stays up.
        if (dialog != null && window != null) {
            final Display display = window.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // round the downscale ratio to the nearest power of two
            int inSampleSize = 1;
            // Each ratio is rounded to the nearest power of two, and the larger one wins. Example:
            // a 4000x3000 image on a 1080x1920 screen gives a width ratio of 3.7 (rounded to 4)
            // and a height ratio of 1.56 (rounded to 2), so the sample size is 4. A ratio of 2.8
            // rounds down to 2, so the decoded image can still exceed the screen.
            if (width[0] > size.x || height[0] > size.y) {
                double widthRatio = width[0] / (1f * size.x);
                double heightRatio = height[0] / (1f * size.y);
                double widthRatioPow = Math.pow(2, Math.round(Math.log(widthRatio) / Math.log(2)));
                double heightRatioPow = Math.pow(2, Math.round(Math.log(heightRatio) / Math.log(2)));
                inSampleSize = (int) Math.max(inSampleSize, (Math.max(widthRatioPow, heightRatioPow)));
            }
            // Only one id is measured, so only the first entry is used.
            mLoader.startLoading(id[0], inSampleSize);
        }
    }

    private View getProgressView() {
        Dialog dialog = getDialog();
        return dialog != null ? dialog.findViewById(android.R.id.progress) : null;
    }

    private ImageView getImageView() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            View view = dialog.findViewById(android.R.id.icon);
            if (view instanceof ImageView) {
                return (ImageView) view;
            }
        }
        return null;
    }
}
