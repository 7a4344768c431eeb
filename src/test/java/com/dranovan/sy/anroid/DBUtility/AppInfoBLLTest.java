package com.dranovan.sy.anroid.DBUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.dranovan.sy.anroid.jxt.R;

/** The tile table that the grids show: the seeded defaults, and what is shown of them. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoBLLTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> names(List<JtAppInfo> apps) {
        List<String> names = new ArrayList<String>();
        for (JtAppInfo app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    @Test
    public void theDefaultsAreSeededOnceAndOnlyJsgkIsHidden() {
        AppInfoBLL bll = new AppInfoBLL(context);
        bll.AddAppMoRen();
        bll.AddAppMoRen();
        assertEquals(21, bll.GetAllAppData().size());
        List<String> shown = names(bll.GetAllAppDataShow());
        assertEquals(20, shown.size());
        assertFalse(shown.contains(context.getString(R.string.squares_jsgk)));
        assertEquals(context.getString(R.string.squares_jtzy), shown.get(0));
    }
}
