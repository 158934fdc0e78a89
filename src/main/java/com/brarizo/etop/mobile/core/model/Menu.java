/*
 * Mutable holder for one menu entry: an id, a display name and an int image resource id.
 */
package com.brarizo.etop.mobile.core.model;

public class Menu {
    private String menuName;
    private int menuImageResources;
    private String id;

    /**
     * Arguments come in the order id, name, image resource, which differs from the order of the
     * fields.
     */
    public Menu(String id, String menuName, int menuImageResources) {
        this.menuName = menuName;
        this.menuImageResources = menuImageResources;
        this.id = id;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuImageResources() {
        return menuImageResources;
    }

    public void setMenuImageResources(int menuImageResources) {
        this.menuImageResources = menuImageResources;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
