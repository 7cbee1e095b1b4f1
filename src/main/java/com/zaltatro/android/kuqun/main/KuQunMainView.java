/*
 * Screen contract the tabs presenter drives: it receives classify tabs, hides loading once they
 * arrive, and supplies the DelegateFragment that ad dialogs are shown on.
 */
package com.zaltatro.android.kuqun.main;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunBaseView;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;

import java.util.ArrayList;

/**
 * 该接口定义首页涉及的方法
 */
public interface KuQunMainView extends KuQunBaseView {
  /**
   * 显示分类标签
   */
  void showClassifyTabs(ArrayList<KuQunClassifyTabInfo> tabs);

  DelegateFragment getDelegateFragment();

  void hideLoading();

}
