/*
 * Keeps a member index as a lazily created list of entries; each entry holds one member's display
 * data, check, visibility and pin state, and a sort key that orders entries, with compareTo
 * delegating to compareSortKey.
 */
package com.zaltatro.android.kuqun.kuqunMembers.model;

import java.util.ArrayList;

public class MemberIndex extends MemberBase {
	
	private ArrayList<MemberIndexEntry> entries;

	
	
	/**
	 * Implements raw Comparable, so compareTo casts its argument; comparing with anything but an
	 * entry throws ClassCastException.
	 */
	public static class MemberIndexEntry implements Comparable {


		private String label;

		private String avatarUrl;

		private String nickname;

		private boolean checked;

		private String sortKey;// 排序Key

		private boolean visible;

		private boolean pinned;

		private int level;

		private long memberId;

		@Override
		public int compareTo(Object another) {
			return compareSortKey((MemberIndexEntry) another);
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getAvatarUrl() {
			return avatarUrl;
		}

		public void setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public String getSortKey() {
			return sortKey;
		}

		public void setSortKey(String sortKey) {
			this.sortKey = sortKey;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public boolean isPinned() {
			return pinned;
		}

		public void setPinned(boolean pinned) {
			this.pinned = pinned;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public long getMemberId() {
			return memberId;
		}

		public void setMemberId(long memberId) {
			this.memberId = memberId;
		}
		
		// "#" always sorts after every other key
		public int compareSortKey(MemberIndexEntry another) {
			String other = another.getSortKey();
			// Comparing "#" with "#" gives 0, and a non-"#" key against "#" gives -1; other keys
			// compare with String.compareTo, so "B" against "A" is positive.
			if (other.equals("#")) {
				return "#".equals(this.getSortKey()) ? 0 : -1;
			}
			String own = this.getSortKey();
			if (own.equals("#")) {
				return 1;
			}
			return own.compareTo(other);
		}

	}
	
	/**
	 * Creates the list on first call so it never returns null, and hands back the same live list,
	 * so changes made through it stay in this index.
	 */
	public ArrayList<MemberIndexEntry> getEntries() {
		if (entries == null) {
			entries = new ArrayList<MemberIndexEntry>();
		}
		return entries;
	}
	
}
