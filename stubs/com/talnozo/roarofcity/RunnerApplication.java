package com.talnozo.roarofcity;

// Stand-in for GameMaker's runner application: a plain Application.

import android.app.Application;

public class RunnerApplication extends Application {
}
