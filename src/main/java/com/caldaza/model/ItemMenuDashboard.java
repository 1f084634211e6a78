/*
 * Plain holder for one dashboard menu entry: the server's id, title, sub-menus, icons, priority
 * and open type, plus two flags set on the device. DashboardMenuAdapter reads the flags: click
 * picks the selected look and the active icon, and hasNtf shows the badge.
 */
package com.caldaza.model;

import com.game.sdk.comon.object.SdkConfigObj;

import java.util.ArrayList;

/** One dashboard menu entry: a server menu plus its selected and badge state. */
public class ItemMenuDashboard {
    private int id_menu;
    private String title_menu;
    /**
     * The accessors hand out this list itself, so changes made through them reach this object.
     */
    private ArrayList<SdkConfigObj.SubMenu> subId_menu;
    private String urlIcon;
    private String urlIconActive;
    private int priority;
    private int openType;
    /**
     * Both flags start false and are changed only through their setters.
     */
    private boolean click;
    private boolean hasNtf;

    public int getId_menu() {
        return id_menu;
    }

    public void setId_menu(int id_menu) {
        this.id_menu = id_menu;
    }

    public String getTitle_menu() {
        return title_menu;
    }

    public void setTitle_menu(String title_menu) {
        this.title_menu = title_menu;
    }

    public ArrayList<SdkConfigObj.SubMenu> getSubId_menu() {
        return subId_menu;
    }

    public void setSubId_menu(ArrayList<SdkConfigObj.SubMenu> subId_menu) {
        this.subId_menu = subId_menu;
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    public void setUrlIcon(String urlIcon) {
        this.urlIcon = urlIcon;
    }

    public String getUrlIconActive() {
        return urlIconActive;
    }

    public void setUrlIconActive(String urlIconActive) {
        this.urlIconActive = urlIconActive;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public boolean isHasNtf() {
        return hasNtf;
    }

    public void setHasNtf(boolean hasNtf) {
        this.hasNtf = hasNtf;
    }
}
