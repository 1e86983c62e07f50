/*
 * Plain holder for one short message: mobile number, text, receive date, and receive and send
 * identifiers, all kept as strings and filled through setters.
 */
package com.dortavel.security.entity;

public class SendMessageInfo {
    private static final long serialVersionUID = -2196368445879939426L;

    private String mobileNum;
    private String smText;
    /**
     * The date is a String, so its format is whatever the caller sets; nothing here parses or
     * checks it.
     */
    private String receiveDate;
    private String recId;
    private String sendId = null;
    public SendMessageInfo() {
    }
    public String getMobileNum() {
        return mobileNum;
    }
    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }
    public String getReceiveDate() {
        return receiveDate;
    }
    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }
    public String getRecId() {
        return recId;
    }
    public void setRecId(String recId) {
        this.recId = recId;
    }
    public String getSendId() {
        return sendId;
    }
    public void setSendId(String sendId) {
        this.sendId = sendId;
    }
    public String getSmText() {
        return smText;
    }
    public void setSmText(String smText) {
        this.smText = smText;
    }
}
