/*
 * Holds one category response: a status flag, error details, an ordered list of top-level groups
 * and a map from string keys to sub-category lists; `isFailed` reads the status and
 * `getCategoryNames` flattens the groups into their names in list order.
 */
package com.zaltatro.android.kuqun.main.category;

import com.zaltatro.framework.common.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryData {
	// 网络数据的状态：分为失败和成功两种状态
	private int status;
	// 错误码
	public int errorCode;
	// 具体的错误描述
	public String errorMessage;
	public ArrayList<CategoryGroup> categories;
	public HashMap<String, ArrayList<SubCategory>> childrenMap;

	public boolean isFailed() {
		// Only status 1 counts as success, so the default 0 reads as failed until `setStatus(1)`
		// is called.
		return status != 1;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<String> getCategoryNames() {
		ArrayList<String> categoryNames = new ArrayList<String>();
		// Null or empty `categories` gives an empty list, never null.
		if (CollectionUtil.isNotEmpty(categories)) {
			for (CategoryGroup categoryGroup : categories) {
				categoryNames.add(categoryGroup.getName());
			}
		}
		return categoryNames;
	}

	public static class CategoryGroup {
		// 第一级目录名称
		public String name = "";
		public String imgUrl = "";

		public String getName() {
			return name;
		}
	}

	public static class SubCategory {
		public int id = 0;
		public String name = "";

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			SubCategory that = (SubCategory) o;
			// Equality uses only `id`, so `(3, "a")` equals `(3, "b")`; `hashCode` returns `id` to
			// match, so hash-based collections treat sub-categories with the same id as
			// duplicates.
			return id == that.id;
		}

		@Override
		public int hashCode() {
			return id;
		}

		public SubCategory() {
		}

		public SubCategory(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
