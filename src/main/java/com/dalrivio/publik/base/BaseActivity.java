package com.dalrivio.publik.base;

/**
 * Base of the MVP activities (see BaseMvpActivity), with the language setting of AbsActivity.
 */
public abstract class BaseActivity extends AbsActivity {
}
