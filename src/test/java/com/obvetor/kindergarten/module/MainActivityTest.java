package com.obvetor.kindergarten.module;

import android.app.Activity;
import android.app.Service;
import android.graphics.Bitmap;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.Constants;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.common.support.clipimage.ClipImageActivity;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.MainTabBean;
import com.obvetor.kindergarten.common.db.dao.ChatBookListDao;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.module.kindergartenmessage.recipe.RecipeActivity;
import com.obvetor.kindergarten.module.user.LoginActivity;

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
import java.net.HttpURLConnection;
import java.net.URL;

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

    /** Logs in as the seed's teacher and returns the intent that opens the main screen. */
    private static Intent logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_uid)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.user_login_btn).performClick();
        final Intent[] main = new Intent[1];
        waitUntil(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
        return main[0];
    }

    private static GridView loadedGrid(MainActivity main) throws Exception {
        GridView grid = (GridView) main.findViewById(R.id.dragGridView);
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    private static void tap(GridView grid, String tab) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MainTabBean) grid.getAdapter().getItem(i)).getTABNAME().equals(tab)) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    @Test
    public void allowedTabsOpenAndOthersAreGated() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        GridView grid = loadedGrid(main);
        assertEquals("王老师", ((TextView) main.findViewById(R.id.main_username)).getText().toString());

        tap(grid, "APPLY_CLASSROOM");
        assertEquals("服务未开通，请联系园长!", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.common_dialog_message)).getText().toString());

        tap(grid, "RECIPE");
        assertEquals(RecipeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCachedStartRefreshesThePowersFromTheServer() throws Exception {
        logIn();
        SettingManagerUtils settings = new SettingManagerUtils(RuntimeEnvironment.getApplication());
        LoginBean saved = (LoginBean) ObjectSerializer.deserialize(settings.getParam(Constants.UserLoginBeanObj, ""));
        saved.getData().getPOWERDATA().setRECIPE("FALSE");
        settings.saveParam(Constants.UserLoginBeanObj, ObjectSerializer.serialize(saved));
        KindergartenApplication.UserLoginBean = null;

        Intent cached = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("startActivity", "cache");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, cached).setup().get();
        GridView grid = loadedGrid(main);
        waitUntil(() -> "TRUE".equals(KindergartenApplication.UserLoginBean.getData().getPOWERDATA().getRECIPE()));
        tap(grid, "RECIPE");
        assertEquals(RecipeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStartedServicesRunSyncContactsAndLogInToPush() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null) {
                Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            }
        }
        waitUntil(() -> KindergartenApplication.getSocketHelper() != null);
        waitUntil(() -> !new ChatBookListDao().querry(main, null, null, null).isEmpty());
    }

    @Test
    public void aClippedAvatarIsUploadedAndBecomesTheTeachersIcon() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        File picture = new File(main.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ClipImageActivity.startActivity(main, picture.getPath(), RequestCode.Crop);
        Intent clip = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("crop_image", picture.getPath()));

        waitUntil(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String icon = KindergartenApplication.getLoginBean(main).getData().getTEACHER_ICON();
        HttpURLConnection stored = (HttpURLConnection) new URL(icon).openConnection();
        assertEquals(200, stored.getResponseCode());
        assertEquals(picture.length(), stored.getInputStream().readAllBytes().length);
    }
}
