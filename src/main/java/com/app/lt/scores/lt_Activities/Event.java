/*
 * Holds one scheduled event as eighteen string fields, filled through setters with no checks or
 * conversion, so scores, dates and times stay text exactly as received. EventAdapter reads the
 * team names and logos, the date, time, phase, both results and the status to fill a row. It also
 * reads channelId to find the live channels that carry the event.
 */
package com.app.lt.scores.lt_Activities;

/**
 * A scheduled sports event as the events server sends it; channelId names the live channel that
 * carries it.
 */
public class Event {
    private String local;
    private String localLogo;
    private String visitor;
    private String visitorLogo;
    /**
     * The date and time are kept apart; EventAdapter shows them joined by one space, so date
     * "12/05" and time "20:00" read "12/05 20:00".
     */
    private String date;
    private String time;
    private String id;
    private String phase;
    /**
     * Compared with the id of each saved live channel in ChannelStore; every channel with an equal
     * id is listed for the event, and a value that matches none gives an empty list.
     */
    private String channelId;
    private String referenceUrl;
    private String sportBackground;
    /**
     * Both results are text and no arithmetic is done on them, so "2" and "1" are shown exactly as
     * "2 - 1".
     */
    private String resultHome;
    private String resultAway;
    private String status;
    private String minute;
    private String countryFlag;
    private String country;
    private String odds;

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getLocalLogo() {
        return localLogo;
    }

    public void setLocalLogo(String localLogo) {
        this.localLogo = localLogo;
    }

    public String getVisitor() {
        return visitor;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public String getVisitorLogo() {
        return visitorLogo;
    }

    public void setVisitorLogo(String visitorLogo) {
        this.visitorLogo = visitorLogo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setReferenceUrl(String referenceUrl) {
        this.referenceUrl = referenceUrl;
    }

    public void setSportBackground(String sportBackground) {
        this.sportBackground = sportBackground;
    }

    public String getResultHome() {
        return resultHome;
    }

    public void setResultHome(String resultHome) {
        this.resultHome = resultHome;
    }

    public String getResultAway() {
        return resultAway;
    }

    public void setResultAway(String resultAway) {
        this.resultAway = resultAway;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }
}
