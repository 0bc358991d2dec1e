/*
 * Holds a home-screen shortcut's type, order and identifier. identifier has a getter but no setter
 * here, so it stays null unless it is set reflectively.
 */
package com.zalrevex.weishi.entity;

/** A shortcut on the home screen; type 100 is a switch order's shortcut. */
public class HomeIcon {
    private int typeID;
    private DeviceOrder order;
    private String identifier;

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public DeviceOrder getOrder() {
        return order;
    }

    public void setOrder(DeviceOrder order) {
        this.order = order;
    }

    public String getIdentifier() {
        return identifier;
    }
}
