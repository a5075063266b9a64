/*
 * Robolectric tests of Absence_Status's list. One test writes the jido_student table of the
 * xid_menu database before the screen starts and checks row order, labels, icons and the count
 * line. The other checks that the list starts empty and that back closes the screen. Rows are
 * built by calling the adapter's getView with no view to reuse. text() is shared with RefreshTest.
 */
package com.cydelin.kaya_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbsenceListTest {
    /**
     * Reads the text of the TextView with that id in a row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowHighestLevelFirst() {
        // Written before the activity is built, so its first load of the list reads these four
        // rows.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        db.execSQL("create table jido_student(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_dcode TEXT,sugang_code TEXT,sugang_name TEXT,sugang_professor_name TEXT,totsu TEXT,chsu TEXT,ggsu TEXT,ghsu TEXT,misu TEXT,gubun TEXT)");
        String insert = "insert into jido_student(sugang_dcode,sugang_code,sugang_name,sugang_professor_name,totsu,chsu,ggsu,ghsu,misu,gubun) values(?,?,?,?,?,?,?,?,?,?)";
        // The last value is gubun: these four rows carry 0, 4, 2 and 3, and the expected order
        // below is by gubun from highest down (수학 4, 과학 3, 영어 2, 국어 0).
        db.execSQL(insert, new Object[]{"a-1-1-1", "a-1-1-1-01", "국어", "김", "10", "9", "1", "0", "0", "0"});
        db.execSQL(insert, new Object[]{"b-1-1-1", "b-1-1-1-01", "수학", "이", "10", "5", "1", "4", "0", "4"});
        db.execSQL(insert, new Object[]{"c-1-1-1", "c-1-1-1-01", "영어", "박", "10", "7", "1", "2", "0", "2"});
        db.execSQL(insert, new Object[]{"d-1-1-1", "d-1-1-1-01", "과학", "최", "10", "6", "1", "3", "0", "3"});
        db.close();

        Absence_Status screen = Robolectric.buildActivity(Absence_Status.class).setup().get();
        ListView list = screen.findViewById(R.id.mlist);
        ListAdapter adapter = list.getAdapter();
        String[] names = {"수학", "과학", "영어", "국어"};
        // Label per gubun in the same order: 4 위험, 3 경고, 2 주의, and no label at 0.
        String[] labels = {"위험", "경고", "주의", ""};
        assertEquals(4, adapter.getCount());
        for (int i = 0; i < 4; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(names[i], text(row, R.id.nametext));
            assertEquals(labels[i], text(row, R.id.chtext));
            // Every row, level 0 included, gets an icon.
            assertNotNull(((ImageView) row.findViewById(R.id.comimage)).getDrawable());
        }
        // The top row (수학) shows totsu, chsu, ggsu, ghsu and misu, here 10, 5, 1, 4 and 0, each
        // after its Korean label with two spaces between pairs.
        assertEquals("총교시10  출석5  지각1  결석4  미출결0", text(adapter.getView(0, null, list), R.id.subtext1));
    }

    @Test
    public void emptyBeforeAnyRefreshAndBackCloses() {
        // This test writes no rows, and Robolectric gives each test fresh app storage, so nothing
        // from the first test is listed.
        Absence_Status screen = Robolectric.buildActivity(Absence_Status.class).setup().get();
        assertEquals(0, ((ListView) screen.findViewById(R.id.mlist)).getAdapter().getCount());
        screen.findViewById(R.id.backbutton).performClick();
        // Back finishes the screen rather than starting another one.
        assertTrue(screen.isFinishing());
    }
}
