/*
 * Base for a clickable redirect item that inflates the given layout with no parent and keeps the
 * listener, data, state and progress that subclasses read when rendering or reporting clicks.
 * Callers attach a listener and data, add getView() to a container, then drive it through
 * setTexts, setState and setProgress.
 */
package com.zaltatro.android.kuqun.main.redirect.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class RedirectItemView {
    protected Context context;
    protected View view;
    protected Object data;
    protected OnRedirectItemClickListener listener;
    protected int state;
    protected int progress;

    public RedirectItemView(Context context, int resId) {
        this.context = context;
        // With no parent, root layout parameters from the XML are not applied until the view is
        // added to a container.
        this.view = LayoutInflater.from(context).inflate(resId, null);
    }

    public void setListener(OnRedirectItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public View getView() {
        return view;
    }

    public abstract void setProgress(int progress);

    public abstract void setTexts(String title, int titleSize, String subtitle, int subtitleSize);

    public abstract void setState(int state);

    public interface OnRedirectItemClickListener {
        void onItemClick(int state, int type, Object data);
    }
}
