/*
 * Owner's page for editing a group, loading its detail through KuqunDetailLoader on an io thread
 * each time it resumes. A successful load is kept in detail, shown, and copied into the shared
 * KuqunDetailCache, which is then posted on the EventBus. Clicks do nothing until a load has
 * succeeded. Saving sends only the trimmed introduction to KuqunUpdateLoader and publishes the
 * detail again on status 1. Each load and save is added to one CompositeSubscription, which is
 * cleared in onDestroyView, so replies that arrive after the view is gone are not delivered.
 */
package com.zaltatro.android.kuqun.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.CreateKuqunDescFragment;
import com.zaltatro.android.kuqun.create.CreateKuqunMapFragment;
import com.zaltatro.android.kuqun.main.category.CoolGroupCategoryFragment;
import com.zaltatro.android.kuqun.manager.ApplyModeDialog;
import com.zaltatro.common.app.KGCommonApplication;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 编辑酷群信息: the owner's or a manager's page for a group's name, introduction and join mode.
 * Arguments: grouid, role. The name opens KuqunChangeNameFragment (kuqun_id, kuqun_name); the
 * introduction is saved through KuqunUpdateLoader; the join mode through ApplyModeDialog. The voice
 * introduction, the labels and the place open the create pages in their edit modes (kuqun_id), which
 * read the group from KuqunDetailCache.
 */
public class KuqunEditInfoFragment extends DelegateFragment implements View.OnClickListener {

    /**
     * From the grouid argument; it stays 0 when there are no arguments.
     */
    private int groupId;
    private int role;
    /**
     * Null until a load succeeds; onClick returns early while it is null, and a successful save
     * writes the new intro into it.
     */
    private KuqunBaseDetailEntity detail;

