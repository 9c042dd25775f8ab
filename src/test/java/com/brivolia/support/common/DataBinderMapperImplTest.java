/*
 * Confirms that a mapper with no binding layouts of its own answers every lookup with nothing. It
 * also confirms that the mapper lists the base adapters mapper as its one dependency.
 */
package com.brivolia.support.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void withNoLayoutsOfItsOwnItDefersToTheBaseAdaptersMapper() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        assertEquals(1, mapper.collectDependencies().size());
        assertTrue(mapper.collectDependencies().get(0)
                instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);

        View view = new View(RuntimeEnvironment.getApplication());
        // Even a layout of this module, m1, gets no binder from either the single-view or the
        // view-array lookup.
        assertNull(mapper.getDataBinder(null, view, R.layout.m1));
        assertNull(mapper.getDataBinder(null, new View[] {view}, R.layout.m1));
        assertEquals(0, mapper.getLayoutId(null));
        assertEquals(0, mapper.getLayoutId("layout/m1_0"));
        // BR id 0 is the catch-all _all, and no other id is known, so 1 gives null.
        assertEquals("_all", mapper.convertBrIdToString(0));
        assertNull(mapper.convertBrIdToString(1));
    }
}
