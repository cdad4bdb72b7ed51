/*
 * Holds FTP connection settings for one device MAC, plus remarks and a status string. Host, user
 * name and password are stored exactly as set, but their getters pass the stored value through
 * TextCodec.unwrap on every read.
 */
package com.dalsatro.bt2000_app.mvp.model;

import util.TextCodec;

public class FtpBean {
    private String ftpDir;
    private String ftpHost;
    private String ftpName;
    private String ftpPwd;
    private String mac;
    private String remarks;
    private String status;

    public String getFtpDir() {
        return ftpDir;
    }

    public void setFtpDir(String ftpDir) {
        this.ftpDir = ftpDir;
    }

    /**
     * Returns TextCodec.unwrap of the stored host, not the raw field; the same applies to the name
     * and password getters, so reading a value back need not give the string that was set.
     */
    public String getFtpHost() {
        return TextCodec.unwrap(ftpHost);
    }

    public void setFtpHost(String ftpHost) {
        this.ftpHost = ftpHost;
    }

    public String getFtpName() {
        return TextCodec.unwrap(ftpName);
    }

    public void setFtpName(String ftpName) {
        this.ftpName = ftpName;
    }

    public String getFtpPwd() {
        return TextCodec.unwrap(ftpPwd);
    }

    public void setFtpPwd(String ftpPwd) {
        this.ftpPwd = ftpPwd;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
