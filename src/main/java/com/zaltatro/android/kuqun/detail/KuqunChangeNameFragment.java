/*
 * Lets the user edit a group's name and save it, using the shared KuqunDetailCache name as the
 * baseline for deciding whether anything changed. Typing runs through textWatcher, which caps the
 * trimmed text at 60 characters and sets nameValid, the flag that gates the confirm click. A
 * confirmed non-blank name goes first to workHandler, on the work looper, for a sensitive-word
 * check. Its ApiResult returns to resultHandler, which can call submitName to send the update
 * request back through workHandler. The update outcome returns to resultHandler, which updates the
 * cache and playback state and closes the page. Back, by key or title bar, shows a discard dialog
 * while the text differs from the cached name.
 */
package com.zaltatro.android.kuqun.detail;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.activate.DiscardDialogHelper;
import com.zaltatro.android.kuqun.create.auth.ApiResult;
import com.zaltatro.android.kuqun.create.auth.SensitiveWordChecker;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtils;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.utils.EditTextUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class KuqunChangeNameFragment extends DelegateFragment{
	/**
	 * Request事件
	 */
	private static final int REQUEST_EVENT_KUQUN_NAME_MODIFY = 1;
	private static final int REQUEST_EVENT_KUQUN_NAME_CHECK = 2;

	/**
	 * Worker jobs (the sensitive-word check and the update request) run on workHandler; their
	 * results are posted to resultHandler, which handles them on the thread that created it.
	 */
	private RequestHandler workHandler = null;
	private ResultHandler resultHandler = null;

	/**
	 * Shared cache singleton; its name field is what isNameChanged compares against, and it is
	 * overwritten after a successful update.
	 */
	private KuqunDetailCache kuqunInfo;
	private int kuqunId;
	/**
	 * Read from the "kuqun_name" argument and used only to prefill the input.
	 */
	private String originalName;
	/**
	 * 群名是否有效
	 */
	private boolean nameValid = false;
	private RelativeLayout nameContainer;
	private TextView confirmText;
	private EditText nameInput;
	/**
	 * The layout's hint, kept so it can be restored when the input loses focus.
	 */
	private String hintText;
	 private SkinCommonTransBtn clearButton;

	/**
	 * Shared by the name container, the confirm text and the clear button; it branches on the
	 * clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.bu) {
				// When offline, or when the name is unchanged or empty, the confirm click does
				// nothing.
				if (!MusicStoreUtils.isNetworkAvailable(getContext()) || !nameValid) {
					return;
				}
				if (nameInput != null) {
					String newName = readText(nameInput);
					if (isNameChanged(newName)) {
						showProgressDialog();
						// A name made only of spaces skips the sensitive-word check and is
						// submitted directly.
						if (TextUtils.isEmpty(newName.trim())) {
							submitName();
						} else {
							// The check runs on the worker; resultHandler dismisses the progress
							// dialog when the answer arrives.
							workHandler.obtainMessage(REQUEST_EVENT_KUQUN_NAME_CHECK, newName).sendToTarget();
						}
					}
				}
			} else if (id == R.id.iu) {
				// Clearing the text re-enters afterTextChanged, which hides the clear button and
				// sets nameValid to false.
				nameInput.setText("");
			} else {
				// Any other clicked view, here the name container, hides the keyboard and drops
				// focus from the input.
				KuqunChangeNameFragment.this.hideSoftInput();
				if (nameInput != null)
					nameInput.clearFocus();
			}
		}
	};

	private RelativeLayout footerLayout;
	DiscardDialogHelper exitDialog;

	private TextWatcher textWatcher = new TextWatcher() {
		private String maxLengthMessage = "最多输入60个字符";
		private int maxLength = 60;


		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}
		public void afterTextChanged(Editable editable) {
			if (editable != null && !editable.toString().trim().equals("")) {
				clearButton.setVisibility(View.VISIBLE);
				// Example: 65 characters after trimming shows the toast, replaces the text with
				// the first 60 and puts the caret at 60. setText re-enters this method with the
				// shorter text, and leading and trailing spaces are also dropped by this rewrite.
				if (editable.toString().trim().length()>maxLength){
					showToast(maxLengthMessage);
					nameInput.setText(editable.toString().trim().substring(0,maxLength));
					nameInput.setSelection(editable.toString().trim().substring(0,maxLength).length());
				}
				// Read after any truncation, so validity is judged on the text actually in the
				// field.
				String newName = readText(nameInput);
				if (isNameChanged(newName)) {
					nameValid = true;
				} else {
					nameValid = false;
				}
			} else {
				clearButton.setVisibility(View.GONE);
				nameValid = false;
			}
			// The confirm text colour mirrors nameValid, the same flag the click listener checks.
			confirmText.setTextColor(nameValid ? getContext().getResources().getColor(R.color.a) : getContext().getResources().getColor(2131558678));
		}
	};

	/**
	 * While the input has focus the window uses setInputResize's mode and the hint is hidden; on
	 * losing focus, setInputPan's mode and the saved hint come back.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				KuqunChangeNameFragment.this.setInputResize();
				nameInput.setHint("");
			} else {
				KuqunChangeNameFragment.this.setInputPan();
				nameInput.setHint(hintText);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bo, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		nameContainer = (RelativeLayout) findViewById(R.id.jc);
		confirmText = (TextView) findViewById(R.id.bu);
		nameInput = (EditText) findViewById(R.id.iv);
		clearButton = (SkinCommonTransBtn)findViewById(R.id.iu);
		kuqunInfo = KuqunDetailCache.getInstance();
		hintText = nameInput.getHint().toString();
		footerLayout = (RelativeLayout) findViewById(R.id.jd);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initTitleBar();
		// resultHandler uses the default Handler constructor, so it binds to the looper of the
		// thread running onActivityCreated. Both handlers keep only a weak reference to this
		// fragment.
		workHandler = new RequestHandler(getWorkLooper(), this);
		resultHandler = new ResultHandler(this);
		Bundle args = getArguments();
		if (args != null) {
			kuqunId = args.getInt("kuqun_id");
			originalName = args.getString("kuqun_name");
			// The prefill happens before the watcher is attached below, so it does not set
			// nameValid, and confirm stays disabled until the user edits.
			if (originalName != null && !TextUtils.isEmpty(originalName)) {
				nameInput.setText(originalName);
				clearButton.setVisibility(View.VISIBLE);
			}
		}
		nameInput.addTextChangedListener(textWatcher);
		nameInput.setOnFocusChangeListener(focusListener);
		nameContainer.setOnClickListener(clickListener);
		confirmText.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Any non-zero screen state drops focus from the input.
		if ((screenState != 0) && (nameInput != null))
			nameInput.clearFocus();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public boolean hasPlayingBar() {
		return false;
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	private void initTitleBar() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setSearchVisible(false);
		getTitleDelegate().setRightButtonVisible(false);
		getTitleDelegate().setTitle("群名称");
		getTitleDelegate().setOnBackClickListener(new TitleBarDelegate.OnBackClickListener() {
			public void onBackClick(View v) {
				// Same rule as the back key in onKeyDown: an edited name hides the keyboard and
				// asks before discarding; otherwise the page closes.
				if (isNameChanged(readText(nameInput))) {
					KuqunChangeNameFragment.this.hideSoftInput();
					// The dialog helper is created lazily and shared by both back paths and by
					// ResultHandler.
					if (exitDialog == null) {
						exitDialog = new DiscardDialogHelper();
					}
					exitDialog.showDiscardDialog(KuqunChangeNameFragment.this);
				} else {
					finish();
				}
			}
		});
	}

	private void submitName() {
		String newName = readText(nameInput);
		// Drops any queued update not yet handled, so only the latest text is sent.
		workHandler.removeMessages(REQUEST_EVENT_KUQUN_NAME_MODIFY);
		workHandler.obtainMessage(REQUEST_EVENT_KUQUN_NAME_MODIFY, newName).sendToTarget();
	}


	private void setInputResize() {
		getActivity().getWindow().setSoftInputMode(34);
	}

	@TargetApi(11)
	private void setInputPan() {
		getActivity().getWindow().setSoftInputMode(50);
	}

	private String readText(EditText input) {
		return EditTextUtils.getText(input);
	}

	/**
	 * Returns false when the cache or its name is null, so the name never counts as changed in
	 * that case. Example: cached "Rock" with input "Rock" gives false, and input "Rock2" gives
	 * true.
	 */
	private boolean isNameChanged(String newName) {
		return (kuqunInfo != null) && (kuqunInfo.name != null) && (!kuqunInfo.name.equals(newName));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// An edited name consumes the back key by returning true and shows the discard dialog
		// instead of leaving.
		case KeyEvent.KEYCODE_BACK:
			if (isNameChanged(readText(nameInput))) {
				if (exitDialog == null) {
					exitDialog = new DiscardDialogHelper();
				}
				exitDialog.showDiscardDialog(this);
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}



	/**
	 * Runs on the work looper and holds the fragment weakly, so queued jobs do not keep it alive.
	 */
	static class RequestHandler extends Handler {
		private final WeakReference<KuqunChangeNameFragment> fragmentRef;

		public RequestHandler(Looper looper, KuqunChangeNameFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference(fragment);
		}

		public void handleMessage(Message msg) {
			KuqunChangeNameFragment fragment = fragmentRef.get();

			switch (msg.what) {
			case REQUEST_EVENT_KUQUN_NAME_MODIFY:
				String newName = (String) msg.obj;
				// Null or empty names are skipped without posting any result.
				if ((newName == null) || (TextUtils.isEmpty(newName)))
					break;
				try {
					KuqunUpdateLoader loader = new KuqunUpdateLoader(fragment.getContext());
					Hashtable<String, Object> updateMap = new Hashtable(1);
					updateMap.put("name", newName);
					// Sends only the "name" field for this group id.
					UpdateResult result = loader.loadUpdate(fragment.kuqunId, updateMap);
					// Removes any earlier update result still queued, so the fragment sees only
					// this one.
					fragment.resultHandler.removeMessages(REQUEST_EVENT_KUQUN_NAME_MODIFY);
					// For status 0 with errcode 6, the server's error text replaces the name as
					// the message object; ResultHandler shows it and closes the page.
					if ((result.status == 0) && (result.errcode == 6)) {
						fragment.resultHandler.obtainMessage(REQUEST_EVENT_KUQUN_NAME_MODIFY, result.status, result.errcode, result.error).sendToTarget();
						break;
					}

					// Otherwise the status goes in arg1, the errcode in arg2 and the submitted
					// name in obj.
					fragment.resultHandler.obtainMessage(REQUEST_EVENT_KUQUN_NAME_MODIFY, result.status, result.errcode, newName).sendToTarget();
				}
				catch (Exception e) {
					e.printStackTrace();
					if (fragment != null) {
						// An exception is reported as status 0 and errcode 0, which ResultHandler
						// turns into the failure toast.
						fragment.resultHandler.obtainMessage(REQUEST_EVENT_KUQUN_NAME_MODIFY, 0, 0, null).sendToTarget();
					}
				}
				break;
			case REQUEST_EVENT_KUQUN_NAME_CHECK:
				// Skipped when the fragment has been collected or is no longer alive.
				if ((fragment == null) || (!fragment.isAlive()))
					break;
				if ((msg.obj == null) || (!(msg.obj instanceof String))) {
					fragment.resultHandler.sendEmptyMessage(REQUEST_EVENT_KUQUN_NAME_CHECK);
				}
				// The check runs synchronously on this worker thread.
				ApiResult result = new SensitiveWordChecker(fragment.getContext()).checkSensitiveWord((String) msg.obj);
				if (result != null) {
					// A non-null result gets its message replaced by a string resource of this
					// module.
					result.setMessage(fragment.getResources().getString(2131821766));
				}
				// A null result is still posted; ResultHandler treats it as a network error.
				fragment.resultHandler.obtainMessage(REQUEST_EVENT_KUQUN_NAME_CHECK, result).sendToTarget();
				break;
			}
		}
	}

	static class ResultHandler extends Handler {
		private final WeakReference<KuqunChangeNameFragment> fragmentRef;

		public ResultHandler(KuqunChangeNameFragment fragment) {
			fragmentRef = new WeakReference(fragment);
		}

		public void handleMessage(Message msg) {
			KuqunChangeNameFragment fragment = fragmentRef.get();
			// Results that arrive after the fragment is gone or no longer alive are dropped.
			if ((fragment == null) || (!fragment.isAlive()))
				return;
			switch (msg.what) {
			case REQUEST_EVENT_KUQUN_NAME_MODIFY:
				fragment.dismissProgressDialog();
				// arg1 carries the update status; 1 means the name was saved.
				if (msg.arg1 == 1) {
					fragment.showToastLong("修改成功");
					String modifiedName = (String) msg.obj;
					if ((modifiedName != null) && (!TextUtils.isEmpty(modifiedName))) {
						// Updating the cache moves the baseline, so isNameChanged is false for the
						// new name afterwards.
						fragment.kuqunInfo.name = modifiedName;

						// Playback state and the KuqunPair event are updated only when this group
						// is the one currently playing.
						if (fragment.kuqunId == PlaybackServiceUtil.getCurrentKuqunId()) {
							PlaybackServiceUtil.setKuqunName(modifiedName);
							EventBus.getDefault().post(new KuqunPair(fragment.kuqunId, modifiedName));
						}
					}

					BackgroundServiceUtil.trace(new TraceTask(fragment.getContext(), TraceEvents.KUQUN_NAME_MODIFY));

					fragment.finish();
					break;
				} else {
					// errcode 0 shows a failure toast and keeps the page open; errcode 6 shows the
					// server text from obj and closes the page; any other errcode goes to
					// KuQunUtils.handleErrorCode.
					if (msg.arg2 == 0) {
						fragment.showToastLong("修改失败");
						break;
					} else if (msg.arg2 == 6) {
						fragment.showToastLong((String) msg.obj);
						fragment.finish();
						break;
					}
					KuQunUtils.handleErrorCode(msg.arg2);
					break;
				}
			case REQUEST_EVENT_KUQUN_NAME_CHECK:
				fragment.dismissProgressDialog();
				// A null or foreign result shows the network-error toast; this includes the null
				// posted when the checker returns nothing.
				if ((msg.obj == null) || (!(msg.obj instanceof ApiResult))) {
					ToastUtil.showToast(fragment.getContext(), "网络连接异常，请检查网络配置。");
					return;
				}
				ApiResult apiResult = (ApiResult) msg.obj;
				// Code 1 with shouldRetry true goes on to submitName. Code 1 otherwise shows the
				// checker's error message in a prompt, and any other code shows the request-failed
				// toast.
				if (apiResult.getCode() == 1) {
					if (apiResult.shouldRetry()) {
						fragment.submitName();
					} else {
						if (fragment.exitDialog == null) {
							fragment.exitDialog = new DiscardDialogHelper();
						}
						fragment.exitDialog.showPrompt(fragment.getContext(), apiResult.getErrorMessage());
					}
				} else
					ToastUtil.showToast(fragment.getContext(), "接口请求失败，请重试。");
				break;
			}
		}
	}
}
