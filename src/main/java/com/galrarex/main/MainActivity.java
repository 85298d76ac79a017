/*
 * Creates the app's only activity and hands it to BusinessAd's shared instance through init.
 */
package com.galrarex.main;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusinessAd.getInstance().init(this);
    }
}
