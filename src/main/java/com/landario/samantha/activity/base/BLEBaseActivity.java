/*
 * Empty subclass of BaseActivity that adds no behavior of its own.
 */
package com.landario.samantha.activity.base;

public class BLEBaseActivity extends BaseActivity {




}
