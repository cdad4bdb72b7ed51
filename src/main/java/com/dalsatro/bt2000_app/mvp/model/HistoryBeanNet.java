/*
 * Holds one server record for a device, whose data field carries samples as a JSON array string.
 * getList parses that string afresh on each call with a plain Gson, which matches JSON keys to
 * HistoryBean field names (time, temp, soc, vol) without regard to @Expose.
 */
package com.dalsatro.bt2000_app.mvp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class HistoryBeanNet implements Serializable {
    private String createTime;
    private String updateTime;
    private String data;
    private String mac;
    private String recordDate;

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getData() {
        return data;
    }

    public List<HistoryBean> getList() {
        // Returns null, not an empty list, when data is null or empty; a JSON null literal also
        // yields null, and malformed text makes Gson throw.
        if (!TextUtils.isEmpty(data)) {
            List<HistoryBean> list = new Gson().fromJson(data, new TypeToken<List<HistoryBean>>() {
            }.getType());
            return list;
        }
        return null;
    }

    public String getMac() {
        return mac;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }
}
