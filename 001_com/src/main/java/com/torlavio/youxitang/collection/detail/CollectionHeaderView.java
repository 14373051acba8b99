/*
 * Header for a collection's detail page that shows the cover image, a description and colours from
 * the collection's style. bind fills every part. The description collapses to four lines behind a
 * toggle button, and the button is shown only when a width estimate says the text runs past four
 * lines.
 */
package com.torlavio.youxitang.collection.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.collection.bean.CollectionDetailBean;
import com.torlavio.youxitang.collection.bean.GameCollectionBean;
import com.torlavio.youxitang.home.ZybApplication;

public class CollectionHeaderView extends LinearLayout {
    private View rootView;
    private ImageView coverImage;
    private TextView descriptionView;
    /**
     * Records which state the toggle last set; it starts false, so the first tap expands the text.
     */
    private boolean expanded = false;
    private ImageView showAllButton;

    public CollectionHeaderView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View containerView = inflate(getContext(), R.layout.layout_collection_header, this);
        this.rootView = containerView.findViewById(R.id.root_view);
        this.coverImage = (ImageView) containerView.findViewById(R.id.cover_image);
        this.descriptionView = (TextView) containerView.findViewById(R.id.description);
        this.showAllButton = (ImageView) containerView.findViewById(R.id.show_all);
    }

    private void setupExpandToggle(GameCollectionBean collectionBean) {
        this.showAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing restores four lines and the open icon, and expanding lifts the line
                // limit and shows the close icon; the flag is flipped only after the views are
                // updated.
                if (CollectionHeaderView.this.expanded) {
                    CollectionHeaderView.this.descriptionView.setMaxLines(4);
                    CollectionHeaderView.this.showAllButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_content_more_open_ic));
                } else {
                    CollectionHeaderView.this.descriptionView.setMaxLines(Integer.MAX_VALUE);
                    CollectionHeaderView.this.showAllButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_content_more_close_ic));
                }
                CollectionHeaderView.this.expanded = !CollectionHeaderView.this.expanded;
            }
        });
        // Visibility comes from the estimate alone, so text that wraps early on word breaks can
        // still be cut off with the button hidden.
        if (exceedsMaxLines(collectionBean.getDesc())) {
            this.showAllButton.setVisibility(View.VISIBLE);
        } else {
            this.showAllButton.setVisibility(View.GONE);
        }
    }

    // Estimates the line count from the text width against the screen width
    private boolean exceedsMaxLines(String text) {
        // Null or empty text counts as fitting. For example, with a 1080 px screen, a 4320 px text
        // gives 4 full lines and remainder 0, which fits, while 4400 px gives remainder 320, which
        // exceeds. Padding and word wrapping are ignored.
        boolean exceedsMaxLines = false;
        if (!TextUtils.isEmpty(text)) {
            TextView textView = this.descriptionView;
            if (textView != null) {
                Rect textBounds = new Rect();
                textView.getPaint().getTextBounds(text, 0, text.length(), textBounds);
                int textWidth = textBounds.width();
                int screenWidth = DensityUtil.getScreenWidth(getContext());
                int fullLines = textWidth / screenWidth;
                int remainder = textWidth % screenWidth;
                if (fullLines > 4 || (fullLines == 4 && remainder > 0)) {
                    exceedsMaxLines = true;
                }
            }
        }
        return exceedsMaxLines;
    }

    public void bind(CollectionDetailBean detail) {
        GameCollectionBean collection = detail.getGame_collection();
        // Glide is bound to the application context, so the image load follows the application's
        // lifecycle rather than this view's.
        Glide.with(ZybApplication.context).load(collection.getTop_image_url()).into(this.coverImage);
        this.descriptionView.setText(collection.getDesc());
        setupExpandToggle(collection);
        applyStyle(collection.getStyle());
    }

    public void applyStyle(GameCollectionBean.Style style) {
        try {
            // Style colours are stored without the leading hash, so "#" is prepended before
            // parsing. Both colours are parsed before either is applied, so a bad or null value,
            // or a null style, is caught and logged and leaves both previous colours in place.
            int backgroundColor = Color.parseColor("#" + style.getBackground_color());
            int textColor = Color.parseColor("#" + style.getTitle_color());
            this.rootView.setBackgroundColor(backgroundColor);
            this.descriptionView.setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
