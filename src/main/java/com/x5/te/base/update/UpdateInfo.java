/*
 * Holds one version-check result parsed from the server's JSON data object and decides whether it
 * offers a newer build.
 */
package com.x5.te.base.update;

import android.text.TextUtils;

import org.json.JSONObject;

public class UpdateInfo {
    //版本号
    public final String versionCode;
    //标题
    public final String versionTitle;
    //内容
    public final String versionContent;
    /*** 下载连接 ***/
    public final String fileDownloadUrl;
    /*** 是不是强制更新 **/
    public final boolean forceUpdate;

    public UpdateInfo(JSONObject obj) {
        // optString gives an empty string for a missing key rather than null.
        versionCode = obj.optString("versionCode");
        versionTitle = obj.optString("versionTitle");
        versionContent = obj.optString("versionContent");
        fileDownloadUrl = obj.optString("fileDownloadUrl");
        // Only the value 1 marks a forced update; a missing key or any other number means the
        // update is optional.
        int forceUpdate = obj.optInt("forceUpdate", 0);
        this.forceUpdate = forceUpdate == 1;
    }

    //版本号大于2 && 下载地址存在
    public boolean isUpgradable() {
        if (TextUtils.isEmpty(fileDownloadUrl)) {
            return false;
        }
        try {
            // Example: "3" gives true, "2" gives false, and a non-numeric code such as "abc"
            // throws, is caught and gives false.
            int code = Integer.valueOf(versionCode);
            if (code > 2) {
                return true;
            }
        } catch (NumberFormatException ignore) {
        }
        return false;
    }

    @Override
    public String toString() {
        return new StringBuffer(versionCode)
                .append(" | ")
                .append(forceUpdate)
                .append("\n")
                .append(versionTitle)
                .append("#")
                .append(versionContent)
                .append("\n")
                .append(fileDownloadUrl)
                .toString();
    }
}
