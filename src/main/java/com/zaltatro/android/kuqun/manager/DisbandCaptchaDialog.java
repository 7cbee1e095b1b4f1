/*
 * Confirmation dialog for disbanding a group that makes the user retype an image captcha. The
 * constructor shows a fresh captcha from the shared CaptchaGenerator, and tapping the image draws
 * a new one. The positive button checks the typed text against the generator's current code and
 * calls ConfirmCallback.onConfirm only on a match; the negative button calls onCancel. Both
 * buttons hide the soft keyboard first, so a callback must be set before either is pressed.
 */
package com.zaltatro.android.kuqun.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.common.dialog8.ButtonDialog;
import com.zaltatro.common.utils.CaptchaGenerator;
import com.zaltatro.common.utils.EditTextUtils;
import com.zaltatro.common.utils.ToastUtil;

public class DisbandCaptchaDialog extends ButtonDialog {

	private EditText codeInput;
	private ImageView captchaImage;
	private ConfirmCallback callback;

	public DisbandCaptchaDialog(Context context) {
		super(context);
		setTitleVisible(true);
		setTitle("解散该群后，该群将不存在");
		setButtonMode(2);
		codeInput = (EditText)getLayout().findViewById(R.id.l0);
		captchaImage = (ImageView)getLayout().findViewById(R.id.kz);
		captchaImage.setImageBitmap(CaptchaGenerator.getInstance().createCaptchaBitmap());
		codeInput.setOnFocusChangeListener(focusListener);
    	captchaImage.setOnClickListener(clickListener);
    	KuqunViewUtils.applyBackgroundByTheme(getContext(), codeInput);
	}

	@Override
	protected View makeBodyView() {
		return getLayoutInflater().inflate(R.layout.bu, null);
	}
	
	/**
	 * A null argument is ignored, so an earlier callback stays in place.
	 */
	public void setCallback(ConfirmCallback mCallback) {
		if (mCallback != null) {
			callback = mCallback;
		}
	}
	
	/**
	 * The hint is cleared while the field has focus and restored when focus leaves.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
            	codeInput.setHint("");
            } else {
            	codeInput.setHint("请输入验证码");
            }
        }
	};

	/**
	 * Only the captcha image is registered with this listener; each tap replaces the image and the
	 * generator's current code.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
	            case R.id.kz:
	            	captchaImage.setImageBitmap(CaptchaGenerator.getInstance().createCaptchaBitmap());
	                break;
            }
        }
	};
	
	private String readText(EditText editText) {
		return EditTextUtils.getText(editText);
	}
	
	/**
	 * Uses the window token of the given view, so the keyboard is hidden for whatever window that
	 * view belongs to.
	 */
	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}
	
	@Override
    protected void onPositiveBtnClick() {
		String captcha = readText(codeInput);
		if (TextUtils.isEmpty(captcha)) {
			ToastUtil.showToast(mContext, "请输入验证码");
			return;
		}
		// The typed text is lowercased before an exact comparison with the generator's code, so
		// typing "AB3" matches a code of "ab3".
		if (!captcha.toLowerCase().equals(CaptchaGenerator.getInstance().getCaptchaCode())) {
			ToastUtil.showToast(mContext, "验证码输入不正确");
			// A wrong entry clears the field and issues a new captcha, so each attempt is checked
			// against a new code.
			codeInput.setText("");
			captchaImage.setImageBitmap(CaptchaGenerator.getInstance().createCaptchaBitmap());
			return;
		}
		hideKeyboard(findViewById(R.id.dialog_ok_btn));
		callback.onConfirm();
	}
	
	@Override
	protected void onNegativeBtnClick() {
		hideKeyboard(findViewById(R.id.dialog_cancel_btn));
		callback.onCancel();
	}
	
	public interface ConfirmCallback {
		void onCancel();

		void onConfirm();
	}
}
