/*
 * Robolectric tests that start the app the way the launcher does, through Launch, then check the
 * home screen. They cover the title, the book grid of each tab, and switching tabs by tap and by
 * swipe. They also check that the last tab is kept in "BiblePreferences" and that tapping a book
 * saves it and opens ChapterActivity. The counts follow the books provider: 66 for all books, 39
 * for the enegociHcenm tab and 27 for the wmalfeiConcil tab.
 */
package biblia.almeida.revista.e.corrigida;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import biblia.almeida.revista.e.corrigida.activities.ChapterActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Asks the adapter for a fresh cell at the position and reads its text, so it also works for
     * cells the grid has not laid out.
     */
    private static String book(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }

    @Test
    public void launcherOpensHomeWithTitleAndAllBooks() throws Exception {
        HomeActivity home = Launch.home().get();
        // The title lives in the action bar's custom view rather than in the activity's content.
        TextView title = home.getSupportActionBar().getCustomView().findViewById(R.id.lquerenDomin);
        assertEquals("Bíblia Almeida RC", title.getText().toString());
        GridView grid = Launch.books(home);
        assertEquals(66, grid.getCount());
        assertEquals("Gênesis", book(grid, 0));
        assertEquals("Apocalipse", book(grid, 65));
    }

    @Test
    public void tabTapReloadsGridAndComesBackOnNextStart() throws Exception {
        HomeActivity home = Launch.home().get();
        // After the click, Launch.books waits for the reloaded grid; "lastTab" then holds the
        // clicked view's id name.
        home.findViewById(R.id.wmalfeiConcil).performClick();
        GridView grid = Launch.books(home);
        assertEquals(27, grid.getCount());
        assertEquals("Mateus", book(grid, 0));
        assertEquals("wmalfeiConcil", Launch.prefs().getString("lastTab", null));

        home.findViewById(R.id.enegociHcenm).performClick();
        assertEquals(39, Launch.books(home).getCount());
        // A second home started from the launcher again shows 39 books, so the last tab is
        // restored from preferences.
        assertEquals(39, Launch.books(Launch.home().get()).getCount());
    }

    /**
     * Sends down, move and up events 40 ms apart along y 50; the short span gives the detector a
     * high enough velocity to see a fling. One second of looper time then lets the tab change and
     * the grid reload.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeMovesToNextAndPreviousTab() throws Exception {
        HomeActivity home = Launch.home().get();
        GridView grid = Launch.books(home);
        // Right to left, dx -280, means next: from all books to the 39-book tab.
        swipe(grid, 300, 20);
        assertEquals(39, Launch.books(home).getCount());
        assertEquals("enegociHcenm", Launch.prefs().getString("lastTab", null));
        swipe(grid, 20, 300);
        assertEquals(66, Launch.books(home).getCount());
        // A further left-to-right swipe from the all-books tab lands on the 27-book tab, so moving
        // to the previous tab wraps around.
        swipe(grid, 20, 300);
        assertEquals(27, Launch.books(home).getCount());
    }

    @Test
    public void bookTapSavesItAndOpensItsChapters() throws Exception {
        HomeActivity home = Launch.home().get();
        GridView grid = Launch.books(home);
        // The second laid-out cell is Êxodo, whose "_id" is 2.
        View cell = grid.getChildAt(1);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the cell centre 50 ms apart count as a tap, which the grid turns
        // into an item click once the looper runs.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, Launch.prefs().getInt("lastBook", 0));

        // The intent the home started is opened with Launch.screen to read ChapterActivity's text.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("Book", 0));
        assertEquals("Êxodo", next.getStringExtra("BookName"));
        assertEquals("Êxodo (livro 2)", Launch.screen(next));
    }
}
