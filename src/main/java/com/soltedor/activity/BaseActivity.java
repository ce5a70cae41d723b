package com.soltedor.activity;

import android.app.Activity;

/**
 * The activity that the app's screens extend. It leaves every lifecycle method as Activity has
 * it, so that a screen may override them as protected or as public.
 */
public class BaseActivity extends Activity {
}
