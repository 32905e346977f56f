/*
 * Rebuilds KPI statistics from performance goal bills in submitted or audited status.
 * statisticsKpiData loads the goals and turns each one into a new occbo_kpistatistmiddle header.
 * Each goal-data row becomes an occbo_kpistatistdata detail with a query window taken from the
 * goal's assessment period. Each detail's completed amount is summed from the bill entity
 * configured on its ocdbd_assesstarget. Old headers and details for the same goals are deleted and
 * the new ones saved in one new transaction, so the deletes, which need the goal ids, run only
 * after every record has been built in memory.
 */
package kd.occ.occbo.business.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocbase.common.enums.occbo.KpiGoalEnum;
import kd.occ.ocbase.common.util.DynamicObjectUtils;
import kd.occ.ocbase.common.util.StringUtils;
import kd.occ.ocdbd.business.helper.itemrange.AssessTargetHelper;

/**
 * @description 定时任务调度计算KPI明细信息
 */
public class KpiStatisticsHelper {

    private static final Log log = LogFactory.getLog(KpiStatisticsHelper.class);

    /**
     * Fields loaded for each goal; the kpigoalsdata.* fields are the per-row values that
     * setOccboGoalsMiddle copies into each detail.
     */
    private static String selectFields = "billno,billstatus,name,assesssubject,assessperiod,mulrangetype,kpiitems," +
            "kpigoalsdata.subjectid,kpigoalsdata.kpiid,kpigoalsdata.rangetype,kpigoalsdata.goalseq,kpigoalsdata.goal";

    /**
     * 考核期间开始时间
     */
    private static final String F_STARTTIME = "starttime";

    /**
     * 考核期间结束时间
     */
    private static final String F_ENDTIME = "endtime";

    /**
     * 考核期间开始时间
     */
    private static final String F_BEGINDATE = "begindate";

    /**
     * 考核期间结束时间
     */
    private static final String F_ENDDATE = "enddate";

    /**
     * An id greater than zero limits the run to that one goal; zero or a negative id processes
     * every goal in submitted or audited status. The id must not be null, because compareTo is
     * called on it.
     */
    public void statisticsKpiData(Long id){
        log.info("定时任务生成绩效考核中间表开始...");
        // 1、获取需要计算的kpi绩效目标
        DynamicObject[] kpiGoalList = queryKpiGoalsData(id);
        // 2、对绩效数据进行处理
        Map<String, Object> mapData = getkpiGoalEntryData(kpiGoalList);
        // The map keys "kpiData" and "kpiGoalEntry" must match the names getkpiGoalEntryData
        // stores under.
        List<DynamicObject> saveData = (List<DynamicObject>)mapData.get("kpiData");
        // 3、判断是否存在历史数据
        List<Long> deletedIds = queryKpiStatistMiddleExistIds(saveData);
        // 4、绩效id
        List<Long> kpiGoalIds = saveData.stream().map(s->s.getLong("kpiid")).collect(Collectors.toList());
        // 5、子表绩效数据
        Map<Long, DynamicObjectCollection> kpiGoalEntrys = (Map<Long, DynamicObjectCollection>)mapData.get("kpiGoalEntry");
        // 6、子表数据
        List<DynamicObject> goalsMiddleEntList = setKpiGoalEntryData(kpiGoalEntrys, kpiGoalIds, kpiGoalList);
        // Deletes and saves share a separate transaction. If any step throws, the exception is
        // logged and the transaction is marked for rollback, so the previous statistics stay in
        // place rather than being half replaced.
        try(TXHandle txHandle = TX.requiresNew()){
            try{
                // 7、存在数据先删除
                deleteOldData(deletedIds, kpiGoalIds);
                // 8、批量保存kpi指标数据中间表
                SaveServiceHelper.save(saveData.toArray(new DynamicObject[0]));
                // 9、批量保存kpi指标数据中间表明细
                SaveServiceHelper.save(goalsMiddleEntList.toArray(new DynamicObject[0]));
            }catch (Exception ex){
                log.error("定时任务生成绩效考核中间表失败...", ex);
                txHandle.markRollback();
            }
        }
        log.error("定时任务生成绩效考核中间表结束...");
    }

