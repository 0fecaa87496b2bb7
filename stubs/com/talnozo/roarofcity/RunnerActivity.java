// Stand-in for GameMaker's runner activity: it publishes itself and a main-thread handler the way
// the runner does, and shows one plain view in place of the game's surface.

package com.talnozo.roarofcity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class RunnerActivity extends Activity {
    public static RunnerActivity CurrentActivity;
    public static Handler ViewHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurrentActivity = this;
        ViewHandler = new Handler(Looper.getMainLooper());
        setContentView(new View(this));
    }
}