    private TextView nameView;
    private EditText introInput;
    private TextView modeView;
    private TextView voiceView;
    private TextView labelsView;
    private TextView placeView;
    private Button saveButton;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_edit_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getInt("grouid");
            // 3 when the argument is absent.
            role = args.getInt("role", 3);
        }
        nameView = (TextView) view.findViewById(R.id.kuqun_edit_name);
        introInput = (EditText) view.findViewById(R.id.kuqun_edit_intro);
        modeView = (TextView) view.findViewById(R.id.kuqun_edit_mode);
        saveButton = (Button) view.findViewById(R.id.kuqun_edit_save);
        view.findViewById(R.id.kuqun_edit_name_row).setOnClickListener(this);
        view.findViewById(R.id.kuqun_edit_mode_row).setOnClickListener(this);
        voiceView = (TextView) view.findViewById(R.id.kuqun_edit_voice);
        labelsView = (TextView) view.findViewById(R.id.kuqun_edit_labels);
        placeView = (TextView) view.findViewById(R.id.kuqun_edit_place);
        view.findViewById(R.id.kuqun_edit_voice_row).setOnClickListener(this);
        view.findViewById(R.id.kuqun_edit_labels_row).setOnClickListener(this);
        view.findViewById(R.id.kuqun_edit_place_row).setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        enableTitleDelegate();
        // The delegates must be set up before getTitleDelegate is used.
        initDelegates();
        getTitleDelegate().setTitle("编辑资料");
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reloaded each time the page shows (the host tells a screen it is back on top), so a name changed on
        // the next page shows here.
        loadDetail();
    }

    /** The shared detail cache takes the group's editable fields; the info page and the room show them. */
    private void publish(KuqunBaseDetailEntity entity) {
        KuqunDetailCache cache = KuqunDetailCache.getInstance();
        // The same name goes into both name and groupName.
        cache.name = cache.groupName = entity.name;
        cache.title = entity.title;
        cache.imageUrl = entity.imageUrl;
        // intro is a CharSequence in the entity and a String in the cache; null stays null.
        cache.intro = entity.intro == null ? null : entity.intro.toString();
        cache.tags = entity.tags;
        cache.introVoice = entity.introVoice;
        cache.introLen = entity.introLen;
        cache.poi = entity.poi;
        cache.poiName = placeName(entity.poi);
        // The cache object itself is posted, so subscribers receive the shared instance, not a
        // copy.
        EventBus.getDefault().post(cache);
    }

    private void loadDetail() {
        // Each call adds a new subscription without cancelling earlier ones, so the page shows
        // whichever reply arrives last.
        subscriptions.add(Observable.just(groupId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, KuqunBaseDetailEntity>() {
                    @Override
                    public KuqunBaseDetailEntity call(Integer id) {
                        return new KuqunDetailLoader(KGCommonApplication.getContext()).loadDetail(id);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<KuqunBaseDetailEntity>() {
                    @Override
                    public void call(KuqunBaseDetailEntity entity) {
                        // A null or unsuccessful reply only shows a toast; the previous detail and
                        // views stay.
                        if (entity == null || !entity.success) {
                            KGCommonApplication.showMsg("加载失败");
                            return;
                        }
                        detail = entity;
                        // the name page compares a new name with the shared detail cache's
                        publish(entity);
                        nameView.setText(entity.name);
                        // The text is not replaced while the field has focus, so a reload, for
                        // example after the mode dialog closes, doesn't overwrite what is being
                        // typed.
                        if (!introInput.hasFocus()) {
                            introInput.setText(entity.intro);
                        }
                        modeView.setText(entity.inMode == 3 ? "无需审核" : "群主审核");
                        // For example, introLen "15" shows as 15'; an empty introVoice shows the
                        // not-recorded text.
                        voiceView.setText(TextUtils.isEmpty(entity.introVoice) ? "未录制" : entity.introLen + "'");
                        StringBuilder labels = new StringBuilder();
                        // The null test runs on each pass; tags A and B show as "A、B", and no tags
                        // show the not-chosen text.
                        for (int i = 0; entity.tags != null && i < entity.tags.size(); i++) {
                            labels.append(i == 0 ? "" : "、").append(entity.tags.get(i).name);
                        }
                        labelsView.setText(labels.length() == 0 ? "未选择" : labels);
                        placeView.setText(TextUtils.isEmpty(entity.poi) ? "未选择" : placeName(entity.poi));
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click, the save button included, is ignored until a load has succeeded.
        if (detail == null) {
            return;
        }
        if (id == R.id.kuqun_edit_name_row) {
            Bundle bundle = new Bundle();
            bundle.putInt("kuqun_id", groupId);
            bundle.putString("kuqun_name", detail.name);
            startFragment(KuqunChangeNameFragment.class, bundle);
        } else if (id == R.id.kuqun_edit_mode_row) {
            // The dialog starts from the group's current join mode.
            ApplyModeDialog dialog = new ApplyModeDialog(this, groupId, detail.inMode);
            // the page shows the group's join mode again once the dialog closes
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    loadDetail();
                }
            });
            dialog.show();
        } else if (id == R.id.kuqun_edit_voice_row || id == R.id.kuqun_edit_place_row) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_create_kuqun", false);
            bundle.putInt("kuqun_id", groupId);
            // The voice and place rows share one bundle and differ only in the page they open.
            startFragment(id == R.id.kuqun_edit_voice_row ? CreateKuqunDescFragment.class : CreateKuqunMapFragment.class, bundle);
        } else if (id == R.id.kuqun_edit_labels_row) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_from_create_kuqun", true);
            bundle.putBoolean("is_from_kuqun_detail", true);
            bundle.putInt("kuqun_id", groupId);
            startFragment(CoolGroupCategoryFragment.class, bundle);
        } else if (id == R.id.kuqun_edit_save) {
            // Trimming makes an introduction of only spaces empty, so saveIntro rejects it.
            saveIntro(introInput.getText().toString().trim());
        }
    }

    /**
     * The place's name in a group's poi: the map page sends "province|city|district|adcode|name|address",
     * a place given otherwise is its name.
     */
    static String placeName(String poi) {
        // The limit -1 keeps empty fields, so positions stay fixed. The presenter's "P|C|D||C|A"
        // has six parts and gives parts[4] = "C". A string with fewer than five parts is returned
        // whole, and null gives null.
        String[] parts = poi == null ? new String[0] : poi.split("\\|", -1);
        return parts.length > 4 ? parts[4] : poi;
    }

    private void saveIntro(final String intro) {
        if (TextUtils.isEmpty(intro)) {
            KGCommonApplication.showMsg("简介不能为空");
            return;
        }
        // The button stays disabled until the reply arrives, so repeated taps don't send the same
        // update twice.
        saveButton.setEnabled(false);
        subscriptions.add(Observable.just(intro)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, UpdateResult>() {
                    @Override
                    public UpdateResult call(String s) {
                        // Only the intro field is sent in the update.
                        Hashtable<String, Object> map = new Hashtable<String, Object>(1);
                        map.put("intro", s);
                        return new KuqunUpdateLoader(KGCommonApplication.getContext()).loadUpdate(groupId, map);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UpdateResult>() {
                    @Override
                    public void call(UpdateResult result) {
                        saveButton.setEnabled(true);
                        // On status 1 the new intro goes into detail and the cache is published
                        // again; otherwise the server's error text is shown, or a default text
                        // when it is empty.
                        if (result.status == 1) {
                            detail.intro = intro;
                            publish(detail);
                            KGCommonApplication.showMsg("保存成功");
                        } else if (!TextUtils.isEmpty(result.error)) {
                            KGCommonApplication.showMsg(result.error);
                        } else {
                            KGCommonApplication.showMsg("保存失败");
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes pending loads and saves but leaves the container usable for later
        // adds.
        subscriptions.clear();
    }
}