    /**
     * @description 查询过去执行过的数据id
     * @param saveData
     * @return
     */
    private List<Long> queryKpiStatistMiddleExistIds(List<DynamicObject> saveData){
        // Starts empty and stays empty when no earlier header exists for these goals.
        List<Long> deletedIds = new ArrayList<>(saveData.size());
        List<Long> ids = saveData.stream().map(s->s.getLong("kpiid")).collect(Collectors.toList());
        QFilter qfilter = new QFilter("kpiid", "in", ids);
        DynamicObject[] kpiMiddleHeadObjs = BusinessDataServiceHelper.load("occbo_kpistatistmiddle","id", qfilter.toArray());
        if(kpiMiddleHeadObjs != null && kpiMiddleHeadObjs.length > 0){
            deletedIds = Arrays.stream(kpiMiddleHeadObjs).map(s -> s.getLong("id")).collect(Collectors.toList());
        }
        return deletedIds;
    }

    /**
     * Headers are removed by their own ids. Details are removed by goal id through their kpigoals
     * field, so a goal's details go even if it had no earlier header.
     */
    private void deleteOldData(List<Long> ids, List<Long> entryids){
        QFilter delMidfilter = new QFilter("id", "in", ids);
        QFilter delMidEntfilter = new QFilter("kpigoals", "in", entryids);
        DeleteServiceHelper.delete("occbo_kpistatistmiddle", delMidfilter.toArray());
        DeleteServiceHelper.delete("occbo_kpistatistdata", delMidEntfilter.toArray());
    }

    /**
     * @description 绩效目标数据
     * @param id
     * @return
     */
    private DynamicObject[] queryKpiGoalsData(Long id){
        // Submitted or audited status is required; a positive id adds a match on that single goal.
        QFilter qfilter = new QFilter("billstatus", "=", KpiGoalEnum.SUBMIT.getValue());
        qfilter.or(new QFilter("billstatus", "=", KpiGoalEnum.AUDIT.getValue()));
        if(id.compareTo(Long.valueOf(0)) > 0) {
            qfilter.and(new QFilter("id","=",id));
        }
        return BusinessDataServiceHelper.load("occbo_kpigoals", selectFields, qfilter.toArray());
    }

    /**
     * @description 子表绩效目标数据
     * @param kpiGoalList
     * @return
     */
    private Map<String, Object> getkpiGoalEntryData(DynamicObject[] kpiGoalList){
        // Returns two values in one map: the unsaved headers in goal order, and each goal's
        // kpigoalsdata rows keyed by goal id.
        Map<String, Object> map = new HashMap<>(2);
        Map<Long, DynamicObjectCollection> kpiGoals = new HashMap<>(4);
        List<DynamicObject> saveData = new ArrayList<>(4);
        for(DynamicObject kpiGoal : kpiGoalList){
            saveData.add(setKpistatistmiddle(kpiGoal));
            kpiGoals.put(kpiGoal.getLong("id"), getkpiGoalEntry(kpiGoal));
        }
        map.put("kpiData", saveData);
        map.put("kpiGoalEntry", kpiGoals);
        return map;
    }

    /**
     * @description 绩效目标数据新增数据
     * @param kpiGoal
     * @return
     */
    private DynamicObject setKpistatistmiddle(DynamicObject kpiGoal){
        // The header copies the goal's number, name, id, period and subject. It also copies every
        // kpiitems base-data id into its own kpitarget collection, and is stored with status "C"
        // and enable "1".
        DynamicObject kpistatistmiddle = BusinessDataServiceHelper.newDynamicObject("occbo_kpistatistmiddle");
        kpistatistmiddle.set("number", kpiGoal.getString("billno"));
        kpistatistmiddle.set("name", kpiGoal.get("name"));
        kpistatistmiddle.set("kpiid", DynamicObjectUtils.getPkValue(kpiGoal));
        kpistatistmiddle.set("kpiyear", kpiGoal.get("assessperiod"));
        kpistatistmiddle.set("kpiobj", kpiGoal.get("assesssubject"));
        kpistatistmiddle.set("mulrangetype", kpiGoal.get("mulrangetype"));
        DynamicObjectCollection kpiitems = kpiGoal.getDynamicObjectCollection("kpiitems");
        DynamicObjectCollection kpiTargets = kpistatistmiddle.getDynamicObjectCollection("kpitarget");
        for(DynamicObject row : kpiitems){
            DynamicObject base = new DynamicObject(kpiTargets.getDynamicObjectType());
            base.set("fbasedataid", row.get("fbasedataid"));
            kpiTargets.add(base);
        }
        kpistatistmiddle.set("kpitarget", kpiTargets);
        kpistatistmiddle.set("createtime", TimeServiceHelper.now());
        kpistatistmiddle.set("status", "C");
        kpistatistmiddle.set("enable", "1");
        return kpistatistmiddle;
    }

