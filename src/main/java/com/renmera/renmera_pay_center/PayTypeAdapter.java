/*
 * Shows a list of payment methods, using one of two row layouts per item: a normal layout with a
 * description line and a centered layout without one. setDataInfo stores the order price, balance,
 * usable bonus and special channel keys from the response, and update fills the row list. getView
 * then inflates or reuses a row, binds it, and attaches a click listener that reports the row's
 * bean and position. The balance row is greyed out and loses its checkbox when the balance cannot
 * cover the price; the bonus also counts once setIfNeedBonus(true) has been called. The selected
 * row is tracked by index and tinted with the main color.
 */
package com.renmera.renmera_pay_center;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.business.router.UrlRouter;
import com.common.business.util.HtmlTextUtils;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.privatecoach.view.FlowLayout;
import com.renmera.renmera_pay_center.util.PriceFormatter;
import com.renmera.renmera_pay_center.bean.PayModeBean;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PayTypeAdapter extends BaseAdapter {
    static final String TAG = "PayTypeAdapter";

    /**
     * View type values returned by getItemViewType; they must stay within 0 to getViewTypeCount()
     * - 1, or ListView's recycler rejects them.
     */
    private final int normalType = 0;
    private final int centerType = 1;

    private List<PayModeBean.DataBean.ListBean> mData;

    protected Activity mContext;
    private LayoutInflater mInflater;
    private OnPayItemClickListener mOnPayItemClickListener;
    /**
     * setDataInfo copies these from the response; until it runs they keep their defaults of 0 or
     * null.
     */
    private double usableAmount;
    private double orderPrice;
    /**
     * Set through setIfNeedBonus; when true, judgeBalanceStatus adds usableAmount to the balance
     * before comparing it with the price.
     */
    private boolean needBounus;
    private String balanceChannel;
    private double balanceMoney;
    private String smkChannel;
    private String ccbChannel;
    private PayModeBean.DataBean payModeBean;

    public PayTypeAdapter(Activity context) {
        mContext = new WeakReference<>(context).get();
        mInflater = LayoutInflater.from(AppContextHolder.getApplicationContext());
        mData = new ArrayList<>();
    }

    /**
     * A null response or null data returns without changing anything; otherwise
     * getUsableBonusResp() must be non-null. This must run before the list is drawn, because
     * getItemViewType and bind both call balanceChannel.equals.
     */
    public void setDataInfo(PayModeBean orderBean) {
        if (orderBean == null || orderBean.getData() == null) {
            return;
        }
        payModeBean = orderBean.getData();
        usableAmount = payModeBean.getUsableBonusResp().getUsableAmount();
        orderPrice = payModeBean.getFactPrice();
        balanceChannel = payModeBean.getBalanceChannel();
        balanceMoney = payModeBean.getBalance();
        smkChannel = payModeBean.getSmkChannel();
        ccbChannel = payModeBean.getCcbChannel();
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate recycle pool per type, so a convertView handed back for a row
        // always carries the holder class of that row's type.
        return 2;
    }

    /**
     * 0 表示普通type 1表示中心对齐type
     */
    @Override
    public int getItemViewType(int position) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // A row is normal if it is the balance channel, has a percentOff above 0, or has a
        // non-empty describe; otherwise it is centered. For example, a card row with percentOff 0
        // and an empty describe gets centerType.
        return balanceChannel.equals(mData.get(position).getKey()) || mData.get(position).getPercentOff() > 0 || !TextUtils.isEmpty(mData.get(position).getDescribe()) ?
                normalType : centerType;
    }

    /**
     * Returns true only when the row's key equals the smk or ccb channel key, and false for a null
     * bean or key. bind uses it only to recolor the description text.
     */
    private boolean cantCompositePay(PayModeBean.DataBean.ListBean listBean) {
        if (listBean == null || listBean.getKey() == null) {
            return false;
        }
        return listBean.getKey().equals(smkChannel) || listBean.getKey().equals(ccbChannel);
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder that matches the row's type gets assigned; the other stays null, and
        // bind reads only the matching one.
        NormalViewHolder viewHolder = null;
        PayTypeAdapter.CenterViewHolder centerViewHolder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case normalType:
                    viewHolder = new PayTypeAdapter.NormalViewHolder();
                    convertView = mInflater.inflate(R.layout.paycenter_item_paytype_normal, parent, false);
                    viewHolder.content = convertView.findViewById(R.id.content);
                    viewHolder.tv_paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
                    viewHolder.iv_payicon = (CustomImageView) convertView.findViewById(R.id.iv_payicon);
                    viewHolder.iv_selectestate = (ImageView) convertView.findViewById(R.id.iv_selectestate);
                    viewHolder.flow_layout = (FlowLayout) convertView.findViewById(R.id.flow_layout);
                    viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                    viewHolder.tv_recharge = (TextView) convertView.findViewById(R.id.tv_recharge);
                    convertView.setTag(viewHolder);
                    break;
                case centerType:
                    centerViewHolder = new PayTypeAdapter.CenterViewHolder();
                    convertView = mInflater.inflate(R.layout.paycenter_item_paytype_center, parent, false);
                    centerViewHolder.content = convertView.findViewById(R.id.content);
                    centerViewHolder.iv_payicon = (CustomImageView) convertView.findViewById(R.id.iv_payicon);
                    centerViewHolder.tv_paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
                    centerViewHolder.flow_layout = (FlowLayout) convertView.findViewById(R.id.flow_layout);
                    centerViewHolder.iv_selectestate = (ImageView) convertView.findViewById(R.id.iv_selectestate);
                    convertView.setTag(centerViewHolder);
                    break;
            }


        } else {
            // The tag was set when this view was inflated for the same type, so the cast matches
            // the holder class.
            switch (type) {
                case normalType:
                    viewHolder = (NormalViewHolder) convertView.getTag();
                    break;
                case centerType:
                    centerViewHolder = (PayTypeAdapter.CenterViewHolder) convertView.getTag();
                    break;
            }
        }
        bind(position, viewHolder, centerViewHolder);
        // A fresh listener is attached on every bind, so a recycled view reports its current
        // position rather than the one it was first built for.
        loadListener(convertView, position);
        return convertView;
    }

    public void setOnPayItemClickListener(OnPayItemClickListener onPayItemClickListener) {
        mOnPayItemClickListener = onPayItemClickListener;
    }

    private void loadListener(final View convertView, final int position) {
        if (convertView != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mData is read at click time, so the row must still exist at this index when
                    // the click arrives.
                    PayModeBean.DataBean.ListBean model = (PayModeBean.DataBean.ListBean) mData.get(position);
                    if (null != mOnPayItemClickListener && model != null) {
                        mOnPayItemClickListener.onPayItemClick(model, position);
                    }

                }
            });
        }
    }


    private void bind(final int position, PayTypeAdapter.NormalViewHolder viewHolder, PayTypeAdapter.CenterViewHolder centerViewHolder) {
        // Shared by each tag view added below; the 5dp right margin spaces the tag from whatever
        // follows it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);// 需要用内容宽高
        layoutParams.setMargins(0, 0, DensityUtils.dip2px(mContext, 5.0f), 0);//4个参数按顺序分别是左上右下
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (getItemViewType(position)) {
            case normalType:
                final PayModeBean.DataBean.ListBean normalBean = (PayModeBean.DataBean.ListBean) mData.get(position);
                if (normalBean == null) {
                    return;
                }
                viewHolder.tv_paytype.setText(normalBean.getValue());
                // On the balance row, a positive percentOff is passed as the price multiplier;
                // otherwise 1 is passed, so the full price must be covered.
                if (balanceChannel.equals(normalBean.getKey())) {
                    if (normalBean.getPercentOff() > 0) {
                        judgeBalanceStatus(viewHolder, needBounus, balanceMoney, usableAmount, orderPrice, normalBean, normalBean.getPercentOff());
                    } else {
                        judgeBalanceStatus(viewHolder, needBounus, balanceMoney, usableAmount, orderPrice, normalBean, 1);
                    }
                } else {
                    // Non-balance rows reset every property that setBalanceMoneyState may have
                    // changed, since a recycled holder could have come from a greyed-out balance
                    // row.
                    viewHolder.iv_selectestate.setVisibility(View.VISIBLE);
                    viewHolder.tv_recharge.setVisibility(View.GONE);
                    viewHolder.tv_paytype.setTextColor(Color.parseColor("#d0000000"));
                    viewHolder.tv_desc.setTextColor(Color.parseColor("#4c000000"));
                    viewHolder.iv_payicon.setAlpha(1.f);
                    // Discount rows combine grey 支付立减 with the formatted discountAmount and 元 in
                    // orange, as HTML spans.
                    if (normalBean.getPercentOff() > 0) {
                        String color1 = HtmlTextUtils.setHtmlText("#8c8c8c", "支付立减");
                        String color2 = HtmlTextUtils.setHtmlText("#FA4A11", PriceFormatter.getActualPrice(normalBean.getDiscountAmount()) + "元");
                        viewHolder.tv_desc.setText(Html.fromHtml(color1 + color2));
                    } else {
                        viewHolder.tv_desc.setText(Html.fromHtml(HtmlTextUtils.setHtmlText("#8c8c8c", normalBean.getDescribe())));
                    }
                    // This runs after the text above, so for smk or ccb rows the describe text in
                    // #FB5C3B replaces whatever was set, including the discount text.
                    if (cantCompositePay(normalBean)) {
                        viewHolder.tv_desc.setText(Html.fromHtml(HtmlTextUtils.setHtmlText("#FB5C3B", normalBean.getDescribe())));
                    }
                }
                ImageLoadFactory.getLoad().loadImage(viewHolder.iv_payicon, normalBean.getIcon(), R.drawable.default11, R.drawable.default11);

                // 标签
                if (viewHolder.flow_layout.getChildCount() > 0) {
                    viewHolder.flow_layout.removeAllViews();
                }

                if (normalBean.getTags() == null || normalBean.getTags().size() <= 0) {
                    viewHolder.flow_layout.setVisibility(View.GONE);
                } else {
                    // The loop breaks after the first non-empty tag, so at most one tag is shown.
                    // If every tag is empty, the layout is made visible with no children.
                    for (int i = 0; i < normalBean.getTags().size(); i++) {
                        if (!TextUtils.isEmpty(normalBean.getTags().get(i))) {
                            TextView normalFlowLayoutItem = (TextView) inflater.inflate(R.layout.paycenter_cashier_item_paymode_tag, null);
                            normalFlowLayoutItem.setText(normalBean.getTags().get(i));
                            viewHolder.flow_layout.addView(normalFlowLayoutItem, layoutParams);
                            break;
                        }
                    }
                    viewHolder.flow_layout.setVisibility(View.VISIBLE);
                }

                // 选中状态
                LogUtils.e("test", "===============2 selectedPosition = " + selectedPosition + " position = " + position);
                // Both states use the same checkbox drawable and differ only in tint. The default
                // selectedPosition of 0 selects the first row, and -1 matches no row.
                if (selectedPosition == position) {
                    //选中
                    viewHolder.iv_selectestate.setImageResource(R.drawable.paycenter_icon_checkbox);
                    viewHolder.iv_selectestate.setColorFilter(mContext.getResources().getColor(R.color.color_main));
                } else {
                    //未选中
                    viewHolder.iv_selectestate.setImageResource(R.drawable.paycenter_icon_checkbox);
                    viewHolder.iv_selectestate.setColorFilter(mContext.getResources().getColor(R.color.color_black30));
                }
                break;
            // Centered rows get only the name, icon, one tag and checkbox tint; no balance or
            // description logic applies here.
            case centerType:
                PayModeBean.DataBean.ListBean centerBean = (PayModeBean.DataBean.ListBean) mData.get(position);
                if (centerBean == null) {
                    return;
                }
                centerViewHolder.tv_paytype.setText(centerBean.getValue());
                ImageLoadFactory.getLoad().loadImage(centerViewHolder.iv_payicon, centerBean.getIcon(), R.drawable.default11, R.drawable.default11);

                // 标签
                if (centerViewHolder.flow_layout.getChildCount() > 0) {
                    centerViewHolder.flow_layout.removeAllViews();
                }

                if (centerBean.getTags() == null || centerBean.getTags().size() <= 0) {
                    centerViewHolder.flow_layout.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < centerBean.getTags().size(); i++) {
                        if (!TextUtils.isEmpty(centerBean.getTags().get(i))) {
                            TextView centerFlowLayoutItem = (TextView) inflater.inflate(R.layout.paycenter_cashier_item_paymode_tag, null);
                            centerFlowLayoutItem.setText(centerBean.getTags().get(i));
                            centerViewHolder.flow_layout.addView(centerFlowLayoutItem, layoutParams);
                            break;
                        }
                    }
                    centerViewHolder.flow_layout.setVisibility(View.VISIBLE);
                }


                // 选中状态
                LogUtils.e("test", "===============1 selectedPosition = " + selectedPosition + " position = " + position);
                if (selectedPosition == position) {
                    //选中
                    centerViewHolder.iv_selectestate.setImageResource(R.drawable.paycenter_icon_checkbox);
                    centerViewHolder.iv_selectestate.setColorFilter(mContext.getResources().getColor(R.color.color_main));
                } else {
                    //未选中
                    centerViewHolder.iv_selectestate.setImageResource(R.drawable.paycenter_icon_checkbox);
                    centerViewHolder.iv_selectestate.setColorFilter(mContext.getResources().getColor(R.color.color_black30));
                }
                break;
        }
    }

    /**
     * The needed amount is percent times orderPrice. For example, with percent 0.9 and orderPrice
     * 100, 90 is needed. A balance of 80 plus a bonus of 15 gives 95, which is usable when
     * needBounus is true; the balance alone is 80, which is insufficient when needBounus is false.
     */
    private void judgeBalanceStatus(final NormalViewHolder viewHolder, boolean needBounus, double balanceMoney,
                                    double usableAmount, double orderPrice, final PayModeBean.DataBean.ListBean listBean, double percent) {
        if (needBounus) {
            if (balanceMoney + usableAmount >= percent * orderPrice) {
                setBalanceMoneyState(true, viewHolder, listBean);
            } else {
                setBalanceMoneyState(false, viewHolder, listBean);
            }
        } else {
            if (balanceMoney >= percent * orderPrice) {
                setBalanceMoneyState(true, viewHolder, listBean);
            } else {
                setBalanceMoneyState(false, viewHolder, listBean);
            }
        }

    }

    /**
     * Each branch sets every view property the other branch changes, because holders are reused
     * across rows. The enough branch restores full opacity and the checkbox; the short branch
     * fades the icon to 30% and hides the checkbox.
     */
    private void setBalanceMoneyState(boolean status, final NormalViewHolder viewHolder, final PayModeBean.DataBean.ListBean listBean) {
        if (status) {
            //余额充足可用
            viewHolder.iv_selectestate.setVisibility(View.VISIBLE);
            viewHolder.tv_recharge.setVisibility(View.GONE);
            viewHolder.tv_paytype.setTextColor(Color.parseColor("#d0000000"));
            viewHolder.tv_desc.setTextColor(Color.parseColor("#4c000000"));
            viewHolder.iv_payicon.setAlpha(1.f);
            viewHolder.tv_desc.setText("余额" + PriceFormatter.getActualPrice(balanceMoney) + "元");
        } else {
            //余额不足
            viewHolder.tv_desc.setText("余额不足仅剩" + PriceFormatter.getActualPrice(balanceMoney) + "元");
            viewHolder.iv_selectestate.setVisibility(View.GONE);
            viewHolder.tv_recharge.setVisibility(View.GONE);
            viewHolder.tv_paytype.setTextColor(Color.parseColor("#4c000000"));
            viewHolder.tv_desc.setTextColor(Color.parseColor("#4c000000"));
            viewHolder.iv_payicon.setAlpha(0.3f);
            // Opens rechargeUrl through UrlRouter only when it is non-empty; the recharge view
            // itself is left GONE by this method.
            viewHolder.tv_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(listBean.getRechargeUrl())) {
                        new UrlRouter(mContext).router(listBean.getRechargeUrl());
                    }
                }
            });
        }
    }

    /**
     * Caches the normal layout's child views in the row's tag, so rebinding skips findViewById.
     */
    static class NormalViewHolder {
        View content;
        TextView tv_paytype;
        CustomImageView iv_payicon;
        ImageView iv_selectestate;
        FlowLayout flow_layout;
        TextView tv_desc;
        TextView tv_recharge;
    }

    /**
     * Like NormalViewHolder but without the description and recharge views, which the centered
     * layout does not have.
     */
    private static class CenterViewHolder {
        View content;
        CustomImageView iv_payicon;
        TextView tv_paytype;
        FlowLayout flow_layout;
        ImageView iv_selectestate;
    }

    /**
     * Receives the row's bean and its position when the whole row is tapped; the adapter itself
     * does not change selectedPosition on a click.
     */
    public interface OnPayItemClickListener {
        public void onPayItemClick(PayModeBean.DataBean.ListBean model, int currentPosition);
    }


    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Changing this does not refresh the list; rows pick up the new value the next time getView
     * runs, for example after notifyDataSetChanged.
     */
    int selectedPosition = 0;

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setIfNeedBonus(boolean need) {
        needBounus = need;
    }

    public void clearSelected() {
        selectedPosition = -1;
    }

    /**
     * Replaces the list; this is the same as update(payment, false).
     */
    public void update(List<PayModeBean.DataBean.ListBean> payment) {
        update(payment, false);
    }


    /**
     * When isMore is false the list is cleared first; when true the new items are appended. A null
     * or empty collection still triggers a notification, so a cleared list redraws empty. For
     * example, 5 rows followed by update(threeItems) gives 3 rows, while update(threeItems, true)
     * gives 8.
     */
    public void update(Collection<PayModeBean.DataBean.ListBean> data, boolean isMore) {
        synchronized (RecyclerView.class) {
            if (!isMore) {
                mData.clear();
            }
            if (data == null || data.isEmpty()) {
                notifyDataSetChanged();
                return;
            }

            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
