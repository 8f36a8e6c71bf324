package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * STAND-IN for the Cocos engine's game activity (the engine cannot be had here): it registers
 * itself as the engine's current activity; the game view is a plain empty one.
 */
public class CocosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalObject.setActivity(this);
    }
}
