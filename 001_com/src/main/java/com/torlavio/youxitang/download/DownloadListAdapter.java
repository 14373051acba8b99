/*
 * Binds a list of DownloadDetailBean rows to RecyclerView items. Each row shows a game's icon,
 * name and version, a download status text and an action button whose label, colors and fill
 * follow the download's state. onBindViewHolder derives that state from DownloadHelper (an
 * installed package, a finished file or a status code) and stores it, together with the bean, as
 * tags on the button. The click listener reads those tags back to pause, resume, retry, install or
 * launch. While a download runs, setCallback registers DownloadHelper callbacks that redraw the
 * holder directly, and isBound stops them from touching a holder recycled for another URL.
 */
package com.torlavio.youxitang.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.AppContext;
import com.evvenix.base.util.DensityUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.setting.DownloadHelper;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.widget.ColorTrackView;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.DownloadHolder> {


    /**
     * States stored as the action button's default tag; the click listener switches on them and
     * the download callbacks rewrite them.
     */
    private static final int STATE_DOWNLOADING = 4;
    private static final int STATE_DOWNLOAD_PAUSE = 5;
    private static final int STATE_DOWNLOAD_COMPLETE = 6;
    private static final int STATE_DOWNLOAD_FAILED = 7;
    private static final int STATE_DOWNLOAD_INSTALLED = 9;
    private static final int STATE_DOWNLOAD_INVALID = 10;
    /**
     * Parent view for the delete popup; it stays null until setContentView is called.
     */
    private android.view.View contentView;


    private List<DownloadDetailBean> mList;

    private Context mContext;


    public DownloadListAdapter(List<DownloadDetailBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Formats a speed taken as kilobytes per second. Above 1024 it divides by 1024 and keeps two
     * decimals, so 2048 gives "2.00M/s", while 1024 itself stays "1024kb/s".
     */
    public String getSpeed(int speed) {
        String result = "";
        if (speed > 1024) {
            float m = speed / 1024f;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String ssp = decimalFormat.format(m);
            result = ssp + "M/s";
        } else {
            result = speed + "kb/s";
        }
        return result;
    }

    @Override
    public void onBindViewHolder(DownloadHolder holder, int position) {
        // Guards against a position past the end of the list, since the delete popup removes rows
        // from mList.
        if (position >= mList.size()) return;
        DownloadDetailBean bean = mList.get(position);
        Glide.with(ZybApplication.context)
                .load(bean.getGameIcon())
                .placeholder(R.color.B1)
                .into(holder.gameIcon);
        holder.version.setText(bean.getGameVersion());
        holder.gameName.setText(bean.getGameName());
        // State is chosen in priority order: an installed package wins over a finished file, which
        // wins over the helper's status code.
        boolean isInstalled  =   DownloadHelper.getInstance().isAppInstalled(bean.getPackgae());
        String operationText = "";
        String progressText = "";
        int state = 0;
        // Defaults to the selected background and text color; only the running and not-started
        // cases switch to the _n variants.
        int drawableBg = R.drawable.download_bg;
        holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_S));
        if (isInstalled) {
            operationText = "打开";
            progressText = "已安装";
            state = STATE_DOWNLOAD_INSTALLED;

        } else if (!TextUtils.isEmpty(DownloadHelper.getInstance().isDownloaded(bean.getUrl()))) {
            operationText = "安装";
            progressText = "下载完成";
            state = STATE_DOWNLOAD_COMPLETE;

        } else {
            // Codes map as 111 to failed, 112 to paused, 113 to downloading and 114 to not
            // started. Any other code leaves state 0 and empty labels, which no click case
            // handles.
            int status = DownloadHelper.getInstance().downloadStatus(bean.getUrl());
            switch (status) {
                case 111:
                    state = STATE_DOWNLOAD_FAILED;
                    operationText = "重新下载";
                    progressText = "下载失败";

                    break;
                case 112:
                    state = STATE_DOWNLOAD_PAUSE;
                    operationText = "继续下载";
                    progressText = "已暂停";

                    break;
                case 113:
                    String tempPath = DownloadHelper.getInstance().getPath(bean.getUrl());
                    File tempFile = new File(tempPath + ".temp");
                    // a known path without its temp file means the download was lost
                    if (!TextUtils.isEmpty(tempPath) && !tempFile.exists()) {
                        state = STATE_DOWNLOAD_FAILED;
                        operationText = "重新下载";
                        progressText = "下载失败";
                        // The row then offers a retry, whose click resumes this URL and registers
                        // a callback.
                        DownloadHelper.getInstance().pause(bean.getUrl());
                        break;
                    }
                    state = STATE_DOWNLOADING;
                    operationText = "暂停";
                    progressText = "";
                    drawableBg = R.drawable.download_bg_n;
                    holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                    break;
                case 114:
                    state = STATE_DOWNLOAD_INVALID;
                    operationText = "下载";
                    progressText = "";

                    drawableBg = R.drawable.download_bg_n;
                    holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                    break;
                default:
                    break;
            }
        }


        holder.speed.setText(progressText);
        holder.oprationBtn.setText(operationText);
        // The state goes in the default tag and the bean under R.string.tag_first. The click
        // listener and isBound both read them back, so both are set on every bind because holders
        // are recycled.
        holder.oprationBtn.setTag(state);
        holder.oprationBtn.setTag(R.string.tag_first, bean);
        holder.oprationBtn.setBackgroundDrawable(mContext.getResources().getDrawable(drawableBg));
        // Only a running download gets a callback registered on bind; rows in other states stay
        // static until clicked.
        if (state == STATE_DOWNLOADING) {
            setCallback(bean, holder);
        }
        holder.menu.setTag(bean);
        // The listener is set again on each bind and reads the bean from the menu's tag, so a
        // recycled holder acts on its current row.
        holder.menu.setOnClickListener(v -> {
            DownloadDetailBean downloadDetailBean = (DownloadDetailBean) v.getTag();
            // The position is looked up when the menu is tapped, not taken from the bind, so
            // earlier removals do not shift it.
            int pos = mList.indexOf(downloadDetailBean);
            DeletePopWindow popWindow = new DeletePopWindow(mContext);
            int[] ints = popWindow.getShowLocation(holder.menu, mContext);
            popWindow.setClickListener(v1 -> {
                if (downloadDetailBean != null) {
                    try {
                        popWindow.dismiss();
                        // Removing only this item and notifying just its position keeps the other
                        // rows in place. The cast below requires mContext to be a
                        // DownloadListActivity, and any exception in this block is caught and
                        // ignored.
                        mList.remove(pos);
                        notifyItemRemoved(pos);
                        if (mList.isEmpty()) {
                            ((DownloadListActivity) mContext).showEmpty();
                        }
                        // The task is cancelled and its record deleted only when the bean has a
                        // game id; otherwise only the row disappears.
                        if (!TextUtils.isEmpty(bean.getGameId())) {
                            DownloadHelper.getInstance().canelTask(bean.getUrl());
                            DownloadHelper.getInstance().deleteDownloadGame(bean.getGameId());

                        }
                    } catch (Exception e) {
                    }


                }

            });
            // contentView must be set through setContentView before any menu tap, because it is
            // the popup's parent; ints holds the x and y from getShowLocation.
            popWindow.showAtLocation(contentView, Gravity.TOP | Gravity.START, ints[0], ints[1]);
        });
        setClickListenner(holder);

    }

    @Override
    public DownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_download_list, parent, false);
        DownloadHolder holder = new DownloadHolder(view);
        return holder;
    }

    /**
     * The callbacks write straight into the given holder's views and tags while it still shows the bean.
     */
    public void setCallback(DownloadDetailBean bean, DownloadHolder holder) {
        // One callback object is registered per URL. Each method first checks isBound and returns
        // early if the holder now shows another bean.
        DownloadHelper.getInstance().setCallback(bean.getUrl(), new DownloadHelper.DownLoadCallBack() {
            @Override
            public void completed() {
                if (!isBound(holder, bean)) return;
                holder.speed.setText("下载完成");
                holder.progressTotal.setText("");
                holder.oprationBtn.setText("安装");
                holder.oprationBtn.setTag(STATE_DOWNLOAD_COMPLETE);
                holder.oprationBtn.setBackgroundResource(R.drawable.download_bg);
                holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_S));

            }

            @Override
            public void error() {
                if (!isBound(holder, bean)) return;
                holder.speed.setText("下载失败");
                holder.oprationBtn.setText("重新下载");
                holder.oprationBtn.setTag(STATE_DOWNLOAD_FAILED);
                holder.oprationBtn.setBackgroundResource(R.drawable.download_bg);
                holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_S));


            }

            @Override
            public void pause(int soFarBytes) {
                if (!isBound(holder, bean)) return;
                String tempPath = DownloadHelper.getInstance().getPath(bean.getUrl());
                File tempFile = new File(tempPath + ".temp");
                // The paused look is applied when no path is known or the temp file still exists;
                // a known path with no temp file leaves the row as it was.
                if (TextUtils.isEmpty(tempPath) || tempFile.exists()) {
                    holder.speed.setText("已暂停");
                    holder.oprationBtn.setText("继续下载");
                    holder.oprationBtn.setTag(STATE_DOWNLOAD_PAUSE);
                    holder.oprationBtn.setBackgroundResource(R.drawable.download_bg_n);
                    holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));

                    float paintWidth = holder.oprationBtn.getmPaint().measureText("继续下载");
                    int contentWidth = DensityUtil.dpToPx(70f, mContext);
                    if (soFarBytes > 30) {
                        // Uses the same mapping as progress(), applied to soFarBytes directly and
                        // capped at 1.
                        float soFar = (soFarBytes - (contentWidth - paintWidth) * 100f / (contentWidth * 2)) / (paintWidth * 100f / contentWidth);
                        Log.e("progress", soFarBytes + "--soFarBytes:" + soFar);
                        soFar = soFar > 1 ? 1 : soFar;
                        holder.oprationBtn.setProgress(soFar);
                    }


                }
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (!isBound(holder, bean)) return;
                // Every progress tick rewrites the tag to downloading, so a click after a resume
                // reads the current state.
                holder.oprationBtn.setTag(STATE_DOWNLOADING);
                holder.oprationBtn.setBackgroundResource(R.drawable.download_bg_n);
                holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                //当前速度
                int speed = task.getSpeed();
                holder.speed.setText(getSpeed(speed));
                long total = (long) totalBytes;
                long progress = (long) soFarBytes;
                // Gives the percent done: 2,500,000 of 10,000,000 bytes gives 25. The size text
                // uses integer division by 1,000,000 and shows "2/10M".
                int progress100 = Float.valueOf(progress / (float) total * 100).intValue();
                holder.progressTotal.setText(progress / 1000000 + "/" + total / 1000000 + "M");

                holder.progressBar.setProgress(progress100);
                holder.oprationBtn.setText("暂停");
                float paintWidth = holder.oprationBtn.getmPaint().measureText("暂停");
                int contentWidth = DensityUtil.dpToPx(70f, mContext);
                if (progress100 > 30) {
                    //整圈进度为100，而宽度为content的width，
                    float soFar = (progress100 - (contentWidth - paintWidth) * 100f / (contentWidth * 2)) / (paintWidth * 100f / contentWidth);
                    soFar = soFar > 1 ? 1 : soFar;
                    holder.oprationBtn.setProgress(soFar);
                } else {
                    // At 30 percent or below, the button fill is reset to 0.
                    holder.oprationBtn.setProgress(0);
                }
            }
        });
    }

    private boolean isBound(DownloadHolder holder, DownloadDetailBean bean) {
        // A holder recycled for another row carries a different bean in this tag, so comparing
        // URLs shows whether the callback still owns these views.
        Object tagged = holder.oprationBtn.getTag(R.string.tag_first);
        return tagged instanceof DownloadDetailBean
                && TextUtils.equals(((DownloadDetailBean) tagged).getUrl(), bean.getUrl());
    }

    public void setClickListenner(DownloadHolder holder) {
        // Reads the state and bean from the button's tags on every click, so it follows changes
        // made by bind, by the callbacks and by earlier clicks.
        holder.oprationBtn.setOnClickListener(v -> {
            try {
                int tag = (int) v.getTag();

                DownloadDetailBean downloadDetailBean = (DownloadDetailBean) v.getTag(R.string.tag_first);
                String url = downloadDetailBean.getUrl();

                int drawableBg = R.drawable.download_bg;

                switch (tag) {
                    case STATE_DOWNLOADING:
                        holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                        // Pausing leaves the tag as downloading; the pause callback later switches
                        // it to paused.
                        DownloadHelper.getInstance().pause(url);
                        drawableBg = R.drawable.download_bg_n;
                        break;
                    case STATE_DOWNLOAD_PAUSE:
                        holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                        DownloadHelper.getInstance().onResume(url);
                        v.setTag(STATE_DOWNLOADING);
                        holder.oprationBtn.setText("暂停");
                        // Rebinds every row so that bind recomputes each state from DownloadHelper
                        // and registers callbacks for the running ones.
                        notifyDataSetChanged();
                        drawableBg = R.drawable.download_bg_n;
                        break;
                    case STATE_DOWNLOAD_COMPLETE:
                        String path = DownloadHelper.getInstance().getPath(url);
                        File apkfile = new File(path);
                        // Makes the APK world-readable, since before Android N the installer is
                        // handed a plain file URI.
                        apkfile.setReadable(true, false);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件, 即apk包的file类
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri apkUri = FileProvider.getUriForFile(AppContext.context, AppContext.context.getPackageName() + ".fileprovider", apkfile);

                            //对目标应用临时授权该Uri所代表的文件
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                        }
                        mContext.startActivity(intent);
                        drawableBg = R.drawable.download_bg;
                        break;
                    case STATE_DOWNLOAD_FAILED:
                        // Retry here and a first download below both register the callback at
                        // once, because unlike resume they do not rebind the list.
                        DownloadHelper.getInstance().onResume(url);
                        setCallback(downloadDetailBean, holder);
                        v.setTag(STATE_DOWNLOADING);
                        holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                        holder.oprationBtn.setText("暂停");
                        drawableBg = R.drawable.download_bg_n;

                        break;
                    case STATE_DOWNLOAD_INSTALLED:
                        // getLaunchIntentForPackage can return null. Any exception from starting
                        // the activity is caught below and skips the background update.
                        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(downloadDetailBean.getPackgae());
                        mContext.startActivity(launchIntent);
                        drawableBg = R.drawable.download_bg;

                        break;
                    case STATE_DOWNLOAD_INVALID:
                        DownloadHelper.getInstance().download(url, null);
                        setCallback(downloadDetailBean, holder);
                        v.setTag(STATE_DOWNLOADING);
                        holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                        holder.oprationBtn.setText("暂停");
                        drawableBg = R.drawable.download_bg_n;
                        break;
                }
                // Applied after the switch; a tag that matches no case keeps the default selected
                // background.
                holder.oprationBtn.setBackgroundDrawable(mContext.getResources().getDrawable(drawableBg));
            } catch (Exception e) {
                e.printStackTrace();
            }


        });


    }


    /**
     * Looks up the item's views once per inflated layout; the adapter and its callbacks read these
     * fields directly.
     */
    public class DownloadHolder extends RecyclerView.ViewHolder {

        private RoundedImageView gameIcon;
        private TextView gameName;
        private TextView version;
        private TextView speed;
        private TextView progressTotal;
        private ImageView menu;
        private com.torlavio.youxitang.widget.ColorTrackView oprationBtn;
        private ProgressBar progressBar;

        public DownloadHolder(View itemView) {
            super(itemView);
            gameIcon = (RoundedImageView) itemView.findViewById(R.id.game_icon);
            menu = (ImageView) itemView.findViewById(R.id.menu);
            gameName = (TextView) itemView.findViewById(R.id.game_name);
            version = (TextView) itemView.findViewById(R.id.game_version);
            speed = (TextView) itemView.findViewById(R.id.download_speed);
            progressTotal = (TextView) itemView.findViewById(R.id.total_progress);
            oprationBtn = (com.torlavio.youxitang.widget.ColorTrackView) itemView.findViewById(R.id.opration_btn);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }

    /**
     * Must be called before any menu tap, because the delete popup is shown relative to this view.
     */
    public void setContentView(android.view.View contentView) {
        this.contentView = contentView;
    }
}
