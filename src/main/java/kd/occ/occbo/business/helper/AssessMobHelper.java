/*
 * Static helpers for a mobile assessment view. One loads an assessment target by id and formats
 * its name into a localized label. Five map a slot index from 0 to 2 onto fixed control keys, and
 * one turns a period code into an ordinal. The rest compute the start and end instants of months,
 * quarters and years, or look up the id of the CNY currency. The quarter methods pick the
 * quarter's first or last month and pass it to the matching month method, so both share the
 * zero-based month scale. No state is kept between calls.
 */
package kd.occ.occbo.business.helper;

import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AssessMobHelper {
    /**
     * Returns null when no target matches the id or its name is null. Otherwise the name is
     * substituted into the localized pattern loaded under key AssessMobHelper_1.
     */
    public static String getAssessTargetCNDispalyName(Long id) {

        String name = null;
        QFilter qFilter = new QFilter("id", "=", id);
        // Only id and name are fetched, which is all the formatting needs.
        DynamicObject assessTarget = BusinessDataServiceHelper.loadSingle("ocdbd_assesstarget", "id,name", new QFilter[]{qFilter});
        if (assessTarget != null && assessTarget.getString("name") != null) {
            name = String.format(ResManager.loadKDString("%s订货完成率", "AssessMobHelper_1", "occ-occbo-business", new Object[0]), assessTarget.getString("name"));
        }
        return name;
    }

    /**
     * Maps slot index 0, 1 or 2 to a label control key. Any other index yields null, and a null
     * key throws NullPointerException when the switch unboxes it. The sibling methods use the same
     * index scheme, so slot 1 pairs labelap10 here with labelap12, progressbarap1, flexpanelap12
     * and labelap9.
     */
    public static String getPanelTargetSign(Integer key) {

        String name = null;

        switch (key) {

            case 0: {
                name = "labelap4";
                break;
            }
            case 1: {
                name = "labelap10";
                break;
            }
            case 2: {
                name = "labelap41";
                break;
            }
        }

        return name;
    }

    /**
     * Same index rules as getPanelTargetSign, returning the finish label key for the slot.
     */
    public static String getPanelFinishSign(Integer key) {
        String name = null;

        switch (key) {

            case 0: {
                name = "labelap6";
                break;
            }
            case 1: {
                name = "labelap12";
                break;
            }
            case 2: {
                name = "labelap61";
                break;
            }
        }

        return name;
    }

    /**
     * Same index rules, returning the progress bar key for the slot.
     */
    public static String getProgressBarSign(Integer key) {
        String name = null;

        switch (key) {

            case 0: {
                name = "progressbarap";
                break;
            }
            case 1: {
                name = "progressbarap1";
                break;
            }
            case 2: {
                name = "progressbarap2";
                break;
            }
        }

        return name;
    }

    /**
     * Same index rules, returning the panel key for the slot.
     */
    public static String getPanelSign(Integer key) {

        String name = null;

        switch (key) {

            case 0: {
                name = "flexpanelap11";
                break;
            }
            case 1: {
                name = "flexpanelap12";
                break;
            }
            case 2: {
                name = "flexpanelap111";
                break;
            }
        }

        return name;

    }

    /**
     * Same index rules, returning the remaining label key for the slot.
     */
    public static String getCNSign(Integer key) {

        String name = null;

        switch (key) {

            case 0: {
                name = "labelap8";
                break;
            }
            case 1: {
                name = "labelap9";
                break;
            }
            case 2: {
                name = "labelap81";
                break;
            }
        }

        return name;

    }

    /**
     * Converts a period code into its position within the year. Codes starting with s give 1 to 4,
     * codes starting with m give 1 to 12, and y gives 1, so y, sone and mone all share sequence 1.
     * A null or unrecognised code returns 0, e.g. "mthree" gives 3 while "q1" gives 0.
     */
    public static Integer getGoalSeq(String period) {

        Integer sequence = 0;
        if (period != null) {

            switch (period) {

                case "y":
                    sequence = 1;
                    break;
                case "sone":
                    sequence = 1;
                    break;
                case "stwo":
                    sequence = 2;
                    break;
                case "sthree":
                    sequence = 3;
                    break;
                case "sfour":
                    sequence = 4;
                    break;

                case "mone":
                    sequence = 1;
                    break;
                case "mtwo":
                    sequence = 2;
                    break;
                case "mthree":
                    sequence = 3;
                    break;
                case "mfour":
                    sequence = 4;
                    break;
                case "mfive":
                    sequence = 5;
                    break;
                case "msix":
                    sequence = 6;
                    break;
                case "mseven":
                    sequence = 7;
                    break;
                case "meight":
                    sequence = 8;
                    break;
                case "mnine":
                    sequence = 9;
                    break;
                case "mten":
                    sequence = 10;
                    break;
                case "meleven":
                    sequence = 11;
                    break;
                case "mtwelve":
                    sequence = 12;
                    break;

            }

        }

        return sequence;
    }


    /**
     * Returns midnight with zero milliseconds on the first day of the month, in the default time
     * zone. Calendar is lenient by default, so month 12 becomes January of the following year.
     */
    public static Date getFirstDayOfMonth(Integer year, Integer month) {

        Calendar calendar = Calendar.getInstance();

        if (year == null) {
            year = calendar.get(Calendar.YEAR);          //当前年
        }
        if (month == null) {
            month = calendar.get(Calendar.MONTH);      //当前月
        }
        // Month is zero-based as in Calendar.MONTH (0 = January), and a null month falls back to
        // the current month on the same scale.
        calendar.set(year, month, 1, 0, 0, 0);  //日期为第一天
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }


    public static Date getLastDayOfQuarter(String passyear, String passquarter) {

        // Both strings must be decimal integers, otherwise parseInt throws NumberFormatException.
        int year = Integer.parseInt(passyear);
        int quarter = Integer.parseInt(passquarter);
        Calendar calendar = Calendar.getInstance();

        int month = 0;

        if (quarter == 1) {
            month = Calendar.MARCH;
        } else if (quarter == 2) {
            month = Calendar.JUNE;
        } else if (quarter == 3) {
            month = Calendar.SEPTEMBER;
        } else if (quarter == 4) {
            month = Calendar.DECEMBER;
        } else {
            // A quarter outside 1 to 4 falls back to the current month, so the result is the end
            // of that month in the given year.
            month = calendar.get(Calendar.MONTH);      //默认到当前月
        }

        // For example, quarter 2 selects Calendar.JUNE, giving 30 June 23:59:59 of that year.
        return getLastDayOfMonth(year, month);


    }


    /**
     * Returns 23:59:59.000 on the last day of the given zero-based month, with null arguments
     * defaulting to the current year and month.
     */
    public static Date getLastDayOfMonth(Integer year, Integer month) {

        Calendar calendar = Calendar.getInstance();

        if (year == null) {
            year = calendar.get(Calendar.YEAR);          //当前年
        }
        if (month == null) {
            month = calendar.get(Calendar.MONTH);      //当前月
        }
        calendar.set(year, month, 1, 23, 59, 59);  //日期为第一天
        calendar.set(Calendar.MILLISECOND, 0);
        // Rolling keeps the month fixed, so stepping back from day 1 wraps to that month's last
        // day, e.g. year 2024, month 1 gives 29 February 23:59:59.
        calendar.roll(Calendar.DATE, -1);       //日期回滚一天，也就是最后一天
        return calendar.getTime();
    }


    /**
     * clear() resets every field, so setting only the year yields 1 January 00:00:00.000 of that
     * year in the default time zone.
     */
    public static Date getYearFirst(String year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        int targetYear = Integer.parseInt(year);
        calendar.set(Calendar.YEAR, targetYear);
        return calendar.getTime();
    }

    public static Date getYearLast(String year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        int targetYear = Integer.parseInt(year);
        calendar.set(Calendar.YEAR, targetYear);
        // Rolling the day of year back from day 1 wraps within the same year to its last day, day
        // 365 or 366, so 2024 gives 31 December. Milliseconds stay 0 from clear().
        calendar.roll(Calendar.DAY_OF_YEAR, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    /**
     * Queries bd_currency by number CNY, fetching only the id, and returns that id as a Long.
     */
    public static Long getCNYId() {

        QFilter qFilter = new QFilter("number", "=", "CNY");
        DynamicObject currency = BusinessDataServiceHelper.loadSingle("bd_currency", "id", qFilter.toArray());
        return currency.getLong("id");

    }

    public static Date getFirstDayOfQuarter(String passyear, String passquarter) {

        // Same parsing rules as getLastDayOfQuarter.
        int year = Integer.parseInt(passyear);
        int quarter = Integer.parseInt(passquarter);
        Calendar calendar = Calendar.getInstance();

        int month = 0;

        if (quarter == 1) {
            month = Calendar.JANUARY;
        } else if (quarter == 2) {
            month = Calendar.APRIL;
        } else if (quarter == 3) {
            month = Calendar.JULY;
        } else if (quarter == 4) {
            month = Calendar.OCTOBER;
        } else {
            // An out-of-range quarter again falls back to the current month.
            month = calendar.get(Calendar.MONTH);      //默认到当前月
        }

        // For example, quarter 3 selects Calendar.JULY, giving 1 July 00:00:00.000 of that year.
        return getFirstDayOfMonth(year, month);

    }
}
