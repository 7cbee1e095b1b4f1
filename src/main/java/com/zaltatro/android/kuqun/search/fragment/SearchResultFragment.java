/*
 * Shows group search results for a keyword, taking the first keyword from the "hotword" argument.
 * List building, loading, location and popups are handed to a DiscoveryPresenter. The presenter is
 * created and initialised in onCreate, bound to the view and given the keyword in onViewCreated,
 * and released in onDestroyView; the presenter calls in between rely on that order. When the
 * environment is online and the network check passes, a battery-saving location request starts,
 * and its callback carries the presenter. Later searches from the button or the keyboard go
 * through doSearch, which also moves the keyword to the front of the history list stored in
 * HistoryCache.
 */
package com.zaltatro.android.kuqun.search.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClientOption;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.discovery.DiscoveryPresenter;
import com.zaltatro.android.kuqun.widget.CustomRelativeLayout;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LocationHelper;
import com.zaltatro.common.utils.DeviceUtils;

import java.util.ArrayList;

public class SearchResultFragment extends DelegateFragment
        implements View.OnClickListener, TextView.OnEditorActionListener {

    private ImageView clearButton;
    private CustomRelativeLayout contentLayout;
    private EditText searchEdit;
    private TextView searchButton;
    private String hotword;
    /**
     * Loaded from HistoryCache in initViews under the key SearchHotWordFragment also reads;
     * saveHistory edits the list and writes it back.
     */
    private ArrayList<String> historyList;

    private LinearLayout searchBar;

    private Bundle arguments;
    private int fromWhere;

    private DiscoveryPresenter presenter;

    @Override
    public void onFragmentInit() {
        super.onFragmentInit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView, so the presenter exists for every later lifecycle call in
        // this class.
        presenter = new DiscoveryPresenter(this, true, 3);
        presenter.init();

        ApmManager.getInstance().startRecord(ApmDataEnum.KUQUN_SEARCH, -2L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        arguments = getArguments();
        // getArguments() must be non-null; SearchHotWordFragment.doSearch supplies "hotword" and
        // from_where 3.
        fromWhere = arguments.getInt("from_where", -1);
        return LayoutInflater.from(getActivity()).inflate(R.layout.a9, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.bindView(view);
        presenter.initList();
        presenter.initListeners();
        hotword = arguments.getString("hotword");
        // The keyword is set before initViews and prepareLoad, so the presenter has it before any
        // load.
        presenter.setKeyword(hotword);
        initViews(view);
        contentLayout.setVisibility(View.VISIBLE);
        searchEdit.setText(hotword);
        presenter.prepareLoad();
        // load data
        if (EnvManager.isOnline()) {
            // Marked as requesting before the network check; location is started only when
            // checkNetwork also passes.
            presenter.setRequesting(true);
            if (MusicStoreUtil.checkNetwork(getContext())) {
                ApmManager.getInstance().startRecord(ApmDataEnum.KUQUN_LOCATION, -2L);
                LocationHelper l = LocationHelper.getInstance();
                l.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                // The callback is built with the presenter, so the location result reaches it.
                l.startLocation(new DiscoveryPresenter.LocationCallback(false, presenter));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.onActivityCreated();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released after super.onDestroyView, ending the presenter's use for this view.
        presenter.release();
    }

    private void initViews(View view) {

        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().showBackButton(false);
        searchBar = (LinearLayout) findViewById(R.id.c3);
        searchBar.setOnClickListener(this);
        HistoryCache instance = HistoryCache.getInstance(getActivity());
        historyList = (ArrayList<String>) instance.getList(getString(2131820848));
        clearButton = (ImageView) findViewById(R.id.g3);
        clearButton.setOnClickListener(this);
        contentLayout = (CustomRelativeLayout) findViewById(2131689540);
        searchButton = (TextView) findViewById(R.id.g1);
        searchButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.g2);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.setOnEditorActionListener(this);//设置输入框点回车触发事件
        // Taps on the box close the presenter's popup (see onClick).
        searchEdit.setOnClickListener(this);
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
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }

    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        presenter.onFragmentPause();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.dismissPopup();
    }

    /**
     * Every branch except the bar tap closes the presenter's popup; the bar tap only hides the
     * keyboard.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.g1) {//search
            presenter.dismissPopup();
            doSearch();
        } else if (id == R.id.c3) {//parent
            if (KGLog.DEBUG) {
                KGLog.debug("zhpu_click", "parent click");
            }
            hideSoftInput();
        } else if (id == R.id.g2) {//searchEdit
            presenter.dismissPopup();
        } else if (id == R.id.g3) {//clearEditButton
            searchEdit.setText("");
            presenter.dismissPopup();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard search key behaves like the search button; other actions are left to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            presenter.dismissPopup();
            doSearch();
            return true;
        }
        return false;
    }

    /**
     * The presenter receives the trimmed keyword even when it is empty and the search stops with a
     * toast. Without network, the search stops silently after that.
     */
    private void doSearch() {
        String keyword = searchEdit.getText().toString().trim();
        presenter.setKeyword(keyword);
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(2131820874));
            return;
        }
        if (!MusicStoreUtil.checkNetwork(getContext())) {
            return;
        }
        ApmManager.getInstance().startRecord(ApmDataEnum.KUQUN_SEARCH, -2L);
        // Old results are cleared and a progress dialog shown, and history is saved before
        // presenter.search is called.
        presenter.clearResult();
        showProgressDialog(false);

        saveHistory(keyword);
        presenter.search();
        DeviceUtils.hideSoftInput(getActivity());
    }

    /**
     * Moves the keyword to the front of the history, keeping at most 10 entries.
     */
    public void saveHistory(String search) {
        // Example: [a, b, c] with b becomes [b, a, c]. A new word on a full list of 10 makes 11
        // entries, and the last one is dropped back to 10. A null list starts empty.
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        if (historyList.contains(search)) {
            historyList.remove(search);
        }
        historyList.add(0, search);
        if (historyList.size() > 10) {
            historyList.remove(historyList.size() - 1);
        }
        // Writes the whole list back under the history key on every call.
        HistoryCache.getInstance(getContext()).putList(getContext().getString(2131820848), historyList);

    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Forwards skin changes to the presenter after the base class handles them.
        presenter.onSkinChanged();
    }
}
