package com.lge.lgcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lge.lgcloud.activity.LoginActivity;
import com.lge.lgcloud.dialog.LGCloudProgressDialog;
import com.lge.lgcloud.nscreen.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as the system does it for the app under Robolectric: it runs the main looper,
 * launches the app's own activities that the app starts (results go back to the caller), and
 * creates the services the app starts, handing their binders to the app's bindService.
 */
public final class AppHost {

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<Entry> mStack = new ArrayList<Entry>();
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<String, ServiceController<? extends Service>>();
    /** Intents for activities of other apps (market, viewers, chooser), which the host doesn't run. */
    public final List<Intent> externalIntents = new ArrayList<Intent>();
    private final Map<Intent, Entry> mExternalCallers = new HashMap<Intent, Entry>();
    /** The app's services with clients bound now, and what onUnbind answered for those without. */
    private final Set<String> mBound = new HashSet<String>();
    private final Map<String, Boolean> mRebind = new HashMap<String, Boolean>();

    public AppHost() {
        setWifi(true);
    }

    /** The device's networks as the system reports them: the mobile network up, Wi-Fi connected or not. */
    public void setWifi(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(manager).setActiveNetworkInfo(connected ? wifi : mobile);
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Opens an activity as the launcher or another app would. */
    public <T extends Activity> T launch(Intent intent) {
        open(intent, null, -1);
        pump();
        @SuppressWarnings("unchecked")
        T top = (T) top();
        return top;
    }

    /** Ends the run as the system does when the app's process goes: activities and services end. */
    public void close() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            mStack.get(i).controller.get().finish();
        }
        pump();
        for (ServiceController<? extends Service> controller : mServices.values()) {
            controller.destroy();
        }
        mServices.clear();
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = mServices.get(cls.getName());
        return controller == null ? null : (T) controller.get();
    }

    /** Runs what is due on the main looper, launches and finishes activities, starts and stops services. */
    public void pump() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!serveServices() && !followActivities()) {
                return;
            }
        }
    }

    /** Pumps, letting the clock and background threads move on, until the condition holds. */
    public void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.nanoTime() + timeoutMillis * 1000000L;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out; top activity: " + top());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the given time pass, pumping as it goes. */
    public void idle(long millis) {
        long end = System.nanoTime() + millis * 1000000L;
        waitFor(() -> System.nanoTime() > end, millis + 5000);
    }

    /** Opens the app from its launcher, as a user taps its icon. */
    public Activity launchApp() {
        return launch(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
    }

    /**
     * From the launcher, waits for the login form and signs in through it as a user does; returns
     * the screen that signing in leads to (a dialog on the login form stays there).
     */
    public Activity signIn(String login, String password) {
        launchApp();
        return signInOnForm(login, password);
    }

    /** Waits for the login form the app shows and signs in through it; returns the screen that follows. */
    public Activity signInOnForm(String login, String password) {
        LoginActivity form = waitForTop(LoginActivity.class);
        ((EditText) form.findViewById(R.id.activity_login_EditText_account)).setText(login);
        ((EditText) form.findViewById(R.id.activity_login_EditText_password)).setText(password);
        form.findViewById(R.id.activity_login_Button_login).performClick();
        waitFor(() -> top() != form || shownDialog() != null, 20000);
        return top();
    }

    /** The app's dialog that shows now (not its progress dialog), or null. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof LGCloudProgressDialog) ? dialog : null;
    }

    /** Waits for the app's dialog to show, and returns it. */
    public Dialog waitForDialog() {
        waitFor(() -> shownDialog() != null, 20000);
        return shownDialog();
    }

    /** The message of the app's dialog. */
    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_lg_cloud_TextView_message)).getText().toString();
    }

    /** Waits until the top activity is of the given class, and returns it. */
    public <T extends Activity> T waitForTop(final Class<T> cls) {
        waitFor(() -> cls.isInstance(top()), 20000);
        return cls.cast(top());
    }

    /** The texts that the given view and its children show. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private boolean serveServices() {
        boolean changed = false;
        ShadowApplication app = shadowOf(mApp);
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            boolean first = intent.getComponent() != null && !mServices.containsKey(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = serviceFor(intent);
            if (controller != null) {
                controller.startCommand(0, 1);
                if (first) {
                    // the system binds after the start command that was asked for first
                    shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(intent.getComponent()),
                            intent.getComponent(), controller.get().onBind(intent));
                }
                changed = true;
            }
        }
        while ((intent = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = intent.getComponent() == null ? null
                    : mServices.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
                changed = true;
            }
        }
        return followBindings() || changed;
    }

    /** Creates the app's service on its first start, as the system does; serveServices hands its binder to bindService. */
    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> serviceFor(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !mApp.getPackageName().equals(component.getPackageName())) {
            return null;
        }
        ServiceController<? extends Service> controller = mServices.get(component.getClassName());
        if (controller == null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
                controller = Robolectric.buildService(cls, intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            mServices.put(component.getClassName(), controller);
        }
        return controller;
    }

    private boolean followActivities() {
        boolean changed = false;
        // finished activities leave, and hand their result to the activity that asked for it
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Entry entry = mStack.get(i);
            Activity activity = entry.controller.get();
            if (activity.isFinishing()) {
                mStack.remove(i);
                boolean wasTop = i == mStack.size();
                entry.controller.pause().stop().destroy();
                if (entry.caller != null && entry.requestCode >= 0 && !entry.caller.isFinishing()) {
                    ShadowActivity shadow = shadowOf(activity);
                    ReflectionHelpers.callInstanceMethod(Activity.class, entry.caller, "onActivityResult",
                            ClassParameter.from(int.class, entry.requestCode),
                            ClassParameter.from(int.class, shadow.getResultCode()),
                            ClassParameter.from(Intent.class, shadow.getResultIntent()));
                }
                if (wasTop && !mStack.isEmpty()) {
                    ActivityController<? extends Activity> below = mStack.get(mStack.size() - 1).controller;
                    if (!below.get().isFinishing()) {
                        below.resume();
                    }
                }
                changed = true;
            }
        }
        // activities the app started are launched on top
        Intent intent;
        while ((intent = nextStartedActivity()) != null) {
            changed = true;
        }
        return changed;
    }

    /**
     * The next activity the app started; the system's records don't say who started it, so the top one did.
     * Its two records of each start (with and without the request code) are read together.
     */
    private Intent nextStartedActivity() {
        ShadowInstrumentation system = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        ShadowActivity.IntentForResult started = ReflectionHelpers.callInstanceMethod(system, "getNextStartedActivityForResult");
        if (started == null) {
            return null;
        }
        ReflectionHelpers.callInstanceMethod(system, "getNextStartedActivity");
        open(started.intent, top(), started.requestCode);
        return started.intent;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity caller, int requestCode) {
        ActivityInfo info = intent.resolveActivityInfo(mApp.getPackageManager(), 0);
        if (info == null || !mApp.getPackageName().equals(info.packageName)) {
            externalIntents.add(intent);
            mExternalCallers.put(intent, new Entry(null, caller, requestCode));
            return;
        }
        Activity top = top();
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        if (top != null && singleTop && top.getClass().getName().equals(info.name)) {
            mStack.get(mStack.size() - 1).controller.newIntent(intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(info.name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (top != null && !top.isFinishing()) {
            mStack.get(mStack.size() - 1).controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        mStack.add(new Entry(controller, caller, requestCode));
        controller.create();
        serveServices();
        controller.start().postCreate(null).resume().visible();
    }

    /** The first view of the given type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Another app's answer to an intent the app started for a result (a chooser): it reaches the caller's onActivityResult. */
    public void answer(Intent external, int resultCode, Intent data) {
        Entry entry = mExternalCallers.get(external);
        ReflectionHelpers.callInstanceMethod(Activity.class, entry.caller, "onActivityResult",
                ClassParameter.from(int.class, entry.requestCode), ClassParameter.from(int.class, resultCode),
                ClassParameter.from(Intent.class, data));
        pump();
    }

    /** Taps what shows the text within the view: the nearest clickable view, or list row, that holds it. */
    public void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("Nothing shows " + text + " in " + visibleTexts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                pump();
                return;
            }
            view = parent;
        }
        view.performClick();
        pump();
    }

    /** Taps an action of the quick action bar that shows, through its More dialog when it is there; the caller pumps. */
    public void quickAction(String label) {
        pump();
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("No quick action shows");
        }
        View item = find(popup.getContentView(), label);
        if (item != null) {
            ((View) item.getParent()).performClick();
        } else {
            tap(popup.getContentView(), mApp.getString(R.string.more));
            pickItem(label);
        }
    }

    /** Picks the item with the given label of the list dialog that shows. */
    public void pickItem(String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        if (!items.contains(label)) {
            throw new AssertionError("No item " + label + " in " + items);
        }
        shadowOf(dialog).clickOnItem(items.indexOf(label));
        pump();
    }

    /** Taps the storage list's search icon, the first entry of the screen's options menu. */
    public void tapSearchIcon(Activity activity) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        pump();
    }

    /** Chooses an entry of the activity's options menu, or of one of its submenus, by its title. */
    public void chooseMenu(Activity activity, String title) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem item = findItem(menu, title);
        if (item == null) {
            throw new AssertionError("No menu entry " + title);
        }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        pump();
    }

    private static MenuItem findItem(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            MenuItem found = title.equals(String.valueOf(item.getTitle())) ? item
                    : item.hasSubMenu() ? findItem(item.getSubMenu(), title) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible view that shows the text, within the given one. */
    public static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Calls a service's onUnbind when its last client unbinds, and onRebind when a client binds again
     * after onUnbind asked for it, as the system does (Robolectric's bindService only hands out the binder).
     */
    private boolean followBindings() {
        Map<ServiceConnection, Object> bindings = ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "serviceConnectionDataForServiceConnection");
        boolean changed = false;
        for (Map.Entry<String, ServiceController<? extends Service>> service : mServices.entrySet()) {
            boolean bound = false;
            for (ServiceConnection connection : shadowOf(mApp).getBoundServiceConnections()) {
                Object binding = bindings.get(connection);
                ComponentName component = binding == null ? null : ReflectionHelpers.getField(binding, "componentNameForBindService");
                bound |= component != null && service.getKey().equals(component.getClassName());
            }
            Intent intent = new Intent().setComponent(new ComponentName(mApp, service.getKey()));
            if (bound && mBound.add(service.getKey()) && Boolean.TRUE.equals(mRebind.remove(service.getKey()))) {
                service.getValue().get().onRebind(intent);
                changed = true;
            } else if (!bound && mBound.remove(service.getKey())) {
                mRebind.put(service.getKey(), service.getValue().get().onUnbind(intent));
                changed = true;
            }
        }
        return changed;
    }
}
