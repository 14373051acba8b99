/*
 * Runs game-file downloads through the FileDownloader library, keyed by URL, and keeps a SQLite
 * table of downloaded games. Callers get the shared instance and start a download with a callback.
 * The task listener forwards each library event to whichever callback callMap holds for that URL
 * at that moment, while taskMap tracks live tasks. On mobile data a confirm dialog can pause a
 * task. A socket-abort error parks the task in pauseTaskMap and later prompts, and a connectivity
 * receiver restarts parked tasks when wifi returns. The maps and flags are static and shared
 * across the process.
 */
package com.torlavio.youxitang.detail.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.base.ApiConfig;
import com.evvenix.base.util.NetworkUtil;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.util.GameDbHelper;
import com.torlavio.youxitang.download.DownloadDetailBean;
import com.torlavio.youxitang.home.ZybApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.HashMap;

public class DownloadHelper {

    /**
     * Single shared instance, created lazily in getInstance.
     */
    private static DownloadHelper mInstance;

    /**
     * Download folder; getPath appends the URL's last path segment, slash included, to this
     * prefix.
     */
    private static final String PATH = ApiConfig.BASE_PATH + "res/";

    /**
     * Live tasks by URL. A task is added when the library reports pending and removed on
     * completion, canelTask or resetTask. Failed or paused tasks stay here so onResume can restart
     * them.
     */
    private static HashMap<String, BaseDownloadTask> taskMap;

    /**
     * Callback per URL. The listener looks it up on every event instead of capturing it, so
     * setCallback or removeCallBack changes which receiver gets later events.
     */
    private static HashMap<String, DownLoadCallBack> callMap;

    /**
     * Tasks waiting to be resumed. pauseAll and the socket-abort branch of the error listener fill
     * it, and startAll drains it.
     */
    private static HashMap<String, BaseDownloadTask> pauseTaskMap;

    /**
     * Codes returned by downloadStatus; a library status it does not map gives DOWNLOAD_INVALID.
     */
    public static final int DOWNLOAD_ERROR = 111;
    public static final int DOWNLOAD_PAUSE = 112;
    public static final int DOWNLOAD_PROGRESSING = 113;
    public static final int DOWNLOAD_INVALID = 114;

    /**
     * Whether mReceiver is registered. It is set only after registerReceiver returns, so a failed
     * attempt is tried again on the next pending event.
     */
    private static boolean isRegist = false;


    /**
     * Built when the instance is constructed, so it posts to the looper of the thread that first
     * calls getInstance.
     */
    private Handler mHandler = new Handler();

    /**
     * True means the next download or onResume on a non-wifi network shows the continue prompt. It
     * is cleared as soon as a prompt opens and set again when the receiver sees wifi.
     */
    private static  boolean askOnMobileNetwork = true;


    /**
     * True while the showNonWifiPrompt dialog is showing. This stops the delayed error check
     * from opening a second one.
     */
    private static boolean showDialog;






    /**
     * Double-checked creation. The first call also sets up FileDownloader with at most 3 network
     * threads and creates the three maps. download, pause, onResume and setCallback use the maps
     * without a null check, so getInstance must have run first.
     */
    public static DownloadHelper getInstance(){
        if (mInstance == null){
            synchronized (DownloadHelper.class){
                if (mInstance == null){
                    mInstance = new DownloadHelper();

                    FileDownloader.setup(ZybApplication.context);
                    FileDownloader.getImpl().setMaxNetworkThreadCount(3);

                    taskMap = new HashMap<String, BaseDownloadTask>();
                    callMap = new HashMap<String, DownLoadCallBack>();
                    pauseTaskMap = new HashMap<>();
                }
            }


        }
        return mInstance;
    }

    /**
     * Reports whether any tracked task has status 1 or 3, two of the codes downloadStatus treats
     * as progressing.
     */
    private boolean haveLoadingTask(){
        boolean value = false;
        for(String key : taskMap.keySet()){
            BaseDownloadTask task = taskMap.get(key);
            if (task != null && (task.getStatus() == 3 || task.getStatus() == 1)) {
                value = true;
                break;
            }
        }

        return value;
    }

    /**
     * A tracked task has its id and target path passed to FileDownloader.clear and leaves taskMap.
     * For an untracked URL, the temp file and the target file at getPath(fileUrl) are deleted
     * directly. The callMap entry stays in both cases.
     */
    public void canelTask(String fileUrl){
        if (taskMap == null){
            return;
        }
        BaseDownloadTask downloadTask = taskMap.get(fileUrl);
        if (downloadTask != null){
            FileDownloader.getImpl().clear(downloadTask.getId(),getPath(fileUrl));
            taskMap.remove(fileUrl);
        }else{
            File tempfile = new File(FileDownloadUtils.getTempPath(getPath(fileUrl)));
            if (tempfile.exists()){
                tempfile.delete();
            }
            File targetFile = new File(getPath(fileUrl));
            if (targetFile.exists()){
                targetFile.delete();
            }
        }
    }

