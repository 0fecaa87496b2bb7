// Stand-in for GameMaker's runner application: a plain Application.

package com.talnozo.roarofcity;

import android.app.Application;

public class RunnerApplication extends Application {
}
