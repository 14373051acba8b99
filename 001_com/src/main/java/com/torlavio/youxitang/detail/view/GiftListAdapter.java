/*
 * Lists gift packs in a RecyclerView, each row showing name, details, exchange method, expiry and
 * remaining count, with a claim button. setGifts supplies the list and rows bind from it by
 * position. A tap on the claim button records that row's position. It then either opens the login
 * screen for a result with request code 1001, or, when the device is online, asks the presenter
 * given to the constructor to load the gift for that position and disables the button.
 */
package com.torlavio.youxitang.detail.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.TimeFormat;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.GiftDetailBean;
import com.torlavio.youxitang.detail.presenter.GiftPresenter;
import com.torlavio.youxitang.login.view.LoginActivity;

import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter {

    /**
     * Set from the parent of the first created holder; bindHolder and the click listener both use
     * it, and the login launch casts it to Activity.
     */
    private Context context;
    private GiftPresenter clickCallback;
    private List<GiftDetailBean> gifts;

    /**
     * Stays -1 until a claim button is tapped, then holds the position of the most recently tapped
     * row.
     */
    private int selectedPosition = -1;

    public GiftListAdapter(GiftPresenter presenter) {
        clickCallback = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GiftViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_list, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createHolder builds every holder this adapter binds.
        bindHolder((GiftViewHolder) viewHolder, position);
    }

    public void bindHolder(GiftViewHolder holder, int position) {
        // gifts must be set before binding; a null entry returns early and leaves the recycled row
        // showing its previous content.
        GiftDetailBean detailBean = gifts.get(position);
        if (detailBean == null) {
            return;
        }
        // The tag carries the row position to the click listener, which reads it back on tap.
        holder.getButton.setTag(position);
        holder.nameView.setText(detailBean.getGiftbox_name());
        String giftInfo = detailBean.getGiftbox_info();
        // Each optional field hides its view and label when null or empty. Visibility is set in
        // both branches because rows are recycled.
        if (TextUtils.isEmpty(giftInfo)) {
            holder.infoView.setVisibility(View.GONE);
            holder.infoLabel.setVisibility(View.GONE);
        } else {
            holder.infoView.setVisibility(View.VISIBLE);
            holder.infoLabel.setVisibility(View.VISIBLE);
            holder.infoView.setText(giftInfo);
        }
        String exchange = detailBean.getExchange_methods();
        if (TextUtils.isEmpty(exchange)) {
            holder.exchangeView.setVisibility(View.GONE);
            holder.exchangeLabel.setVisibility(View.GONE);
        } else {
            holder.exchangeView.setVisibility(View.VISIBLE);
            holder.exchangeLabel.setVisibility(View.VISIBLE);
            holder.exchangeView.setText(exchange);
        }
        String offTime = detailBean.getOffline_time();
        if (TextUtils.isEmpty(offTime)) {
            holder.passDateView.setVisibility(View.GONE);
        } else {
            holder.passDateView.setVisibility(View.VISIBLE);
            // The offline time is formatted and placed into the date_pass template string.
            holder.passDateView.setText(String.format(context.getResources().getString(R.string.date_pass), TimeFormat.formatFullDateString(offTime)));
        }
        String count = detailBean.getValid_giftcard_count();
        if (TextUtils.isEmpty(count)) {
            holder.leftLayout.setVisibility(View.GONE);
        } else {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.leftNumView.setText(count);
        }
        // A null or non-numeric count leaves leftNum at 0, because Integer.valueOf(null) also
        // throws NumberFormatException, so the button then reads as out of stock.
        int leftNum = 0;
        try {
            leftNum = Integer.valueOf(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // An obtain status of "1" wins over the count and disables the button as already claimed.
        // Otherwise a count of "3" enables it, while "0" or "abc" disables it.
        if ("1".equals(detailBean.getObtain_status())) {
            holder.getButton.setEnabled(false);
            holder.getButton.setText("已领取");
        } else {
            if (leftNum > 0) {
                holder.getButton.setEnabled(true);
                holder.getButton.setText("立即领取");
            } else {
                holder.getButton.setEnabled(false);
                holder.getButton.setText("暂无礼包");
            }
        }
    }

    /**
     * Only stores the reference; notifyDataSetChanged must be called before the list redraws.
     */
    public void setGifts(List<GiftDetailBean> gifts) {
        this.gifts = gifts;
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView infoView;
        private TextView infoLabel;
        private TextView exchangeView;
        private TextView exchangeLabel;
        private TextView passDateView;
        private TextView leftNumView;
        private LinearLayout leftLayout;
        private TextView getButton;

        private View.OnClickListener clickListener;

        public GiftViewHolder(View itemView) {
            super(itemView);
            // The listener has to exist before the button is given it below; otherwise
            // setOnClickListener would receive null.
            initClickListener();
            nameView = (TextView) itemView.findViewById(R.id.gift_name);
            infoView = (TextView) itemView.findViewById(R.id.gift_info);
            infoLabel = (TextView) itemView.findViewById(R.id.gift_info_lab);
            exchangeView = (TextView) itemView.findViewById(R.id.gift_exchange);
            exchangeLabel = (TextView) itemView.findViewById(R.id.gift_exchange_lab);
            passDateView = (TextView) itemView.findViewById(R.id.gift_pass_date);
            leftNumView = (TextView) itemView.findViewById(R.id.gift_left_num);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.gift_left_layout);
            getButton = (TextView) itemView.findViewById(R.id.gift_get);
            getButton.setOnClickListener(clickListener);
        }

        private void initClickListener() {
            clickListener = view -> {
                switch (view.getId()) {
                    case R.id.gift_get:
                        selectedPosition = (int)view.getTag();
                        // Logged-out users go to LoginActivity for a result with request code
                        // 1001.
                        if (!UserSession.getInstance().isLoggedIn()) {
                            // 跳转到登录界面
                            ActivityNav.startActivityForResult((Activity) context, LoginActivity.class, null, 1001);
                        } else {
                            // Without a network or presenter the tap does nothing and the button
                            // stays enabled. Otherwise the button is disabled to block repeat
                            // claims until the row is bound again.
                            if (NetworkUtil.isNetworkAvailable(context) && clickCallback != null) {
                                clickCallback.loadGifts(selectedPosition);
                                view.setEnabled(false);
                            }
                        }
                        break;
                }
            };
        }
    }


}