    /**
     * @description 绩效目标子表数据新增数据
     * @param kpiGoals,kpiGoalIds
     * @return
     */
    private List<DynamicObject> setKpiGoalEntryData(Map<Long, DynamicObjectCollection> kpiGoals, List<Long> kpiGoalIds,DynamicObject[]  kpiGoalList){
        //存储已计算的目标完成明细Map
        Map<String, DynamicObject> resultEntMap =  new HashMap<>(8);
        //存储获取到需要计算的目标明细Map
        Map<String, DynamicObject> queryEntMap =  new HashMap<>(8);
        //存储需要计算的目标明细Map
        Map<String, DynamicObject> goalsMiddleEntMap =  new HashMap<>(8);
        // Builds one detail per goal-data row under the key "goalId,entryId,subjectId", for
        // example "100,201,300". A later row with the same key replaces the earlier one.
        for(DynamicObject kpiGoal : kpiGoalList){
            //绩效目标id
            Long fId = kpiGoal.getLong("id");
            DynamicObjectCollection goalDataList = kpiGoals.get(fId);
            DynamicObject occboKpiMiddleEnt;
            for(DynamicObject goaldata : goalDataList){
                //绩效目标明细id
                String entryId = String.valueOf(DynamicObjectUtils.getPkValue(goaldata));
                //考核对象id
                Long subjectId = goaldata.getLong("subjectid");
                String strKey = String.join(",",fId.toString(),entryId,String.valueOf(subjectId));
                occboKpiMiddleEnt = setOccboGoalsMiddle( goaldata, kpiGoal);
                goalsMiddleEntMap.put(strKey, occboKpiMiddleEnt);
            }
        }
        // queryEntMap holds the same detail objects as goalsMiddleEntMap. Completion values
        // written by getTargetComplete are therefore seen through both maps.
        queryEntMap.putAll(goalsMiddleEntMap);
        List<String> goalsMiddleEntIDs = new ArrayList<>(goalsMiddleEntMap.size());
        for(Map.Entry<String,DynamicObject> eachEntry :  goalsMiddleEntMap.entrySet()){
            goalsMiddleEntIDs.add(eachEntry.getKey());
        }
        // 获取绩效目标考核对象id
        QFilter filters = new QFilter("id","in", kpiGoalIds);
        // Maps each goal id, as a string so it matches the first part of a detail key, to the
        // goal's assessment subject id.
        DynamicObjectCollection kpiGoalsCollection = QueryServiceHelper.query("occbo_kpigoals", String.join(",","id","assesssubject"), filters.toArray());
        Map<String, Long> kpiGoalsMap =  new HashMap<>();
        if (kpiGoalsCollection != null && kpiGoalsCollection.size() > 0){
            for(DynamicObject eachObject : kpiGoalsCollection){
                kpiGoalsMap.put(String.valueOf(eachObject.getLong("id")),eachObject.getLong("assesssubject"));
            }
        }
        // 处理指标完成情况
        for (String goalsMiddleKey : goalsMiddleEntIDs) {
            // A failure for one detail is logged and the loop moves on to the next. An example is
            // a goal with no entry in kpiGoalsMap, whose null subject fails in getTargetComplete.
            try{
                // The first comma-separated part of the key is the goal id, for example "100" from
                // "100,201,300".
                String goalId = goalsMiddleKey.split(",")[0];
                Long kpiobjId = kpiGoalsMap.get(goalId);
                DynamicObject middleEnt = goalsMiddleEntMap.get(goalsMiddleKey);
                Long kpiId = middleEnt.getLong("kpi");
                Long objectId = middleEnt.getLong("subject");
                // 根据考核指标id查询考核指标
                DynamicObject assessTarget = BusinessDataServiceHelper.loadSingle(kpiId, "ocdbd_assesstarget");
                // Each counttype "A" call returns the whole shared map. One such call therefore
                // puts every detail into the result, whether or not it received a completion
                // value.
                Map<String,DynamicObject> updateEntMap = getTargetComplete(assessTarget, kpiobjId,objectId, goalsMiddleKey,queryEntMap);
                resultEntMap.putAll(updateEntMap);
            }catch (Exception ex){
                log.error("定时任务生成绩效考核分录体数据失败...", ex);
            }
        }
        List<DynamicObject> resultList = new ArrayList<>(16);
        for (Map.Entry<String,DynamicObject> entry : resultEntMap.entrySet()) {
            DynamicObject ent = entry.getValue();
            // Null values are skipped, so only built details are saved.
            if(ent != null){
                resultList.add(ent);
            }
        }
        return resultList;
    }

