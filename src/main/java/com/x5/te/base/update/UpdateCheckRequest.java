/*
 * Describes the version-check request: a fixed endpoint, one parameter carrying the current
 * version code, and JSON parsing into UpdateInfo.
 */
package com.x5.te.base.update;

import com.x5.library.net.message.BasicNameValuePair;
import com.x5.library.net.message.NameValuePair;
import com.x5.library.net.model.BasicResponse;
import com.x5.library.net.model.Response2;
import com.x5.library.net.model.XNetError;
import com.x5.library.net.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateCheckRequest extends BaseRequest {

    @Override
    public String getUrl() {
        return new StringBuffer("https://service.example/tiny-edit")
                .append("/version/update").toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<>();
        // The version sent is the same 2 that UpdateInfo.isUpgradable and
        // UpdateService.isValidPackage treat as the current build.
        params.add(new BasicNameValuePair("versionCode", String.valueOf(2)));
        return params;
    }

    @Override
    public Response2 parseResponse(JSONObject data) {
        // Success needs both the result code R-000 and a data object; anything else yields a
        // failed response with no data, which UpdateCheckCallback reports to listeners as null.
        if ("R-000".equals(data.optString("resultCode"))) {
            JSONObject obj = data.optJSONObject("data");
            if (obj != null) {
                return new BasicResponse(true, new UpdateInfo(obj));
            }
        }
        return new BasicResponse(false);
    }

    @Override
    public Response2 parseError(XNetError error) {
        return new BasicResponse(false);
    }

    @Override
    public int getMethod() {
        return 1;
    }


}
