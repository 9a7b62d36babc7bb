/*
 * Declares an activity extending BaseActivity that adds no members of its own.
 */
package com.landario.samantha.activity.brew;

import com.landario.samantha.activity.base.BaseActivity;

public class LinkBeanActivity extends BaseActivity {

}