    /**
     * @description 设置occbo_kpistatistmiddle子表信息
     * @param goaldata
     * @param kpiGoal
     * @return
     */
    private DynamicObject setOccboGoalsMiddle(DynamicObject goaldata, DynamicObject kpiGoal){

        // The detail records the goal id, subject, KPI, range type, sequence and goal value. It
        // also gets a query window taken from the assessment period's monthly entries.
        Long fId = kpiGoal.getLong("id");
        DynamicObject occboKpiMiddleEnt = BusinessDataServiceHelper.newDynamicObject("occbo_kpistatistdata");
        occboKpiMiddleEnt.set("kpigoals", fId);
        occboKpiMiddleEnt.set("subject", goaldata.getLong("subjectid"));
        occboKpiMiddleEnt.set("kpi", goaldata.getLong("kpiid"));
        occboKpiMiddleEnt.set("rangetype", goaldata.getString("rangetype"));
        occboKpiMiddleEnt.set("goalseq", goaldata.get("goalseq"));
        occboKpiMiddleEnt.set("goal", goaldata.get("goal"));
        occboKpiMiddleEnt.set("createtime", TimeServiceHelper.now());

        DynamicObject assessperiod = kpiGoal.getDynamicObject("assessperiod");
        // Monthly entries are keyed by entrymonth; if two share a month, the later one wins.
        Map<Integer, DynamicObject> entityKeyMap = new HashMap<>(4);
        DynamicObjectCollection entityList = assessperiod.getDynamicObjectCollection("entity");
        for (DynamicObject e : entityList) {
            entityKeyMap.put(e.getInt("entrymonth"), e);
        }

        String rangetype = goaldata.getString("rangetype");
        int goalseq = goaldata.getInt("goalseq");
        // A null rangetype throws here, because a switch on a String dereferences it. Any value
        // other than "A", "B" or "C" leaves the query times unset.
        switch (rangetype) {
            case "A":
                // Range "A" uses the period's own begin and end dates.
                occboKpiMiddleEnt.set("querybegintime", assessperiod.getDate(F_BEGINDATE));
                occboKpiMiddleEnt.set("queryendtime", assessperiod.getDate(F_ENDDATE));
                break;
            case "B":
                // Range "B" spans three months: sequence 1 covers months 1 to 3, 2 covers 4 to 6,
                // 3 covers 7 to 9 and 4 covers 10 to 12. Any other sequence leaves the times
                // unset. A missing month entry throws when getDate is called on it.
                switch (goalseq) {
                    case 1:
                        DynamicObject beginentryOne = entityKeyMap.get(goalseq);
                        DynamicObject endentryOne = entityKeyMap.get(goalseq + 2);
                        occboKpiMiddleEnt.set("querybegintime", beginentryOne.getDate(F_STARTTIME));
                        occboKpiMiddleEnt.set("queryendtime", endentryOne.getDate(F_ENDTIME));
                        break;
                    case 2:
                        DynamicObject beginentryTwo = entityKeyMap.get(goalseq + 2);
                        DynamicObject endentryTwo = entityKeyMap.get(goalseq + 4);
                        occboKpiMiddleEnt.set("querybegintime", beginentryTwo.getDate(F_STARTTIME));
                        occboKpiMiddleEnt.set("queryendtime", endentryTwo.getDate(F_ENDTIME));
                        break;
                    case 3:
                        DynamicObject beginentryThree = entityKeyMap.get(goalseq + 4);
                        DynamicObject endentryThree = entityKeyMap.get(goalseq + 6);
                        occboKpiMiddleEnt.set("querybegintime", beginentryThree.getDate(F_STARTTIME));
                        occboKpiMiddleEnt.set("queryendtime", endentryThree.getDate(F_ENDTIME));
                        break;
                    case 4:
                        DynamicObject beginentryFour = entityKeyMap.get(goalseq + 6);
                        DynamicObject endentryFour = entityKeyMap.get(goalseq + 8);
                        occboKpiMiddleEnt.set("querybegintime", beginentryFour.getDate(F_STARTTIME));
                        occboKpiMiddleEnt.set("queryendtime", endentryFour.getDate(F_ENDTIME));
                        break;
                    default:
                        break;
                }
                break;
            case "C":
                // Range "C" uses the single month whose entrymonth equals goalseq. For example,
                // goalseq 5 takes month 5's start and end times.
                DynamicObject entryMon = entityKeyMap.get(goalseq);
                occboKpiMiddleEnt.set("querybegintime", entryMon.getDate(F_STARTTIME));
                occboKpiMiddleEnt.set("queryendtime", entryMon.getDate(F_ENDTIME));
                break;
            default:
                break;
        }
        return occboKpiMiddleEnt;
    }

