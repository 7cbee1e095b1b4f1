/*
 * View contract merging CategoryView and BaseView, adding access to the hosting AbsBaseActivity
 * and navigation to another Fragment class with a Bundle of arguments.
 */
package com.zaltatro.android.kuqun.authlive.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.create.category.CategoryView;
import com.zaltatro.common.base.mvp.BaseView;

public interface AuthLiveView extends CategoryView, BaseView {

    AbsBaseActivity getContext();

    /**
     * 打开下个页面
     *
     * @param fragmentClass 将要打开的Fragment
     * @param bundle 跳转所带参数
     */
    void startFragment(Class<? extends Fragment> fragmentClass, Bundle bundle);
}
