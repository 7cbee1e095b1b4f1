/*
 * Switches the "mine" page between four exclusive states: the header, an empty panel, a
 * whole-panel clickable prompt, and an action panel with a button. The constructor inflates the
 * three panels, lays each one out to fill the page below a fixed sibling view, and adds them to
 * the root view. Each show method makes one view visible and hides the other three. Clicks on the
 * button or on the clickable panel are logged for analytics and then passed to the
 * MinePanelListener.
 */
package com.zaltatro.android.kuqun.main.mykuqun.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.mykuqun.CoolGroupNewMineFragment;
import com.zaltatro.common.datacollect.DataCollector;

/**
 * 管理头部视图与几个面板之间的显示切换
 */
public class MinePanelHolder {
    private MinePanelListener listener;
    private CoolGroupNewMineFragment fragment;
    private Context context;
    /**
     * Inflated and added by the constructor; the show methods below only change visibility.
     */
    private View actionPanel;
    private View emptyPanel;
    private View clickablePanel;
    private View actionButton;
    private View headerView;

    public MinePanelHolder(CoolGroupNewMineFragment fragment, View rootView, MinePanelListener listener) {
        this.fragment = fragment;
        this.context = rootView.getContext();
        this.listener = listener;
        // Looked up, not created; if it is absent, setHeaderVisible does nothing.
        this.headerView = rootView.findViewById(R.id.qu);
        emptyPanel = createEmptyPanel();
        clickablePanel = createClickablePanel();
        actionPanel = createActionPanel();
        addPanelsTo(rootView);
    }

    public void showEmptyPanel() {
        setActionPanelVisible(false);
        setClickablePanelVisible(false);
        setHeaderVisible(false);
        setEmptyPanelVisible(true);
    }

    public void showClickablePanel() {
        setActionPanelVisible(false);
        setClickablePanelVisible(true);
        setHeaderVisible(false);
        setEmptyPanelVisible(false);
    }

    public void showHeader() {
        setHeaderVisible(true);
        setClickablePanelVisible(false);
        setActionPanelVisible(false);
        setEmptyPanelVisible(false);
    }

    public void showActionPanel() {
        setActionPanelVisible(true);
        setClickablePanelVisible(false);
        setEmptyPanelVisible(false);
        setHeaderVisible(false);
    }

    public void setEmptyPanelVisible(boolean visible) {
        if (emptyPanel != null) {
            emptyPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setActionPanelVisible(boolean visible) {
        if (actionPanel != null) {
            actionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setClickablePanelVisible(boolean visible) {
        if (clickablePanel != null) {
            clickablePanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setHeaderVisible(boolean visible) {
        if (headerView != null) {
            headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Panels are added only when the root is a ViewGroup. In a RelativeLayout, views added later
     * are drawn on top, so the empty panel ends up highest, then the action panel, then the
     * clickable panel.
     */
    private void addPanelsTo(View rootView) {
        if (rootView instanceof ViewGroup) {
            if (clickablePanel != null) {
                ((ViewGroup) rootView).addView(clickablePanel);
            }
            if (actionPanel != null) {
                ((ViewGroup) rootView).addView(actionPanel);
            }
            if (emptyPanel != null) {
                ((ViewGroup) rootView).addView(emptyPanel);
            }
        }
    }

    private View createEmptyPanel() {
        // Inflated with no parent, so the layout parameters are set by hand: fill the parent and
        // sit below a fixed sibling view id.
        View view = LayoutInflater.from(context).inflate(2130973301, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, 2131887011);
        view.setLayoutParams(params);
        return view;
    }

    private View createActionPanel() {
        View view = LayoutInflater.from(context).inflate(R.layout.fd, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, 2131887011);
        view.setLayoutParams(params);
        // The button is cast to Button but stored as a View, which is enough for setting the click
        // listener.
        actionButton = (Button) view.findViewById(R.id.a4p);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click tracking is wrapped so that any failure in analytics is swallowed, and the
                // listener still gets called.
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                handleActionClick(v);
            }

            private void handleActionClick(View v) {
                if (listener != null) {
                    listener.onActionClick();
                }
            }
        });
        return view;
    }

    private View createClickablePanel() {
        View view = LayoutInflater.from(context).inflate(2130973946, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, 2131887011);
        view.setLayoutParams(params);
        // Padding is cleared, so the panel fills its whole area and the click target has no inset.
        view.setPadding(0, 0, 0, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                handlePanelClick(v);
            }

            private void handlePanelClick(View v) {
                if (listener != null) {
                    listener.onPanelClick();
                }
            }
        });
        // Unlike the other two panels, this one starts hidden until showClickablePanel is called.
        view.setVisibility(View.GONE);
        return view;
    }

}
