/*
 * Declares an empty public class with no fields or methods.
 */
package com.landario.samantha._autotest.ble;

public class BleTask {

}
