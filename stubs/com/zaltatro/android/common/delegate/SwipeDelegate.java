// Stand-in for the host app's SwipeDelegate: the host is not part of this module; only what the module calls.
// Swipe tabs: the pages (fragment, title, tag) go into the fragment's SwipeViewPage as child fragments, with a
// SwipeTabView of their titles above it; a tapped tab or a swipe tells the owner (onTabSelected, onPageSelected).
package com.zaltatro.android.common.delegate;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;

import java.util.ArrayList;
import java.util.List;

public class SwipeDelegate {

    /** The pages: a fragment, its tab title and its tag, in tab order. */
    public static class Pages {
        final List<Fragment> fragments = new ArrayList<Fragment>();
        final List<CharSequence> titles = new ArrayList<CharSequence>();
        final List<String> tags = new ArrayList<String>();

        public void addTab(Fragment fragment, CharSequence title, String tag) {
            fragments.add(fragment);
            titles.add(title);
            tags.add(tag);
        }
        public void addPage(Fragment fragment, CharSequence title, String tag) {
            addTab(fragment, title, tag);
        }
        public void add(Fragment fragment, CharSequence title, String tag) {
            addTab(fragment, title, tag);
        }
        public int size() {
            return fragments.size();
        }
    }
    public static class TabConfig extends Pages {
    }
    public static class TabFactory extends Pages {
    }
    public static class TabBuilder extends Pages {
    }
    public static class PageBuilder extends Pages {
    }
    public static class PageItems extends Pages {
    }

    /** Shows fragments as pages under the tags given, so that a restored fragment is found by its tag. */
    public static class TabPagerAdapter extends PagerAdapter {
        private final FragmentManager fm;
        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<CharSequence> titles = new ArrayList<CharSequence>();
        private final List<String> tags = new ArrayList<String>();
        private FragmentTransaction transaction;
        private Fragment primary;
        private int containerId = View.NO_ID;

