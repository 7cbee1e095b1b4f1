/*
 * Lets the user pick the background of a group room, either from bundled package props, from
 * recommended backgrounds or from a cropped photo, and previews it full screen behind the list.
 * The presenter does the loading and the requests, and reports back through the Callback methods
 * here. Those callbacks fill the adapter's two sections, switch between loading, empty and content
 * views, and update the use button. The bgUrl field holds the URL being previewed, and each
 * loadBackground call draws it. When the screen was opened from pre-live, that value is also
 * posted on the EventBus.
 */
package com.zaltatro.android.kuqun.main.background;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.imagecrop.CropImage;
import com.zaltatro.android.kuqun.BackgroundTransform;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.main.background.event.BackgroundChangedEvent;
import com.zaltatro.android.kuqun.packprop.PackPropDialog;
import com.zaltatro.android.kuqun.packprop.PackPropView;
import com.zaltatro.android.kuqun.packprop.PackagePropUtils;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.stats.KuqunStatEvent;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.page.PageInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.environment.EnvironmentState;
import com.zaltatro.common.permission.PermissionHandler;
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.ImageUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@PageInfo(id = 496556687)
public class KuqunBackgroundSettingFragment extends DelegateFragment implements View.OnClickListener,
        BackgroundContract.Callback {
    private View backgroundView;
    private TextView expireText;
    private View loadingView;
    private View emptyView;
    private TextView useButton;
    private KuqunRecyclerView recyclerView;
    private View bottomBar;
    private BackgroundPresenter presenter;

    private BackgroundAdapter adapter;
    private int roomId;
    /**
     * An empty string means the default background drawable is previewed instead of a downloaded
     * image.
     */
    private String bgUrl = "";
    /**
     * When true, every preview change is broadcast as a BackgroundChangedEvent.
     */
    private boolean fromPreLive = false;

    /**
     * Built on the first non-empty full prop list and reused afterwards, with only its items
     * replaced.
     */
    private PackPropDialog packPropDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a0, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        // Views must exist before readArguments, which may draw a preview on backgroundView. The
        // room id must be read before loadData sends it to the presenter.
        initViews(view);
        readArguments();
        loadData();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            roomId = args.getInt("param_set_bg_roomid");
            fromPreLive = args.getBoolean("from_pre_live");
            // A missing key gives an empty URL, so no preview is drawn from the arguments.
            bgUrl = args.getString("params_bg_url", "");
            if (!TextUtils.isEmpty(bgUrl)) {
                loadBackground(bgUrl);
            }
        }
    }

    private void loadData() {
        if (presenter == null) {
            return;
        }
        // When the user is logged out or there is no network, the empty state with its retry
        // button is shown and no request is made.
        if (EnvironmentState.isLoggedIn()
                && SystemUtils.checkNetwork(getContext())) {
            showLoading();
            presenter.loadBackgrounds(roomId);
        } else {
            showEmptyState();
        }
    }

    private void initTitle() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuButtonVisible(false);
        getTitleDelegate().setTitle(getResources().getString(R.string.t));
        getTitleDelegate().showBackButton();

        // Transparent title bar with white text (-1 is opaque white as an ARGB int) and a white
        // back arrow, drawn over the background preview.
        getTitleDelegate().setBackgroundColor(0);
        getTitleDelegate().setTitleTextColor(-1);
        getTitleDelegate().getBackButton().setColorFilter(Color.WHITE);

    }

    private void initViews(View view) {
        backgroundView = view.findViewById(R.id.g3);

        recyclerView = (KuqunRecyclerView) view.findViewById(R.id.g4);
        recyclerView.setItemAnimator(null);
        useButton = (TextView) view.findViewById(R.id.g7);
        bottomBar = view.findViewById(R.id.g5);
        useButton.setOnClickListener(this);
        expireText = (TextView) view.findViewById(R.id.g6);
        Drawable drawable = DrawableHelper.createRoundRect(
                SkinManager.getInstance().getColor(SkinColors.ACCENT),
                SystemUtils.dpToPx(15f));

        DrawableHelper.setBackground(useButton, drawable);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Three-column grid whose section headers fill a whole row. If the first section is
        // non-empty, position 0 is its header and positions 1 to headerCount are single cells. The
        // second header then sits at headerCount + 1, or at 0 when the first section is empty.
        // Example: 4 first-section items and 2 packs give full-width rows at positions 0 and 5.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    int spanSize = 1;
                    int headerCount = adapter.getFirstSectionCount();
                    // 第0位为标题，占满一行
                    if (headerCount > 0) {
                        if (position == 0) {
                            spanSize = 3;
                        } else if (position > 0 && position <= headerCount) {
                            spanSize = 1;
                        }
                    }
                    // 第二分组的标题，占满一行
                    int packPropCount = adapter.getSecondSectionCount();
                    if (packPropCount > 0) {
                        if (position == (headerCount > 0 ? headerCount + 1 : 0)) {
                            spanSize = 3;
                        }
                    }
                    return spanSize;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BackgroundAdapter(getContext(), new BackgroundAdapter.ItemListener() {
            @Override
            public void onCustomBgClick() {
                ActivityUtils.openGallery(KuqunBackgroundSettingFragment.this);
            }

            @Override
            public void onItemClick(int position, @NotNull Object item) {
                if (adapter != null) {
                    // The item is selected in the adapter first, so the button label below matches
                    // the new selection.
                    adapter.select(position, false, recyclerView);
                }
                updateUseButton(item);
            }
        });

        recyclerView.setAdapter(adapter);

        loadingView = view.findViewById(R.id.fnk);
        emptyView = view.findViewById(R.id.fno);
        // The retry button sits inside the empty view and goes through onClick to the retry branch
        // of onViewClick.
        View btn = emptyView.findViewById(R.id.fnm);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        TextView btnText = (TextView) emptyView.findViewById(R.id.fnn);
        if (btnText != null) {
            btnText.setTextColor(Color.WHITE);
        }

    }

    @Override
    protected void onFragmentInit() {
        super.onFragmentInit();
        // Registered as a lifecycle observer so the presenter follows this fragment's lifecycle.
        // Other methods still check it for null before use.
        presenter = new BackgroundPresenter(this);
        addLifeCycleObserver(presenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPackPropsLoaded(@Nullable List<? extends PackagePropItem> showProps, @Nullable List<? extends PackagePropItem> allProps,
                                  long packSvrtime) {
        // The server time is kept in the adapter, where updateUseButton reads it to work out how
        // long a prop has left.
        if (packSvrtime > 0) {
            adapter.setServerTime(packSvrtime, false);
        }

        if (showProps != null) {
            adapter.setPackProps(showProps);
        }

        if (CollectionUtils.isNotEmpty(allProps)) {
            // The dialog shows the full prop list in 3 columns. It is shown again on each load
            // that brings a non-empty list.
            if (packPropDialog == null) {
                PackPropView builder = new PackPropView(getActivity(), false, 3);
                builder.setItems((List) allProps);
                packPropDialog = new PackPropDialog(getContext(), builder);
                packPropDialog.setPropListener(new PackPropView.PackPropDialogListener() {
                    @Override
                    public void onSendClicked() {
                        if (presenter != null) {
                            // After a send from the dialog, the data is reloaded, and the dialog
                            // is dismissed only while the fragment is alive and the dialog is
                            // still showing.
                            presenter.reload();
                        }
                        if (packPropDialog != null && isAlive() && packPropDialog.isShowing()) {
                            packPropDialog.dismiss();
                        }
                    }

                });
            } else {
                packPropDialog.setItems((List<PackagePropItem>) allProps);
            }
            packPropDialog.show();
        }

    }

    @Override
    public void onRecBgLoaded(@Nullable List<KuqunRecBgItem> items) {
        if (CollectionUtils.isNotEmpty(items)) {
            adapter.setRecBgItems(items);
        }

    }

    /**
     * The loading, empty and content states are mutually exclusive, and the bottom bar with the
     * use button is visible only with content.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);

    }

    @Override
    public void showEmptyState() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);

    }

    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);

    }

    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.fnm) {
            // 重试加载
            if (SystemUtils.checkNetwork(getContext())) {
                showLoading();
                loadData();
            }
        } else if (id == R.id.g7) {
            // 使用背景
            if (!SystemUtils.checkNetwork(getContext())) {
                return;
            }
            // A background cannot be set without a positive room id, so a message is shown
            // instead.
            if (roomId <= 0) {
                KGCommonApplication.showMsg(getResources().getString(R.string.ao));
                return;
            }
            if (adapter == null || presenter == null) {
                return;
            }
            Object obj = adapter.getSelectedItem();
            if (obj instanceof PackagePropItem) {
                PackagePropItem prop = (PackagePropItem) obj;
                // Pack prop status 1 (the one labeled as in use) asks for confirmation and then
                // cancels. Status 0 asks for confirmation and then uses. Status 3 is used at once
                // with no dialog. Any other status does nothing.
                if (prop.getStatus() == 1) {
                    showPackPropConfirm(true, roomId, prop);
                } else if (prop.getStatus() == 3) {
                    logPackPropClick(prop, false);
                    showProgressDialog();
                    presenter.usePackProp(roomId, prop);
                } else if (prop.getStatus() == 0) {
                    showPackPropConfirm(false, roomId, prop);
                }
            } else if (obj instanceof KuqunRecBgItem) {
                KuqunRecBgItem recBgItem = (KuqunRecBgItem) obj;
                // Recommended items of type 3 are ignored. For the others, use status 1 turns the
                // item off (type 1 cannot be turned off and only shows a message), 0 turns it on,
                // and 2 and 3 only show messages.
                if (recBgItem.getType() == 3) {
                    return;
                }
                if (recBgItem.getUseStatus() == 1) {
                    if (recBgItem.getType() == 1) {
                        KGCommonApplication.showMsg(getResources().getString(R.string.r));
                        return;
                    }
                    showProgressDialog();
                    presenter.setRecBgUse(roomId, false, recBgItem);
                } else if (recBgItem.getUseStatus() == 0) {
                    showProgressDialog();
                    presenter.setRecBgUse(roomId, true, recBgItem);
                } else if (recBgItem.getUseStatus() == 2) {
                    KGCommonApplication.showMsg(getResources().getString(R.string.a5));
                } else if (recBgItem.getUseStatus() == 3) {
                    KGCommonApplication.showMsg(getResources().getString(R.string.a3));
                }
            } else {
                KGCommonApplication.showMsg("未选中背景");
            }
        }
    }

    @Override
    public void onProcessing(boolean showSvrErr) {
        if (showSvrErr) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void onPackPropResult(@NotNull PackagePropItem prop, boolean isExpireUse, boolean showSvrErr, @NotNull String desc) {
        if (!TextUtils.isEmpty(desc)) {
            KGCommonApplication.showMsg(desc);
        }
        // Only when the flag is true are the adapter, button and preview updated. An expire-use
        // clears the preview to the default; otherwise the prop's background URL is used, or empty
        // when the prop has no extra.
        if (showSvrErr) {
            if (adapter != null) {
                if (isExpireUse) {
                    adapter.markPropCanceled(prop);
                } else {
                    adapter.markPropUsed(prop);
                }
            }
            bgUrl = isExpireUse ? "" :
                    (prop.getExtra() != null ? prop.getExtra().backgroundUrl : "");
            updateUseButton(prop);
            loadBackground(bgUrl);
        }
    }

    @Override
    public void onRoomBgUpdated(long roomId) {
        // Zero or negative values are ignored; a positive value is passed to the adapter's
        // setServerTime with the true flag.
        if (roomId > 0) {
            if (adapter != null) {
                adapter.setServerTime(roomId, true);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (SystemUtils.checkNetwork(getContext())) {
            if (presenter != null) {
                presenter.refresh(true);
            }
        }
    }

    @Override
    public void onRecBgResult(@NotNull KuqunRecBgItem recBg, boolean isUse, boolean showSvrErr, @NotNull String desc) {
        if (!TextUtils.isEmpty(desc)) {
            KGCommonApplication.showMsg(desc);
        }
        if (showSvrErr) {
            if (adapter != null) {
                adapter.updateRecBgUse(recBg, isUse);
                updateUseButton(adapter.getSelectedItem());
            }
            // With isUse true, a type 2 item clears the preview and other types keep the current
            // URL. With isUse false, type 2 previews its own image, type 1 clears it and other
            // types keep the current URL.
            if (isUse) {
                if (recBg.getType() == 2) {
                    bgUrl = "";
                }
            } else if (recBg.getType() == 2) {
                bgUrl = recBg.getBgImgUrl();
            } else if (recBg.getType() == 1) {
                bgUrl = "";
            }
            loadBackground(bgUrl);
        }
    }

    private void updateUseButton(@Nullable Object item) {
        // A null item hides the expiry line. Any other item shows it, keeping its old text unless
        // a branch below replaces it.
        expireText.setVisibility(item == null ? View.GONE : View.VISIBLE);
        boolean isUsing = false;
        if (item instanceof PackagePropItem) {
            PackagePropItem prop = (PackagePropItem) item;
            isUsing = (prop.getStatus() == 1);
            // For an unused prop with a real expiry time (not -1), the remaining time is expiry
            // minus server time: an expiry of 1000 with a server time of 400 passes 600 to
            // getExpireText. With no adapter the line keeps its previous text.
            if (prop.getStatus() == 0
                    && prop.getExpiretime() != -1) {
                expireText.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    long remainingTime = prop.getExpiretime() - adapter.getServerTime();
                    expireText.setText(PackagePropUtils.getExpireText(remainingTime, prop));
                }
            } else {
                expireText.setText(getResources().getString(R.string.g9));
            }
        }

        if (item instanceof KuqunRecBgItem) {
            isUsing = ((KuqunRecBgItem) item).getUseStatus() == 1;
            expireText.setText(getResources().getString(R.string.g9));
        }

        // The label offers cancel while the item is in use. Otherwise, and for item types not
        // handled above, it offers use.
        if (isUsing) {
            useButton.setText("取消使用");
        } else {
            useButton.setText("使用");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 11 carries a picked image, which is passed to the crop screen and comes back
            // as request 13.
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Intent intent = ActivityUtils.newIntent(getActivity(), CropImage.class);
                        intent.setData(data.getData());
                        int[] sceenWandH = SystemUtils.getScreenSize(getContext());
                        final int bgImgWidth = sceenWandH[0];
                        // Height keeps a 720 by 1560 ratio, which is the same 6:13 as the aspect
                        // extras: a width of 1080 gives 1080 * 1560 / 720 = 2340.
                        final int bgImgHeight = bgImgWidth * 1560 / 720;
                        intent.putExtra("outputX", bgImgWidth);
                        intent.putExtra("outputY", bgImgHeight);
                        intent.putExtra("aspectX", 3 * 2);
                        intent.putExtra("aspectY", 13);
                        intent.putExtra("quality", 80);
                        intent.putExtra("moduleId", 1);
                        intent.putExtra("isCustomSize", true);
                        // Caps the output at twice the screen's pixel count: a 1080 by 2340 screen
                        // gives 5,054,400.
                        intent.putExtra("maxPixels",
                                sceenWandH[0] * sceenWandH[1] * 2);
                        intent.putExtra("cropRatio", 1f);
                        startActivityForResult(intent, 13);
                    }
                }
                break;
            case 13:
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bitmap = null;
                    String imgActionType = data.getAction();
                    // An "inline-data" action means the cropped image is a file path in the "data"
                    // extra. Any other action string is parsed as a content URI and read through
                    // MediaStore.
                    if (!TextUtils.isEmpty(imgActionType)
                            && "inline-data".equals(imgActionType)) {
                        String filePath = data.getStringExtra("data");
                        if (!TextUtils.isEmpty(filePath)) {
                            bitmap = BitmapUtils.decodeFile(filePath);
                        }
                    } else {
                        Uri imgUri = Uri.parse(imgActionType);
                        try {
                            bitmap = MediaStore.Images.Media
                                    .getBitmap(getActivity().getContentResolver(), imgUri);
                        } catch (FileNotFoundException e) {
                            if (LogUtils.DEBUG)
                                LogUtils.log(e.getMessage());
                            KGCommonApplication.showMsg(getResources().getString(R.string.a0));
                            return;
                        } catch (IOException e) {
                            if (LogUtils.DEBUG)
                                LogUtils.log(e.getMessage());
                            KGCommonApplication.showMsg(getResources().getString(R.string.a0));
                            return;
                        }
                    }
                    // The network and online-mode checks come after decoding, so an image is read
                    // but not uploaded when offline.
                    if (!SystemUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils.show(getContext(), 2131433704);
                        return;
                    }

                    if (!EnvironmentState.isOnlineMode()) {
                        SystemUtils.showOfflineTip(getActivity());
                        return;
                    }

                    // A file path that fails to decode gives a null bitmap, which ends here with
                    // no upload and no message.
                    if (bitmap != null && !bitmap.isRecycled()
                            && presenter != null) {
                        // The dismiss calls for this progress dialog are in onProcessing,
                        // onOperationError and onBgUseResult.
                        showProgressDialog();
                        presenter.uploadCustomBg(roomId, bitmap);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * With isBuyUseOrExtend true, the positive button cancels the prop; with false, it uses the
     * prop. The network is checked again at click time, and both the negative and option buttons
     * do nothing.
     */
    private void showPackPropConfirm(boolean isBuyUseOrExtend, int roomId,
                                     PackagePropItem item) {
        LocalFileDialog dialog = PackagePropUtils.createCancelUseDialog(getContext(), item, isBuyUseOrExtend);
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            public void onPositiveClick() {
                if (!MusicStoreUtils.isNetworkReady(getContext())) {
                    return;
                }
                if (presenter != null) {
                    showProgressDialog();
                    // The click is logged before the request is sent, with the same flag choosing
                    // the event.
                    logPackPropClick(item, isBuyUseOrExtend);
                    if (isBuyUseOrExtend) {
                        presenter.cancelPackProp(roomId, item);
                    } else {
                        presenter.usePackProp(roomId, item);
                    }
                }
            }

            public void onOptionClick(DialogOption item) {

            }

            public void onNegativeClick() {

            }
        });
        dialog.show();
    }

    private void logPackPropClick(PackagePropItem prop, boolean isBuyUseOrExtend) {
        // The flag picks the cancel event or the use event, and svar1 carries the prop id.
        KuqunStatEvent event = new KuqunStatEvent(getContext(), isBuyUseOrExtend
                ? KuqunEasyTraceEvents.bundleCancelPropUse : KuqunEasyTraceEvents.bundleUsePropClick);
        event.setSvar1(String.valueOf(prop.getProp_id()));
        StatisticsReporter.report(event);
    }

    @Override
    public void onOperationError(int type, String errorMsg) {
        // The progress dialog is dismissed for every error type. Types 1 and 2 share a generic
        // message, type 3 prefers the server text, and unknown types show nothing.
        dismissProgressDialog();
        switch (type) {
            case 0:
                KGCommonApplication.showMsg(getResources().getString(R.string.a1));
                break;
            case 1:
            case 2:
                KGCommonApplication.showMsg(getResources().getString(R.string.a0));
                break;
            case 3:
                KGCommonApplication.showMsg(TextUtils.isEmpty(errorMsg) ? getResources()
                        .getString(R.string.a0) : errorMsg);
                break;
        }

    }

    @Override
    public void onBgUseResult(@NotNull KuqunRecBgItem recBg) {
        dismissProgressDialog();
        if (adapter != null) {
            // The returned item replaces its copy in the adapter and becomes the selection, so the
            // button reflects the server's status.
            adapter.updateRecBg(recBg);
            adapter.setSelectedItem((Object) recBg);
            int status = recBg.getUseStatus();
            if (status == 1) {
                // Status 1 sets the adapter's use flag for this item to false, previews its image
                // and shows a success message. Statuses 2 and 3 show the same messages as on
                // click.
                adapter.updateRecBgUse(recBg, false);
                bgUrl = recBg.getBgImgUrl();
                loadBackground(bgUrl);
                KGCommonApplication.showMsg(getResources().getString(R.string.a4));
            } else if (status == 2) {
                KGCommonApplication.showMsg(getResources().getString(R.string.a5));
            } else if (status == 3) {
                KGCommonApplication.showMsg(getResources().getString(R.string.a3));
            }
            updateUseButton(adapter.getSelectedItem());
        }

    }

    @Override
    public void onItemSelected(@Nullable Object item, boolean useStatus) {
        // A prop without an extra, or an item of another type, keeps the current URL, yet the
        // preview is still redrawn.
        if (item instanceof PackagePropItem) {
            PackagePropItem prop = (PackagePropItem) item;
            if (prop.getExtra() != null) {
                bgUrl = prop.getExtra().backgroundUrl;
            }
        }

        if (item instanceof KuqunRecBgItem) {
            KuqunRecBgItem recBg = (KuqunRecBgItem) item;
            bgUrl = recBg.getBgImgUrl();
        }

        loadBackground(bgUrl);

        // Only when useStatus is true with a non-null item does the item become the adapter's
        // selection and the button update.
        if (useStatus) {
            if (adapter != null && item != null) {
                adapter.setSelectedItem(item);
                updateUseButton(item);
            }
        }
    }

    @Override
    public void onApplyBackground() {
        if (adapter != null) {
            // The in-use item is looked up across both adapter lists and then applied as a
            // selection.
            onItemSelected(BackgroundHelper.findUsingItem(adapter.getPackPropList(), adapter.getRecBgList()), true);
        }
    }

    /**
     * Every caller passes the bgUrl field, so the parameter and the field hold the same value
     * here.
     */
    private void loadBackground(final String bgUrl) {

        if (TextUtils.isEmpty(bgUrl)) {
            Drawable bg = this.getResources().getDrawable(R.drawable.as);
            backgroundView.setBackground(BackgroundHelper.createBackground(bg));
        } else {
            boolean canGetStorage = PermissionHandler.hasStoragePermission(getContext());
            com.bumptech.glide.Glide.with(getContext()).load(bgUrl).asBitmap()
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                    .transform(new BackgroundTransform(this))
                    .diskCacheStrategy(canGetStorage ? com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE : com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            Drawable drawable = ImageUtils.toDrawable(getContext(), resource);
                            backgroundView.setBackground(BackgroundHelper.createBackground(drawable));
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A failed download falls back to the same default drawable used for
                            // an empty URL.
                            Drawable bg = getResources().getDrawable(R.drawable.as);
                            backgroundView.setBackground(BackgroundHelper.createBackground(bg));
                        }
                    });
        }
        // The event is posted at once, before the image has loaded, and carries the field's URL
        // even when the preview falls back to the default.
        if(fromPreLive){
            EventBus.getDefault().post(new BackgroundChangedEvent(this.bgUrl));
        }

    }

    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public int getStatusBarActionType() {
        return 2;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasFakeNavigationBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Any throwable from click tracking is swallowed, so a tracking failure cannot stop
        // onViewClick from running.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable ignore) {
        }
        onViewClick(v);
    }

}
