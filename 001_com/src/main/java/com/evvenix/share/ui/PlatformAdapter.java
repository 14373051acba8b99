/*
 * Feeds a grid or list with share targets, one cell per PlatformDetailBean, showing its name and
 * skinned icon. Items come from a private list filled by setPlatforms. Each row view carries a
 * ViewHolder in its tag, so recycled views skip findViewById.
 */
package com.evvenix.share.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.evvenix.share.R;
import com.evvenix.share.entity.PlatformDetailBean;

import java.util.ArrayList;
import java.util.List;

public class PlatformAdapter extends BaseAdapter {

    public class ViewHolder {

        private TextView nameText;
        private ImageView iconView;
    }

    private List<PlatformDetailBean> platforms;

    private Context context;

    /**
     * 分享列表中item的布局 resId
     */
    private int itemLayoutRes;


    public PlatformAdapter(Context context) {
        this.context = context;
        platforms = new ArrayList<>();
    }

    public void setItemLayoutRes(int res) {
        itemLayoutRes = res;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show here;
     * an empty list leaves no items.
     */
    public void setPlatforms(List<PlatformDetailBean> newPlatforms) {
        platforms.clear();
        platforms.addAll(newPlatforms);
    }

    @Override
    public int getCount() {
        return platforms.size();
    }

    @Override
    public Object getItem(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its item across a setPlatforms
        // call.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Zero means no layout was chosen, and the default is stored back into the field, so
            // later rows use it too. A custom layout must contain platform_tv and platform_pic, or
            // the holder fields stay null.
            if (itemLayoutRes == 0) {
                itemLayoutRes = R.layout.item_share_platform;
            }
            convertView = LayoutInflater.from(context).inflate(itemLayoutRes, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.platform_tv);
            holder.iconView = (ImageView) convertView.findViewById(R.id.platform_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlatformDetailBean bean = platforms.get(position);

        holder.nameText.setText(bean.getNameCh());
        holder.iconView.setImageDrawable(SkinResources.getSkinDrawable(bean.getPlatformIcon()));

        return convertView;
    }


}
