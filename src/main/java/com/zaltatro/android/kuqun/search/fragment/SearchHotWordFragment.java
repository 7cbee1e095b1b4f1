/*
 * Shows the search entry page: a search box, a header grid of up to nine hot words, and a list of
 * past searches with a clear-all footer. After the view is built, onActivityCreated starts a
 * background handler. That handler reads hot words from cached HistoryCache bytes, or fetches them
 * through HotWordProtocol when nothing is cached. It then posts a numbered message to a
 * main-thread handler, which fills the grid and attaches the header, footer and adapter to the
 * list. The search button, the keyboard search key, a hot-word tap and a history-row tap all end
 * in doSearch, which records the word in the history adapter and opens SearchResultFragment with
 * it. History is written back through the adapter on every pause and when the view is destroyed.
 */
package com.zaltatro.android.kuqun.search.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.search.adapter.HistoryAdapter;
import com.zaltatro.android.kuqun.search.entity.HotWordResponse;
import com.zaltatro.android.kuqun.search.protocol.HotWordParser;
import com.zaltatro.android.kuqun.search.protocol.HotWordProtocol;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.DrawableUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键词页
 */
public class SearchHotWordFragment extends DelegateFragment implements View.OnClickListener,
    HistoryAdapter.OnHistoryClearListener {

  private ImageView clearButton;

  private ListView listView;

  /**
   * Clear-all footer, inflated in createFooter and added to the list by the UI handler; it is
   * visible only while the history adapter has entries.
   */
  private View footerView;

  /**
   * Vertical container in the header that fillHotWords fills with rows of three hot-word cells.
   */
  private LinearLayout hotWordContainer;

  private TextView searchButton;

  private EditText searchEdit;

  private View headerView;

  /**
   * Hidden by UI message 2, the case where only history is shown.
   */
  private TextView tipView;

  private TextView clearAllButton;

  /**
   * Shown and hidden together with the footer, following whether the history adapter has entries.
   */
  private TextView hotTitle;

  private RelativeLayout searchBar;

  private HistoryAdapter adapter;

  /**
   * Read from the "from_where" argument, defaulting to -1 when absent.
   */
  private int fromWhere;

  /**
   * Runs on the fragment's work looper; its message 0 performs the blocking hot-word load.
   */
  private WorkHandler workHandler;

  private UiHandler uiHandler;

  /**
   * Read from HistoryCache in initViews and handed to the adapter; SearchResultFragment saves its
   * history list under the same string key.
   */
  private List<String> historyList;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = LayoutInflater.from(getActivity())
        .inflate(R.layout.search_hot_word_page, null, false);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle arguments = getArguments();
    // getArguments() must be non-null here, so the fragment has to be started with a Bundle.
    fromWhere = arguments.getInt("from_where", -1);
    enableTitleDelegate();
    initDelegates();
    getTitleDelegate().showBackButton(false);
    initViews(view);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onViewCreated, so the adapter and the views made in initViews exist when the load
    // begins and when its results arrive.
    startLoad();
  }

  public boolean hasMenu() {
    return false;
  }

  public boolean hasPlayingBar() {
    return true;
  }

  private void prepareWork() {

  }

  private void hideList() {
    listView.setVisibility(View.GONE);
  }

  private void showList() {
    listView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.g1) {//search
      // The button searches the trimmed text, and doSearch rejects it if it is empty.
      doSearch(searchEdit.getText().toString().trim());
    } else if (id == R.id.g3) {//clearEditButton
      searchEdit.setText("");
    } else if (id == R.id.c3) {//parent
      if (KGLog.DEBUG) {
        KGLog.debug("zhpu_click", "parent click");
      }
      hideSoftInput();
    }
  }

  @Override
  public void onHistoryCleared() {
    // Called back by the adapter after its history is cleared, so the footer and title are hidden.
    updateFooter();
  }

  /**
   * Holds the fragment only weakly and ignores messages once the fragment is gone or isAlive()
   * returns false, so a pending load does not act on a destroyed page.
   */
  private static class WorkHandler extends Handler {

    private WeakReference<SearchHotWordFragment> fragmentRef;

    public WorkHandler(Looper looper, SearchHotWordFragment fragment) {
      super(looper);
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      SearchHotWordFragment fragment = fragmentRef.get();
      if (fragment != null && fragment.isAlive()) {
        switch (msg.what) {
          case 0: {
            // Both calls run on the work looper, so the network request or cache parse in
            // loadHotWords stays off the main thread.
            fragment.waitForFragmentFirstStart();
            fragment.loadHotWords();
          }
          break;
          default:
            break;
        }
        super.handleMessage(msg);
      }
    }
  }

  /**
   * Built with the no-argument Handler constructor, so it binds to the looper of the thread
   * calling startLoad. It applies the codes posted by loadHotWords: 0 fills the grid and shows the
   * list, 1 hides the list, 2 shows history only, 3 collapses the list, and 4 focuses the search
   * box.
   */
  private static class UiHandler extends Handler {

    private WeakReference<SearchHotWordFragment> fragmentRef;

    public UiHandler(SearchHotWordFragment fragment) {
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      SearchHotWordFragment fragment = fragmentRef.get();
      if (fragment != null && fragment.isAlive()) {
        switch (msg.what) {
          case 0: {
            // Message 0 only ever carries a response with a non-empty item list, because
            // loadHotWords sends it only in that case.
            HotWordResponse response = (HotWordResponse) msg.obj;
            fragment.fillHotWords(response.items);
            // The header is added before setAdapter. On older ListView versions, adding a header
            // after setAdapter throws. The footer is always added and hidden while history is empty.
            fragment.listView.addHeaderView(fragment.headerView, null, false);
            fragment.listView.addFooterView(fragment.footerView, null, false);
            fragment.updateFooter();
            fragment.listView.setAdapter(fragment.adapter);
            fragment.showList();
          }
          break;
          case 1: {
            fragment.hideList();
          }
          break;
          case 2: {
            // Used when hot words are unusable or empty but history exists, so the tip is hidden
            // and the list shows history rows without a filled grid.
            fragment.tipView.setVisibility(View.GONE);
            fragment.listView.addHeaderView(fragment.headerView, null, false);
            fragment.listView.addFooterView(fragment.footerView, null, false);
            fragment.listView.setAdapter(fragment.adapter);
            fragment.adapter.notifyDataSetChanged();
            fragment.showList();
          }
          break;
          case 3: {
            fragment.collapseList();
          }
          break;
          case 4: {
            fragment.searchEdit.requestFocus();
            fragment.showSoftInput();
          }
          break;
          default:
            break;
        }
        super.handleMessage(msg);
      }
    }
  }

  private void collapseList() {
    listView.setVisibility(View.GONE);
  }

  /**
   * Runs on the work thread. Cached bytes win over the network, so a request is made only when the
   * cache key holds no bytes.
   */
  private void loadHotWords() {
    final byte[] cached = HistoryCache.getInstance(getActivity())
        .getBytes(getString(2131820850));
    HotWordResponse response = null;
    if (cached == null) {
      if (KGLog.DEBUG) {
        KGLog.debug("SearchHotWordFragment-zhpu", "请求网络");
      }
      HotWordProtocol request = new HotWordProtocol(getActivity());
      response = request.request();
    } else {
      if (KGLog.DEBUG) {
        KGLog.debug("SearchHotWordFragment-zhpu", "读缓存");
      }
      HotWordParser request = new HotWordParser();
      response = request.parse(cached);
    }
    // History count comes from the adapter. With no usable response, it sends 2 if history exists
    // and 1 otherwise. With an empty item list, it sends 3 if there is no history and 2 otherwise.
    // In every other case it sends 0 carrying the response.
    if (response == null || response.failed || response.items == null) {
      if (adapter.getCount() > 0) {
        KuQunUtils.sendEmptyMessage(uiHandler, 2);
      } else {
        KuQunUtils.sendEmptyMessage(uiHandler, 1);
      }

    } else {
      if (response.items.size() == 0) {
        if (adapter.getCount() == 0) {
          KuQunUtils.sendEmptyMessage(uiHandler, 3);
        } else {
          KuQunUtils.sendEmptyMessage(uiHandler, 2);
        }
      } else {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = response;
        // Drops any still-queued fill message so an earlier fill does not run alongside this one.
        uiHandler.removeMessages(msg.what);
        uiHandler.sendMessage(msg);
      }
    }
    // Sent 50 ms after every load path, so the box gets focus and the keyboard opens whatever the
    // load result was.
    uiHandler.sendEmptyMessageDelayed(4, 50);
  }

  private void startLoad() {
    // Both handlers are rebuilt on each call, replacing any earlier ones.
    workHandler = new WorkHandler(getWorkLooper(), this);
    uiHandler = new UiHandler(this);
    // Message 0 makes the work handler run loadHotWords off the main thread.
    workHandler.sendEmptyMessage(0);
    prepareWork();
  }

  private void initViews(View view) {
    HistoryCache instance = HistoryCache.getInstance(getActivity());
    // Read under the same string key that SearchResultFragment.saveHistory writes to.
    historyList = (ArrayList<String>) instance.getList(getString(2131820848));
    searchBar = (RelativeLayout) findViewById(R.id.c3);
    searchBar.setOnClickListener(this);

    clearButton = (ImageView) findViewById(R.id.g3);
    clearButton.setOnClickListener(this);

    searchButton = (TextView) findViewById(R.id.g1);
    searchButton.setOnClickListener(this);

    searchEdit = (EditText) view.findViewById(R.id.g2);
    searchEdit.setHint(getString(2131820847));
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The clear button is visible only while the box holds text.
        if (!TextUtils.isEmpty(s)) {
          clearButton.setVisibility(View.VISIBLE);
        } else {
          clearButton.setVisibility(View.GONE);
        }
      }
    });

    searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is consumed; other actions return false so default
        // handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          updateFooter();
          adapter.notifyDataSetChanged();
          doSearch(searchEdit.getText().toString().trim());
          return true;
        }
        return false;
      }
    });
    // The header holds the hot-word grid, the tip and the title; the UI handler attaches it to the
    // list later.
    headerView = LayoutInflater.from(getActivity()).inflate(R.layout.bi, listView, false);

    hotWordContainer = (LinearLayout) headerView.findViewById(R.id.i1);
    tipView = (TextView) headerView.findViewById(R.id.i0);
    hotTitle = (TextView) headerView.findViewById(R.id.hx);
    listView = (ListView) view.findViewById(R.id.c4);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts header rows, so the header count is subtracted; with one header,
        // position 1 maps to adapter item 0.
        CharSequence word = adapter
            .getItem(position - listView.getHeaderViewsCount()).toString();
        searchEdit.setText(word);
        Selection.setSelection(searchEdit.getText(), word.length());
        doSearch(word.toString());
      }
    });
    // The adapter reports a cleared history back through onHistoryCleared via setOnClearListener.
    adapter = new HistoryAdapter(getContext());
    adapter.setOnClearListener(this);
    adapter.setHistory(historyList);
    // Called after listView is assigned, so the footer inflates against the list.
    createFooter();
  }

  /**
   * Builds up to three rows of three equal-width cells from at most nine items; it runs on the
   * main thread from UI message 0.
   */
  private void fillHotWords(final ArrayList<HotWordResponse.HotWordItem> items) {
    // Sets a 5 dp margin around each cell and 8 dp vertical padding inside it, converted to pixels
    // for this display.
    int hotWordItemMargin = (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
            .getDisplayMetrics());
    int barHeight = (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
            .getDisplayMetrics());
    // hotTitle is shown only while history exists, matching updateFooter.
    if (adapter.getCount() == 0)
    {
      hotTitle.setVisibility(View.GONE);
    }
    LinearLayout.LayoutParams params = null;
    TextView view = null;
    ArrayList<LinearLayout> ll = new ArrayList<>();
    // 线性布局，列3，行不定
    hotWordContainer.setOrientation(LinearLayout.VERTICAL);
    hotWordContainer.setLayoutParams(
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
    hotWordContainer.setPadding(0, hotWordItemMargin, 0, 0);
    final int MAX_COUNT = 9;

    int itemCount = items.size() > MAX_COUNT ? MAX_COUNT : items.size();
    // Rounds up: 7 items give 7 / 3 = 2 plus 1, so 3 rows, while 9 items give exactly 3 rows.
    int rowCount = itemCount % 3 == 0 ? itemCount / 3 : itemCount / 3 + 1;
    for (int i = 0; i < rowCount; i++) {
      LinearLayout linearLayout = new LinearLayout(getApplicationContext());
      linearLayout.setLayoutParams(
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT));
      linearLayout.setTag(i);
      ll.add(linearLayout);
      hotWordContainer.addView(linearLayout);
    }
    // Always fills whole rows, so 7 items create 9 cells. The last two get no text or background
    // but keep their weight, so the columns stay aligned.
    for (int i = 0; i < rowCount * 3; i++) {

      view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.search_hot_word_item, null, false);
      // Width 0 with weight 1 splits each row evenly among its three cells.
      params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(hotWordItemMargin, hotWordItemMargin, hotWordItemMargin, hotWordItemMargin);
      params.weight = 1;
      view.setTextSize(14);
      view.setGravity(Gravity.CENTER);
      // A final copy lets the click listener read the text of its own cell.
      final TextView tmpView = view;
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          BackgroundServiceUtil
              .trace(new ClickTraceTask(getContext(), TraceEvents.KUQUN_SEARCH_HOT_WORD_CLICK));
          // Copies the cell text into the box and moves the cursor to its end before searching,
          // then refreshes the history list and footer.
          CharSequence text = tmpView.getText();
          searchEdit.setText(text);
          Selection.setSelection(searchEdit.getText(), text.length());
          doSearch(text.toString());
          adapter.notifyDataSetChanged();
          updateFooter();
        }
      });
      if (i < itemCount) {
        view.setBackgroundDrawable(createTagBackground());
        view.setText(items.get(i).text);
        if (KGLog.DEBUG) {
          KGLog.debug("zhpu_hot", items.get(i).text);
        }
      }
      view.setLayoutParams(params);
      view.setPadding(0, barHeight, 0, barHeight);
      // i / 3 picks the row: cells 0 to 2 go to row 0 and cells 3 to 5 go to row 1.
      LinearLayout ln = ll.get(i / 3);
      ln.addView(view);
    }
  }

  /**
   * The normal state is a transparent pill (color int 0 is fully transparent) with a 1 dp accent
   * outline and 20 dp corners. The layered drawable stacks that outline under a solid accent pill.
   * Both go to DrawableUtils.createStateDrawable, and a fresh set is built for each cell.
   */
  private Drawable createTagBackground() {
    int normalColor = SkinColorManager.getInstance().getColor(SkinColorKey.ACCENT);
    int bgColor = 0;
    GradientDrawable normalDrawable = new GradientDrawable();
    normalDrawable.setCornerRadius(DeviceUtils.dip2px(getContext(), 20));
    normalDrawable.setColor(bgColor);
    normalDrawable.setStroke(DeviceUtils.dip2px(getContext(), 1), normalColor);
    GradientDrawable pressDrawable2 = new GradientDrawable();
    pressDrawable2.setCornerRadius(DeviceUtils.dip2px(getContext(), 20));
    pressDrawable2.setColor(normalColor);
    LayerDrawable layerDrawable = new LayerDrawable(
        new Drawable[]{normalDrawable, pressDrawable2});

    return DrawableUtils.createStateDrawable(normalDrawable, layerDrawable);
  }

  /**
   * Footer and hotTitle both follow the adapter: shown when it has any history entry, gone when it
   * is empty.
   */
  private void updateFooter() {

    if (adapter.getCount() > 0) {
      footerView.setVisibility(View.VISIBLE);
      hotTitle.setVisibility(View.VISIBLE);
    } else {
      footerView.setVisibility(View.GONE);
      hotTitle.setVisibility(View.GONE);
    }
  }

  private void createFooter() {
    footerView = LayoutInflater.from(getContext())
        .inflate(R.layout.bh, listView, false);
    clearAllButton = (TextView) footerView.findViewById(R.id.hz);
    clearAllButton.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.SECONDARY));
    clearAllButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clears the search box as well as the stored history, then hides the footer and title.
        searchEdit.getEditableText().clear();
        adapter.clearHistory();
        updateFooter();
      }
    });
  }

  @Override
  public void onFragmentResume() {
    super.onFragmentResume();
    if (KGLog.DEBUG) {
      KGLog.debug("TEST", "onFragmentResume");
    }
  }

  /**
   * Does nothing without network, and an empty or blank word shows a toast instead. Otherwise the
   * word goes into the history adapter, and SearchResultFragment opens with the word under
   * "hotword" and from_where set to 3, which are the keys that fragment reads.
   */
  private void doSearch(final String word) {
    if (MusicStoreUtil.checkNetwork(getContext())) {
      if (TextUtils.isEmpty(word.trim())) {
        showToast(getString(2131820874));
        return;
      }
      Bundle bd = new Bundle();
      adapter.addHistory(word);
      showList();
      bd.putBoolean("isSearchHotWord", true);
      bd.putString("hotword", word);
      bd.putInt("from_where", 3);
      startFragmentWithTarget(getLastFragment(), SearchResultFragment.class, bd);
      DeviceUtils.hideSoftInput(getActivity());
    }
  }

  @Override
  public void onFragmentPause() {
    super.onFragmentPause();
    // History is persisted on every pause as well as when the view is destroyed.
    adapter.saveHistory();
    hideSoftInput();
  }

  @Override
  public void onDestroyView() {
    setFixInputManagerLeakEnable(false);
    super.onDestroyView();
    adapter.saveHistory();
    hideSoftInput();
  }
}
