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
                // Up to three attempts; the third failure is thrown on, so the scheduler sees the error.
                kpiStatisticsHelper.statisticsKpiData(0L);
                return;
            } catch (Exception e) {
                log.error("绩效考核中间表调度任务失败:",e);
                if (i == 2) {
                    throw e;
                }
                try {
                    // An interrupted sleep keeps the interrupt and ends the retries with the failure.
                    Thread.sleep(1000);
                } catch (InterruptedException e2) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }
}
