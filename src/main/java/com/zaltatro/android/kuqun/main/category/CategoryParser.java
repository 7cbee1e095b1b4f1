/*
 * Turns the category response bytes into category structures and judges whether stored bytes are
 * still usable. parseCategories decodes the bytes as UTF-8 JSON. When the status is non-zero, it
 * builds one CategoryGroup per entry of data.info, with that entry's children as labels keyed by
 * group name. parseResponse reuses that result to fill a CategoryResponse. isInvalid applies the
 * same status and data.info checks and adds a freshness limit on data.timestamp.
 */
package com.zaltatro.android.kuqun.main.category;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParser {

	private Context context;
    public CategoryParser(Context context) {
		super();
		this.context = context;
	}

	public CategoryPage parseCategories(byte[] bytes) {
        // Stays null for null or empty bytes, malformed JSON or status 0; otherwise it becomes a
        // page whose lists may be empty.
        CategoryPage categories = null;
        if (bytes != null && bytes.length != 0) {
            String temp = null;
            try {
                temp = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                JSONObject jsonObject = new JSONObject(temp);
                categories = new CategoryPage();
                int status = jsonObject.optInt("status");
                // A missing status reads as 0 and is rejected the same way as an explicit 0.
                if (status == 0) {
                    categories = null;
                } else {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray infoArray = data != null ? data.optJSONArray("info") : null;
                    categories.groups = new ArrayList<>();
                    categories.labelsByGroup = new HashMap<>();
                    // A missing or empty info array leaves groups and labelsByGroup empty but
                    // non-null.
                    for (int i = 0; infoArray != null && infoArray.length() > 0 && i < infoArray.length(); i++) {
                        JSONObject group = infoArray.optJSONObject(i);

                        CategoryPage.CategoryGroup g = new CategoryPage.CategoryGroup();
                        g.name = group.optString("name");
                        g.iconUrl = group.optString("img");

                        categories.groups.add(g);

                        ArrayList<CategoryPage.CategoryLabel> labels = new ArrayList<>();
                        JSONArray labelsArray = group.optJSONArray("children");
                        for (int j = 0; labelsArray != null && labelsArray.length() > 0 && j < labelsArray.length(); j++) {
                            JSONObject label = labelsArray.optJSONObject(j);

                            CategoryPage.CategoryLabel l = new CategoryPage.CategoryLabel();
                            l.id = label.optInt("id");
                            l.text = label.optString("name");

                            labels.add(l);
                        }

                        // Labels are keyed by group name, so a later group with the same name
                        // replaces the earlier group's label list, while both groups stay in
                        // groups.
                        categories.labelsByGroup.put(g.name, labels);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return categories;
    }

	/**
	 * The same answer read into the fetcher's result: each group becomes a category, its labels
	 * its sub-categories. A failed parse leaves response untouched (status 0).
	 */
	public void parseResponse(byte[] bytes, CategoryResponse response) {
        CategoryPage page = parseCategories(bytes);
        if (page == null || response == null) {
            return;
        }
        // Reached only when parsing succeeded; status 1 marks the response as filled.
        response.setStatus(1);
        response.categories = new ArrayList<>();
        response.childrenMap = new HashMap<>();
        for (CategoryPage.CategoryGroup g : page.groups) {
            CategoryResponse.CategoryItem item = new CategoryResponse.CategoryItem();
            item.name = g.name;
            item.imageUrl = g.iconUrl;
            response.categories.add(item);
            ArrayList<CategoryResponse.SubCategory> children = new ArrayList<>();
            // Labels are looked up by name, so groups that share a name all get the last such
            // group's labels.
            ArrayList<CategoryPage.CategoryLabel> labels = page.labelsByGroup.get(g.name);
            if (labels != null) {
                for (CategoryPage.CategoryLabel l : labels) {
                    children.add(new CategoryResponse.SubCategory(l.id, l.text));
                }
            }
            response.childrenMap.put(g.name, children);
        }
    }

	public boolean isInvalid(byte[] bytes) {
		// Starts as true; only passing every check below sets it to false, and any exception sets
		// it back to true.
		boolean isInvalid = true;
		if (bytes != null && bytes.length != 0) {
			try {
				String temp = new String(bytes, "UTF-8");
				JSONObject jsonObject = new JSONObject(temp);
				int status = jsonObject.optInt("status");
				if (status == 0) {
					return isInvalid;
				} else {
					JSONObject data = jsonObject.optJSONObject("data");
					if (data == null) {
						return isInvalid;
					}
					JSONArray infoArray = data.optJSONArray("info");
					if (infoArray == null || infoArray.length() == 0) {
						return isInvalid;
					}
					// cached data older than ten minutes is stale
					long s = System.currentTimeMillis() / 1000;
					// Both values are in seconds, and a missing timestamp defaults to 0, which is
					// always far older than 600 seconds. Example: now 10000 with timestamp 9500
					// gives 500, so the data is valid; timestamp 9300 gives 700, so it is invalid.
					long t = data.optLong("timestamp", 0);
					if (s - t > 600) {
						return isInvalid;
					}
				}
				isInvalid = false;
			} catch (Exception e) {
				isInvalid = true;
				e.printStackTrace();
			}
		}
		return isInvalid;
	}
}
