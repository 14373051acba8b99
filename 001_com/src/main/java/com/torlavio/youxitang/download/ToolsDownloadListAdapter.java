/*
 * Binds a list of tool apps to rows, each with an icon, name, description and one action button
 * whose label, colours and background follow the item's download state. onBindViewHolder works out
 * that state in a fixed order: first whether the app is installed, then whether a finished file
 * exists, then DownloadHelper's status code. It stores the state as the button's plain tag and the
 * row's bean under the R.string.tag_first key. The click listener reads both tags to open,
 * install, start, pause, resume or retry. Callbacks registered through DownloadHelper update the
 * same button in place, and isBoundTo stops them from touching a holder that now shows another
 * item.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.List;

public class ToolsDownloadListAdapter extends RecyclerView.Adapter<ToolsDownloadListAdapter.DownloadHolder> {
    /**
     * Keeps the caller's list reference itself, so later changes to that list reach the rows only
     * after a notify call.
     */
    private List<ToolsListBean.DataBean> mList;
    private Context mContext;

    /**
     * Display states written to the button's plain tag by onBindViewHolder and the download
     * callbacks, and read back by the click listener's switch.
     */
    private final static int STATE_DOWNLOADING = 4;                // 显示进度
    private final static int STATE_DOWNLOAD_PAUSE = 5;             // 显示继续下载（暂停状态）
    private final static int STATE_DOWNLOAD_COMPLETE = 6;          // 显示安装
    private final static int STATE_DOWNLOAD_FAILED = 7;            // 显示重新下载
    private final static int STATE_DOWNLOAD_INSTALLED = 9;         // 显示打开
    private final static int STATE_DOWNLOAD_INVALID = 10;           // 显示待下载


    public ToolsDownloadListAdapter(List<ToolsListBean.DataBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's views; oprationBtn also carries the row's state and bound bean in its two
     * tags.
     */
    public class DownloadHolder extends RecyclerView.ViewHolder {

        private RoundedImageView gameIcon;
        private TextView gameName;     //游戏
        private TextView gameDesc;
        private ColorTrackView oprationBtn;
        private ProgressBar progressBar;

        public DownloadHolder(View v) {
            super(v);
            gameIcon = v.findViewById(R.id.game_icon);
            gameName = v.findViewById(R.id.game_name);
            gameDesc = v.findViewById(R.id.game_desc);
            oprationBtn = v.findViewById(R.id.opration_btn);
            progressBar = v.findViewById(R.id.progressbar);
        }
    }

    @Override
    public void onBindViewHolder(final DownloadHolder holder, int position) {
        // An out-of-range position returns before anything is set, so the holder keeps whatever it
        // showed last.
        if (position >= mList.size()) {
            return;
        }
        final ToolsListBean.DataBean ad = mList.get(position);
        // Loading through the application instance ties the image request to the application
        // rather than to mContext; the B1 colour shows until the icon arrives.
        Glide.with(ZybApplication.instance)
                .load(ad.getIcon_url())
                .placeholder(R.color.B1)
                .into(holder.gameIcon);
        holder.gameDesc.setText(ad.getDesc());
        holder.gameName.setText(ad.getName());


        // This check runs first, so an installed app shows the open action even when a finished
        // file or an active task also exists for its URL.
        boolean isApp = DownloadHelper.getInstance().isAppInstalled(ad.getPackage_name());  //是否已经安装


        // If the status code matches none of the four switch cases, these defaults stay: empty
        // text, state 0 and download_bg. State 0 matches no case in the click switch, so a tap on
        // that row only resets the background.
        int urlStatus = 0;
        String text = "";
        int view_bg = R.drawable.download_bg;
        // Holders are recycled, so the colour is reset to S here, and each branch that needs N
        // sets it again.
        holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_S));
        // After the install check, a non-empty string from isDownloaded is taken as a finished
        // download and shows the install action.
        if (isApp) {
            text = "打开";
            urlStatus = STATE_DOWNLOAD_INSTALLED;
        } else if (!TextUtils.isEmpty(DownloadHelper.getInstance().isDownloaded(ad.getDownload_url()))) {
            text = "安装";
            urlStatus = STATE_DOWNLOAD_COMPLETE;
        } else {
            switch (DownloadHelper.getInstance().downloadStatus(ad.getDownload_url())) {
                // 初始化状态
                case 114: {
                    text = "下载";

                    holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                    urlStatus = STATE_DOWNLOAD_INVALID;
                    view_bg = R.drawable.download_bg_n;
                    break;
                }
                // 错误状态
                case 111: {
                    text = "重新下载";
                    view_bg = R.drawable.download_bg;
                    urlStatus = STATE_DOWNLOAD_FAILED;
                    break;
                }
                // 正在下载，进度状态，
                case 113: {
                    //暂停和文件没了的情况
                    String url = DownloadHelper.getInstance().getPath(ad.getDownload_url());
                    // The task counts as running only while the path plus ".temp" exists. If that
                    // file is gone, the task is paused and the row falls back to the retry state.
                    File file = new File(url + ".temp");
                    if (file.exists()) {
                        //继续下载
                        holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                        text = "暂停";
                        view_bg = R.drawable.download_bg_n;
                        urlStatus = STATE_DOWNLOADING;
                    } else {
                        // 重新下载
                        DownloadHelper.getInstance().pause(ad.getDownload_url());
                        text = "重新下载";
                        view_bg = R.drawable.download_bg;
                        urlStatus = STATE_DOWNLOAD_FAILED;
                    }
                    break;
                }
                // 已暂停
                case 112: {
                    text = "继续下载";
                    holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                    view_bg = R.drawable.download_bg_n;
                    urlStatus = STATE_DOWNLOAD_PAUSE;
                    break;
                }
            }
        }
        holder.oprationBtn.setText(text);
        // The click listener reads both tags, and isBoundTo reads the second; both must be set on
        // every bind so that a recycled button never keeps another item's state or bean.
        holder.oprationBtn.setTag(urlStatus);
        holder.oprationBtn.setTag(R.string.tag_first, ad);
        holder.oprationBtn.setBackgroundDrawable(mContext.getResources().getDrawable(view_bg));

        // Only rows already downloading register a callback at bind time. The FAILED and INVALID
        // click cases register one when the user starts the download.
        if (urlStatus == STATE_DOWNLOADING)
            setCallback(ad.getDownload_url(), holder);
        // The listener is set again on every bind, but it reads the tags only at click time, so it
        // follows state changes that the callbacks make later.
        setClickListenner(holder);

    }

    @Override
    public DownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tools_download_list,
                parent, false);
        DownloadHolder holder = new DownloadHolder(view);
        return holder;
    }

    /**
     * 注册下载回调
     */
    public void setCallback(final String url, final DownloadHolder holder) {
        // Every callback below first checks isBoundTo, because the holder may have been rebound to
        // a different URL by the time DownloadHelper reports back.
        DownloadHelper.getInstance().setCallback(url, new DownloadHelper.DownLoadCallBack() {
            @Override
            public void pause(int soFarBytes) {
                if (!isBoundTo(holder, url)) return;
                String path = DownloadHelper.getInstance().getPath(url);
                File file = new File(path + ".temp");
                // The paused label is shown when the path is empty or the temp file still exists.
                // Otherwise the button keeps its previous text and tag.
                if (TextUtils.isEmpty(path) || file.exists()) {
                    //继续下载
                    holder.oprationBtn.setText("继续下载");
                    holder.oprationBtn.setTag(STATE_DOWNLOAD_PAUSE);
                    holder.oprationBtn.setBackgroundResource(R.drawable.download_bg_n);
                    holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                    // The fill is computed against the measured label width and a fixed 70dp
                    // button width, using the same mapping as progress().
                    float strLenght = holder.oprationBtn.getmPaint().measureText("继续下载");
                    int vieLength = DensityUtil.dpToPx(70, mContext);


                    // Here soFarBytes is fed into that percent mapping, with a threshold of 10
                    // instead of 30. With vieLength 210 and a label 42 wide, 55 gives intoLabel 15
                    // and labelFill 0.75.
                    if (soFarBytes > 10) {
                        float intoLabel = (soFarBytes - (vieLength - strLenght) * 100 / (vieLength * 2));
                        float labelFill = intoLabel / (strLenght * 100 / vieLength);
                        Log.e("progress", soFarBytes + "--soFarBytes:" + labelFill);
                        // Any value past the label's right edge is capped at a full fill, for
                        // example 70 giving 1.5 before the cap.
                        if (labelFill > 1) {
                            labelFill = 1.0f;
                        }
                        holder.oprationBtn.setProgress(labelFill);
                    }


                }
            }

            @Override
            public void error() {
                if (!isBoundTo(holder, url)) return;
                // Switching the tag to FAILED makes the next tap take the retry path in the click
                // listener.
                holder.oprationBtn.setText("重新下载");
                holder.oprationBtn.setTag(STATE_DOWNLOAD_FAILED);
                holder.oprationBtn.setBackgroundResource(R.drawable.download_bg);
                holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_S));
            }

            @Override
            public void completed() {
                if (!isBoundTo(holder, url)) return;
                // Switching the tag to COMPLETE makes the next tap open the package installer for
                // the downloaded file.
                holder.oprationBtn.setText("安装");
                holder.oprationBtn.setTag(STATE_DOWNLOAD_COMPLETE);
                holder.oprationBtn.setBackgroundResource(R.drawable.download_bg);
                holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_S));

            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (!isBoundTo(holder, url)) return;
                holder.oprationBtn.setTag(STATE_DOWNLOADING);
                holder.oprationBtn.setBackgroundResource(R.drawable.download_bg_n);
                holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                // The float cast avoids integer division before the result is scaled; for example,
                // 250 of 1000 bytes gives pro 25.
                int pro = (int) (((float) soFarBytes / totalBytes) * 100);
                holder.progressBar.setProgress(pro);
                holder.oprationBtn.setText("暂停");
                float strLenght = holder.oprationBtn.getmPaint().measureText("暂停");
                int vieLength = DensityUtil.dpToPx(70, mContext);
                // Maps percent progress onto the centred label, with labelFill as the share of the label
                // the bar has passed. Example: vieLength 210, label 42 wide; the label spans
                // 40%..60%, so intoLabel = pro - 40, labelFill = intoLabel / 20, and pro 50 gives 0.5.
                if (pro > 30) {
                    float intoLabel = (pro - (vieLength - strLenght) * 100 / (vieLength * 2));
                    float labelFill = intoLabel / (strLenght * 100 / vieLength);
                    if (labelFill > 1) {
                        labelFill = 1.0f;
                    }

                    holder.oprationBtn.setProgress(labelFill);
                } else {
                    // At 30 percent or less, the label fill is set back to zero instead of being
                    // computed.
                    holder.oprationBtn.setProgress(0);
                }

            }
        });
    }

    /**
     * Returns true only when the bean stored under tag_first has this URL. A missing tag fails the
     * instanceof test, and TextUtils.equals also treats two null URLs as equal.
     */
    private boolean isBoundTo(DownloadHolder holder, String url) {
        Object bean = holder.oprationBtn.getTag(R.string.tag_first);
        return bean instanceof ToolsListBean.DataBean
                && TextUtils.equals(url, ((ToolsListBean.DataBean) bean).getDownload_url());
    }

    /**
     * 监听绑定
     */
    public void setClickListenner(final DownloadHolder holder) {
        // Any exception here is caught and printed, including the NullPointerException from
        // unboxing when the state tag was never set.
        holder.oprationBtn.setOnClickListener(v -> {
            try {
                int status = (int) v.getTag();     //显示状态
                ToolsListBean.DataBean bean = (ToolsListBean.DataBean) v.getTag(R.string.tag_first);
                String url = bean.getDownload_url();
                // Holds the background to apply after the switch; every case except default
                // overrides it, so default leaves download_bg.
                int DRAWABLE_PAUSE = R.drawable.download_bg;
                switch (status) {
                    case STATE_DOWNLOAD_PAUSE://继续下载
                    {
                        holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                        DownloadHelper.getInstance().onResume(url);
                        v.setTag(STATE_DOWNLOADING);
                        holder.oprationBtn.setText("暂停");
                        // The tag is set to downloading first, then every row is rebound, which
                        // derives each state again from DownloadHelper.
                        notifyDataSetChanged();
                        DRAWABLE_PAUSE = R.drawable.download_bg_n;
                        break;
                    }

                    case STATE_DOWNLOAD_FAILED://失败重新下载
                    {
                        // The callback is registered before the resume so that the first progress
                        // event already reaches this holder; the tag and text change only when
                        // those callbacks fire.
                        setCallback(url, holder);
                        DownloadHelper.getInstance().onResume(url);    //重新下载
                        DRAWABLE_PAUSE = R.drawable.download_bg;
                        break;
                    }
                    case STATE_DOWNLOADING: {
                        holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                        // The button keeps the DOWNLOADING tag until the pause callback switches
                        // it, which happens only if the path is empty or the temp file still
                        // exists.
                        DownloadHelper.getInstance().pause(url);    //暂停
                        DRAWABLE_PAUSE = R.drawable.download_bg_n;
                        break;
                    }
                    case STATE_DOWNLOAD_COMPLETE: {
                        String path = DownloadHelper.getInstance().getPath(url);
                        Runtime runtime = Runtime.getRuntime();
                        // chmod 644 gives read access to group and others on the downloaded file.
                        runtime.exec(new String[]{"chmod", "644", path});
                        File file=new File(path);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri uri = FileProvider.getUriForFile(AppContext.context, AppContext.context.getPackageName() + ".fileprovider", file);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.fromFile(file);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        }
                        mContext.startActivity(intent);
                        DRAWABLE_PAUSE = R.drawable.download_bg;
                        break;
                    }
                    case STATE_DOWNLOAD_INSTALLED: {
                        String packageName = bean.getPackage_name();
                        // The launch intent is resolved from the bean's package name at tap time;
                        // any exception from starting it is caught by the surrounding handler.
                        Intent intent = mContext.getPackageManager()
                                .getLaunchIntentForPackage(packageName);
                        mContext.startActivity(intent);
                        DRAWABLE_PAUSE = R.drawable.download_bg;
                        break;
                    }

                    case STATE_DOWNLOAD_INVALID: {
                        // The state is set to downloading right after the download call and the
                        // callback registration, without waiting for a first progress event.
                        DownloadHelper.getInstance().download(url, null);
                        setCallback(bean.getDownload_url(), holder);
                        v.setTag(STATE_DOWNLOADING);
                        holder.oprationBtn.setTextOriginColor(mContext.getResources().getColor(R.color.BT2_Text_N));
                        holder.oprationBtn.setText("暂停");
                        DRAWABLE_PAUSE = R.drawable.download_bg_n;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Applied after every case, default included.
                holder.oprationBtn.setBackgroundDrawable(mContext.getResources().getDrawable(DRAWABLE_PAUSE));

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
