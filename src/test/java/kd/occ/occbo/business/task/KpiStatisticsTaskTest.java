package kd.occ.occbo.business.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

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

class KpiStatisticsTaskTest {

    @BeforeEach
    void fillStore() {
        Store.fill(new InputStreamReader(getClass().getResourceAsStream("/kpi-data.json"), StandardCharsets.UTF_8));
    }

    @Test
    void taskWritesHeadRowPerGoalAndRowPerEntry() {
        new KpiStatisticsTask().execute(new RequestContext(), new HashMap<>());

        assertEquals(2, Store.table("occbo_kpistatistmiddle").size());
        DynamicObject head = Store.find("occbo_kpistatistmiddle", new QFilter("kpiid", "=", 100).toArray()).get(0);
        assertEquals("G100", head.getString("number"));
        assertEquals(2, head.getDynamicObjectCollection("kpitarget").size());
        assertEquals(8, Store.table("occbo_kpistatistdata").size());
        DynamicObject year = entry(100, 201, 10, "A");
        assertEquals("2026-01-01", day(year.getDate("querybegintime")));
        assertEquals("2026-12-31", day(year.getDate("queryendtime")));
        assertAmount("175", year.getBigDecimal("complete"));
    }

    private static DynamicObject entry(long goal, long subject, long kpi, String rangetype) {
        List<DynamicObject> rows = Store.find("occbo_kpistatistdata", new QFilter("kpigoals", "=", goal)
                .and("subject", "=", subject).and("kpi", "=", kpi).and("rangetype", "=", rangetype).toArray());
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual), expected + " <> " + actual);
    }
}
