/*
 * Gson-mapped response that pairs the server's result string with the list of CategoryItem found
 * under the "category" key.
 */
package com.vs.fennezo.ly.model.category;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryWallResponse {

    @SerializedName("result")
    private String result;
    @SerializedName("category")
    private List<CategoryItem> category;

    public String getResult() {
        return result;
    }

    public List<CategoryItem> getCategory() {
        return category;
    }

}
