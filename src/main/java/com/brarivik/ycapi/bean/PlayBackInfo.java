/*
 * Bean for one playback record. It holds an id, a serial number, and start and end times kept as
 * strings, plus helpers that convert those times to epoch milliseconds.
 */
package com.brarivik.ycapi.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayBackInfo {
    private String id;
    private String sn;
    private String stime;
    private String etime;

    public String getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getStime() {
        return stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    /**
     * Parses with the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone and returns -1
     * when the text does not match, so callers must read -1 as unparseable rather than as a time.
     */
    private Long transformTimeFromStrToLong(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long ret = -1L;
        try {
            Date date = dateFormat.parse(time);
            ret = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public Long getStimeInLong() {
        return transformTimeFromStrToLong(stime);
    }

    public Long getEtimeInLong() {
        return transformTimeFromStrToLong(etime);
    }
}
