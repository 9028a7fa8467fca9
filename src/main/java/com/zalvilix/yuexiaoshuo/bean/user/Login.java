/*
 * Reply to user/login; user is kept as raw JSON and not mapped to a class.
 */
package com.zalvilix.yuexiaoshuo.bean.user;

import com.google.gson.JsonObject;

public class Login {

    public boolean ok;
    public JsonObject user;
}
