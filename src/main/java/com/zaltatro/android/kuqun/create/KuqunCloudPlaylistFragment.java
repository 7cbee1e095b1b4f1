/*
 * Shows the user's cloud playlists in a list and loads them off the main thread. After the view is
 * created, reload posts a load message to LoadHandler on the work looper. handleLoad then reads
 * the playlists from the database and posts one of three outcomes to ResultHandler on the main
 * looper, whose handleResult switches between the list, empty and error views. Both handlers hold
 * the fragment weakly and drop messages once it has been collected. Tapping a playlist that has
 * songs opens its song list and records a click statistic chosen by the song selection mode.
 */
package com.zaltatro.android.kuqun.create;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.kuqun.create.adapter.CloudPlaylistAdapter;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class KuqunCloudPlaylistFragment extends KuqunSearchResultFragmentBase implements
        AdapterView.OnItemClickListener {

    /**
     * Main-looper handler that receives the three load outcomes. It is created in onViewCreated
     * before the first reload, so a result always has somewhere to go.
     */
    private ResultHandler resultHandler;

    /**
     * Work-looper handler that runs the database read, so the query never blocks the UI thread.
     */
    private LoadHandler loadHandler;

    private CloudPlaylistAdapter adapter;

    private ListView listView;

    /**
     * Looked up in initViews. showError and showPlaylists set the visibility of these views
     * together with the list.
     */
    protected View loadingView;
    protected View emptyView;
    protected View errorView;

    @Override
    public int getResultType() {
        return 2;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout parameters are not resolved
        // against a container.
        return inflater.inflate(R.layout.kuqun_my_cloud_playlists, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both handlers are built before initViews and reload because reload posts to loadHandler
        // straight away. The result handler is bound to the main looper so every view change
        // happens on the UI thread.
        loadHandler = new LoadHandler(getWorkLooper(), this);
        resultHandler = new ResultHandler(Looper.getMainLooper(), this);
        initViews();
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setInvokeFragmentFirstStartBySelf();
    }

    /**
     * 第一步：初始化View控件
     */
    private void initViews() {
        resetHeader();
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        adapter = new CloudPlaylistAdapter(this);
        listView.setAdapter(adapter);

        loadingView = findViewById(R.id.normal_list_loading_layout);
        emptyView = findViewById(R.id.normal_list_empty_layout);
        errorView = findViewById(R.id.normal_list_error_layout);

        View reload = findViewById(R.id.common_reload_tv);
        // The retry control runs the same load path as the first load.
        reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    /**
     * 第二步：加载列表（本地数据加载）
     */
    private void reload() {
        // Only the empty view is hidden before loading is shown. Any queued load is removed before
        // the new one is sent, so repeated retries collapse into a single database read.
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        loadHandler.removeMessages(LoadHandler.WHAT_LOAD_PLAYLIST);
        loadHandler.sendEmptyMessage(LoadHandler.WHAT_LOAD_PLAYLIST);
    }

    /**
     * 第二步：加载列表（本地数据加载）- 子逻辑
     */
    private void loadPlaylists() {
        // A non-empty list is sent as WHAT_RETRIEVE_DATA with the list as msg.obj, an empty list
        // as WHAT_RETRIEVE_EMPTY, and null as WHAT_RETRIEVE_FAIL. For example, three playlists
        // reach showPlaylists, no playlists show the empty view, and a null result shows the error
        // view.
        ArrayList<Playlist> lists = KGPlayListDao.getPlaylists(2, true);

        if (lists != null && lists.size() > 0) {
            resultHandler.obtainMessage(ResultHandler.WHAT_RETRIEVE_DATA, lists).sendToTarget();
        } else if (lists != null && lists.size() == 0) {
            resultHandler.sendEmptyMessage(ResultHandler.WHAT_RETRIEVE_EMPTY);
        } else {
            resultHandler.sendEmptyMessage(ResultHandler.WHAT_RETRIEVE_FAIL);
        }
    }

    /**
     * 第二步：加载列表（本地数据加载）- 后台线程处理逻辑的过程（子线程）
     *
     * @param msg 消息
     */
    public void handleLoad(Message msg) {
        // Runs on the work looper. Any what other than WHAT_LOAD_PLAYLIST is ignored.
        switch (msg.what) {
            case LoadHandler.WHAT_LOAD_PLAYLIST: {
                loadPlaylists();

                /* 约束，等待Fragment start完成以后才显示列表内容 */
                waitForFragmentFirstStart();
                break;
            }
        }
    }

    private void resetHeader() {
        TextView tvTitle = (TextView) findViewById(R.id.kuqun_cloud_music_title);
        ImageView icon = (ImageView) findViewById(R.id.kuqun_cloud_music_icon);
        tvTitle.setText("");
        // An OutOfMemoryError while setting the icon drawable is caught and printed, so the header
        // still appears without crashing the screen.
        try {
        	icon.setImageResource(R.drawable.kuqun_cloud_stoke);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        tvTitle.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
    }

    /**
     * 第三步：列表视图处理（显示列表或者空数据或者错误提示）
     */
    public void showError() {
    	// Error state: the error view is the only one of the four made visible.
    	errorView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showPlaylists(ArrayList<Playlist> lists) {
        // A null or empty list falls through to the empty view. WHAT_RETRIEVE_EMPTY relies on this
        // by passing null.
        if (lists != null && lists.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            adapter.setPlaylists(lists);
        } else {
            listView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 第三步：列表视图处理（显示列表或者空数据或者错误提示）- 界面线程处理
     *
     * @param msg 消息
     */
    public void handleResult(Message msg) {
        switch (msg.what) {
            case ResultHandler.WHAT_RETRIEVE_DATA: {
                // Unchecked cast. loadPlaylists is the only sender of this what, and it always
                // attaches an ArrayList of Playlist.
                ArrayList<Playlist> lists = (ArrayList<Playlist>) msg.obj;
                showPlaylists(lists);
                break;
            }
            case ResultHandler.WHAT_RETRIEVE_EMPTY: {
                showPlaylists(null);
                break;
            }
            case ResultHandler.WHAT_RETRIEVE_FAIL: {
                showError();
                break;
            }
        }
    }

    /**
     * 进入详情界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null entry at the position ignores the tap. Only playlists with a non-negative id and
        // at least one song open the song list, which receives the name and id under
        // "play_list_name" and "play_list_id".
        if (adapter.getPlaylist(position) != null) {
            Playlist playlist = adapter.getPlaylist(position);
            if (playlist.getListId() >= 0 && playlist.getSongCount() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("play_list_name", playlist.getName());
                bundle.putInt("play_list_id", playlist.getListId());
                // Goes through the base class, which hands the start to the parent ResultHost when
                // there is one.
                startFragment(KuqunCloudMusicListFragment.class, bundle);

                /*添加点击上传歌单时的易统计*/
                if (KuqunSongSelection.getInstance().getMode() == 0) {
                    // Mode 0 and mode 1 record different statistic keys; any other mode records
                    // nothing.
                    BackgroundServiceUtil.trace(new EasyTraceTask(
                            this.getActivity(),
                            EasyTraceKeys.KUQUN_CLOUD_PLAYLIST_CLICK
                    ));
                } else if (KuqunSongSelection.getInstance().getMode() == 1) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(
                            this.getActivity(),
                            EasyTraceKeys.ENTERTAINMENT_CLOUD_PLAYLIST_CLICK
                    ));
                }
            }
        }
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    /**
     * 第二步：加载列表（本地数据加载）- 后台线程处理
     */
    private static class LoadHandler extends Handler {

        public static final int WHAT_LOAD_PLAYLIST = 2;

        private WeakReference<KuqunCloudPlaylistFragment> fragmentRef = null;

        public LoadHandler(Looper looper, KuqunCloudPlaylistFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<KuqunCloudPlaylistFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment is reached through a weak reference, so a queued message does not keep
            // it alive. Once it has been collected, messages are silently dropped.
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().handleLoad(msg);
            }
        }

    }

    /**
     * 第三步：列表视图处理（显示列表或者空数据或者错误提示）- 界面线程处理
     */
    private static class ResultHandler extends Handler {

        /**
         * Result codes sent by loadPlaylists; handleResult maps each one to a view state.
         */
        public static final int WHAT_RETRIEVE_DATA = 3;
        public static final int WHAT_RETRIEVE_EMPTY = 4;
        public static final int WHAT_RETRIEVE_FAIL = 5;

        private WeakReference<KuqunCloudPlaylistFragment> fragmentRef = null;

        public ResultHandler(Looper looper, KuqunCloudPlaylistFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<KuqunCloudPlaylistFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().handleResult(msg);
            }
        }

    }


}
