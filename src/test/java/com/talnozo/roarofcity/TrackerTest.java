/*
 * Tests the tracker's id and tags. On start, the game gets one GarrevoId event whose result equals
 * getGarrevoID. An empty appKey gives no event and an empty id. Tag calls edit the stored tag set.
 */
package com.talnozo.roarofcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.yoyogames.runner.RunnerJNILib;

import org.junit.Test;

import java.util.Collections;

public class TrackerTest extends GameTest {

    @Test
    public void appStartHandsTheGameItsGarrevoId() throws Exception {
        start("{}");
        waitFor(() -> events().size() == 1);
        String event = events().get(0);
        // "GarrevoId " is 10 characters long, so a length above 10 needs a non-empty id, which
        // substring(10) then extracts.
        assertTrue(event.startsWith("GarrevoId ") && event.length() > 10);
        assertEquals(event.substring(10), game.getGarrevoID());
    }

    @Test
    public void emptyAppKeySendsNoIdAndTheIdReadsEmpty() throws Exception {
        start("{}");
        // The appKey metadata is emptied and the tracker's stored preferences cleared before
        // onCreate runs again, so nothing from the first start can carry over.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("appKey", "");
        game.getSharedPreferences("garrevo_tracker", Context.MODE_PRIVATE).edit().clear().commit();
        RunnerJNILib.events.clear();
        game.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), events());
        assertEquals("", game.getGarrevoID());
    }

    @Test
    public void tagsChangeTheTrackersTagSet() throws Exception {
        start("{}");
        game.sendTag("level-1");
        game.sendTag("level-2");
        // After this delete, the stored "tags" set is expected to hold only level-2.
        game.deleteTag("level-1");
        assertEquals(Collections.singleton("level-2"),
                game.getSharedPreferences("garrevo_tracker", Context.MODE_PRIVATE).getStringSet("tags", null));
    }
}
