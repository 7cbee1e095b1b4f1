/*
 * Lets a user pick songs across swipeable tabs and then act on that selection in one of four modes
 * chosen by boolean flags in the arguments. onViewCreated writes the mode and ids into the shared
 * KuqunSongSelection singleton and builds the title and bottom bar. onActivityCreated then builds
 * the tabs for that mode and two handlers, and refresh redraws the bottom bar from the selection
 * count. Confirm acts by mode: it sends the selection through SongLoadHandler on a work looper,
 * with ResultHandler showing the outcome on the creating thread; it opens the group-creation
 * screen; or it hands off to SongListAddHelper. EventBus events redraw the bar or close the
 * screen.
 */
package com.zaltatro.android.kuqun.create;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.SwipeDelegate;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.event.SongListChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.event2.BoolHolder;
import com.zaltatro.android.kuqun.songlist.KuqunMusicLibraryFragment;
import com.zaltatro.android.kuqun.songlist.SongListAddHelper;
import com.zaltatro.android.kuqun.songlist.protocol.MultiAddSongProtocol;
import com.zaltatro.android.mymusic.widget.SkinSearchTextView;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Subscription;

/**
 * Song picker screen. Its title, tabs and bottom bar all depend on the mode written into the
 * shared KuqunSongSelection from the arguments in onViewCreated.
 */
