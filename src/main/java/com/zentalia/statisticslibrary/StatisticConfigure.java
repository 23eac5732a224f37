/*
 * Collects analytics events and log-file uploads for an Android app, sends them through
 * StatisticModel, and keeps pending items in a local database through StatisticsDBHelper. init
 * must run first. It fills the shared static state (application, model, Gson, app name, version,
 * device UUID), registers activity callbacks that report open, foreground and background events,
 * fetches the device config that sets the collect switch, the level whitelist and the upload
 * credentials, and starts a repeating timer. Events either go out at once (ReportRecord_now) or
 * are stored as a "delay" batch that is sent when it reaches SAVE_COUNT. Failed and expired sends
 * stay in the database, and the timer retries them every GET_FAIL_TIME. Log files are copied,
 * encrypted, zipped on a worker thread and sent to S3 with server-issued session credentials, with
 * one immediate retry, and each outcome is reported as an event.
 */
package com.zentalia.statisticslibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.statisticslibrary.bean.DeviceBackData;
import com.zentalia.statisticslibrary.bean.EmailMsg;
import com.zentalia.statisticslibrary.bean.EventBackData;
import com.zentalia.statisticslibrary.bean.InitDeviceBean;
import com.zentalia.statisticslibrary.bean.LocalEventData;
import com.zentalia.statisticslibrary.bean.UpLoadMessage;
import com.zentalia.statisticslibrary.bean.UploadLogData;
import com.zentalia.statisticslibrary.model.OnGetUpLoadMessageListener;
import com.zentalia.statisticslibrary.model.OnUpDeviceListener;
import com.zentalia.statisticslibrary.model.OnUpEventListener;
import com.zentalia.statisticslibrary.model.OnUpEventsListener;
import com.zentalia.statisticslibrary.model.OnUpLoadLogListener;
import com.zentalia.statisticslibrary.model.StatisticModel;
import com.zentalia.statisticslibrary.utils.Constants;
import com.zentalia.statisticslibrary.utils.DBHelper;
import com.zentalia.statisticslibrary.utils.LogUtils;
import com.zentalia.statisticslibrary.utils.StatisticsAESHelper;
import com.zentalia.statisticslibrary.utils.StatisticsDBHelper;
import com.zentalia.statisticslibrary.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日志统计 配置类
 */
public class StatisticConfigure {
    private static final String SECOND_TAG = "StatisticConfigure";

    /**
     * Batch threshold: stored delay records are sent only once at least this many exist.
     * ReportRecord_delay and getFaliReport both check it with >=.
     */
    public static final int SAVE_COUNT = 50;//保存50条提交一次

    /**
     * 15 * 60 * 1000 = 900000 ms. This is the repeat period of myTimerRun after its first run,
     * which init schedules 10 seconds out.
     */
    public static final long GET_FAIL_TIME = 15 * 60 * 1000;//15分钟后触发补传

    /**
     * Created only by the first init call. Later init calls reuse it but still rebuild the DB
     * helper and rerun the device setup.
     */
    private static StatisticConfigure instance = null;

    /**
     * Set by the constructor. Almost every static method reads it, so none of them may run before
     * init.
     */
    private static Application aplication;

    @SuppressLint("StaticFieldLeak")
    private static StatisticModel statisticModel;

    private static StatisticsDBHelper statisticsDBHelper;

    /**
     * Read once in the constructor and used only to derive versionCode and appname.
     */
    private PackageInfo pi;// 版本信息

    private static String versionCode;//版本号
    /**
     * Written as a string into every event's "formatVersion" field; the constructor sets it to 2.
     */
    private static int formatVersion;// 日志格式
    private static String appname;//app名称

    /**
     * Value stored in the type column of single events; queryAllLocalEventData filters on it to
     * tell them apart from batch records.
     */
    private static String report_type_now = "now";//实时上报

    /**
     * Type value for batch records, which wait in the database until SAVE_COUNT is reached or
     * credentials are refreshed.
     */
    private static String report_type_delay = "delay";//累积后上报

    /**
     * Set true while a batch request is in flight and cleared in all three reportrecords
     * callbacks. ReportRecord_delay checks it so that it does not start a second batch;
     * getFaliReport does not check it.
     */
    private static boolean isruning_reports = false;//是否正在上报

    /**
     * Records which kind of event was recorded last: true after a delay event, false after an
     * immediate one. reGetAwsMsg uses it to choose which stored records to resend after new
     * credentials arrive.
     */
    private static boolean isCumulation = false;//记录是否在累积数据

    private static Gson gson;

    /**
     * Sent only in the device-init payload; the constructor sets it to 1.
     */
    private static int formatVersion_info;//初始化接口使用的formatVersion

