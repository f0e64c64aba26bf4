/*
 * Tests PersonInfoActivity's city and avatar flows. The city test takes a GPS last-known fix,
 * turns it into a city through the HostGeocoder shadow, carries it through InputCityActivity and
 * SelectCityActivity, and checks the result in the app's user info and on the backend through
 * serverUser. The avatar tests register host activities with hostApp so that pick, capture and
 * crop intents resolve. They then answer each started-for-result intent with
 * ShadowActivity.receiveResult and follow the next one the activity starts. HostGeocoder.city is
 * static state that a test sets before the location is read, and removeSavedAvatar deletes the
 * files an avatar save leaves behind.
 */
package com.android.bookgarden;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.bookgarden.ui.InputCityActivity;
import com.android.bookgarden.ui.PersonInfoActivity;
import com.android.bookgarden.ui.SelectCityActivity;
import com.android.bookgarden.views.SelectPicDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.android.bookgarden.PersonInfoTest.openPersonInfo;
import static com.android.bookgarden.PersonInfoTest.serverUser;
import static com.android.bookgarden.PersonInfoTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city (location fix and picker) and the avatar (gallery or camera, crop, upload). */
public class CityAvatarTest extends AppTest {

    /** The host's geocoding service: every place lies in the city named here. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so the value outlives a test; each test that installs this shadow sets it before
         * the activity asks for an address.
         */
        static String city;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }

    /**
     * Deletes the saved file first, then its folder, then the "null" parent, because File.delete
     * fails on a directory that is not empty. It does nothing when EXTERNAL_STORAGE is set.
     */
    @After
    public void removeSavedAvatar() {
        // ImageUtlis saves under $EXTERNAL_STORAGE, which the test JVM leaves unset ("null").
        if (System.getenv("EXTERNAL_STORAGE") == null) {
            // A relative path, so it resolves against the test's working directory, where the
            // "null" folder is created.
            File dir = new File("null/邻家学苑");
            new File(dir, "head.png").delete();
            dir.delete();
            dir.getParentFile().delete();
        }
    }

    /**
     * Measuring and laying out at 540 by 1600 makes the RecyclerView create child views for its
     * rows. Only rows that fit into those 1600 px exist as children, so a name further down the
     * list returns null. A row matches when any visible text in it equals name exactly.
     */
    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 540, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The province and city lists fill only after a load, so this waits for the row to appear
     * before clicking. row lays the list out again on the second call.
     */
    private static void tap(RecyclerView list, String name) throws Exception {
        waitFor(() -> row(list, name) != null);
        row(list, name).performClick();
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void cityFromTheFixMustBePickedThenSavesIdsAndAddress() throws Exception {
        // The controller is kept so the activity can be paused and resumed at the end.
        ActivityController<PersonInfoActivity> controller = openPersonInfo();
        PersonInfoActivity info = controller.get();
        HostGeocoder.city = "深圳市";
        LocationManager manager = (LocationManager) info.getSystemService(Context.LOCATION_SERVICE);
        // The fix's coordinates are not checked, because HostGeocoder answers every place with the
        // same city.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // The tap starts InputCityActivity, whose field is already filled from the geocoded fix.
        info.findViewById(R.id.cityLayout).performClick();
        InputCityActivity input = open(info, InputCityActivity.class);
        assertEquals("深圳市", text(input, R.id.cityInput));
        // Confirming the located city straight away is refused with a toast, and the screen stays
        // open.
        input.findViewById(R.id.ritgh_text).performClick();
        assertEquals("请输入修改的城市", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());

        input.findViewById(R.id.cityInput).performClick();
        SelectCityActivity select = open(input, SelectCityActivity.class);
        // The city list depends on the province chosen, so the province is tapped first and tap
        // waits for the city row.
        tap((RecyclerView) select.findViewById(R.id.provinceRecycler), "浙江省");
        tap((RecyclerView) select.findViewById(R.id.cityRecycler), "宁波市");
        assertTrue(select.isFinishing());
        assertEquals("宁波市", text(input, R.id.cityInput));

        // The save goes over the network, so the test waits for the screen to finish rather than
        // checking right away.
        input.findViewById(R.id.ritgh_text).performClick();
        waitFor(input::isFinishing);
        assertEquals("4", MyApplication.getInstance().userInfo.getProvinceid());
        assertEquals("402", MyApplication.getInstance().userInfo.getCityid());
        // The server keeps the full address as province and city joined by a comma, and the city
        // id matches the one kept locally.
        assertEquals("浙江省,宁波市", serverUser().get("fulladdr").getAsString());
        assertEquals("402", serverUser().get("cityid").getAsString());
        // Pausing and resuming makes the activity show the saved city again.
        controller.pause().resume();
        assertEquals("宁波市", text(info, R.id.city));
    }

    /** Lets the host answer the given action (and type) as the gallery, camera or crop app would. */
    private static void hostApp(String action, String type) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName app = new ComponentName("host.app", "host.app." + action.hashCode());
        packages.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        packages.addIntentFilterForActivity(app, filter);
    }

    /**
     * NATIVE graphics mode makes compress and decode work on real pixels, which the checks on
     * width and colour at the end rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromTheGalleryIsCroppedUploadedAndSavedAsTheHeader() throws Exception {
        PersonInfoActivity info = openPersonInfo().get();
        hostApp(Intent.ACTION_PICK, "image/*");
        hostApp("com.android.camera.action.CROP", "image/*");
        File picture = new File(info.getCacheDir(), "picked.png");
        // A 16 by 16 solid red PNG is written to the cache directory to be returned as the picked
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        info.findViewById(R.id.headImg).performClick();
        // selectOne is the dialog's first choice, which starts the pick intent checked below.
        shown(SelectPicDialog.class).findViewById(R.id.selectOne).performClick();
        ShadowActivity screen = shadowOf(info);
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with the file's URI, and the activity reacts by starting a crop.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answers with no data at all, and the checks below show the upload still goes
        // through.
        screen.receiveResult(crop, Activity.RESULT_OK, null);

        waitForToast("修改成功");
        String header = serverUser().get("header").getAsString();
        // The header stored on the server must be a URL under the running backend's /files/ path.
        assertTrue(header, header.startsWith(System.getProperty("backend.url") + "/files/"));
        // The wait lasts until the app's user info holds the same URL.
        waitFor(() -> header.equals(MyApplication.getInstance().userInfo.getHeader()));   // what onResume shows
        // Downloads the uploaded image back. It is still 16 px wide and red at its centre, because
        // the host crop app left the picture unchanged.
        try (InputStream in = new URL(header).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(16, uploaded.getWidth());
            assertEquals(Color.RED, uploaded.getPixel(8, 8));
        }
    }

    @Test
    public void cameraAsksForItsPermissionThenItsPhotoIsCropped() throws Exception {
        PersonInfoActivity info = openPersonInfo().get();
        hostApp(MediaStore.ACTION_IMAGE_CAPTURE, null);
        hostApp("com.android.camera.action.CROP", "image/*");
        ShadowActivity screen = shadowOf(info);
        info.findViewById(R.id.headImg).performClick();
        shown(SelectPicDialog.class).findViewById(R.id.selectTwo).performClick();
        // Choosing the camera first asks for the CAMERA permission and does not open the camera
        // yet.
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The loop has an empty body and stops at the first null, which empties the queue so later
        // checks see only new starts.
        while (screen.getNextStartedActivityForResult() != null) {
            // drops the permission prompt and the screens started before it
        }
        // When the permission is denied, the activity shows a toast and starts nothing.
        info.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("相机权限已被拒绝", ShadowToast.getTextOfLatestToast());
        assertNull(screen.getNextStartedActivityForResult());

        // The permission is granted in the shadow application too, so any check the app makes
        // agrees with the result passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The crop gets the same URI the camera wrote to, both as its input data and as its
        // output, so the photo is cropped in place.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        screen.receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals(output, crop.getData());
        assertEquals(output, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }
}
