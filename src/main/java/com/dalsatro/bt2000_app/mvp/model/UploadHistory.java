/*
 * Describes one record date for a device and whether it has been uploaded. getData and both status
 * checks query HistoryDao with the current mac and recordDate on every call, so their results
 * follow the database at call time, not any stored snapshot. getData turns the samples into JSON
 * for upload.
 */
package com.dalsatro.bt2000_app.mvp.model;

import app.db.HistoryDao;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class UploadHistory {
    private String data;
    private String recordDate;
    private String mac;
    private boolean uploadStatus;

    public UploadHistory() {
    }

    public String getData() {
        // The Gson keeps only @Expose fields, so each sample becomes time, temp, soc and vol; a
        // null list is written as the text "null".
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String json = gson.toJson(HistoryDao.getInstance().getHistoryByTimeString(mac, recordDate));
        return json;
    }

    public String getMac() {
        return mac;
    }

    public String getRecordDate() {
        return recordDate;
    }

    /**
     * Checks each sample's SOC through isSocOK and returns false at the first one outside 60 to
     * 100.
     */
    public boolean isBatteryTempStatus() {
        List<HistoryBean> list = HistoryDao.getInstance().getHistoryByTimeString(mac, recordDate);
        // No samples counts as passing, so a missing or empty result returns true.
        if (list == null || list.size() == 0) {
            return true;
        }
        for (HistoryBean bean : list) {
            if (!isSocOK(bean.getSoc())) {
                return false;
            }
        }
        return true;
    }

    public boolean isBatteryVoltStatus() {
        // Same flow as the SOC check, but each sample's voltage goes through isVoltageOK.
        List<HistoryBean> list = HistoryDao.getInstance().getHistoryByTimeString(mac, recordDate);
        if (list == null || list.size() == 0) {
            return true;
        }
        for (HistoryBean bean : list) {
            if (!isVoltageOK(bean.getVoltage())) {
                return false;
            }
        }
        return true;
    }

    public boolean isUploadStatus() {
        return uploadStatus;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setUploadStatus(boolean uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public UploadHistory(String recordDate, boolean uploadStatus, String mac) {
        this.recordDate = recordDate;
        this.uploadStatus = uploadStatus;
        this.mac = mac;
    }

    private boolean isSocOK(int soc) {
        // Inclusive range: 60 and 100 pass, 59 and 101 fail.
        if (soc < 60 || soc > 100) {
            return false;
        }
        return true;
    }

    private boolean isVoltageOK(float voltage) {
        // Inclusive 11 to 12.8 volts, but the upper bound is a double: 12.8f is about 12.80000019,
        // above 12.8, so a stored 12.8f fails while 12.79f passes.
        if (voltage < 11f || voltage > 12.8) {
            return false;
        }
        return true;
    }
}
