/*
 * Drives a song search page: a text box feeds a suggestion list, a history list with hot-word and
 * hot-tag headers, and a paged result list inherited from the base class. Text changes go through
 * onKeywordChanged to the presenter's loadSearchTips, and the answers return through
 * showSearchTips; a submitted keyword goes through doSearch, which records history and calls
 * presenter.search, with results coming back through showSearchResults and the state methods. The
 * searchEnabled flag and lastKeyword are shared by these paths so that late suggestions do not
 * cover a search. History lives in historyList, which backs historyAdapter and is written to
 * HistoryStore on each search, on pause and when the view is destroyed. The page registers on
 * EventBus when its view is created and closes itself on any SongInfoEvent.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.search;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.event.SongInfoEvent;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.base.KuqunLinkSingListBaseFragment;
import com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.base.LinkSingRecommendContracts;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.widget.SkinPressColorTextview;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.SelectorUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.common.widget.base.KugouEditText;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.ktv.android.common.widget.KtvFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@com.zaltatro.common.base.page.PageId(id = 300733263)
public class KuqunLinkSingSearchFragment extends KuqunLinkSingListBaseFragment implements LinkSingRecommendContracts.SearchView {
   private ListViewCompat resultListView;
   private View headerView;
   private KugouEditText searchEditText;
   private View clearButton;
   private TextView searchButton;
   private SearchResultAdapter resultAdapter;
   private ArrayAdapter<String> historyAdapter;
   /**
    * Backing list of historyAdapter, newest keyword first; edits to it show in the list once the
    * adapter is notified.
    */
   private List<String> historyList;
   private List<String> hotTagList;
   /**
    * Keyword whose suggestions are currently wanted; showSearchTips drops answers tagged with any
    * other keyword.
    */
   private String lastKeyword;
   private SearchTipsAdapter suggestAdapter;
   private View historyFooterView;
   private TextView clearHistoryText;
   private LinkSingRecommendContracts.SearchPresenter presenter;
   private ListViewCompat suggestListView;
   private View hotTagsContainer;
   private View hotWordsContainer;
   /**
    * False from the moment doSearch starts a search until the next text change or focus gain, so
    * that suggestions cannot reopen over the results.
    */
   private boolean searchEnabled = true;

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.ak, (ViewGroup)null, false);
   }

   /**
    * The order matters: the presenter must exist before focusSearchBox asks it for hot words, and
    * focusSearchBox runs last because it needs searchEditText, which bindViews looks up.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.initPresenter();
      this.enableDelegates();
      this.initDelegates();
      this.bindViews(view);
      this.focusSearchBox();
   }

   /**
    * History is saved here as well as on each search, so that deletions made with the per-row
    * delete button or the clear action are not lost when the page leaves the screen.
    */
   @Override
   public void onFragmentPause() {
      super.onFragmentPause();
      this.saveHistory();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.saveHistory();
      EventBus.getDefault().unregister(this);
   }

   /**
    * Registration failures are only logged, so the presenter is still created and the page works
    * without the close-on-event path.
    */
   private void initPresenter() {
      try {
         EventBus.getDefault().register(this);
      } catch (Exception e) {
         DebugLog.logException("torahlog", e);
      }

      this.presenter = new SearchPresenterImpl(this);
   }

   /**
    * The retry control on the inherited errorView searches the current box text again, and
    * searchCurrentText silently ignores an empty box.
    */
   private void bindViews(View view) {
      this.initHistoryList(view);
      this.initSearchBox(view);
      this.initSuggestList(view);
      this.resultAdapter = new SearchResultAdapter(this.getContext());
      this.listView.setAdapter(this.resultAdapter);
      this.errorView.findViewById(R.id.ko).setVisibility(View.GONE);
      this.errorView.findViewById(R.id.eg).setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               DataCollector.getInstance().trackClick(v);
            } catch (Throwable ignored) {
               // Tracking failures are ignored.
            }
            KuqunLinkSingSearchFragment.this.searchCurrentText();
         }
      });
   }

   /**
    * Sets up the list shown before any search: the hot-word and hot-tag header above the stored
    * history rows and the clear-history footer below them.
    */
   private void initHistoryList(View view) {
      this.resultListView = view.findViewById(R.id.lk);
      this.resultListView.setVisibility(View.GONE);
      this.headerView = LayoutInflater.from(this.getContext()).inflate(R.layout.link_sing_search_header, (ViewGroup)null);
      this.hotWordsContainer = this.headerView.findViewById(R.id.lb);
      this.hotTagsContainer = this.headerView.findViewById(R.id.ld);
      // The header is added as not selectable, so clicks on it never reach the item click listener
      // below.
      this.resultListView.addHeaderView(this.headerView, (Object)null, false);
      this.historyFooterView = LayoutInflater.from(this.getContext()).inflate(R.layout.e7, (ViewGroup)null);
      this.clearHistoryText = (TextView)this.historyFooterView.findViewById(R.id.zh);
      this.clearHistoryText.setTextColor(com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getColor(com.zaltatro.common.skinpro.entity.SkinColorType.SECONDARY_TEXT));
      this.clearHistoryText.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               DataCollector.getInstance().trackClick(v);
            } catch (Throwable ignored) {
               // Tracking failures are ignored.
            }
            // Both the in-memory list and the stored entry under the dl key are cleared, and then
            // the footer is hidden because the list is now empty.
            if (KuqunLinkSingSearchFragment.this.historyAdapter != null) {
               KuqunLinkSingSearchFragment.this.historyList.clear();
               KuqunLinkSingSearchFragment.this.historyAdapter.clear();
            }

            com.zaltatro.android.app.userfeedback.history.storage.HistoryStore.getInstance(KuqunLinkSingSearchFragment.this.getContext()).clear(KuqunLinkSingSearchFragment.this.getContext().getString(R.string.dl));
            KuqunLinkSingSearchFragment.this.updateHistoryFooter();
         }
      });
      // HistoryStore may return null for a key that was never saved, in which case an empty list
      // is used so the adapter and addToHistory always have a list to work on.
      this.historyList = (ArrayList)com.zaltatro.android.app.userfeedback.history.storage.HistoryStore.getInstance(this.getActivity()).getList(this.getString(R.string.dl));
      if (this.historyList == null) {
         this.historyList = new ArrayList();
      }

      this.resultListView.addFooterView(this.historyFooterView, (Object)null, false);
      this.historyAdapter = new ArrayAdapter<String>(this.getContext(), R.layout.aj, R.id.lg, this.historyList) {
         @Override
         public View getView(final int position, View convertView, ViewGroup parent) {
            View item = super.getView(position, convertView, parent);
            // The child view li is hidden on the last history row only and shown on every other
            // row, because rows are recycled and must reset it each time.
            if (position == KuqunLinkSingSearchFragment.this.historyList.size() - 1) {
               item.findViewById(R.id.li).setVisibility(View.GONE);
            } else {
               item.findViewById(R.id.li).setVisibility(View.VISIBLE);
            }

            View deleteBtn = item.findViewById(R.id.lh);
            if (deleteBtn != null) {
               deleteBtn.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     try {
                        DataCollector.getInstance().trackClick(v);
                     } catch (Throwable ignored) {
                        // Tracking failures are ignored.
                     }
                     // The row position is captured when the row is bound; the bounds check keeps
                     // a stale position from removing past the end after the list has shrunk.
                     if (position >= 0 && position < KuqunLinkSingSearchFragment.this.historyList.size()) {
                        KuqunLinkSingSearchFragment.this.historyList.remove(position);
                        KuqunLinkSingSearchFragment.this.historyAdapter.notifyDataSetChanged();
                        KuqunLinkSingSearchFragment.this.updateHistoryFooter();
                     }

                  }
               });
            }

            return item;
         }
      };
      this.resultListView.setOnItemClickListener(new OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
               DataCollector.getInstance().trackItemClick(parent, view, position, id);
            } catch (Throwable ignored) {
               // Tracking failures are ignored.
            }
            // List positions count the header first: with one header, tapping position 1 gives
            // index 0, the newest keyword, while a tap on the footer gives an index equal to the
            // list size and is ignored.
            int index = position - KuqunLinkSingSearchFragment.this.resultListView.getHeaderViewsCount();
            if (index >= 0 && index < KuqunLinkSingSearchFragment.this.historyList.size()) {
               String keyword = KuqunLinkSingSearchFragment.this.historyList.get(index);
               // Setting the text fires afterTextChanged before doSearch runs, so any suggestion
               // request it makes is answered after searchEnabled is already false and gets
               // dropped.
               KuqunLinkSingSearchFragment.this.searchEditText.setText(keyword);
               KuqunLinkSingSearchFragment.this.searchEditText.setSelection(keyword.length());
               KuqunLinkSingSearchFragment.this.doSearch(keyword);
            }

         }
      });
      this.updateHistoryFooter();
      this.resultListView.setAdapter(this.historyAdapter);
      this.refreshHotTags();
   }

   /**
    * Hot tags are read from the same store as history, under the dm key, and the header section is
    * hidden when there are none.
    */
   private void refreshHotTags() {
      this.hotTagList = (ArrayList)com.zaltatro.android.app.userfeedback.history.storage.HistoryStore.getInstance(this.getActivity()).getList(this.getString(R.string.dm));
      if (this.hotTagList != null && this.hotTagList.size() != 0) {
         this.hotTagsContainer.setVisibility(View.VISIBLE);
         KtvFlowLayout container = (KtvFlowLayout)this.hotTagsContainer.findViewById(R.id.le);
         container.removeAllViews();

         for(int i = 0; i < this.hotTagList.size(); ++i) {
            String tag = this.hotTagList.get(i);
            this.addHotWordTag(container, tag, i);
         }
      } else {
         this.hotTagsContainer.setVisibility(View.GONE);
      }

   }

   /**
    * The clear-history footer is shown only while at least one history entry exists.
    */
   private void updateHistoryFooter() {
      this.historyFooterView.setVisibility(this.historyList != null && this.historyList.size() > 0 ? View.VISIBLE : View.GONE);
   }

   private void initSuggestList(View view) {
      this.suggestListView = view.findViewById(R.id.ll);
      this.suggestListView.setVisibility(View.GONE);
      this.suggestAdapter = new SearchTipsAdapter(this.getContext());
      this.suggestListView.setAdapter(this.suggestAdapter);
      this.suggestListView.setOnItemClickListener(new OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
               DataCollector.getInstance().trackItemClick(parent, view, position, id);
            } catch (Throwable ignored) {
               // Tracking failures are ignored.
            }
            String keyword = KuqunLinkSingSearchFragment.this.suggestAdapter.getItem(position);
            KuqunLinkSingSearchFragment.this.searchEditText.setText(keyword);
            KuqunLinkSingSearchFragment.this.searchEditText.setSelection(keyword.length());
            KuqunLinkSingSearchFragment.this.doSearch(keyword);
         }
      });
   }

   private void initSearchBox(View view) {
      this.searchEditText = view.findViewById(R.id.yk);
      this.clearButton = view.findViewById(R.id.yl);
      this.searchButton = view.findViewById(R.id.yj);
      this.searchButton.setOnClickListener(this);
      this.clearButton.setOnClickListener(this);
      this.searchEditText.setHint("歌曲名/歌手名");
      DrawableUtils.applyColor(this.searchEditText, Color.parseColor("#7FFFFFFF"));
      this.searchEditText.requestFocus();
      this.searchEditText.addTextChangedListener(new TextWatcher() {
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         // A non-empty box hides the error view and asks for suggestions; an empty box hides the
         // clear button, suggestions and error view, and reloads the hot words.
         public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s)) {
               KuqunLinkSingSearchFragment.this.clearButton.setVisibility(View.VISIBLE);
               KuqunLinkSingSearchFragment.this.errorView.setVisibility(View.GONE);
               KuqunLinkSingSearchFragment.this.onKeywordChanged(s.toString());
            } else {
               KuqunLinkSingSearchFragment.this.clearButton.setVisibility(View.GONE);
               KuqunLinkSingSearchFragment.this.suggestListView.setVisibility(View.GONE);
               KuqunLinkSingSearchFragment.this.errorView.setVisibility(View.GONE);
               if (KuqunLinkSingSearchFragment.this.presenter != null) {
                  KuqunLinkSingSearchFragment.this.presenter.loadHotSearch();
               }
            }

         }
      });
      this.searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only the keyboard search action is consumed; other actions return false so the
            // default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               KuqunLinkSingSearchFragment.this.updateHistoryFooter();
               KuqunLinkSingSearchFragment.this.doSearch(KuqunLinkSingSearchFragment.this.searchEditText.getText().toString().trim());
               return true;
            } else {
               return false;
            }
         }
      });
      // Tapping the box after a search can bring suggestions back for the text already there,
      // through showSuggestionsIfNeeded.
      this.searchEditText.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               DataCollector.getInstance().trackClick(v);
            } catch (Throwable ignored) {
               // Tracking failures are ignored.
            }
            KuqunLinkSingSearchFragment.this.showSuggestionsIfNeeded();
         }
      });
      this.searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
               // Regaining focus re-enables suggestions directly, so the following
               // showSuggestionsIfNeeded call loads them instead of just resetting the flag.
               KuqunLinkSingSearchFragment.this.searchEnabled = true;
               KuqunLinkSingSearchFragment.this.showSuggestionsIfNeeded();
            }

         }
      });
   }

   /**
    * Hot words are requested first, and the focus request and keyboard are posted to the box's
    * message queue so they run once the view has been attached.
    */
   private void focusSearchBox() {
      if (this.presenter != null) {
         this.presenter.loadHotSearch();
      }

      this.searchEditText.post(new Runnable() {
         @Override
         public void run() {
            KuqunLinkSingSearchFragment.this.searchEditText.requestFocus();
            KuqunLinkSingSearchFragment.this.showSoftInput();
         }
      });
   }

   @Override
   public void showSearchResults(List<AccSearchSongItem> songs, boolean isLoadMore) {
      // Results arriving after the page is gone, or a null list, are ignored; a load-more page is
      // appended, and any other result replaces the current list.
      if (this.resultAdapter != null && songs != null && this.isAlive()) {
         if (isLoadMore) {
            this.resultAdapter.addData(songs);
         } else {
            this.resultAdapter.setData(songs);
         }

         this.resultAdapter.notifyDataSetChanged();
      }

   }

   @Override
   public void showHotSearchWords(List<String> hotWords) {
      // Each word is placed in the flow layout lc; a null or empty list hides the whole hot-word
      // section rather than leaving an empty header.
      if (hotWords != null && hotWords.size() != 0) {
         this.hotWordsContainer.setVisibility(View.VISIBLE);
         KtvFlowLayout container = (KtvFlowLayout)this.hotWordsContainer.findViewById(R.id.lc);
         container.removeAllViews();

         for(int i = 0; i < hotWords.size(); ++i) {
            String word = hotWords.get(i);
            this.addHotWordTag(container, word, i);
         }
      } else {
         this.hotWordsContainer.setVisibility(View.GONE);
      }

   }

   /**
    * Builds one rounded tag: 10dp horizontal and 8dp vertical padding, 10dp left and bottom
    * margins, and a click that fills the box and searches that word. The index argument is not
    * used.
    */
   private void addHotWordTag(ViewGroup container, final String word, int index) {
      SkinPressColorTextview textView = new SkinPressColorTextview(this.getContext());
      textView.setText(word);
      int horizontalPadding = DisplayUtil.dp2px(this.getContext(), 10.0F);
      int verticalPadding = DisplayUtil.dp2px(this.getContext(), 8.0F);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      int margin = DisplayUtil.dp2px(this.getContext(), 10.0F);
      lp.setMargins(margin, 0, 0, margin);
      textView.setNormalColor(com.zaltatro.common.skinpro.entity.SkinColorType.PRIMARY_TEXT);
      textView.setIncludeFontPadding(false);
      textView.setLayoutParams(lp);
      textView.setBackgroundDrawable(this.setFooterVisible(false));
      textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
      textView.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               DataCollector.getInstance().trackClick(v);
            } catch (Throwable ignored) {
               // Tracking failures are ignored.
            }
            KuqunLinkSingSearchFragment.this.searchEditText.setText(word);
            KuqunLinkSingSearchFragment.this.searchEditText.setSelection(word.length());
            KuqunLinkSingSearchFragment.this.doSearch(word);
         }
      });
      container.addView(textView);
   }

   /**
    * Returns a press selector: the normal state is transparent with a 0.5dp stroke and 20dp corner
    * radius, and the pressed state is filled with the highlight color. With false, the only value
    * passed here, the stroke uses the line color; true would switch it to the highlight color.
    */
   private Drawable setFooterVisible(boolean isPlaying) {
      int tagAllBgStrokeSelectLine = com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getColor(com.zaltatro.common.skinpro.entity.SkinColorType.LINE);
      int tagAllBgStroke;
      if (isPlaying) {
         tagAllBgStroke = com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getColor(com.zaltatro.common.skinpro.entity.SkinColorType.HIGHLIGHT);
      } else {
         tagAllBgStroke = tagAllBgStrokeSelectLine;
      }

      GradientDrawable tagAllBgNormal = new GradientDrawable();
      tagAllBgNormal.setCornerRadius((float)DisplayUtils.dip2px(this.getContext(), 20.0F));
      tagAllBgNormal.setColor(0);
      tagAllBgNormal.setStroke(DisplayUtils.dip2px(this.getContext(), 0.5F), tagAllBgStroke);
      GradientDrawable tagAllBgPressed = new GradientDrawable();
      tagAllBgPressed.setCornerRadius((float)DisplayUtils.dip2px(this.getContext(), 20.0F));
      tagAllBgPressed.setColor(com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getColor(com.zaltatro.common.skinpro.entity.SkinColorType.HIGHLIGHT));
      return SelectorUtils.createPressedSelector(tagAllBgNormal, tagAllBgPressed);
   }

   /**
    * The inherited loading state is entered, but its loading view is hidden again and the history
    * list is shown, so hot words load behind the visible history.
    */
   @Override
   public void showHotSearchLoading() {
      this.showLoadingState();
      this.loadingView.setVisibility(View.GONE);
      this.resultListView.setVisibility(View.VISIBLE);
   }

   /**
    * Example: typing a then ab sends two requests; if the answer for a arrives after lastKeyword
    * became ab, the two keywords differ and it is dropped. When suggestions are shown, the history
    * list and result container are hidden.
    */
   @Override
   public void showSearchTips(List<String> suggestions, String lastKeyword) {
      // Drop suggestions for an outdated keyword or once a search has started.
      if (suggestions != null && suggestions.size() != 0 && this.searchEnabled && TextUtils.equals(this.lastKeyword, lastKeyword)) {
         if (this.suggestAdapter != null) {
            this.showSuggestions(suggestions);
         }

         this.resultListView.setVisibility(View.GONE);
         this.listContainer.setVisibility(View.GONE);
      }

   }

   /**
    * An empty list only hides the suggestion list, after its old data has been cleared; otherwise
    * the new data is shown and the history list is hidden.
    */
   private void showSuggestions(List<String> sug) {
      this.suggestAdapter.clearData();
      if (!ListUtils.isNotEmpty(sug)) {
         this.suggestListView.setVisibility(View.GONE);
      } else {
         this.suggestAdapter.setData(sug);
         this.suggestAdapter.notifyDataSetChanged();
         this.suggestListView.setVisibility(View.VISIBLE);
         this.resultListView.setVisibility(View.GONE);
      }

   }

   @Override
   public void initFooter() {
      this.showLoadingState();
   }

   @Override
   public void showEmptyState() {
      this.showNoData();
   }

   @Override
   public void showErrorState() {
      super.showErrorState();
   }

   /**
    * Shows the result list and hides both the history list and the suggestions, so only the
    * results remain on screen.
    */
   @Override
   public void showContentState() {
      this.showList();
      this.resultListView.setVisibility(View.GONE);
      this.suggestListView.setVisibility(View.GONE);
   }

   @Override
   public void showFooterLoading() {
      this.showLoading();
   }

   @Override
   public void hideFooterLoading() {
      this.hideLoading();
   }

   /**
    * Reports how many results are loaded so far, or 0 before the adapter exists.
    */
   @Override
   public int getPageSize() {
      return this.resultAdapter != null ? this.resultAdapter.getCount() : 0;
   }

   @Override
   public DelegateFragment getFragment() {
      return this;
   }

   /**
    * Handles clicks for the search button and the clear button by view id; clearing the text also
    * triggers afterTextChanged, which reloads the hot words.
    */
   public void initViews(View view) {
      if (view.getId() == R.id.yj) {
         this.doSearch(this.searchEditText.getText().toString().trim());
      } else if (view.getId() == R.id.yl) {
         this.searchEditText.setText("");
         this.suggestListView.setVisibility(View.GONE);
      }

   }

   /**
    * Does nothing when the network is not ready; an all-blank keyword only shows a toast.
    * Otherwise the keyword is saved to history, suggestions are switched off, the history and
    * suggestion lists are hidden, the search is requested and the keyboard is closed.
    */
   private void doSearch(String keyword) {
      if (com.zaltatro.android.netmusic.musicstore.NetworkChecker.isNetworkReady(this.getContext())) {
         if (TextUtils.isEmpty(keyword.trim())) {
            this.showToast("请输入搜索关键字");
         } else {
            this.addToHistory(keyword);
            this.searchEnabled = false;
            this.resultListView.setVisibility(View.GONE);
            this.suggestListView.setVisibility(View.GONE);
            this.presenter.search(keyword);
            DisplayUtils.hideSoftInput(this.getActivity());
         }
      }

   }

   /**
    * Example: with 20 entries, searching a keyword already stored at index 5 moves it to the front
    * and the size stays 20, while a new keyword makes 21 and the oldest, last entry is dropped.
    */
   private void addToHistory(String keyword) {
      // Newest first, at most 20 entries.
      if (this.historyList.contains(keyword)) {
         this.historyList.remove(keyword);
      }

      this.historyList.add(0, keyword);
      if (this.historyList.size() > 20) {
         this.historyList.remove(this.historyList.size() - 1);
      }

      if (this.historyAdapter != null) {
         this.historyAdapter.notifyDataSetChanged();
      }

      this.updateHistoryFooter();
      // The list is written out on every search, not only on pause, so a new keyword is stored
      // even if the page is torn down abruptly.
      this.saveHistory();
   }

   /**
    * The whole list replaces the stored one under the dl key, the same key that initHistoryList
    * reads and the clear action clears.
    */
   private void saveHistory() {
      if (this.historyList != null) {
         com.zaltatro.android.app.userfeedback.history.storage.HistoryStore.getInstance(this.getContext()).saveList(this.getContext().getString(R.string.dl), (ArrayList)this.historyList);
      }

   }

   /**
    * Called both for typing and from showSuggestionsIfNeeded. The keyword is recorded before the
    * request, so that showSearchTips can match the answer against it.
    */
   private void onKeywordChanged(String keyword) {
      // After a search, the first text change only re-enables suggestions.
      if (!this.searchEnabled) {
         this.searchEnabled = true;
      } else {
         if (this.suggestAdapter != null) {
            this.lastKeyword = keyword;
            this.suggestAdapter.setKeyword(keyword);
         }

         if (TextUtils.isEmpty(keyword)) {
            this.suggestListView.setVisibility(View.GONE);
         } else if (this.presenter != null) {
            this.presenter.loadSearchTips(keyword);
         }

      }
   }

   /**
    * Only acts when suggestions are hidden and the box has text; the result container is hidden
    * first. If a search has just run, this call only re-enables suggestions, and the next one
    * loads them.
    */
   void showSuggestionsIfNeeded() {
      if (this.suggestListView != null && this.suggestListView.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(this.searchEditText.getText())) {
         this.listContainer.setVisibility(View.GONE);
         this.onKeywordChanged(this.searchEditText.getText().toString());
      }

   }

   /**
    * Used by the retry control; unlike doSearch, an empty box gives no toast here.
    */
   public void searchCurrentText() {
      String currentText = this.searchEditText.getText().toString().trim();
      if (!TextUtils.isEmpty(currentText)) {
         this.doSearch(currentText);
      }

   }

   @Override
   public void loadMore() {
      if (this.presenter != null) {
         this.presenter.loadMore();
      }

   }

   @Override
   protected String getEmptyText() {
      return "找不到结果";
   }

   /**
    * Any non-null SongInfoEvent closes the page; the onEventMainThread name makes EventBus deliver
    * it on the main thread.
    */
   public void onEventMainThread(SongInfoEvent event) {
      if (event != null) {
         this.finish();
      }

   }

   public boolean hasPlayingBar() {
      return false;
   }

   public boolean hasMenu() {
      return false;
   }

   /**
    * Shared handler for the search and clear buttons, which register this fragment as their click
    * listener; tracking errors are swallowed so that the click is still handled.
    */
   @Override
   public void onClick(View view) {
      try {
         DataCollector.getInstance().trackClick(view);
      } catch (Throwable ignored) {
         // Tracking failures are ignored.
      }
      this.initViews(view);
   }
}
