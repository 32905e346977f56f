/*
 * Runs KpiStatisticsTask over the kpi-data.json fixture and checks what it writes. It expects one
 * head row per goal in occbo_kpistatistmiddle and detail rows in occbo_kpistatistdata, each keyed
 * by goal, subject, kpi and range type. The checks cover each row's query window, completed amount
 * and completion rate. A further test reruns one goal through KpiStatisticsHelper and checks that
 * only that goal's rows are replaced.
 */
package kd.occ.occbo.business.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.occ.occbo.business.helper.KpiStatisticsHelper;

class KpiStatisticsTaskTest {

    @BeforeEach
    void fillStore() {
        Store.fill(new InputStreamReader(getClass().getResourceAsStream("/kpi-data.json"), StandardCharsets.UTF_8));
    }

    private static void runTask() {
        // The task gets an empty context and parameter map, so all its input comes from the store.
        new KpiStatisticsTask().execute(new RequestContext(), new HashMap<>());
    }

    @Test
    void taskWritesHeadRowPerGoalAndRowPerEntry() {
        runTask();

        // Two goals in the fixture give two head rows; together they hold eight detail rows.
        assertEquals(2, Store.table("occbo_kpistatistmiddle").size());
        DynamicObject head = Store.find("occbo_kpistatistmiddle", new QFilter("kpiid", "=", 100).toArray()).get(0);
        assertEquals("G100", head.getString("number"));
        assertEquals(2, head.getDynamicObjectCollection("kpitarget").size());
        assertEquals(8, Store.table("occbo_kpistatistdata").size());
        // Range type A is the whole-year window of the goal.
        DynamicObject year = entry(100, 201, 10, "A");
        assertEquals("2026-01-01", day(year.getDate("querybegintime")));
        assertEquals("2026-12-31", day(year.getDate("queryendtime")));
        assertAmount("175", year.getBigDecimal("complete"));
    }

    @Test
    void secondRunOfOneGoalReplacesOnlyItsRowsWithoutDuplicates() {
        runTask();
        // Primary keys are recorded before the rerun, because Store.save gives each newly inserted
        // row the next free id.
        Object otherGoalRow = entry(100, 201, 10, "A").getPkValue();
        Object ownRow = entry(200, 202, 10, "C").getPkValue();

        new KpiStatisticsHelper().statisticsKpiData(200L);

        // Goal 100's row keeps its key, so a rerun of goal 200 leaves other goals' rows untouched.
        assertEquals(otherGoalRow, entry(100, 201, 10, "A").getPkValue());
        // Goal 200's row has a new key: its old rows were removed and written again.
        assertNotEquals(ownRow, entry(200, 202, 10, "C").getPkValue());
        assertEquals(2, Store.table("occbo_kpistatistmiddle").size());
        // Unchanged counts show the rerun added no duplicate head or detail rows.
        assertEquals(8, Store.table("occbo_kpistatistdata").size());
    }

    @Test
    void quarterAndMonthWindowsComeFromThePeriodRows() {
        runTask();
        // Range type B is a quarter window and C a month window, both read from the goal's period
        // rows.
        DynamicObject quarter = entry(100, 201, 10, "B");
        assertEquals("2026-04-01", day(quarter.getDate("querybegintime")));
        assertEquals("2026-06-30", day(quarter.getDate("queryendtime")));
        DynamicObject month = entry(100, 201, 10, "C");
        assertEquals("2026-03-01", day(month.getDate("querybegintime")));
        assertEquals("2026-03-31", day(month.getDate("queryendtime")));
    }

    @Test
    void completionCountsTheBillsInTheWindow() {
        runTask();
        DynamicObject month = entry(100, 201, 10, "C");
        assertAmount("75.00", month.getBigDecimal("complete"));
        // assertEquals on BigDecimal also compares scale, so the rate must come back with exactly
        // two decimals, while assertAmount ignores scale.
        assertEquals(new BigDecimal("37.50"), month.getBigDecimal("completerate"));
        assertAmount("100", entry(100, 201, 10, "B").getBigDecimal("complete"));
        // a bill at 15:30 on the window's last day counts; whole-number totals keep their decimals
        DynamicObject lastDay = entry(200, 202, 10, "C");
        assertAmount("70", lastDay.getBigDecimal("complete"));
        // A whole-number rate is still returned at scale 2, as 70.00.
        assertEquals(new BigDecimal("70.00"), lastDay.getBigDecimal("completerate"));
        // item range: only the entries of item 301
        assertAmount("150", entry(100, 201, 20, "A").getBigDecimal("complete"));
    }

    @Test
    void linkBillSubjectsCountTheHeadField() {
        runTask();
        // customers 201 and 202 of salesman 701's enabled link rows: 80.00 + 30 + 100 + 40
        assertAmount("250", entry(100, 701, 30, "A").getBigDecimal("complete"));
    }

    @Test
    void zeroTotalOrZeroGoalLeavesFieldsUnset() {
        runTask();
        DynamicObject noBills = entry(100, 203, 10, "A");
        // No matching bills leave both fields absent (null), not zero.
        assertNull(noBills.get("complete"));
        assertNull(noBills.get("completerate"));
        DynamicObject noGoal = entry(100, 202, 10, "A");
        assertAmount("70", noGoal.getBigDecimal("complete"));
        // The total is still written, but with no goal amount the rate stays unset.
        assertNull(noGoal.get("completerate"));
    }

    private static DynamicObject entry(long goal, long subject, long kpi, String rangetype) {
        // Requires exactly one matching detail row, so a duplicate written by the task fails here.
        List<DynamicObject> rows = Store.find("occbo_kpistatistdata", new QFilter("kpigoals", "=", goal)
                .and("subject", "=", subject).and("kpi", "=", kpi).and("rangetype", "=", rangetype).toArray());
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        // compareTo ignores scale, so 75 matches 75.00. A null actual makes compareTo throw
        // instead of failing the assertion with a message.
        assertEquals(0, new BigDecimal(expected).compareTo(actual), expected + " <> " + actual);
    }
}
