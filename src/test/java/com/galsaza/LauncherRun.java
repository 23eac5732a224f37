/*
 * Drives the app's launcher screen under Robolectric from a list of text steps and prints what
 * each screen shows. The StandInServer, started once before the test, answers the app's requests,
 * and its iot.resetCodes feed the code: step. The screens stack holds the activity that steps act
 * on. settle runs the main looper, pushes activities that the top one starts and pops finished
 * ones. root picks what a step sees: the newest showing dialog, then a showing popup of the top
 * activity, then that activity's window. After every step, show prints the visible texts and any
 * toast and writes the next numbered PNG.
 */
package com.galsaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import standin.StandInServer;

/**
 * The start command (see README): starts the stand-in server, runs the launcher under Robolectric, then
 * does the steps given in -Dsteps ("click:Text", "hold:Text" (a long press), "slide:P" (the first seek or range bar to
 * P percent), "type:Text" (the first empty field), "code:account" (types the IoT reset code last sent to the account),
 * "signin:account:password", "enter" (the keyboard's action key), "wait:ms", "back", separated by ";").
 * After the start and after each step it prints the texts on screen and saves target/screen-N.png.
 * Surefire leaves it out of the test run; `-Dtest=LauncherRun` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class LauncherRun {
    /**
     * Static so the BeforeClass method can start it before any test instance exists; the code:
     * step reads the reset codes it has recorded.
     */
    private static StandInServer server;
    /**
     * The top is the activity that steps act on; settle never pops the last entry, so the launcher
     * stays at the bottom.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * Numbers the saved PNGs: the start screen is screen-0, and the first step is screen-1.
     */
    private int shot;

    @BeforeClass
    public static void startStandIns() throws Exception {
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
        // -Dspotify=track or -Dspotify=podcast: the speaker starts on Spotify, as another phone's Spotify app puts it
        if (System.getProperty("spotify") != null) {
            // The first argument is true only when the value is exactly "podcast"; any other value
            // passes false.
            server.speaker.playSpotify("podcast".equals(System.getProperty("spotify")), 0);
        }
        // -Dalexa=state or -Dalexa=state:Name:email: the speaker's voice-assistant sign-in state
        if (System.getProperty("alexa") != null) {
            // Appending "::" before splitting with limit -1 always gives at least three parts: "x"
            // becomes "x::" and splits into "x", "", "", so a missing name and email are passed as
            // empty texts.
            String[] alexa = (System.getProperty("alexa") + "::").split(":", -1);
            server.speaker.setAlexa(alexa[0], alexa[1], alexa[2]);
        }
    }

    @Test
    public void run() throws Exception {
        // setupActivity runs the launcher through create, start and resume before it becomes the
        // first screen.
        screens.push(Robolectric.setupActivity(MusicContentPagersActivity.class));
        settle(3000);
        show("start");
        // Without -Dsteps, the empty default splits into one empty step, which the empty check
        // skips, so only the start screen is shown.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.startsWith("click:")) {
                // 6 is the length of "click:"; the rest of the step is the text to look for.
                View view = find(root(), step.substring(6), false);
                if (view == null) {
                    System.out.println("No view shows \"" + step.substring(6) + "\"");
                } else if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
            } else if (step.startsWith("hold:")) {
                View view = find(root(), step.substring(5), true);
                if (view == null) {
                    System.out.println("No view shows \"" + step.substring(5) + "\"");
                } else {
                    // down, held past the long-press timeout, then up
                    touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f);
                    // The main looper's clock moves past the tap and long-press timeouts plus a
                    // 100 ms margin, so the long-press callback fires before the up event.
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(
                            ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
                    touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f);
                }
            } else if (step.startsWith("slide:")) {
                View bar = findBar(root());
                if (bar == null) {
                    System.out.println("No seek bar or range bar on screen");
                } else {
                    // The percentage becomes a position along the bar: on a bar 300 px wide,
                    // slide:40 gives x = 120.
                    float x = bar.getWidth() * Float.parseFloat(step.substring(6)) / 100f;
                    // Down, move and up all land at the same x, so the bar sees a complete gesture
                    // that ends at that point.
                    touch(bar, MotionEvent.ACTION_DOWN, x);
                    touch(bar, MotionEvent.ACTION_MOVE, x);
                    touch(bar, MotionEvent.ACTION_UP, x);
                }
            } else if (step.startsWith("type:")) {
                type(step.substring(5));
            } else if (step.startsWith("code:")) {
                // Keyed by the account text after "code:"; null means no reset code has been sent
                // to that account.
                String code = server.iot.resetCodes.get(step.substring(5));
                if (code == null) {
                    System.out.println("No reset code was sent to " + step.substring(5));
                } else {
                    type(code);
                }
            } else if (step.equals("enter")) {
                EditText field = findEditText(root(), false);
                if (field != null) {
                    // Masking with IME_MASK_ACTION leaves only the field's action id, such as
                    // search or done, so the editor listener sees the same action as the
                    // keyboard's key.
                    field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                }
            } else if (step.startsWith("signin:")) {
                signIn(step.substring(7));
            } else if (step.startsWith("wait:")) {
                settle(Long.parseLong(step.substring(5)));
            } else if (step.equals("back")) {
                // Back closes things in the same order root picks them, dialog, then the top
                // activity's popup, then the activity, so it acts on what was just printed.
                Dialog dialog = shownDialog();
                PopupWindow popup = shadowOf(screens.peek().getApplication()).getLatestPopupWindow();
                if (dialog != null) {
                    dialog.dismiss();
                } else if (popup != null && popup.isShowing() && popup.getContentView().getContext() == screens.peek()) {
                    popup.dismiss();
                } else {
                    screens.peek().onBackPressed();
                }
            }
            // Every step, including one that matched no prefix, is followed by 1.5 seconds of
            // settling and a printout.
            settle(1500);
            show(step);
        }
    }

    /** Types into the first empty text field on screen, else the first. */
    private void type(String text) {
        // Preferring an empty field lets consecutive type steps fill consecutive fields, such as
        // an account and then a password.
        EditText field = findEditText(root(), true);
        if (field == null) {
            field = findEditText(root(), false);
        }
        if (field != null) {
            field.setText(text);
        }
    }

    /**
     * Down time of the current gesture; the move and up events reuse it, since all events of one
     * gesture carry the same down time.
     */
    private long touchDown;

    /** One touch event at x, half way down the view, to the view. */
    private void touch(View view, int action, float x) {
        long now = android.os.SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDown = now;
        }
        // The event is sent at the given x and half the view's height, with no meta keys.
        MotionEvent event = MotionEvent.obtain(touchDown, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /** Runs the main looper while the speaker and services answer, and follows started screens. */
    private void settle(long millis) throws InterruptedException {
        // Loops on wall-clock time: each pass advances the looper 50 ms and then sleeps 50 ms, so
        // replies on background threads can post back. A wait of 1000 ms gives at most about ten
        // passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Each pass takes at most one started intent, and only from the top activity.
            Intent started = shadowOf(screens.peek()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                    screens.push(Robolectric.buildActivity(type, started).setup().get());
                } catch (ClassNotFoundException e) {
                    System.out.println("Opens " + started);
                }
            } else if (started != null) {
                System.out.println("Opens " + started);
            }
            // Finished activities are popped from the top, down to the last remaining screen.
            while (screens.size() > 1 && screens.peek().isFinishing()) {
                screens.pop();
            }
            Thread.sleep(50);
        }
    }

    /**
     * The web sign-in as the host does it here, where a WebView draws nothing: submit the page the WebView
     * loaded and hand its redirect to the WebView's client.
     */
    private void signIn(String accountAndPassword) throws Exception {
        android.webkit.WebView webView = findWebView(root());
        if (webView == null) {
            System.out.println("No sign-in page on screen");
            return;
        }
        // Limit 2 keeps any further colons in the password; with no colon at all, the password is
        // empty.
        String[] parts = accountAndPassword.split(":", 2);
        java.net.HttpURLConnection post = (java.net.HttpURLConnection)
                new java.net.URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the reply's Location header can be read here.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (java.io.OutputStream out = post.getOutputStream()) {
            // Submits the sign-in form with URL-encoded fields to the last URL the WebView loaded.
            out.write(("username=" + java.net.URLEncoder.encode(parts[0], "UTF-8") + "&password="
                    + java.net.URLEncoder.encode(parts.length > 1 ? parts[1] : "", "UTF-8") + "&action=signin").getBytes("UTF-8"));
        }
        String redirect = post.getHeaderField("Location");
        if (redirect != null) {
            // The redirect is handed to the WebView's client as if the WebView had navigated
            // there, so the host's own handling of the result runs.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        }
    }

    private static android.webkit.WebView findWebView(View view) {
        // Depth-first; only a WebView that is shown counts.
        if (view instanceof android.webkit.WebView && view.isShown()) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last shown dialog that still shows (a later one may have closed above it). */
    private static Dialog shownDialog() {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back, so a closed newer dialog uncovers the one beneath
        // it.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(screens.peek().getApplication()).getLatestPopupWindow();
        // A popup counts only while it shows and was created from the top activity's context; a
        // popup left over from an earlier screen is ignored.
        if (popup != null && popup.isShowing() && popup.getContentView().getContext() == screens.peek()) {
            return popup.getContentView();
        }
        return screens.peek().getWindow().getDecorView();
    }

    private void show(String step) throws Exception {
        System.out.println("== " + step + " (" + screens.peek().getClass().getSimpleName() + ")");
        View root = root();
        // createBitmap throws on a zero width or height, so a view that is not laid out still gets
        // a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // drawing runs the views' scroll animations (a sliding menu), so print what the second frame shows
        root.draw(new Canvas(bitmap));
        root.draw(new Canvas(bitmap));
        print(root);
        // The latest toast remains reported until another one appears, so the same toast can show
        // up in several later printouts.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // A relative path, resolved against the working directory of the run.
        File png = new File("target/screen-" + shot++ + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getPath());
    }

    private static boolean shown(View view) {
        // A view must be shown and laid out with a nonzero size to count as visible; collapsed
        // views are skipped.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    private static void print(View view) {
        if (!shown(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Text fields print in brackets so their contents stand apart from labels.
            System.out.println("  " + (view instanceof EditText ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int first = 0;
            // a later child that covers the group with a background of its own hides the ones before it
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // In a FrameLayout, the last shown child that fills the whole group and has a
                // background becomes the first child printed: with three children where the second
                // qualifies, only the second and third are printed. Other groups print every
                // child.
                if (group instanceof android.widget.FrameLayout && shown(child) && child.getBackground() != null
                        && child.getWidth() == group.getWidth() && child.getHeight() == group.getHeight()) {
                    first = i;
                }
            }
            for (int i = first; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    /** The first shown seek bar or range bar. */
    private static View findBar(View view) {
        if ((view instanceof SeekBar || view instanceof AlarmRangeBar) && shown(view)) {
            return view;
        }
        // Groups that are not shown are not searched, so a bar inside a hidden screen is never
        // chosen.
        if (view instanceof ViewGroup && shown(view)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View bar = findBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    /** The last shown view with this text (or description), or the clickable (or long-clickable) parent of it. */
    private static View find(View view, String text, boolean longClick) {
        // A hidden view ends the search for its whole subtree.
        if (!shown(view)) {
            return null;
        }
        View found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), text, longClick);
                if (child != null) {
                    // Later matches overwrite earlier ones, so the last child in drawing order,
                    // the one drawn on top, wins.
                    found = child;
                }
            }
        }
        // The view's own text or content description counts only when no child matched; comparison
        // is exact and case-sensitive.
        if (found == null && (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && text.contentEquals(view.getContentDescription()))) {
            found = view;
        }
        // Climbs from the match to the nearest clickable or long-clickable ancestor, but not above
        // the view this call started from. It also stops at an AdapterView row, so click: can send
        // an item click; each level of the recursion climbs further within its own subtree.
        while (found != null && !(longClick ? found.isLongClickable() : found.isClickable()) && found.getParent() instanceof View && found != view
                && !(found.getParent() instanceof AdapterView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    /** The first shown text field, or with onlyEmpty the first empty one. */
    private static EditText findEditText(View view, boolean onlyEmpty) {
        // With onlyEmpty, a field qualifies only when its text length is 0.
        if (view instanceof EditText && shown(view) && (!onlyEmpty || ((EditText) view).length() == 0)) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText field = findEditText(((ViewGroup) view).getChildAt(i), onlyEmpty);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }
}
