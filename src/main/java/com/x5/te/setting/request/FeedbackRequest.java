/*
 * Builds one feedback submission for the request layer: its URL, its form parameters, how a JSON
 * reply or a network error becomes a BasicResponse, and its method code. The device id and the
 * feedback text come from the constructor. The device model, the brand and a fixed version code
 * are read each time getParams runs.
 */
package com.x5.te.setting.request;

import com.x5.library.net.message.BasicNameValuePair;
import com.x5.library.net.message.NameValuePair;
import com.x5.library.net.model.Response2;
import com.x5.library.net.model.BasicResponse;
import com.x5.library.net.model.XNetError;
import com.x5.library.net.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedbackRequest extends BaseRequest {

    private final String deviceId;
    private final String feedbackContent;

    public FeedbackRequest(String deviceId, String feedbackContent) {
        this.deviceId = deviceId;
        this.feedbackContent = feedbackContent;
    }

    @Override
    public String getUrl() {
        // The path is appended to the base address, and the joined string is the whole URL.
        return new StringBuffer("https://server.example/tiny-edit")
                .append("/feedback/add").toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("deviceId", deviceId));
        parameters.add(new BasicNameValuePair("deviceInfo", android.os.Build.MODEL));
        parameters.add(new BasicNameValuePair("deviceName", android.os.Build.BRAND));
        // The version code is always the literal 2, sent as the string "2".
        parameters.add(new BasicNameValuePair("versionCode", String.valueOf(2)));
        parameters.add(new BasicNameValuePair("feedbackContent", feedbackContent));
        return parameters;
    }

    @Override
    public Response2 parseResponse(JSONObject data) {
        String resultCode = data.optString("resultCode");
        // Only a resultCode equal to "R-000" yields success. A missing key also counts as failure,
        // because the comparison is called on the constant.
        return new BasicResponse("R-000".equals(resultCode));
    }

    @Override
    public Response2 parseError(XNetError error) {
        // Every network error maps to a failed response, and none of the error's details are kept.
        return new BasicResponse(false);
    }

    @Override
    public int getMethod() {
        return 0x01;
    }

}
