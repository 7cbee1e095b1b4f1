/*
 * Checks category loading two ways. A full fetch against the started backend must give exactly one
 * category, and that category's name must key its list of sub-categories in childrenMap. A reply
 * parsed directly without a status field must mark the response as an error and leave its category
 * list null.
 */
package com.zaltatro.android.kuqun.main.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.app.KGCommonApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.backend.Backend;

/** Categories and their labels as CategoryFetcher reads them: each category with its sub-categories. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFetcherTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void categoriesCarryTheirLabels() {
        Backend.start();
        // The common application gets the Robolectric application as its context before the fetch
        // runs.
        KGCommonApplication.setContext(RuntimeEnvironment.getApplication());

        CategoryResponse response = new CategoryFetcher(RuntimeEnvironment.getApplication()).fetchCategories();

        assertFalse(response.isError());
        assertEquals(1, response.categories.size());
        String name = response.categories.get(0).getName();
        // childrenMap is keyed by category name, so the first category's name finds its labels.
        ArrayList<CategoryResponse.SubCategory> labels = response.childrenMap.get(name);
        assertTrue(labels.size() > 0);
        assertTrue(labels.get(0).getId() > 0);
    }

    @Test
    public void anAnswerWithoutStatusLeavesTheResponseEmpty() {
        CategoryResponse response = new CategoryResponse();
        new CategoryParser(RuntimeEnvironment.getApplication())
                .parseResponse("{\"data\":{\"info\":[]}}".getBytes(), response);

        assertTrue(response.isError());
        // The list stays null, not empty, when the reply is rejected.
        assertEquals(null, response.categories);
    }
}
