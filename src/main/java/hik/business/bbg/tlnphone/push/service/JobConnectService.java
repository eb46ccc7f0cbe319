/*
 * Runs a ConnectionGuard on PushExecutor from a JobScheduler job and then reschedules itself, so
 * the check repeats no sooner than every two minutes. Each scheduled job takes a new id from the
 * static counter, and cancelJob cancels only the most recently assigned one.
 */
package hik.business.bbg.tlnphone.push.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import unnamed.ConnectionGuard;
import unnamed.PushExecutor;
import unnamed.TlnpushLogger;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobConnectService extends JobService {
    //任务注册id累加
    private static int jobId = 1;
    private static JobConnectService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TlnpushLogger.debug("JobConnectService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        TlnpushLogger.debug("JobConnectService", "开始执行推送检测");
        // The guard is handed to the executor, so the job is marked finished and replaced right
        // away without waiting for the guard to complete.
        PushExecutor.getInstance().execute(new ConnectionGuard());
        //设置任务完成
        jobFinished(params, false);
        //重置，再来一次
        cancelJob(getApplicationContext());
        scheduleJob(getApplicationContext());
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        TlnpushLogger.debug("JobConnectService", "停止后台服务 : " + System.currentTimeMillis());
        return false;
    }

    /**
     * 注册任务
     */
    public static void scheduleJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName componentName = new ComponentName(context, JobConnectService.class);
        JobInfo jobInfo = new JobInfo.Builder(jobId++, componentName)
                .setMinimumLatency(120_000) //最小延迟时间
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                .build();
        jobScheduler.schedule(jobInfo);
    }

    /**
     * 取消最近注册的任务
     */
    public static void cancelJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // jobId 已在注册时自增，最近注册的任务 id 为 jobId - 1
        jobScheduler.cancel(jobId - 1);
    }
}
