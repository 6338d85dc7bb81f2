package com.teltenia.camerapro.route;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.teltenia.camerapro.route.param.UriRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {
    final List<Object> routed = new ArrayList<>();

    void dispatch(Intent intent) {
        UriRouter.from(intent).dispatch((child, bundle) -> {
            routed.add(child);
            routed.add(bundle);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void launchUriReachesItsChildWithTheQuery() {
        dispatch(new Intent().putExtra("uri_cmd_full", Uri.parse("faceu://main/style?id=500001")));
        assertEquals("style", routed.get(0));
        assertEquals("500001", ((Bundle) routed.get(1)).getString("id"));
    }

    @Test
    public void routedScreenGetsTheChildOnItsIntent() {
        Application app = RuntimeEnvironment.getApplication();
        RouteInfo info = Router.Companion.getRouter().resolve(Uri.parse("faceu://GalleryEntryUI/pick?max=9"));
        info.route(null, app, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.teltenia.camerapro.open.GalleryEntryUI", started.getAction());

        dispatch(started);
        assertEquals("pick", routed.get(0));
        assertEquals("9", ((Bundle) routed.get(1)).getString("max"));
    }

    @Test
    public void intentWithoutARouteDispatchesNothing() {
        dispatch(new Intent().putExtra("uri_cmd_full", Uri.parse("faceu://main")));
        assertTrue(routed.isEmpty());
    }
}
