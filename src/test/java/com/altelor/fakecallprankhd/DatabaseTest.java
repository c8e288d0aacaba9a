/*
 * Checks the Database helper's return codes. CreateDB returns 1 and keeps any existing rows,
 * ExeCmd returns the rows affected or -1 on error, GetTableCount gives -1 for a missing table, and
 * GetString gives "" when no row matches.
 */
package com.altelor.fakecallprankhd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    Database db = new Database(RuntimeEnvironment.getApplication());

    @Test
    public void createDbBuildsFakeCallOnceAndKeepsItsRows() {
        // Before CreateDB runs, FAKECALL does not exist, so the count is -1 rather than 0.
        assertEquals(-1, db.GetTableCount("FAKECALL"));
        assertEquals(1, db.CreateDB());
        assertEquals("", db.GetString("select AudioRecordUrl from FAKECALL"));
        assertEquals(1, db.ExeCmd("insert into FAKECALL (FakeId, UserName) values (1, 'Ann')"));

        // A second helper creating the table again still returns 1 and keeps Ann's row, so
        // CreateDB can run on every start.
        assertEquals(1, new Database(RuntimeEnvironment.getApplication()).CreateDB());
        assertEquals(1, db.GetTableCount("FAKECALL"));
        assertEquals("Ann", db.GetString("select UserName from FAKECALL where FakeId = 1"));
    }

    @Test
    public void queriesReportRowCountsAndErrors() {
        db.CreateDB();
        assertEquals(1, db.ExeCmd("insert into FAKECALL (FakeId, UserName) values (1, 'Ann')"));
        assertEquals(1, db.ExeCmd("insert into FAKECALL (FakeId, UserName) values (2, 'Bob')"));
        // The update touches both rows, so 2 comes back.
        assertEquals(2, db.ExeCmd("update FAKECALL set Vibrate = 1"));
        assertEquals(-1, db.ExeCmd("update NOTABLE set Vibrate = 1"));
        assertEquals(-1, db.GetTableCount("NOTABLE"));
        assertEquals("", db.GetString("select UserName from FAKECALL where FakeId = 3"));
        // A single aggregate value comes back as text.
        assertEquals("2", db.GetString("select max(FakeId) from FAKECALL"));
    }
}