    /**
     * @description 设置指标完成情况
     * @param assessTarget  考核指标
     * @param kpiobj 绩效目标的考核对象id
     * @param objectId 考核对象id
     * @param goalsMiddleEntMap 绩效分录体
     * @return
     */
    private Map<String, DynamicObject> getTargetComplete(DynamicObject assessTarget, Long kpiobj, Long objectId, String strKey, Map<String, DynamicObject> goalsMiddleEntMap){
        // Only counttype "A" computes anything; any other counttype returns an empty map and
        // leaves the detail unchanged.
        Map<String, DynamicObject> resultEntMap  = new HashMap<>(8);
        DynamicObject goalsMiddleEnt = goalsMiddleEntMap.get(strKey);
        // The selected fields are "id,itementry.itemid," plus countfield, and then the linked
        // currency or unit field depending on statistictype.
        StringBuilder field = new StringBuilder().append("id");
        field.append(',').append("itementry.itemid");
        String formName = assessTarget.getString("billentity_id");
        String countfield = assessTarget.getString("countfield");
        field.append(',').append(countfield);
        String counttype = assessTarget.getString("counttype");
        String statistictype = assessTarget.getString("statistictype");
        String timefield = assessTarget.getString("timefield");
        boolean isRange = assessTarget.getBoolean("isuseitemrange");
        switch (counttype) {
            case "A":
                // "1 = 1" is a neutral starting condition, so the optional parts below can all be
                // attached with and.
                QFilter qfilter =  new QFilter("1", "=", 1);
                // Without a detail or a time field, no date window is applied and all matching
                // bills are counted.
                if (goalsMiddleEnt != null && StringUtils.isNotEmpty(timefield)) {
                    // 增加开始时间和结束时间 between
                    qfilter.and(timefield, ">=", goalsMiddleEnt.getDate("querybegintime"));
                    // The end date is pushed to 23:59:59.999, so bills dated on the last day are
                    // counted.
                    qfilter.and(timefield, "<=", getEndTimeOfDay(goalsMiddleEnt.getDate("queryendtime")));
                }
                if("A".equals(statistictype)){
                	String curlinkedfield = assessTarget.getString("curlinkedfield");
                	field.append(',').append(curlinkedfield);
                }else if("B".equals(statistictype)){
                	String unitlinkedfield = assessTarget.getString("unitlinkedfield");
                	field.append(',').append(unitlinkedfield);
                }
                long assessTargetId = DynamicObjectUtils.getPkValue(assessTarget);
                // The assessment target's own filter is always added. Its value is also reused
                // below as the list of item ids in range.
                QFilter filter =  AssessTargetHelper.getAssessTargetFilter(assessTargetId);
                qfilter.and(filter);
                DynamicObjectCollection entryentity = assessTarget.getDynamicObjectCollection("entryentity");
                // Only target entries whose assesssubject equals the goal's subject narrow the
                // query.
                for(DynamicObject entry : entryentity){
                    long assesssubjectId = DynamicObjectUtils.getPkValue(entry, "assesssubject");
                    if(kpiobj.longValue() == assesssubjectId){
                        boolean isunanimous = entry.getBoolean("isunanimous");   
                        String countdimension = assessTarget.getString("countdimension");
                    	// A unanimous entry matches the count dimension directly against the
                    	// detail's subject id.
                    	if (isunanimous) {
                            // 1、一致
                    		qfilter.and(countdimension, "in", objectId);
                            continue;
                        }
                        // Otherwise the count dimension is resolved through a linked bill entity.
                        // Entries without a linked entity or dimension field add no condition.
                        String linkbillentity = entry.getString("linkbillentity_id");
                        if(StringUtils.isEmpty(linkbillentity)){
                        	continue;
                        }
                        // Linked bills must be enabled. When a subject field is configured, they
                        // are also limited to those pointing at this subject.
                        QFilter linkFilter = new QFilter("enable", "=", "1");
                        String assesssubjectfiled =  entry.getString("assesssubjectfiled");
                        if(StringUtils.isNotEmpty(assesssubjectfiled)) {
                        	linkFilter.and(assesssubjectfiled, "in", objectId);
                        }
                        String dimensionfield = entry.getString("dimensionfield"); 
                        if(StringUtils.isEmpty(dimensionfield)) {
                        	continue;
                        }
                        // 查询字段不为空 获取过滤条件
 						DynamicObject[] linkbillList = BusinessDataServiceHelper.load(linkbillentity, dimensionfield, new QFilter[]{linkFilter});
 						List<Long> linkIdList = new ArrayList<>(2);
 						for (DynamicObject linkbill : linkbillList) {
 							linkIdList.add(linkbill.getDynamicObject(dimensionfield).getLong("id"));
 						}
 						// An empty id list adds no condition, so the count is then not limited by
 						// dimension.
 						if(!CollectionUtils.isEmpty(linkIdList)) {
 							qfilter.and(countdimension, "in", linkIdList);
 						} 
                    }
                }
                String queryfield = field.toString();
                log.info("KpiStatisticsHelper_start");
                log.info(qfilter.toString());
                log.info("KpiStatisticsHelper_end");
                // Loads the source bills of the entity named by billentity_id, using the combined
                // filter.
                DynamicObject[] dataList = BusinessDataServiceHelper.load(formName, queryfield, new QFilter[]{qfilter});
                BigDecimal totalAmount = BigDecimal.ZERO;
                for (DynamicObject data : dataList) {
                    if ("A".equals(statistictype)) {
                        // For statistic "A", countfield must be "entry.field", for example
                        // "billentry.amount". The field is summed over every entry row. Any other
                        // shape contributes nothing.
                        String[] strs = countfield.split("\\.");
                        if (strs.length == 2) {
                            DynamicObjectCollection entryList = data.getDynamicObjectCollection(strs[0]);
                            for (DynamicObject entry : entryList) {
                                if (isRange) {
                                    long itemid = entry.getLong("itemid_id");
                                    // An item counts when its id is one of the range filter's ids.
                                    if (((List<?>) filter.getValue()).contains(itemid)) {
                                        totalAmount = totalAmount.add(entry.getBigDecimal(strs[1]));
                                    }
                                }else{
                                    totalAmount = totalAmount.add(entry.getBigDecimal(strs[1]));
                                }
                            }
                        }
                    }else if("B".equals(statistictype)){
                        // For statistic "B", countfield is read directly from each bill header.
                        totalAmount = totalAmount.add(data.getBigDecimal(countfield));
                    }
                }
                boolean isZero = totalAmount.compareTo(BigDecimal.ZERO) == 0;
                // A zero total leaves both complete and completerate unset on the detail.
                if(!isZero) {
                    assert goalsMiddleEnt != null;
                    goalsMiddleEnt.set("complete", totalAmount);
                    if(goalsMiddleEnt.getBigDecimal("goal").compareTo(BigDecimal.ZERO) > 0){
                        // The quotient keeps three decimals, so a total of 75.00 against a goal
                        // of 200 gives 37.50. A goal of zero or less leaves completerate unset and
                        // avoids dividing by zero.
                        goalsMiddleEnt.set("completerate", totalAmount.divide(goalsMiddleEnt.getBigDecimal("goal"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal(100)).setScale(2,RoundingMode.HALF_UP));
                    }
                }
                goalsMiddleEntMap.put(strKey, goalsMiddleEnt);
                // 3、赋值分录体信息
                resultEntMap.putAll(goalsMiddleEntMap);
                break;
            default:
                break;
        }
        return resultEntMap;
    }

    /**
     * @description 获取子表绩效目标数据
     * @param kpiGoal
     * @return
     */
    private static DynamicObjectCollection getkpiGoalEntry(DynamicObject kpiGoal){
        // Returns the goal's kpigoalsdata rows as loaded through selectFields.
        return kpiGoal.getDynamicObjectCollection("kpigoalsdata");
    }

    /**
     * Keeps the date and sets the time to the last millisecond of that day in the default time
     * zone. For example, a date at 00:00 becomes 23:59:59.999 of the same day.
     */
    private static Date getEndTimeOfDay(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 59);
        day.set(Calendar.MILLISECOND, 999);
        return day.getTime();
    }
}
