// Stand-in for the host app's user page (its user centre, router key kugou@common@NewestUserCenterMainFragment):
// the host is not part of this module. Shows the user that the module names (guest_user_id): the name that the
// user centre (the stand-in backend's /usercenter/user_info) answers, and the id.
package com.zaltatro.android.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;

import org.json.JSONObject;

public class HostUserPageFragment extends DelegateFragment {
    public static final String KEY = "kugou@common@NewestUserCenterMainFragment";
    private TextView nameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = page(inflater.getContext());
        nameView = new TextView(inflater.getContext());
        nameView.setTextSize(18);
        nameView.setTextColor(0xFF333333);
        page.addView(nameView);
        TextView idView = new TextView(inflater.getContext());
        idView.setTextColor(0xFF888888);
        idView.setText("ID：" + userId());
        page.addView(idView);
        return page;
    }

    /** A host page's body: white, vertical, 16dp padding. */
    static LinearLayout page(android.content.Context context) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        page.setBackgroundColor(0xFFFFFFFF);
        return page;
    }

    private long userId() {
        return getArguments() == null ? 0 : getArguments().getInt("guest_user_id");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("个人主页");
        final String url = ServerRoutes.rewrite("http://usercenter.example/usercenter/user_info?userid=" + userId());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HostHttp.Result res = HostHttp.send("GET", url, null, null);
                final JSONObject user;
                try {
                    user = res.code == 200 ? new JSONObject(res.text()).optJSONObject("data") : null;
                } catch (org.json.JSONException e) {
                    return;
                }
                runOnUITread(new Runnable() {
                    @Override
                    public void run() {
                        if (user != null && nameView != null) {
                            nameView.setText(user.optString("nickname"));
                        }
                    }
                });
            }
        }).start();
    }
}
