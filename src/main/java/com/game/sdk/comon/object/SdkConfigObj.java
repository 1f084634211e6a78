/*
 * Gson model of the SDK configuration sent by the server: an Ex block with the show_logo flag, a
 * Pop block holding one url, and a list of menus, each with its own list of sub-menus. Fields
 * without @SerializedName bind to JSON keys of the same name. Keys missing from the reply leave
 * objects and lists null and ints 0, so callers must check before using them.
 */
package com.game.sdk.comon.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SdkConfigObj {
    private Ex ex;
    private ArrayList<Menu> menu;
    private Pop pop;

    public Ex getEx() {
        return ex;
    }

    public ArrayList<Menu> getMenu() {
        return menu;
    }

    public Pop getPop() {
        return pop;
    }

    public static class Ex {
        @SerializedName("show_logo")
        private boolean showLogo;

        public boolean isShowLogo() {
            return showLogo;
        }
    }

    public static class Pop {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Menu entry with a normal and an active icon and a priority; a missing sub_menu key leaves
     * getSubMenu returning null.
     */
    public static class Menu {
        private int id;
        private String title;
        private String icon;
        @SerializedName("icon_active")
        private String iconActive;
        private int priority;
        @SerializedName("sub_menu")
        private ArrayList<SubMenu> subMenu;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconActive() {
            return iconActive;
        }

        public int getPriority() {
            return priority;
        }

        public ArrayList<SubMenu> getSubMenu() {
            return subMenu;
        }
    }

    /**
     * Menu item whose action string is kept exactly as received; nothing here sorts items by
     * priority.
     */
    public static class SubMenu {
        private int id;
        private String title;
        private String action;
        private int priority;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }

        public int getPriority() {
            return priority;
        }
    }
}