    /**
     * Empties download_list in one transaction. An exception is swallowed and the transaction is
     * never marked successful, so nothing is committed. The database is closed afterwards.
     */
    public void deleteAllDownloadGame(){

        SQLiteDatabase db = GameDbHelper.getInstance().getWritableDatabase();
        db.beginTransaction();

        try {

            db.delete("download_list", null, null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {

        } finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Removes the download_list rows whose gameId matches, with the id bound as a query argument;
     * the transaction and close pattern match deleteAllDownloadGame.
     */
    public void deleteDownloadGame(String gameId){
        SQLiteDatabase db = GameDbHelper.getInstance().getWritableDatabase();
        db.beginTransaction();

        try {
            String whereClause = "gameId = ?";
            String[] whereArgs = {gameId};
            db.delete("download_list", whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception ex) {

        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Stores the callback, builds a task for url with one automatic retry and target path
     * getPath(url), and starts it. The early return for an empty url happens only when a callback
     * is given.
     */
    public void download(final String url, DownLoadCallBack downLoadCallBack){
        if(TextUtils.isEmpty(url) && downLoadCallBack != null){
            downLoadCallBack.error();
            return;
        }else
        if (askOnMobileNetwork && NetworkUtil.isNetworkAvailable(ZybApplication.context)
                && !NetworkUtil.isWifi(ZybApplication.context)){
            // Cancel pauses the download started below. Clearing the flag first
            // keeps later calls from prompting again.
            askOnMobileNetwork = false;
            // show does not block, so the task below starts at once. The empty positive handler
            // lets it keep running.
            AlertDialog dialog  = new AlertDialog.Builder(BaseActivity.getCurrentActivity(), R.style.LightAlertDialog)
                    .setMessage("当前处于非wifi环境，是否继续下载？")
                    .setPositiveButton("确定", (dialogInterface, which) -> {

                    })
                    .setNegativeButton("取消", (dialogInterface, which) -> {
                        // The id is derived from the same url and path that are passed to create
                        // and setPath below, so it names that task.
                        FileDownloader.getImpl().pause(FileDownloadUtils.generateId(url, getPath(url)));
                    })
                    .create();
            dialog.setOnDismissListener(dialogInterface -> {
            });
            // Only the buttons close the dialog; a tap outside does nothing.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        // Stored before start so the first event already finds the callback.
        callMap.put(url,downLoadCallBack);

        FileDownloadListener taskLis = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
               // The receiver is registered lazily, on the first task that reaches pending.
               if(!isRegist){
                   registerNetworkReceiver();

               }
               // A task enters taskMap only here, so pause, onResume and setCallback ignore the
               // URL until the library reports pending.
               taskMap.put(url,task);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {


                DownLoadCallBack downLoadCallBack = callMap.get(url);
                if (downLoadCallBack != null) {
                    downLoadCallBack.progress(task, soFarBytes, totalBytes);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                DownLoadCallBack downLoadCallBack = callMap.get(url);
                if (downLoadCallBack != null) {
                    downLoadCallBack.completed();
                }
                // Removed after the callback runs; the callMap entry is kept.
                taskMap.remove(url);
            }



            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                DownLoadCallBack downLoadCallBack = callMap.get(url);
                if (downLoadCallBack != null) {
                    // Whole percent done, for example 30000 of 120000 bytes gives 0.25 * 100 = 25.
                    downLoadCallBack.pause((int)((soFarBytes / (float) totalBytes) * 100f));
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable throwable) {
                // Matched on the full toString text, class name plus message, so any other wording
                // goes straight to the callback below.
                if ("java.net.SocketException: Software caused connection abort"
                        .equals(throwable.toString())){

                    Log.e("net_mobile",""+NetworkUtil.isWifi(ZybApplication.context));
                    // Parked so startAll can restart it when the user confirms or wifi returns.
                    pauseTaskMap.put(url,task);
                    // After 2 seconds the network is checked again. The prompt opens only if a
                    // network is up, it is not wifi, and no prompt is showing. askOnMobileNetwork
                    // is cleared so download and onResume do not add their own prompt.
                    mHandler.postDelayed(() -> {
                        if (NetworkUtil.isNetworkAvailable(ZybApplication.context)
                                && !NetworkUtil.isWifi(ZybApplication.context)
                                && !showDialog
                                ) {
                            askOnMobileNetwork  = false;
                            showNonWifiPrompt();
                        }
                    },2000);
                }
                // The callback hears the error in every case, including a parked one.
                DownLoadCallBack downLoadCallBack = callMap.get(url);
                if(downLoadCallBack != null){
                    downLoadCallBack.error();
                }

            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Log.e("warn","warn");
            }


        };



        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(url).setAutoRetryTimes(1).setPath(getPath(url)).setListener(taskLis);

        downloadTask.start();
    }

    /**
     * Maps the library status for url and its path to DOWNLOAD_* codes: 1, 2, 3 and 6 give
     * progressing, -2 gives pause and -1 gives error. -3 and any other value leave
     * DOWNLOAD_INVALID.
     */
    public int downloadStatus(String url){
        String inPath = getPath(url);
        int status = DOWNLOAD_INVALID;
        switch(FileDownloader.getImpl().getStatus(url,inPath)){
            case -3:
                break;

            //正在下载
            case 6:
            case 2:

            case 1:
            case 3:
                status = DOWNLOAD_PROGRESSING;
                break;

            case -2:
                status = DOWNLOAD_PAUSE;
                break;

            case -1:
                status = DOWNLOAD_ERROR;
                break;

        }


        return status;
    }

    public String getPath(String url) {
        String filePtath = null;
        try {
            filePtath = url.substring(url.lastIndexOf("/"), url.length());
        } catch (Exception e) {
            // no "/" in the url: fall back to a generated file name
        }

        if (TextUtils.isEmpty(filePtath)) {
            filePtath = "" + System.currentTimeMillis();
        }
        return PATH + filePtath;
    }

    /**
     * 包是否安装来判断游戏
     */
    public boolean isAppInstalled(String packageName) {
        // getPackageInfo with flags 0 throws NameNotFoundException for a package that is not
        // installed; that is logged and gives false.
        PackageInfo packageInfo;
        try {
            packageInfo = ZybApplication.context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the local path only when the library reports -3 or 0 for it and the file exists on
     * disk; otherwise null.
     */
    public String isDownloaded(String url){
        String inPath = getPath(url);
        int status = FileDownloader.getImpl().getStatus(url,inPath);
        if ((-3 == status || 0 == status)  && new File(inPath).exists()) {
            return inPath;
        } else {
            return null;
        }
    }

    /**
     * Shows the same one-time mobile-data prompt as download, then restarts the tracked task
     * unless its status is 3, 1 or 6. reuse resets a task that has already run so start can be
     * called on it again.
     */
    public void onResume(final String url){
        if (askOnMobileNetwork && NetworkUtil.isNetworkAvailable(ZybApplication.context) && !NetworkUtil.isWifi(ZybApplication.context)) {
            askOnMobileNetwork = false;

            AlertDialog dialog = new AlertDialog.Builder(BaseActivity.getCurrentActivity(), R.style.LightAlertDialog)
                    .setMessage("当前处于非wifi环境，是否继续下载？")
                    .setPositiveButton("确定", (dialogInterface, which) -> {


                    })
                    .setNegativeButton("取消", (dialogInterface, which) -> {
                        FileDownloader.getImpl().pause(FileDownloadUtils.generateId(url, getPath(url)));
                    })
                    .create();
            dialog.setOnDismissListener(dialogInterface -> {
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        BaseDownloadTask downloadTask = taskMap.get(url);

        if(downloadTask != null){
            int status = downloadTask.getStatus();
            if(status != 3
                    && status != 1
                    && status != 6){
                downloadTask.reuse();
                downloadTask.start();
            }
        }

    }

    /**
     * Pauses a tracked task unless its status is 5, 4, -1, -2 or -4; untracked URLs are ignored.
     */
    public void pause(final String url){
        BaseDownloadTask downloadTask = taskMap.get(url);

        if(downloadTask != null){
            int status = downloadTask.getStatus();
            if(status != 5
                    && status != 4
                    && status != -1
                    && status != -2
                    && status != -4){

                downloadTask.pause();


            }
        }

    }

    /**
     * Pauses only tasks in status 3 or 1 and records them in pauseTaskMap for startAll. The keys
     * are copied to an array first, and any exception ends the loop silently.
     */
    public void pauseAll() {
        try {
            String[] urlCollection = taskMap.keySet().toArray(new String[]{});

            BaseDownloadTask task;

            for (String url : urlCollection) {
                task = taskMap.get(url);
                int status = task.getStatus();
                if(3 == status || 1 == status){
                    task.pause();
                    pauseTaskMap.put(url,task);
                }

            }
        } catch (Exception exp) {

        }
    }

    /**
     * Registers for CONNECTIVITY_ACTION on the application context.
     */
    protected void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            ZybApplication.context.registerReceiver(mReceiver, filter);
            isRegist = true;
        } catch (Exception exp) {
        }


    }

    /**
     * Detaches the callback only; the task keeps running and later events find no callback.
     */
    public void removeCallBack(String url){
            if(callMap != null){
                callMap.remove(url);
            }



    }

    /**
     * Drops the task from taskMap without touching the library task or its files, so later calls
     * treat the URL as untracked.
     */
    public void resetTask(String url){
        if(taskMap != null){
            BaseDownloadTask task = taskMap.get(url);
            if(task != null){
                taskMap.remove(url);
            }

        }
    }

    /**
     * Upserts one row keyed by gameId: a SELECT decides between update and insert, all in one
     * transaction. An exception is printed and nothing is committed.
     */
    public void saveDownloadGame(DownloadDetailBean bean){


        SQLiteDatabase db = GameDbHelper.getInstance().getWritableDatabase();
        db.beginTransaction();

        try {

            ContentValues values = new ContentValues();
            values.put("gameId", bean.getGameId());
            values.put("gameIcon", bean.getGameIcon());
            values.put("gameName", bean.getGameName());
            values.put("gameVersion", bean.getGameVersion());
            values.put("url", bean.getUrl());
            values.put("packgae", bean.getPackgae());

            String sql = null;
            Cursor cursor;

            sql = "SELECT * FROM download_list WHERE gameId = ?";
            cursor = db.rawQuery(sql,new String[]{(bean.getGameId())});
            String whereClause = "gameId = ?";
            String[] whereArgs = {(bean.getGameId())};
            if (cursor != null
                    && cursor.moveToFirst()
                    ) {

                db.update("download_list", values, whereClause, whereArgs);
            } else {

                db.insert("download_list", null, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Replaces the callback for the URL. If the task is tracked, its current byte counts are
     * pushed at once, so a newly attached receiver shows progress without waiting for the next
     * event.
     */
    public void setCallback(String url,DownLoadCallBack callBack){

        callMap.put(url,callBack);
        BaseDownloadTask task = taskMap.get(url);
        if(task != null){
            callBack.progress(task,task.getSmallFileSoFarBytes(),task.getSmallFileTotalBytes());
        }
    }

    /**
     * Prompt for tasks parked in pauseTaskMap. Confirm resumes them through startAll, and cancel
     * pauses every running task. showDialog is set once the dialog shows and is cleared by either
     * button or a back-key cancel.
     */
    public void showNonWifiPrompt() {

        AlertDialog wifi = new AlertDialog.Builder(BaseActivity.getCurrentActivity(),R.style.LightAlertDialog)
                .setMessage("当前处于非wifi环境，是否继续下载游戏？")
                .setPositiveButton("确定", (dialogInterface, which) -> {
                    showDialog = false;
                    startAll(pauseTaskMap);
                })
                .setNegativeButton("取消", (dialogInterface, which) ->{
                    showDialog = false;
                    pauseAll();
                }

                )
                .create();
        wifi.setCanceledOnTouchOutside(false);
        wifi.setOnCancelListener(d -> showDialog = false);
        if (!wifi.isShowing()) {
            wifi.show();
            showDialog = true;
        }

    }

    /**
     * Events forwarded from the listener; pause receives a whole percentage.
     */
    public interface DownLoadCallBack{

        void pause(int processNum);
        void progress(BaseDownloadTask baseDownloadTask, int finished, int max);
        void error();
        void completed();
    }

    /**
     * Calls onResume for each URL from a snapshot of the keys, then empties pauseTaskMap whichever
     * map was passed. The error path clears askOnMobileNetwork before its prompt, and the receiver
     * calls this only on wifi, so onResume adds no second prompt from those callers.
     */
    public void startAll(HashMap<String, BaseDownloadTask> map){
        if(map != null){
            String[] urlCollection = map.keySet().toArray(new String[]{});
            for(String url:urlCollection){
                onResume(url);
            }
            pauseTaskMap.clear();
        }
    }

    /**
     * On a change to an available wifi network it re-arms the mobile-data prompt and resumes
     * parked tasks.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) ZybApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = manager.getActiveNetworkInfo();

                // Only an available mobile or wifi network gets past this check.
                if (networkInfo != null
                        && networkInfo.isAvailable()
                        && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                        || networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        ) {

                    if (NetworkUtil.isNetworkAvailable(ZybApplication.context)) {
                    }
                    // A switch to mobile does nothing here; the prompt waits for the next download
                    // or onResume.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                        askOnMobileNetwork = true;
                        startAll(pauseTaskMap);
                    }

                }

            }


        }
    };

    /**
     * The flag is cleared before unregistering, so a failed unregister is not retried.
     */
    public void unregisterNetworkReceiver() {
        try {
            if (isRegist) {
                isRegist = false;
                ZybApplication.context.unregisterReceiver(mReceiver);
            }
        } catch (Exception exp) {

        }
    }
}
