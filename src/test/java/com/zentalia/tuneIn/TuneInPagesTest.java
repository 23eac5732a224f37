/*
 * Drives the TuneIn pages as fragments inside a bare FragmentActivity whose only content is one
 * FrameLayout, with requests answered by the StandInServer that is started once on DEFAULT_PORT.
 * Most tests begin with signIn, which reproduces the login flow: it fetches the page the login
 * WebView loaded, posts the form for a named account, hands the 302 redirect to the page's
 * WebViewClient, and waits for FragTuneInIndex. Screen checks go through texts(), which idles the
 * main looper, lays out the container and gathers the text of every shown TextView; waitUntil
 * polls such checks for up to 15 seconds. Play requests never reach a device: the listener
 * installed in setUp records their URLs in played.
 */
package com.zentalia.tuneIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentalia.c.R;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.utils.TuneInConfig;
import com.zentalia.tuneIn.utils.TuneInFragTabUtils;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.utils.UrlUtils;
import com.zentalia.tuneIn.view.account.FragmentTuneInLogin;
import com.zentalia.tuneIn.view.adapter.TuneInBrowseFollowingAdapter;
import com.zentalia.tuneIn.view.adapter.TuneInSearchChildAdapter;
import com.zentalia.tuneIn.view.callBack.OnLoginListener;
import com.zentalia.tuneIn.view.callBack.OnOPtionDeviceListener;
import com.zentalia.tuneIn.view.page.FragFavorites;
import com.zentalia.tuneIn.view.page.FragProgramDetail;
import com.zentalia.tuneIn.view.page.FragTuneInBrowse;
import com.zentalia.tuneIn.view.page.FragTuneInBrowseFllowing;
import com.zentalia.tuneIn.view.page.FragTuneInIndex;
import com.zentalia.tuneIn.view.page.FragTuneInSearch;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The TuneIn pages against the in-process TuneIn service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TuneInPagesTest {
    /**
     * Shared by all tests; they read its tuneIn favourites to confirm server-side effects.
     */
    private static StandInServer server;
    private FragmentActivity activity;
    /**
     * A generated id given to the FrameLayout, so fragments can be added into it by id.
     */
    private int container;
    /**
     * URLs handed to gotoPlay, in call order; a new list for each test instance.
     */
    private final List<String> played = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume before any fragment is
        // added.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        container = View.generateViewId();
        frame.setId(container);
        activity.setContentView(frame);
        // Runs against each fresh activity before any page is shown.
        UrlUtils.init(activity);
        // A static field, so it is replaced in every setUp; only gotoPlay records anything, and
        // the other callbacks do nothing.
        TuneInConfig.monOPtionDeviceListener = new OnOPtionDeviceListener() {
            @Override
            public void gotoPlay(FragmentActivity act, String url, String title) {
                played.add(url);
            }

            @Override
            public void signout(FragmentActivity act, int code) {
            }

            @Override
            public void refreshTokenFormDevice(FragmentActivity act) {
            }

            @Override
            public void setlocation(String country, String zip) {
            }

            @Override
            public void openLeftMenu(FragmentActivity act) {
            }
        };
    }

    @Test
    public void signInRedirectGivesTokenAndOpensHome() throws Exception {
        signIn("home-user");
        // The redirect's code has been exchanged for an access token, which is stored on the
        // activity.
        assertTrue(TuneInToolUtils.getAccessToken(activity) != null);
        waitForText("Harbour Jazz");
        assertTrue(texts().contains("Music"));
        assertTrue(texts().contains("News"));
    }

    @Test
    public void browseListsEverySectionAndBrowseEntryOpensSubList() throws Exception {
        signIn("browse-user");
        FragTuneInBrowse browse = new FragTuneInBrowse();
        browse.setFragId(container);
        // The request URL is Browse_Url followed by the common query from getCommonUrl.
        browse.setUrl(UrlUtils.Browse_Url + TuneInToolUtils.getCommonUrl(activity));
        TuneInFragTabUtils.addFrag(activity, container, browse, true);
        waitForText("World Report");
        assertTrue(texts().contains("Music"));
        // each section's list keeps its own entries when laid out again, as a loaded image has it
        relayoutLists(activity.findViewById(container));
        assertTrue(texts().contains("Talk"));

        // click climbs from the text to the nearest ancestor that has a click listener, which is
        // the row.
        click("News");
        waitForText("City News 24");
        // texts() only collects shown views, so the earlier page's rows no longer count once the
        // sub-list covers them.
        assertFalse(texts().contains("Harbour Jazz"));
    }

    @Test
    public void searchListsMatchesOrShowsNoResultMessage() throws Exception {
        signIn("search-user");
        FragTuneInSearch search = new FragTuneInSearch();
        search.setFragId(container);
        TuneInFragTabUtils.addFrag(activity, container, search, true);
        idle();
        EditText field = activity.findViewById(R.id.search_ed);

        field.setText("jazz");
        // Acts as the keyboard's search key; each query below replaces the previous one in the
        // same field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText("Harbour Jazz");
        assertFalse(texts().contains("World Report"));

        field.setText("the");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText("Bread and Butter");
        // The query "the" matches several entries, so another layout pass is needed to bring the
        // rest into the list.
        relayoutLists(activity.findViewById(container));
        assertTrue(texts().contains("World Report"));

        field.setText("zither");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText("No results for \"zither\"");
        // With no match, the result list is GONE and only the message shows.
        assertEquals(View.GONE, activity.findViewById(R.id.search_rv).getVisibility());
    }

    @Test
    public void favoritesListAndDeleteRemovesTheEntry() throws Exception {
        signIn("listener");
        FragFavorites favorites = new FragFavorites();
        favorites.setFragId(container);
        TuneInFragTabUtils.addFrag(activity, container, favorites, true);
        waitForText("World Report");
        assertTrue(texts().contains("Harbour Jazz"));

        ((View) find("World Report").getParent().getParent()).performLongClick();
        // The long press on the row (two levels above the title TextView) opened this dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dlg_favorites_delete).performClick();
        waitUntil(() -> !texts().contains("World Report"));
        assertTrue(texts().contains("Harbour Jazz"));
        // The removal reached the server: the account's favourites no longer hold s1004's
        // neighbour s1005.
        assertFalse(server.tuneIn.favoritesOf("listener").contains("s1005"));
    }

    @Test
    public void programDetailShowsItemFollowsAndPlays() throws Exception {
        signIn("detail-user");
        FragTuneInBrowseFllowing subList = new FragTuneInBrowseFllowing();
        subList.setFragId(container);
        // The sub-list is pointed straight at category c2 under the base URL, with no browse page
        // before it.
        subList.setUrl(baseUrl() + "categories/c2");
        TuneInFragTabUtils.addFrag(activity, container, subList, true);
        waitForText("City News 24");

        click("City News 24");
        waitForText("Morning Briefing");
        assertTrue(texts().contains("City News 24"));

        // The first tap follows the item and the second unfollows it. Each time, both the icon and
        // the server's favourites are checked.
        activity.findViewById(R.id.program_details_favorite_rl).performClick();
        waitUntil(() -> followIcon() == R.drawable.tunein_favorites_title_d);
        assertTrue(server.tuneIn.favoritesOf("detail-user").contains("s1004"));
        activity.findViewById(R.id.program_details_favorite_rl).performClick();
        waitUntil(() -> followIcon() == R.drawable.tunein_favorites_title_n);
        assertFalse(server.tuneIn.favoritesOf("detail-user").contains("s1004"));

        activity.findViewById(R.id.program_details_play_btn).performClick();
        assertEquals(1, played.size());
        // The URL is also the failure message, so a wrong prefix shows the whole URL.
        assertTrue(played.get(0), played.get(0).startsWith(baseUrl() + "media/s1004?"));
    }

    @Test
    public void signInWithACodeTheServiceRejectsReportsFailure() throws Exception {
        FragmentTuneInLogin login = new FragmentTuneInLogin();
        login.setFragId(container);
        // A one-element array, so the anonymous listener can set the flag.
        boolean[] failed = {false};
        login.setOnLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(RefreshTokenCallBack refreshTokenCallBack) {
                fail("signed in with a rejected code");
            }

            @Override
            public void loginFail() {
                failed[0] = true;
            }
        });
        TuneInFragTabUtils.addFrag(activity, container, login, false);
        idle();
        WebView webView = login.getView().findViewById(R.id.tunein_login_wv);
        // The redirect is handed over directly, without submitting the form, carrying a code the
        // server refuses.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, baseUrl() + "authorized?code=used-before");
        waitUntil(() -> failed[0]);
    }

    @Test
    public void programDetailButtonsTappedWithoutALoadedItemDoNothing() throws Exception {
        signIn("early-user");
        FragProgramDetail detail = new FragProgramDetail();
        detail.setFragId(container);
        // This profile path gives no item, so the page's load fails.
        detail.setUrl(baseUrl() + "profiles/none");
        TuneInFragTabUtils.addFrag(activity, container, detail, true);
        idle();
        // the taps come after the load failed
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.program_details_play_btn).performClick();
        activity.findViewById(R.id.program_details_share_ll).performClick();
        activity.findViewById(R.id.program_details_favorite_rl).performClick();
        // None of the three taps played anything; the play tap only showed the toast checked
        // below.
        assertTrue(played.isEmpty());
        assertEquals("暂时无法播放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void reboundRowsKeepNothingOfTheirLastItem() {
        // One section with a container link and two children, the second child without a
        // Description, then a second item, Recents, that has neither a link nor children.
        BrowseRootCallBack feed = new Gson().fromJson("{\"Items\":[{\"Title\":\"Music\",\"ContainerNavigation\":{\"Url\":\"c1\"},"
                + "\"Children\":[{\"Title\":\"Harbour Jazz\",\"Image\":\"\",\"Description\":\"Quiet jazz\"},{\"Title\":\"Classic Strings\",\"Image\":\"\"}]},"
                + "{\"Title\":\"Recents\"}]}", BrowseRootCallBack.class);
        List<Object> opened = new ArrayList<>();
        TuneInBrowseFollowingAdapter rows = new TuneInBrowseFollowingAdapter(activity);
        rows.setData(feed);
        rows.setOnContainerNavigationClickListener(opened::add);
        // The holder is created against a plain FrameLayout parent, so no RecyclerView is needed.
        // The raw Adapter casts below let bindViewHolder take this holder.
        RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(activity), 0);
        ((RecyclerView.Adapter) rows).bindViewHolder(row, 0);
        ((RecyclerView.Adapter) rows).bindViewHolder(row, 1);
        // The holder was rebound from item 0 to item 1, which has no link, so this tap must open
        // nothing left over from item 0.
        row.itemView.findViewById(R.id.item_browse_fllowing_title_ll).performClick();
        assertTrue(opened.isEmpty());

        TuneInSearchChildAdapter children = new TuneInSearchChildAdapter(activity);
        children.setData(feed.getItems().get(0));
        RecyclerView.ViewHolder child = children.createViewHolder(new FrameLayout(activity), 0);
        ((RecyclerView.Adapter) children).bindViewHolder(child, 0);
        ((RecyclerView.Adapter) children).bindViewHolder(child, 1);
        // Child 1 has no Description, so the text left by child 0 must be cleared to an empty
        // string.
        assertEquals("", ((TextView) child.itemView.findViewById(R.id.item_browse_fllowing_child_des)).getText().toString());
    }

    @Test
    public void requestAnswered401RefreshesTokenAndRepeats() throws Exception {
        signIn("refresh-user");
        // A token the server rejects with 401, saved over the good one from signIn.
        RefreshTokenCallBack stale = new RefreshTokenCallBack();
        RefreshTokenCallBack.AuthBean auth = new RefreshTokenCallBack.AuthBean();
        auth.setAccess_token("expired-token");
        stale.setAuth(auth);
        TuneInToolUtils.saveTokenInfo(activity, stale);

        FragTuneInIndex index = new FragTuneInIndex();
        index.setFragId(container);
        // After the 401, the page gets a new token and repeats the request, so the list still
        // loads and the stored token changes.
        TuneInFragTabUtils.replaceFrag(activity, container, index, false);
        waitForText("Harbour Jazz");
        assertNotEquals("expired-token", TuneInToolUtils.getAccessToken(activity));
    }

    // --- helpers ---

    private String baseUrl() {
        // Read from the app's string resource, so the tests follow whatever address the pages use.
        return activity.getString(R.string.tunein_base_url);
    }

    /** What the host does under Robolectric: submit the sign-in page, hand its redirect to the page's WebViewClient. */
    private void signIn(String account) throws Exception {
        FragmentTuneInLogin login = new FragmentTuneInLogin();
        login.setFragId(container);
        login.setOnLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(RefreshTokenCallBack refreshTokenCallBack) {
                FragTuneInIndex index = new FragTuneInIndex();
                index.setFragId(container);
                TuneInFragTabUtils.addFrag(activity, container, index, false);
            }

            @Override
            public void loginFail() {
                fail("sign-in failed");
            }
        });
        // The login fragment loads its sign-in page into the WebView; idle lets that load be
        // recorded before it is read.
        TuneInFragTabUtils.addFrag(activity, container, login, false);
        idle();
        WebView webView = login.getView().findViewById(R.id.tunein_login_wv);
        String page = shadowOf(webView).getLastLoadedUrl();

        // A plain GET first checks that the URL serves the sign-in form.
        HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
        assertTrue(new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("name=\"username\""));
        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read here.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("username=" + account + "&password=secret&action=signin").getBytes(StandardCharsets.UTF_8));
        }
        // The server answers an accepted form with a redirect that carries the authorization code.
        assertEquals(302, post.getResponseCode());
        String redirect = post.getHeaderField("Location");

        // A true return means the page's WebViewClient took over the redirect.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        // loginSuccess adds FragTuneInIndex, so its presence marks a finished sign-in.
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FragTuneInIndex));
    }

    /** Asks every list on screen to lay out again, as a row's image does when it finishes loading. */
    private static void relayoutLists(View view) {
        // requestLayout only marks the list; the rows are redone on the next layout() pass that
        // texts() runs.
        if (view instanceof RecyclerView) {
            view.requestLayout();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                relayoutLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Idles first so icon changes posted from the server reply have been applied.
     */
    private int followIcon() {
        idle();
        ImageView icon = activity.findViewById(R.id.program_details_favorite_iv);
        // The resource id the drawable was made from tells the two icons apart.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForText(String text) throws Exception {
        waitUntil(() -> texts().contains(text));
    }

    private void waitUntil(BooleanSupplier condition) throws Exception {
        // The deadline is 15 seconds, measured from the first check.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The failure message lists everything on screen, to show what was there instead.
                fail("timed out; on screen: " + texts());
            }
            // Each round runs posted work on the main looper, then sleeps 20 ms to let replies
            // arrive on other threads.
            idle();
            Thread.sleep(20);
        }
    }

    private void layout() {
        View root = activity.findViewById(container);
        // The container is forced to 480 by 4000, tall enough for long lists to lay out more rows.
        // Three passes instead of one let content whose size changes in a pass be measured again.
        for (int i = 0; i < 3; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 4000);
        }
    }

    /**
     * Texts come out in depth-first view order, from shown views only.
     */
    private List<String> texts() {
        idle();
        layout();
        List<TextView> views = new ArrayList<>();
        collect(activity.findViewById(container), views);
        List<String> texts = new ArrayList<>();
        for (TextView v : views) {
            texts.add(v.getText().toString());
        }
        return texts;
    }

    private TextView find(String text) {
        // Called for its idle and layout, so the views searched are current.
        texts();
        List<TextView> views = new ArrayList<>();
        collect(activity.findViewById(container), views);
        for (TextView v : views) {
            if (v.getText().toString().equals(text)) {
                return v;
            }
        }
        // Fails the test when no shown TextView carries exactly this text; otherwise the first
        // match in view order is returned.
        throw new AssertionError("no " + text);
    }

    /** Clicks the row that holds the text. */
    private void click(String text) {
        View v = find(text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static void collect(View view, List<TextView> out) {
        // isShown is false if the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
