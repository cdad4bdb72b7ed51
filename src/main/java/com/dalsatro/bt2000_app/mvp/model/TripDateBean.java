/*
 * Groups a list of trips under one time label string. The constructor and setter keep the given
 * list reference itself, so later changes to that list show through getTripBeanList.
 */
package com.dalsatro.bt2000_app.mvp.model;

import java.util.List;

public class TripDateBean {
    private String time;
    private List<TripBean> tripBeanList;

    public TripDateBean(String timeString,List<TripBean> list){
        time = timeString;
        tripBeanList = list;
    }

    public String getTime() {
        return time;
    }

    public List<TripBean> getTripBeanList() {
        return tripBeanList;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTripBeanList(List<TripBean> tripBeanList) {
        this.tripBeanList = tripBeanList;
    }
}
