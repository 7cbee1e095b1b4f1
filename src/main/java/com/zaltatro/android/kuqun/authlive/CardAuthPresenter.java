/*
 * Drives an identity card verification screen and reports to a KuqunLiveAuthView. verify first
 * checks that the front, back and handheld photos are present, then uploads them one after
 * another, storing each returned file name in CardAuthParams. The same presenter also loads the
 * group detail, submits the live auth entity, recompresses a captured photo and clears temporary
 * JPEGs. Background work runs on the io scheduler and view calls come back on the main thread.
 * Every subscription goes into one SubscriptionHolder, so cancelSubscriptions stops them together.
 */
package com.zaltatro.android.kuqun.authlive;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionHolder;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;
import com.zaltatro.android.kuqun.create.auth.CreateStatus;
import com.zaltatro.android.kuqun.create.auth.KuqunAuthApi;
import com.zaltatro.android.kuqun.create.auth.KuqunCreator;
import com.zaltatro.android.kuqun.create.auth.KuqunIdVerifyConfig;
import com.zaltatro.android.kuqun.create.auth.LiveAuthSubmitter;
import com.zaltatro.android.kuqun.create.auth.BucketPostFileEntity;
import com.zaltatro.android.kuqun.detail.KuqunBaseDetailEntity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.StoragePaths;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ImageFileUtil;
import com.zaltatro.common.utils.UrlUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CardAuthPresenter {
	/**
	 * Holds one token per photo step; the checker is constructed with this same instance rather
	 * than a copy.
	 */
	private CardAuthParams authParams;
	private CardAuthChecker checker;
	/**
	 * Collects every subscription this presenter starts so that cancelSubscriptions can stop them
	 * all at once.
	 */
	private SubscriptionHolder subscriptions;
	private KuqunLiveAuthView view;

	public CardAuthPresenter(KuqunLiveAuthView view){
		this.view = view;
		authParams = new CardAuthParams();
		checker = new CardAuthChecker(authParams);
		subscriptions = SubscriptionHolder.create();
	}

	/**
	 * Steps 0, 1 and 2 send the front, back and handheld trace events; any other value sends no
	 * trace, but the loading state is shown in every case.
	 */
	public void traceStep(int step){
		switch (step) {
			case 0:
				BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.KUQUN_AUTH_STEP_FRONT));
				break;
			case 1:
				BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.KUQUN_AUTH_STEP_BACK));
				break;
			case 2:
				BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.KUQUN_AUTH_STEP_HANDHELD));
				break;
		}

		view.showLoadingState();
	}

	/**
	 * Uploading starts only when showMissingPhotoTip found nothing missing; otherwise its toast is
	 * the only feedback. The code passed to showErrorCode counts passed steps, from 0 here up to 3
	 * after the handheld step.
	 */
	public void verify(){
		if (!showMissingPhotoTip()) {
			view.showErrorCode(0);

			runVerifyChain();
		}
	}

	// Uploads front, back and handheld photos one after another; a failed step stops the chain.
	private void runVerifyChain(){
		// Submit stays enabled while the chain runs and is disabled again in both the success
		// handler and the error handler.
		view.setSubmitEnabled(true);

		// Each upload runs on the io scheduler and each result check runs on the main thread,
		// because the checks call the view. A check returns null, which the next upload step
		// ignores; that step reads the checker and authParams instead.
		Subscription subscription =
		Observable.just("")
				.observeOn(Schedulers.io())
				.map(new Func1<String, AuthResult>() {
					@Override
					public AuthResult call(String s) {
						AuthResult result = null;
						// A step the checker reports as filled reuses its stored token instead of
						// uploading again. If neither branch applies, the result stays null, and
						// the following check treats null as a failure.
						if (checker.isParamFilled(0)) {
							result = new AuthResult();
							result.setSuccess(true);
							result.setToken(authParams.getUrlFore());
						} else if (checker.isImageValid(0)) {
							result = requestVerify(CardAuthChecker.foreImagePath);

							if (KGLog.DEBUG) {
								KGLog.d("wwhLog", "foreResult@" + result);
							}

						}

						return result;
					}

				}).observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<AuthResult, AuthResult>() {
					@Override
					public AuthResult call(AuthResult authResult) {
						// Throwing skips the remaining steps and goes to the error handler, which
						// treats AuthStepException as already reported to the view.
						if (authResult == null || !authResult.getSuccess()) {
							view.showErrorDialog(0, null, false);
							view.setUploadEnabled(false);
							throw new AuthStepException(0);
						}

						// Stores the uploaded file name for this step; showErrorDialog gets the
						// token with true to mark the step as passed.
						authParams.setUrlFore(authResult.getToken());
						view.showErrorCode(1);
						view.showErrorDialog(0, authResult.getToken(), true);

						return null;
					}

				}).observeOn(Schedulers.io())
				.map(new Func1<AuthResult, AuthResult>() {
					@Override
					public AuthResult call(AuthResult authResult) {
						AuthResult backResult = null;
						// Follows the same pattern as the front step, using index 1 and the back
						// image path.
						if (checker.isParamFilled(1)) {
							backResult = new AuthResult();
							backResult.setSuccess(true);
							backResult.setToken(authParams.getUrlBack());
						} else if(checker.isImageValid(1)){
							backResult = requestVerify(CardAuthChecker.backImagePath);
							if (KGLog.DEBUG) {
								KGLog.d("wwhLog", "backResult@" + backResult);
							}

						}

						return backResult;
					}

				}).observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<AuthResult, AuthResult>() {
					@Override
					public AuthResult call(AuthResult authResult) {
						if (authResult == null || !authResult.getSuccess()) {
							view.showErrorDialog(1, null, false);
							view.setUploadEnabled(false);

							throw new AuthStepException(1);
						}

						authParams.setUrlBack(authResult.getToken());
						view.showErrorCode(2);
						view.showErrorDialog(1, authResult.getToken(), true);

						return null;
					}
				}).observeOn(Schedulers.io())
				.map(new Func1<AuthResult, AuthResult>() {
					@Override
					public AuthResult call(AuthResult authResult) {
						AuthResult handleResult = null;
						// Follows the same pattern again, using index 2 and the handheld image
						// path.
						if (checker.isParamFilled(2)) {
							handleResult = new AuthResult();
							handleResult.setSuccess(true);
							handleResult.setToken(authParams.getUrlHandle());
						} else if(checker.isImageValid(2)){
							handleResult = requestVerify(CardAuthChecker.handleImagePath);

							if (KGLog.DEBUG) {
								KGLog.d("wwhLog", "handleResult@" + handleResult);
							}
						}

						return handleResult;
					}

				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<AuthResult>() {
					@Override
					public void call(AuthResult authResult) {
						// Submit is disabled first, so it ends up off whether this step succeeds
						// or throws.
						view.setSubmitEnabled(false);

						if (authResult == null || !authResult.getSuccess()) {
							view.showErrorDialog(2, null, false);
							view.setUploadEnabled(false);

							// Thrown from the success handler, it reaches the error handler below,
							// just as the earlier steps' exceptions do.
							throw new AuthStepException(2);
						}

						authParams.setUrlHandle(authResult.getToken());
						view.showErrorCode(3);
						view.showErrorDialog(2, authResult.getToken(), true);
						// Upload is enabled only here, after all three steps have succeeded in one
						// run.
						view.setUploadEnabled(true);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// A failed step has already been reported to the view; other errors are
						// logged here.
						view.setSubmitEnabled(false);
						// An AuthStepException means the failing step already showed its dialog
						// and disabled upload; any other error disables upload and prints its
						// stack trace here.
						if (!(throwable instanceof AuthStepException)) {
							view.setUploadEnabled(false);
							throwable.printStackTrace();
						}
					}
				});

		subscriptions.add(subscription);
	}

	/**
	 * A null form reports a null detail at once, without any background work. Otherwise
	 * KuqunCreator builds the detail on the io scheduler, and the result reaches the view on the
	 * main thread.
	 */
	public void loadDetail(KuqunSongSelection formData){
		if (formData == null) {
			view.onDetailLoaded((KuqunBaseDetailEntity)null);
		} else {
			Subscription subscription =
			Observable.just(formData).observeOn(Schedulers.io())
					.map(new Func1<KuqunSongSelection, KuqunBaseDetailEntity>() {
						@Override
						public KuqunBaseDetailEntity call(KuqunSongSelection createFormData) {
							return new KuqunCreator().createKuqun(createFormData);
						}
					}).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<KuqunBaseDetailEntity>() {
						@Override
						public void call(KuqunBaseDetailEntity detail) {
							view.onDetailLoaded(detail);
						}
					});

			subscriptions.add(subscription);
		}
	}

	/**
	 * Sends the entity through LiveAuthSubmitter on the io scheduler and hands whatever result it
	 * returns to the view on the main thread.
	 */
	public void submitAuth(final KuqunLiveAuthEntity entity){

		Subscription subscription =
		Observable.just(entity)
				.observeOn(Schedulers.io())
				.map(new Func1<KuqunLiveAuthEntity, LiveAuthSubmitter.LiveAuthResult>() {
					@Override
					public LiveAuthSubmitter.LiveAuthResult call(KuqunLiveAuthEntity authEntity) {
						return new LiveAuthSubmitter().submitLiveAuth(authEntity);
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<LiveAuthSubmitter.LiveAuthResult>() {
					@Override
					public void call(LiveAuthSubmitter.LiveAuthResult result) {
						view.onAuthStatusLoaded(result);
					}
				});

		subscriptions.add(subscription);
	}

	/**
	 * Uses the same step indices as the verify chain: 0 is the front, 1 the back and 2 the
	 * handheld photo.
	 */
	public void markStep(int step){
		checker.clearParam(step);
	}

	/**
	 * Unsubscribes everything added to the holder, so pending work no longer delivers to the view.
	 */
	public void cancelSubscriptions(){
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}
	}

	/**
	 * Runs on the io scheduler inside the verify chain. It first fetches signing info, and only
	 * status 1 leads to an upload to the returned url with the returned sign. Success requires a
	 * non-empty file name from the upload, which becomes the token. In every other case the result
	 * is not successful and its token is null, but the method itself never returns null.
	 */
	private AuthResult requestVerify(String path){
		KuqunAuthApi kuqunAuthApi = new KuqunAuthApi();
		AuthResult result = new AuthResult();
		KuqunAuthApi.SignInfo signInfo = kuqunAuthApi.fetchVerifyResult("kuqunidverify", CreateStatus.STATE_ONE);
		if (signInfo != null && signInfo.status == 1) {
			KuqunIdVerifyConfig kuqunIdVerifyConfig = new KuqunIdVerifyConfig(signInfo.url);
			BucketPostFileEntity uploadFileEntity = kuqunIdVerifyConfig.upload(path, signInfo.sign);
			if (!TextUtils.isEmpty(uploadFileEntity.getFileName())) {
				result.setSuccess(true);
				result.setToken(uploadFileEntity.getFileName());
			}
		}

		return result;
	}

	/**
	 * Passes true to the checker flag for the given step (0 front, 1 back, 2 handheld); any other
	 * value changes nothing.
	 */
	public void resetStep(int step){
		switch (step) {
			case 0:
				checker.setForeDone(true);
				break;
			case 1:
				checker.setBackDone(true);
				break;
			case 2:
				checker.setHandleDone(true);
				break;
		}
	}

	public boolean isAllPassed(){
		return checker.isAllDone();
	}

	/**
	 * Checks front, back and handheld in that order and toasts only the first missing photo. It
	 * then returns true so verify does not start; false means no photo is missing.
	 */
	private boolean showMissingPhotoTip(){
		if (checker.needsUpload(0)) {
			view.showFailToast("请上传您的身份证正面照");
			return true;
		}

		if (checker.needsUpload(1)) {
			view.showFailToast("请上传您的身份证反面照");
			return true;
		}

		if (checker.needsUpload(2)){
			view.showFailToast("请上传您的身份证手持身份证照");
			return true;
		}

		return false;
	}

	/**
	 * The created observable only moves the work onto the io scheduler; the subscriber does the
	 * real work. The bitmap is first saved as a JPEG. It is recompressed only when that save
	 * succeeds and the file size is at least quality, which is then divided by 1024 for
	 * compressToSize. For example, quality 204800 recompresses files of 204800 or more with a
	 * target of 200.
	 */
	public void compressImage(final PicWithPath pic, final int quality){
		Subscription subscription =
		Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				subscriber.onNext(null);
				subscriber.onCompleted();
			}
		}).observeOn(Schedulers.io()).subscribe(new Action1<Object>() {
			@Override
			public void call(Object o) {
				// Nothing is written when pic is null or the image directory does not exist, and
				// in that case the temporary images are not deleted either.
				if (pic != null && UrlUtils.isExist(StoragePaths.IMAGE_DIR)) {
					if (ImageFileUtil.saveBitmap(pic.getBitmap(), pic.getPath(), android.graphics.Bitmap.CompressFormat.JPEG) && UrlUtils.getFileSize(pic.getPath()) >= quality) {
						if (KGLog.DEBUG) {
							KGLog.d("wwhLog", "before size@"+UrlUtils.getFileSize(pic.getPath()));
						}
						Bitmap bitmap = BitmapUtil.compressToSize(pic.getBitmap(), quality / 1024);
						ImageFileUtil.saveBitmap(bitmap, pic.getPath(), android.graphics.Bitmap.CompressFormat.JPEG);
						if (KGLog.DEBUG) {
							KGLog.d("wwhLog", "after size@"+UrlUtils.getFileSize(pic.getPath()));
						}
						// Only the recompressed copy is recycled; the bitmap held by pic is left
						// untouched.
						BitmapUtil.recycle(bitmap);
					}

					deleteTempImages();
				}
			}
		});

		subscriptions.add(subscription);
	}

	/**
	 * Deletes every .jpg file in the crop directory on the io scheduler. For each one it also
	 * removes the MediaStore row that matches the file path.
	 */
	protected void deleteTempImages() {
		Subscription subscription =
		Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				subscriber.onNext(null);
				subscriber.onCompleted();
			}
		}).observeOn(Schedulers.io()).subscribe(new Action1<Object>() {
			@Override
			public void call(Object o) {
				if (!TextUtils.isEmpty(getTempDir())) {
					File tempPath = new File(getTempDir());
					File[] pic = tempPath.listFiles();
					// listFiles returns null when the path is not a readable directory, and that
					// case deletes nothing.
					if (pic != null) {
						for (File p : pic) {
							if (p.getName().endsWith(".jpg")) {
								UrlUtils.deleteFile(p);
								// An IllegalArgumentException from the resolver is printed, and
								// the loop moves on to the next file.
								try {
									KGCommonApplication.getContext().getContentResolver()
											.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													MediaStore.Images.Media.DATA + "=?",
													new String[]{p.getPath()});
								} catch (IllegalArgumentException ex) {
									ex.printStackTrace();
								}
							}
						}
					}
				}
			}
		});

		subscriptions.add(subscription);
	}

	private String getTempDir(){
		return CardAuthChecker.cropDir;
	}

	// Thrown to stop the verify chain at the step that failed.
	private static class AuthStepException extends RuntimeException{
		private int step;
		public AuthStepException(int step) {
			this.step = step;
		}
	}
}
