/*
 * Tracks a combo count against a batch size: isBatchReached is true on exact multiples (count 20,
 * batch 10), isBatchCrossed when lastCount and count fall in different batches (9 then 11);
 * lastCount -1 means no previous count.
 */
package com.zaltatro.android.kuqun.ktvgift.entity;

public class GiftComboState {

	public String name;
	public int count;
	public int batchSize;
	public int lastCount = -1;

	/**
	 * 连击数达到用于计算的数量
	 *
	 * @return true：达到
	 */
	public boolean isBatchReached() {
		return count > 0 && batchSize > 0 && count % batchSize == 0;
	}

	/**
	 * 连击变更，跨过用于计算的数量
	 *
	 * @return true：跨过
	 */
	public boolean isBatchCrossed() {
		if (lastCount < 0 || batchSize <= 0) {
			return false;
		}
		return lastCount / batchSize != count / batchSize;
	}

}
