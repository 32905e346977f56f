package kd.occ.occbo.business.task;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.occ.occbo.business.helper.KpiStatisticsHelper;

public class KpiStatisticsTask extends AbstractTask {

    private static final Log log = LogFactory.getLog(KpiStatisticsHelper.class);

    private static final KpiStatisticsHelper kpiStatisticsHelper = new KpiStatisticsHelper();

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // 多重试
        for (int i = 0; i < 3; i++) {
            try {
                // Up to three attempts; after the third failure execute still returns normally, so
                // the scheduler sees no error.
                kpiStatisticsHelper.statisticsKpiData(0L);
                return;
            } catch (Exception e) {
                log.error("绩效考核中间表调度任务失败:",e);
                try {
                    // Also sleeps after the last failure; an interrupted sleep moves straight to
                    // the next attempt.
                    Thread.sleep(1000);
                } catch (Exception e2) {
                    continue;
                }
            }
        }
    }
}
