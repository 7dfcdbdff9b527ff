/*
 * Robolectric tests of CocosSettingActivity. The first test checks three things: the form keeps
 * its values in a fresh instance, the phead button fills its field, and the launch button starts
 * CocosWebViewActivity with the URL and toolbar extras. The second test checks that the scan
 * button opens CocosScanActivity and that only a RESULT_OK reply fills and stores the URL. Each
 * check builds a new activity through open(), so state carried between instances comes only from
 * storage.
 */
package com.obraren.cocossupport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.obraren.cocossupport.R;
import com.obraren.cocossupport.utils.FakePheadProvider;
import com.obraren.cocossupport.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CocosSettingActivityTest {
    private static final String URL = "http://h/game.html";

    private static CocosSettingActivity open() {
        // setup() runs create, start and resume, so the permission request and the loading of
        // stored form values have already happened.
        return Robolectric.buildActivity(CocosSettingActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static Intent scan(Activity a) {
        a.findViewById(R.id.scan_qr).performClick();
        // The intent is the one started for a result, and receiveResult needs it to deliver a
        // reply to the matching request.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void formIsStoredAndLaunchesPage() throws Exception {
        CocosSettingActivity a = open();
        // Opening the page asks for exactly two permissions in one request.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        ((CheckBox) a.findViewById(R.id.showToolBar)).setChecked(true);
        ((EditText) a.findViewById(R.id.title)).setText("T");
        ((EditText) a.findViewById(R.id.html)).setText(URL);

        // A second instance shows the values typed into the first without any save click, so the
        // form is stored as it is edited.
        a = open();
        assertTrue(((CheckBox) a.findViewById(R.id.showToolBar)).isChecked());
        assertEquals("T", text(a, R.id.title));

        a.findViewById(R.id.get_phead_btn).performClick();
        // The field holds the fake phead text with a line break after each comma, so "a,b" becomes
        // "a,\nb".
        assertEquals(FakePheadProvider.getPhead(a).toString().replace(",", ",\n"), text(a, R.id.fake_phead));

        a.findViewById(R.id.launch).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(CocosWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(URL, page.getStringExtra("htmlUrl"));
        assertTrue(page.getBooleanExtra("showToolbar", false));
    }

    @Test
    public void scanFillsUrlCancelChangesNothing() {
        CocosSettingActivity a = open();
        Intent scan = scan(a);
        assertEquals(CocosScanActivity.class.getName(), scan.getComponent().getClassName());
        CocosScanActivity scanPage = Robolectric.buildActivity(CocosScanActivity.class, scan).setup().get();
        assertTrue(scanPage.findViewById(R.id.dbv_custom) instanceof DecoratedBarcodeView);

        // A cancelled scan leaves the URL field empty and shows no toast.
        shadowOf(a).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("", text(a, R.id.html));
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(a).receiveResult(scan(a), Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, URL));
        assertEquals(URL, text(a, R.id.html));
        // A successful scan also writes the URL to PreferenceStore under "htmlUrl" and shows
        // "扫描成功".
        assertEquals(URL, PreferenceStore.getInstance().getString("htmlUrl"));
        assertEquals("扫描成功", ShadowToast.getTextOfLatestToast());
    }
}
