package com.zaltatro.android.kuqun;

import android.os.Bundle;

import com.zaltatro.android.kuqun.authlive.KuqunAuthLiveInfoFragment;
import com.zaltatro.android.kuqun.create.family.KuqunFamilyDetailsFragment;
import com.zaltatro.common.base.AbsFrameworkFragment;

/**
 * Opens the pages of creating a family group: the family's details, then the live-auth info of
 * the new group (which reads "create_family_id").
 */
public class KuqunPageLauncher {

    public static void startFamilyDetails(AbsFrameworkFragment fragment, Bundle bundle) {
        fragment.startFragment(KuqunFamilyDetailsFragment.class, bundle);
    }

    public static void startFamilyKuqunCreate(AbsFrameworkFragment fragment, Bundle bundle) {
        fragment.startFragment(KuqunAuthLiveInfoFragment.class, bundle);
    }
}
