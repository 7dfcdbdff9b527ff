// Stands in for a device's launcher, screen and user: runs the app under Robolectric with the stub server and prints each screen it reaches (mvn test -Dtest=AppTour#app).
package com.obraren.stubserver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.cocossupport.view.CocosSettingActivity;
import com.obraren.gamesupport.signInDialog.GoldSignTipsDialog;
import com.obraren.gamesupport.signInDialog.SignTipsDialog;
import com.quavafen.luckyremove.module.lauch.LaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTour {

    /** What the touring user taps to move on, on the topmost window first: consent, then closing ads and pop-ups. */
    private static final String[] TAPS = {"同意", "关闭"};

    private String lastToast;

    @Before
    public void startServer() {
        testutil.Server.start();
    }

    @After
    public void tearDown() {
        ARouter.getInstance().destroy();
    }

    /** Launches the app as the launcher would and follows the screens that open. */
    @Test
    public void app() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        for (int step = 0; activity != null && step < 12; step++) {
            settle(2000);
            print(activity);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = open(next);
            } else if (!tap(activity)) {
                break;
            }
        }
    }

    /** The cocossupport library's local settings page. */
    @Test
    public void cocos() throws Exception {
        Activity activity = Robolectric.buildActivity(CocosSettingActivity.class).setup().get();
        settle(2000);
        print(activity);
    }

    /** The gamesupport library's two sign-in dialogs, each loading its data from the server. */
    @Test
    public void signDialogs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignTipsDialog.open(activity, null);
        settle(2000);
        print(activity);
        ShadowDialog.getLatestDialog().dismiss();
        GoldSignTipsDialog.open(activity, null);
        settle(2000);
        print(activity);
    }

    private static Activity open(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        System.out.println("-> starts " + name);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Lets replies arrive and posted work run (the clock moves on too), until an activity of the app starts or time
     * is up. Other started intents (the system's permission request) are only printed.
     */
    private static void settle(long ms) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Intent next = app.peekNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return;
            } else if (next != null) {
                System.out.println("-> starts " + app.getNextStartedActivity() + " (not followed)");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("   texts: " + texts(activity.getWindow().getDecorView()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("   dialog " + dialog.getClass().getName() + ": " + texts(dialog.getWindow().getDecorView()));
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("   toast: " + toast);
        }
        lastToast = toast;
    }

    /** Taps the first shown view labelled with one of TAPS, looking at the showing dialogs (newest first), then the activity. */
    private static boolean tap(Activity activity) {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            for (String label : TAPS) {
                for (TextView view : shown(root, new ArrayList<>())) {
                    if (view.hasOnClickListeners() && view.getText().toString().startsWith(label)) {
                        System.out.println("   (taps \"" + view.getText() + "\")");
                        view.performClick();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : shown(root, new ArrayList<>())) {
            texts.add(view.getText().toString().trim());
        }
        return texts;
    }

    /** The shown text views with text under the view, in tree order. */
    private static List<TextView> shown(View view, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
