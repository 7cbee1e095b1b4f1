package com.zaltatro.android.kuqun.ktvgift;

import com.zaltatro.android.kuqun.ktvgift.entity.GiftTransferInfo;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchResult;

/**
 * The view side the gift presenter reports to: a gift about to be sent, its result, and the
 * result of a batch use of props.
 */
public interface GiftBinder {

    GiftTransferInfo beforeSend(GiftTransferInfo info);

    void onSendResult(GiftTransferInfo info);

    void onPackPropResult(PackPropBatchResult result);
}
