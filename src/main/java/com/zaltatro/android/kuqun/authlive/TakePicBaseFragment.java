/*
 * Base fragment for getting one photo from the camera or the album, shrinking it to fit the
 * screen, and handing it to subclasses through onPicReceived or onPicFailed. showPicPickDialog
 * starts the request. onActivityResult decodes the result by request code and passes it through
 * scaleBitmap before calling the hook. It also owns a single reusable progress dialog, opened with
 * showLoading and closed with dismissLoading, whose text is forced to 16sp.
 */
package com.zaltatro.android.kuqun.authlive;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.dialog8.list.ItemListDialog;
import com.zaltatro.common.utils.BitmapCropUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.FileWriterUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.PhotoUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGProgressDialog;

import java.io.FileNotFoundException;
import java.io.IOException;

public class TakePicBaseFragment extends DelegateFragment {

    /**
     * Created on first use by configureLoadingDialog and reused afterwards; subclasses may read
     * it.
     */
    protected KGProgressDialog loadingDialog ;

    protected void showPicPickDialog() {
        // The picker is built once and reused, so its labels and listener stay those from the
        // first call.
        if (pickerDialog == null) {
            pickerDialog = new ItemListDialog(getActivity(), new CharSequence[]{getString(R.string.kuqun_choice_take_photo), getString(R.string.kuqun_choice_pick_photo)}, new CharSequence[]{}, -1);
            pickerDialog.setTitle("");
            pickerDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    switch (position) {
                        // Position 0 starts the camera only when isSDCardAvailable reports true. A
                        // missing camera app is caught and reported with a toast.
                        case 0: {
                            // 从相机获取
                            if (NetworkUtils2.isSDCardAvailable(KGCommonApplication.getContext())) {
                                try {
                                    PhotoUtils.takePhoto(TakePicBaseFragment.this);
                                } catch (ActivityNotFoundException e) {
                                    if (DebugLog.isDebug) {
                                        DebugLog.printException(e);
                                    }
                                    ToastUtil.show(KGCommonApplication.getContext(), false, "相机启动失败，稍后重试，或检测SD卡是否可用");
                                }
                            } else {
                                ToastUtil.show(KGCommonApplication.getContext(), false, getString(2131821744));
                            }
                            break;
                        }
                        case 1: {
                            // 本地图库
                            PhotoUtils.pickFromAlbum(TakePicBaseFragment.this);
                            break;
                        }
                    }
                    // Closes the picker after either choice, including after a failed camera
                    // launch.
                    pickerDialog.dismiss();
                }
            });
        }
        pickerDialog.show();
    }

    private ItemListDialog pickerDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is decoded. RESULT_CANCELED reports a failure, and any other result code
        // produces no callback.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:// 图库选图回调
                    // A null intent on the album result produces no callback at all.
                    if (data != null) {
                        Uri localUri = data.getData();

                        Bitmap bmp = null;
                        try {
                            bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), localUri);
                        } catch (FileNotFoundException e) {
                            if (DebugLog.isDebug) DebugLog.printMessage(e.getMessage());
                        } catch (IOException e) {
                            if (DebugLog.isDebug) DebugLog.printMessage(e.getMessage());
                        }
                        // A failed decode, including one whose exception was caught above, reaches
                        // onPicFailed.
                        if (bmp != null) {
                            onPicReceived(scaleBitmap(bmp));
                        } else {
                            onPicFailed();
                        }
                    }
                    break;
                case 12: {// 拍照回调
                    // The camera file is read only while takePhotoPending is set and the file
                    // exists; otherwise neither hook runs. The flag is cleared after decoding, so
                    // a later result cannot reuse the same file.
                    if (PhotoUtils.takePhotoPending && FileWriterUtil.exists(PhotoUtils.photoPath)) {
                        Bitmap localBitmap = BitmapCropUtils.decodeFile(PhotoUtils.photoPath);
                        if (localBitmap != null) {
                            onPicReceived(scaleBitmap(localBitmap));
                        } else {
                            onPicFailed();
                        }
                        PhotoUtils.takePhotoPending = false;
                    }
                    break;
                }
                case 13: {
                    Bitmap localBitmap = null;
                    // The action carries the image location: "inline-data" means a file path in
                    // the data extra, and anything else is parsed as a content Uri.
                    String action = data.getAction();
                    if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
                        String imagePath = data.getStringExtra("data");
                        if (!TextUtils.isEmpty(imagePath)) {
                            localBitmap = BitmapCropUtils.decodeFile(imagePath);
                        }
                    } else {
                        Uri cameraUriTemp = Uri.parse(action);
                        try {
                            localBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), cameraUriTemp);
                        } catch (FileNotFoundException e) {
                            if (DebugLog.isDebug) DebugLog.printMessage(e.getMessage());
                        } catch (IOException e) {
                            if (DebugLog.isDebug) DebugLog.printMessage(e.getMessage());
                        }
                    }

                    if (localBitmap != null) {
                        onPicReceived(scaleBitmap(localBitmap));
                    } else {
                        onPicFailed();
                    }
                    break;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            onPicFailed();
        }
    }

    /**
     * 图片超过手机屏幕分辨率时，按屏幕尺寸等比缩小后再缩小一半
     */
    private Bitmap scaleBitmap(Bitmap bmp) {
        // ints holds the screen width, then the height. Images that already fit are returned
        // unchanged, without halving.
        int[] ints = DeviceUtils.getScreenSize(getContext());
        if (bmp.getWidth() <= ints[0] && bmp.getHeight() <= ints[1]) {

        } else {
            // Zero-sized bitmaps skip scaling and are returned as is.
            if (bmp.getWidth() > 0 && bmp.getHeight() > 0) {
                if (DebugLog.isDebug) DebugLog.debug("", "" + bmp.getWidth() + "---" + bmp.getHeight());

                int wid = bmp.getWidth();
                int height = bmp.getHeight();
                // Width is clamped first, with height scaled in proportion, then height is
                // clamped, with width scaled again. On a 1080 by 1920 screen, 4000 by 3000 becomes
                // 1080 by 810, and 1000 by 3000 becomes 640 by 1920. Integer division truncates.
                if (wid > ints[0]) {
                    wid = ints[0];
                    height = height * ints[0] / bmp.getWidth();
                }
                if (height > ints[1]) {
                    wid = wid * ints[1] / height;
                    height = ints[1];

                }

                if (DebugLog.isDebug) DebugLog.debug("", "" + wid + "----" + height);
                // The two rates are only logged and do not affect the result.
                double x_rate = ((double) wid) * 1 / bmp.getWidth();
                if (DebugLog.isDebug) DebugLog.debug("", "" + x_rate);

                double y_rate = ((double) height) * 1 / bmp.getHeight();
                if (DebugLog.isDebug) DebugLog.debug("", "" + y_rate);

                // The fitted size is halved, so the examples above end at 540 by 405 and 320 by
                // 960.
                return Bitmap.createScaledBitmap(bmp, wid / 2, height / 2, true);
            }
        }
        return bmp;
    }


    /**
     * 选取照片成功
     */
    protected void onPicReceived(Bitmap bitmap) {
        // The default only logs; subclasses override it to use the scaled bitmap.
        if (DebugLog.isDebug) DebugLog.trace("TakePicBaseFragment", "picReciverSuccessed bitmap@" + bitmap);
    }

    /**
     * 选取照片失败
     */
    protected void onPicFailed() {
        // The default only logs; it is also called on cancel and on a decode failure.
        if (DebugLog.isDebug) DebugLog.trace("TakePicBaseFragment", "picReciverFail");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Always turns off cancel-on-outside-touch and clears any dismiss listener set earlier.
     */
    public void showLoading(String message, DialogInterface.OnKeyListener listener, boolean cancelable) {
        configureLoadingDialog(cancelable, false, message, listener, null);
    }

    private void configureLoadingDialog(boolean cancelable
            , boolean cancelTouchOutside
            , String message
            , DialogInterface.OnKeyListener keyListener
            , DialogInterface.OnDismissListener dismissListener) {
        if (loadingDialog == null) {
            loadingDialog = new KGProgressDialog(getContext());
        }
        // Settings are reapplied on every call, overwriting those of the previous caller.
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelTouchOutside);
        loadingDialog.setLoadingText(message);

        loadingDialog.setOnKeyListener(keyListener);
        loadingDialog.setOnDismissListener(dismissListener);
        // Shown only while the activity is not finishing and the dialog is not already visible, so
        // a repeated call just updates the text and listeners.
        if (!getActivity().isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Runs even when show was skipped, setting every TextView in the dialog window to 16sp.
        applyTextSizeRecursive(loadingDialog.getWindow().getDecorView());
    }

    public void dismissLoading() {
        // Does nothing when the dialog was never created or is not showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    protected void applyTextSizeRecursive(View v) {
        // Depth-first walk: each ViewGroup recurses into its children, TextViews get 16sp, and
        // other views are left alone.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            int childCount = g.getChildCount();
            for (int i = 0; i < childCount; i++) {
                applyTextSizeRecursive(g.getChildAt(i));
            }
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

}