public class KuqunSelectSongMainFragment extends DelegateFragment implements KuqunSearchResultFragmentBase.ResultHost {
    /**
     * Static and shared by every instance of this screen; initTabs rewrites TAB_SECOND and
     * TAB_THIRD to fit the tab set of the current mode, while TAB_FIRST is never reassigned here.
     */
    public static int TAB_FIRST = 0;
    /**
     * The four-tab branch of initTabs does not reassign these two, so there they keep whatever an
     * earlier initTabs run set, starting from 1 and 2.
     */
    public static int TAB_SECOND = 1;
    public static int TAB_THIRD = 2;
    /**
     * tagNames, fragmentClasses and tabFragments are parallel arrays indexed by tab; tagNames also
     * serves as the key for finding restored child fragments.
     */
    private String[] tagNames = null;
    private Class<KuqunSearchResultFragmentBase>[] fragmentClasses = null;
    /**
     * An entry stays null when its fragment could be neither restored nor created, so every loop
     * over this array checks for null.
     */
    private KuqunSearchResultFragmentBase[] tabFragments = null;
    /**
     * Shared singleton: the mode and selection outlive this fragment unless onDestroyView resets
     * them.
     */
    private KuqunSongSelection songSelectModel;
    private SongLoadHandler songLoadHandler;
    private ResultHandler resultHandler;
    private Button confirmButton;
    private KGTransButton confirmTransButton;
    private SkinCommonTransBtn selectedSongsButton;
    private ImageView plusIcon;
    private RelativeLayout badgeContainer;
    private ImageView badgeImage;
    private TextView badgeText;
    /**
     * Set only by the DJ confirm path and cancelled in onDestroyView.
     */
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cf, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before initViews and initTabs, which both branch on its mode.
        songSelectModel = KuqunSongSelection.getInstance();
        Bundle args = getArguments();
        // The first true flag wins, in the order list-add, contribute, create, DJ; with no
        // arguments or none of these flags, the singleton keeps whatever mode it already had.
        if (args != null) {
            if (args.getBoolean("isfromsonglist")) {
                songSelectModel.setMode(songSelectModel.MODE_ADD_SONGLIST);
                // The "grouid" argument becomes the dj id and "memid" the play id, each -1 when
                // absent; "role" defaults to 0.
                songSelectModel.setDjId(args.getInt("grouid", -1));
                songSelectModel.setPlayId(args.getInt("memid", -1));
                songSelectModel.setKuqunType(args.getInt("role", 0));
            } else if (args.getBoolean("isfromcontribute")) {
                songSelectModel.setMode(songSelectModel.MODE_POINT_SONG);
                songSelectModel.setDjId(args.getInt("grouid", -1));
                songSelectModel.setPlayId(args.getInt("memid", -1));
                songSelectModel.setKuqunType(args.getInt("role", 0));
            } else if (args.getBoolean("isfromcreate")) {
                // Create mode sets only the type, leaving the dj and play ids as the singleton
                // already held them.
                songSelectModel.setMode(songSelectModel.MODE_POINT_SONG_BUT_NO_NETWORK);
                songSelectModel.setKuqunType(args.getInt("role", 0));
            } else if (args.getBoolean("isfromdj")) {
                songSelectModel.setMode(songSelectModel.MODE_DJ_CHOOSE);
                songSelectModel.setDjId(args.getInt("grouid", -1));
                songSelectModel.setPlayId(args.getInt("memid", -1));
                songSelectModel.setKuqunType(args.getInt("role", 0));
            }
        }
        // initViews reads the mode just written, so it has to follow these branches.
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the mode, the bottom-bar views and the swipe delegate
        // enabled in initTitleBar all exist by now.
        initTabs(savedInstanceState);
        // Add requests run on the work looper, off the UI thread; ResultHandler gets no looper
        // argument, so it delivers on the thread running this callback, where its results may
        // touch views.
        songLoadHandler = new SongLoadHandler(getWorkLooper(), this);
        resultHandler = new ResultHandler(this);
        // refresh needs the views from initViews; index 0 is the first tab in every mode.
        refresh();
        scrollToTab(0);
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so the bottom bar can be
     * redrawn directly whenever a KuqunEmptyHolder is posted.
     */
    public void onEventMainThread(final KuqunEmptyHolder h) {
        refresh();
    }

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
    }


    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    @Override
    public void onFragmentResume() {
        // Redraws from the current selection, then forwards the resume to each tab that exists
        // before the delegate's own resume.
        refresh();
        for (int i = 0; i < tabFragments.length; i++) {
            if (tabFragments[i] != null)
                tabFragments[i].onFragmentResume();
        }
        super.onFragmentResume();
    }

    @Override
    public void onFragmentPause() {
        // Pause reaches every non-null tab before the delegate's own pause.
        for (int i = 0; i < tabFragments.length; i++) {
            if (tabFragments[i] != null)
                tabFragments[i].onFragmentPause();
        }
        super.onFragmentPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A voice still playing on the second player is stopped unless a live show is playing.
        if (PlaybackServiceUtil.isSecondPlayerPlay() && !PlaybackServiceUtil.isKuqunPlayingLiveShow()) {
            PlaybackServiceUtil.stopPlayVoice();
        }
        // The selection is cleared on leaving in every mode except no-network create mode, where
        // it stays in the singleton after this view is gone.
        if (songSelectModel != null && songSelectModel.getMode() != songSelectModel.MODE_POINT_SONG_BUT_NO_NETWORK) {
            songSelectModel.reset();
        }
        // Cancels a DJ add still running through SongListAddHelper.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Drops queued add requests and undelivered results; both handlers also skip their work
        // once the fragment is no longer alive.
        songLoadHandler.removeCallbacksAndMessages(null);
        resultHandler.removeCallbacksAndMessages(null);
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    /**
     * The title and swipe delegates must be enabled before initDelegates, and the swipe delegate
     * must exist before initTabs adds tabs to it.
     */
    private void initTitleBar() {
        enableTitleDelegate();
        getTitleDelegate().setSearchButtonVisible(false);
        getTitleDelegate().setMenuButtonVisible(false);
        enableSongSourceDelegate();
        enableSwipeDelegate(null);
        initDelegates();
        // Each mode gets its own title; no-network create mode and any unset mode fall through to
        // the last one.
        if (songSelectModel.getMode() == songSelectModel.MODE_POINT_SONG) {
            getTitleDelegate().setTitle("点歌");
        } else if (songSelectModel.getMode() == songSelectModel.MODE_DJ_CHOOSE) {
            getTitleDelegate().setTitle("添加打碟歌曲");
        } else if (songSelectModel.getMode() == songSelectModel.MODE_ADD_SONGLIST) {
            getTitleDelegate().setTitle("添加歌曲到群曲库");
        } else {
            getTitleDelegate().setTitle("添加背景音乐");
        }
        getTitleDelegate().setOnTitleClickListener(new TitleBarDelegate.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                // Tapping the title scrolls the visible tab's list back to its first row; a tab
                // that failed to load or has no list view is skipped.
                int position = getSwipeDelegate().getCurrentTab();
                if (tabFragments[position] != null) {
                    if (tabFragments[position].getListView() != null)
                        tabFragments[position].getListView().setSelection(0);
                }
            }
        });

    }

    /**
     * Wires the search entry and the bottom bar; the confirm buttons and the badge are shown or
     * hidden later, by refresh.
     */
    private void initViews() {
        initTitleBar();
        View search = findViewById(R.id.oh);
        // The search row, the confirm button and the selected-songs button share clickListener,
        // which branches on view id.
        search.setOnClickListener(clickListener);
        SkinSearchTextView editText = (SkinSearchTextView) search.findViewById(R.id.oi);
        editText.setText("搜索");
        View space = findViewById(R.id.jp);
        LinearLayout create = (LinearLayout) findViewById(R.id.jk);
        confirmButton = (Button) create.findViewById(R.id.n2);
        confirmTransButton = (KGTransButton) create.findViewById(R.id.n3);
        selectedSongsButton = (SkinCommonTransBtn) create.findViewById(R.id.h8q);
        plusIcon = (ImageView) create.findViewById(R.id.h8p);
        badgeContainer = (RelativeLayout) create.findViewById(R.id.jm);
        badgeImage = (ImageView) create.findViewById(R.id.jn);
        badgeText = (TextView) create.findViewById(R.id.jo);
        confirmTransButton.setOnClickListener(clickListener);
        selectedSongsButton.setOnClickListener(clickListener);
        create.setVisibility(View.VISIBLE);
        space.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the badge's space in the layout until refresh decides
        // whether to show it.
        badgeContainer.setVisibility(View.INVISIBLE);
        // Only list-add and DJ modes relabel the confirm buttons; other modes keep the label from
        // the layout.
        if (songSelectModel.getMode() == songSelectModel.MODE_ADD_SONGLIST) {
            confirmButton.setText("完成");
            confirmTransButton.setText("完成");
        } else if (songSelectModel.getMode() == songSelectModel.MODE_DJ_CHOOSE) {
            confirmButton.setText("完成");
            confirmTransButton.setText("完成");
        }
        // Point-song mode has no confirm step, so the bottom bar and its spacer are removed from
        // the layout entirely.
        if (songSelectModel.getMode() == songSelectModel.MODE_POINT_SONG) {
            create.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        }

        if (KGLog.DEBUG) {
            KGLog.d("xinshen", plusIcon.getMeasuredWidth() + "," + plusIcon.getMeasuredHeight());
        }
    }

    private void initTabs(Bundle savedInstanceState) {
        // Tab label resource ids, appended so that index i matches fragmentClasses[i]: point-song
        // gets go5, go8; create and list-add get go7, go5, go8; any other mode gets go6, go7, go5,
        // go8.
        ArrayList<Integer> tabName = new ArrayList<Integer>();
        if (songSelectModel.getMode() == songSelectModel.MODE_POINT_SONG) {
            fragmentClasses = new Class[]{
                    KuqunLocalMusicFragment.class,
                    KuqunCloudPlaylistFragment.class};
            tagNames = new String[]{"_tag_kuqun_select_local",
                    "_tag_kuqun_select_special"};
            // Point-song mode has only the local and playlist tabs, so their indexes shift down to
            // 0 and 1.
            TAB_SECOND = 0;
            TAB_THIRD = 1;
        } else if (songSelectModel.getMode() == songSelectModel.MODE_POINT_SONG_BUT_NO_NETWORK || songSelectModel.getMode() == songSelectModel.MODE_ADD_SONGLIST) {
            fragmentClasses = new Class[]{
                    KuqunSelectSongByTagFragment.class,
                    KuqunLocalMusicFragment.class,
                    KuqunCloudPlaylistFragment.class};
            tagNames = new String[]{"_tag_kuqun_select_recommend",
                    "_tag_kuqun_select_local",
                    "_tag_kuqun_select_special"};
            tabName.add(R.string.go7);
            TAB_SECOND = 1;
            TAB_THIRD = 2;
        } else {
            fragmentClasses = new Class[]{
                    KuqunMusicLibraryFragment.class,
                    KuqunSelectSongByTagFragment.class,
                    KuqunLocalMusicFragment.class,
                    KuqunCloudPlaylistFragment.class};
            tagNames = new String[]{"_tag_kuqun_select_library",
                    "_tag_kuqun_select_recommend",
                    "_tag_kuqun_select_local",
                    "_tag_kuqun_select_special"};
            tabName.add(R.string.go6);
            tabName.add(R.string.go7);

        }
        tabName.add(R.string.go5);
        tabName.add(R.string.go8);
        // Each label comes from tabName.get(i), so tabName needs at least count entries; each
        // branch above keeps both lists the same length.
        final int count = fragmentClasses.length;
        SwipeDelegate.TabBuilder builder = new SwipeDelegate.TabBuilder();
        tabFragments = new KuqunSearchResultFragmentBase[count];
        for (int i = 0; i < count; ++i) {
            final KuqunSearchResultFragmentBase fragment;
            final String tag = tagNames[i];
            final String tabText = getContext().getString(tabName.get(i));
            // A null fragment adds no tab and leaves its tabFragments slot null.
            fragment = getTabFragment(i, savedInstanceState);
            if (fragment == null) {
                continue;
            }
            tabFragments[i] = fragment;
            builder.addTab(fragment, tabText, tag);
        }
        getSwipeDelegate().setTabs(builder);
    }

    /**
     * Builds a tab by reflection through its no-argument constructor; any failure, errors
     * included, is swallowed and yields null, logged only in debug builds.
     */
    private static KuqunSearchResultFragmentBase instantiateFragment(final Class<KuqunSearchResultFragmentBase> clazz) {
        KuqunSearchResultFragmentBase f = null;
        if (clazz != null) {
            try {
                f = clazz.newInstance();
            } catch (Throwable e) {
                if (KGLog.DEBUG) {
                    KGLog.printException(e);
                }
            }
        }

        return f;
    }

    private KuqunSearchResultFragmentBase getTabFragment(int index, Bundle savedInstanceState) {
        KuqunSearchResultFragmentBase fragment;
        // After a restore the child fragment manager already holds the tabs under their tags, so
        // they are looked up rather than recreated; a tag that is not found yields null and its
        // tab is skipped.
        if (savedInstanceState != null) {
            fragment = (KuqunSearchResultFragmentBase) getChildFragmentManager().findFragmentByTag(tagNames[index]);
        } else {
            fragment = instantiateFragment(fragmentClasses[index]);
        }
        return fragment;
    }

    /**
     * A posted BoolHolder with a true flag closes this screen; this handler runs on the posting
     * thread.
     */
    public void onEvent(BoolHolder h) {
        if (h != null && h.getFlag()) {
            finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration spans attach to detach, a wider span than the view's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Confirm does nothing with an empty selection, and nothing in point-song mode, whose
            // bottom bar is hidden anyway.
            if (id == R.id.n3) {// 确定
                if (hasSelectedSongs()) {
                    if (songSelectModel.getMode() == songSelectModel.MODE_ADD_SONGLIST) {
                        // Sends only with network; the progress dialog shown here stays up until
                        // ResultHandler gets the add result.
                        if (MusicStoreUtil.checkNetwork(getContext())) {
                            showProgressDialog();
                            songLoadHandler.sendEmptyMessage(SongLoadHandler.MSG_ADD_SONG_TO_LIBRARY);
                            BackgroundServiceUtil.trace(new EasyTraceTask(
                                    getContext(), EasyTraceKeys.KUQUN_ADD_SONG_TO_LIBRARY));
                        }
                    } else if (songSelectModel.getMode() == songSelectModel.MODE_POINT_SONG_BUT_NO_NETWORK) {
                        // A user id of 0 means no one is logged in, so the login screen opens
                        // instead of group creation.
                        if (UserEnvironment.getUserId() == 0) {
                            KGSystemUtil.startLoginFragment(getContext(), false, false);
                        } else {
                            Bundle args = new Bundle();
                            args.putBoolean("is_create_kuqun", true);
                            startFragment(CreateKuqunDescFragment.class, args);
                            PlaybackServiceUtil.stopPlayVoice();
                            BackgroundServiceUtil
                                    .trace(new EasyTraceTask(getContext(),
                                            EasyTraceKeys.KUQUN_CREATE_NEXT));
                            // Traces each of the first three slots that hold at least one name,
                            // with the slot's name count and its names joined by trailing commas;
                            // names "a" and "b" give source "a,b,". Slots after the third are not
                            // traced.
                            ArrayList<KuqunSongSelection.SongSlot> list = songSelectModel.getSlots();
                            for (int i = 0; i < list.size(); i++) {
                                KuqunSongSelection.SongSlot songSlot = list.get(i);
                                if (songSlot != null) {
                                    ArrayList<String> listNames = songSlot.getNames();
                                    int size = listNames.size();
                                    // The size given here is only the builder's initial capacity,
                                    // not a limit on its length.
                                    StringBuilder stringBuilder = new StringBuilder(size);
                                    for (int j = 0; j < size; j++) {
                                        stringBuilder.append(listNames.get(j)).append(",");
                                    }
                                    switch (i) {
                                        case 0:
                                            if (size > 0)
                                                BackgroundServiceUtil
                                                        .trace(new EasyTraceTask(getContext(),
                                                                EasyTraceKeys.KUQUN_CREATE_SLOT_FIRST, String.valueOf(songSlot.getNameCount())).setSource(stringBuilder.toString()));
                                            break;
                                        case 1:
                                            if (size > 0)
                                                BackgroundServiceUtil
                                                        .trace(new EasyTraceTask(getContext(),
                                                                EasyTraceKeys.KUQUN_CREATE_SLOT_SECOND, String.valueOf(songSlot.getNameCount())).setSource(stringBuilder.toString()));
                                            break;
                                        case 2:
                                            if (size > 0)
                                                BackgroundServiceUtil
                                                        .trace(new EasyTraceTask(getContext(),
                                                                EasyTraceKeys.KUQUN_CREATE_SLOT_THIRD, String.valueOf(songSlot.getNameCount())).setSource(stringBuilder.toString()));
                                            break;
                                    }
                                }
                            }
                        }
                    } else if (songSelectModel.getMode() == songSelectModel.MODE_DJ_CHOOSE) {
                        // The returned subscription is kept so onDestroyView can cancel the add if
                        // the screen closes first.
                        subscription = SongListAddHelper.addSongs(KuqunSelectSongMainFragment.this, songSelectModel);
                    }
                }
            } else if (id == R.id.h8q) {// 进入已选歌曲
                // Opens the selected-songs list only when something is selected; the visit is
                // traced only in create mode.
                if (songSelectModel.songs != null && songSelectModel.songs.size() > 0) {
                    startFragment(KuqunSongSelectedFragment.class, null);
                    if (songSelectModel.getMode() == songSelectModel.MODE_POINT_SONG_BUT_NO_NETWORK) {
                        BackgroundServiceUtil
                                .trace(new EasyTraceTask(getActivity(),
                                        EasyTraceKeys.KUQUN_VIEW_SELECTED_SONGS));
                    }
                }
            } else if (id == R.id.oh) {// 搜索
                startFragment(KuqunSongSearchResult.class, null, false);
            }
        }
    };

    // 是否有选中的歌曲
    private boolean hasSelectedSongs() {
        // Null-safe test on the shared selection's song map; refresh counts through getSongCount
        // instead.
        return songSelectModel != null && songSelectModel.songs != null && songSelectModel.songs.size() > 0;
    }

    /**
     * Returns the swipe delegate's position, not an index checked against tabFragments.
     */
    public int getTab() {
        return getSwipeDelegate().getCurrentTab();
    }

    public void setTab(int position) {
        scrollToTab(position);
    }

    /**
     * Positions outside 0 to tab count minus one are ignored rather than passed to the swipe
     * delegate.
     */
    public void scrollToTab(int position) {
        SwipeDelegate swipeDelegate = getSwipeDelegate();
        if (position >= 0 && position < swipeDelegate.getTabCount()) {
            swipeDelegate.switchToTab(position, false);
        }
    }

    /**
     * Switches the bottom bar between its empty state (plain confirm button and plus icon) and its
     * selected state (transparent confirm button, selected-songs button and count badge).
     */
    @Override
    public void refresh() {
        int count;
        count = songSelectModel.getSongCount();
        if (count > 0) {
            confirmButton.setVisibility(View.GONE);
            confirmTransButton.setVisibility(View.VISIBLE);
            plusIcon.setVisibility(View.GONE);
            selectedSongsButton.setVisibility(View.VISIBLE);
            badgeContainer.setVisibility(View.VISIBLE);
            // The badge background widens with the digit count: 7 gets the single-number dot with
            // "7", 42 the two-number dot with "42", and 150 the three-number dot with no text. The
            // inner count > 0 test always holds in this branch.
            if (count > 99) {
                badgeImage.setImageResource(com.zaltatro.android.kuqun.R.drawable.msg_red_dot_three_number);
                badgeText.setText("");
            } else if (count > 9) {
                badgeImage.setImageResource(com.zaltatro.android.kuqun.R.drawable.msg_red_dot_two_number);
                badgeText.setText(count + "");
            } else if (count > 0) {
                badgeImage.setImageResource(com.zaltatro.android.kuqun.R.drawable.msg_red_dot_single_number);
                badgeText.setText(count + "");
            }
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmTransButton.setVisibility(View.GONE);
            plusIcon.setVisibility(View.VISIBLE);
            selectedSongsButton.setVisibility(View.GONE);
            badgeContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static with a weak reference, so queued results do not keep a closed fragment in memory;
     * results for a collected or dead fragment are dropped.
     */
    private static class ResultHandler extends Handler {
        private final WeakReference<KuqunSelectSongMainFragment> fragmentRef;

        public ResultHandler(final KuqunSelectSongMainFragment fragment) {
            super();
            fragmentRef = new WeakReference<KuqunSelectSongMainFragment>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            final KuqunSelectSongMainFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    // What 1 is the add result sent by SongLoadHandler; the dialog from the
                    // confirm click is dismissed first, and a null result does nothing more.
                    case 1:
                        fragment.dismissProgressDialog();
                        if (msg.obj != null) {
                            MultiAddSongProtocol.MultiAddSongResponse rsp = (MultiAddSongProtocol.MultiAddSongResponse) msg.obj;
                            // Status 1 is success: the selection is emptied, SongListChangedEvent
                            // subscribers are told, and the screen closes.
                            if (rsp.status == 1) {
                                ToastUtil.showToast(fragment.getContext(), "添加成功");
                                if (fragment.songSelectModel != null && CollectionUtils.isNotEmpty(fragment.songSelectModel.songs)) {
                                    fragment.songSelectModel.songs.clear();
                                }
                                EventBus.getDefault().post(new SongListChangedEvent());
                                fragment.finish();
                            } else {
                                // Error code 6 with a non-empty message shows that message; every
                                // other failure shows the generic failure text.
                                if (rsp.errCode == 6 && !TextUtils.isEmpty(rsp.error))
                                    ToastUtil.showToast(fragment.getContext(), rsp.error);
                                else
                                    ToastUtil.showToast(fragment.getContext(), "添加失败");
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Non-static, so besides its weak reference it reads getArguments and songSelectModel straight
     * from the enclosing fragment; it runs on the work looper passed in onActivityCreated.
     */
    private class SongLoadHandler extends Handler {
        final static int MSG_ADD_SONG_TO_LIBRARY = 3;

        private final WeakReference<KuqunSelectSongMainFragment> fragmentRef;

        public SongLoadHandler(final Looper looper, final KuqunSelectSongMainFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<KuqunSelectSongMainFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final KuqunSelectSongMainFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            switch (msg.what) {
                case MSG_ADD_SONG_TO_LIBRARY:
                    // Every path sends what 1 to ResultHandler, so the progress dialog is always
                    // dismissed; the early exits send an empty response instead of calling the
                    // protocol.
                    final Message resultMsg = fragment.resultHandler.obtainMessage();
                    resultMsg.what = 1;
                    if (getArguments() == null || songSelectModel == null) {
                        resultMsg.obj = new MultiAddSongProtocol.MultiAddSongResponse();
                        resultMsg.sendToTarget();
                        return;
                    }
                    Bundle args = getArguments();
                    // Ids come from the arguments again, not from the singleton; a missing key
                    // gives -1 and stops the request before any network call.
                    int memId = args.getInt("memid", -1);
                    int djId = args.getInt("grouid", -1);
                    if (memId < 0 || djId < 0) {
                        resultMsg.obj = new MultiAddSongProtocol.MultiAddSongResponse();
                        resultMsg.sendToTarget();
                        return;
                    }
                    if (!CollectionUtils.isNotEmpty(songSelectModel.songs)) {
                        resultMsg.obj = new MultiAddSongProtocol.MultiAddSongResponse();
                        resultMsg.sendToTarget();
                        return;
                    }
                    MultiAddSongProtocol protocol = new MultiAddSongProtocol();
                    ArrayList add_list = new ArrayList<>();
                    // The selection is a map keyed by string; only its values are sent, in the
                    // map's iteration order.
                    for (String key : songSelectModel.songs.keySet()) {
                        add_list.add(songSelectModel.songs.get(key));
                    }
                    // djId is read from "grouid" and memId from "memid", and the result goes back
                    // to ResultHandler as the message object.
                    resultMsg.obj = protocol.addSongs(djId, memId,
                            add_list, false);
                    resultMsg.sendToTarget();
            }

        }
    }
}
