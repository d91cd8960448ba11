package com.app.lt.scores.lt_Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. The home screen reads its start values from the intent's extras, so it is opened
 * with extras, and with no activation code among them.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivityUtil.class).putExtras(new Bundle()));
        finish();
    }
}