        public TabPagerAdapter(Context context, FragmentManager fm) {
            this.fm = fm;
        }
        public void setCacheEnabled(boolean enabled) {
        }
        void setPages(Pages pages) {
            fragments.clear();
            titles.clear();
            tags.clear();
            fragments.addAll(pages.fragments);
            titles.addAll(pages.titles);
            for (int i = 0; i < pages.tags.size(); i++) {
                String tag = pages.tags.get(i);
                tags.add(tag != null ? tag : "swipe_page_" + i);
            }
            notifyDataSetChanged();
        }
        /** The pages, their titles (a list, an array or a SparseArray by position) and the first page. */
        public void setData(List data, Object titleData, int initIndex) {
            Pages pages = new Pages();
            for (int i = 0; i < data.size(); i++) {
                Object t = null;
                if (titleData instanceof List && i < ((List) titleData).size()) {
                    t = ((List) titleData).get(i);
                } else if (titleData instanceof SparseArray) {
                    t = ((SparseArray) titleData).get(i);
                } else if (titleData instanceof Object[] && i < ((Object[]) titleData).length) {
                    t = ((Object[]) titleData)[i];
                }
                pages.addTab((Fragment) data.get(i), t == null ? "" : String.valueOf(t), null);
            }
            setPages(pages);
        }
        public void onPageSelected(int position) {
        }
        public void release() {
            fragments.clear();
        }
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (containerId == View.NO_ID) {
                if (container.getId() == View.NO_ID) {
                    container.setId(View.generateViewId());
                }
                containerId = container.getId();
            }
            if (transaction == null) {
                transaction = fm.beginTransaction();
            }
            String tag = tags.get(position);
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment != null) {
                transaction.attach(fragment);
            } else {
                fragment = fragments.get(position);
                transaction.add(container.getId(), fragment, tag);
            }
            if (fragment != primary) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (transaction == null) {
                transaction = fm.beginTransaction();
            }
            transaction.detach((Fragment) object);
        }
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            if (fragment != primary) {
                if (primary != null) {
                    primary.setMenuVisibility(false);
                    primary.setUserVisibleHint(false);
                }
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
                primary = fragment;
            }
        }
        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                transaction.commitNowAllowingStateLoss();
                transaction = null;
            }
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    private DelegateFragment owner;
    private Object listener;
    private SwipeTabView tabView;
    private SwipeViewPage viewPager;
    private TabPagerAdapter adapter;
    private int tabCount;
    private boolean inCode;

    public SwipeDelegate() {
    }
    public SwipeDelegate(java.lang.Object fragment, java.lang.Object listener) {
        owner = fragment instanceof DelegateFragment ? (DelegateFragment) fragment : null;
        this.listener = listener;
    }

    public void bindViews(SwipeTabView tabView, SwipeViewPage viewPager) {
        this.tabView = tabView;
        this.viewPager = viewPager;
    }

    /** Finds the pager in the owner's view; puts a tab row above it when the layout holds none. */
    private boolean bind() {
        if (viewPager == null && owner != null && owner.getView() != null) {
            viewPager = find(owner.getView(), SwipeViewPage.class);
            if (tabView == null) {
                tabView = find(owner.getView(), SwipeTabView.class);
            }
            if (viewPager != null && tabView == null && viewPager.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) viewPager.getParent();
                int index = parent.indexOfChild(viewPager);
                ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
                parent.removeView(viewPager);
                LinearLayout column = new LinearLayout(parent.getContext());
                column.setOrientation(LinearLayout.VERTICAL);
                tabView = new SwipeTabView(parent.getContext());
                column.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                column.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                parent.addView(column, index, lp);
            }
        }
        return viewPager != null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private void show(Pages pages, int initial) {
        if (!bind() || owner == null) {
            return;
        }
        adapter = new TabPagerAdapter(viewPager.getContext(), owner.getChildFragmentManager());
        adapter.setPages(pages);
        tabCount = pages.size();
        viewPager.setOffscreenPageLimit(Math.max(1, pages.size() - 1));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (tabView != null) {
                    tabView.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                if (listener instanceof ViewPagerDelegate.OnPageChangeListener) {
                    ((ViewPagerDelegate.OnPageChangeListener) listener).onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
            @Override
            public void onPageSelected(int position) {
                if (tabView != null) {
                    tabView.setCurrentItem(position);
                }
                if (inCode) {
                    return;
                }
                if (listener instanceof ViewPagerDelegate.OnPageChangeListener) {
                    ((ViewPagerDelegate.OnPageChangeListener) listener).onPageSelected(position);
                    ((ViewPagerDelegate.OnPageChangeListener) listener).onTabSelected(position);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener instanceof ViewPagerDelegate.OnPageChangeListener) {
                    ((ViewPagerDelegate.OnPageChangeListener) listener).onPageScrollStateChanged(state);
                }
            }
        });
        if (tabView != null) {
            tabView.setTabArray(new ArrayList<CharSequence>(pages.titles));
            tabView.setOnTabSelectedListener(new SwipeTabView.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position) {
                    viewPager.setCurrentItem(position, false);
                }
            });
        }
        setCurrentItem(initial, false);
    }

    public void setTabs(java.lang.Object tabs) {
        show((Pages) tabs, 0);
    }
    public void setTabFactory(java.lang.Object tabFactory) {
        show((Pages) tabFactory, 0);
    }
    public void setPages(java.lang.Object pages) {
        show((Pages) pages, 0);
    }
    public void setPages(java.lang.Object pages, int initial) {
        show((Pages) pages, initial);
    }
    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }
    public int getTabCount() {
        return tabCount;
    }
    public void setScrollEnabled(boolean scrollEnabled) {
        if (bind()) {
            viewPager.setSlidingEnabled(scrollEnabled);
        }
    }
    /** Moves to the page from code: the owner is not told (it chose the tab itself). */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (!bind()) {
            return;
        }
        inCode = true;
        try {
            viewPager.setCurrentItem(item, smoothScroll);
        } finally {
            inCode = false;
        }
        if (tabView != null) {
            tabView.setCurrentItem(item);
        }
    }
    public void selectTab(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }
    public void switchToTab(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }
    public int getCurrentTab() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }
    public void setVisibleHint(boolean a0) {
    }
}
