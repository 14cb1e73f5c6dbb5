/*
 * Describes one paged request for the online audio list and turns the reply into OnlineAudioInfo
 * entries. getUrl, getMethod and getParams describe the call. parseResponse turns a JSON reply
 * into a Response2, and parseError does the same for a network error.
 */
package com.x5.te.module.play.request;

import com.x5.library.net.message.BasicNameValuePair;
import com.x5.library.net.message.NameValuePair;
import com.x5.library.net.model.BasicResponse;
import com.x5.library.net.model.Response2;
import com.x5.library.net.model.XNetError;
import com.x5.library.net.request.BaseRequest;
import com.x5.te.base.database.OnlineAudioInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineAudioListRequest extends BaseRequest {

    private final int startPage;
    private final int pageSize;

    /**
     * startPage and pageSize are sent unchanged, as string parameters.
     */
    public OnlineAudioListRequest(int startPage, int pageSize) {
        this.startPage = startPage;
        this.pageSize = pageSize;
    }

    @Override
    public String getUrl() {
        StringBuffer buffer = new StringBuffer("https://api.example/app");
        buffer.append("/music/listMusic.htm");
        return buffer.toString();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("startPage", String.valueOf(startPage)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        return params;
    }

    @Override
    public Response2 parseResponse(JSONObject response) {
        // A reply counts as a success only when its msg field is the string "1". The list is then
        // built from the files array in order, each entry taking fileName, url and duration. A
        // success that has no files array yields an empty list.
        if ("1".equals(response.optString("msg"))) {
            JSONArray files = response.optJSONArray("files");
            List<OnlineAudioInfo> audios = new ArrayList<OnlineAudioInfo>();
            if (files != null) {
                for (int i = 0; i < files.length(); i++) {
                    JSONObject audio = files.optJSONObject(i);
                    audios.add(new OnlineAudioInfo(
                            audio.optString("fileName"),
                            audio.optString("url"),
                            audio.optString("duration")));
                }
            }
            return new BasicResponse(true, audios);
        }
        // Any other msg value returns the reply's err text instead.
        return new BasicResponse(response.optString("err"));
    }

    @Override
    public Response2 parseError(XNetError error) {
        // A network error passes no detail on to the caller, only a failed result.
        return new BasicResponse(false);
    }
}