    /**
     * Sent to the server inside InitDeviceBean together with mappId.
     */
    public static String sdkVersion = "1.1";//sdk版本号
    public static String mappId = "";//客户自定义id


    //云端返回的采集开关
    private static boolean isCollect = true;

    // App生命周期管理
    private static int activityCount;

    /**
     * 初始化方法
     */
    public static StatisticConfigure init(Application app, String mappId) {
        // The helper is rebuilt on every init call, even when the singleton already exists, so it
        // always wraps DBHelper.me for the given app.
        statisticsDBHelper = new StatisticsDBHelper(DBHelper.me(app));
        if (instance == null) {
            instance = new StatisticConfigure(app);
            // Scheduled only when the singleton is first created, so repeated init calls do not
            // stack timers; the first retry pass runs after 10000 ms.
            TimerHandler.postDelayed(myTimerRun, 10000);
        }
        // Must be set before initAppByDevices, because that method copies mappId into the device
        // payload.
        StatisticConfigure.mappId = mappId;
        initAppByDevices();
        // Turns BLE module records left over from an earlier run into an immediate appKill error
        // report.
        getFailUploadModel();
        return instance;
    }

    // 初始化应用统计设备信息
    public static void initAppByDevices() {
        // Asks the server for device config only when ToolUtils.isExpire reports that the stored
        // config is out of date; otherwise the saved collect flag, S3 info and level list stay in
        // force. Every exception is caught and only printed, so a failure here never reaches the
        // caller.
        try {
            // The UUID is written by the constructor on first launch, so it is normally present
            // here.
            String uuid = ToolUtils.ReadConfigStringData(aplication, "UUID_KEY", "");
            //判断是否过期
            if (!ToolUtils.isExpire(aplication)) {
                LogUtils.d("STATISTICS_TAG", SECOND_TAG + "initAppByDevices  还没过期不用执行");
            } else {
                InitDeviceBean deviceinfo = new InitDeviceBean("android", versionCode, appname, Build.VERSION.RELEASE, Build.MODEL, uuid, formatVersion_info, sdkVersion, mappId);
                String json = gson.toJson(deviceinfo);
                LogUtils.d("STATISTICS_TAG", SECOND_TAG + "jsonjson=" + json);
                statisticModel.initDevice(appname, json, uuid, new OnUpDeviceListener() {
                    @Override
                    public void onSuccess(DeviceBackData dataBean) {
                        try {
                            if (dataBean != null) {
                                // Success is recognised only by the substring "success" in the
                                // message; any other reply leaves every stored value unchanged.
                                if (dataBean.getMessage() != null && dataBean.getMessage().contains("success")) {
                                    DeviceBackData.ApiBean.DataBean apiData = dataBean.getApi().getData();
                                    if (apiData != null) {
                                        // Any value other than 1 turns collection off. Both report
                                        // methods then drop every event until a later config sets
                                        // it back to 1.
                                        isCollect = (apiData.getXZentaliaCollect() == 1) ? true : false;//如果返回是1的话就是开
                                        ToolUtils.SaveAwsMsg(aplication, dataBean.getApi().getData()); // 保存获取的S3信息
                                        // 保存需要上报的level
                                        if (apiData.getAppLevel() != null) {
                                            // appLevel arrives as a JSON array string, for example
                                            // ["INFO","ERROR"], and is stored as a list. Events
                                            // whose level is not in that list are dropped by both
                                            // report methods.
                                            List<String> appLevel = gson.fromJson(apiData.getAppLevel(), new TypeToken<List<String>>() {
                                            }.getType());
                                            LogUtils.d("STATISTICS_TAG", SECOND_TAG + "dataBean.getAppLevel()=" + apiData.getAppLevel());
                                            ToolUtils.setNeedLoadLevel(aplication, appLevel);
                                        } else {
                                            LogUtils.d("STATISTICS_TAG", SECOND_TAG + "云端没有返回applevel");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e("STATISTICS_TAG", SECOND_TAG + "e=" + e);
                            e.printStackTrace();
                        }
                    }

                    // Errors are ignored, so isCollect and the stored level list keep their
                    // previous values.
                    @Override
                    public void onError(String errorMsg) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 从api中重新获取AWS信息
    public static void reGetAwsMsg(Object object) {
        // Sends the same device-init request as initAppByDevices but without the expiry check and
        // without updating the level list. After a successful reply it saves the new S3 info and
        // then resends the pending records from the database.
        try {
            String uuid = ToolUtils.ReadConfigStringData(aplication, "UUID_KEY", "");
            InitDeviceBean deviceinfo = new InitDeviceBean("android", versionCode, appname, Build.VERSION.RELEASE, Build.MODEL, uuid, formatVersion_info, sdkVersion, mappId);
            String json = gson.toJson(deviceinfo);
            statisticModel.initDevice(appname, json, uuid, new OnUpDeviceListener() {
                @Override
                public void onSuccess(DeviceBackData dataBean) {
                    try {
                        if (dataBean != null) {
                            if (dataBean.getMessage() != null && dataBean.getMessage().contains("success")) {
                                DeviceBackData.ApiBean.DataBean apiData = dataBean.getApi().getData();
                                if (apiData != null) {
                                    isCollect = (apiData.getXZentaliaCollect() == 1) ? true : false;//如果返回是1的话就是开
                                    ToolUtils.SaveAwsMsg(aplication, dataBean.getApi().getData());
                                    // After a delay event, every stored delay record is resent
                                    // whatever the count. Otherwise stored immediate records are
                                    // resent: several as one batch, a single one on its own, and
                                    // none means nothing is sent. For example, 3 pending records
                                    // form one batch and 1 goes through reportRecord.
                                    if (isCumulation == true) {
                                        List<LocalEventData> localEventDataList = statisticsDBHelper.queryAllLocalEventData(report_type_delay);
                                        reportrecords(localEventDataList);
                                    } else {
                                        List<LocalEventData> localEventDataList = statisticsDBHelper.queryAllLocalEventData(report_type_now);
                                        if (localEventDataList.size() > 1) {
                                            reportrecords(localEventDataList);
                                        } else if (localEventDataList.size() == 1) {
                                            reportRecord(localEventDataList.get(0));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only once, from init, and fills the static fields that every other method depends on.
     */
    private StatisticConfigure(Application app) {
        aplication = app;
        statisticModel = new StatisticModel(app);
        gson = new Gson();
        PackageManager manager = app.getPackageManager();
        try {
            this.pi = manager.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Format numbers sent to the server: 1 in the device-init payload and 2 in each event.
        formatVersion_info = 1;
        formatVersion = 2;
        versionCode = "" + this.pi.versionCode;
        int labelRes = pi.applicationInfo.labelRes;
        // When there is no label resource id, the non-localised label is used instead. appname
        // also names the log directory and is passed to the server in initDevice and getUpMessage.
        appname = labelRes == 0 ? String.valueOf(pi.applicationInfo.nonLocalizedLabel) : app.getResources().getString(labelRes);
        Log.d("STATISTICS_TAG", "StatisticConfigure appname=" + appname);
        //UUID 不存在则重新生成
        String randomuuid = ToolUtils.ReadConfigStringData(app, "UUID_KEY", "");
        // On first launch a new UUID from ToolUtils.randomHexString(16) is stored and no openApp
        // event is sent. Later launches report openApp, filtered by the collect flag and level
        // list saved from earlier runs.
        if (randomuuid.equals("")) {
            ToolUtils.WriteConfigData(app, "UUID_KEY", ToolUtils.randomHexString(16));
        } else {
            //app启动
            onAppStart();
        }
        // From here on, activity starts and stops are counted to detect foreground and background
        // changes.
        registerActivityLifecycleCallbacks();
    }

    // 设置记录上报方法
    public static void ReportRecord_delay(String level, String action, Map<String, String> data) {
        // Stores an event as a delay record only when collection is on and the level is in the
        // server's whitelist. A null whitelist, meaning no config has been saved yet, drops the
        // event. Unlike ReportRecord_now, the content carries no level, module or deviceUid.
        try {
            String uuid = ToolUtils.ReadConfigStringData(aplication, "UUID_KEY", "");

            if (isCollect) {//判断客户是否开启了云端的开关
                List<String> needloadlevel = ToolUtils.getNeedLoadLevel(aplication);
                if (needloadlevel == null) {
                    Log.d("STATISTICS_TAG", SECOND_TAG + "找不到对应的level");
                } else if (needloadlevel.contains(level)) {//只有云端配置要存取level才进行本地的存储
                    // Marks that records are building up, so a credential refresh in reGetAwsMsg
                    // resends the delay records.
                    isCumulation = true;

                    LocalEventData localEventData = new LocalEventData();
                    Map<String, Object> content = new HashMap<>();
                    content.put("formatVersion", "" + formatVersion);
                    content.put("uuid", uuid);
                    content.put("origin", "android");
                    content.put("currentTime", ToolUtils.getNowTime());
                    content.put("action", action);
                    if (data != null) {
                        content.put("data", data);
                    }

                    localEventData.setReport_content(gson.toJson(content));
                    localEventData.setReport_type(report_type_delay);
                    // The millisecond timestamp string is also the key that removeLocalEventData
                    // deletes by once a send succeeds.
                    localEventData.setReport_date("" + System.currentTimeMillis());
                    statisticsDBHelper.addLocalEventData(localEventData);

                    // Checked after the insert. For example, with 49 stored nothing is sent, and
                    // the 50th event sends all 50 as one batch, unless a batch is already in
                    // flight.
                    if (isruning_reports == false) {
                        List<LocalEventData> localEventDataList = statisticsDBHelper.queryAllLocalEventData(report_type_delay);
                        if (localEventDataList.size() >= SAVE_COUNT) {
                            reportrecords(localEventDataList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //实时上报单条事件
    public static void ReportRecord_now(String level, String action, Map<String, String> data) {
        // Builds the full event (level, module, deviceUid, data) and sends it at once without
        // storing it first. reportRecord stores it only if the send fails or the credentials have
        // expired. The whitelist check uses the level passed in, before any WARNING upgrade.
        try {
            if (isCollect) {
                List<String> needloadlevel = ToolUtils.getNeedLoadLevel(aplication);
                if (needloadlevel == null) {
                    Log.d("STATISTICS_TAG", SECOND_TAG + "获取不到对应的level");
                } else {
                    Log.d("STATISTICS_TAG", SECOND_TAG + "needloads.size=" + needloadlevel.size());

                    if (needloadlevel.contains(level)) {//只有云端配置的level才进行上报

                        LocalEventData localEventData = new LocalEventData();
                        // Marks immediate mode, so a credential refresh resends immediate records
                        // rather than the delay batch.
                        isCumulation = false;
                        Map<String, Object> content = new HashMap<>();
                        content.put("formatVersion", "" + formatVersion);
                        content.put("uuid", ToolUtils.ReadConfigStringData(aplication, "UUID_KEY", ""));
                        content.put("origin", "android");
                        content.put("currentTime", ToolUtils.getNowTime());
                        content.put("action", action);
                        content.put("level", level);
                        // BLE connect events carry every stored module record as payload. They
                        // take the module name from the last stored record and the device id set
                        // by SetNowOptionDevice, and then clear the stored modules. From that
                        // point the content string is the only copy, and it is what gets saved if
                        // the send fails.
                        if (action.equals("BLEConnectSuccess") || action.equals("BLEConnectFail")) {
                            //返回分装好的payload链表
                            List<BLEConnectModel> models = statisticsDBHelper.queryAllModelData();
                            List<String> levels = statisticsDBHelper.queryAllModelLevel();
                            Map<String, Object> payload = new HashMap<>();
                            payload.put("payload", models);
                            String module = statisticsDBHelper.queryLastModule();
                            // A single stored WARNING module overrides the given level. For
                            // example, a call with ERROR and stored levels [INFO, WARNING] reports
                            // WARNING.
                            if (levels.contains("WARNING")) {
                                content.put("level", "WARNING");
                            }
                            content.put("module", module);
                            content.put("deviceUid", ToolUtils.getNowOptionDevice(aplication));
                            content.put("data", payload);
                            statisticsDBHelper.removeUploadModel();
                        } else {
                            content.put("module", "");
                            if (data != null) {
                                content.put("data", data);
                                // deviceUid is taken from the caller's "deviceID" entry and is
                                // empty when that entry or the whole data map is missing.
                                if (data.containsKey("deviceID")) {
                                    content.put("deviceUid", "" + data.get("deviceID"));
                                } else {
                                    content.put("deviceUid", "");
                                }
                            } else {
                                content.put("deviceUid", "");
                            }
                        }
                        // Serialised once, so the string sent now is exactly the one saved and
                        // resent later.
                        localEventData.setReport_content(gson.toJson(content));
                        localEventData.setReport_type(report_type_now);
                        localEventData.setReport_date("" + System.currentTimeMillis());
                        //实时上报
                        reportRecord(localEventData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //多条记录同时上报
    public static void reportrecords(final List<LocalEventData> localEventDataList) {
        // The flag is set before the request and cleared in every callback. Records leave the
        // database only on success; after an error they stay there for the timer to resend.
        isruning_reports = true;
        // Content strings keep the order of the records; an empty list produces an empty request
        // body list.
        final List<String> contents = getSaveJsonsByLocalEvent(localEventDataList);

        if (statisticModel != null) {
            statisticModel.reportEvents(contents, new OnUpEventsListener() {
                @Override
                public void onSuccess(EventBackData eventBackData) {
                    LogUtils.d("STATISTICS_TAG", SECOND_TAG + " success");

                    for (LocalEventData localEventData : localEventDataList) {
                        LogUtils.d("KKLLKKL", "localEventData.getReport_date()2=" + localEventData.getReport_date() + "content2=" + localEventData.getReport_content());
                        // Each record is deleted by its report_date key, which is the millisecond
                        // string assigned when it was created.
                        statisticsDBHelper.removeLocalEventData(localEventData.getReport_date());
                    }
                    isruning_reports = false;
                }

                // reGetAwsMsg is asynchronous, so the flag is cleared as soon as the refresh
                // request is issued, before the records are resent.
                @Override
                public void onExpire(List<String> event) {
                    //重新获取token再上传
                    reGetAwsMsg(event);
                    isruning_reports = false;
                }

                @Override
                public void onError(String s) {
                    LogUtils.d("STATISTICS_TAG", SECOND_TAG + "errorMsg=" + s);
                    isruning_reports = false;
                }
            });
        }
    }

    // 实时上报事件数据
    private static void reportRecord(final LocalEventData localEventData) {
        // For a record resent from the database, success deletes its stored copy by report_date.
        // For a fresh event nothing was stored, so the delete has nothing to remove.
        if (statisticModel != null) {
            statisticModel.reportEvent(localEventData.getReport_content(), new OnUpEventListener() {
                @Override
                public void onSuccess(EventBackData eventBackData) {
                    statisticsDBHelper.removeLocalEventData(localEventData.getReport_date());
                    LogUtils.d("STATISTICS_TAG", SECOND_TAG + " success");
                }

                // The record is saved as an immediate record before the refresh, so reGetAwsMsg
                // finds it among the pending immediate records and resends it.
                @Override
                public void onExpire(String event) {
                    //重新获取token再上传
                    statisticsDBHelper.addLocalEventData(localEventData);
                    reGetAwsMsg(event);
                }

                // Saved for the timer's next pass in getFaliReport, which sends every stored
                // immediate record as a batch.
                @Override
                public void onError(String s) {
                    //上传失败后进行一次保存
                    statisticsDBHelper.addLocalEventData(localEventData);
                    LogUtils.d("STATISTICS_TAG", SECOND_TAG + " error");
                }
            });
        }
    }

    // 取出保存的事件json内容
    private static List<String> getSaveJsonsByLocalEvent(List<LocalEventData> localEventDataList) {
        // Keeps only the serialised contents, in list order; the type and date columns are not
        // sent.
        List<String> jsons = new ArrayList<>();
        for (int i = 0; i < localEventDataList.size(); i++) {
            LocalEventData localEventData = localEventDataList.get(i);
            jsons.add(localEventData.getReport_content());
        }
        return jsons;
    }

    // 上传日志公共方法
    public static void beginUpload(Map<String, String> upload_params, final OnUpLoadLogListener l) {
        // Requires FILE_PATH and logType in the params and a non-null listener, because the
        // listener is called directly. A missing logType throws inside the try and reaches
        // l.onFaile. The file is copied into a fresh working directory, encrypted there, zipped on
        // a new thread and handed to upload as a first attempt.
        try {
            final UploadLogData uploadLogData = new UploadLogData();
            //生成随机十六进制的confirmationID，以便于上报给控制台进行查询
            upload_params.put("confirmationID", Integer.toHexString((int) (1 + Math.random() * 65535)));
            uploadLogData.setUpload_params(gson.toJson(upload_params));
            if (upload_params.get("FILE_PATH") == null || upload_params.get("FILE_PATH").equals("")) {
                l.onFaile(new Exception("上传文件路径不能为空！"));
            } else {
                //日志处理的根目录
                final String toFilePath = Constants.AppDir + File.separator + appname + File.separator + "S3Logs" + File.separator + upload_params.get("uuid") + File.separator + upload_params.get("logType") + File.separator + System.currentTimeMillis();
                final String zipFilePath = toFilePath + File.separator + "zip" + File.separator + "log.zip";
                final String newFilePath = toFilePath + File.separator + "encrypt" + File.separator;
                String realathPath = null;
                // Crash logs go into a Crash subfolder inside the encrypt directory, and the whole
                // encrypt directory is zipped, so the folder is kept inside the archive.
                if (upload_params.get("logType").equals("app_crash")) {
                    realathPath = newFilePath + "Crash" + File.separator;
                } else {
                    realathPath = newFilePath;
                }
                if (ToolUtils.copy(upload_params.get("FILE_PATH"), realathPath)) {
                    StatisticsAESHelper aesHelper = new StatisticsAESHelper();//加密所有文件
                    try {
                        // Encrypts the copied files inside realathPath. A failure here returns
                        // before any zip or upload happens.
                        aesHelper.encrypt(realathPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        l.onFaile(new Exception("文件加密失败"));
                        return;
                    }

                    // Zipping runs off the calling thread. A zip exception reaches the listener as
                    // a failure; the upload starts only when makeZIP returns true.
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (ToolUtils.makeZIP(newFilePath, zipFilePath)) {
                                    uploadLogData.setUpload_file_path(zipFilePath);
                                    upload(uploadLogData, l, 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                l.onFaile(new Exception("文件压缩失败1"));
                            }
                        }
                    };
                    //在子线程中打成zip压缩包
                    new Thread(runnable).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            l.onFaile(e);
        }
    }

    // 初步处理上传log文件
    public static void upload(final UploadLogData uploadLogData, final OnUpLoadLogListener onUpLoadLogListener, final int resend) {
        // Asks the server via getUpMessage for credentials, bucket, file key and download URL,
        // then uploads the zip to S3 with TransferUtility using session credentials. resend is 0
        // for a first attempt and 1 for the single automatic retry. The listener may be null, as
        // it is for timer retries.
        String uuid = ToolUtils.ReadConfigStringData(aplication, "UUID_KEY", "");
        if (statisticModel != null) {
            // The fallback name is used only in the server request; directory paths were already
            // built with the earlier value.
            if (appname == null) {
                appname = "unknow";
            }
            statisticModel.getUpMessage(appname, uploadLogData.getUpload_params(), uuid, new OnGetUpLoadMessageListener() {
                @Override
                public void onSuccess(final UpLoadMessage upLoadMessage) {
                    try {
                        BasicSessionCredentials credentials = new BasicSessionCredentials(upLoadMessage.getApi().getData().getId(), upLoadMessage.getApi().getData().getCert(), upLoadMessage.getApi().getData().getToken());
                        AmazonS3Client s3Client = new AmazonS3Client(credentials);
                        TransferUtility transferUtility = new TransferUtility(s3Client, aplication);
                        final File file = new File(uploadLogData.getUpload_file_path());
                        LogUtils.e("STATISTICS_TAG", SECOND_TAG + "----file.exists()----" + file.exists());
                        LogUtils.e("STATISTICS_TAG", SECOND_TAG + "----getUpload_file_path----" + uploadLogData.getUpload_file_path());
                        if (file.exists() && file.isFile()) {
                            LogUtils.e("STATISTICS_TAG", SECOND_TAG + "----getUpload_file_path----" + uploadLogData.getUpload_file_path());
                            TransferObserver observer = null;
                            final Map<String, String> upload_params = gson.fromJson(uploadLogData.getUpload_params(), new TypeToken<Map<String, String>>() {
                                        }.getType()
                            );
                            // Email metadata is attached only on a first attempt whose params
                            // include EMAIL_MSG. A retry always uploads the bare file.
                            if (upload_params.get("EMAIL_MSG") == null || resend == 1) {
                                observer = transferUtility.upload(upLoadMessage.getApi().getData().getBucketName(), upLoadMessage.getApi().getData().getFileKey(), file);
                            } else {
                                try {
                                    ObjectMetadata emailMetadata = convertEmailMsg(upLoadMessage, upload_params.get("confirmationID"), upload_params.get("EMAIL_MSG"));
                                    observer = transferUtility.upload(upLoadMessage.getApi().getData().getBucketName(), upLoadMessage.getApi().getData().getFileKey(), file, emailMetadata);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (onUpLoadLogListener != null) {
                                        onUpLoadLogListener.onFaile(new Exception("邮件内容格式有问题"));
                                    }
                                    observer = transferUtility.upload(upLoadMessage.getApi().getData().getBucketName(), upLoadMessage.getApi().getData().getFileKey(), file);
                                }
                            }
                            LogUtils.e("STATISTICS_TAG", SECOND_TAG + "----file----" + uploadLogData.getUpload_file_path());
                            observer.setTransferListener(new TransferListener() {
                                @Override
                                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                }

                                @Override
                                public void onStateChanged(int id, TransferState state) {
                                    LogUtils.e("STATISTICS_TAG", SECOND_TAG + "--onStateChanged---state--" + state);
                                    // On completion: report result "1", delete the local zip, drop
                                    // any stored retry entry by file path, and give the listener
                                    // the confirmationID and the server's download URL.
                                    if (TransferState.COMPLETED == state) {
                                        reportUploadLogs("1", upLoadMessage.getApi().getData().getFileKey());
                                        file.delete();
                                        statisticsDBHelper.removeUploadData(uploadLogData.getUpload_file_path());
                                        Map<String, String> result = new HashMap<String, String>();
                                        result.put("confirmationID", upload_params.get("confirmationID") + "");
                                        result.put("downloadUrl", upLoadMessage.getApi().getData().getDownloadUrl());
                                        if (onUpLoadLogListener != null)
                                            onUpLoadLogListener.onSuccess(result);
                                    } else if (TransferState.FAILED == state) {
                                        // On failure: notify the listener, report "0", save the
                                        // upload for the timer, and on a first attempt retry once
                                        // with fresh credentials from a new getUpMessage call.
                                        if (onUpLoadLogListener != null)
                                            onUpLoadLogListener.onFaile(new Exception("log文件上传失败failed"));
                                        reportUploadLogs("0", upLoadMessage.getApi().getData().getFileKey());
                                        //添加到数据库
                                        statisticsDBHelper.addUploadData(uploadLogData);
                                        // The resend value of 1 stops the recursion, so each call
                                        // makes at most two attempts; any further retries come
                                        // from getFaliReport.
                                        if (resend != 1) {
                                            upload(uploadLogData, onUpLoadLogListener, 1);
                                        }
                                    }
                                }

                                // A transfer error reports "0" and notifies the listener, but
                                // unlike FAILED it neither stores nor retries the upload.
                                @Override
                                public void onError(int id, Exception ex) {
                                    ex.printStackTrace();
                                    if (onUpLoadLogListener != null) {
                                        onUpLoadLogListener.onFaile(ex);
                                    }
                                    reportUploadLogs("0", upLoadMessage.getApi().getData().getFileKey());
                                }
                            });
                        } else {
                            // A missing zip reports "0" and fails without storing or retrying,
                            // since there is nothing to resend.
                            if (onUpLoadLogListener != null)
                                onUpLoadLogListener.onFaile(new Exception("log文件找不到"));
                            reportUploadLogs("0", upLoadMessage.getApi().getData().getFileKey());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (onUpLoadLogListener != null) {
                            onUpLoadLogListener.onFaile(e);
                        }
                    }
                }

                // A failed credential request is passed on to the listener only; nothing is stored
                // or reported.
                @Override
                public void onFaile(Exception e) {
                    if (onUpLoadLogListener != null) {
                        onUpLoadLogListener.onFaile(e);
                    }
                }
            });
        }
    }

    /**
     * Builds S3 user metadata for an email. The three metadata key names come from the server's
     * S3Metadata list in order: index 0 for content, 1 for subject and 2 for recipients. Each
     * value is Base64-encoded with NO_WRAP. A JSON syntax error gives null; other exceptions reach
     * the caller.
     */
    private static ObjectMetadata convertEmailMsg(UpLoadMessage upLoadMessage, String confirmationID, String emailMsgs) {
        try {
            Map<String, String> emailmsg = new HashMap<>();
            ObjectMetadata metadata = new ObjectMetadata();
            String emailContent = upLoadMessage.getApi().getData().getS3Metadata().get(0);
            String emailSubject = upLoadMessage.getApi().getData().getS3Metadata().get(1);
            String emailRecipients = upLoadMessage.getApi().getData().getS3Metadata().get(2);

            // Removes every occurrence of "json=", not only a leading one, before parsing.
            String emailDatas = emailMsgs.replace("json=", "");
            EmailMsg emailMsg = gson.fromJson(emailDatas, EmailMsg.class);
            for (int i = 0; i < emailMsg.getParameter().size(); i++) {
                EmailMsg.ParameterBean parameterBean = emailMsg.getParameter().get(i);
                if (parameterBean.getName().equals("content")) {
                    // For example, confirmationID "8000" and content "hi" become
                    // "ConfirmationID:8000\n\nhi\n\n\nDownloadUri:|downloadUrl|" before encoding.
                    // The "|downloadUrl|" text is literal.
                    StringBuilder TotalContent = new StringBuilder("ConfirmationID:" + confirmationID + "\n\n");
                    TotalContent.append(parameterBean.getValue() + "\n\n");
                    TotalContent.append("\nDownloadUri:").append("|downloadUrl|");
                    emailmsg.put(emailContent, Base64.encodeToString(TotalContent.toString().getBytes(), Base64.NO_WRAP));
                }
                if (parameterBean.getName().equals("subject")) {
                    emailmsg.put(emailSubject, Base64.encodeToString(parameterBean.getValue().getBytes(), Base64.NO_WRAP));
                }
                if (parameterBean.getName().equals("recipients")) {
                    // Empty recipients are skipped, so no recipients key is written.
                    if (parameterBean.getValue().equals("")) {
                        continue;
                    }
                    emailmsg.put(emailRecipients, Base64.encodeToString(parameterBean.getValue().getBytes(), Base64.NO_WRAP));
                }
            }
            metadata.setUserMetadata(emailmsg);
            return metadata;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上报日志文件上传成功或者失败的结果
     */
    private static void reportUploadLogs(String result, String fileKey) {
        // Reports an upload outcome ("1" or "0") as an INFO uploadLog event. It goes through
        // ReportRecord_now, so it is dropped unless collection is on and INFO is whitelisted. With
        // no "deviceID" key, deviceUid is empty.
        String uuid = ToolUtils.ReadConfigStringData(aplication, "UUID_KEY", "");
        Map<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("fileKey", fileKey);
        map.put("result", result);
        ReportRecord_now("INFO", "uploadLog", map);
    }

    //补传之前未上报成功的数据
    public static void getFaliReport() {
        // Runs on the timer. It resends all stored immediate records as one batch, resends delay
        // records only once there are at least SAVE_COUNT of them, and retries every stored log
        // upload with no listener as a first attempt.
        LogUtils.d("STATISTICS_TAG", SECOND_TAG + "getFaliReport");
        List<LocalEventData> localEventDataList_now = statisticsDBHelper.queryAllLocalEventData(report_type_now);
        List<LocalEventData> localEventDataList_delay = statisticsDBHelper.queryAllLocalEventData(report_type_delay);
        List<UploadLogData> uploadLogDataList = statisticsDBHelper.queryAllUploadData();
        if (localEventDataList_now.size() > 0) {
            reportrecords(localEventDataList_now);
        }
        if (localEventDataList_delay.size() >= SAVE_COUNT) {
            reportrecords(localEventDataList_delay);
        }
        for (int i = 0; i < uploadLogDataList.size(); i++) {
            upload(uploadLogDataList.get(i), null, 0);
        }
    }

    // 设置当前操作的设备的uuid
    public static void SetNowOptionDevice(String uuid_model) {
        // The stored id becomes the deviceUid of later BLE connect reports.
        ToolUtils.setNowOptionDevice(aplication, uuid_model);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first initialises this class.
     * That thread must have a looper, such as the main thread.
     */
    private static Handler TimerHandler = new Handler();

    /**
     * The re-post sits outside the try, so an exception in getFaliReport does not stop the
     * repeating schedule.
     */
    private static Runnable myTimerRun = new Runnable() {
        @Override
        public void run() {
            try {
                //间隔一段时间后重新触发它一次
                getFaliReport();
            } catch (Exception e) {
                e.printStackTrace();
            }
            TimerHandler.postDelayed(this, GET_FAIL_TIME);
        }
    };

    //将此时获取到的连接小模块一起打包成一个bean对象储存
    public static void AddModule(BLEConnectModel bleConnectModel) {
        // Modules collect in the database until a BLE connect report sends and clears them. An
        // ERROR module triggers that report at once.
        statisticsDBHelper.addUploadModel(bleConnectModel);
        if (bleConnectModel.getLevel().equals("ERROR")) {
            ReportRecord_now("ERROR", "BLEConnectFail", null);
        }
    }

    /**
     * Module records still stored at init mean no BLE report cleared them during the earlier run.
     * A synthetic ERROR "appKill" module, with the current time as payload, sends them all through
     * AddModule. This relies on the level list saved from an earlier config, since the current
     * config request may still be pending.
     */
    private static void getFailUploadModel() {
        Log.d("STATISTICS_TAG", SECOND_TAG + "getFailUploadModel 执行了");
        List<BLEConnectModel> models = statisticsDBHelper.queryAllModelData();
        if (models != null && models.size() > 0) {
            Log.d("STATISTICS_TAG", SECOND_TAG + "getFailUploadModel 存在未上传的model");
            BLEConnectModel model = new BLEConnectModel();
            model.setLevel("ERROR");
            model.setModule("appKill");
            model.setPayload(ToolUtils.getNowTime());
            StatisticConfigure.AddModule(model);
        }
    }

    /**
     * 注册APP状态管理方法
     */
    private void registerActivityLifecycleCallbacks() {
        // Keeps a count of started minus stopped activities: 0 to 1 reports foreground and 1 to 0
        // reports background. For example, when activity A opens B, B starts (count 1 to 2) before
        // A stops (2 to 1), so no event is sent; leaving B then takes the count from 1 to 0.
        if (null != aplication) {
            aplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if (activityCount == 0) {
                        Log.d("STATISTICS_TAG", "StatisticConfigure" + "app进入前台了");
                        onAppForeground();
                    }
                    activityCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    activityCount--;
                    if (activityCount == 0) {
                        if (instance != null) {
                            instance.onAppStop();
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    //app进入前台时上传打点
    private void onAppForeground() {
        // Like every lifecycle event, this is an INFO event, sent only when collection is on and
        // INFO is whitelisted.
        ReportRecord_now("INFO", "foreground", null);
    }

    // app启动
    private void onAppStart() {
        // Called only from the constructor on launches after the first.
        ReportRecord_now("INFO", "openApp", null);
    }

    // app退出
    private void onAppStop() {
        // Reached through the singleton when the last started activity stops.
        ReportRecord_now("INFO", "backgroundApp", null);
    }
}
