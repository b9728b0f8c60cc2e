/*
 * Plain holder whose public fields other classes fill and read directly; setExhibition is its only
 * method and just sets the exhibition flag.
 */
package com.rendabex.sdk;

/**
 * One advertisement of the welcome reply's adv list, and what an advalter report sends.
 */
public class AdInfo {
    public String id;
    public String type;
    public String provider;
    public String from;
    public String state;
    public String md5;
    public String adId;
    public String showStyle;
    public String showType;
    public boolean exhibition;

    public void setExhibition(boolean exhibition) {
        this.exhibition = exhibition;
    }
}
