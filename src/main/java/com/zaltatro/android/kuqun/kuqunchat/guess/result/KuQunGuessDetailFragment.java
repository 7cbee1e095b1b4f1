/*
 * Shows the result list for one guess game inside a titled page. Once the activity exists, the
 * game id and room id are read from the arguments. A cached list for that game is shown at once;
 * otherwise a request runs on an IO thread and its result comes back on the main thread. A
 * non-empty successful result is cached and listed. Any other result shows an error view whose
 * retry button repeats the request. The loading, error and list views are switched as a group by
 * showLoading, showError and showResult, and the pending request is cancelled when the view is
 * destroyed.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.result;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRequestModel;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessResult;
import com.zaltatro.android.kuqun.kuqunchat.guess.net.GuessResultProtocol;
import com.zaltatro.common.base.annotation.PageId;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.CommonEnvManager;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PageId(id = 575258973)
public class KuQunGuessDetailFragment extends DelegateFragment {
    private GuessResultAdapter adapter;
    private int roomId;
    private RecyclerView recyclerView;
    private String gameId;
    private Subscription subscription;
    private View loadingView;
    private View errorView;
    private Button retryButton;

    public KuQunGuessDetailFragment() {
    }

    @Override
    public int getStatusBarActionType() {
        return 2;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached, so the container adds it itself.
        return inflater.inflate(R.layout.af, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title delegate has to be enabled before getTitleDelegate is used in the following
        // lines.
        this.enableTitleDelegate();
        this.getTitleDelegate().init();
        this.getTitleDelegate().setTitle("\u7ea2\u5305\u8bb0\u5f55");
        this.getTitleDelegate().setMenuVisible(false);
        // Views are bound here, before onActivityCreated runs loadArguments, because both
        // showResult and requestResult use these fields.
        this.initViews(view);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getTitleDelegate().setBackgroundColor(Color.parseColor("#e33361"));
        this.loadArguments();
    }

    private void initViews(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.jx);
        this.adapter = new GuessResultAdapter(this.getContext());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.recyclerView.setAdapter(this.adapter);
        this.loadingView = view.findViewById(R.id.f09);
        this.errorView = view.findViewById(R.id.j3);
        // The retry button is looked up inside the error view, so it is only reachable while that
        // view is shown.
        this.retryButton = (Button) this.errorView.findViewById(R.id.dts);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            // Retry builds new params from the current user and the stored room and game ids;
            // unlike loadArguments, it does not check whether gameId is empty.
            public void handleClick(View v) {
                KuQunGuessDetailFragment.this.showLoading();
                KuQunGuessDetailFragment.this.requestResult(new GuessRequestModel.Params(CommonEnvManager.getUserId(), KuQunGuessDetailFragment.this.roomId, KuQunGuessDetailFragment.this.gameId));
            }

            @Override
            public void onClick(View v) {
                // Tracking failures are swallowed so the click always reaches handleClick.
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable ignored) {
                }
                handleClick(v);
            }
        });
        // The loading view stays up until loadArguments shows either a result or an error.
        this.showLoading();
    }

    private void loadArguments() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.gameId = arguments.getString("params_game_id");
            // -1 marks a missing key; for example, with no params_room_id the room of the current
            // member manager is used instead.
            this.roomId = arguments.getInt("params_room_id", -1);
            if (this.roomId == -1) { // fallback to current room
                this.roomId = KuQunMemberManager.getInstance().getRoomId();
            }
            // With an empty game id nothing is loaded, and the loading view stays visible.
            if (!TextUtils.isEmpty(this.gameId)) {
                List<GuessResult.Item> history = GuessResultCache.getInstance().get(this.gameId);
                // A cache hit shows the stored list and skips the network entirely.
                if (history != null) {
                    this.showResult(history);
                } else {
                    this.requestResult(new GuessRequestModel.Params(CommonEnvManager.getUserId(), this.roomId, this.gameId));
                }
            }
        }

    }

    public boolean hasMenu() {
        return false;
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops the result callback from touching views after they are gone.
        if (this.subscription != null) {
            this.subscription.unsubscribe();
        }

    }

    private void requestResult(final GuessRequestModel.Params params) {
        if (params != null) {
            // Because of subscribeOn, this map runs on an IO worker: the blocking request is made
            // there, and waitForFragmentFirstStart is called on that same worker before the result
            // is passed to the main thread.
            this.subscription = Observable.just(params).map(new Func1<GuessRequestModel.Params, GuessResult>() {
                @Override
                public GuessResult call(GuessRequestModel.Params params) {
                    GuessResult result = (new GuessResultProtocol()).request(params.userId, params.roomId, params.gameId);
                    KuQunGuessDetailFragment.this.waitForFragmentFirstStart();
                    return result;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GuessResult>() {
                @Override
                public void call(GuessResult result) {
                    // Success needs status 1 and at least one item; for example, status 1 with an
                    // empty list still shows the error view.
                    if (result != null && result.status == 1 && result.getItems() != null && result.getItems().size() > 0) {
                        // Results are cached by game id so a later visit can skip the request; an
                        // empty id is never stored.
                        if (!TextUtils.isEmpty(params.gameId)) {
                            GuessResultCache.getInstance().put(params.gameId, result.getItems());
                        }

                        KuQunGuessDetailFragment.this.showResult(result.getItems());
                    } else {
                        KuQunGuessDetailFragment.this.showError();
                    }

                }
            });
        }
    }

    private void showResult(List<GuessResult.Item> list) {
        this.loadingView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        // The list view is made visible even when the list is null; the adapter data only changes
        // for a non-null list.
        if (this.adapter != null && list != null) {
            this.adapter.setData(list);
        }

    }

    public void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.errorView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.GONE);
    }

    public void showError() {
        this.errorView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
    }
}
