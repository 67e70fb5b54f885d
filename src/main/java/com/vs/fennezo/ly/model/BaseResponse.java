/*
 * Gson-mapped response that holds only the server's "result" string and exposes it through one
 * getter.
 */
package com.vs.fennezo.ly.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("result")
    private String result;


    public String getResult() {
        return result;
    }


}
