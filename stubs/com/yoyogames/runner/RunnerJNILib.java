// Stand-in for GameMaker's native bridge: it keeps the ds_maps that are built and queues each async
// event (logged, and kept in events for whoever plays the game's part).

package com.yoyogames.runner;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunnerJNILib {
    public static final List<Map<String, String>> events = new ArrayList<>();
    private static final List<Map<String, String>> maps = new ArrayList<>();

    public static int jCreateDsMap(String[] keys, String[] values, double[] numbers) {
        maps.add(new HashMap<String, String>());
        return maps.size() - 1;
    }

    public static void DsMapAddString(int map, String key, String value) {
        maps.get(map).put(key, value);
    }

    public static void CreateAsynEventWithDSMap(int map, int eventId) {
        Log.i("yoyo", "async event " + eventId + " " + maps.get(map));
        events.add(maps.get(map));
    }
}
