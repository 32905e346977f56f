/*
 * Tests AssessMobHelper against the kpi-data.json fixture: the lookup of a target's display name,
 * the fixed control keys of the three mobile panel slots, the mapping of period codes to a goal
 * sequence, the start and end times of months, quarters and years, and the id of the CNY currency.
 */
package kd.occ.occbo.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Store;

class AssessMobHelperTest {

    @BeforeEach
    void fillStore() {
        // Store.fill empties the store before loading, so rows written by one test never reach the
        // next.
        Store.fill(new InputStreamReader(getClass().getResourceAsStream("/kpi-data.json"), StandardCharsets.UTF_8));
    }

    @Test
    void assessTargetDisplayName() {
        assertEquals("Order订货完成率", AssessMobHelper.getAssessTargetCNDispalyName(10L));
        // An id with no matching target gives null rather than an exception.
        assertNull(AssessMobHelper.getAssessTargetCNDispalyName(99L));
    }

    @Test
    void controlKeysOfSlotsZeroToTwo() {
        // Slot 3 gives null, so only slots 0 to 2 have controls. The keys follow no single pattern
        // (labelap4, labelap10, labelap41), so each slot's key is fixed, not computed.
        assertEquals(Arrays.asList("labelap4", "labelap10", "labelap41", null), slots(AssessMobHelper::getPanelTargetSign));
        assertEquals(Arrays.asList("labelap6", "labelap12", "labelap61", null), slots(AssessMobHelper::getPanelFinishSign));
        assertEquals(Arrays.asList("progressbarap", "progressbarap1", "progressbarap2", null), slots(AssessMobHelper::getProgressBarSign));
        assertEquals(Arrays.asList("flexpanelap11", "flexpanelap12", "flexpanelap111", null), slots(AssessMobHelper::getPanelSign));
        assertEquals(Arrays.asList("labelap8", "labelap9", "labelap81", null), slots(AssessMobHelper::getCNSign));
    }

    @Test
    void goalSequenceOfPeriodCodes() {
        assertEquals(1, AssessMobHelper.getGoalSeq("y"));
        assertEquals(3, AssessMobHelper.getGoalSeq("sthree"));
        assertEquals(12, AssessMobHelper.getGoalSeq("mtwelve"));
        // A code outside the known set and a null code both give 0, not an exception.
        assertEquals(0, AssessMobHelper.getGoalSeq("week"));
        assertEquals(0, AssessMobHelper.getGoalSeq(null));
    }

    @Test
    void periodBoundaries() {
        // The month argument is zero-based: 0 is January. Start times fall at midnight and end
        // times at 23:59:59 with zero milliseconds.
        assertEquals("2026-01-01 00:00:00.000", time(AssessMobHelper.getFirstDayOfMonth(2026, 0)));
        assertEquals("2026-01-31 23:59:59.000", time(AssessMobHelper.getLastDayOfMonth(2026, 0)));
        // For the leap year 2024, month 1 ends on the 29th.
        assertEquals("2024-02-29 23:59:59.000", time(AssessMobHelper.getLastDayOfMonth(2024, 1)));
        // Quarter and year come in as strings; quarter "2" spans April 1 to June 30.
        assertEquals("2026-04-01 00:00:00.000", time(AssessMobHelper.getFirstDayOfQuarter("2026", "2")));
        assertEquals("2026-06-30 23:59:59.000", time(AssessMobHelper.getLastDayOfQuarter("2026", "2")));
        assertEquals("2026-01-01 00:00:00.000", time(AssessMobHelper.getYearFirst("2026")));
        assertEquals("2026-12-31 23:59:59.000", time(AssessMobHelper.getYearLast("2026")));
    }

    @Test
    void cnyCurrencyId() {
        // Expects the fixture's CNY currency row to carry id 2.
        assertEquals(2L, AssessMobHelper.getCNYId());
    }

    private static List<String> slots(Function<Integer, String> sign) {
        // Runs slots 0 to 3 through one key function, so a single assert covers a control family
        // and its out-of-range slot.
        return Stream.of(0, 1, 2, 3).map(sign).collect(Collectors.toList());
    }

    private static String time(Date date) {
        // Milliseconds are printed so the tests can see that end times stop at .000, not .999.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
    }
}
