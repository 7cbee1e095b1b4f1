// Stand-in for the host app's DataCollector: the host is not part of this module; only what the module calls.
package com.zaltatro.common.datacollect;

public class DataCollector {
    public DataCollector() {
    }
    private static com.zaltatro.common.datacollect.DataCollector sInstance;
    public static synchronized com.zaltatro.common.datacollect.DataCollector getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.datacollect.DataCollector();
        }
        return sInstance;
    }
    public com.zaltatro.common.datacollect.Tracker getTracker() {
        return new com.zaltatro.common.datacollect.Tracker();
    }
    public static com.zaltatro.common.datacollect.DataCollector compoundInstance() {
        return getInstance();
    }
    public void onCheckedChanged(android.widget.CompoundButton a0, boolean a1) {
    }
    public static com.zaltatro.common.datacollect.DataCollector instance() {
        return null;
    }
    public java.lang.Object collectClick(android.view.View a0) {
        return null;
    }
    public java.lang.Object collect(android.view.View a0) {
        return null;
    }
    public java.lang.Object track(android.view.View a0) {
        return null;
    }
    public java.lang.Object track(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object trackPageChange(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object trackItemClick(android.view.View a0, int a1) {
        return null;
    }
    public java.lang.Object unregister(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object onItemClick(android.widget.AdapterView a0, android.view.View a1, int a2, long a3) {
        return null;
    }
    public java.lang.Object trackClick(android.view.View a0) {
        return null;
    }
    public java.lang.Object onViewClick(android.view.View a0) {
        return null;
    }
    public java.lang.Object trackPage(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object trackEvent(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object trackItemClick(android.widget.AdapterView a0, android.view.View a1, int a2, long a3) {
        return null;
    }
    public java.lang.Object onClick(android.view.View a0) {
        return null;
    }
    public java.lang.Object onDialogShow(android.app.Dialog a0) {
        return null;
    }
    public java.lang.Object collect(android.support.v4.view.ViewPager.OnPageChangeListener a0) {
        return null;
    }
    public java.lang.Object collect(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object trackDialog(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object trackPageEvent(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object trackTouch(android.view.View a0, android.view.MotionEvent a1) {
        return null;
    }
    public java.lang.Object onViewClicked(android.view.View a0) {
        return null;
    }
    public java.lang.Object collectTouch(android.view.View a0, android.view.MotionEvent a1) {
        return null;
    }
    public java.lang.Object trackLongClick(android.view.View a0) {
        return null;
    }
    public java.lang.Object trackView(android.view.View a0) {
        return null;
    }
    public java.lang.Object trackShow(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object onViewLongClick(android.view.View a0) {
        return null;
    }
    public java.lang.Object recordClick(android.view.View a0) {
        return null;
    }
    public java.lang.Object onLongClick(android.view.View a0) {
        return null;
    }
    public java.lang.Object collectItemClick(android.widget.AdapterView a0, android.view.View a1, int a2, long a3) {
        return null;
    }
    public java.lang.Object track(android.widget.AdapterView a0, android.view.View a1, int a2, long a3) {
        return null;
    }
    public java.lang.Object trackDismiss(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object onViewTouch(android.view.View a0, android.view.MotionEvent a1) {
        return null;
    }
    public java.lang.Object trackDialogShow(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object onTouch(android.view.View a0, android.view.MotionEvent a1) {
        return null;
    }
}
