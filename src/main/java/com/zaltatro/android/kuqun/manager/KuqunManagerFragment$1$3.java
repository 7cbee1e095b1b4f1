package com.zaltatro.android.kuqun.manager;

class KuqunManagerFragment$1$3 implements rx.b.a {
    final KuqunManagerFragment$1 outer;

    KuqunManagerFragment$1$3(KuqunManagerFragment$1 outerInstance) {
        this.outer = outerInstance;
    }

    /**
     * Each call forwards to the enclosing fragment's onActionTriggered, through the stored outer
     * instance.
     */
    public void a() {
        this.outer.this$0.onActionTriggered();
    }
}
