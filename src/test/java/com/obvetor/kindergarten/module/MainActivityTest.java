/*
 * Tests MainActivity after a login, with the rule's served settings marking the classroom booking
 * service off, as the rule's comment says. tapTab starts a tab and returns the started intent,
 * while a gated tab shows the common dialog instead. The cached-start test saves a changed login
 * with RECIPE set to "FALSE", clears the in-memory one and waits until the server's powers replace
 * it. Other tests run every service the main screen started, and go through the avatar crop result
 * to a served icon.
 */
package com.obvetor.kindergarten.module;

import android.app.Activity;
import android.app.Service;
import android.graphics.Bitmap;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.Constants;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.common.support.clipimage.ClipImageActivity;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.db.dao.ChatBookListDao;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.module.kindergartenmessage.recipe.RecipeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.obvetor.kindergarten.StubbedAppRule.logIn;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.served;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after a login: its tab grid, the power refresh and the services it starts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The classroom booking tab is shown, but its service is not open. */
    @Rule
    public StubbedAppRule app = new StubbedAppRule("{\"KEY\": \"APPLY_CLASSROOM\", \"VALUE\": \"false\"}",
            "{\"KEY\": \"APPLY_CLASSROOM\", \"VALUE\": \"true\"}");

    @Test
    public void allowedTabsOpenAndOthersAreGated() throws Exception {
        // mainScreen from the rule logs in and returns the main activity; the header shows the
        // name served with the login.
        MainActivity main = mainScreen();
        assertEquals("王老师", ((TextView) main.findViewById(R.id.main_username)).getText().toString());

        // A gated tab starts nothing and shows the common dialog with the "not opened" message.
        tapTab(main, "APPLY_CLASSROOM");
        assertEquals("服务未开通，请联系园长!", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.common_dialog_message)).getText().toString());

        // An allowed tab starts its screen, which is read from the intent tapTab returns.
        assertEquals(RecipeActivity.class.getName(), tapTab(main, "RECIPE").getComponent().getClassName());
    }

    @Test
    public void aCachedStartRefreshesThePowersFromTheServer() throws Exception {
        logIn("13800000001", "123456");
        SettingManagerUtils settings = new SettingManagerUtils(RuntimeEnvironment.getApplication());
        // The saved login is read from settings, changed and written back, so that a cached start
        // finds RECIPE set to "FALSE".
        LoginBean saved = (LoginBean) ObjectSerializer.deserialize(settings.getParam(Constants.UserLoginBeanObj, ""));
        saved.getData().getPOWERDATA().setRECIPE("FALSE");
        settings.saveParam(Constants.UserLoginBeanObj, ObjectSerializer.serialize(saved));
        // Clearing the in-memory login makes the cached start read the copy in settings.
        KindergartenApplication.UserLoginBean = null;

        Intent cached = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("startActivity", "cache");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, cached).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.dragGridView);
        // The grid fills from the cached powers first; the powers are only then refreshed from the
        // server.
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        // This passes once the server's "TRUE" has replaced the cached "FALSE" for RECIPE.
        waitUntil(() -> "TRUE".equals(KindergartenApplication.UserLoginBean.getData().getPOWERDATA().getRECIPE()));
        assertEquals(RecipeActivity.class.getName(), tapTab(main, "RECIPE").getComponent().getClassName());
    }

    @Test
    public void theStartedServicesRunSyncContactsAndLogInToPush() throws Exception {
        MainActivity main = mainScreen();
        Intent started;
        // Drains every started service; intents without a component are skipped because no class
        // can be built from them.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null) {
                // asSubclass throws if the named class is not a Service.
                Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                // Each service is created and then given one start command with flags 0 and start
                // id 1.
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            }
        }
        // A socket helper appearing shows the push login ran; a non-empty chat book table shows
        // the contacts were synced.
        waitUntil(() -> KindergartenApplication.getSocketHelper() != null);
        waitUntil(() -> !new ChatBookListDao().querry(main, null, null, null).isEmpty());
    }

    @Test
    public void aClippedAvatarIsUploadedAndBecomesTheTeachersIcon() throws Exception {
        MainActivity main = mainScreen();
        File picture = new File(main.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 x 8 PNG is enough for the upload; its file length is compared at the end.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ClipImageActivity.startActivity(main, picture.getPath(), RequestCode.Crop);
        // The clip screen itself is not run; its result is given directly, with the same file as
        // "crop_image".
        Intent clip = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("crop_image", picture.getPath()));

        // The upload runs asynchronously, so the test waits for the success toast.
        waitUntil(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String icon = KindergartenApplication.getLoginBean(main).getData().getTEACHER_ICON();
        // The served icon having the file's length shows the whole cropped file was uploaded.
        assertEquals(picture.length(), served(icon).length);
    }
}
