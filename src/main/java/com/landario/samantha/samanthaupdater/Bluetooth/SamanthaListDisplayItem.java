/*
 * Read-only view of a device row: lock state, name and whether it needs an update.
 */
package com.landario.samantha.samanthaupdater.Bluetooth;

public interface SamanthaListDisplayItem
{
    Boolean isLock();
    String getName();
    Boolean isNeedUpdate();
}
