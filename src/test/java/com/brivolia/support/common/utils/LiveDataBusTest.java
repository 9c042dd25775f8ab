/*
 * Works LiveDataBus's shared map of live data kept per key and per type. Repeated lookups return
 * one instance. observe skips a value set before subscribing, while observeRaw receives it.
 * Removal, or clearAll, makes the next lookup build a fresh instance.
 */
package com.brivolia.support.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveDataBusTest {

    @Test
    public void observeGetsOnlyLaterValuesAndObserveRawTheHeldOneToo() {
        AppCompatActivity owner = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveDataBus bus = LiveDataBus.getInstance();
        LiveDataBus.BusMutiableLiveData<String> live = bus.getLiveData("login", String.class);
        assertSame(live, bus.getLiveData("login", String.class));
        // The map key is LiveData: plus the key plus the type's canonical name, so the nested
        // Map.Entry appears as java.util.Map.Entry rather than Map$Entry.
        assertSame(live, bus.busMap.get("LiveData:loginjava.lang.String"));
        assertSame(bus.getLiveData("login", Map.Entry.class), bus.busMap.get("LiveData:loginjava.util.Map.Entry"));

        live.setValue("held");
        List<Object> later = new ArrayList<>();
        List<Object> raw = new ArrayList<>();
        live.observe(owner, (Observer<Object>) later::add);
        // The owner is already resumed, so each observer gets values at once instead of waiting
        // for a start.
        live.observeRaw(owner, (Observer<Object>) raw::add);
        live.setValue("new");
        assertEquals(Arrays.asList("new"), later);
        assertEquals(Arrays.asList("held", "new"), raw);

        assertSame(live, bus.removeLiveData("LiveData:loginjava.lang.String"));
        assertNotSame(live, bus.getLiveData("login", String.class));
        bus.clearAll();
        // The bus is a singleton, so this empties the map every caller shares.
        assertTrue(bus.busMap.isEmpty());
    }
}
