/*
 * Holds fixed values for a device row: the constructor stores the lock flag, name and update flag,
 * and the getters return them unchanged.
 */
package com.landario.samantha.samanthaupdater.Bluetooth;

public class SamanthaListDisplayNotConnectedItem implements SamanthaListDisplayItem
{
    private Boolean isLock;
    private String name;
    private Boolean isNeedUpdate;


    /**
     * Boxed Booleans are stored as given, so a null passed in comes back as null from the getter.
     */
    public SamanthaListDisplayNotConnectedItem(Boolean isLock, String name, Boolean isNeedUpdate) {
        this.isLock = isLock;
        this.name = name;
        this.isNeedUpdate = isNeedUpdate;
    }


    @Override
    public Boolean isLock()
    {
        return isLock;
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    @Override
    public Boolean isNeedUpdate()
    {
        return this.isNeedUpdate;
    }
}
