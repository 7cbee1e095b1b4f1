/*
 * Shows group categories as grouped labels in a list and works in two modes chosen by the fragment
 * arguments. In the browse tab, tapping a label opens that label's group list. In selection mode,
 * used while creating a group or editing an existing group's tags, up to three labels are picked.
 * Loading runs as a message on WorkHandler, which reads the category page from the disk cache or
 * the network and posts one outcome to UiHandler; UiHandler then switches among the loading,
 * retry, empty and content views. In selection mode, earlier tags from KuqunSongSelection or
 * KuqunDetailCache are matched against the loaded labels, each tap rebuilds the chosen tag list
 * from the adapter, and in edit mode the confirm view submits the ids through WorkHandler, with
 * the result returned to UiHandler. The flags viewReady, dataLoaded and needsRefresh decide in
 * tryLoad whether a load starts, is skipped, or is replaced by simply showing the list.
 */
package com.zaltatro.android.kuqun.main.category;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.userfeedback.history.cache.HistoryDiskCache;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;
import com.zaltatro.android.kuqun.create.KuqunSelectSongMainFragment;
import com.zaltatro.android.kuqun.create.KuqunTagEntity;
import com.zaltatro.android.kuqun.detail.KuqunDetailCache;
import com.zaltatro.android.kuqun.detail.KuqunUpdateLoader;
import com.zaltatro.android.kuqun.detail.UpdateResult;
import com.zaltatro.android.kuqun.activate.DiscardDialogHelper;
import com.zaltatro.android.kuqun.main.CoolGroupSubFragmentBase;
import com.zaltatro.android.kuqun.main.category.CategoryPage.CategoryGroup;
import com.zaltatro.android.kuqun.main.category.CategoryPage.CategoryLabel;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmTracker;
import com.zaltatro.common.skinpro.entity.SkinBackgroundType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class CoolGroupCategoryFragment extends CoolGroupSubFragmentBase {
    /**
     * True puts the fragment in selection mode, with its own title bar, a bottom bar and
     * selectable labels; false is the browse tab, which opens a label's group list on tap.
     */
    private boolean fromCreate = false;
    /**
     * Read from the arguments only when fromCreate is set; true means editing an existing group's
     * tags, false means choosing tags for a new group.
     */
    private boolean fromDetail = false;

    //缓存的创建群数据对象
    private KuqunSongSelection createParams;
    //缓存的群详情页数据对象
    private KuqunDetailCache detailInfo;
    //从群详情进入设置时，提交修改请求所用的群id
    private int kuqunId;
    private DiscardDialogHelper exitHelper;//放弃更改退出对话框工具类

    /**
     * Working copy of the chosen tags in edit mode; collectSelectedTags replaces it after every
     * tap and isTagsChanged compares it with the tags held in detailInfo.
     */
    private ArrayList<KuqunTagEntity> selectedTags = new ArrayList<KuqunTagEntity>();

    /**
     * viewReady turns true once the handlers exist in onActivityCreated; dataLoaded is true only
     * after a non-empty page was posted to the list, and it is reset when the view is destroyed.
     */
    private boolean viewReady, dataLoaded;
    /**
     * Set by refreshTab so that tryLoad proceeds in browse mode; cleared again after each pass
     * through tryLoad.
     */
    private boolean needsRefresh;

    /**
     * Filled only in selection mode when a page arrives, so that syncSelectedTags can look up
     * label ids by group name.
     */
    private ArrayList<CategoryGroup> categoryGroups = new ArrayList<CategoryGroup>();
    private HashMap<String, ArrayList<CategoryLabel>> categoryItems
            = new HashMap<String, ArrayList<CategoryLabel>>();

    /**
     * uiHandler applies results to the views; workHandler runs loading and tag submission on the
     * work looper.
     */
    private UiHandler uiHandler;
    private WorkHandler workHandler;

    private View loadingView;
    private View errorView;
    private TextView messageView;
    private Button refreshButton;
    private ListView listView;
    private RelativeLayout headerLayout;
    private RelativeLayout bottomLayout;
    private TextView hintText;
    private Button addTagButton;
    private KGTransButton editTagButton;
    private TextView confirmView;

    /**
     * Renders groups and labels and tracks the selected labels; selection mode reads and edits
     * that selection.
     */
    private CategoryAdapter tagAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater,
                                          android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params come from whatever later attaches the
        // view.
        return inflater.inflate(R.layout.a4, null, false);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //初始化授参
        final Bundle arguments = getArguments();
        if (arguments != null) {
            fromCreate = arguments.getBoolean("is_from_create_kuqun");
            if (fromCreate) {
                fromDetail = arguments.getBoolean("is_from_kuqun_detail");
                kuqunId = arguments.getInt("kuqun_id");
            }
        }

        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only selection mode gets its own title bar. Its back button asks before discarding
        // changed tags in edit mode and otherwise just closes.
        if (fromCreate) {
            enableTitleDelegate();
            initDelegates();
            getTitleDelegate().setMenuVisible(false);
            getTitleDelegate().setSearchVisible(false);
            getTitleDelegate().setQueueVisible(false);
            getTitleDelegate().setTitle("选择群标签");
            getTitleDelegate().setOnBackClickListener(new TitleBarDelegate.OnBackClickListener() {
                @Override
                public void onBackClick(View v) {
                    if (fromDetail && isTagsChanged()) {
                        if (exitHelper == null) {
                            exitHelper = new DiscardDialogHelper();
                        }
                        exitHelper.showDiscardDialog(CoolGroupCategoryFragment.this);
                    } else {
                        finish();
                    }
                }
            });
        }

        // Handlers must exist before viewReady is set, since tryLoad posts straight to
        // workHandler.
        initHandlers();
        viewReady = true;
        tryLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean hasPlayingBar() {
        return !fromCreate;
    }

    @Override
    public boolean hasMenu() {
        return !fromCreate;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public int getTabId() {
        return 2;
    }

    @Override
    public void refreshTab() {
        // In browse mode tryLoad does nothing until this flag is set, so the tab loads on its
        // first refresh; later refreshes show data that is already loaded instead of loading
        // again.
        needsRefresh = true;
        tryLoad();
    }

    @Override
    public void onTabDeselected() {
        // Clears the highlight left on the label that was tapped before the tab was left.
        tagAdapter.clearSelected();
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTabVisible() {
    }

    /**
     * Used by the retry button; unlike tryLoad, it starts nothing when checkNetwork reports no
     * connection.
     */
    private void reloadData() {
        if (!MusicStoreUtil.checkNetwork(getContext())) {
            return;
        }
        showLoading();
        KuQunUtils.sendEmptyMessage(workHandler, MSG_LOAD_CATEGORY);
    }

    /**
     * Each of the four state helpers leaves exactly one of the list, message, loading and error
     * views visible.
     */
    public void showLoading() {
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the empty state: the text with a decoded bitmap drawn above it, padded by 18dp (for
     * example 36 px at a density of 2).
     */
    public void showMessage(int textId, int drawableId) {
        showMessageState();

        messageView.setVisibility(android.view.View.VISIBLE);
        messageView.setText(getString(textId));

        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics());
        messageView.setCompoundDrawablePadding(paddingPx);
        BitmapFactory.Options options = null;
        int[] screenSize = DeviceUtils.getScreenSize(getActivity());
        // When the first value of the screen size is 360 or less, the bitmap is decoded with
        // inSampleSize 2, giving half the width and half the height of a full decode.
        if (screenSize[0] <= 360) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 2;
        }
        Bitmap b = BitmapFactory.decodeResource(getResources(), drawableId, options);
        BitmapDrawable d = new BitmapDrawable(getResources(), b);
        messageView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
    }

    private void showMessageState() {
        listView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showRetryState() {
        listView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        listView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();

        // Rebinds the rows after a skin change.
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the work looper. It resolves a CategoryPage, posts exactly one outcome to uiHandler,
     * and records timing and the result to ApmTracker.
     */
    private void loadCategories() {
        // Cleared first, so a load that ends empty or failed leaves tryLoad starting a new load
        // the next time.
        dataLoaded = false;
        ApmTracker.getInstance().startTiming(ApmDataEnum.KUQUN_CATEGORY, -2L);

        CategoryParser parser = new CategoryParser(getActivity());

        String key = getString(R.string.kg_kuqun_category);
        byte[] cachedData = HistoryDiskCache.getInstance(getActivity()).read(key);
        // cached is true when parser.isInvalid rejects the bytes read from the disk cache; in that
        // case an offline device, or EnvManager reporting offline, ends the load as a network
        // failure at once.
        boolean cached = parser.isInvalid(cachedData);
        if (cached && (!DeviceUtils.isNetworkConnected(getContext()) || !EnvManager.isOnline())) {
            KuQunUtils.sendEmptyMessage(uiHandler, MSG_NET_FAILED);
            return;
        }

        CategoryPage page = null;
        // Rejected cache data leads to a fresh fetch through CategoryLoader; otherwise the cached
        // bytes are parsed locally.
        if (cached) {
            page = new CategoryLoader(getContext()).loadCategories();
        } else {
            page = parser.parseCategories(cachedData);
        }

        // Records 1 when any bytes were found in the disk cache and 3 when none were.
        ApmTracker.getInstance().addParam(ApmDataEnum.KUQUN_CATEGORY, "state_2", cachedData != null ? String.valueOf(1) : String.valueOf(3));

        // A null page, or one flagged isFirstPage, counts as a failure. A page without groups or
        // without labels is shown as empty, and only a page with both reaches the list.
        if (page == null || page.isFirstPage) {
            KuQunUtils.sendEmptyMessage(uiHandler, MSG_NET_FAILED);
            ApmTracker.getInstance().addParam(ApmDataEnum.KUQUN_CATEGORY, "fs", String.valueOf(2));
            ApmTracker.getInstance().setSuccess(ApmDataEnum.KUQUN_CATEGORY, false);
        } else if (page.groups == null || page.groups.size() == 0) {
            ApmTracker.getInstance().setSuccess(ApmDataEnum.KUQUN_CATEGORY, true);
            Message.obtain(uiHandler, MSG_EMPTY_CATEGORY).sendToTarget();
        } else if (page.labelsByGroup == null || page.labelsByGroup.size() == 0){
            ApmTracker.getInstance().setSuccess(ApmDataEnum.KUQUN_CATEGORY, true);
            Message.obtain(uiHandler, MSG_EMPTY_CATEGORY).sendToTarget();
        } else {
            ApmTracker.getInstance().setSuccess(ApmDataEnum.KUQUN_CATEGORY, true);
            Message msg = Message.obtain();
            msg.what = MSG_LOAD_CATEGORY_OK;
            msg.obj = page;
            // Set before posting, so a tryLoad running before the UI update only calls showContent
            // instead of queuing a second load.
            dataLoaded = true;
            // An older page still pending is dropped, so the list is filled once with the newest
            // result.
            uiHandler.removeMessages(MSG_LOAD_CATEGORY_OK);
            uiHandler.sendMessage(msg);
        }

        ApmTracker.getInstance().endTiming(ApmDataEnum.KUQUN_CATEGORY, -2L);
    }

    private void initHandlers() {
        // The work handler is kept across calls while uiHandler is rebuilt; a Handler built
        // without a looper binds to the calling thread, which is the main thread here.
        if (workHandler == null) {
            workHandler = new WorkHandler(getWorkLooper(), this);
        }
        uiHandler = new UiHandler(this);
    }

    private void initViews(android.view.View contentView) {
        if (fromCreate) {
            // The header and bottom bar exist only in selection mode; the header takes the skin's
            // main background.
            headerLayout = (RelativeLayout) contentView.findViewById(R.id.bs);
            headerLayout.setBackgroundDrawable(SkinResourceManager.getInstance()
                    .getDrawable(SkinBackgroundType.MAIN));
            bottomLayout = (RelativeLayout) contentView.findViewById(R.id.bt);
            hintText = (TextView) contentView.findViewById(R.id.bv);
            android.view.View line =  contentView.findViewById(R.id.a6);
            LinearLayout buttonLayout = (LinearLayout) contentView.findViewById(R.id.bx);
            addTagButton = (Button)buttonLayout.findViewById(R.id.n2);
            editTagButton = (KGTransButton) buttonLayout.findViewById(R.id.n3);
            confirmView = (TextView)findViewById(R.id.bu);

            bottomLayout.setVisibility(android.view.View.VISIBLE);
            // Create flow: the add and edit buttons lead on to song selection, and the tag list
            // lives in the KuqunSongSelection singleton. That list is created empty if absent, so
            // the size() calls that follow work.
            if (!fromDetail) {
                line.setVisibility(android.view.View.VISIBLE);
                buttonLayout.setVisibility(android.view.View.VISIBLE);
                confirmView.setVisibility(android.view.View.GONE);

                addTagButton.setOnClickListener(clickListener);
                editTagButton.setOnClickListener(clickListener);

                createParams = KuqunSongSelection.getInstance();
                updateButtons(createParams.tags);
                if (createParams.tags == null) {
                    createParams.tags = new ArrayList<KuqunTagEntity>();
                }
                updateHint(createParams.tags.size());
            } else {
                // Edit flow: only the confirm view is shown, and selectedTags starts as a copy of
                // the group's current tags from KuqunDetailCache, so later changes can be compared
                // against them.
                line.setVisibility(android.view.View.GONE);
                buttonLayout.setVisibility(android.view.View.GONE);
                confirmView.setVisibility(android.view.View.VISIBLE);

                confirmView.setOnClickListener(clickListener);
                detailInfo = KuqunDetailCache.getInstance();
                if (selectedTags != null && selectedTags.size() > 0) {
                    selectedTags.clear();
                } else {
                    selectedTags = new ArrayList<KuqunTagEntity>();
                }
                if (detailInfo.tags != null && detailInfo.tags.size() > 0) {
                    selectedTags.addAll(detailInfo.tags);
                }
                updateHint(selectedTags.size());
            }
        }

        loadingView = findViewById(R.id.progress_layout);

        errorView = findViewById(R.id.czh);
        refreshButton = (Button) findViewById(R.id.cb1);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        messageView = (TextView) findViewById(R.id.sl);
        listView = (ListView) contentView.findViewById(R.id.by);
        ListViewUtils.applyDefaultStyle(listView);
        listView.setSelectionAfterHeaderView();
        // The click listener reaches the fragment through a weak reference.
        tagAdapter = new CategoryAdapter(getContext(),
                new CategoryClickListener(this));
        // Selection mode passes 3 to setMinSelectCount and makes the labels selectable; browse
        // mode instead appends an empty footer of height R.dimen.eh to the list.
        if (fromCreate) {
            tagAdapter.setMinSelectCount(3);
        } else {
            int height = getContext().getResources().getDimensionPixelSize(R.dimen.eh);
            android.view.View footer = new android.view.View(getContext());
            footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            listView.addFooterView(footer);
        }
        tagAdapter.setSelectable(fromCreate);
        listView.setAdapter(tagAdapter);
    }

    /**
     * Acts only in selection mode. With a count of 0 the text says up to 3 may be chosen;
     * otherwise it shows 3 minus the count, so 1 chosen gives 2.
     */
    private void updateHint(int count) {
        if (fromCreate) {
            if (count == 0) {
                String hint = "最多可选择" + String.valueOf(3) + "个标签";
                SpannableString spannableString = new SpannableString(hint);
                int highlightColor = getContext().getResources().getColor(R.color.bj);

                // Characters 5 to 6 cover the digit in "最多可选择3个标签", so only the number takes the
                // highlight color.
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintText.setText(spannableString);
            } else {
                String hint = "您还可以选择" + String.valueOf(3 - count) + "个标签";
                SpannableString spannableString = new SpannableString(hint);
                int highlightColor = getContext().getResources().getColor(R.color.bj);

                // The prefix "您还可以选择" is six characters long, so the span from 6 to 7 colors the
                // single remaining-count digit.
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), 6, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintText.setText(spannableString);
            }
        }
    }

    private void updateConfirmColor() {
        // The confirm view takes color g1 whenever a tap on it would send nothing: no tags are
        // chosen, or they match the group's current tags.
        if (!hasTags(selectedTags) || !isTagsChanged()) {
            confirmView.setTextColor(getContext().getResources().getColor(R.color.g1));
        } else {
            confirmView.setTextColor(getContext().getResources().getColor(R.color.a));
        }
    }

    private boolean hasTags(ArrayList<KuqunTagEntity> tags) {
        return tags != null && tags.size() > 0;
    }

    /**
     * With at least one tag the edit button replaces the add button; both go through the same
     * click handling.
     */
    private void updateButtons(ArrayList<KuqunTagEntity> tags) {
        if (hasTags(tags)) {
            editTagButton.setVisibility(android.view.View.VISIBLE);
            addTagButton.setVisibility(android.view.View.GONE);
        } else {
            editTagButton.setVisibility(android.view.View.GONE);
            addTagButton.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * After a page loads in selection mode, marks the earlier chosen tags in the adapter. It
     * removes from the stored list any tag whose id is missing from the loaded labels, and any tag
     * left over once three labels are selected.
     */
    private void syncSelectedTags() {
        //需更新的已选择的标签集合
        ArrayList<KuqunTagEntity> selectedTagList = null;
        //添加到创建群对象中的已选择的标签
        if (!fromDetail) {
            // An empty list becomes null, so the loop below is skipped.
            selectedTagList = createParams.tags != null && createParams.tags
                    .size() > 0 ? createParams.tags : null;
        }
        //添加到修改群标签对象中的已选择的标签
        else {
            selectedTagList = selectedTags != null && selectedTags.size() > 0 ? selectedTags : null;
        }

        // The list edited below is the same object as createParams.tags or selectedTags, so
        // removals change the stored tags themselves.
        if (CollectionUtils.isNotEmpty(selectedTagList)) {
            for (int i = 0; i < selectedTagList.size(); i++) {
                int curTagId = selectedTagList.get(i).id;
                boolean found = false;

                // Once the adapter holds three labels, the remaining tags are not searched and are
                // therefore removed.
                if (tagAdapter.getSelectedCount() < 3) {
                    //添加到选择中
                    for (int j = 0; j < categoryGroups.size(); j++) {
                        boolean stopOut = false;

                        for (int k = 0; k < categoryItems.get(categoryGroups.get(j).getName()).size(); k++) {
                            int id = categoryItems.get(categoryGroups.get(j).getName()).get(k).getId();
                            // The label pairs the loaded id with the stored tag's name; a label
                            // that is already selected does not count as a match.
                            CategoryLabel label = new CategoryLabel(id, selectedTagList.get(i).name);

                            if (curTagId == id && !tagAdapter.isSelected(label)) {
                                tagAdapter.addSelected(label);
                                found = true;
                                stopOut = true;
                                break;
                            }
                        }

                        if (stopOut) {
                            break;
                        }
                    }
                }

                // 移除未能选中的标签
                if (!found) {
                    // Stepping i back keeps the element that slides into this slot from being
                    // skipped. For example, ids 5, 9 and 42 with 42 missing end as 5 and 9, and
                    // the hint then offers one more.
                    selectedTagList.remove(i);
                    i--;
                }
            }

            if (fromDetail) {
                updateConfirmColor();
            }
            updateHint(tagAdapter.getSelected().size());
        }
    }

    /**
     * Rebuilds the chosen tag list from the adapter's current selection, replacing the list object
     * rather than editing it, so the next comparison or submission sees exactly what is
     * highlighted.
     */
    private void collectSelectedTags() {
        //需更新的已选择的标签集合初始化
        if (!fromDetail) {
            createParams.tags = new ArrayList<KuqunTagEntity>();
        } else {
            selectedTags = new ArrayList<KuqunTagEntity>();
        }

        ArrayList<CategoryLabel> label_list = tagAdapter.getSelected();
        for (int i = 0; i < label_list.size(); i++) {
            CategoryLabel label = label_list.get(i);
            KuqunTagEntity kuqunTag = new KuqunTagEntity();
            kuqunTag.id = label.getId();
            kuqunTag.name = label.getText();
            if (!fromDetail) {
                createParams.tags.add(kuqunTag);
            } else {
                selectedTags.add(kuqunTag);
            }
        }
    }

    /**
     * 判断标签有没更改
     */
    private boolean isTagsChanged() {
        // Compares by size and then by id at each position, so the same ids in another order count
        // as changed. A missing list, such as the null detailInfo in the create flow, reports a
        // change, and so do two empty lists.
        if (selectedTags != null && detailInfo != null && detailInfo.tags != null) {
            if (selectedTags.size() != detailInfo.tags.size()) {
                return true;
            } else {
                if (selectedTags.size() == 0) {
                    return true;
                }
                for (int i = 0; i < selectedTags.size(); i++) {
                    if (selectedTags.get(i).id != detailInfo.tags.get(i).id) {
                        return true;
                    }
                }
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Hardware back mirrors the title-bar back button: in edit mode with changed tags
                // the discard dialog is shown and the key is consumed; otherwise the case falls
                // through to the default handling.
                if (fromCreate && fromDetail && isTagsChanged()) {
                    if (exitHelper == null) {
                        exitHelper = new DiscardDialogHelper();
                    }
                    exitHelper.showDiscardDialog(CoolGroupCategoryFragment.this);
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Starts a load only when the handlers exist and either selection mode is active or a refresh
     * was requested; data that is already loaded is simply shown.
     */
    private void tryLoad() {
        if (!viewReady) {
            return;
        }
        if (!needsRefresh && !fromCreate) {
            return;
        }
        if (dataLoaded) {
            //直接显示
            showContent();
        } else {
            // The result of the network check is not used here; the load is queued anyway, and
            // loadCategories handles the offline case.
            MusicStoreUtil.checkNetwork(getContext());
            showLoading();
            KuQunUtils.sendEmptyMessage(workHandler, MSG_LOAD_CATEGORY);
        }
        needsRefresh = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pending loads and results are dropped so that nothing touches the old views.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        // The next view gets a new, empty adapter, so the data must be loaded again.
        dataLoaded = false;
    }


    /**
     * Handles the add and edit buttons in the create flow and the confirm view in the edit flow.
     */
    private View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            int id = v.getId();
            // In the create flow both buttons go on to song selection, but only with between one
            // and three tags chosen.
            if (id == R.id.n2 || id == R.id.n3) {
                if (MusicStoreUtil.checkNetwork(getContext())) {
                    if (fromCreate && !fromDetail) {
                        if (hasTags(createParams.tags)) {
                            if (createParams.tags.size() > 3) {
                                showToast("设定的标签总数不能超过3个");
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isfromcreate", true);
                                startFragment(KuqunSelectSongMainFragment.class, bundle);
                                BackgroundServiceUtil.trace(
                                        new EasyTraceTask(getContext(),
                                                EasyTraceKeys.KUQUN_CREATE_SELECT_SONG));
                            }
                        } else {
                            showToast("请至少选择一个标签！");
                        }
                    }
                }
            } else if (id == R.id.bu) {
                if (fromCreate && fromDetail) {
                    // Submits only when tags exist, they differ from the group's current ones, and
                    // the network check passes.
                    if (hasTags(selectedTags) && isTagsChanged() && MusicStoreUtil.checkNetwork(getContext())) {
                        if (selectedTags.size() > 3) {
                            showToast("设定的标签总数不能超过3个");
                        } else {
                            showProgressDialog();
                            // The confirm view stays disabled until uiHandler receives the update
                            // result; a queued older update is dropped before the new list is
                            // sent.
                            confirmView.setEnabled(false);
                            workHandler.removeMessages(MSG_UPDATE_TAGS);
                            workHandler.obtainMessage(MSG_UPDATE_TAGS, selectedTags).sendToTarget();
                        }
                    }
                }
            }
        }

    };


    /**
     * MSG_LOAD_CATEGORY shares the value 0 with MSG_LOAD_CATEGORY_OK, and MSG_UPDATE_TAGS shares
     * the value 1 with MSG_UPDATE_TAGS_SUCCESS; each pair goes to a different handler.
     */
    private static final int MSG_LOAD_CATEGORY = 0;
    private static final int MSG_EMPTY_CATEGORY = 2;
    private static final int MSG_UPDATE_TAGS = 1;// 更新群标签

    /**
     * Runs loading and tag submission on the work looper. It holds the fragment weakly and ignores
     * messages once the fragment is gone or no longer alive.
     */
    private static class WorkHandler extends Handler {
        private WeakReference<CoolGroupCategoryFragment> fragmentRef;

        public WorkHandler(Looper looper, CoolGroupCategoryFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            CoolGroupCategoryFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            switch (msg.what) {
                case MSG_LOAD_CATEGORY:
                    // Loading proceeds only after waitForFragmentFirstStart returns.
                    fragment.waitForFragmentFirstStart();
                    fragment.loadCategories();
                    break;
                case MSG_UPDATE_TAGS: {
                    ArrayList<KuqunTagEntity> tagList = (ArrayList<KuqunTagEntity>) msg.obj;
                    if (tagList != null && tagList.size() > 0) {
                        try {
                            KuqunUpdateLoader loader = new KuqunUpdateLoader(fragment.getContext());
                            Hashtable<String, Object> params = new Hashtable<String, Object>(1);
                            // Ids are joined with commas, so 5, 9 and 42 become "5,9,42", and the
                            // string is sent as labelids for the group kuqunId.
                            String tagIds = String.valueOf(tagList.get(0).id);
                            for (int i = 1; i < tagList.size(); i++) {
                                tagIds += "," + tagList.get(i).id;
                            }
                            params.put("labelids", tagIds);
                            UpdateResult result = loader.loadUpdate(fragment.kuqunId, params);
                            fragment.uiHandler.removeMessages(MSG_UPDATE_TAGS);
                            // The result reaches uiHandler as code 1, which it handles as
                            // MSG_UPDATE_TAGS_SUCCESS, with the status in arg1 and the error code
                            // in arg2.
                            fragment.uiHandler.obtainMessage(MSG_UPDATE_TAGS, result.status,
                                    result.errcode, tagList).sendToTarget();

                            BackgroundServiceUtil.trace(
                                    new EasyTraceTask(fragment.getContext(),
                                            EasyTraceKeys.KUQUN_MODIFY_TAGS, String.valueOf(tagList.size()))
                                            .setSource(tagIds));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception reports status 0 and error code 0, which the UI shows
                            // as the generic failure toast.
                            fragment.uiHandler.obtainMessage(MSG_UPDATE_TAGS, 0, 0, tagList).sendToTarget();
                        }
                    }
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private static final int MSG_LOAD_CATEGORY_OK = 0;
    private static final int MSG_NET_FAILED = 3;
    // 更新群标签
    private static final int MSG_UPDATE_TAGS_SUCCESS = 1;

    /**
     * Applies results on the thread that created it, after the same weak-reference and isAlive
     * check that WorkHandler uses.
     */
    private static class UiHandler extends Handler {
        private WeakReference<CoolGroupCategoryFragment> fragmentRef;

        public UiHandler(CoolGroupCategoryFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            CoolGroupCategoryFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_CATEGORY_OK: {
                    CategoryPage page = (CategoryPage) msg.obj;
                    // Selection mode keeps its own copy of the groups and labels and restores
                    // earlier choices before the adapter receives the data.
                    if (fragment.fromCreate) {
                        fragment.categoryGroups.addAll(page.groups);
                        fragment.categoryItems.putAll(page.labelsByGroup);
                        fragment.syncSelectedTags();
                    }

                    fragment.tagAdapter.setData(page.groups, page.labelsByGroup);
                    fragment.showContent();
                    break;
                }
                // 更新标签结果
                case MSG_UPDATE_TAGS_SUCCESS:
                    fragment.dismissProgressDialog();
                    fragment.confirmView.setEnabled(true);
                    // An arg1 of 1 means success: the submitted list becomes the group's tags in
                    // KuqunDetailCache and the page closes. Otherwise an arg2 of 0 gives a generic
                    // failure toast, and any other value goes to showErrorCodeToast.
                    if (msg.arg1 == 1) {
                        fragment.showToastLong("修改成功");
                        ArrayList<KuqunTagEntity> list =
                                (ArrayList<KuqunTagEntity>) msg.obj;
                        if (list != null && list.size() > 0) {
                            if (fragment.detailInfo.tags != null && fragment.detailInfo.tags.size() > 0) {
                                fragment.detailInfo.tags.clear();
                            } else {
                                fragment.detailInfo.tags = new ArrayList<KuqunTagEntity>();
                            }
                            fragment.detailInfo.tags.addAll(list);
                        }
                        fragment.finish();
                    } else {
                        if (msg.arg2 == 0) {
                            fragment.showToastLong("修改失败");
                        } else {
                            KuQunUtils.showErrorCodeToast(msg.arg2);
                        }
                    }
                    break;
                case MSG_NET_FAILED:
                    // The retry view's button calls reloadData.
                    fragment.showRetryState();
                    break;
                case MSG_EMPTY_CATEGORY:
                    fragment.showMessage(R.string.general_empty_state_tip,
                            com.zaltatro.android.kuqun.R.drawable.kuqun_empty_icon);
                    break;
            }
        }
    }

    /**
     * @see CategoryAdapter.OnLabelClickListener
     */
    private class CategoryClickListener implements CategoryAdapter.OnLabelClickListener {
        private WeakReference<CoolGroupCategoryFragment> fragmentRef;

        public CategoryClickListener(CoolGroupCategoryFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Browse mode opens the tapped label's group list. Selection mode toggles the label within
         * the three-label limit, then refreshes the hint, the stored tags, and the buttons or the
         * confirm color.
         */
        @Override
        public void onLabelSelected(CategoryLabel label) {
            CoolGroupCategoryFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            if (!fromCreate) {
                // The previous highlight is cleared first; if the network check fails, nothing is
                // highlighted or opened.
                tagAdapter.clearSelected();
                if (!MusicStoreUtil.checkNetwork(getContext())) {
                    return;
                }

                if (tagAdapter.hasEnoughSelected()) {
                    return;
                }

                tagAdapter.addSelected(label);
                tagAdapter.notifyDataSetChanged();

                // 进入标签列表
                Bundle bundle = new Bundle();
                // RequestInfo carries the label id in pageNum, together with fixed location and
                // session values.
                RequestInfo info = new RequestInfo();
                info.pageNum = label.getId();
                info.latitude = 23.119665145874023;
                info.longitude = 113.3865966796875;
                info.sessionTag = String.valueOf(440106);
                bundle.putParcelable("CATEGORY_SHOW_KEY", info);
                bundle.putString("category_label_name", label.getText());
                startFragment(KuqunCategoryLabelFragment.class, bundle);
                BackgroundServiceUtil.trace(
                        new EasyTraceTask(getActivity(),
                                EasyTraceKeys.KUQUN_CATEGORY_LABEL_CLICK).setSource(label.getText()));
            } else {
                //选中的，就删去
                if (tagAdapter.isSelected(label)) {
                    tagAdapter.removeSelected(label);
                    tagAdapter.notifyDataSetChanged();
                }
                //没选中的，就选中
                else {
                    // When hasEnoughSelected reports the limit, the label is refused with a toast
                    // and nothing else changes.
                    if (tagAdapter.hasEnoughSelected()) {
                        showToast("设定的标签总数不能超过3个");
                        return;
                    }
                    tagAdapter.addSelected(label);
                    tagAdapter.notifyDataSetChanged();
                }

                updateHint(tagAdapter.getSelected().size());
                // Must run before updateButtons or updateConfirmColor, since both read the list it
                // rebuilds.
                collectSelectedTags();
                if (!fromDetail) {
                    updateButtons(createParams.tags);
                } else {
                    updateConfirmColor();
                }
            }
        }

    }

}
