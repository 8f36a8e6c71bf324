package com.prisavia.example;

import com.cocos.lib.CocosActivity;

/**
 * The example game's activity: the Cocos engine's, unchanged.
 */
public class GameActivity extends CocosActivity {
}
