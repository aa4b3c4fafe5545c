/*
 * Covers the paged message list for both types, activities (1) and notices (2), against a local
 * gateway. open builds the list from a type extra and waits for the first page request. Answers
 * are queued in the order the list will ask for them, and the tests poll the adapter and view
 * holders while the looper runs. Paging, the empty and error states, retry, and opening a row in
 * the web shell are each checked.
 */
package com.mileno.myzf.business.main.activity;

import static com.mileno.myzf.business.TestSupport.click;
import static com.mileno.myzf.business.TestSupport.lastLoaded;
import static com.mileno.myzf.business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fingdo.statelayout.StateLayout;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.TestSupport;
import com.mileno.myzf.business.webview.WebViewActivity;
import com.mileno.myzf.business.widget.DesktopWidgetsPop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {

    private MockWebServer server;
    private ActivityController<MsgListActivity> controller;
    private MsgListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startGateway();
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        server.shutdown();
    }

    /**
     * Builds a success body of count records titled t<from> up to t<from+count-1>, each linking to
     * a path ending in its index. For example, page(21, 3) gives t21, t22 and t23, and a count of
     * 0 gives an empty records array.
     */
    private static String page(int from, int count) {
        StringBuilder records = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            records.append(i == from ? "" : ",").append("{\"title\":\"t").append(i)
                    .append("\",\"content\":\"c\",\"createtime\":\"2026-12-01\",\"linkurl\":\"https://shop.example/m/").append(i).append("\"}");
        }
        return "{\"code\":1000,\"msg\":\"ok\",\"data\":{\"records\":[" + records + "]}}";
    }

    /** Opens the list of the given type, which asks the server for its first page. */
    private void open(int type) throws Exception {
        Intent intent = new Intent().putExtra("type", type);
        controller = Robolectric.buildActivity(MsgListActivity.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.rv_msg_list);
        waitFor(() -> server.getRequestCount() == 1);
    }

    private String rowTitle(int position) {
        // Throws unless the row at that position is bound, so callers wait or idle first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_msg_title)).getText().toString();
    }

    @Test
    public void aFullFirstPageLoadsTheNextWhenScrolledToTheEnd() throws Exception {
        server.enqueue(new MockResponse().setBody(page(1, 20)));
        // A non-1000 code queued between the two pages makes the second page fail once.
        server.enqueue(new MockResponse().setBody("{\"code\":1002,\"msg\":\"忙\"}"));
        server.enqueue(new MockResponse().setBody(page(21, 3)));
        open(1);

        // Slashes are collapsed because the gateway URL ends in one and the API path may start
        // with another.
        assertEquals("/api/messagecenter/search", server.takeRequest(5, TimeUnit.SECONDS).getPath().replace("//", "/"));
        // There are 21 items: the 20 records plus the footer row that loads more.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("活动", ((TextView) activity.findViewById(R.id.tv_title_bar_name)).getText().toString());
        assertEquals("t1", rowTitle(0));

        list.scrollToPosition(20);
        waitFor(() -> server.getRequestCount() == 2);
        // offset is the page number, 2 here, not a record count.
        assertEquals("apptype=2&limit=20&offset=2&token=&type=1", server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        // The footer's view is itself a TextView, which shows the retry prompt after the failed
        // page.
        waitFor(() -> "加载失败，点击重试".equals(((TextView) list.findViewHolderForAdapterPosition(20).itemView).getText().toString()));
        list.findViewHolderForAdapterPosition(20).itemView.performClick();
        waitFor(() -> server.getRequestCount() == 3);
        // The retry repeats the same body because the failed page did not advance the offset.
        assertEquals("apptype=2&limit=20&offset=2&token=&type=1", server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        // There are 24 items: 23 records plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 24);
        list.scrollToPosition(22);
        // Idling binds the scrolled rows; position 22 holds record 23.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t23", rowTitle(22));
    }

    @Test
    public void anEmptyPageShowsTheEmptyText() throws Exception {
        server.enqueue(new MockResponse().setBody(page(1, 0)));
        open(2);

        // An empty page binds a single row at position 0 carrying the empty text for notices.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("通知", ((TextView) activity.findViewById(R.id.tv_title_bar_name)).getText().toString());
        assertEquals("暂无通知", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_empty_view)).getText().toString());
    }

    @Test
    public void aFailureShowsTheErrorViewAndTappingItRetries() throws Exception {
        // A non-JSON body fails to parse, which switches the state layout to its error view.
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        server.enqueue(new MockResponse().setBody(page(1, 2)));
        open(1);
        StateLayout state = activity.findViewById(R.id.state_layout);
        // Child 0 of the state layout is the error view here.
        View errorView = state.getChildAt(0);

        waitFor(() -> errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        errorView.performClick();

        waitFor(() -> server.getRequestCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("t2", rowTitle(1));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void tappingAnActivityOpensItsLinkInTheWebShell() throws Exception {
        server.enqueue(new MockResponse().setBody(page(1, 2)));
        open(1);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());

        // Building the shell from the intent the row started proves that the second record's link
        // reaches the page.
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, opened).setup();
        assertEquals("https://shop.example/m/2", lastLoaded(TestSupport.page(web.get())));
        web.destroy();
    }

    @Test
    public void theDesktopWidgetsOpenActivitiesAndNotices() throws Exception {
        server.enqueue(new MockResponse().setBody(page(1, 0)));
        open(1);
        DesktopWidgetsPop pop = new DesktopWidgetsPop(activity);

        click(pop.getContentView().findViewById(R.id.tv_active));
        // Both entries open the message list: the activity entry passes type 1 and the notice
        // entry type 2, and neither leaves the popup showing.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
        click(pop.getContentView().findViewById(R.id.tv_notice));
        Intent notices = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsgListActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals(2, notices.getIntExtra("type", 0));
        assertTrue(!pop.isShowing());
    }
}
