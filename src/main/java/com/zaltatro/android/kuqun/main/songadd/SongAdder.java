/*
 * Runs a song search for a host fragment and turns the result into a pick-list dialog that adds
 * songs to the shared KuqunSongSelection. showSearch builds a SearchSongView and a
 * SongSearchController, keeps the controller in a static field and starts a search for page 1. The
 * controller reports back through the view's callbacks, which dismiss the progress dialog and then
 * either tell the fragment about the failure or open a SongListDialog. Tapping a row calls
 * addSong, which toggles the song in the selection or checks limits before handing it to the
 * stored controller. The dialog and the controller live in static fields, so each new search
 * replaces the previous one and dismissDialogs clears both.
 */
package com.zaltatro.android.kuqun.main.songadd;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.SongSearchResultListener;
import com.zaltatro.android.kuqun.contribute.ContributeFragment;
import com.zaltatro.android.kuqun.create.KuqunEmptyHolder;
import com.zaltatro.android.kuqun.create.KuqunSearchResultFragmentBase;
import com.zaltatro.android.kuqun.create.KuqunSongSearchResult;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.main.search.KuqunSearchSongView;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SongAdder {

	/**
	 * Shared by every SearchSongView; showResultDialog dismisses any previous dialog before
	 * replacing it, and dismissDialogs clears it.
	 */
	private static SongListDialog resultDialog;
	/**
	 * Controller from the latest showSearch call; addSong forwards accepted songs to it and drops
	 * them while it is null.
	 */
	private static SongSearchController songPresenter = null;

	/**
	 * View half of the search: receives the controller's callbacks and drives progress, toasts and
	 * the result dialog on the given fragment. data is handed back untouched to a fragment that
	 * implements SongSearchResultListener.
	 */
	public static class SearchSongView implements KuqunSearchSongView {
		private final DelegateFragment fragment;
		private final Object data;
		private final String keyword;

		public SearchSongView(DelegateFragment fragment, String keywords, Object data) {
			this.fragment = fragment;
			this.data = data;
			this.keyword = keywords;
		}

		public Activity getActivity() {
			return fragment.getActivity();
		}

		public DelegateFragment getFragment() {
			return fragment;
		}

		/**
		 * A null fragment counts as not alive.
		 */
		public boolean isAlive() {
			return fragment != null && fragment.isAlive();
		}

		/**
		 * errCode is not used; the fragment hears of the failure only when it implements
		 * SongSearchResultListener.
		 */
		public void showSearchFailed(int errCode) {
			fragment.dismissProgressDialog();
			if (fragment instanceof SongSearchResultListener)
				((SongSearchResultListener) fragment).onSongSearchFailed(data);
			onViewClosed();
		}

		/**
		 * type is only logged; each successful result replaces the current dialog with a new one
		 * built over songs.
		 */
		public void showSearchSucceedSongData(int type, List<KGSong> songs) {
			fragment.dismissProgressDialog();
			if (KGLog.isDebug) {
				KGLog.logDebug("devlog IKuqunSearchSongViewImpl", "showSearchSucceedSongData --- page:" + type);
			}
			showResultDialog(songs);
		}

		private void showResultDialog(List<KGSong> songs) {
			// Dismiss the old dialog first so two result dialogs never stack; its dismiss listener
			// still runs onViewClosed.
			if (resultDialog != null) {
				resultDialog.dismiss();
			}
			resultDialog = new SongListDialog(fragment, songs);
			resultDialog.setDialogClickListener(new DialogClickListener() {

				// The option row opens the full search result page, seeded with the keyword under
				// given_key_word; a parent that is a ResultHost starts it, otherwise the fragment
				// starts it itself.
				public void onOptionClick(DialogOptionItem optionItem) {
					Bundle data = new Bundle();
					data.putString("given_key_word", keyword);
					Fragment parentFrag = fragment.getParentFragment();
					if (parentFrag != null && parentFrag instanceof KuqunSearchResultFragmentBase.ResultHost) {
						((KuqunSearchResultFragmentBase.ResultHost) parentFrag).startFragment(KuqunSongSearchResult.class, data);
					} else {
						fragment.startFragment(KuqunSongSearchResult.class, data, false);
					}
					if(resultDialog != null) {
						resultDialog.dismiss();
					}
				}

				public void onNegativeClick() {
					if(resultDialog != null) {
						resultDialog.dismiss();
					}
				}
			});
			// Row taps go through addSong, so tapping an already selected song removes it; getSong
			// returns null for an out-of-range position, which addSong ignores.
			resultDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					addSong(fragment, resultDialog.getSong(position));
				}
			});

			resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					onViewClosed();
				}
			});
			resultDialog.show();
		}

		@Deprecated
		public void onViewClosed() {
		}

		public void showSearchEmpty(int errCode) {
			fragment.dismissProgressDialog();
			if (fragment instanceof SongSearchResultListener)
				((SongSearchResultListener) fragment).onSongSearchError(data);
			onViewClosed();
		}

		public void showLoading(int type) {
			fragment.showProgressDialog();
		}

		/**
		 * Any request failure is reported as search failure code 1 and message is dropped.
		 */
		public void onRequestFailed(String message) {
			showSearchFailed(1);
		}

		public void showRequestingToast() {
			fragment.showToast(R.string.kuqun_request_failed);
			onViewClosed();
		}

		public void showMessage(String tip) {
			fragment.showToast(tip);
		}

		/**
		 * Adds song to the shared selection. In mode 1 it opens the contribute page with the first
		 * song the map yields and then empties the selection; in other modes a KuqunEmptyHolder
		 * event is posted only when addSong reports a change, which SongListDialog uses to redraw
		 * its rows.
		 */
		public void onSongSelected(KGSong song, boolean showFeeToast) {
			KuqunSongSelection searchView = KuqunSongSelection.getInstance();
			boolean added = searchView.addSong(getActivity(), song);
			// 音乐贡献直接跳转到音乐贡献页面
			if (searchView.getMode() == 1) {
				if (CollectionUtils.isNotEmpty(searchView.songs)) {
					Bundle bundle = new Bundle();
					KGSong kgSong = null;
					// Takes whichever entry the map iterates first; when the selection holds one
					// song, that is the song just added.
					for (String key : searchView.songs.keySet()) {
						kgSong = searchView.songs.get(key);
						break;
					}
					if (kgSong != null) {
						bundle.putInt("grouid", searchView.getDjId());
						bundle.putInt("memid", searchView.getPlayId());
						bundle.putParcelable("kgsong", kgSong);
						bundle.putInt("role", searchView.getKuqunType());
						fragment.startFragment(ContributeFragment.class, bundle);
						if (resultDialog != null) {
							resultDialog.dismiss();
						}
					}
					// Cleared even when no song was found, so the next pick in mode 1 starts from
					// an empty selection.
					searchView.songs.clear();
				}
			} else {
				if (added)
					EventBus.getDefault().post(new KuqunEmptyHolder());
			}
		}
	}

	/**
	 * Drops the stored controller, then dismisses and drops the dialog; any Throwable is swallowed
	 * so callers need no handling.
	 */
	public static void dismissDialogs() {
		try {
			if (songPresenter != null)
				songPresenter = null;
			if (resultDialog != null) {
				resultDialog.dismiss();
				resultDialog = null;
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Does nothing for a null or dead fragment. Each call replaces songPresenter, and the search
	 * always asks for page 1 with the fragment's source path.
	 */
	public static void showSearch(DelegateFragment fragment, String key, Object data) {
		if (fragment == null || !fragment.isAlive())
			return;
		SearchSongView view = new SearchSongView(fragment, key, data);
		songPresenter = new SongSearchController(fragment, view);
		songPresenter.search(key, 1, fragment.getSourcePath());
	}

	/**
	 * Toggles song in the shared selection: a song already present, matched by hash, is removed
	 * and a KuqunEmptyHolder is posted. Otherwise the duration must pass checkSongDurationValid,
	 * then mode 2 is capped at 200 songs and mode 0 at 20, each shown in a one-button dialog, and
	 * a restricted role at full capacity gets a toast. Only a song passing every check reaches
	 * onSongPicked; for example, in mode 0 with 20 songs chosen, the next pick shows the limit
	 * dialog.
	 */
	public static void addSong(final DelegateFragment fragment, KGSong song) {
		if (song == null)
			return;
		KuqunSongSelection searchView = KuqunSongSelection.getInstance();
		FragmentActivity activity = fragment.getActivity();
		if (searchView.containsSong(song.getHash())) {
			searchView.removeSong(song.getHash());
			EventBus.getDefault().post(new KuqunEmptyHolder());
		} else if (KuqunViewUtils.checkSongDurationValid(fragment.getContext(), song.getDuration())) {
			if ((searchView.getMode() == 2) && searchView.getTotalSongCount() >= 200) {
				PopMessageDialog msgDialog = new PopMessageDialog(activity);
				msgDialog.setMessage("当前酷群歌曲列表已达上限,暂不能选择该歌曲。");
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.setTitleVisible(false);
				msgDialog.setButtonMode(1);
				msgDialog.setPositiveHint("我知道了");
				msgDialog.setDismissOnClickView(true);
				msgDialog.show();
			} else if (searchView.getMode() == 0
					&& searchView.getTotalSongCount() >= 20) {
				PopMessageDialog msgDialog = new PopMessageDialog(activity);
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.setTitleVisible(true);
				msgDialog.setTitle("提示");
				msgDialog.setMessage("为了不影响上传速度，当前只能选择20首歌，酷群创建成功后，可在歌曲列表中选择更多歌曲。");
				msgDialog.setPositiveHint("确定");
				msgDialog.setButtonMode(1);
				msgDialog.setDismissOnClickView(true);
				msgDialog.show();
			} else if (searchView.isCapacityReached() && KuqunRoleUtils.isRestrictedRole(searchView.getKuqunType())) {
				fragment.showToast(fragment.getResources().getString(R.string.kuqun_super_player_full));
			} else {
				if (songPresenter != null)
					songPresenter.onSongPicked(song);
			}
		} else {
			// A song failing the duration check is only recorded as a trace event; no message is
			// shown from here.
			EasyTraceTask task = new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.KUQUN_ADD_SONG, "添加歌曲-音频过长");
			BackgroundServiceUtil.trace(task);
		}
	}

}
